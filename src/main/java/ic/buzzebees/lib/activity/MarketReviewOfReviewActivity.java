/*
 * Shows one review as the top row of a list, with the comments posted on it listed below. The user
 * can post a new comment, like or unlike the review or any comment, and delete their own comments.
 * onCreate either takes the review from the intent and builds the layout at once, or first fetches
 * the review by its buzz key and builds the layout when the response arrives. Every comment load
 * goes through loadReviewOfReview, which the gLoading flag guards. Each response passes through
 * GetReviewOfReviewRequestListener into gMarketReviews and then setLayoutByReview. The HTTP
 * handlers share gMarketReviews, gAdapter and the scroll-position fields with the UI code, and
 * they touch views only through runOnUiThread or gHandler.
 */
package ic.buzzebees.lib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.bean.CampaignReview;
import ic.buzzebees.lib.bean.PostData;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.TagLikeCampaignReview;
import ic.buzzebees.lib.control.RelativeLayoutButton;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.AnimationBadge;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketReviewOfReviewActivity extends FragmentActivity {
	private String TAG = MarketReviewOfReviewActivity.class.getName(); 

	/**
	 * Bundle keys for the list's scroll state. onSaveInstanceState writes them and
	 * restoreInstanceState reads them back.
	 */
	private static final String ITEM_POSITION_KEY = "itemPosition";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String LIST_STATE_KEY = "listState";
	
	private ConnectionDetector cd;
	
	/**
	 * The review shown in the header row. It comes from the "MarketReview" intent extra, from the
	 * saved bundle after recreation, or from GetReviewByBuzzKeyListener. A successful post
	 * increments its CommentCount, and the back key returns it to the caller when gIsChanged is
	 * set.
	 */
	private CampaignReview paramMarketReview;

	private Typeface gFontDefault;
	
	private Handler gHandler;
	
	private TextView gTvPageHeader;
	
	private ProgressBar gPbLoadingReview;
	
	/**
	 * Comments in display order. A load-more request pages from element 0's RowKey and inserts its
	 * results at the front. A comment posted from this screen is appended at the end. A first-page
	 * load replaces the whole list, so the adapter must be rebuilt afterwards, which
	 * setLayoutByReview(false) does.
	 */
	private ArrayList<CampaignReview> gMarketReviews = new ArrayList<CampaignReview>();
	private ListView gListMarketReview;
	private MarketReviewOfReviewAdapter gAdapter;

	/**
	 * Both views are inflated in initialLayout but not attached there. The empty-state header is
	 * added or removed by setLayoutByReview depending on whether any comments exist.
	 */
	private View header_no_review_ListView;
	private View footerListView;
	
	private RelativeLayout gLayoutRootPrevious;
	private ImageView gIvLoadingPrevious;
	private ProgressBar gPbLoadingPrevious;
	private TextView gTvPreviousReview;
	private TextView gTxtPostComment;
	private Button gBtnPostComment;
	private boolean gIsLoadFromPost = false;

	private TextView gTvCommentCount;
	
	private ProgressDialog gDialog;
	/**
	 * Set only after a comment is posted successfully, and carried across recreation through the
	 * bundle. When true, the back key finishes with RESULT_OK and the updated review.
	 */
	private boolean gIsChanged = false;
	/**
	 * The comment row the user last tapped. The context menu reads it both to decide which items
	 * to show and to act on the chosen item.
	 */
	private CampaignReview gCurrentReview;
	private int gENUM_PAGE_MODE_MARKETPLACE_REVIEW = 0;
	
	/**
	 * True when the last comment load parsed at least one entry. It keeps the "previous comments"
	 * row visible until a page comes back empty.
	 */
	private boolean gIsHaveMoreData;

	//state...
	private Parcelable mListState = null;
	/**
	 * Adapter position of the first visible row. The field below holds that row's pixel offset
	 * from the list top. Both are refreshed on every scroll while comments exist, saved in the
	 * bundle, and applied in onResume and after a load-more.
	 */
	private int mListPosition = 0;
	private int mItemPosition = 0; 

	/**
	 * Item ids, also used as the menu order values. onContextItemSelected matches items by title,
	 * not by these ids.
	 */
	private int MENU_SHOW_LIKE = 10;
	private int MENU_REVIEW_DELETE = 20;
	private int MENU_CANCEL = 30;
	
	/**
	 * Allows only one comment request at a time. loadReviewOfReview sets it, and
	 * GetReviewOfReviewRequestListener clears it once a response has been handled.
	 */
	private boolean gLoading = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be called before setContentView; the platform rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bz_market_review_of_review_list);
        
    	cd = new ConnectionDetector(getApplicationContext());
    	
    	gHandler = new Handler();
    	
    	gFontDefault = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
    	
    	//Get Param...
		paramMarketReview = (CampaignReview)getIntent().getSerializableExtra("MarketReview"); 
    	// With no review extra, the buzz key extra is fetched instead. In that path the layout is
    	// built only when the response arrives, and the saved bundle is not read.
    	if(paramMarketReview == null) {
    		String paramBuzzKey = getIntent().getStringExtra("BuzzKey");

    		//load info by buzzKey...
    		loadReviewByBuzzKey(paramBuzzKey);
    	}else {
	    	// After recreation, the review and scroll position come from the bundle first, so the
	    	// header is built from the saved review. Cached comments are then read before the
	    	// network load.
	    	if(savedInstanceState != null) {
	    		restoreInstanceState(savedInstanceState);
	    	}
    		//init layout...
    		initialLayout();
        	
	    	//set layout with catch...
	    	setLayoutByCatch();
    	}
    	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// The result intent carries a fixed content Uri plus the updated review under
	    	// "review". When nothing changed, default back handling finishes without setting a
	    	// result here.
	    	if(gIsChanged) {
		    	Uri uri = Uri.parse("content://someURI");
		    	Intent intent = new Intent(null, uri);
		    	intent.putExtra("review", paramMarketReview);
		    	setResult(RESULT_OK, intent);
	
		    	this.finish();
			    return true;
	    	}else {
	    		return super.onKeyDown(keyCode, event);
	    	}
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}	
	
	   @Override
	    protected void onStart() {
	        super.onStart();
	        // The activity is about to become visible.
	    }
	    /**
	     * A new post listener is registered on each resume, and onPause clears all listeners, so
	     * events are handled only while this screen is in front.
	     */
	    @Override
	    public void onResume() {
	        super.onResume();
	        // The activity has become visible (it is now "resumed").  
	        
	        PostEvents.addPostListener(new FBPostListener());
	        
	      //setting the scroll position...
			try{
				// gListMarketReview is still null while the layout waits for the buzz-key fetch.
				// The catch absorbs that case, so the restore simply does nothing.
				if (mListState != null) gListMarketReview.onRestoreInstanceState(mListState); 
				gListMarketReview.setSelectionFromTop(mListPosition, mItemPosition);
			}
			catch (Exception e) {		
			}
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        // Another activity is taking focus (this activity is about to be "paused").
	        
	        PostEvents.clearPostListener();
	    }
	    @Override
	    protected void onStop() {
	        super.onStop();
	        // The activity is no longer visible (it is now "stopped")
	    }
	    @Override
	    protected void onRestart() {
	        super.onRestart();
	    }
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // The activity is about to be destroyed.
	        
	        PostEvents.removePostListener(new FBPostListener());
	    }
	    
	    /**
	     * The "onSaveInstanceState" marker tells restoreInstanceState that the bundle came from
	     * here. The scroll capture is wrapped in a try because the list may not exist yet.
	     */
	    @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        super.onSaveInstanceState(savedInstanceState);
	      
	        // Save UI state changes to the savedInstanceState.
	        // This bundle will be passed to onCreate if the process is
	        // killed and restarted.
	        savedInstanceState.putBoolean("onSaveInstanceState", true);
	        savedInstanceState.putSerializable("paramMarketReview", paramMarketReview);
	        savedInstanceState.putBoolean("gIsChanged", gIsChanged);
	        
	        // save the scroll position of the listview...
			try{
				mListState = gListMarketReview.onSaveInstanceState();
				savedInstanceState.putParcelable(LIST_STATE_KEY, mListState); 
				mListPosition = gListMarketReview.getFirstVisiblePosition();
				savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
				View itemView = gListMarketReview.getChildAt(0);
				// getTop is the first visible row's offset and is negative when that row is partly
				// scrolled off. For example, -40 means 40 pixels are hidden, and
				// setSelectionFromTop with -40 reproduces that exact position.
				mItemPosition = itemView == null ? 0 : itemView.getTop();
				savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
			}
			catch (Exception e) {		
			}
	    }
	    
	    @Override
	    protected void onResumeFragments() {
	        super.onResumeFragments();
	    }

	    @Override
	    public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        // This activity is being re-initialized after
	        // previously being shut down then this Bundle
	        // contains the data it most recently supplied in
	        // onSaveInstanceState(Bundle). Note: Otherwise it is null.
	    }
	    
	    /**
	     * Reads nothing unless the marker key is present. Restoring gIsChanged here means a
	     * comment posted before a rotation still produces a result on back.
	     */
	    private void restoreInstanceState(Bundle savedInstanceState) {
	 		if (savedInstanceState.containsKey("onSaveInstanceState")) {
 				paramMarketReview = (CampaignReview)savedInstanceState.getSerializable("paramMarketReview");
	 			gIsChanged = savedInstanceState.getBoolean("gIsChanged");

	 			
	 			//restore the scroll position of the listview...
	 			try{
	 				mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
	 				mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY); 
	 				mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);	
	 			}
	 			catch (Exception e) {		
	 			}
	 		}	    	
	    }

	/**
	 * Looks up the list first, because addHeaderAndFooter attaches rows to it. The empty-state and
	 * wall-footer views are inflated last and left unattached.
	 */
	private void initialLayout() {

		gTvPageHeader = (TextView)findViewById(R.id.tvPageHeader);
		
		gPbLoadingReview = (ProgressBar)findViewById(R.id.pbLoadingReview);
        BBUtil.setProgressBarColor(gPbLoadingReview, "#cccccc");
    	gListMarketReview = (ListView)findViewById(R.id.listMarketReview);
        
        RelativeLayout layoutBackButton = (RelativeLayout)findViewById(R.id.layoutBackButton); 
        layoutBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // Records the scroll position on every scroll event, but only while comments exist. While
        // the list is empty the stored position is left alone, so a position restored from the
        // bundle survives until comments arrive.
        gListMarketReview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// save uistate...    		
		    	if(gMarketReviews.size() > 0) {
					mListState = gListMarketReview.onSaveInstanceState();
					mListPosition = gListMarketReview.getFirstVisiblePosition();
					View itemView = gListMarketReview.getChildAt(0);
					mItemPosition = itemView == null ? 0 : itemView.getTop();	    	
		    	}
			}
		});
        
		addHeaderAndFooter();
		
	    //set Font Default...
	    FontUtil.SetFontDefault(gTvPageHeader, getApplicationContext());

	    header_no_review_ListView = getLayoutInflater().inflate(R.layout.bz_header_no_review_of_review, null);	
	    footerListView = getLayoutInflater().inflate(R.layout.bz_wall_list_footer, null);
	}
	
	/**
	 * Builds the header row from paramMarketReview using the review row layout. It adds a
	 * "previous comments" row when there are more than two comments, and puts the reply box into
	 * layoutReply.
	 */
	private void addHeaderAndFooter() {

		View headerView = getLayoutInflater().inflate(R.layout.bz_market_review2_row, null);
         ImageView imgProfile = (ImageView)headerView.findViewById(R.id.imgProfile);
         TextView tvDisplayName = (TextView)headerView.findViewById(R.id.tvDisplayName);
         RelativeLayout layoutPhoto = (RelativeLayout)headerView.findViewById(R.id.layoutPhoto);
         ImageView imgPhotoSmart = (ImageView)headerView.findViewById(R.id.imgPhotoSmart);
         RatingBar ratingBarPhoto = (RatingBar)headerView.findViewById(R.id.ratingBarPhoto);
         TextView tvLocationNamePhoto = (TextView)headerView.findViewById(R.id.tvLocationNamePhoto);
         TextView tvCreateTimePhoto = (TextView)headerView.findViewById(R.id.tvCreateTimePhoto);
         RatingBar ratingBarStatus = (RatingBar)headerView.findViewById(R.id.ratingBarStatus);
         RelativeLayout layoutCreateTime = (RelativeLayout)headerView.findViewById(R.id.layoutCreateTime);
         TextView tvCreateTime = (TextView)headerView.findViewById(R.id.tvCreateTime);
         TextView tvStatus = (TextView)headerView.findViewById(R.id.tvStatus);
         RelativeLayoutButton layoutSeeMore = (RelativeLayoutButton)headerView.findViewById(R.id.layoutSeeMore); 
         RelativeLayout layoutLike = (RelativeLayout)headerView.findViewById(R.id.layoutLike); 
         ProgressBar pbImgLike = (ProgressBar)headerView.findViewById(R.id.pbImgLike);
         BBUtil.setProgressBarColor(pbImgLike, "#cccccc");
         ImageView imgLike = (ImageView)headerView.findViewById(R.id.imgLike);
         TextView tvLike = (TextView)headerView.findViewById(R.id.tvLike);
         ProgressBar progressBarLoadingIcon = (ProgressBar)headerView.findViewById(R.id.progressBarLoadingIcon);
         BBUtil.setProgressBarColor(progressBarLoadingIcon, "#cccccc");
         ImageView imgCommentIcon = (ImageView)headerView.findViewById(R.id.imgCommentIcon);
         gTvCommentCount = (TextView)headerView.findViewById(R.id.tvCommentCount);
         
         
         //set Font Default...
         FontUtil.SetFontDefault(tvDisplayName, this.getApplicationContext());
         FontUtil.SetFontDefault(tvLocationNamePhoto, this.getApplicationContext());
         FontUtil.SetFontDefault(tvCreateTimePhoto, this.getApplicationContext());
         FontUtil.SetFontDefault(tvCreateTime, this.getApplicationContext());
         FontUtil.SetFontDefault(tvStatus, this.getApplicationContext());
         FontUtil.SetFontDefault(tvLike, this.getApplicationContext());
         FontUtil.SetFontDefault(gTvCommentCount, this.getApplicationContext());
         
         //set MarketReview...
         boolean isPhotoLayout = false;
         // A non-empty ImageUrl selects the photo layout, with the place name, photo and its own
         // rating bar. An empty one selects the text-only layout. ImageUrl must not be null here.
         if(!paramMarketReview.ImageUrl.equals("")) {
        	 isPhotoLayout = true;
         }
         if(isPhotoLayout) {
        	 layoutPhoto.setVisibility(View.VISIBLE);
        	 ratingBarPhoto.setVisibility(View.VISIBLE);
        	 ratingBarStatus.setVisibility(View.GONE);
        	 layoutCreateTime.setVisibility(View.GONE);
         }else {
        	 layoutPhoto.setVisibility(View.GONE);
        	 ratingBarPhoto.setVisibility(View.GONE);
        	 ratingBarStatus.setVisibility(View.VISIBLE);
        	 layoutCreateTime.setVisibility(View.VISIBLE);
         }
         // Both rating bars end up GONE whatever layout was chosen just above. Their ratings are
         // still set below.
         ratingBarPhoto.setVisibility(View.GONE);
         ratingBarStatus.setVisibility(View.GONE);

         if(LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null) {
         	Glide
						.with(this.getApplicationContext())
						.load(paramMarketReview.GetProfileImage())
						.placeholder(R.drawable.bz_image_profile_fb_m)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imgProfile);
         }else {
         	Glide
						.with(this.getApplicationContext())
						.load(paramMarketReview.GetProfileImage())
						.placeholder(R.drawable.bz_image_profile_fb_m)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imgProfile);
         }
         tvDisplayName.setText(paramMarketReview.Name);
         if(isPhotoLayout) {
        	 tvLocationNamePhoto.setText(paramMarketReview.PlaceName);
        	 Glide
			 .with(this.getApplicationContext())
			 .load(paramMarketReview.ImageUrl)
			 .diskCacheStrategy(DiskCacheStrategy.ALL)
			 .into(imgPhotoSmart);

        	 ratingBarPhoto.setRating(0F);
        	 // The rating is applied only when BBUtil.CTypeFloat turns Rating into a non-zero
        	 // value. For example "4" gives four stars, while "0" or a null Rating leaves the bar
        	 // at 0.
        	 if(paramMarketReview.Rating != null && !paramMarketReview.equals("") &&  BBUtil.CTypeFloat(paramMarketReview.Rating) != 0F) {
        		 ratingBarPhoto.setRating(BBUtil.CTypeFloat(paramMarketReview.Rating));
        	 }

	         // Copied to a final local so the click listener can capture the URL.
	         final String strImageUrl = paramMarketReview.ImageUrl;  
	         imgPhotoSmart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doViewPhotoSmart(strImageUrl);
				}
			});
         }else {
        	 imgPhotoSmart.setImageDrawable(null);
        	 ratingBarStatus.setRating(0F);
        	 if(paramMarketReview.Rating != null && !paramMarketReview.equals("") &&  BBUtil.CTypeFloat(paramMarketReview.Rating) != 0F) {
        		 ratingBarStatus.setRating(BBUtil.CTypeFloat(paramMarketReview.Rating));
         	 }
         }
         
    	if(isPhotoLayout) {
            tvCreateTime.setText(BBUtil.CDateToTime(paramMarketReview.CreatedTime, this.getApplicationContext()));
    	}else {
            tvCreateTime.setText(BBUtil.CDateToTime(paramMarketReview.CreatedTime, this.getApplicationContext()));
       	}

   	 	// In the header, is_text_show_all becomes true in both branches, so the full message is
   	 	// shown at any length and "See more" stays invisible. For example, a 250-character message
   	 	// appears whole here, while list rows would trim it to 100 characters.
   	 	if(!paramMarketReview.Message.equals("")) {
    		paramMarketReview.text_show_all = paramMarketReview.Message;
    		if(paramMarketReview.Message.length() > 100) {
    			paramMarketReview.text_show_trim = paramMarketReview.Message;
    			paramMarketReview.is_text_show_all = true;
    		}else {
    			paramMarketReview.text_show_trim = paramMarketReview.Message;
    			paramMarketReview.is_text_show_all = true;
    		}
    		if(paramMarketReview.is_text_show_all) {
    			tvStatus.setText(paramMarketReview.text_show_all);
    			layoutSeeMore.setVisibility(View.INVISIBLE);
    		}else {
    			tvStatus.setText(paramMarketReview.text_show_trim);
    			layoutSeeMore.setVisibility(View.VISIBLE);
    		}
    		
    		tvStatus.setVisibility(View.VISIBLE);
    	}else {
    		paramMarketReview.text_show_all = "";
    		paramMarketReview.text_show_trim = "";
    		tvStatus.setText("");
        	tvStatus.setVisibility(View.GONE);
    		layoutSeeMore.setVisibility(View.INVISIBLE);
    	}
    	
    	gTvCommentCount.setText(BBUtil.formatK(paramMarketReview.CommentCount));
    	tvLike.setText(BBUtil.formatK(paramMarketReview.Likes));
    	
    	if(paramMarketReview.IsLiked == false) {
            layoutLike.setEnabled(true);
            BBUtil.setImageResource(imgLike, R.drawable.bz_detail_like, getApplicationContext());
        }else {
            layoutLike.setEnabled(true);
            BBUtil.setImageResource(imgLike, R.drawable.bz_detail_liked, getApplicationContext());
        }
    	
    	setMessageIcon(paramMarketReview.Sticker, progressBarLoadingIcon, imgCommentIcon); 

    	// The tag bundles the review with its like views, so doLike(View) can find everything from
    	// the clicked view. It references paramMarketReview itself, so a like updates the header
    	// review in place.
    	final TagLikeCampaignReview tagLike = new TagLikeCampaignReview();
    	tagLike.campaignReview = paramMarketReview;
    	tagLike.layoutLike = layoutLike; 
    	tagLike.pbImgLike = pbImgLike;
    	tagLike.imgLike = imgLike;
    	tagLike.tvLike = tvLike;
    	
    	layoutLike.setTag(tagLike);

        //Comment Section...
    	gListMarketReview.addHeaderView(headerView);
    	// The first load fetches only two comments ($top=2), so the "previous" row is offered only
    	// when more exist. For example, a CommentCount of 5 shows it and a CommentCount of 2 does
    	// not. When the row is not built, its view fields stay null, which is why the loading code
    	// null-checks them.
    	if(paramMarketReview.CommentCount > 2) {
			View headerViewPrevious = getLayoutInflater().inflate(R.layout.bz_market_review_of_review_previous, null);
	   		
			gLayoutRootPrevious = (RelativeLayout)headerViewPrevious.findViewById(R.id.layoutRootPrevious); 
			gIvLoadingPrevious = (ImageView)headerViewPrevious.findViewById(R.id.ivLoadingPrevious);
			gPbLoadingPrevious = (ProgressBar)headerViewPrevious.findViewById(R.id.pbLoadingPrevious);
	        BBUtil.setProgressBarColor(gPbLoadingPrevious, "#cccccc");
			gTvPreviousReview = (TextView)headerViewPrevious.findViewById(R.id.tvPreviousReview);
	        //set Font Default...
			FontUtil.SetFontDefault(gTvPreviousReview, this.getApplicationContext());
			
			gTvPreviousReview.setText(" " + getString(R.string.market_review_of_review_previous) + " ");

			gLayoutRootPrevious.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadReviewOfReview(true); 
				}
			});
			
			gListMarketReview.addHeaderView(headerViewPrevious);
    	}
	        
	    View footerViewReview = getLayoutInflater().inflate(R.layout.bz_market_review_of_review_post, null);
	    gTxtPostComment = (TextView)footerViewReview.findViewById(R.id.txtPostComment);
	    gBtnPostComment = (Button)footerViewReview.findViewById(R.id.btnPostComment);

        //set Font Default...
	    FontUtil.SetFontDefault(gTxtPostComment, this.getApplicationContext());
	    FontUtil.SetFontDefault(gBtnPostComment, this.getApplicationContext());

	    // Disables the text box and button while the post is in flight. PostReviewOfReviewListener
	    // clears the box and enables both again once any response arrives.
	    gBtnPostComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + paramMarketReview.BuzzKey + "/comments?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());

		    	String strText = gTxtPostComment.getText().toString().trim();
				RequestParams params = new RequestParams();  
		    	params.put("message", strText);
		    	
		    	gTxtPostComment.setEnabled(false);
		    	gBtnPostComment.setEnabled(false);
		    	
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(MarketReviewOfReviewActivity.this.getApplicationContext(), url, params, new PostReviewOfReviewListener(strText));
		    	
				// Hides the soft keyboard once the comment has been sent.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
	    
	    // The reply box goes into layoutReply from the activity layout, outside the ListView.
	    RelativeLayout layoutReply = (RelativeLayout)findViewById(R.id.layoutReply);
	    layoutReply.addView(footerViewReview);
	}

	
	/**
	 * Looks the message up in the sticker map and treats it as a sticker only when it also equals
	 * the sticker's Text. On a match it loads the sticker image; otherwise it hides both the
	 * spinner and the image. Unlike the adapter's copy, it does not make the image visible on a
	 * match and leaves the spinner as it is.
	 */
	public boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgReviewIcon) {
		boolean isIcon = false;

		Sticker sticker = (Sticker)StickerUtil.STICKERS_MAPPING(getApplicationContext()).get(message); 
		
		if(sticker != null) {
			if(message.equals(sticker.Text)) { 
				isIcon = true;
			    Glide
			    .with(getApplicationContext())
			    .load(sticker.PictureUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
			    .into(imgReviewIcon);	
			}else {
				progressBarLoadingIcon.setVisibility(View.GONE);
				imgReviewIcon.setVisibility(View.GONE);
			}
		}else {
			progressBarLoadingIcon.setVisibility(View.GONE);
			imgReviewIcon.setVisibility(View.GONE);
		}
		return isIcon;
	}
	

	/**
	 * Opens PhotoViewerActivity with the URL in the "image" extra. A failure to start it is only
	 * logged.
	 */
	private void doViewPhotoSmart(String photo_src) {
		try {
		    Intent intent = new Intent(this.getBaseContext(), PhotoViewerActivity.class);
		    intent.putExtra("image", photo_src); 
		    startActivity(intent);
		}catch(Exception ex) {
			Log.i(TAG, "(Exception|doViewPhotoSmart):" + ex.getMessage());
		}
	}

	
	/**
	 * Public with a View parameter so it can serve as a layout click handler. DeleteReviewListener
	 * calls it with null. It reloads the first page, which replaces the list.
	 */
	public void doRefresh(View v) {
		loadReviewOfReview(false); 
	}
	
	/**
	 * Click handler for a like area. The view's tag must be the TagLikeCampaignReview set in
	 * addHeaderAndFooter or getView; anything else is caught and logged.
	 */
	public void doLike(View v) {	
		try {
			TagLikeCampaignReview tagLike = (TagLikeCampaignReview)v.getTag();
			doLike(tagLike);
		}catch(Exception ex) {
			Log.i(TAG, "(Exception|doLike):" + ex.getMessage());
		}
		
	}
    /**
     * Posts the action 100 ms later on gTvPageHeader. At that point it reads IsLiked to decide
     * between like and unlike. ProcessActionLikeListener calls this again to retry a failed like,
     * and since IsLiked is unchanged after a failure, the retry repeats the same action.
     */
    public void doLike(final TagLikeCampaignReview tagLike) {	   		
    	gTvPageHeader.postDelayed(new Runnable() {
			public void run() {
				if(tagLike.campaignReview.IsLiked == false) {
	    			actionLike(true, tagLike);
	    		}else {
		    		actionLike(false, tagLike);
		    	}
			}
		}, 100);
    }
    
    /**
     * Disables the like area and shows the spinner until ProcessActionLikeListener handles the
     * reply. The icon is swapped right away but stays hidden behind the spinner. An unlike is sent
     * as a POST with method=delete in the query.
     */
    private void actionLike(boolean isLike, final TagLikeCampaignReview tagLike) {
		tagLike.layoutLike.setEnabled(false);
		tagLike.pbImgLike.setVisibility(View.VISIBLE);
		tagLike.imgLike.setVisibility(View.INVISIBLE);
    	if(isLike) {
			BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext()); 
    	}else {
			BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_like , getApplicationContext());
    	}
		
		//doLike
		if(isLike) {
			String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + tagLike.campaignReview.BuzzKey + "/like?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());	
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(true, tagLike));
		}else {
			String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + tagLike.campaignReview.BuzzKey + "/like?method=delete&token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());	
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(false, tagLike));	
		}
	}

    
    /**
     * Reads cached comment JSON stored under "ReviewOfReview_" plus the review's BuzzKey and adds
     * every entry that parses. A bad entry is skipped and logged. The first-page load runs whether
     * or not a cache existed, and its response replaces the list.
     */
    private void setLayoutByCatch() {
    	
		String catch_MarketReview = LocalFileHelper.readCatchFromSD("ReviewOfReview_" + paramMarketReview.BuzzKey, getApplicationContext());
    	if(!catch_MarketReview.equals("")) {
			try{
		    	JSONArray jsonArray = new JSONArray(catch_MarketReview);
	        	for (int i = 0; i < jsonArray.length(); i++) {
					try {
		          		JSONObject json_market_review = jsonArray.getJSONObject(i);
		          		gMarketReviews.add(new CampaignReview(json_market_review));     
		    		} catch (JSONException e) {
		    			Log.i(TAG, "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + e.getMessage());
		    		}
		    	}
			}catch(Exception ex) {
				Log.i(TAG, "(initialLayoutByCatch|step1):" + ex.getMessage());
			}
        	loadReviewOfReview(false);
    	}else {
    		loadReviewOfReview(false);  
    	}
    }
    
    /**
     * A load-more inserts into the same list the adapter already holds, so a notify is enough. A
     * full load has replaced gMarketReviews, so the empty-state header is adjusted and a new
     * adapter is bound to the current list.
     */
    private void setLayoutByReview(boolean pLoadMore) {
    	try {

	    	if(pLoadMore) {
	    		gAdapter.notifyDataSetChanged();
	    	}else {
			    	if (gListMarketReview != null) {
			    	    // Before any adapter is set, ListView.getCount is 0, so the first call
			    	    // takes the else branch. There it hides the empty-state root if comments
			    	    // exist, or attaches the empty-state header if none do. On later calls the
			    	    // count includes header rows, so this branch removes the empty-state
			    	    // header.
			    	    if (gListMarketReview.getCount() > 0) {
			    	    	try {
				    	    	if (header_no_review_ListView != null) gListMarketReview.removeHeaderView(header_no_review_ListView);
			    	    	}catch(Exception ex) {
			    	    		// If detaching the header fails, the header's root is hidden
			    	    		// instead so it takes no visible space.
			    	    		if (header_no_review_ListView != null) header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);   
			    	    	}
			    	    } else {
			    	    	if(gMarketReviews.size() > 0) {
			    	    		header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
			    	    	}else {
					    	    try {
					    	    	if (header_no_review_ListView != null) gListMarketReview.addHeaderView(header_no_review_ListView);
					    	    }catch(Exception ex) {
					    	    	if (header_no_review_ListView != null) header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE); 
					    	    }
			    	    	}
			    	    }
			    	}
		    	 
		    	if(getApplicationContext() != null) {
			        // Both branches do the same thing. A fresh adapter is needed because a full
			        // load replaces gMarketReviews, and an old adapter would keep showing the
			        // previous list. The list is hidden while the adapter is swapped and then
			        // shown again.
			        if (gAdapter == null) {
			        	gAdapter = new MarketReviewOfReviewAdapter(gMarketReviews);
			        	if(gMarketReviews != null && gMarketReviews.size() > 0) {
	    		        	gListMarketReview.setVisibility(View.GONE);
		    		        gListMarketReview.setAdapter(gAdapter); 
			    			gListMarketReview.setVisibility(View.VISIBLE);
			        	}else {
    		        	gListMarketReview.setVisibility(View.GONE);
	    		        gListMarketReview.setAdapter(gAdapter); 
		    			gListMarketReview.setVisibility(View.VISIBLE);
			        	}
			        } else {
		        		gAdapter = new MarketReviewOfReviewAdapter(gMarketReviews);
		        		if(gMarketReviews != null && gMarketReviews.size() > 0) {
    		        		gListMarketReview.setVisibility(View.GONE);
		    		        gListMarketReview.setAdapter(gAdapter);
			    			gListMarketReview.setVisibility(View.VISIBLE);
			        	}else {
    		        		gListMarketReview.setVisibility(View.GONE); 
	    		        	gListMarketReview.setAdapter(gAdapter);
		    				gListMarketReview.setVisibility(View.VISIBLE);
			        	}
			        }
		    	}
		    	// On API 10 and below there is one more pass that counts only real comment rows
		    	// (count minus headers). It removes the empty-state header when comments exist and
		    	// attaches it otherwise. If attaching or detaching fails, it falls back to
		    	// toggling the header's visibility.
		    	if (gListMarketReview != null && (Build.VERSION.SDK_INT <= 10)) {
			    	if(gListMarketReview.getCount()-(gListMarketReview).getHeaderViewsCount() > 0) {
			    		if((gListMarketReview).getHeaderViewsCount() > 0) {
			    	    	try {
				    	    	if (header_no_review_ListView != null) gListMarketReview.removeHeaderView(header_no_review_ListView);
			    	    	}catch(Exception ex) { 
			    	    		if (header_no_review_ListView != null) header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE); 
			    	    	}
			    		}
			    	}else {
		    	    	try {
			    	    	if (header_no_review_ListView != null) gListMarketReview.addHeaderView(header_no_review_ListView);
		    	    	}catch(Exception ex) {
		    	    		if (header_no_review_ListView != null) header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE); 
		    	    	}
			    	}
		    	}  
	    	}
	    	// Removes the wall footer after every update. If removal fails, the footer's root is
	    	// hidden instead.
	    	try {
	    		gListMarketReview.removeFooterView(footerListView);  
	    	}catch(Exception ex) {
	    		footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE); 
	    	}
    	}catch(Exception ex) {
			Log.i("buzzebees.MarketReview", "Error While Load Market Review...:" + ex.getMessage());
    	}
    }

	/**
	 * Items are added only after a row tap has set gCurrentReview. The like-list item is left out
	 * for one particular parent package. Delete is offered only when the comment's UserId equals
	 * the logged-in user's id. Cancel is always added last.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
		
		if(gCurrentReview != null) {
	
			menu.setHeaderTitle(getString(R.string.menu_popup_header));

	    	if(!LibConst.PACKAGE_PARENT.equals("com.ptt.BlueCard")) {
	        	menu.add(menu.FIRST, MENU_SHOW_LIKE,  MENU_SHOW_LIKE, getString(R.string.menu_popup_like));
	    	}


	        String UserId = LibUserLogin.GetUserId(getApplicationContext());
	    	if(gCurrentReview.UserId.equals(UserId)) {
	        	menu.add(menu.FIRST, MENU_REVIEW_DELETE,  MENU_REVIEW_DELETE, getString(R.string.menu_popup_delete));
	    	}

	    	//cancel...
        	menu.add(menu.FIRST, MENU_CANCEL,  MENU_CANCEL, getString(R.string.menu_popup_cancel));
		}
    	
	}
	/**
	 * Matches the chosen item by its title string. Delete asks for confirmation and then sends an
	 * HTTP DELETE while a progress dialog shows; DeleteReviewListener dismisses the dialog. The
	 * like item opens MarketReviewLikeListActivity for that comment. Cancel falls through, and
	 * every item returns true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		String name = item.getTitle().toString();

		if (name.equals(getString(R.string.menu_popup_delete))) {
			
			if(gCurrentReview != null) { 

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.menu_popup_delete_confirm));

				String message = gCurrentReview.Message + "\r\n";
				builder.setMessage(message)
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface p_dialog, int id) {
				        	   p_dialog.cancel();
				        	   
				        		String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + gCurrentReview.BuzzKey + "?token=" +
				        			LibUserLogin.GetTokenBuzzeBees(MarketReviewOfReviewActivity.this.getApplicationContext());

				        		Log.i(TAG, "DeleteReview url=" + url);
				        		
				        		gDialog = ProgressDialog.show(MarketReviewOfReviewActivity.this, "", getString(R.string.please_wait), true, true);
				        		
				            	AsyncHttpClient client = new AsyncHttpClient();
				            	client.delete(MarketReviewOfReviewActivity.this.getApplicationContext(), url, null, new DeleteReviewListener());
				    	    	
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface p_dialog, int id) {
				        	   p_dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}		
		}else if(name.equals(getString(R.string.menu_popup_like))) {

			if(gCurrentReview != null) {
				Intent intent = new Intent(getApplicationContext(), MarketReviewLikeListActivity.class);
		    	intent.putExtra("MarketReview", gCurrentReview);
		    	startActivity(intent);
			}
	    }
		
		return true;
	}
	
	/**
	 * Fetches a single review as JSON. GetReviewByBuzzKeyListener builds the layout from the
	 * response.
	 */
	private void loadReviewByBuzzKey(String pBuzzKey) {
    	String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + pBuzzKey + "?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json";
		LogUtil.LogI(TAG, "loadMarketReview --> " + url);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetReviewByBuzzKeyListener());
	}
	
	/**
	 * Returns at once while another load is running. Otherwise it sets the flag, shows the
	 * spinners, and builds the URL. A first-page or fallback load asks for $top=2. A load-more
	 * with comments present sends element 0's RowKey as lastRowKey; for example, a list starting
	 * with RowKey r1 adds &lastRowKey=r1.
	 */
	private void loadReviewOfReview(boolean pLoadMore) {
		if(gLoading) {
			Log.i(TAG, "loadMarketReview --> can not load, because the current loading is not finish...");
			return;
		}else {
			gLoading = true;
		}
		
		// The spinner updates go through runOnUiThread, so this method can be started from any
		// thread, such as a response handler.
		runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 if(gIvLoadingPrevious != null) gIvLoadingPrevious.setVisibility(View.INVISIBLE);
		    	 gPbLoadingReview.setVisibility(View.VISIBLE); 
		    	 
		    	 if(gPbLoadingPrevious != null) gPbLoadingPrevious.setVisibility(View.VISIBLE);
		    	 if(gTvPreviousReview != null) gTvPreviousReview.setText(" " + getString(R.string.market_review_of_review_loading) + " ");

		     }
		});
		String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + paramMarketReview.BuzzKey + "/comments?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json";
    	//Determine If is New Or Old...
    	if(pLoadMore) {
        	if(gMarketReviews.size() > 0) {
        		url += "&lastRowKey=" + gMarketReviews.get(0).RowKey;
        	}else {
        		url += "&$top=2";
        	}
    	}else {
    		url += "&$top=2";
    	}
		LogUtil.LogI(TAG, "loadMarketReviewOfReview --> " + url);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetReviewOfReviewRequestListener(pLoadMore));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * The tag holds the row position set in getView. The flag is set on the stored item; getView
	 * renders from a clone of it, so the next redraw carries the flag and shows the full text.
	 */
	public void doSeeMore(View v) {
		try {
	    	int position = (Integer)v.getTag();
	    	gMarketReviews.get(position).is_text_show_all = true;
	    	gAdapter.notifyDataSetChanged();
		}catch(Exception ex) {
			Log.i(TAG, "(Exception|doSeeMore):" + ex.getMessage());
		}
	}	

	public void doReviewOfReview(View v) {
	}	
	
	/**
	 * Posts to gHandler, which was created in onCreate on the main thread. That lets HTTP
	 * callbacks call this method from any thread.
	 */
	public void showToast(String msg) {
		gHandler.post(new Runnable() {
	        public void run() {
	           Toast toast = Toast.makeText(MarketReviewOfReviewActivity.this, msg, Toast.LENGTH_LONG);
	           toast.show();
	        }
	    });
	}
	  
	/**
	 * Receives post events while the screen is resumed. Only the review-posted and post-failed
	 * callbacks act on the screen.
	 */
	private class FBPostListener implements PostEvents.PostListener {

	    @Override
	    public void onPostBegin() {
	    	gHandler.post(new Runnable() {
		        public void run() {
		        }
		    });
	    }

	    @Override
	    public void onPostReviewSucceed(final JSONObject jsonRoot, final int points, final ArrayList<BadgeAlert> badgeAlerts) {
	    	gHandler.post(new Runnable() {
		        public void run() {
		    		// A newly posted review is added at the front, and only after the adapter
		    		// exists. On Honeycomb and later the empty-state header is detached; on older
		    		// versions it is hidden. When the list was empty, a new adapter is bound so
		    		// the row appears.
		    		if(jsonRoot != null && !jsonRoot.equals("")) {

		        		if(gMarketReviews != null && gAdapter != null) {
		    		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	
	
			        	    	try {
							    	if (header_no_review_ListView != null) gListMarketReview.removeHeaderView(header_no_review_ListView);
		    		        	}catch(Exception e) {	
		    		        		Log.i(TAG, "setLayoutByReview|Exception := " + e.toString());	 
		    		        	}
		    		        }else {
		    		        	try {
			    		        	header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
		    		        	}catch(Exception e) {	
		    		        		Log.i(TAG, "setLayoutByReview|Exception := " + e.toString());	 
		    		        	}
		    		        }

			        		if(gMarketReviews.size() > 0) { 
						        	gMarketReviews.add(0, new CampaignReview(jsonRoot));
						        	gAdapter.notifyDataSetChanged();
			        		}else {
						        	gMarketReviews.add(0, new CampaignReview(jsonRoot));
						        	gAdapter = new MarketReviewOfReviewAdapter(gMarketReviews);
						        	gListMarketReview.setAdapter(gAdapter); 
			        		}
		        		}
		    		}
		        }
		    });
	    }
	    @Override
	    public void onPostSucceed(final String id, final int points, final ArrayList<BadgeAlert> badgeAlerts) {
	    	gHandler.post(new Runnable() {
		        public void run() {
		        }
		    });
	    }
	    @Override
	    public void onPostFail(final String error, final PostData postData) {
	    	gHandler.post(new Runnable() {
		        public void run() {
		            showToast("POST ERROR " + error);
		        }
		    });
	    }
	    @Override
	    public void onRefreshPoints() {
	    }
	}
	
	/**
	 * Binds comment rows. getItem returns the position rather than the comment. Click handlers and
	 * like tags point back to the stored items in data.
	 */
	class MarketReviewOfReviewAdapter extends BaseAdapter {

		class ViewHolderMarketReviewRow {
			 public RelativeLayout layoutBackWhite;
	         public ImageView imgProfile;
	         public TextView tvDisplayName;
	         public RelativeLayout layoutPhoto;
	         public ProgressBar pbLoadingPhotoSmart;
	         public ImageView imgPhotoSmart;
	         public RatingBar ratingBarPhoto;
	         public TextView tvLocationNamePhoto;
	         public ImageView imgCreateTimePhoto;
	         public TextView tvCreateTimePhoto;
	         public RatingBar ratingBarStatus;
	         public RelativeLayout layoutCreateTime;
	         public ImageView imgCreateTime;
	         public TextView tvCreateTime;
	         public RelativeLayout layoutStatus;
	         public TextView tvStatus;
	         public RelativeLayoutButton layoutSeeMore;
	         public TextView tvSeeMore;
	         public RelativeLayout layoutLike;
	         public ProgressBar pbImgLike;
	         public ImageView imgLike;
	         public TextView tvLike;
	         public ProgressBar progressBarLoadingIcon;
	         public ImageView imgCommentIcon;
	         public RelativeLayout layoutCommentCount;
	         public TextView tvCommentCount;
		}

		private ArrayList<CampaignReview> data;

		public MarketReviewOfReviewAdapter(ArrayList<CampaignReview> d) {
			data = d;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			CampaignReview review = null;
	 		try {
	 			 // Renders from a clone, so the display fields computed below (text_show_all,
	 			 // text_show_trim) change the copy, not the stored item. If cloning fails, review
	 			 // stays null.
	 			 review = (CampaignReview)data.get(position).clone(); 
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
			
			 View view = convertView;
			 ViewHolderMarketReviewRow holder;
	     	   
	         // A recycled view is reused only if it carries a holder. Otherwise a new row is
	         // inflated and its subviews are looked up once and stored in the tag.
	         if ( (convertView == null) || (view.getTag() == null) ) {
	             LayoutInflater inflater = getLayoutInflater(); 
	             view = inflater.inflate(R.layout.bz_market_review_of_review_row, parent, false); 
	
		         holder = new ViewHolderMarketReviewRow();
		         holder.layoutBackWhite = (RelativeLayout)view.findViewById(R.id.layoutBackWhite);
		         holder.imgProfile = (ImageView)view.findViewById(R.id.imgProfile);
		         holder.tvDisplayName = (TextView)view.findViewById(R.id.tvDisplayName);
		         holder.layoutPhoto = (RelativeLayout)view.findViewById(R.id.layoutPhoto);
		         holder.pbLoadingPhotoSmart = (ProgressBar)view.findViewById(R.id.pbLoadingPhotoSmart);
		         holder.imgPhotoSmart = (ImageView)view.findViewById(R.id.imgPhotoSmart);
		         holder.ratingBarPhoto = (RatingBar)view.findViewById(R.id.ratingBarPhoto);
		         holder.tvLocationNamePhoto = (TextView)view.findViewById(R.id.tvLocationNamePhoto);
		         holder.imgCreateTimePhoto = (ImageView)view.findViewById(R.id.imgCreateTimePhoto);
		         holder.tvCreateTimePhoto = (TextView)view.findViewById(R.id.tvCreateTimePhoto);
		         holder.ratingBarStatus = (RatingBar)view.findViewById(R.id.ratingBarStatus);
		         holder.layoutCreateTime = (RelativeLayout)view.findViewById(R.id.layoutCreateTime);
		         holder.imgCreateTime = (ImageView)view.findViewById(R.id.imgCreateTime);
		         holder.tvCreateTime = (TextView)view.findViewById(R.id.tvCreateTime);
		         holder.layoutStatus = (RelativeLayout)view.findViewById(R.id.layoutStatus);
		         holder.tvStatus = (TextView)view.findViewById(R.id.tvStatus);
		         holder.layoutSeeMore = (RelativeLayoutButton)view.findViewById(R.id.layoutSeeMore); 
		         holder.tvSeeMore = (TextView)view.findViewById(R.id.tvSeeMore);
		         holder.layoutLike = (RelativeLayout)view.findViewById(R.id.layoutLike); 
		         holder.pbImgLike = (ProgressBar)view.findViewById(R.id.pbImgLike);
		         BBUtil.setProgressBarColor(holder.pbImgLike, "#cccccc");
		         holder.imgLike = (ImageView)view.findViewById(R.id.imgLike);
		         holder.tvLike = (TextView)view.findViewById(R.id.tvLike);
		         holder.progressBarLoadingIcon = (ProgressBar)view.findViewById(R.id.progressBarLoadingIcon);
		         BBUtil.setProgressBarColor(holder.progressBarLoadingIcon, "#cccccc");
		         holder.imgCommentIcon = (ImageView)view.findViewById(R.id.imgCommentIcon);
		         holder.layoutCommentCount = (RelativeLayout)view.findViewById(R.id.layoutCommentCount);
		         holder.tvCommentCount = (TextView)view.findViewById(R.id.tvCommentCount);
		         
		         view.setTag(holder);     
	         }
	         else {
	             holder = (ViewHolderMarketReviewRow)view.getTag();
	         }

	         boolean isPhotoLayout = false;
	         if(!review.ImageUrl.equals("")) {
	        	 isPhotoLayout = true;
	         }
	         // Comment rows never show a comment count.
	         holder.layoutCommentCount.setVisibility(View.GONE);
	         if(isPhotoLayout) {
	        	 holder.layoutPhoto.setVisibility(View.VISIBLE);
	        	 holder.ratingBarPhoto.setVisibility(View.VISIBLE);
	        	 holder.ratingBarStatus.setVisibility(View.GONE);
	        	 holder.layoutCreateTime.setVisibility(View.VISIBLE);
	         }else {
	        	 holder.layoutPhoto.setVisibility(View.GONE);
	        	 holder.ratingBarPhoto.setVisibility(View.GONE);
	        	 holder.ratingBarStatus.setVisibility(View.VISIBLE);
	        	 holder.layoutCreateTime.setVisibility(View.VISIBLE);
	         }
	         
	         //set Font Default...
	         FontUtil.SetFontDefault(holder.tvDisplayName, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvLocationNamePhoto, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvCreateTimePhoto, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvCreateTime, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvStatus, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvSeeMore, getApplicationContext());
	         FontUtil.SetFontDefault(holder.tvLike, getApplicationContext());
	         
	         //set MarketReview...
	         holder.ratingBarPhoto.setVisibility(View.GONE);
	         holder.ratingBarStatus.setVisibility(View.GONE);

	         if(LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null) {
	         	Glide
		        .with(MarketReviewOfReviewActivity.this.getApplicationContext())
				.load(review.GetProfileImage())
				.placeholder(R.drawable.bz_image_profile_fb_m)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
		        .into(holder.imgProfile);
	         }else {
	         	Glide
				.with(MarketReviewOfReviewActivity.this.getApplicationContext())
				.load(review.GetProfileImage())
				.placeholder(R.drawable.bz_image_profile_fb_m)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.imgProfile);
	         }
	         holder.tvDisplayName.setText(review.Name);
	         if(isPhotoLayout) {
	        	 holder.tvLocationNamePhoto.setText(review.PlaceName);

	        	 Glide
				 .with(MarketReviewOfReviewActivity.this.getApplicationContext())
				 .load(review.ImageUrl)
				 .diskCacheStrategy(DiskCacheStrategy.ALL)
				 .into(holder.imgPhotoSmart);

	        	 holder.ratingBarPhoto.setRating(0F);
	        	 if(review.Rating != null && !review.equals("") &&  BBUtil.CTypeFloat(review.Rating) != 0F) {
	        		 holder.ratingBarPhoto.setRating(BBUtil.CTypeFloat(review.Rating));
	        	 }

		         final String strImageUrl = review.ImageUrl;  
		         holder.imgPhotoSmart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doViewPhotoSmart(strImageUrl);
					}
				});
	         }else {
	        	 holder.imgPhotoSmart.setImageDrawable(null);
	        	 holder.ratingBarStatus.setRating(0F); 
	        	 if(review.Rating != null && !review.equals("") &&  BBUtil.CTypeFloat(review.Rating) != 0F) {
	        		 holder.ratingBarStatus.setRating(BBUtil.CTypeFloat(review.Rating));
	         	 }
	         }
	         
	         if(isPhotoLayout) {
	        	 holder.tvCreateTime.setText(BBUtil.CDateToTime(review.CreatedTime, getApplicationContext()));
	         }else {
	        	 holder.tvCreateTime.setText(BBUtil.CDateToTime(review.CreatedTime, getApplicationContext()));
	         }

	    	 if(!review.Message.equals("")) {
	    		review.text_show_all = review.Message;
	    		// Messages longer than 100 characters are cut to the first 100 plus "..." and show
	    		// "See more" unless doSeeMore already set the flag. For example, a 130-character
	    		// message shows 100 characters, and tapping "See more" shows all 130. Messages of
	    		// 100 characters or fewer are always shown whole.
	    		if(review.Message.length() > 100) { 
	    			review.text_show_trim = review.Message.substring(0, 100) + "...";
	    		}else {
	    			review.text_show_trim = review.Message;
	        		review.is_text_show_all = true;
	    		}
	    		
	    		if(review.is_text_show_all) {
	        		holder.tvStatus.setText(review.text_show_all);
	        		holder.layoutSeeMore.setVisibility(View.INVISIBLE);
	    		}else {
	        		holder.tvStatus.setText(review.text_show_trim);
	        		holder.layoutSeeMore.setVisibility(View.VISIBLE);
	    		}

	    		holder.tvStatus.setVisibility(View.VISIBLE);
	    	}else {
	    		review.text_show_all = "";
	    		review.text_show_trim = "";
	    		holder.tvStatus.setText("");
	    		holder.tvStatus.setVisibility(View.GONE);
	    		holder.layoutSeeMore.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	// The row position stored here is how doSeeMore finds the item to expand.
	    	holder.layoutSeeMore.setTag(Integer.valueOf(position));
	    	
        	holder.tvCommentCount.setText(BBUtil.formatK(review.CommentCount));
        	holder.tvLike.setText(BBUtil.formatK(review.Likes));
        	
        	if(review.IsLiked == false) {
                holder.layoutLike.setEnabled(true);
                BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_like, getApplicationContext());
            }else {
                holder.layoutLike.setEnabled(true);
                BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
            }
        	
        	setMessageIcon(review.Sticker, holder.progressBarLoadingIcon, holder.imgCommentIcon); 

			// A tap on the row records the stored item (not the clone) and opens the context menu.
			// The view is registered only around openContextMenu, so a long press on the row does
			// not open the menu.
			holder.layoutBackWhite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(gAdapter != null) {
		        		gCurrentReview = data.get(position);
						registerForContextMenu(v);
						openContextMenu(v);
						unregisterForContextMenu(v);
					}
				}
			});

	    	final TagLikeCampaignReview tagLike = new TagLikeCampaignReview();
	    	// Points at the stored item rather than the clone, so a like's count and state stay
	    	// correct when the row is redrawn.
	    	tagLike.campaignReview = data.get(position);
	    	tagLike.layoutLike = holder.layoutLike; 
	    	tagLike.pbImgLike = holder.pbImgLike;
	    	tagLike.imgLike = holder.imgLike;
	    	tagLike.tvLike = holder.tvLike;
	    	holder.layoutLike.setTag(tagLike);
	         return view;
		}
		
		/**
		 * A recycled row may have had its icon hidden by an earlier row without a sticker. That is
		 * why this copy sets the image VISIBLE again on a match.
		 */
		public boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgReviewIcon) {
			boolean isIcon = false;

			Sticker sticker = (Sticker)StickerUtil.STICKERS_MAPPING(getApplicationContext()).get(message); 
			
			if(sticker != null) {
				if(message.equals(sticker.Text)) { 
					isIcon = true;
				    Glide
				    .with(getApplicationContext())
				    .load(sticker.PictureUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
				    .into(imgReviewIcon);	
					imgReviewIcon.setVisibility(View.VISIBLE);
				}else {
					progressBarLoadingIcon.setVisibility(View.GONE);
					imgReviewIcon.setVisibility(View.GONE);
				}
			}else {
				progressBarLoadingIcon.setVisibility(View.GONE);
				imgReviewIcon.setVisibility(View.GONE);
			}
			return isIcon;
		}

		private void doViewPhotoSmart(String photo_src) {
			try {
			    Intent intent = new Intent(MarketReviewOfReviewActivity.this.getBaseContext(), PhotoViewerActivity.class);
			    intent.putExtra("image", photo_src); 
			    MarketReviewOfReviewActivity.this.startActivity(intent);
			}catch(Exception ex) {
				Log.i(TAG, "(Exception|doViewPhotoSmart):" + ex.getMessage());
			}
		}

	}
	
	/**
	 * Handles both the first-page and the load-more response. onFailure forwards here, so any
	 * non-200 code shows "Connection Error!" and still resets the spinners and the loading flag.
	 */
	private class GetReviewOfReviewRequestListener extends AsyncHttpResponseHandler{

		//variable...
		private boolean gLoadMore = false;
		
		public GetReviewOfReviewRequestListener(boolean pLoadMore) {
			gLoadMore = pLoadMore; 
		}
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

    		LogUtil.LogI(TAG, "(GetMarketReviewRequestListener|onComplete)response={" +  response_code + "}:" + response_text);

    		// Returns without touching views once the activity is finishing.
    		if(isFinishing()) return;
    		
		    if(response_code == 200) {
		    	try {
		    		// The array is parsed on the callback thread, but the list is changed only
		    		// inside the runnable on the UI thread, where the adapter reads it.
		    		final JSONArray jsonArray = new JSONArray(response_text);
		        	runOnUiThread(new Runnable() {
						public void run() {
							if(!gLoadMore) {
								gMarketReviews = new ArrayList<CampaignReview>(); 
							}
				        	boolean isFoundStream = false;
				        	for (int i = 0; i < jsonArray.length(); i++) {
								try {
				          		JSONObject json_market_review = jsonArray.getJSONObject(i);

				          		if(!gLoadMore) {
						          		gMarketReviews.add(new CampaignReview(json_market_review));  
				          		}else{ 
						          		// Inserting at index i keeps the page's own order ahead of
						          		// the existing rows. For example, the list [C, D] plus the
						          		// page [A, B] becomes [A, B, C, D].
						          		gMarketReviews.add(i + 0, new CampaignReview(json_market_review));  
				          		}
				          		isFoundStream = true; 
				    			} catch (JSONException e) {
				    				Log.i(TAG, "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + e.getMessage());
				    			}
				        	}

				        	if(isFoundStream) {
				        		gIsHaveMoreData = true;
				    			if(gLoadMore) {
				    				// Shifts the saved first-visible position by the number of
				    				// rows inserted above it, so the same comments stay in view.
				    				// For example, position 3 plus two inserted rows becomes 5.
				    				mListPosition = mListPosition + jsonArray.length();
				    			}
					        	Log.i(TAG, "gIsHaveMoreData = true;");
				        	}else {
				        		gIsHaveMoreData = false;
					        	Log.i(TAG, "gIsHaveMoreData = false;");
				        	}
				        	
				        	setLayoutByReview(gLoadMore);							
						}
					});
		    	} catch (JSONException e) {
		    		Log.i(TAG, "(JSONException|GetMarketReviewRequestListener|onComplete): " + e.getMessage());
		    	}
			}else {
				showToast("Connection Error!");
			}
		    // Runs after the data runnable above, whether runOnUiThread runs it inline or queues
		    // it. It restores the "previous" row's text and hides it once a page comes back empty.
		    runOnUiThread(new Runnable() {
		        @Override public void run() {
		        	if(gIvLoadingPrevious != null) gIvLoadingPrevious.setVisibility(View.VISIBLE);
		        	gPbLoadingReview.setVisibility(View.GONE);

		        	if(gPbLoadingPrevious != null) gPbLoadingPrevious.setVisibility(View.GONE);
		        	if(gTvPreviousReview != null) gTvPreviousReview.setText(" " + getString(R.string.market_review_of_review_previous) + " ");

		        	if(gLayoutRootPrevious != null) {
		        		if(gIsHaveMoreData) {
		        			gLayoutRootPrevious.setVisibility(View.VISIBLE);
		        		}else {
		        			gLayoutRootPrevious.setVisibility(View.GONE);
		        		}
		        	}
		        	
		        	// After a load-more, the saved list state and then the shifted position are
		        	// applied.
		        	if(gLoadMore) {
		        		if (mListState != null) gListMarketReview.onRestoreInstanceState(mListState);  
		        		gListMarketReview.setSelectionFromTop(mListPosition, mItemPosition);  
		        	}
		        }
		    });
		    
			// Cleared on every path that gets past the finishing check, including parse errors and
			// non-200 codes, so later loads can start.
			gLoading = false;
        }
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
        	onSuccess(response_code, headers, responseBody);
        }
	}
	
	/**
	 * Builds paramMarketReview from the response, then on the UI thread builds the layout and
	 * loads the first page. This path does not read the comment cache. On any error only a toast
	 * appears and no layout is built.
	 */
	private class GetReviewByBuzzKeyListener extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

    		Log.i(TAG, "(GetReviewByBuzzKeyListener|onComplete)response={" +  response_code + "}:" + response_text);

    		if(isFinishing()) return;
    		
		    if(response_code == 200) {
		    	try {
		    		JSONObject jsonRoot = new JSONObject(response_text);
		    		paramMarketReview = new CampaignReview(jsonRoot);
		        	
		        	runOnUiThread(new Runnable() {
						public void run() {
				    		//init layout...
				    		initialLayout();
				    		
		        			loadReviewOfReview(false);
						}
					});

				} catch (JSONException e) {
		    		Log.i(TAG, "(JSONException|GetReviewByBuzzKeyListener|onComplete): " + e.getMessage());
		    	}
			}else {
				showToast("Error while load review!");
			}
        }
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
        	onSuccess(response_code, headers, responseBody);
        }
	}
	
	/**
	 * On 200 it reloads the first page so the deleted comment disappears. The progress dialog is
	 * dismissed on every outcome once past the finishing check.
	 */
	private class DeleteReviewListener extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

    		LogUtil.LogI(TAG, "(DeleteReviewListener|onComplete)response={" +  response_code + "}:" + response_text);

    		if(isFinishing()) return;
    		
		    if(response_code == 200) {
		    	runOnUiThread(new Runnable() {
					public void run() {
        		        doRefresh(null);
					}
				});
			}else {
				showToast("Error while delete!");
			}
		    runOnUiThread(new Runnable() {
		        @Override public void run() {
	        		gDialog.dismiss();
		        }
		    });
        }
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
        	onSuccess(response_code, headers, responseBody);
        }
	}

	/**
	 * Finishes one like or unlike action. On success it updates the tagged review and views. On
	 * failure it restores the icon and, for a like, retries or shows a toast.
	 */
	public class ProcessActionLikeListener extends AsyncHttpResponseHandler {

	    private boolean gIsLike;
	    private TagLikeCampaignReview gTagLike;

	    public ProcessActionLikeListener(boolean isLike, TagLikeCampaignReview tagLike) {
	    	gIsLike = isLike;
	    	gTagLike = tagLike;
	    }
	
	    @Override
	    public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
	        String response_text = StringUtil.NewString(responseBody);
	
			LogUtil.LogI("buzzebees.MarketReview", "(ProcessActionLikeListener|onComplete)response={" +  response_code + "}:" + response_text);
			
			if(isFinishing()) return;
			
		    runOnUiThread(new Runnable() {
		        @Override public void run() {

				    if(response_code == 200) {
				    	// A body of exactly "true" means plain success. Any other body on 200 is
				    	// parsed for an optional nested object whose points trigger a points
				    	// animation and whose badges trigger one badge animation each. A missing
				    	// part is skipped.
				    	if(response_text.equals("true") == false) {
				    		try {
				    			JSONObject object = new JSONObject(response_text);
				    	        JSONObject json_buzzebees = null;
				    	        try{
				    	        	json_buzzebees = object.getJSONObject("buzzebees");		    	        	
				    	        }catch(Exception ex) {
				    	        	// no points or badges in the response
				    	        }

				    	        if(json_buzzebees != null) {
					    	        int points;
					    	        try{
					    	        	points = JsonUtil.getInt(json_buzzebees, "points");
						    	        if(points > 0) {
						    	        	String strFrom = "Like";
						    	        	AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewOfReviewActivity.this);
						    	        }
					    	        }catch(Exception ex) {
					    	        	//nothing
					    	        }
					    	        
					    	        try{
										JSONArray json_badges = json_buzzebees.getJSONArray("badges");
						    	        BadgeAlert objBadgeAlert;
										for (int i = 0; i < json_badges.length(); i++) {
											objBadgeAlert = new BadgeAlert(json_badges.getJSONObject(i));
											AnimationBadge.showToastBadge(objBadgeAlert, gHandler, MarketReviewOfReviewActivity.this);
										}
					    	        }catch(Exception ex) {
					    	        	//nothing
					    	        }
				    	        }

							} catch (JSONException e) {
								LogUtil.LogI("buzzebees.wall4", "(JSONException|ProcessActionLikeListener|onComplete):" + e.getMessage());
							}
				    	}

				    	// Changes the count locally instead of reloading. For example, Likes 9
				    	// becomes 10 with IsLiked set to true; an unlike from 10 gives 9. The
				    	// header shares paramMarketReview through its tag, so it updates the same
				    	// way.
				    	if(gIsLike) {
				    		gTagLike.campaignReview.Likes++; 
				    		gTagLike.campaignReview.IsLiked = true; 
							BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
				    	}else {
				    		gTagLike.campaignReview.Likes--; 
				    		gTagLike.campaignReview.IsLiked = false;
							BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_like, getApplicationContext());
				    	}
						gTagLike.tvLike.setText(BBUtil.formatK(gTagLike.campaignReview.Likes));
						gTagLike.layoutLike.setEnabled(true);
						gTagLike.pbImgLike.setVisibility(View.GONE);
						gTagLike.imgLike.setVisibility(View.VISIBLE);
				    }else {
				    	if(gIsLike) {
							BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_like, getApplicationContext());
			            	
			            	// A like failure that mentions OAuthException shows a permission toast
			            	// without retrying. Any other like failure retries through doLike
			            	// while retry_count is 3 or less. Starting from 0, that allows four
			            	// retries, and the fifth failure shows the error toast.
			            	if(response_text.indexOf("OAuthException") > 0) {
			            		showToast("You don't have permission to like this post!");	
			            	}else {
			        			if(gTagLike.retry_count > 3) {
			        				showToast("Review Like Error!");
			        			}else {
			        				gTagLike.retry_count++;
			        				doLike(gTagLike);
			        			}
			            	}
				    	}else {
							 // An unlike failure puts the liked icon back and shows a toast,
							 // without retrying.
							 BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
					            showToast("Facebook UnLike Error!");	
				    	}	

						gTagLike.layoutLike.setEnabled(true);
						gTagLike.pbImgLike.setVisibility(View.GONE);
						gTagLike.imgLike.setVisibility(View.VISIBLE);
				    }
				}
			});
        }
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
        	onSuccess(response_code, headers, responseBody);
        }
	}
	

	private class PostReviewOfReviewListener extends AsyncHttpResponseHandler{

		private String gStrText = "";
		
		public PostReviewOfReviewListener(String pStrText) {
			gStrText = pStrText;
		}
		
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

    		Log.i(TAG, "(PostReviewOfReviewListener|onComplete)response={" +  response_code + "}:" + response_text);

    		if(isFinishing()) return;

		    // On 200 the new comment is appended at the end, the empty-state header is hidden, and
		    // the header's comment count goes up by one. gIsChanged marks that the caller should
		    // get the updated review back.
		    if(response_code == 200) {
		    	try {
		    		JSONObject jsonRoot = new JSONObject(response_text);
		    		
		    		final CampaignReview marketReview = new CampaignReview(jsonRoot);

		        	runOnUiThread(new Runnable() {
						public void run() {

			        		gMarketReviews.add(marketReview);
			        		if(gAdapter != null) {
			        			gAdapter.notifyDataSetChanged();
			        		}
		        			header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
			        		paramMarketReview.CommentCount++;
		        			gTvCommentCount.setText(BBUtil.formatK(paramMarketReview.CommentCount));
						}
					});
		        	
		        	gIsChanged = true;

				} catch (JSONException e) {
		    		showToast("Error while post!");
		    	}
			}else{
				// Shows the server's error.message when the body has one, and otherwise the
				// post_error string.
				String err_message = "";
				try{
					JSONObject jsonRoot = new JSONObject(response_text);
					JSONObject jsonError = jsonRoot.getJSONObject("error");
					err_message = JsonUtil.getString(jsonError, "message");
				} catch(Exception ex){
					err_message = getString(R.string.post_error);
				}
				showToast(err_message);
			}
			// Runs after any response that passes the finishing check. The box is cleared and
			// enabled again, with the button, even when the post failed.
			runOnUiThread(new Runnable() {
				public void run() {
		        	gTxtPostComment.setText("");
			    	gTxtPostComment.setEnabled(true);
			    	gBtnPostComment.setEnabled(true);
				}
			});	
        }
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) { 
        	onSuccess(response_code, headers, responseBody);
        }
	}
}
