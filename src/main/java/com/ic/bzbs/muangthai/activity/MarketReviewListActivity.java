/*
 * Shows a campaign's reviews, loaded from a remote JSON API, in a pull-to-refresh list. It lets a
 * logged-in user post a review with text, a sticker or a photo, like or unlike reviews, delete
 * their own reviews and open replies. onCreate wires the views through initialLayoutComment, and
 * every onResume refetches the campaign; its listener calls setLayoutByCatch, which shows any
 * cached reviews and then starts loadMarketReview. GetMarketReviewRequestListener fills
 * gMarketReviews and binds it through setLayoutByReview and MarketReviewAdapter, and scrolling to
 * the end pages on with lastRowKey. Composer state in gPostData and gSticker is shared by the
 * photo picker, camera, sticker pager and doPost.
 */
package com.ic.bzbs.muangthai.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.CampaignPostActivity;
import ic.buzzebees.lib.activity.MarketReviewOfReviewActivity;
import ic.buzzebees.lib.activity.PhotoViewerActivity;
import ic.buzzebees.lib.adapter.KeyboardStickerAdapter;
import ic.buzzebees.lib.adapter.KeyboardStickerSetAdapter;
import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.CampaignReview;
import ic.buzzebees.lib.bean.PostData;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.StickerSet;
import ic.buzzebees.lib.bean.TagLikeCampaignReview;
import ic.buzzebees.lib.control.HorizontalListView;
import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.control.RelativeLayoutButton;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.AnimationBadge;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.ImageUtils;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation covers the locale-less SimpleDateFormat that getOutputMediaFile uses to name
 * camera files.
 */
@SuppressLint("SimpleDateFormat")
public class MarketReviewListActivity extends FragmentActivity
{
	private String TAG = MarketReviewListActivity.class.getName();
	/**
	 * Read from the launching intent; when no login token is present, doLike uses it to choose
	 * which login dialog to show.
	 */
	private Boolean isSmile = false;
	private ImageView gImgSticker, btnCancel;
	private ViewPager pagerSticker;
	private HorizontalListView gridStickerSet;
	private Handler gHandler;
	/**
	 * Sticker currently attached to the composer. doPost sends its Text as the "sticker"
	 * parameter, and deleteMedia or a new camera photo clears it.
	 */
	private Sticker gSticker;
	private LinearLayout lnPostContain, contentImage, contentSticker;
	/**
	 * Backing list shared with MarketReviewAdapter. A full reload replaces it with a new instance,
	 * so the adapter must then be rebuilt, as setLayoutByReview(false) does. A load-more appends
	 * to the same instance, so notifyDataSetChanged is enough.
	 */
	private ArrayList<CampaignReview> gMarketReviews = new ArrayList<CampaignReview>();
	/**
	 * Media for the next post. It is created when the gallery, camera or a sticker is chosen, and
	 * after recreation it is rebuilt from the saved camera path only.
	 */
	private PostData gPostData;
	private RelativeLayout contentMedia;
	private PullToRefreshListView gListMarketReview;
	private TextView gTvPageHeader;
	private ProgressBar gPbLoadingReview;
	private View header_no_review_ListView;
	private View footerListView;
	private Campaign paramCampaign;
	private String paramCampaignID;
	/**
	 * True when the last page returned at least one parsable review. The scroll listener only
	 * requests more while it is true.
	 */
	private boolean gIsHaveMoreData;
	private MarketReviewAdapter gAdapter;
	private Button btnPost;
	private EditText etTextMessage;
	private int heightKeyboard;

	/**
	 * Request codes for screens started for a result. onActivityResult handles neither of these
	 * two.
	 */
	private int RC_REVIEW_OF_REVIEW = 20;
	private int RC_REVIEW_POST = 10;
	private ProgressDialog gDialog;
	private int gCurrentStickerSet = 0;

	private final int MENU_BrowseImage = 1;
	private final int MENU_TakePhoto = 2;
	private final int MENU_DeletePhoto = 3;
	private Uri gFileUri;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int RC_BrowseImage = 11;
	private static final int RC_TakePhoto = 21;
	/**
	 * Passed to getOutputMediaFile to select the .jpg naming branch.
	 */
	private static final int MEDIA_TYPE_IMAGE = 100;
	TextView tvNoReview, tvPageHeader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bz_market_review_list_comment);
		
		//
		tvNoReview = (TextView) findViewById(R.id.tvNoReview);
		//
		gHandler = new Handler();
		DisplayMetrics gDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(gDm);
		//
		initialParam();
		// Must run before getCampaign or restoreInstanceState, because both touch views that this
		// call looks up, such as gPbLoadingReview and gListMarketReview.
		initialLayoutComment();
		//
		if (savedInstanceState == null)
			{
			if (paramCampaign != null)
				{
				setLayoutByCatch();
				}
			else
				{
				getCampaign(paramCampaignID);
				}
			}
		else
			{
			restoreInstanceState(savedInstanceState);
			}
		//
		RelativeLayout layoutBackButton = (RelativeLayout) findViewById(R.id.layoutBackButton);
		layoutBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		gTvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		FontUtil.SetFontDefault(gTvPageHeader, getApplicationContext(), 2, 1);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onResume()
	{
		super.onResume();
		
		// A new listener is registered on every resume. onPause clears the listeners, so post
		// events are only handled while this screen is in the foreground.
		PostEvents.addPostListener(new FBPostListener());

		// set listview to saved position.
		try
		{
			// Refetching on each resume reloads the review list, so reviews posted or changed
			// elsewhere appear when the user returns.
			getCampaign(paramCampaignID);
			if (mListState != null)
				gListMarketReview.onRestoreInstanceState(mListState);
			
			// mListPosition and mItemPosition stay 0 unless they were restored from a bundle or
			// saved by a previous onSaveInstanceState, so by default the list shows its top.
			gListMarketReview.setSelectionFromTop(mListPosition, mItemPosition);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Clears every registered post listener, the one added in onResume included.
		PostEvents.clearPostListener();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";
	private Parcelable mListState = null;
	private int mListPosition = 0;
	private int mItemPosition = 0;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Marker key that restoreInstanceState checks before reading anything else from the
		// bundle.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
		savedInstanceState.putSerializable("paramCampaign", this.paramCampaign);
		if (gPostData != null)
			{
			// Only the camera file path is kept. The decoded bitmap is not saved and must be
			// decoded again from this path.
			savedInstanceState.putString("postDataPath", gPostData.gPath);
			}

		try
		{
			mListState = gListMarketReview.onSaveInstanceState();
			savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
			mListPosition = gListMarketReview.getFirstVisiblePosition();
			savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
			View v1 = gListMarketReview.getChildAt(0);
			// The pixel offset of the first visible row lets setSelectionFromTop restore a partly
			// scrolled row. For example, a getTop of -40 brings that row back 40 px above the list
			// top.
			mItemPosition = (v1 == null) ? 0 : v1.getTop();
			savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

	}

	private void restoreInstanceState(Bundle savedInstanceState)
	{
		// Bundles written by onSaveInstanceState always carry this key, so other bundles are
		// ignored.
		if (savedInstanceState.containsKey("onSaveInstanceState"))
			{
			paramCampaign = (Campaign) savedInstanceState
					.getSerializable("paramCampaign");
			if (savedInstanceState.containsKey("postDataPath"))
				{
				gPostData = new PostData();
				// Rebuilds a bare PostData holding only the camera path, so an RC_TakePhoto result
				// that arrives after recreation can still decode the captured file.
				gPostData.gPath = savedInstanceState.getString("postDataPath");
				}

			// After recreation gMarketReviews is the empty field initializer, so this shows the
			// no-review text until onResume's reload fills the list.
			setLayoutByReview(false);

			try
			{
				mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
				mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
				mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
			}
			catch (Exception e)
			{
			}
			}
	}

	public void showToast(final String msg)
	{
		// gHandler is created in onCreate on the main thread, so HTTP callbacks on other threads
		// can call this safely to show a toast.
		gHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast toast = Toast.makeText(MarketReviewListActivity.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	private void initialParam()
	{	
		isSmile = getIntent().getBooleanExtra("isSmile", false);
		if (paramCampaign == null)
			{
			// The campaign ID arrives as a serializable extra and is cast to String, so an extra
			// of any other type makes the cast fail.
			paramCampaignID = (String) getIntent().getSerializableExtra(
					"campaignID");
			}
		
	}

	private void getCampaign(String id)
	{
		// Shows the spinner. GetCampaignListener hides it again whether the request succeeds or
		// fails.
		gPbLoadingReview.setVisibility(View.VISIBLE);

		// Builds the request as API base + "api/campaign/{id}?token={user token}&format=json".
		String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + id
				+ "?token="
				+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext())
				+ "&format=json";

		LogUtil.LogI(TAG, "url=" + url);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(getApplicationContext(), url, new GetCampaignListener());
	}

	public class GetCampaignListener extends AsyncHttpResponseHandler
	{
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
		{
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetCampaignListener|onComplete)response={"
					+ response_code + "}:" + response_text);

			// Responses that arrive after the activity has started finishing are ignored entirely,
			// and the spinner is left as it is.
			if (!isFinishing())
				{
				if (response_code == 200)
					{
					try
					{
						JSONObject jsonRoot = new JSONObject(response_text);

						// The parsed campaign becomes paramCampaign and then setLayoutByCatch
						// loads the reviews. A parse error and a non-200 code both end in the same
						// retry-later toast.
						Campaign campaign = new Campaign(jsonRoot);

						paramCampaign = campaign;

						setLayoutByCatch();
					}
					catch (Exception ex)
					{
						showToast("Can not open campaign review at this time, please try again later...");
					}
					}
				else
					{
					showToast("Can not open campaign review at this time, please try again later...");
					}

				// The spinner is hidden for both success and error outcomes.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						gPbLoadingReview.setVisibility(View.GONE);
					}
				});
				}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody,
				Throwable error)
		{
			// Failures are routed through onSuccess, so a failed request takes the non-200 branch
			// there and shows the same toast.
			onSuccess(response_code, headers, responseBody);
		}
	}

	private void setLayoutByCatch()
	{
		// The cache entry is keyed by "MarketReview_" plus the campaign ID. Comparing it with ""
		// assumes the helper returns a non-null string.
		String catch_MarketReview = LocalFileHelper
				.readCatchFromSD("MarketReview_" + paramCampaignID,
						getApplicationContext());
		if (!catch_MarketReview.equals(""))
			{
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONArray(catch_MarketReview);
				gMarketReviews = new ArrayList<CampaignReview>();
				// Entries that fail to parse are skipped one by one, so a single bad entry does
				// not drop the rest of the cached list.
				for (int i = 0; i < jsonArray.length(); i++)
					{
					try
					{
						JSONObject json_market_review = jsonArray
								.getJSONObject(i);
						CampaignReview campaignReview = new CampaignReview(
								json_market_review);
						gMarketReviews.add(campaignReview);
					}
					catch (JSONException ex)
					{
						LogUtil.LogI("buzzebees.MarketReview",
								"(GetMarketReviewRequestListener|onComplete|for|JSONException):"
										+ ex.getMessage());
					}
					}
			}
			catch (Exception ex)
			{
				LogUtil.LogI("buzzebees.MarketReview",
						"(initialLayoutByCatch|step1):" + ex.getMessage());
			}

			// Cached reviews are shown at once and a fresh network load follows. Without a cache,
			// only the network load runs.
			setLayoutByReview(false);
			loadMarketReview(false);
			}
		else
			{
			loadMarketReview(false);
			}
	}

	private void setLayoutByReview(boolean pLoadMore)
	{
		try
		{
			// The load-more path assumes gAdapter already wraps this same list instance, so it
			// only refreshes the rows.
			if (pLoadMore)
				{
				tvNoReview.setVisibility(View.GONE);
				gAdapter.notifyDataSetChanged();
				}
			else
				{
				// A full rebind always creates a new adapter, even when the list is empty.
				// FBPostListener relies on gAdapter being non-null after this.
				gAdapter = new MarketReviewAdapter(gMarketReviews);
				if (gMarketReviews != null && gMarketReviews.size() > 0)
					{
					tvNoReview.setVisibility(View.GONE);
					try
					{
						if (header_no_review_ListView != null)
							{
							gListMarketReview
									.removeHeaderView(header_no_review_ListView);
							}
					}    
					catch (Exception ex)
					{
					}
					gListMarketReview.setAdapter(gAdapter);
					}
				else
					{
					// An empty list unbinds the adapter and shows the empty-state text instead.
					gListMarketReview.setAdapter(null);
					tvNoReview.setVisibility(View.VISIBLE);
					}
				}
			// Removes the loading footer that the scroll listener adds before a load-more. It runs
			// after both full and incremental binds.
			gListMarketReview.removeFooterView(footerListView);
		}
		catch (Exception ex)
		{
			LogUtil.LogI("buzzebees.MarketReview",
					"Error While Load Market Review...:" + ex.getMessage());
			// On any binding error the list is unbound rather than left showing stale rows.
			gListMarketReview.setAdapter(null);
		}
	}

	/**
	 * Item IDs, and also sort orders, for the row context menu. onContextItemSelected matches
	 * items by title, not by these IDs.
	 */
	private int MENU_SHOW_LIKE = 10;
	private int MENU_REVIEW_DELETE = 20;
	private int MENU_CANCEL = 30;
	/**
	 * Review whose row was tapped last. The row click handler sets it just before opening the
	 * context menu.
	 */
	private CampaignReview gCurrentReview;

	@Override
	public void onCreateContextMenu(ContextMenu cm, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		cm.clear();
		if (gCurrentReview != null)
			{
			// Header
			cm.setHeaderTitle(getString(R.string.menu_popup_header));

			// The Like entry is left out when the parent package constant equals one particular
			// package name.
			if(!LibConst.PACKAGE_PARENT.equals("com.ptt.BlueCard")){
				// 1. Like
				cm.add(1, MENU_SHOW_LIKE, MENU_SHOW_LIKE,
						getString(R.string.menu_popup_like));
				}
			
			// 2. Post Delete.
			String UserId = LibUserLogin.GetUserId(getApplicationContext());
			// The Delete entry appears only when the review's author ID equals the logged-in
			// user's ID.
			if (gCurrentReview.UserId.equals(UserId))
				{
				cm.add(1, MENU_REVIEW_DELETE, MENU_REVIEW_DELETE,
						getString(R.string.menu_popup_delete));
				}

			// 3. Cancel
			cm.add(1, MENU_CANCEL, MENU_CANCEL,
					getString(R.string.menu_popup_cancel));
			}
	}

	@Override
	public boolean onContextItemSelected(MenuItem mi)
	{
		// Items are identified by their localized titles, so the Delete and Like string resources
		// must stay distinct.
		String name = mi.getTitle().toString();
		if (name.equals(getString(R.string.menu_popup_delete)))
			{
			if (gCurrentReview != null)
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.menu_popup_delete_confirm));
				String message = gCurrentReview.Message + "\r\n";
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface p_dialog,
											int id)
									{
										p_dialog.cancel();
										// Builds the delete request as
										// "api/campaign/{campaignID}/buzz?RowKey={row
										// key}&token=...". The HTTP DELETE carries no body.
										String url = LibConst.API_URL_BUZZEBEES
												+ "api/campaign/"
												+ paramCampaignID
												+ "/buzz?RowKey="
												+ gCurrentReview.RowKey
												+ "&token="
												+ LibUserLogin
														.GetTokenBuzzeBees(getApplicationContext());

										// The progress dialog is dismissed by DeleteReviewListener
										// when the request completes.
										gDialog = ProgressDialog.show(
												MarketReviewListActivity.this, "",
												getString(R.string.please_wait),
												true, true);

										AsyncHttpClient httpClient = new AsyncHttpClient();
										httpClient.delete(
												getApplicationContext(), url,
												null,
												new DeleteReviewListener());
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface p_dialog,
											int id)
									{
										p_dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				}
			}
		else if (name.equals(getString(R.string.menu_popup_like)))
			{
			// Choosing Like from the menu has no action. Liking is done through doLike.
			if (gCurrentReview != null)
				{
				}
			}
		return true;
	}

	private class DeleteReviewListener extends AsyncHttpResponseHandler
	{
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
		{
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(DeleteReviewListener|onComplete)response={"
					+ response_code + "}:" + response_text);

			if (!isFinishing())
				{
				if (response_code == 200)
					{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// After a successful delete the whole list is reloaded from the first
							// page.
							doRefresh(null);
						}
					});
					}
				else
					{
					showToast("Error while delete!");
					}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Dismisses the dialog opened before the delete request, on success and on
						// error alike.
						gDialog.dismiss();
					}
				});
				}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody,
				Throwable error)
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Set while a review request is in flight, so loads never overlap. The listener resets it only
	 * when the activity is not finishing.
	 */
	private boolean gLoading = false;
	private boolean gIsLiking = false;

	private void loadMarketReview(boolean pLoadMore)
	{
		// A second request, for example a pull-to-refresh during a load-more, is dropped rather
		// than queued.
		if (gLoading)
			{
			LogUtil.LogI("buzzebees.MarketReview",
					"loadMarketReview --> can not load, because the current loading is not finish...");
			return;
			}
		gLoading = true;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				gPbLoadingReview.setVisibility(View.VISIBLE);
			}
		});

		// Base request: "api/campaign/{campaignID}/buzz?token=...&format=json", which returns the
		// first page.
		String url = LibConst.API_URL_BUZZEBEES + "api/campaign/"
				+ paramCampaignID + "/buzz?token=" + LibUserLogin
						.GetTokenBuzzeBees(getApplicationContext())
				+ "&format=json";
		
		if (pLoadMore)
			{
			// A load-more asks for reviews after the last one held. For example, with 20 reviews
			// it sends the RowKey of index 19. With an empty list no key is added, so the first
			// page is fetched again.
			if (gMarketReviews.size() > 0)
				{
				url += "&lastRowKey="
						+ gMarketReviews.get(gMarketReviews.size() - 1).RowKey;
				}
			}
		LogUtil.LogI(TAG, "loadMarketReview --> " + url);
		//
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(getApplicationContext(), url,
				new GetMarketReviewRequestListener(pLoadMore));
	}

	private class GetMarketReviewRequestListener extends AsyncHttpResponseHandler
	{
		/**
		 * Remembers whether this response should replace the list or be appended to it.
		 */
		private boolean gLoadMore;

		public GetMarketReviewRequestListener(boolean pLoadMore)
		{
			gLoadMore = pLoadMore;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
		{
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI("buzzebees.MarketReview",
					"(GetMarketReviewRequestListener|onComplete)response={"
							+ response_code + "}:" + response_text);

			if (!isFinishing())
				{
				if (response_code == 200)
					{
					try
					{
						// The response is parsed before switching threads. The list is then
						// changed only inside the UI-thread runnable, where the adapter reads it.
						final JSONArray jsonArray = new JSONArray(response_text);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (!gLoadMore)
									{
									// A full reload starts a new list instance.
									// setLayoutByReview(false) then builds a new adapter around
									// it.
									gMarketReviews = new ArrayList<CampaignReview>();
									}
								boolean isFoundStream = false;
								for (int i = 0; i < jsonArray.length(); i++)
									{
									try
									{
										JSONObject json_market_review = jsonArray
												.getJSONObject(i);
										gMarketReviews.add(new CampaignReview(
												json_market_review));
										isFoundStream = true;
									}
									catch (Exception ex)
									{
										LogUtil.LogI("buzzebees.MarketReview",
												"(GetMarketReviewRequestListener|onComplete|for|JSONException):"
														+ ex.getMessage());
									}
									}

								// An empty page ends paging. For example, a load-more that returns
								// [] sets the flag false, and further scrolling requests nothing.
								// If the array fails to parse, the flag keeps its previous value.
								if (isFoundStream)
									{
									gIsHaveMoreData = true;
									LogUtil.LogI("buzzebees.MarketReview",
											"gIsHaveMoreData = true;");
									}
								else
									{
									gIsHaveMoreData = false;
									LogUtil.LogI("buzzebees.MarketReview",
											"gIsHaveMoreData = false;");
									}
								setLayoutByReview(gLoadMore);
							}
						});
					}
					catch (Exception ex)
					{
						LogUtil.LogI("buzzebees.MarketReview",
								"(JSONException|GetMarketReviewRequestListener|onComplete): "
										+ ex.getMessage());
					}
					}
				else
					{
					showToast("Connection Error!");
					}

				// The pull-to-refresh indicator is reset one second later, on success and on
				// failure.
				gListMarketReview.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						gListMarketReview.onRefreshComplete();
					}
				}, 1000);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						gPbLoadingReview.setVisibility(View.GONE);
					}
				});
				// Resetting here, after the response, allows the next load. The reset is skipped
				// when the activity is finishing, because the whole block is.
				gLoading = false;
				}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody,
				Throwable error)
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pData)
	{
		super.onActivityResult(pRequestCode, pResultCode, pData);
		// Gallery result: the chosen content URI is turned into a file path through MediaStore,
		// then decoded.
		if (pResultCode == Activity.RESULT_OK && pRequestCode == RC_BrowseImage)
			{
			// gPostData is created by pickPhotoPermission before the picker opens, but it is
			// lost if the activity was recreated while the picker was open.
			if (gPostData == null)
				{
				gPostData = new PostData();
				gPostData.gModeMedia = 12;
				}
			gPostData.gPhotoUri = pData.getData();
			String[] filePathColumn =
			{ MediaStore.Images.Media.DATA };

			// The path stays null when the cursor is null, has no rows, or lacks the DATA column.
			// Decoding then fails and the check-your-picture toast is shown.
			Cursor cursor = getContentResolver().query(gPostData.gPhotoUri,
					filePathColumn, null, null, null);
			String filePath = null;
			if (cursor != null)
				{
				if (cursor.moveToFirst())
					{
					// Get the cursor
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (columnIndex >= 0)
						{
						filePath = cursor.getString(columnIndex);
						}
					}
				cursor.close();
				}

			Bitmap bmp = ImageUtils.showImage(filePath);
			if (bmp == null)
				{
				showToast(getString(R.string.post_check_your_picture));
				}
			else
				{
				if (gPostData != null)
					{
					if (gPostData.gBitmapImage != null)
						{
						if (gPostData.gBitmapImage.isRecycled())
							{
							gPostData.gBitmapImage.recycle();
							}
						gPostData.gBitmapImage = null;
						}
					}
				// The decoded bitmap replaces any earlier one. Unlike the camera branch, gSticker
				// is not cleared here.
				gPostData.gBitmapImage = bmp;
				if (gImgSticker != null)
				    {
				    gImgSticker.setImageBitmap(null);
				    }
				// gImgSticker is the shared preview for both stickers and photos. contentMedia
				// makes the preview area visible.
				gImgSticker.setImageBitmap(bmp);
				contentMedia.setVisibility(View.VISIBLE);
				if(bmp != null){
				   if(bmp.isRecycled()){
					   bmp.recycle();
				   }   
				}
				}
			}
		else
			{
			if (pResultCode == Activity.RESULT_OK && pRequestCode == RC_TakePhoto)
				{
				// Decodes the file written by the camera app. gPostData.gPath was set by
				// takePhotoPermission or rebuilt by restoreInstanceState.
				Bitmap bitmap = ImageUtils.showImage(gPostData.gPath);
				if (bitmap != null)
					{
					if (gPostData != null)
						{
						if (gPostData.gBitmapImage != null)
							{
							if (gPostData.gBitmapImage.isRecycled())
								{
								gPostData.gBitmapImage.recycle();
								}
							gPostData.gBitmapImage = null;
							}
						}
					gPostData.gBitmapImage = bitmap;
					if (gImgSticker != null)
					    {
					    gImgSticker.setImageBitmap(null);
					    }
					gImgSticker.setImageBitmap(bitmap);
					// A captured photo replaces any chosen sticker, so only the photo is sent.
					gSticker = null;

					contentMedia.setVisibility(View.VISIBLE);
					if (bitmap != null)
						{
						if (bitmap.isRecycled())
							{
							bitmap.recycle();
							}
						}
					}
				else
					{
					// When the capture cannot be decoded, any previously held bitmap is dropped,
					// so no stale image is posted.
					if (gPostData != null)
						{
						if (gPostData.gBitmapImage != null)
							{
							if (gPostData.gBitmapImage.isRecycled())
								{
								gPostData.gBitmapImage.recycle();
								}
							gPostData.gBitmapImage = null;
							}
						}
					}
				}
			}
	}

	/**
	 * Receives post events from PostEvents while registered, that is, between onResume and
	 * onPause. Each callback moves its work onto gHandler.
	 */
	private class FBPostListener implements PostEvents.PostListener
	{
		@Override
		public void onPostBegin()
		{
			gHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
		}

		@Override
		public void onPostReviewSucceed(final JSONObject jsonRoot, final int points, final ArrayList<BadgeAlert> badgeAlerts)
		{
			gHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (jsonRoot != null 
							&& !jsonRoot.equals("")) 
					    {
						
						// The new review is shown at the top without a reload. This depends on
						// gAdapter, which exists once setLayoutByReview(false) has run.
						if(gMarketReviews!=null && gAdapter !=null){
							tvNoReview = (TextView) findViewById(R.id.tvNoReview);
							tvNoReview.setVisibility(View.GONE);

							if (gMarketReviews.size() > 0)
							{
								gMarketReviews.add(0, new CampaignReview(jsonRoot));
								gAdapter.notifyDataSetChanged();
							}
							else
							{
								// An empty list had its adapter unbound by setLayoutByReview, so
								// here a new adapter is built and bound instead of only notified.
								gMarketReviews.add(0, new CampaignReview(jsonRoot));
								gAdapter = new MarketReviewAdapter(gMarketReviews);
								gListMarketReview.setAdapter(gAdapter);
							}
						}
						
				     }

					try
					{
						if (points > 0)
							{
							String strFrom = "comment";
							AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewListActivity.this);
							}

						// Only the first badge is animated. An exception here, for example a null
						// badge list, is swallowed and the list update above stays.
						if (badgeAlerts.size() > 0)
							{
							AnimationBadge.showToastBadge(badgeAlerts.get(0), gHandler,MarketReviewListActivity.this);
							}
					}
					catch (Exception ex)
					{
					}
				}
			});
		}

		@Override
		public void onPostSucceed(String id, final int points, final ArrayList<BadgeAlert> badgeAlerts)
		{
			gHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (points > 0)
						 {
							String strFrom = "comment";
							AnimationPoint.showToastPoints(points, strFrom,gHandler, MarketReviewListActivity.this);
						 }

						if (badgeAlerts.size() > 0)
							{
							AnimationBadge.showToastBadge(badgeAlerts.get(0), gHandler,MarketReviewListActivity.this);
							}
					}
					catch (Exception ex)
					{
					}
				}
			});
		}

		@Override
		public void onPostFail(final String error, PostData postData)
		{
			gHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					showToast("POST ERROR " + error);
				}
			});
		}

		@Override
		public void onRefreshPoints()
		{
		}
	}

	/**
	 * Binds CampaignReview items to rows. It holds the list instance it was built with, so it must
	 * be rebuilt when gMarketReviews is replaced.
	 */
	class MarketReviewAdapter extends BaseAdapter
	{
		private ArrayList<CampaignReview> data;

		public MarketReviewAdapter(ArrayList<CampaignReview> d)
		{
			data = d;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the review. Callers that need the review
			// read data directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{

			CampaignReview review = null;
			try
			{
				// Binding works on a clone, so the trimmed text fields computed below are not
				// written back to the list. The is_text_show_all flag set by doSeeMore on the
				// original is still carried over.
				review = (CampaignReview) data.get(position).clone();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			
			View row = convertView;
			ViewHolderMarketReviewRow holder;
			
			// Rows without a ViewHolder tag are inflated again, so any recycled view lacking the
			// holder cannot be reused by mistake.
			if (row == null || row.getTag() == null)
				{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.bz_market_review2_row, parent,
						false);
				holder = new ViewHolderMarketReviewRow();
				holder.layoutBackWhite = (RelativeLayout) row
						.findViewById(R.id.layoutBackWhite);
				//
				holder.imgProfile = (ImageView) row.findViewById(R.id.imgProfile);
				holder.tvDisplayName = (TextView) row
						.findViewById(R.id.tvDisplayName);
				//
				holder.layoutPhoto = (RelativeLayout) row
						.findViewById(R.id.layoutPhoto);
				holder.pbLoadingPhotoSmart = (ProgressBar) row
						.findViewById(R.id.pbLoadingPhotoSmart);
				holder.imgPhotoSmart = (ImageView) row
						.findViewById(R.id.imgPhotoSmart);
				holder.ratingBarPhoto = (RatingBar) row
						.findViewById(R.id.ratingBarPhoto);
				holder.tvLocationNamePhoto = (TextView) row
						.findViewById(R.id.tvLocationNamePhoto);
				
				holder.imgCreateTimePhoto = (ImageView) row
						.findViewById(R.id.imgCreateTimePhoto);
				holder.tvCreateTimePhoto = (TextView) row
						.findViewById(R.id.tvCreateTimePhoto);
				//
				holder.ratingBarStatus = (RatingBar) row
						.findViewById(R.id.ratingBarStatus);

				holder.layoutCreateTime = (RelativeLayout) row
						.findViewById(R.id.layoutCreateTime);

				holder.imgCreateTime = (ImageView) row
						.findViewById(R.id.imgCreateTime);
				holder.tvCreateTime = (TextView) row
						.findViewById(R.id.tvCreateTime);

				//
				holder.layoutStatus = (RelativeLayout) row
						.findViewById(R.id.layoutStatus);

				holder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);

				//
				holder.layoutSeeMore = (RelativeLayoutButton) row
						.findViewById(R.id.layoutSeeMore);
				holder.tvSeeMore = (TextView) row.findViewById(R.id.tvSeeMore);

				//
				holder.layoutLike = (RelativeLayout) row.findViewById(R.id.layoutLike);
				holder.pbImgLike = (ProgressBar) row.findViewById(R.id.pbImgLike);
				holder.imgLike = (ImageView) row.findViewById(R.id.imgLike);
				holder.tvLike = (TextView) row.findViewById(R.id.tvLike);

				//
				holder.progressBarLoadingIcon = (ProgressBar) row.findViewById(R.id.progressBarLoadingIcon);
				holder.imgCommentIcon = (ImageView) row.findViewById(R.id.imgCommentIcon);
				holder.layoutCommentCount = (RelativeLayout) row.findViewById(R.id.layoutCommentCount);
				holder.tvCommentCount = (TextView) row.findViewById(R.id.tvCommentCount);
				//
				row.setTag(holder);
				}
			else
				{
				holder = (ViewHolderMarketReviewRow) row.getTag();
				}

			FontUtil.SetFontDefault(holder.tvDisplayName,
					getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLocationNamePhoto,
						getApplicationContext());
			FontUtil.SetFontDefault(holder.tvCreateTimePhoto,
					getApplicationContext());
			
			FontUtil.SetFontDefault(holder.tvCreateTime, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvStatus, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvSeeMore, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLike, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvCommentCount, getApplicationContext());

			// A review counts as a photo review when its ImageUrl is non-empty, and that choice
			// drives which blocks are visible.
			final boolean isPhotoLayout = !review.ImageUrl.equals("") ? true
					: false;
			if (isPhotoLayout)
				{
				holder.layoutPhoto.setVisibility(View.VISIBLE);
				holder.ratingBarPhoto.setVisibility(View.VISIBLE);
				holder.ratingBarStatus.setVisibility(View.GONE);
				
				holder.layoutCreateTime.setVisibility(View.VISIBLE);
				}
			else
				{
				holder.layoutPhoto.setVisibility(View.GONE);
				holder.ratingBarPhoto.setVisibility(View.GONE);
				holder.ratingBarStatus.setVisibility(View.VISIBLE);
				
				holder.layoutCreateTime.setVisibility(View.VISIBLE);
				}

			
			holder.ratingBarPhoto.setVisibility(View.GONE);
			holder.ratingBarStatus.setVisibility(View.GONE);
			
			// Profile Image
			if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null)
				{
				//
				Glide.with(getApplicationContext()).load(review.GetProfileImage())
							.placeholder(R.drawable.bz_image_profile_fb_m)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.imgProfile);
				}
			else
				{
				//
				Glide.with(getApplicationContext()).load(review.GetProfileImage())
							.placeholder(R.drawable.bz_image_profile_fb_m)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.imgProfile);
				}

			// Row position used by doReviewOfReview to find the review in gMarketReviews.
			holder.layoutCommentCount.setTag(position);
			
			holder.tvDisplayName.setText(review.Name);
			if (isPhotoLayout)
				{
				holder.tvLocationNamePhoto.setText(review.PlaceName);
				//
				Glide.with(getApplicationContext()).load(review.ImageUrl)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.imgPhotoSmart);
				holder.ratingBarPhoto.setRating(0);
				// A rating is applied only when it is non-null and converts to a non-zero float.
				// For example, "4.5" shows 4.5 stars, while "0" leaves the bar at 0.
				if (review.Rating != null
						&& !review.equals("")
						&& BBUtil.CTypeFloat(review.Rating) != 0f)
					{
					holder.ratingBarPhoto.setRating(BBUtil
							.CTypeFloat(review.Rating));
					}
				//
				final String strImageUrl = review.ImageUrl;
				// The URL is copied into a final local so the click handler opens this row's
				// photo, even after the row view is recycled for another review.
				holder.imgPhotoSmart.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						doViewPhotoSmart(strImageUrl);
					}
				});
				}
			else
				{
				// Text-only rows clear the photo, so a recycled row cannot show the previous
				// review's image.
				holder.imgPhotoSmart.setImageDrawable(null);
				holder.ratingBarStatus.setRating(0);
				if (review.Rating != null
						&& !review.equals("")
						&& BBUtil.CTypeFloat(review.Rating) != 0f)
					{
					holder.ratingBarStatus.setRating(BBUtil
							.CTypeFloat(review.Rating));
					}
				}
		
			if (isPhotoLayout)
				{
				holder.tvCreateTime.setText(BBUtil
						.CDateToTime(review.CreatedTime, getApplicationContext()));
				}
			else
				{
				holder.tvCreateTime.setText(BBUtil
						.CDateToTime(review.CreatedTime, getApplicationContext()));
				}
			//
			if (!review.Message.equals(""))
				{
				review.text_show_all = review.Message;
				if (review.Message.length() > 100)
					{
					review.text_show_trim = review.Message.substring(0, 100)
							+ "...";
					}
				else
					{
					review.text_show_trim = review.Message;
					review.is_text_show_all = true;
					}
				if (review.is_text_show_all)
					{
					holder.tvStatus.setText(review.text_show_all);
					holder.layoutSeeMore.setVisibility(View.INVISIBLE);
					}
				else
					{
					holder.tvStatus.setText(review.text_show_trim);
					holder.layoutSeeMore.setVisibility(View.VISIBLE);
					}
				holder.tvStatus.setVisibility(View.VISIBLE);
				}
			else
				{
				review.text_show_all = "";
				review.text_show_trim = "";
				holder.tvStatus.setText("");
				holder.tvStatus.setVisibility(View.GONE);
				holder.layoutSeeMore.setVisibility(View.INVISIBLE);
				}
			// Row position that doSeeMore uses to mark the review as expanded.
			holder.layoutSeeMore.setTag(position);
			holder.tvCommentCount.setText(BBUtil.formatK(review.CommentCount));
			// Likes
			holder.tvLike.setText(BBUtil.formatK(review.Likes));
			// The button stays enabled in both states. The icon reflects whether the current user
			// has liked the review.
			if (review.IsLiked == false)
				{
				holder.layoutLike.setEnabled(true);
				BBUtil.setImageResource(holder.imgLike,
						R.drawable.bz_detail_like, getApplicationContext());
				}
			else
				{
				holder.layoutLike.setEnabled(true);
				BBUtil.setImageResource(holder.imgLike,
						R.drawable.bz_detail_liked, getApplicationContext());
				}
			
			
			//
			this.setMessageIcon(review.Sticker,holder.progressBarLoadingIcon,holder.imgCommentIcon);
			
			// The tap stores the original list item, not the clone, as gCurrentReview. The menu is
			// registered only for this open and unregistered right away, so a long press does not
			// open it.
			holder.layoutBackWhite.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (gAdapter != null)
						{
						gCurrentReview =(CampaignReview) data.get(position);
						registerForContextMenu(v);
						openContextMenu(v);
						unregisterForContextMenu(v);
						}
				}
			});

			
			//
			TagLikeCampaignReview tagLike = new TagLikeCampaignReview();
			tagLike.campaignReview = data.get(position);
			tagLike.layoutLike = holder.layoutLike;
			tagLike.pbImgLike = holder.pbImgLike;
			tagLike.imgLike = holder.imgLike;
			tagLike.tvLike = holder.tvLike;
			holder.layoutLike.setTag(tagLike);
			return row;
		}

		class ViewHolderMarketReviewRow
		{
			public RelativeLayout layoutBackWhite;
			//
			public ImageView imgProfile;
			public TextView tvDisplayName;
			//
			public RelativeLayout layoutPhoto;
			public ProgressBar pbLoadingPhotoSmart;
			public ImageView imgPhotoSmart;
			public RatingBar ratingBarPhoto;
			public TextView tvLocationNamePhoto;
			public ImageView imgCreateTimePhoto;
			public TextView tvCreateTimePhoto;
			//
			public RatingBar ratingBarStatus;
			public RelativeLayout layoutCreateTime;
			public ImageView imgCreateTime;
			public TextView tvCreateTime;
			//
			public RelativeLayout layoutStatus;
			public TextView tvStatus;
			//
			public RelativeLayoutButton layoutSeeMore;
			public TextView tvSeeMore;
			//
			public RelativeLayout layoutLike;
			public ProgressBar pbImgLike;
			public ImageView imgLike;
			public TextView tvLike;
			//
			public ProgressBar progressBarLoadingIcon;
			public ImageView imgCommentIcon;
			public RelativeLayout layoutCommentCount;
			public TextView tvCommentCount;
		}

		public boolean setMessageIcon(final String message,
				final ProgressBar progressBarLoadingIcon,
				final ImageView imgReviewIcon)
		{
			boolean result = false;

			// The review's sticker text is looked up in the sticker mapping. The icon is shown
			// only when an entry exists and its Text equals the lookup key, and the method returns
			// true exactly in that case.
			Sticker sticker = (Sticker) StickerUtil.STICKERS_MAPPING(getApplicationContext()).get(message);
			if (sticker != null)
				{
				if (message.equals(sticker.Text))
					{
					progressBarLoadingIcon.setVisibility(View.VISIBLE);
					progressBarLoadingIcon.setVisibility(View.GONE);
					Glide.with(getApplicationContext())
							.load(sticker.PictureUrl)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(imgReviewIcon);
					imgReviewIcon.setVisibility(View.VISIBLE);
					result = true;
					}
				else
					{
					progressBarLoadingIcon.setVisibility(View.GONE);
					imgReviewIcon.setVisibility(View.GONE);
					result = false;
					}
				}
			else
				{
				progressBarLoadingIcon.setVisibility(View.GONE);
				imgReviewIcon.setVisibility(View.GONE);
				result = false;
				}

			return result;
		}

		private void doViewPhotoSmart(String photo_src)
		{
			try
			{
				// Opens the full-screen viewer with the photo URL in the "image" extra. A failure
				// to start it is only logged.
				Intent intent = new Intent(getBaseContext(),
						PhotoViewerActivity.class);
				intent.putExtra("image", photo_src);

				startActivity(intent);
			}
			catch (Exception ex)
			{
				LogUtil.LogI("buzzebees.wall4", "(Exception|doViewPhotoSmart):"
						+ ex.getMessage());
			}
		}
	}

	public void doBack(View v)
	{
		finish();
	}

	public void doRefresh(View v)
	{
		// A refresh is always a full reload from the first page and is dropped if a load is
		// already running.
		loadMarketReview(false);
	}

	public void doPostMarketReview(View v)
	{
		// Check Login
		if (checkLogin())
			{
			Intent intent = new Intent(getBaseContext(),
					CampaignPostActivity.class);
			intent.putExtra("PAGE_MODE", 24);
			intent.putExtra("campaign", paramCampaign);
			intent.putExtra("uid", "");
			intent.putExtra("name", "");
			intent.putExtra("type", "");
			
			startActivity(intent);
			}
	}

	private boolean checkLogin()
	{
		boolean result = false;

		String tokenBzBs = LibUserLogin
				.GetTokenBuzzeBees(getApplicationContext());
		// Logged in means the stored token is non-null and non-empty. Otherwise a dialog is shown
		// and false is returned.
		if (tokenBzBs != null && !tokenBzBs.equals(""))
			{
			result = true;
			}
		else
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_login_header));
			builder.setMessage(getString(R.string.dialog_login_message))
					.setCancelable(false)
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface p_dialog,
										int id)
								{
									p_dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			}

		return result;
	}

	public void doLike(View v)
	{
		// An empty token opens one of two login dialogs, depending on the isSmile extra. This
		// check calls equals on the token, so it expects a non-null value.
		if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()).equals(""))
			{
			if(isSmile){
				 showDialogLoginMuangThai();
			}else{
				String sign_in = getString(R.string.menu_setting_signin);
				showDialogSignIn(sign_in);
			}
			}
		else
			{
			try
			{
				// The view's tag is the TagLikeCampaignReview set in getView. Any other tag fails
				// the cast and is only logged.
				TagLikeCampaignReview tagLike = (TagLikeCampaignReview) v.getTag();
				doLike(tagLike);
			}
			catch (Exception ex)
			{
				LogUtil.LogI("buzzebees.MarketReview",
						"(Exception|doLike):" + ex.getMessage());
			}
			}
	}
	
	/**
	 * Both buttons only dismiss the dialog. Neither starts a sign-in.
	 */
	public void showDialogSignIn(String message){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage(message)
		   .setCancelable(false)
		   .setPositiveButton(getString(R.string.no),
		     new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface p_dialog, int id) {
		       p_dialog.cancel();

		      }
		     })
		   .setNegativeButton(getString(R.string.yes),
		     new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface p_dialog, int id) {
		       p_dialog.cancel();

		      }
		     });
		  AlertDialog alert = builder.create();
		  alert.show();
		 }

	private void showDialogLoginMuangThai() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.string_message));
		builder.setMessage(getString(R.string.point_isnt_enough_generaluser))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.string_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog,
									int id) {
								p_dialog.cancel();

							}
						})
				.setNegativeButton(getString(R.string.string_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog,
									int id) {
								p_dialog.cancel();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void doReviewOfReview(View v)
	{
		try
		{
			// The tag is the row position set in getView. It indexes gMarketReviews, which must
			// not have been replaced with a shorter list since the row was bound.
			final int tagPosition = (Integer) v.getTag();
			final CampaignReview gaReview_rr = gMarketReviews.get(tagPosition);

			Intent intent = new Intent(getApplicationContext(),
					MarketReviewOfReviewActivity.class);
			intent.putExtra("Campaign", paramCampaign);
			intent.putExtra("MarketReview", gaReview_rr);
			startActivityForResult(intent, RC_REVIEW_OF_REVIEW);
		}
		catch (Exception ex)
		{
			LogUtil.LogI(TAG, "(Exception|doReviewOfReview):" + ex.getMessage());
		}
	}

	public void doSeeMore(View v)
	{
		try
		{
			final int lvIndex = (Integer) v.getTag();

			// The flag is set on the list item, and getView's clone copies it, so the rebind shows
			// the full message and hides See more.
			gMarketReviews.get(lvIndex).is_text_show_all = true;
			gAdapter.notifyDataSetChanged();
		}
		catch (Exception err)
		{
			LogUtil.LogI("buzzebees.MarketReview",
					"(Exception|doSeeMore):" + err.getMessage());
		}
	}

	public void doLike(final TagLikeCampaignReview tagLike)
	{
		// Runs 100 ms later on the UI thread through a view's postDelayed. The current IsLiked
		// value decides whether this is a like or an unlike.
		gTvPageHeader.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (tagLike.campaignReview.IsLiked == false)
					{
					actionLike(true, tagLike);
					}
				else
					{
					actionLike(false, tagLike);
					}
			}
		}, 100);
	}

	private void actionLike(boolean _isLike, TagLikeCampaignReview _tagLike)
	{
		final boolean isLike = _isLike;
		final TagLikeCampaignReview tagLike = _tagLike;

		// The button stays disabled, with a spinner shown, until ProcessActionLikeListener
		// re-enables it. This keeps the user from sending a second toggle meanwhile.
		tagLike.layoutLike.setEnabled(false);
		tagLike.pbImgLike.setVisibility(View.VISIBLE);
		tagLike.imgLike.setVisibility(View.INVISIBLE);

		// The icon switches before the request completes. The listener restores the previous icon
		// if the server rejects the change.
		if (isLike)
			{
			BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_liked,getApplicationContext());
			}
		else
			{
			BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_like,getApplicationContext());
			}

		if (isLike)
			{
			// A like is a POST to "api/buzz/{BuzzKey}/like". An unlike is a POST to the same path
			// with "method=delete" in the query.
			String url = LibConst.API_URL_BUZZEBEES + "api/buzz/"
					+ tagLike.campaignReview.BuzzKey + "/like"+"?token="+LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(getApplicationContext(),url,null, new ProcessActionLikeListener(
					isLike, tagLike));
			}
		else
			{
			String url = LibConst.API_URL_BUZZEBEES + "api/buzz/"
					+ tagLike.campaignReview.BuzzKey + "/like?method=delete"+"&token="
							+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(getApplicationContext(), url, null,new ProcessActionLikeListener(isLike, tagLike));
			}
	}

	public class ProcessActionLikeListener extends AsyncHttpResponseHandler
	{
		private boolean gIsLike;
		private TagLikeCampaignReview gTagLike;

		public ProcessActionLikeListener(boolean isLike, TagLikeCampaignReview tagLike)
		{
			gIsLike = isLike;
			gTagLike = tagLike;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers,
				byte[] responseBody)
		{
			final int aResponse_code = response_code;
			final String response_text = StringUtil.NewString(responseBody);

			LogUtil.LogI("buzzebees.MarketReview",
					"(ProcessActionLikeListener|onComplete)response={"
							+ aResponse_code + "}:" + response_text);

			if (!isFinishing())
				{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (aResponse_code == 200)
							{
							// A plain "true" body means success without rewards. Any other body is
							// parsed for an optional "buzzebees" section with points and badges.
							if (!response_text.equals("true"))
								{
								try
								{
									JSONObject object = new JSONObject(
											response_text);
									JSONObject json_buzzebees = null;
									try
									{
										json_buzzebees = object
												.getJSONObject("buzzebees");
									}
									catch (Exception ex)
									{
										// no buzzebees section: skip points and badges
									}

									// Rewards are optional. A missing section, missing points or a
									// bad badge entry is skipped, and the like still counts.
									if (json_buzzebees != null)
										{
										try
										{
											// Points
											int points = JsonUtil.getInt(
													json_buzzebees, "points");
											if (points > 0)
												{
												String strFrom = "Like";
												AnimationPoint.showToastPoints(points, strFrom,gHandler,MarketReviewListActivity.this);
												}
										}
										catch (Exception ex)
										{
										}

										try
										{
											JSONArray json_badges = json_buzzebees
													.getJSONArray("badges");
											for (int i = 0; i < json_badges
													.length(); i++)
												{
												BadgeAlert objBadgeAlert = new BadgeAlert(
														json_badges.getJSONObject(i));
												AnimationBadge.showToastBadge(
														objBadgeAlert, gHandler,
														MarketReviewListActivity.this);
												}
										}
										catch (Exception ex)
										{
										}
										}
								}
								catch (JSONException ex)
								{
									LogUtil.LogI(
											"buzzebees.wall4",
											"(JSONException|ProcessActionLikeListener|onComplete):"
													+ ex.getMessage());
								}
								}

							// Counts are changed on the shared review object. For example, 9 likes
							// become 10, and a later rebind shows the same value.
							if (gIsLike)
								{
								gTagLike.campaignReview.Likes++;
								gTagLike.campaignReview.IsLiked = true;
								BBUtil.setImageResource(gTagLike.imgLike,
										R.drawable.bz_detail_liked, getApplicationContext());
								}
							else
								{
								gTagLike.campaignReview.Likes--;
								gTagLike.campaignReview.IsLiked = false;
								BBUtil.setImageResource(gTagLike.imgLike,
										R.drawable.bz_detail_like, getApplicationContext());
								}
							gTagLike.tvLike
									.setText(BBUtil
											.formatK(gTagLike.campaignReview.Likes));
							gTagLike.layoutLike.setEnabled(true);
							gTagLike.pbImgLike.setVisibility(View.GONE);
							gTagLike.imgLike.setVisibility(View.VISIBLE);
							}
						else
							{
							if (gIsLike)
								{
								BBUtil.setImageResource(gTagLike.imgLike,
										R.drawable.bz_detail_like, getApplicationContext());
								// A failed like is retried through doLike until retry_count
								// exceeds 3. If the count starts at 0, that means four resends
								// before the error toast, unless the response contains
								// "OAuthException".
								if (response_text.indexOf("OAuthException") > 0)
									{
									showToast("You don't have permission to like this post!");
									}
								else if (gTagLike.retry_count > 3)
									{
									showToast("Review Like Error!");
									}
								else
									{
									gTagLike.retry_count++;
									
									doLike(gTagLike);
									}
								}
							else
								{
								BBUtil.setImageResource(gTagLike.imgLike,
										R.drawable.bz_detail_liked, getApplicationContext());
								showToast("Facebook UnLike Error!");
								}

							// The button is re-enabled for every failure outcome. On a retry,
							// doLike disables it again 100 ms later.
							gTagLike.layoutLike.setEnabled(true);
							gTagLike.pbImgLike.setVisibility(View.GONE);
							gTagLike.imgLike.setVisibility(View.VISIBLE);
							}
					}
				});
				}
		}

		@Override
		public void onFailure(int response_code, Header[] headers,
				byte[] responseBody, Throwable error)
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	public void doPost(View v)
	{
		String stringComment = etTextMessage.getText().toString().trim();
		int countText = stringComment.length();

		boolean isHavePicture = false;
		boolean isHaveDataPost = false;

		// The trimmed text must be non-empty even when a sticker or a photo is attached.
		if (countText == 0)
			{
			showToast(getString(R.string.post_require_text));
			}
		else
			{
			if (stringComment.length() != 0)
				{
				isHaveDataPost = true;
				}
			Sticker s = gSticker;
			if (s != null)
				{
				isHaveDataPost = true;
				}
			if (gPostData != null)
				{
				if (gPostData.gBitmapImage != null)
					{
					isHaveDataPost = true;
					isHavePicture = true;
					}
				}

			if (isHaveDataPost)
				{
				// Sends a multipart POST to "api/campaign/{campaignID}/buzz" with the message, the
				// sticker text if a sticker is chosen, and the photo as JPEG at quality 80 under
				// "source".
				String strURL = LibConst.API_URL_BUZZEBEES + "api/campaign/"
						+ paramCampaignID + "/buzz?token="+LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
						
				RequestParams params = new RequestParams();
				params.put("message", stringComment);
				if (s != null)
					{
					params.put("sticker", s.Text);
					}
				if (isHavePicture)
					{
					ByteArrayOutputStream baos = null;
					byte[] data = null;
					try
					{
						baos = new ByteArrayOutputStream();
						gPostData.gBitmapImage.compress(Bitmap.CompressFormat.JPEG,
								80, baos);
						data = baos.toByteArray();
					}
					catch (Exception ex)
					{
					}

					try
					{
						params.put("source", new ByteArrayInputStream(data));
					}
					catch (Exception ex)
					{
					}
					}
				//
				gDialog = ProgressDialog.show(MarketReviewListActivity.this,"",getString(R.string.please_wait), true);
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post(getApplicationContext(), strURL,params, new PostReviewListener());
				//
				}
			else
				{
				showToast(getString(R.string.post_require));			
				}
			}
	}

	class PostReviewListener extends AsyncHttpResponseHandler
	{
		@Override
		public void onSuccess(int response_code, Header[] headers,
				byte[] responseBody)
		{
			final String response_text = StringUtil.NewString(responseBody);

			LogUtil.LogI(TAG, "(PostReviewListener|onComplete)response={"
					+ response_code + "}:" + response_text);
			// On success: toast, a full list reload, then a points toast when the response's
			// "buzzebees" section reports points above 0.
			if (response_code == 200)
				{
				JSONObject object = null;
				showToast(getString(R.string.post_success));

				if (response_text != null)
					{

					try
					{
						if (!response_text.equals(""))
							{
							doRefresh(null);
							try
							{
								object = new JSONObject(response_text);
							}
							catch (Exception ex)
							{
								LogUtil.LogI(
										TAG,
										"(JSONException|ProcessActionLikeListener|onComplete):"
												+ ex.getMessage());
							}

							if (object != null)
								{
								try{
								JSONObject json_buzzebees = object
										.getJSONObject("buzzebees");
								//
								final int points = JsonUtil.getInt(json_buzzebees,
										"points");
								if (points > 0)
									{
									String strFrom = "comment";
									AnimationPoint.showToastPoints(points, strFrom,gHandler,MarketReviewListActivity.this);
									}
								}catch (Exception ex){
									
								}
								}
							}
						}
					catch (Exception err)
					{
						LogUtil.LogE(TAG,
								"Error while back from review post:"
										+ err.getMessage());
					}

					}
				}
			else
				{
				// The server's error.message is shown when present. Otherwise a generic post-error
				// string is shown.
				String err_message = "";
				try
				{
					JSONObject jsonRoot = new JSONObject(response_text);
					err_message = JsonUtil.getString(
							jsonRoot.getJSONObject("error"), "message");
				}
				catch (Exception ex)
				{
					err_message = getString(R.string.post_error);
				}

				showToast(err_message);
				}
			//
			gDialog.dismiss();
		}

		/**
		 * Unlike the other listeners, failures are not routed through onSuccess. They always show
		 * the generic post-error toast.
		 */
		@Override
		public void onFailure(int response_code, Header[] headers,
				byte[] responseBody, Throwable error)
		{
			//
			showToast(getString(R.string.post_error));
			//
			gDialog.dismiss();
		}
	}

	private void initialLayoutComment()
	{
		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		FontUtil.SetFontDefault(tvPageHeader, getApplicationContext(), 2, 1);
		// Called from onCreate while paramCampaign is still null, so the header text is set here
		// only if a campaign is already known.
		if (paramCampaign != null)
			{
			tvPageHeader.setText(getString(R.string.market_review_post_header));
			}
		lnPostContain = (LinearLayout) findViewById(R.id.lnPostContain);
		gPbLoadingReview = (ProgressBar) findViewById(R.id.pbLoadingReview);
		etTextMessage = (EditText) findViewById(R.id.etTextMessage);
		btnPost = (Button) findViewById(R.id.btnPost);
		contentImage = (LinearLayout) findViewById(R.id.contentImage);
		contentSticker = (LinearLayout) findViewById(R.id.contentSticker);
		pagerSticker = (ViewPager) findViewById(R.id.pagerSticker);
		gridStickerSet = (HorizontalListView) findViewById(R.id.gridStickerSet);

		contentMedia = (RelativeLayout) findViewById(R.id.contentMedia);
		gImgSticker = (ImageView) findViewById(R.id.imgMedia);

		btnCancel = (ImageView) findViewById(R.id.btnCancel);

		HorizontalScrollView horScr = (HorizontalScrollView) findViewById(R.id.horScr);
		FontUtil.SetFontDefault(etTextMessage, getApplicationContext());
		FontUtil.SetFontDefault(btnPost, getApplicationContext());

		// The sticker-set strip is as wide as all set tabs together. For example, 5 sets at
		// density 2.0 give 5 × 144 = 720 px wide and 144 px high.
		FrameLayout.LayoutParams paramsHori = new FrameLayout.LayoutParams(
				StickerUtil
						.STICKER_SETS(getApplicationContext())
						.size() * GetPixelFromDips(72), GetPixelFromDips(72));
		gridStickerSet.setLayoutParams(paramsHori);

		Log.i("HCOLOG", "LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) is set: "+(LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null));
		// Provide and For Login
		if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null
				&& !LibUserLogin.GetTokenBuzzeBees(getApplicationContext())
						.equals(""))
			{
			lnPostContain.setVisibility(View.VISIBLE);
			}

		// A stored keyboard height sizes the sticker and image panels to match the keyboard. For
		// example, a stored 800 px with a 50 px status bar gives 750 px panels.
		if (LibUserLogin.GetKeyboardHeight(getApplicationContext()) != 0)
			{
			tvPageHeader.setFocusable(true);
			tvPageHeader.setFocusableInTouchMode(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(LibUserLogin.GetKeyboardHeight(getApplicationContext())) - getStatusBarHeight());
			contentImage.setLayoutParams(params);
			contentSticker.setLayoutParams(params);
			}

		// Get Keyboard Height For the First Time
		final RelativeLayout activityRootView = (RelativeLayout) findViewById(R.id.layout_main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int heightDiff = activityRootView.getRootView().getHeight() 
						- activityRootView.getHeight();
				// A gap of more than 150 px between the window root and the layout root is taken
				// as the keyboard being open. Its height is stored for later launches and applied
				// to both panels.
				if (heightDiff > 150)
				{
					LibUserLogin.SetKeyboardHeight(getApplicationContext(), heightDiff);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							heightDiff - getStatusBarHeight());
					contentImage.setLayoutParams(params);
					contentSticker.setLayoutParams(params);
				}
			}
		});

		etTextMessage.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				// The first text change replaces the Post button's listener with the full send
				// handler. Until then the handler set below only shows the text-required toast.
				btnPost.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);
						contentImage.setVisibility(View.GONE);
						contentSticker.setVisibility(View.GONE);
						// doPost reads the text and compresses the image into the request before
						// the next two lines clear the composer.
						doPost(v);
						etTextMessage.setText("");
						deleteMedia(v);
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		btnPost.setVisibility(View.VISIBLE);
		btnPost.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String stringComment = etTextMessage.getText().toString().trim();
				int countText = stringComment.length();

				if (countText == 0)
					{
					showToast(getString(R.string.post_require_text));
					}
			}
		});
		gListMarketReview = (PullToRefreshListView) findViewById(R.id.listMarketReview);
		// The header and footer views are inflated once and reused. setLayoutByReview removes the
		// footer after each bind.
		header_no_review_ListView = getLayoutInflater().inflate(R.layout.bz_header_no_review, null);
		
		footerListView = getLayoutInflater().inflate(R.layout.bz_wall_list_footer, null);
		gListMarketReview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				doRefresh(null);
			}
		});
		gListMarketReview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// The end is reached when the last visible index meets the item count. For
				// example, first visible item 12 plus 8 visible items equals a total of 20.
				if (lastInScreen == totalItemCount)
					{
					try
					{
						if (!gLoading && gIsHaveMoreData)
							{
							// The footer is added outside the scroll callback, and only if none is
							// present, so repeated scroll events at the end add it once.
							gHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (gListMarketReview.getFooterViewsCount() == 0)
										{
										gListMarketReview.addFooterView(footerListView);
										}
									loadMarketReview(true);
								}
							});
							}
					}
					catch (Exception ex)
					{
						LogUtil.LogI("buzzebees.MarketReview","Error While Load More Wall Stream...:" + ex.getMessage());
					}
					}
			}
		});
		//
		KeyboardStickerSetAdapter keyboardStickerSetAdapter = new KeyboardStickerSetAdapter(this,StickerUtil.STICKER_SETS(getApplicationContext()));
		gridStickerSet.setAdapter(keyboardStickerSetAdapter);
		//
		StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(),StickerUtil.STICKER_SETS(getApplicationContext()));
		pagerSticker.setAdapter(stickerAdapter);
		// Keeping every sticker set as an offscreen page keeps all pages alive, which matches the
		// empty destroyItem.
		pagerSticker.setOffscreenPageLimit(StickerUtil.STICKER_SETS(getApplicationContext()).size());
		//
		gridStickerSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id)
			{
				// Tapping a set in the strip moves the pager to that set's page.
				pagerSticker.setCurrentItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		//
		pagerSticker.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state){}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels){}

			@Override
			public void onPageSelected(int position)
			{
				for (int j = 0; j < gridStickerSet.getChildCount(); j++)
					{
					gridStickerSet.getChildAt(j).setSelected(false);
					}
				// Highlights the strip child whose index matches the selected page.
				gridStickerSet.getChildAt(position).setSelected(true);
			}
		});
	}

	public void openSticker(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);
		
		// The sticker panel replaces the image panel 50 ms after the keyboard is asked to hide.
		gHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				contentSticker.setVisibility(View.VISIBLE);
				contentImage.setVisibility(View.GONE);
			}
		}, 50);
	}

	public void openImage(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);
		
		// Mirrors openSticker: hides the keyboard, then swaps to the image panel after 50 ms.
		gHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				contentSticker.setVisibility(View.GONE);
				contentImage.setVisibility(View.VISIBLE);
			}
		}, 50);
	}

	/**
	 * Codes that onRequestPermissionsResult uses to resume the camera or gallery flow after the
	 * user answers.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;
	private final int REQUEST_CODE_ASK_PERMISSIONS_STORAGE = 200;
	
	public void openGallery(View v)
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				 int hasPermissionReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				 // On Android M and later only read access is checked before requesting storage
				 // permissions. Older versions go straight to the picker.
				 if (hasPermissionReadStorage != PackageManager.PERMISSION_GRANTED)
					 {
					 requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
					 }
				 else 
				 {
					 pickPhotoPermission();
				 }
			}
			else
			 {
				 pickPhotoPermission();
			 }
		}
		catch (Exception e)
		{
			// Can't access permission
			showDialogErrorPermissions("Can not access permission: CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE!");
		}
	}

	private void pickPhotoPermission()
	{
		// A new PostData is created before the picker opens. onActivityResult rebuilds one if the
		// activity was recreated meanwhile.
		gPostData = new PostData();
		gPostData.gModeMedia = 12;

		Intent iBrowseImage = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		iBrowseImage.setType("image/*");
		startActivityForResult(iBrowseImage, RC_BrowseImage);
		gPostData.gModeMedia = 12;
	}
	
	/**
	 * Static outputs of getOutputMediaFile, read by takePhotoPermission right after each call.
	 */
	private static File mediaFile;
	private static String path;

	public void takePicture(View v)
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				 // Only CAMERA is checked. When it is missing, camera and storage permissions are
				 // requested together.
				 int hasPermissionReadStorage = checkSelfPermission(Manifest.permission.CAMERA);
				 if (hasPermissionReadStorage != PackageManager.PERMISSION_GRANTED)
					 {
					 requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
					 }
				 else 
				 {
					 takePhotoPermission();
				 }
			}
			else
			{
				takePhotoPermission();
			}
		}
		catch (Exception e)
		{
			// Can't access permission
			showDialogErrorPermissions("Can not access permission: CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE!");
		}
	}

	private void takePhotoPermission()
	{
		gPostData = new PostData();
		gPostData.gModeMedia = 12;

		Intent iTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creating the URI also sets the static mediaFile and path, which are copied into
		// gPostData below.
		gFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		//
		if (gFileUri != null && !gFileUri.equals(""))
			{
			gPostData.gPhotoUri = gFileUri;
			gPostData.gMediaFile = mediaFile;
			gPostData.gPath = path;
			iTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, gFileUri);
			startActivityForResult(iTakePhoto, RC_TakePhoto);
			// The mode is changed only after the capture activity has been launched.
			gPostData.gModeMedia = 11;
			}
		else
			{
			showToast(getString(R.string.post_check_your_memory_card));
			}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		 switch (requestCode)
		 {
			 case REQUEST_CODE_ASK_PERMISSIONS_CAMERA:
			 {
				 // Only the first grant result is checked. In the camera case that is CAMERA, so
				 // the capture proceeds even if a storage permission was refused.
				 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				 {
					// Got permission
					takePhotoPermission();
				 }
				 else
				 {
					// Can't access permission
					showDialogErrorPermissions("Can not access permission: CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE!");
				 }
				 return;
			 }
			
			 case REQUEST_CODE_ASK_PERMISSIONS_STORAGE:
			 {
				 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				 {
					// Got permission
					pickPhotoPermission();
				 }
				 else
				 {
				 	// Can't access permission
					 showDialogErrorPermissions("Can not access permission: READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE!");
				 }
				 return;
			 }
			 default:
		     {
		    	 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		     }
		}
	}

	/**
	 * Explains a refused permission. Close dismisses the dialog and finishes the activity, while
	 * Settings opens this app's details screen.
	 */
	private void showDialogErrorPermissions(String message)
	{
		final Dialog dialogError = new Dialog(this);

		Typeface font =  Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

		dialogError.setContentView(R.layout.dialog_error_permission);
		//
		dialogError.setTitle("Information");
		//
		TextView tvError = (TextView) dialogError.findViewById(R.id.tvError);
		tvError.setTypeface(font);
		tvError.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
		tvError.setText(message);
		// Cancel Button
		Button btnClose = (Button) dialogError.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialogError.dismiss();
				finish();
			}
		});
		// Ok Button
		Button btnSetting = (Button) dialogError.findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialogError.dismiss();

				try{
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		dialogError.show();
	}

	/**
	 * Pager with one page per sticker set. Each page is a grid of that set's stickers, and tapping
	 * one attaches it to the composer.
	 */
	public class StickerAdapter extends PagerAdapter
	{

		Context context;

		ArrayList<StickerSet> galImages;

		LayoutInflater inflater;

		StickerAdapter(Context context, ArrayList<StickerSet> pGalImages)
		{
			this.context = context;
			this.galImages = pGalImages;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount()
		{
			return galImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are the inflated views themselves, so a page object matches a view only when
			// they are the same instance.
			return view.equals(object);
		}

		/**
		 * Holds only the most recently inflated page.
		 */
		View imageLayout;

		@Override
		public Object instantiateItem(ViewGroup view, final int position)
		{
			final StickerSet set = galImages.get(position);

			imageLayout = inflater.inflate(R.layout.bz_sticker_pager_item,
					view, false);

			GridView gridSticker = (GridView) imageLayout
					.findViewById(R.id.gridSticker);
			//
			KeyboardStickerAdapter keyboardStickerAdapter = new KeyboardStickerAdapter(
					MarketReviewListActivity.this,
					StickerUtil.STICKER_SETS(getApplicationContext())
							.get(position).stickers);
			gridSticker.setAdapter(keyboardStickerAdapter);
			//
			gridSticker
					.setOnItemClickListener(new GridView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id)
						{
							// The sticker is resolved from the pager's current page and the grid
							// position that was tapped.
							Sticker sticker = StickerUtil
									.STICKER_SETS(getApplicationContext())
									.get(pagerSticker.getCurrentItem()).stickers
									.get(position);
							gSticker = sticker;
							Glide.with(getApplicationContext())
									.load(sticker.PictureUrl)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.into(gImgSticker);

							// A new empty PostData drops any photo bitmap, so the sticker replaces
							// a chosen photo in the preview and in the next post.
							gPostData = new PostData();
							contentMedia.setVisibility(View.VISIBLE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{

		}
	}

	public void deleteMedia(View v)
	{
		// Drops the held bitmap and URI, keeping the camera path. It then resets the preview
		// image, clears the sticker and hides the media area.
		if(gPostData != null)
		{
			if(gPostData.gBitmapImage != null)
			{
				if(gPostData.gBitmapImage.isRecycled())
				{
					gPostData.gBitmapImage.recycle();
				}
				gPostData.gBitmapImage = null;
			}
			if(gPostData.gPhotoUri != null)
			{
				gPostData.gPhotoUri = null;
			}
		}
		if (gImgSticker != null)
		{
			BBUtil.setImageResource(gImgSticker, R.drawable.bz_t1_1, getApplicationContext());
			gSticker = null;
			contentMedia.setVisibility(View.GONE);
		}
	}

	private static final int MEDIA_TYPE_VIDEO = 200;


	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type)
	{
		// Returns null when the file could not be prepared, for example when the folder cannot be
		// created. takePhotoPermission then shows the memory-card toast.
		File file=getOutputMediaFile(type);
		if(file != null)
		{
				return Uri.fromFile(file);
		}
		else
		{
			return null;
		}
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type)
	{
		File file = null;
		try
		{
		// Files go into a fixed app folder under the shared Pictures directory, which is created
		// on first use.
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BuzzeBees");
		
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) 
				{
				if (!mediaStorageDir.mkdirs()) 
					{
					return null;
					}
				}
			
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// Names carry a timestamp to the second, so two captures within the same second get
			// the same name. Only the image branch sets the static path.
			if (type == MEDIA_TYPE_IMAGE)
				{
				path = mediaStorageDir.getPath() + File.separator + "BB_IMG_"+ timeStamp + ".jpg";
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "BB_IMG_"
							+ timeStamp + ".jpg");
				}
			else if (type == MEDIA_TYPE_VIDEO) 
				{
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
						+ timeStamp + ".mp4");
			}
			else {
				return null;
			}
			file = mediaFile;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return file;
	}
	
	public int GetPixelFromDips(float pixels)
	{
		// Get the screen's density scale
		float scale = getResources().getDisplayMetrics().density;
	    // Rounds to the nearest pixel. For example, 72 dp at density 1.33 gives 95.76 + 0.5, which
	    // truncates to 96.
	    return (int) ((pixels*scale)+0.5f);
	}
	
	public int getStatusBarHeight()
	{
	    int result = 0;
	    // Reads the platform's status bar dimension and returns 0 when the resource is not found.
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) 
	    {
	         result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	 @Override
	 public void onBackPressed()
	 {
		    // Back first closes an open sticker panel, then an open image panel, and only then
		    // leaves the screen.
		    if(contentSticker.getVisibility() == View.VISIBLE)
		    {
		    	contentSticker.setVisibility(View.GONE);
			}
		    else if(contentImage.getVisibility() == View.VISIBLE)
			{
		    	contentImage.setVisibility(View.GONE);
			}
		    else
		    {
		    	super.onBackPressed();
		    }
	 }
}
