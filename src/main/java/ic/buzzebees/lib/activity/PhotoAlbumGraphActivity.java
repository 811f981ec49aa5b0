/*
 * Shows a Facebook photo and the rest of its album in a swipeable pager, with like, comment and
 * share actions on each page. onCreate reads the intent ids, then getPhotoDetail fetches the
 * opened photo. GetPhotoDetailListener turns the reply into a PhotoDetail and hands it to
 * getPhotoInAlbum, whose GetPhotoInAlbumListener builds the PhotoPagerAdapter and selects the
 * opened photo. Selecting the last page requests the next album page from gUrlNext and appends it.
 * Every network callback switches to the UI thread before it touches views or shared fields such
 * as gAdapter, gUrlNext and gIsLoadingAlbum.
 */
package ic.buzzebees.lib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.PhotoDetail;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DialogComment;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoAlbumGraphActivity extends FragmentActivity {
	private String						TAG 				= PhotoAlbumGraphActivity.class.getName();
	private ViewPager 					gPagerPhoto;
	private TextView					gTvPhotoNav;
	private PhotoPagerAdapter 			gAdapter;
	/**
	 * Passed to DialogComment and AnimationPoint so they can post their UI work back to this
	 * activity.
	 */
	private Handler             		gHandler;
	private ProgressDialog      		gDialog;
	private ProgressBar        	 		gPbLoading;
	/**
	 * Shared by the comment dialog and every share dialog. It only receives their results because
	 * onActivityResult forwards to it.
	 */
	private CallbackManager 			callbackManager;
	private Typeface					mFontDefault;
	/**
	 * Holds the Graph "next" paging URL of the album. Null or empty means no further page is
	 * requested when the last photo is reached.
	 */
	private String						gUrlNext			= "";
	/**
	 * Blocks overlapping next-page requests. Only the URL overload of getPhotoInAlbum sets it, but
	 * GetPhotoInAlbumListener clears it on every path.
	 */
	private boolean						gIsLoadingAlbum		= false;
	
	private String						paramAlbumID;
	private String						paramPhotoID;
	/**
	 * Facebook id of the photo to show first; getPhotoDetail uses it to start the whole load.
	 */
	private String						paramPhotoFBID;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bz_photo_album_graph);

		gHandler = new Handler();
		callbackManager = CallbackManager.Factory.create();

		mFontDefault = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

		// Has to come before getPhotoDetail, since that call reads paramPhotoFBID.
		initialParam();
		
		gPbLoading	= (ProgressBar)this.findViewById(R.id.pbLoading);
		gTvPhotoNav	= (TextView)this.findViewById(R.id.tvPhotoNav);
		gPagerPhoto = (ViewPager)findViewById(R.id.pagerPhotos);
		
		gTvPhotoNav.setTypeface(mFontDefault);

		// Keeps the "n/total" label in step with the page and drives paging. For example, with 25
		// photos, selecting index 24 shows "25/25" and, if gUrlNext is set, fetches the next page.
		gPagerPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int j) { }
			public void onPageScrollStateChanged(int i) { }
			public void onPageSelected(int index) {
				// gAdapter stays null until the first album response or a restore, so early page
				// events are ignored.
				if (gAdapter!=null) {
					gTvPhotoNav.setText((index+1) + "/" + gAdapter.getCount());
					if (index==(gAdapter.getCount()-1) && gUrlNext!=null && !gUrlNext.equals("")) {
						getPhotoInAlbum(gUrlNext);
					}
				}
			}
		});

		// A fresh start loads from the network. After recreation, the saved list is reused and
		// nothing is refetched.
		if (savedInstanceState==null) {
			getPhotoDetail(paramPhotoFBID);
		} else {
			restoreInstanceState(savedInstanceState);
		}
	}

	public void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LogUtil.LogI(TAG, "public void onSaveInstanceState(Bundle savedInstanceState) {");
		// The marker tells restoreInstanceState that this method wrote the bundle, even when no
		// adapter existed yet.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
		if (gAdapter != null) {
			// The adapter list is stored as a Serializable, so PhotoDetail must stay Serializable
			// for a restore to work.
			savedInstanceState.putSerializable("listPhotoDetail", gAdapter.data);
			// The current page and the next-page URL are saved so that position and paging both
			// resume after recreation.
			savedInstanceState.putInt("pagerCurrentItem", gPagerPhoto.getCurrentItem());
			savedInstanceState.putString("gUrlNext", gUrlNext);
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.LogI(TAG, "public void onRestoreInstanceState(Bundle savedInstanceState) {");
	}

	@SuppressWarnings("unchecked")
	private void restoreInstanceState(Bundle savedInstanceState) {
		LogUtil.LogI(TAG, "private void restoreInstanceState(Bundle savedInstanceState) {");
		// If the marker is missing, nothing is restored and the pager stays empty.
		if (savedInstanceState.containsKey("onSaveInstanceState")) {
			ArrayList<PhotoDetail> listPhotoDetail = (ArrayList<PhotoDetail>)savedInstanceState.getSerializable("listPhotoDetail");
			if (listPhotoDetail == null) {
				// state was saved before the album finished loading
				getPhotoDetail(paramPhotoFBID);
				return;
			}
			// getInt returns 0 when the key is absent, so a missing value opens the first photo.
			int pagerCurrentItem = savedInstanceState.getInt("pagerCurrentItem");
			// This may be null if it was never saved; the page listener checks for null before
			// paging.
			gUrlNext = savedInstanceState.getString("gUrlNext"); 
			
			gAdapter  = new PhotoPagerAdapter(listPhotoDetail);
			// Keeps three pages on each side alive, so nearby pages are not rebuilt and do not
			// reload their images and like info on every swipe.
			gPagerPhoto.setOffscreenPageLimit(3);
			gPagerPhoto.setAdapter(gAdapter);
			gTvPhotoNav.setText("1/" + listPhotoDetail.size());
			if (pagerCurrentItem>=0) {
				gPagerPhoto.setCurrentItem(pagerCurrentItem);
				gTvPhotoNav.setText((pagerCurrentItem+1) + "/" + listPhotoDetail.size());
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook share and comment flows report back through activity results; without this
		// forward their callbacks never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void initialParam() {
		Intent intent = getIntent();
		paramAlbumID	= intent.getStringExtra("AlbumID");
		paramPhotoID	= intent.getStringExtra("PhotoID");
		paramPhotoFBID	= intent.getStringExtra("PhotoFBID");
		LogUtil.LogI(TAG, "paramAlbumID="+paramAlbumID);
		LogUtil.LogI(TAG, "paramPhotoID="+paramPhotoID);
		LogUtil.LogI(TAG, "paramPhotoFBID="+paramPhotoFBID);
	}

	/**
	 * Builds one page per PhotoDetail in data. The same list object is saved in
	 * onSaveInstanceState and extended in place by GetPhotoInAlbumListener. The root view returned
	 * by instantiateItem is the key that isViewFromObject compares.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {
		ArrayList<PhotoDetail> data;
		LayoutInflater inflater;

		PhotoPagerAdapter(ArrayList<PhotoDetail> pData) {
			data = pData;
			inflater = getLayoutInflater();
		}

		public void addItem(PhotoDetail pObjRSSFeedItem) {
			data.add(pObjRSSFeedItem);
		}
		
		/**
		 * Inserting shifts the positions of all later items, so the current pager index may then
		 * point at a different photo.
		 */
		public void addItem(PhotoDetail pObjRSSFeedItem, int index) {
			data.add(index, pObjRSSFeedItem);
		}

		public PhotoDetail getItem(int position) {
			return data.get(position);
		}

		public int getCount() {
			return data.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Holds the most recently inflated page. Each instantiateItem call overwrites it before
		 * wiring and returning it.
		 */
		View layoutPhoto;
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final PhotoDetail objPhotoDetail = data.get(position);

			// Inflated without attaching, because the page is added to the ViewPager explicitly at
			// the end of instantiateItem.
			layoutPhoto = inflater.inflate(R.layout.bz_photo_detail, container, false);
			
			final ImageView imgPhoto		= (ImageView)layoutPhoto.findViewById(R.id.imgPhoto);
			final TextView tvCaption		= (TextView)layoutPhoto.findViewById(R.id.tvCaption);
			ProgressBar pbLoading			= (ProgressBar)layoutPhoto.findViewById(R.id.pbLoadingPhoto);

			final TextView tvLikeNumber 		= (TextView)layoutPhoto.findViewById(R.id.tvLikeNumber);
			final TextView tvCommentNumber 		= (TextView)layoutPhoto.findViewById(R.id.tvCommentNumber);
			final ProgressBar pbLoadingLike 	= (ProgressBar)layoutPhoto.findViewById(R.id.pbLoadingLike);

			final ImageView ivLike = (ImageView)layoutPhoto.findViewById(R.id.ivLike);

			tvCaption.setTypeface(mFontDefault);
			tvLikeNumber.setTypeface(mFontDefault);
			tvCommentNumber.setTypeface(mFontDefault);

			tvCaption.setText(objPhotoDetail.name);
			// Loads through the application context with disk caching, so revisiting a page reuses
			// the cached image.
			Glide.with(getApplicationContext()).load(objPhotoDetail.images_source).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgPhoto);
			
			RelativeLayout layoutDetail = (RelativeLayout)layoutPhoto.findViewById(R.id.layoutDetail);
			// Returning true consumes every touch that reaches the detail panel, so taps there do
			// not fall through to the views beneath it.
			layoutDetail.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			final RelativeLayout layoutLike = (RelativeLayout)layoutPhoto.findViewById(R.id.layoutLike);
			// A like tap acts only after this photo's like info has loaded and can_like is true.
			// It sends DELETE when the user already likes the photo and POST otherwise.
			layoutLike.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Click listeners already run on the UI thread, so runOnUiThread executes this
					// Runnable at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (objPhotoDetail.like_info_loaded) {
								if (objPhotoDetail.like_info_can_like) {
									// The target is the backend base URL from LibConst plus the
									// photo id's likes path, with the Facebook token and app id as
									// query parameters.
									String like_url = LibConst.API_URL_BUZZEBEES+objPhotoDetail.id+"/likes?access_token="+LibUserLogin.GetTokenFacebook(getApplicationContext())+"&app_id=YOUR_FACEBOOK_APP_ID";

									pbLoadingLike.setVisibility(View.VISIBLE);
									// The button stays disabled and the spinner visible until
									// ProcessActionLikeListener finishes, which prevents a second
									// request while one is pending.
									layoutLike.setEnabled(false);
									
									if (objPhotoDetail.like_info_user_likes) {
										// Delete Like
										LogUtil.LogI(TAG, "unlike_url="+like_url.replaceAll("access_token=[^&]*", "access_token=***"));
										AsyncHttpClient client = new AsyncHttpClient();
										client.delete(getApplicationContext(), like_url, new ProcessActionLikeListener("unlike", objPhotoDetail, ivLike, tvLikeNumber, pbLoadingLike, layoutLike));
									} else {
										// Post Like
										LogUtil.LogI(TAG, "like_url="+like_url.replaceAll("access_token=[^&]*", "access_token=***"));
										AsyncHttpClient client = new AsyncHttpClient();
										client.post(getApplicationContext(), like_url, null, new ProcessActionLikeListener("like", objPhotoDetail, ivLike, tvLikeNumber, pbLoadingLike, layoutLike));
									}
								}
							}
						}
					});
				}
			});

			RelativeLayout layoutComment = (RelativeLayout)layoutPhoto.findViewById(R.id.layoutComment);
			layoutComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog receives the photo id, the owner id, the comments preloaded with
					// the album page and their paging URL, plus the shared handler and callback
					// manager.
					DialogComment.showDialogComment(objPhotoDetail.id, objPhotoDetail.from_id, objPhotoDetail.comments, objPhotoDetail.comments_url_nav, gHandler, PhotoAlbumGraphActivity.this, callbackManager);
				}
			});

			RelativeLayout layoutShare = (RelativeLayout)layoutPhoto.findViewById(R.id.layoutShare);
			layoutShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareDialog shareDialog = new ShareDialog(PhotoAlbumGraphActivity.this);
					// When the Facebook share dialog cannot show link content, the tap does
					// nothing and gives no feedback.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentDescription(objPhotoDetail.name)
							.setContentUrl(Uri.parse(objPhotoDetail.link))
							.build();
						// Each tap creates a new ShareDialog and registers a fresh callback on the
						// shared callbackManager.
						shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
							@Override
							public void onSuccess(Sharer.Result result) {
								String post_id = result.getPostId();
								LogUtil.LogI(TAG, "(doShare)post_id:"+post_id);
								// A null or empty post id is replaced by the current epoch
								// milliseconds, so the points request below still runs. For
								// example, an empty id might become "1700000000000".
								if (post_id==null || post_id.equals("")) {
									Date dateNow = new Date();
									post_id = String.valueOf(dateNow.getTime());
									LogUtil.LogI(TAG, "(doShare)post_id(time):"+post_id);
								}
								if (post_id!=null && !post_id.equals("")) {
									AccessToken token = AccessToken.getCurrentAccessToken();
									// Without a current Facebook access token, no points request
									// is sent.
									if (token!=null) {
										RequestParams params = new RequestParams();
										params.put("token", LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
										params.put("post_id", post_id);
										params.put("access_token", token.getToken());
										String strUrl = LibConst.API_URL_BUZZEBEES+"api/facebook/dialog/feed";
										LogUtil.LogI(TAG, "(doShareReceivePoint)url:"+strUrl);
										AsyncHttpClient client = new AsyncHttpClient();
										// Sends the app's own token, the post id and the Facebook
										// token. A positive "points" value in the reply triggers
										// the points toast.
										client.post(getApplicationContext(), strUrl, params, new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
												String response_text = new String(responseBody);
												LogUtil.LogI(TAG, "(doShareReceivePoint|onComplete)response_code="+statusCode+",response="+response_text);
												try {
													JSONObject jsonRoot = new JSONObject(response_text);
													
													JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
													int points = JsonUtil.getInt(json_buzzebees, "points");
													if (points>0) {
														String strFrom = "share";
														final int gPoints = points;
														final String gFrom = strFrom;
														AnimationPoint.showToastPoints(gPoints, gFrom, gHandler, PhotoAlbumGraphActivity.this);
													}
												} catch(Exception e) {}
											}
											@Override
											public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
												// On failure responseBody can be null; new
												// String(null) then throws, and the catch logs only
												// the status code.
												try {
													String response_text = new String(responseBody);
													LogUtil.LogE(TAG, "(doShareReceivePoint|onFailure)response_code="+statusCode+",response="+response_text);
												} catch(Exception e) {
													LogUtil.LogE(TAG, "(doShareReceivePoint|onFailure)response_code="+statusCode);
												}
											}
										});
									}
								}
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onError(FacebookException e) {
							}
						});
						shareDialog.show(linkContent);
					}
				}
			});

			imgPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the image URL in PhotoViewerActivity under the "image" extra.
					Intent intent = new Intent(getBaseContext(), PhotoViewerActivity.class);
					intent.putExtra("image", objPhotoDetail.images_source);
					startActivity(intent);
				}
			});

			// Like info is fetched by FQL only while like_info_loaded is false. Once loaded, it is
			// cached on the PhotoDetail, so a rebuilt page uses the else branch instead of
			// refetching.
			if (!objPhotoDetail.like_info_loaded) {
				pbLoadingLike.setVisibility(View.VISIBLE);
				String url_likeinfo = "https://graph.facebook.com/fql?q=select%20like_info%20from%20photo%20where%20object_id%3D"+objPhotoDetail.id+"&access_token="+LibUserLogin.GetTokenFacebook(getApplicationContext());
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url_likeinfo, null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) { 
						final String response_text = StringUtil.NewString(responseBody);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Failures reach this code too, through onFailure. Any status
								// other than 200 only hides the spinner and leaves
								// like_info_loaded false, so like taps are ignored and the next
								// rebuild of the page retries.
								if (response_code==200) {
									try {
										//{"data":[{"like_info":{"can_like":true,"like_count":1,"user_likes":false}}]}
										JSONObject jsonRoot = new JSONObject(response_text);
										JSONArray json_datas = jsonRoot.getJSONArray("data");
										if (json_datas.length()>=1) {
											JSONObject json_like_info = json_datas.getJSONObject(0).getJSONObject("like_info");

											// The flags are written onto the shared PhotoDetail,
											// where the like click handler and
											// ProcessActionLikeListener read them later.
											objPhotoDetail.like_info_loaded	 = true;
											objPhotoDetail.like_info_can_like	 = JsonUtil.getBoolean(json_like_info, "can_like");
											objPhotoDetail.like_info_like_count = JsonUtil.getInt(json_like_info, "like_count");
											objPhotoDetail.like_info_user_likes = JsonUtil.getBoolean(json_like_info, "user_likes");

											if (objPhotoDetail.like_info_user_likes) {
												BBUtil.setImageResource(ivLike, R.drawable.bz_detail_liked, getApplicationContext());
											} else {
												BBUtil.setImageResource(ivLike, R.drawable.bz_detail_like, getApplicationContext());
											}
											pbLoadingLike.setVisibility(View.GONE);
										}
									} catch(Exception e) {
										// A parse error also just hides the spinner, leaving the
										// like state unloaded.
										pbLoadingLike.setVisibility(View.GONE);
									}
								} else {
									pbLoadingLike.setVisibility(View.GONE);
								}
							}
						});
					} 
					@Override
					public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
						// Routes failures through the success path. Their status codes are not
						// 200, so only the spinner is hidden.
						onSuccess(response_code, headers, responseBody);
					}
				});
			} else {
				pbLoadingLike.setVisibility(View.GONE);
				if (objPhotoDetail.like_info_user_likes) {
					BBUtil.setImageResource(ivLike, R.drawable.bz_detail_liked, getApplicationContext());
				} else {
					BBUtil.setImageResource(ivLike, R.drawable.bz_detail_like, getApplicationContext());
				}
			}
			
			// 0 and 1 use the singular form ("0 Like", "1 Like"). Larger counts are grouped, so
			// 1234 becomes "1,234 Likes".
			if (objPhotoDetail.like_count<=1) {
				tvLikeNumber.setText(objPhotoDetail.like_count+" Like");
			} else {
				NumberFormat formatter = new DecimalFormat("###,###,###");
				tvLikeNumber.setText(formatter.format(objPhotoDetail.like_count)+" Likes");
			}

			// Same wording rule as likes: 1 gives "1 Comment", 25000 gives "25,000 Comments".
			if (objPhotoDetail.comment_count<=1) {
				tvCommentNumber.setText(objPhotoDetail.comment_count+" Comment");
			} else {
				NumberFormat formatter = new DecimalFormat("###,###,###");
				tvCommentNumber.setText(formatter.format(objPhotoDetail.comment_count)+" Comments");
			}

			((ViewPager) container).addView(layoutPhoto, 0);
			// The returned view is the key that isViewFromObject matches and destroyItem later
			// removes.
			return layoutPhoto;
		}

		/**
		 * Only the page view is dropped; its PhotoDetail stays in data and keeps any cached like
		 * info.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}
	}

	//
	// PROCESS get photo detail
	//
	private void getPhotoDetail(String fbid) {
		// This spinner is hidden by GetPhotoDetailListener on error, or by GetPhotoInAlbumListener
		// after the album loads.
		gPbLoading.setVisibility(View.VISIBLE);

		// The album field is requested because getPhotoInAlbum needs the album id to list its
		// photos.
		String strURL = "https://graph.facebook.com/"+fbid+"?fields=id,album,name,from,created_time,link,place,images&access_token="+LibUserLogin.GetTokenFacebook(getApplicationContext());
		// The token is masked before logging.
		LogUtil.LogI(TAG, "strURL="+strURL.replaceAll("access_token=[^&]*", "access_token=***"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), strURL, new GetPhotoDetailListener());
	}
	/**
	 * On a 200 reply, parses the photo and chains to the album request. On any other status or a
	 * parse error, it only hides the spinner, leaving the pager empty.
	 */
	public class GetPhotoDetailListener extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetPhotoDetailListener|onComplete)response={"+response_code+"}:"+response_text);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (response_code==200) {
						try {
							JSONObject jsonRoot = new JSONObject(response_text);
							PhotoDetail objPhotoDetail = new PhotoDetail(jsonRoot);
							// get photo album
							getPhotoInAlbum(objPhotoDetail);
						} catch(Exception e) {
							gPbLoading.setVisibility(View.GONE);
						}
					} else {
						gPbLoading.setVisibility(View.GONE);
					}
				}
			});
		}
		@Override
		public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
			// Failures reuse the success path, whose status check turns them into a hidden
			// spinner.
			onSuccess(response_code, headers, responseBody);
		}
	};
	
	//
	// PROCESS get photo album
	//
	private void getPhotoInAlbum(String url_next) {
		// Re-selecting the last page while a page is still loading sends no second request.
		if (!gIsLoadingAlbum) {
			gIsLoadingAlbum = true;
			gPbLoading.setVisibility(View.VISIBLE);
			LogUtil.LogI(TAG, "url_next="+url_next.replaceAll("access_token=[^&]*", "access_token=***"));
			AsyncHttpClient client = new AsyncHttpClient();
			// With a null PhotoDetail the listener neither searches for nor inserts a start photo;
			// it only appends.
			client.get(getApplicationContext(), url_next, new GetPhotoInAlbumListener(null));
		}
	}
	/**
	 * Loads the first album page. Likes and comments come with summaries, and up to 25 comments
	 * are included for the comment dialog.
	 */
	private void getPhotoInAlbum(PhotoDetail photo_detail) {
		gPbLoading.setVisibility(View.VISIBLE);
		String strURL = "https://graph.facebook.com/"+photo_detail.album_id+"/photos?fields=id,album,name,created_time,from,link,images,likes.summary(1).limit(1),comments.summary(1).limit(25)&access_token="+LibUserLogin.GetTokenFacebook(getApplicationContext());
		LogUtil.LogI(TAG, "strURL="+strURL.replaceAll("access_token=[^&]*", "access_token=***"));
		AsyncHttpClient client = new AsyncHttpClient();
		// The opened photo is passed along so the listener can select it, or insert it if this
		// page lacks it.
		client.get(getApplicationContext(), strURL, new GetPhotoInAlbumListener(photo_detail));
	}

	/**
	 * Parses one album page, finds the start photo by id and records the next URL. It creates the
	 * adapter on the first response and appends on later ones.
	 */
	public class GetPhotoInAlbumListener extends AsyncHttpResponseHandler {
		private PhotoDetail gPhotoDetail;
		public GetPhotoInAlbumListener(PhotoDetail photo_detail) {
			gPhotoDetail = photo_detail;
		}
		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetPhotoInAlbumListener|onComplete)response={"+response_code+"}:"+response_text);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (response_code==200) {
						try {
							ArrayList<PhotoDetail> items = new ArrayList<PhotoDetail>();
							// Stays -1 unless the start photo appears in this page; it then holds
							// that photo's index in the page.
							int found_index = -1;
							JSONObject jsonRoot = new JSONObject(response_text);
							JSONArray json_datas = jsonRoot.getJSONArray("data");
							for(int i=0; i<json_datas.length(); i++) {
								JSONObject json_data = json_datas.getJSONObject(i);
								PhotoDetail objPhotoDetail = new PhotoDetail(json_data);
								if (gPhotoDetail!=null && objPhotoDetail.id.equals(gPhotoDetail.id)) found_index = i;
								items.add(objPhotoDetail);
							}
							// If the reply has no paging object, getJSONObject throws and gUrlNext
							// keeps its previous value.
							try {
								JSONObject json_paging = jsonRoot.getJSONObject("paging");
								gUrlNext = JsonUtil.getString(json_paging, "next");
							} catch(Exception e) {}
							
							// A start photo absent from this page is put in front. For example, 25
							// unmatched photos become 26 items, showing "1/26" on the start photo.
							if (found_index==-1 && gPhotoDetail!=null) {
								items.add(0, gPhotoDetail);
							}
							if (gAdapter==null) {
								gAdapter  = new PhotoPagerAdapter(items);
								gPagerPhoto.setOffscreenPageLimit(3);
								gPagerPhoto.setAdapter(gAdapter);
								gTvPhotoNav.setText("1/" + items.size());
								// For example, found_index 4 of 25 selects the fifth page and
								// shows "5/25".
								if (found_index>=0) {
									gPagerPhoto.setCurrentItem(found_index);
									gTvPhotoNav.setText((found_index+1) + "/" + items.size());
								}
							} else {
								// Later pages are appended in place, and the label is recomputed
								// against the new total.
								gAdapter.data.addAll(items);
								gAdapter.notifyDataSetChanged();
								gTvPhotoNav.setText((gPagerPhoto.getCurrentItem()+1) + "/" + gAdapter.data.size());
							}
						} catch(Exception e) {
						}
					}
					// Runs when the first response failed or could not be parsed. The pager then
					// shows only the start photo, or nothing when there is none.
					if (gAdapter == null) {
						ArrayList<PhotoDetail> items = new ArrayList<PhotoDetail>();
						if (gPhotoDetail!=null) {
							items.add(gPhotoDetail);
						}
						gAdapter  = new PhotoPagerAdapter(items);
						gPagerPhoto.setOffscreenPageLimit(3);
						gPagerPhoto.setAdapter(gAdapter);
						gTvPhotoNav.setText("1/" + items.size());
					}
					
					gPbLoading.setVisibility(View.GONE);
					// Cleared on every path, which also releases the guard after the first load,
					// even though that load never set it.
					gIsLoadingAlbum = false;
				}
			});
		}
		@Override
		public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
			onSuccess(response_code, headers, responseBody);
		}
	};
	
	//
	// PROCESS post like
	//
	public class ProcessActionLikeListener extends AsyncHttpResponseHandler {
		/**
		 * "like" increments the count; any other value is handled as an unlike.
		 */
		private String gAction = "";
		private PhotoDetail gObjPhotoDetail;
		private ImageView gIvLike;
		private TextView gTvLike;
		private ProgressBar gPbLIke;
		private RelativeLayout gLayoutLike;
		/**
		 * Keeps the page's views so the reply can update that page's icon, count, spinner and
		 * button.
		 */
		public ProcessActionLikeListener(String action, PhotoDetail objPhotoDetail, ImageView ivLike, TextView tvLike, ProgressBar pbLIke, RelativeLayout layoutLike) {
			gAction = action;
			gObjPhotoDetail = objPhotoDetail;
			gIvLike = ivLike;
			gTvLike = tvLike;
			gPbLIke = pbLIke;
			gLayoutLike = layoutLike;
		}
		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(ProcessActionLikeListener|onComplete)response={"+response_code+"}:"+response_text);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (response_code==200) {
						try {
							JSONObject jsonRoot;
							// A body that is not a JSON object is swapped for a default result
							// with zero points, so the like state below is still updated.
							if (response_text.startsWith("{")) {
								jsonRoot = new JSONObject(response_text);
							} else {
								jsonRoot = new JSONObject("{\"result\":true,\"buzzebees\":{\"points\":0}}");
							}
							
							// The count is adjusted locally rather than refetched. An unlike from
							// 0 would give -1 and is clamped back to 0.
							if (gAction.equals("like")) {
								gObjPhotoDetail.like_count++;
								BBUtil.setImageResource(gIvLike, R.drawable.bz_detail_liked, getApplicationContext());
								gObjPhotoDetail.like_info_user_likes = true;
							} else {
								gObjPhotoDetail.like_count--;
								if (gObjPhotoDetail.like_count<0) gObjPhotoDetail.like_count = 0;
								BBUtil.setImageResource(gIvLike, R.drawable.bz_detail_like, getApplicationContext());
								gObjPhotoDetail.like_info_user_likes = false;
							}
							if (gObjPhotoDetail.like_count<=1) {
								gTvLike.setText(gObjPhotoDetail.like_count+" Like");
							} else {
								NumberFormat formatter = new DecimalFormat("###,###,###");
								gTvLike.setText(formatter.format(gObjPhotoDetail.like_count)+" Likes");
							}
							
							// A missing points container throws into the outer catch, after the
							// icon and count have already been updated.
							JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");

							int points = 0;
							try {
								// A missing "points" field leaves 0, so no toast is shown.
								points = JsonUtil.getInt(json_buzzebees, "points");
							} catch(Exception e) { LogUtil.LogI(TAG, "Not have {points}:"+e.getMessage()); }

							if (points>0) {
								AnimationPoint.showToastPoints(points, "", gHandler, PhotoAlbumGraphActivity.this);
							}

							try {
								JSONArray json_badges = json_buzzebees.getJSONArray("badges");
								for(int i=0; i<json_badges.length(); i++) {
								}
							} catch(Exception e) { LogUtil.LogI(TAG, "Not have {badges}:"+e.getMessage()); }

							// When the reply carries a new rank, it is stored through
							// LibUserLogin.
							try {
								JSONObject json_new_user_rank = json_buzzebees.getJSONObject("new_user_rank");
								String rank = JsonUtil.getString(json_new_user_rank, "rank");
								LibUserLogin.SetRank(getApplicationContext(), rank);
							} catch(Exception e) { LogUtil.LogI(TAG, "Not have {new_user_rank}:"+e.getMessage()); }

						} catch(Exception e) {
							LogUtil.LogE(TAG, "(Exception|ProcessActionLikeListener|onComplete):"+e.getMessage());
						}
					}
					
					// The spinner is hidden and the button re-enabled on every outcome. After a
					// status other than 200, the icon and count stay as they were.
					gPbLIke.setVisibility(View.GONE);
					gLayoutLike.setEnabled(true);
				}
			});
		}
		@Override
		public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
			// Failures share the success path; a status other than 200 skips the update and only
			// restores the button.
			onSuccess(response_code, headers, responseBody);
		}
	};
	
}
