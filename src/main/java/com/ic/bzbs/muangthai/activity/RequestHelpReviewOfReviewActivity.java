/*
 * Shows one review at the top of a list, with its comments below it, a reply box for posting new
 * comments, and an optional header that pages in older comments. The review comes from the
 * intent's "MarketReview" extra or, when that is absent, from a fetch by the "BuzzKey" extra, and
 * the layout is built only once a review is in hand. Comment pages arrive through loopj
 * AsyncHttpClient handlers that update the shared gMarketReviews list, which backs
 * MarketReviewOfReviewAdapter. The gLoading flag lets only one comment request run at a time.
 * Likes flip the local counts first and undo the change when the server rejects it, and a
 * successful post sets gIsChanged so that Back returns the updated review as the result.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.MarketReview;
import com.ic.bzbs.muangthai.bean.TagLikeMarketReview;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.activity.PhotoViewerActivity;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelpReviewOfReviewActivity extends FragmentActivity {
	private String TAG = RequestHelpReviewOfReviewActivity.class.getName();
	private Handler gHandler;
	private TextView gTvPageHeader;
	private ProgressBar gPbLoadingReview;
	private TextView gTvPreviousReview;
	private RelativeLayout gLayoutRootPrevious;
	private ImageView gIvLoadingPrevious;
	private ProgressBar gPbLoadingPrevious;
	private TextView gTxtPostComment;
	private ListView gListMarketReview;
	/**
	 * Holds comments oldest first. A first-page response replaces this object with a new list,
	 * while a load-more response inserts into it in place. Element 0 supplies the paging key for
	 * the next older page.
	 */
	private ArrayList<MarketReview> gMarketReviews;
	private ProgressDialog gDialog;
	private View footerListView;
	private View header_no_review_ListView;
	private boolean gIsLoadFromPost;
	private MarketReviewOfReviewAdapter gAdapter;
	private Typeface gFontDefault;
	/**
	 * Becomes true after a successful post. It is kept across recreation through the saved bundle
	 * and read by onKeyDown to decide whether to return a result.
	 */
	private boolean gIsChanged;
	private Button gBtnPostComment;
	private MarketReview gCurrentReview;
	/**
	 * Set by each comment response and used to show or hide the "previous" header.
	 */
	private boolean gIsHaveMoreData;
	private TextView gTvCommentCount;

	/**
	 * The review shown in the header row. Its CommentCount is incremented locally after each post,
	 * and the object itself is returned to the caller on Back.
	 */
	private MarketReview paramMarketReview;


	/**
	 * Scroll snapshot: the ListView's own state, the first visible adapter position and that row's
	 * top offset in pixels. It is refreshed while scrolling, saved in the bundle, and reapplied in
	 * onResume and after each load-more.
	 */
	private Parcelable mListState;
	private int mListPosition;
	private int mItemPosition;
	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";

	/**
	 * Set in loadReviewOfReview and cleared only in GetReviewOfReviewRequestListener's
	 * non-finishing path. While it is true, further comment requests are dropped.
	 */
	private boolean gLoading;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.market_review_of_review_list);

		overridePendingTransition(R.anim.animation_enter_from_right, R.anim.zoom_out);

		gIsLoadFromPost = false;
		gIsChanged = false;
		gMarketReviews = new ArrayList<MarketReview>();
		gHandler = new Handler();

		// Assigned before initialLayout runs, because addHeaderAndFooter applies this font to the
		// header row's texts.
		gFontDefault = Typeface.createFromAsset(getAssets(),"fonts/Boon-Book.otf");
		mListState = null;
		mListPosition = 0;
		mItemPosition = 0;
		gLoading = false;


		paramMarketReview = (MarketReview)getIntent().getSerializableExtra("MarketReview");

		// With no review object, the header cannot be built yet. GetReviewByBuzzKeyListener calls
		// initialLayout and the first page load once the review arrives, and this path ignores
		// savedInstanceState.
		if(paramMarketReview == null){
			String paramBuzzKey = getIntent().getStringExtra("BuzzKey");
			loadReviewByBuzzKey(paramBuzzKey);			
		}else{
			initialLayout();
			// A fresh start shows cached comments and then fetches new ones. A recreated activity
			// rebuilds the list from the saved bundle and then requests the comments again.
			if(savedInstanceState == null){
				setLayoutByCatch();
			}else{
				restoreInstanceState(savedInstanceState);
			}			
		} 		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When Back is pressed after a successful post, the updated review goes back in the result
		// intent's "review" extra with RESULT_OK, and true is returned so the key counts as
		// handled. Every other case falls through to the default handling.
		boolean isHandle = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(gIsChanged){
				Uri someURI = Uri.parse("content://someURI");
				Intent intent = new Intent(null, someURI);
				intent.putExtra("review", paramMarketReview);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				isHandle = super.onKeyDown(keyCode, event);
			}			
		}else{
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	@Override
	protected void onStart() {
		super.onStart();
	} 

	public void onResume() {
		super.onResume(); 
		try{

			// Reapplies the snapshot in two steps: the ListView's own state first, then the exact
			// position. Exceptions are swallowed, which covers the case where the list does not
			// exist yet because the review is still being fetched by key.
			if (mListState != null)
				gListMarketReview.onRestoreInstanceState(mListState);
			gListMarketReview.setSelectionFromTop(mListPosition, mItemPosition);

		}catch(Exception ex){
		}
	}

	@Override
	protected void onPause() {
		super.onPause();  
		PostEvents.clearPostListener();
		// Exit transition, the reverse of the entry animation set in onCreate.
		overridePendingTransition(R.anim.zoom_in, R.anim.animation_leave_right);
	}

	@Override
	protected void onStop() { 
		super.onStop();
	}

	@Override
	protected void onRestart() { 
		super.onRestart();
	}

	@Override
	public void onDestroy() { 
		super.onDestroy(); 
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Marker that restoreInstanceState checks to confirm the bundle was written here.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
		savedInstanceState.putSerializable("paramMarketReview", paramMarketReview);
		savedInstanceState.putBoolean("gIsChanged", gIsChanged);
		try{

			// Wrapped in try because gListMarketReview is still null if the activity is saved
			// before a by-key fetch completes.
			mListState = gListMarketReview.onSaveInstanceState();
			savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
			mListPosition = gListMarketReview.getFirstVisiblePosition();
			savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
			View v = gListMarketReview.getChildAt(0);
			// Pixel offset of the first visible row, or 0 if the list has no children. For
			// example, position 3 with a top of -40 restores as setSelectionFromTop(3, -40), which
			// puts row 3 partly scrolled off again.
			mItemPosition = (v == null) ? 0 : v.getTop();
			savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);

		}catch(Exception ex){
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * Runs after initialLayout has already built the header from the intent's review. It swaps in
	 * the saved review, installs an empty adapter, starts a fresh first-page request and then
	 * loads the scroll values, which onResume applies.
	 */
	private void restoreInstanceState(Bundle savedInstanceState){
		if(savedInstanceState.containsKey("onSaveInstanceState")) {
			paramMarketReview = (MarketReview)savedInstanceState.getSerializable("paramMarketReview");
			gIsChanged = savedInstanceState.getBoolean("gIsChanged");
			setLayoutByReview(false);
			loadReviewOfReview(false);
			try{
				mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
				mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
				mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);

			}catch(Exception ex){
			}
		}
	}
	/**
	 * Build order matters here. The list and scroll listener must exist before addHeaderAndFooter
	 * adds rows to them. The no-review header and the footer are only inflated at this point, and
	 * setLayoutByReview adds or removes them later.
	 */
	private void initialLayout(){
		gTvPageHeader =(TextView)findViewById(R.id.tvPageHeader);
		gTvPageHeader.setText(getString(R.string.market_review_of_review_header));
		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		gPbLoadingReview =(ProgressBar)findViewById(R.id.pbLoadingReview);
		gListMarketReview = (ListView)findViewById(R.id.listMarketReview);
		gListMarketReview.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The snapshot is taken only when comments are present. Scrolling over the header
				// rows alone therefore leaves a saved or restored position untouched until data
				// arrives.
				if (gMarketReviews.size() > 0){
					mListState = gListMarketReview.onSaveInstanceState();
					mListPosition = gListMarketReview.getFirstVisiblePosition();
					View v = gListMarketReview.getChildAt(0);
					mItemPosition = (v == null) ? 0 : v.getTop();
				}
			}
		});
		addHeaderAndFooter();
		// If the font asset cannot be loaded, the exception is swallowed and the header and back
		// texts keep their default typeface.
		try{
			//TypeFaces//
			Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Boon-Book.otf");
			tvPageHeader.setTypeface(font);
			TextView tvBack = (TextView) findViewById(R.id.tvBack);
			tvBack.setTypeface(font);
		}catch(Exception ex2){}
		header_no_review_ListView = getLayoutInflater().inflate(R.layout.header_no_review, null);
		footerListView = getLayoutInflater().inflate(R.layout.wall_list_footer, null);


	}
	/**
	 * Builds the fixed parts of the screen from paramMarketReview, which must be non-null with
	 * non-null ImageUrl and Message. It adds the review row, reusing the comment-row layout, as
	 * the first header. It adds a "previous" header when older comments exist, and puts a reply
	 * box into the layoutReply container outside the list.
	 */
	private void addHeaderAndFooter(){
		View headerView = getLayoutInflater().inflate(R.layout.market_review_of_review_row, null);
		ImageView imgProfile = (ImageView) headerView.findViewById(R.id.imgProfile);
		TextView tvDisplayName = (TextView) headerView.findViewById(R.id.tvDisplayName);
		ImageView imgPhotoSmart = (ImageView) headerView.findViewById(R.id.imgPhotoSmart);
		TextView tvCreateTime = (TextView) headerView.findViewById(R.id.tvCreateTime);
		TextView tvStatus = (TextView) headerView.findViewById(R.id.tvStatus);
		TextView layoutSeeMore = (TextView) headerView.findViewById(R.id.tvSeeMore);
		LinearLayout layoutLike = (LinearLayout) headerView.findViewById(R.id.contentLike);
		ImageView imgLike = (ImageView) headerView.findViewById(R.id.imgLike);
		TextView tvLike = (TextView) headerView.findViewById(R.id.tvLike);
		ProgressBar progressBarLoadingIcon = (ProgressBar) headerView.findViewById(R.id.progressBarLoadingIcon);
		ImageView imgCommentIcon = (ImageView) headerView.findViewById(R.id.imgCommentIcon);
		gTvCommentCount = (TextView) headerView.findViewById(R.id.tvComment);


		// The like area stays hidden in the header row, although its tag is still prepared below.
		layoutLike.setVisibility(View.GONE);
		tvDisplayName.setTypeface(gFontDefault);
		tvCreateTime.setTypeface(gFontDefault);
		tvStatus.setTypeface(gFontDefault);
		tvLike.setTypeface(gFontDefault);
		gTvCommentCount.setTypeface(gFontDefault);
		boolean isPhotoLayout = false;
		// An empty ImageUrl means the review has no photo, and the photo section is hidden.
		if(!paramMarketReview.ImageUrl.equals("")){
			isPhotoLayout = true;
		}
		if(isPhotoLayout){
			headerView.findViewById(R.id.contentPhotoSmart).setVisibility(View.VISIBLE);;
		}else{
			headerView.findViewById(R.id.contentPhotoSmart).setVisibility(View.GONE);
		}
		if(UserLogin.GetTokenBuzzeBees(getApplicationContext())!=null )
		{
			// The profile picture URL is built from the API base URL and UserId, and Glide keeps
			// every version of it in its disk cache.
			String profile_src = AppSetting.API_URL_BUZZEBEES + "api/profile/" + paramMarketReview.UserId + "/picture?type=large";
			Glide.with(getApplicationContext()).load(profile_src).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);	
		}else{
			String profile_src = AppSetting.API_URL_BUZZEBEES + "api/profile/" + paramMarketReview.UserId + "/picture?type=large";
			Glide.with(getApplicationContext()).load(profile_src).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);				
		}
		tvDisplayName.setText(paramMarketReview.Name);
		if(isPhotoLayout){
			Glide.with(getApplicationContext()).load(paramMarketReview.ImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgPhotoSmart);

			// Copied into a final local so the anonymous click listener can use it.
			final String strImageUrl = paramMarketReview.ImageUrl;
			imgPhotoSmart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doViewPhotoSmart(strImageUrl);
				}
			});
		}else{
			imgPhotoSmart.setImageDrawable(null);
		}
		tvCreateTime.setText(BBUtil.CDateToTime(paramMarketReview.CreatedTime, getApplicationContext()));
		if (!paramMarketReview.Message.equals("")) {

			// Both length branches set is_text_show_all to true. The header therefore always shows
			// the full message and keeps See more invisible.
			paramMarketReview.text_show_all = paramMarketReview.Message;

			if(paramMarketReview.Message.length() > 100){
				paramMarketReview.text_show_trim = paramMarketReview.Message;
				paramMarketReview.is_text_show_all = true;						
			}else{
				paramMarketReview.text_show_trim = paramMarketReview.Message;
				paramMarketReview.is_text_show_all = true;
			}

			if (paramMarketReview.is_text_show_all) {
				tvStatus.setText(paramMarketReview.text_show_all);
				layoutSeeMore.setVisibility(View.INVISIBLE);
			} else {
				tvStatus.setText(paramMarketReview.text_show_trim);
				layoutSeeMore.setVisibility(View.VISIBLE);
			}
			tvStatus.setVisibility(View.VISIBLE);
		} else {
			paramMarketReview.text_show_all = "";
			paramMarketReview.text_show_trim = "";
			tvStatus.setText("");
			tvStatus.setVisibility(View.GONE);
			layoutSeeMore.setVisibility(View.INVISIBLE);
		}

		gTvCommentCount.setText(BBUtil.formatK(paramMarketReview.CommentCount));
		tvLike.setText(BBUtil.formatK(paramMarketReview.Likes));
		if(!paramMarketReview.IsLiked){
			layoutLike.setEnabled(true);
			BBUtil.setImageResource(imgLike, R.drawable.like_b_48, getApplicationContext());
		}else{
			layoutLike.setEnabled(true);
			BBUtil.setImageResource(imgLike, R.drawable.like_48, getApplicationContext());
		}
		setMessageIcon(paramMarketReview.Sticker, progressBarLoadingIcon, imgCommentIcon);
		// Bundles the review with its like views and stores the bundle as the layout's tag.
		// doLike(View) and doLikeAnimation can then recover everything from the clicked view.
		final TagLikeMarketReview tagLike = new TagLikeMarketReview();
		tagLike.marketReview = paramMarketReview;
		tagLike.layoutLike = layoutLike;
		tagLike.imgLike = imgLike;
		tagLike.tvLike = tvLike;
		layoutLike.setTag(tagLike);

		gListMarketReview.addHeaderView(headerView);
		// The first page asks for $top=2. With 2 or fewer comments everything fits in that page,
		// so no "previous" header is needed. With a CommentCount of 5, the header appears and each
		// click loads the next older page.
		if(paramMarketReview.CommentCount > 2){
			View headerViewPrevious = getLayoutInflater().inflate(R.layout.market_review_of_review_previous, null);
			gLayoutRootPrevious = (RelativeLayout)headerViewPrevious.findViewById(R.id.layoutRootPrevious);
			gIvLoadingPrevious = (ImageView)headerViewPrevious.findViewById(R.id.ivLoadingPrevious);
			gPbLoadingPrevious =(ProgressBar)headerViewPrevious.findViewById(R.id.pbLoadingPrevious);
			gTvPreviousReview =(TextView)headerViewPrevious.findViewById(R.id.tvPreviousReview);
			gTvPreviousReview.setTypeface(gFontDefault);
			gTvPreviousReview.setText(" " + getString(R.string.market_review_of_review_previous) + " ");
			gLayoutRootPrevious.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					loadReviewOfReview(true);
				}
			});
			gListMarketReview.addHeaderView(headerViewPrevious);
		}

		// The reply box goes into the activity's layoutReply container rather than the ListView,
		// so it does not scroll with the comments.
		final View footerViewReview = getLayoutInflater().inflate(R.layout.market_review_of_review_post, null);
		gTxtPostComment = (TextView)footerViewReview.findViewById(R.id.txtPostComment);
		gBtnPostComment = (Button)footerViewReview.findViewById(R.id.btnPostComment);
		gTxtPostComment.setTypeface(gFontDefault);
		gBtnPostComment.setTypeface(gFontDefault);		
		gTxtPostComment.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed text, so input made only of spaces still shows the button.
				// The message actually sent is trimmed.
				String txtReview = s.toString();
				if(txtReview.toString().equals("")){				
					gBtnPostComment.setVisibility(View.GONE);
				}else{
					gBtnPostComment.setVisibility(View.VISIBLE);
				}
			}
			});

		gBtnPostComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTheme(android.R.style.Theme_Holo);
				// PostReviewOfReviewListener dismisses this dialog whenever the activity is not
				// finishing.
				gDialog = ProgressDialog.show(RequestHelpReviewOfReviewActivity.this, "", getString(R.string.please_wait), true);

				// Posts to the same comments endpoint that loadReviewOfReview reads from, with the
				// token in the query string and the text as the form field "message".
				String url = AppSetting.API_URL_BUZZEBEES + "api/buzz/" + paramMarketReview.BuzzKey + "/comments?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());

				String text = gTxtPostComment.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("message", text);

				// Both controls stay disabled until the response handler re-enables them, so a
				// second post cannot start while one is in flight.
				gTxtPostComment.setEnabled(false);
				gBtnPostComment.setEnabled(false);

				AsyncHttpClient client = new AsyncHttpClient();
				client.post(getApplicationContext(), url, params, new PostReviewOfReviewListener(text));

				// Hides the soft keyboard after sending.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		((RelativeLayout)this.findViewById(R.id.layoutReply)).addView(footerViewReview);
	}
	/**
	 * Looks up the message text in the sticker mapping. The sticker picture is shown only when an
	 * entry exists and its Text equals the message, and the method returns whether the icon was
	 * shown. In every other case the icon and its progress bar are hidden.
	 */
	public boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgReviewIcon){
		boolean isReviewVisible = false;
		Sticker item = (Sticker) StickerUtil.STICKERS_MAPPING(getApplicationContext()).get(message);
		if(item != null){
			if(message.equals(item.Text)){
				Glide.with(getApplicationContext()).load(item.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgReviewIcon);
				imgReviewIcon.setVisibility(View.VISIBLE);
				isReviewVisible = true;
			}else{
				progressBarLoadingIcon.setVisibility(View.GONE);
				imgReviewIcon.setVisibility(View.GONE);
			}
		}else{
			progressBarLoadingIcon.setVisibility(View.GONE);
			imgReviewIcon.setVisibility(View.GONE);
		}
		return isReviewVisible;
	}
	/**
	 * Opens PhotoViewerActivity with the URL in the "image" extra. If the launch fails, the
	 * exception is logged.
	 */
	private void doViewPhotoSmart(String photo_src){

		try{

			Intent intent = new Intent(getBaseContext(), PhotoViewerActivity.class);
			intent.putExtra("image", photo_src);
			startActivity( intent);

		}catch(Exception ex){
			LogUtil.LogI(TAG, "(Exception|doViewPhotoSmart):" + ex.getMessage());
		}
	}
	/**
	 * Takes a View so it can serve as a click handler. It reloads the first page, which replaces
	 * the whole comment list, and DeleteReviewListener calls it with null.
	 */
	public void doRefresh(View v){
		loadReviewOfReview(false);
	}
	public void doLike(View v){
		try{
			// Expects the view's tag to be the TagLikeMarketReview set in addHeaderAndFooter or
			// getView. A tag of another type fails the cast and is caught here.
			TagLikeMarketReview tagLike = (TagLikeMarketReview)v.getTag();
			doLike(tagLike);
		}catch(Exception ex){
			LogUtil.LogI(TAG, "(Exception|doLike):" + ex.getMessage());
		}
	}
	/**
	 * Waits 100 ms on gTvPageHeader's message queue before deciding. It sends a like when IsLiked
	 * is false at run time and an unlike otherwise. ProcessActionLikeListener also calls this
	 * method for retries.
	 */
	public void doLike(final TagLikeMarketReview tagLike){
		gTvPageHeader.postDelayed(new Runnable() {				
			@Override
			public void run() {

				if(!tagLike.marketReview.IsLiked){
					LogUtil.LogI("OAT", "LIKE");
					actionLike(true, tagLike);
				}else{
					LogUtil.LogI("OAT", "DISLIKE");
					actionLike(false, tagLike);
				}

			}
		}, 100);
	}
	/**
	 * Both directions use POST on the buzz's like endpoint with no body. An unlike is signalled by
	 * the method=delete query parameter rather than an HTTP DELETE.
	 */
	private void actionLike(boolean isLike, TagLikeMarketReview tagLike){
		if(isLike){

			String url = AppSetting.API_URL_BUZZEBEES + "api/buzz/" + tagLike.marketReview.BuzzKey + "/like?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(isLike, tagLike));

		}else{

			String url = AppSetting.API_URL_BUZZEBEES + "api/buzz/" + tagLike.marketReview.BuzzKey + "/like?method=delete&token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(isLike, tagLike));

		}
	}
	/**
	 * For a review that is not yet liked, the first animation (400 ms) runs with the layout
	 * disabled so repeated taps are ignored. When it ends, the local state is toggled, the request
	 * is sent and a 100 ms second step re-enables the layout. A review that is already liked is
	 * toggled and sent at once, with no animation.
	 */
	public void doLikeAnimation(View v){
		final TagLikeMarketReview tagLike = (TagLikeMarketReview)v.getTag();
		if(tagLike.marketReview.IsLiked){

		}else{

		}
		if(!tagLike.marketReview.IsLiked){
			final LinearLayout layoutLike = tagLike.layoutLike;
			Animation likeClickAnimation_1 = AnimationUtils.loadAnimation(this.getApplicationContext(),R.anim.like_review_step_1);
			likeClickAnimation_1.setFillEnabled(true);
			// setFillAfter keeps each animation's final frame on screen instead of snapping back.
			likeClickAnimation_1.setFillAfter(true);
			likeClickAnimation_1.setDuration(400);
			layoutLike.startAnimation(likeClickAnimation_1);

			likeClickAnimation_1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
					layoutLike.setEnabled(false);
				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					processLikeAction(tagLike);
					doLike(tagLike);

					Animation likeClickAnimation_2 = AnimationUtils.loadAnimation(RequestHelpReviewOfReviewActivity.this.getApplicationContext(),R.anim.like_review_step_2);
					likeClickAnimation_2.setFillEnabled(true);
					likeClickAnimation_2.setFillAfter(true);
					likeClickAnimation_2.setDuration(100);
					layoutLike.startAnimation(likeClickAnimation_2);
					likeClickAnimation_2.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation arg0) {
						}

						public void onAnimationRepeat(Animation arg0) {

						}

						public void onAnimationEnd(Animation arg0) {
							layoutLike.setEnabled(true);
						}
					});

				}
			});
		}else{

			processLikeAction(tagLike);
			doLike(tagLike);
		}
	}
	/**
	 * Flips IsLiked and moves Likes by one in the matching direction, then updates the count text
	 * and icon. It is used both for the immediate toggle and to undo it after a rejected request.
	 * runOnUiThread lets HTTP callbacks call it, and on the main thread it runs at once. For
	 * example, a liked review with 0 likes goes to -1, which is clamped back to 0.
	 */
	private void processLikeAction(final TagLikeMarketReview pTagLike){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {

				if(pTagLike.marketReview.IsLiked){
					pTagLike.marketReview.Likes--;
					pTagLike.marketReview.IsLiked = false;
				}else{
					pTagLike.marketReview.Likes++;
					pTagLike.marketReview.IsLiked = true;
				}
				if(pTagLike.marketReview.Likes<0){
					pTagLike.marketReview.Likes=0;
				}
				pTagLike.tvLike.setText(BBUtil.formatK(pTagLike.marketReview.Likes));
				if(pTagLike .marketReview.IsLiked){
					pTagLike.imgLike.setImageResource(R.drawable.like_48);
				}else{
					pTagLike.imgLike.setImageResource(R.drawable.like_b_48);
				}

			}
		});
	}
	/**
	 * Reads the cached JSON array stored under "ReviewOfReview_" plus BuzzKey and appends each
	 * parsable entry to gMarketReviews. Entries that fail to parse are logged and skipped. The
	 * first page is requested whether or not a cache was found.
	 */
	private void setLayoutByCatch(){
		String catch_MarketReview = LocalFileHelper.readCatchFromSD("ReviewOfReview_" + paramMarketReview.BuzzKey, getApplicationContext());
		if(!catch_MarketReview.equals("")){
			try{
				MarketReview marketReview;
				JSONArray jsonArray = new JSONArray(catch_MarketReview);
				for (int i = 0; i < jsonArray.length(); i++) {
					try{
						JSONObject json_market_review = jsonArray.getJSONObject(i);
						marketReview = new MarketReview(json_market_review);
						gMarketReviews.add(marketReview);

					}catch(JSONException ex1){
						LogUtil.LogI(TAG, "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + ex1.getMessage());
					}				
				}
			}catch(Exception ex2){
				LogUtil.LogI(TAG, "(initialLayoutByCatch|step1):"+ ex2.getMessage());
			}
			loadReviewOfReview(false);
		}else{
			loadReviewOfReview(false);
		}
	}
	/**
	 * For load-more, the list was changed in place, so notifying the existing adapter is enough.
	 * Otherwise the no-review header is shown or removed and a new adapter is always built. That
	 * rebuild is required because the response handler replaced gMarketReviews with a new object,
	 * and the old adapter would still hold the previous list.
	 */
	private void setLayoutByReview(boolean pLoadMore){
		try{
			if(pLoadMore){
				gAdapter.notifyDataSetChanged();
			}else{
				/////////////////////////////disabled for loadmore///////////////////////////////
				if(gListMarketReview != null){
					if(gListMarketReview.getCount() > 0){
						try{
							if(header_no_review_ListView != null){
								gListMarketReview.removeHeaderView(header_no_review_ListView);
							}
						}catch(Exception ex){
							if(header_no_review_ListView != null){
								header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
							}
						}					
					}else{
						if(gMarketReviews.size() > 0){
							header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
						}else{
							// Before API 19, ListView throws IllegalStateException when
							// addHeaderView is called after setAdapter. In that case this falls
							// back to making the already inflated view's layoutRoot visible
							// instead.
							try{
								if(header_no_review_ListView != null){
									gListMarketReview.addHeaderView(header_no_review_ListView);
								}						
							}catch(Exception ex){
								if(header_no_review_ListView != null){
									header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
								}
							}
						}				
					}
				}
				if(getApplicationContext() != null){
					if(gAdapter == null){
						gAdapter = new MarketReviewOfReviewAdapter(gMarketReviews);
						if(gMarketReviews != null && gMarketReviews.size() > 0){
							gListMarketReview.setVisibility(View.GONE);
							gListMarketReview.setAdapter(gAdapter);
							gListMarketReview.setVisibility(View.VISIBLE);
						}else{
							gListMarketReview.setVisibility(View.GONE);
							gListMarketReview.setAdapter(gAdapter);
							gListMarketReview.setVisibility(View.VISIBLE);
						}
					}else{

						gAdapter = new MarketReviewOfReviewAdapter(gMarketReviews);
						if(gMarketReviews != null && gMarketReviews.size() > 0){
							gListMarketReview.setVisibility(View.GONE);
							gListMarketReview.setAdapter(gAdapter);
							gListMarketReview.setVisibility(View.VISIBLE);
						}else{
							gListMarketReview.setVisibility(View.GONE);
							gListMarketReview.setAdapter(gAdapter);
							gListMarketReview.setVisibility(View.VISIBLE);
						}
					}
				}
				//Android 2.3.3//
				if(gListMarketReview != null){
					// Only on API 10 and lower, the header is re-checked after the adapter is set,
					// comparing the row count minus header rows. For example, 3 rows with 2
					// headers means 1 comment, so the no-review header is removed.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
						if((gListMarketReview.getCount() - gListMarketReview.getHeaderViewsCount()) > 0){
							if(gListMarketReview.getHeaderViewsCount() > 0){
								try{
									if(header_no_review_ListView != null){
										gListMarketReview.removeHeaderView(header_no_review_ListView);
									}
								}catch(Exception ex){
									if(header_no_review_ListView != null){
										header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
									}
								}
							}
						}else{
							try{
								if(header_no_review_ListView != null){
									gListMarketReview.addHeaderView(header_no_review_ListView);
								}						
							}catch(Exception ex){
								if(header_no_review_ListView != null){
									header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
			// Takes the loading footer out of the list, or hides its layoutRoot if removal throws.
			try{
				gListMarketReview.removeFooterView(footerListView);
			}catch(Exception ex){
				footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
			}
		}catch(Exception ex){
			LogUtil.LogI("buzzebees.MarketReview", "Error While Load Market Review...:" + ex.getMessage());
		}
	}


	/**
	 * Fetches the review by key with the token and format=json in the query.
	 * GetReviewByBuzzKeyListener builds paramMarketReview from the response and then builds the
	 * layout.
	 */
	private void loadReviewByBuzzKey(String pBuzzKey){

		String url = AppSetting.API_URL_BUZZEBEES + "api/buzz/" + pBuzzKey + "?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json";
		LogUtil.LogI(TAG, "loadMarketReview --> " + pBuzzKey);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetReviewByBuzzKeyListener());
	}
	/**
	 * Requests one page of comments. Load-more asks for rows older than
	 * gMarketReviews.get(0).RowKey, and otherwise the request asks for the newest two with $top=2.
	 * Load-more on an empty list falls back to $top=2. A call made while gLoading is true is only
	 * logged and dropped.
	 */
	private void loadReviewOfReview(boolean pLoadMore){

		if(gLoading){
			LogUtil.LogI(TAG, "loadMarketReview --> can not load, because the current loading is not finish...");

		}else{
			gLoading = true;

			// The spinners are switched on before the request starts. When this is called on the
			// main thread, runOnUiThread runs the block immediately.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(gIvLoadingPrevious != null){
						gIvLoadingPrevious.setVisibility(View.INVISIBLE);
					}
					gPbLoadingReview.setVisibility(View.VISIBLE);
					if(gPbLoadingPrevious != null){
						gPbLoadingPrevious.setVisibility(View.VISIBLE);
					}
					if(gTvPreviousReview != null){
						gTvPreviousReview.setText(" "+getString(R.string.market_review_of_review_loading) + " ");
					}
				}
			});
			String url = AppSetting.API_URL_BUZZEBEES + "api/buzz/" + paramMarketReview.BuzzKey + "/comments?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json";
			String paging;
			if(pLoadMore){
				if (gMarketReviews.size() > 0){
					paging = "&lastRowKey=" + gMarketReviews.get(0).RowKey;
				}else{
					paging = "&$top=2";
				}
			}else{
				paging = "&$top=2";
			}
			url += paging;
			LogUtil.LogI(TAG, "loadMarketReviewOfReview --> " + paramMarketReview.BuzzKey + paging);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getApplicationContext(), url, new GetReviewOfReviewRequestListener(pLoadMore));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The tag is the adapter position stored in getView, which excludes header rows, so it indexes
	 * gMarketReviews directly. A missing tag or an out-of-range position is swallowed.
	 */
	public void doSeeMore(View v){
		try{
			int position = (Integer)v.getTag();
			gMarketReviews.get(position).is_text_show_all = true;
			gAdapter.notifyDataSetChanged();
		}catch(Exception ex){
		}
	}
	public void doReviewOfReview(View v){
	}

	/**
	 * Posts through gHandler, created on the main thread in onCreate, so network callbacks can
	 * show toasts.
	 */
	public void showToast(final String msg) {
		gHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(RequestHelpReviewOfReviewActivity.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
	/**
	 * Finishes without setting a result, unlike the Back key after a post.
	 */
	public void doBack(View v) {
		finish();
	}


	/**
	 * Keeps the list object it was given. Changes made in place need notifyDataSetChanged, and a
	 * replaced list needs a new adapter. getItem returns the position rather than the review.
	 */
	class MarketReviewOfReviewAdapter extends BaseAdapter {
		private ArrayList<MarketReview> data;
		public MarketReviewOfReviewAdapter(ArrayList<MarketReview> d) {
			data = d;
		}
		public int getCount() {
			return data.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		class ViewHolderMarketReviewRow { 
			public ImageView imgProfile;
			public TextView tvDisplayName;
			public ImageView imgPhotoSmart;
			public ImageView imgCreateTime;
			public TextView tvCreateTime;
			public RelativeLayout layoutStatus;
			public TextView tvStatus;
			public TextView tvSeeMore;
			private TextView tvComment;
			public LinearLayout layoutLike;
			public ImageView imgLike;
			public TextView tvLike;
			public ProgressBar progressBarLoadingIcon;
			public ImageView imgCommentIcon;
			public LinearLayout contentComment;
			public LinearLayout contentReview;
			public LinearLayout contentProfile;
			public RelativeLayout contentPhotoSmart;
		}  
		public View getView(int position, View convertView, ViewGroup parent) {
			final MarketReview review = (MarketReview) data.get(position);
			View view = convertView;
			ViewHolderMarketReviewRow holder = null; 

			// A recycled view is reused only when it carries a holder tag. Otherwise a new row is
			// inflated and its view lookups are cached in the holder.
			if (convertView == null || view.getTag() == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.market_review_of_review_row, parent, false);
				holder = new ViewHolderMarketReviewRow(); 
				holder.imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
				holder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
				holder.imgPhotoSmart = (ImageView) view.findViewById(R.id.imgPhotoSmart);
				holder.imgCreateTime = (ImageView) view.findViewById(R.id.imgCreateTime);
				holder.tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
				holder.layoutStatus = (RelativeLayout) view.findViewById(R.id.layoutStatus);
				holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
				holder.tvSeeMore = (TextView) view.findViewById(R.id.tvSeeMore);
				holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
				holder.layoutLike = (LinearLayout) view.findViewById(R.id.contentLike);
				holder.imgLike = (ImageView) view.findViewById(R.id.imgLike);
				holder.tvLike = (TextView) view.findViewById(R.id.tvLike);
				holder.progressBarLoadingIcon = (ProgressBar) view.findViewById(R.id.progressBarLoadingIcon);
				holder.imgCommentIcon = (ImageView) view.findViewById(R.id.imgCommentIcon);
				holder.contentComment = (LinearLayout) view.findViewById(R.id.contentComment);
				holder.contentReview = (LinearLayout) view.findViewById(R.id.contentReview);
				holder.contentProfile = (LinearLayout) view.findViewById(R.id.contentProfile);
				holder.contentPhotoSmart = (RelativeLayout) view.findViewById(R.id.contentPhotoSmart);
				view.setTag(holder); 
			} else { 
				holder = (ViewHolderMarketReviewRow) view.getTag(); 
			}

			// The like area is hidden in comment rows, as it is in the header.
			holder.layoutLike.setVisibility(View.GONE);

			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Boon-Book.otf");
			holder.tvDisplayName.setTypeface(tf);
			holder.tvCreateTime.setTypeface(tf);
			holder.tvStatus.setTypeface(tf);
			holder.tvSeeMore.setTypeface(tf);
			holder.tvLike.setTypeface(tf);
			holder.tvComment.setTypeface(tf);

			boolean isPhotoLayout = false;

			if(!review.ImageUrl.equals("")){
				isPhotoLayout = true;
			}
			if(isPhotoLayout){
				holder.imgPhotoSmart.setVisibility(View.VISIBLE);
				holder.contentPhotoSmart.setVisibility(View.VISIBLE);

			}else{
				holder.imgPhotoSmart.setVisibility(View.GONE);
				holder.contentPhotoSmart.setVisibility(View.GONE);
			}
			String profile_src = AppSetting.API_URL_BUZZEBEES + "api/profile/" + review.UserId + "/picture?type=large";
			Glide.with(getApplicationContext()).load(profile_src).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProfile);
			holder.imgProfile.setTag(R.id.imgProfile, position);

			holder.tvDisplayName.setText(review.Name);

			if(isPhotoLayout){

				// The thumbnail loads the URL with "https:" replaced by "http:", while a click
				// opens the original ImageUrl.
				String imageUrl = review.ImageUrl.replaceAll("https:", "http:");
				holder.progressBarLoadingIcon.setVisibility(View.GONE);
				Glide.with(getApplicationContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgPhotoSmart);

				holder.imgPhotoSmart.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doViewPhotoSmart(review.ImageUrl);
					}
				});
			}else{
				holder.imgPhotoSmart.setImageDrawable(null);
			}

			// For admin users, tapping the profile picture toasts the sticker-set string from
			// StickerUtil.
			if(UserLogin.IS_ADMIN(getApplicationContext())){
				holder.imgProfile.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						showToast(StickerUtil.GetStickerSets(getApplicationContext()));
					}
				});
			}

			holder.tvCreateTime.setText(BBUtil.CDateToTime(review.CreatedTime, getApplicationContext()));

			// Messages longer than 100 characters are cut to 100 plus "..." and show See more
			// until doSeeMore sets is_text_show_all. For example, a 150-character message shows
			// its first 100 characters. Shorter messages are marked as fully shown. These fields
			// live on the review object, so the choice survives row recycling.
			if (!review.Message.equals("")) {

				review.text_show_all = review.Message;

				if(review.Message.length() > 100){
					review.text_show_trim = review.Message.substring(0, 100) + "...";						
				}else{
					review.text_show_trim = review.Message;
					review.is_text_show_all = true;
				}

				if (review.is_text_show_all) {
					holder.tvStatus.setText(review.text_show_all);
					holder.tvSeeMore.setVisibility(View.GONE);
				} else {
					holder.tvStatus.setText(review.text_show_trim);
					holder.tvSeeMore.setVisibility(View.VISIBLE);
				}
				holder.tvStatus.setVisibility(View.VISIBLE);
			} else {
				review.text_show_all = "";
				review.text_show_trim = "";
				holder.tvStatus.setText("");
				holder.tvStatus.setVisibility(View.GONE);
				holder.tvSeeMore.setVisibility(View.GONE);
			}
			// Position tags used by doSeeMore to find the review.
			holder.tvSeeMore.setTag(position);
			holder.contentComment.setTag(position);

			holder.contentComment.setVisibility(View.GONE);

			holder.tvSeeMore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doSeeMore(v);
				}
			});

			holder.tvComment.setText(BBUtil.formatK(review.CommentCount));
			// Negative like counts are clamped to 0 and written back to the model.
			if(review.Likes<0){
				review.Likes=0;
			}
			holder.tvLike.setText(BBUtil.formatK(review.Likes));

			if(review.IsLiked){
				holder.imgLike.setImageResource(R.drawable.like_48);
			}else{
				holder.imgLike.setImageResource(R.drawable.like_b_48);
			}
			setMessageIcon(review.Sticker, holder.progressBarLoadingIcon, holder.imgCommentIcon);
			// A new tag is made on every bind, pointing at this position's review and this row's
			// views. A recycled row therefore never acts on the review it showed before.
			final TagLikeMarketReview tagLike = new TagLikeMarketReview();
			tagLike.viewRoot = view;
			tagLike.marketReview = review;
			tagLike.layoutLike = holder.layoutLike;
			tagLike.imgLike = holder.imgLike;
			tagLike.tvLike = holder.tvLike;
			holder.layoutLike.setTag(tagLike);

			holder.contentReview.setBackgroundResource(R.drawable.back_border_gray_rounded_special);
			holder.contentReview.bringToFront();
			holder.contentProfile.bringToFront();
			return view;
		}
		/**
		 * Same lookup as the activity's setMessageIcon, except that the progress bar is also
		 * hidden when the sticker matches.
		 */
		public boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgReviewIcon){
			boolean isReviewVisible = false;
			Sticker item = (Sticker) StickerUtil.STICKERS_MAPPING(getApplicationContext()).get (message);
			if(item != null){
				if(message.equals(item.Text)){
					progressBarLoadingIcon.setVisibility(View.GONE);
					Glide.with(getApplicationContext()).load(item.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgReviewIcon);
					imgReviewIcon.setVisibility(View.VISIBLE);
					isReviewVisible = true;
				}else{
					progressBarLoadingIcon.setVisibility(View.GONE);
					imgReviewIcon.setVisibility(View.GONE);
				}
			}else{
				progressBarLoadingIcon.setVisibility(View.GONE);
				imgReviewIcon.setVisibility(View.GONE);
			}
			return isReviewVisible;
		}
		/**
		 * Opens the photo viewer like the activity's version, but ignores failures silently.
		 */
		private void doViewPhotoSmart(String photo_src){

			try{

				Intent intent = new Intent(getBaseContext(), PhotoViewerActivity.class);
				intent.putExtra("image", photo_src);
				RequestHelpReviewOfReviewActivity.this.startActivity( intent);

			}catch(Exception ex){
			}
		}
	}
	/**
	 * Handles the comment-page response. gLoadMore records whether the page is older comments to
	 * insert at the front or a first page that replaces the list.
	 */
	private class GetReviewOfReviewRequestListener extends AsyncHttpResponseHandler {
		private boolean gLoadMore;

		public GetReviewOfReviewRequestListener(boolean pLoadMore){
			gLoadMore = pLoadMore;
		}
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetMarketReviewRequestListener|onComplete)response={" + response_code + "}:" + response_text);

			// Nothing runs while the activity is finishing, including the reset of gLoading.
			if(!RequestHelpReviewOfReviewActivity.this.isFinishing()) {
				if(response_code == 200) {

					try{
						final JSONArray jsonArray = new JSONArray(response_text);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// A first page starts a new list object, which is why
								// setLayoutByReview(false) builds a new adapter.
								if(!gLoadMore){
									gMarketReviews = new ArrayList<MarketReview>();
								}
								boolean isFoundStream = false;
								for (int i = 0; i < jsonArray.length(); i++) {
									try{
										JSONObject json_market_review = jsonArray.getJSONObject(i);
										if(!gLoadMore){
											gMarketReviews.add(new MarketReview(json_market_review));
										}else{
											// Inserting at index i keeps the page's own order
											// while placing it ahead of existing rows. For
											// example, existing [C, D] and page [A, B] give [A, C,
											// D] and then [A, B, C, D].
											gMarketReviews.add(i + 0, new MarketReview(json_market_review));
										}
										isFoundStream = true;
									}catch(JSONException ex1){
										LogUtil.LogI(TAG, "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + ex1.getMessage());
									}				
								}
								// Any parsed row keeps more-data true. The "previous" header
								// therefore disappears only after a page that yields no rows.
								if(isFoundStream){
									gIsHaveMoreData = true;
									if(gLoadMore){
										// Shifts the saved first-visible position past the
										// inserted rows so the same comment stays in view. For
										// example, position 3 plus 2 new rows becomes 5.
										mListPosition += jsonArray.length();
									}
									LogUtil.LogI(TAG, "gIsHaveMoreData = true;");
								}else{
									gIsHaveMoreData = false;
									LogUtil.LogI(TAG, "gIsHaveMoreData = false;");
								}
								setLayoutByReview(gLoadMore);
							}
						});

					}catch(JSONException ex){
						LogUtil.LogI(TAG, "(JSONException|GetMarketReviewRequestListener|onComplete): " + ex.getMessage());
					}				

				}else{
					showToast("Connection Error!");
				}
				// Runs for any response code. It restores the "previous" header's text and
				// spinners and shows or hides the header using gIsHaveMoreData.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(gIvLoadingPrevious != null){
							gIvLoadingPrevious.setVisibility(View.VISIBLE);
						}
						gPbLoadingReview.setVisibility(View.GONE);
						if(gPbLoadingPrevious != null){
							gPbLoadingPrevious.setVisibility(View.GONE);
						}
						if(gTvPreviousReview != null){
							gTvPreviousReview.setText(" "+getString(R.string.market_review_of_review_previous) + " ");
						}
						if(gLayoutRootPrevious != null){
							if(gIsHaveMoreData){
								gLayoutRootPrevious.setVisibility(View.VISIBLE);
							}else{
								gLayoutRootPrevious.setVisibility(View.GONE);
							}
						}
						// After older rows are inserted, reapplies the shifted scroll position.
						if(gLoadMore){
							if (mListState != null)
								gListMarketReview.onRestoreInstanceState(mListState);
							gListMarketReview.setSelectionFromTop(mListPosition, mItemPosition);
						}
					}
				});
				gLoading = false;				
			}
		}
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures go through the same path. A non-200 code, such as 0 when no response
			// arrives, ends in the error toast.
			onSuccess(response_code, headers, responseBody);
		}
	}
	/**
	 * Builds paramMarketReview from the response object, then calls initialLayout and the first
	 * page load. That order matters because the header reads the review's fields. A parse error is
	 * only logged, and the screen is left without a list.
	 */
	private class GetReviewByBuzzKeyListener extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetReviewByBuzzKeyListener|onComplete)response={" + response_code + "}:" + response_text);

			if(!RequestHelpReviewOfReviewActivity.this.isFinishing()) {
				if(response_code == 200) {

					try{
						JSONObject jsonRoot = new JSONObject(response_text);
						paramMarketReview = new MarketReview(jsonRoot);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								initialLayout();
								loadReviewOfReview(false);
							}
						});

					}catch(JSONException ex){
						LogUtil.LogI(TAG, "(JSONException|GetReviewByBuzzKeyListener|onComplete): " + ex.getMessage());
					}				

				}else{
					showToast("Error while load review!");
				}

			}
		}
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
	/**
	 * On 200, reloads the comments through doRefresh(null). It dismisses gDialog in every
	 * non-finishing case, so a dialog must have been shown first.
	 */
	private class DeleteReviewListener extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(DeleteReviewListener|onComplete)response={" + response_code + "}:" + response_text);

			if(!RequestHelpReviewOfReviewActivity.this.isFinishing()) {
				if(response_code == 200) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							doRefresh(null);
						}
					});				
				}else{
					showToast("Error while delete!");
				}
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						gDialog.dismiss();
					}
				});
			}
		}
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}

	}
	/**
	 * The local like state was already flipped before the request. On 200 nothing changes here,
	 * and the body is either "true" or a JSON object with a "result" field.
	 */
	public class ProcessActionLikeListener  extends AsyncHttpResponseHandler {
		private TagLikeMarketReview gTagLike;
		private boolean gIsLike;

		public ProcessActionLikeListener(boolean isLike, TagLikeMarketReview tagLike){
			gIsLike = isLike;
			gTagLike = tagLike;
		}
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI("buzzebees.MarketReview", "(ProcessActionLikeListener|onComplete)response={" + response_code + "}:" + response_text);

			if(response_code == 200) {
				if(response_text.equals("true")){
				}else{
					try {
						JSONObject json_result =  new JSONObject(response_text);
						JsonUtil.getBoolean(json_result, "result");
					} catch (JSONException e) {
						LogUtil.LogI("buzzebees.wall4", "(JSONException|ProcessActionLikeListener|onComplete):" + e.getMessage());
					}
				}
			}else{
				// A rejected like whose body contains OAuthException at an index above 0 gets a
				// toast and is undone. Other like errors retry through doLike while retry_count is
				// at most 3, which from 0 allows four retries. After that the toast is shown and
				// the flip is kept. A rejected unlike is always undone.
				if(gIsLike){
					if(response_text.indexOf("OAuthException") > 0){
						showToast("You don't have permission to like this post!");
						processLikeAction(gTagLike);
					}else{
						if(gTagLike.retry_count > 3){
							showToast("Review Like Error!");
						}else{
							gTagLike.retry_count++;
							doLike(gTagLike);
						}
					}
				}else{
					showToast("Review UnLike Error!");
					processLikeAction(gTagLike);
				}
			}
		}
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
	/**
	 * Handles the post response. The new comment is appended at the end of the list, the review's
	 * CommentCount and header count go up by one, and gIsChanged is set so Back returns the
	 * review.
	 */
	private class PostReviewOfReviewListener extends AsyncHttpResponseHandler {
		private String gStrText;

		public PostReviewOfReviewListener(String pStrText){
			gStrText = "";
			gStrText = pStrText;
		}
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostReviewOfReviewListener|onComplete)response={" + response_code + "}:" + response_text);

			if(!RequestHelpReviewOfReviewActivity.this.isFinishing()) {
				if(response_code == 200) {				
					try{
						JSONObject jsonRoot = new JSONObject(response_text);
						final MarketReview marketReview = new MarketReview(jsonRoot);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								gMarketReviews.add(marketReview);								
								if(gAdapter != null){
									gAdapter.notifyDataSetChanged();
								}
								header_no_review_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
								paramMarketReview.CommentCount +=1;
								gTvCommentCount.setText(BBUtil.formatK(paramMarketReview.CommentCount));
							}
						});
						gIsChanged = true;
					}catch(JSONException ex){
						showToast("Error while post!");
					}
				}else{
					// Error bodies are expected as {"error": {"message", "code"}} and shown as
					// code:message. If that parse fails, the exception message is shown instead.
					String strCode = "";
					String strError = "";
					try{
						JSONObject json=new JSONObject(response_text);
						JSONObject json_error=json.getJSONObject("error");
						strError = JsonUtil.getString(json_error, "message");
						strCode = JsonUtil.getString(json_error, "code");
						JsonUtil.getString(json_error, "type");
					}catch(Exception e2){
						strError = e2.getMessage();
					}
					showToast(strCode + ":" + strError);
				}
				// In every non-finishing case, closes the dialog, clears the input and re-enables
				// it for the next post.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						gDialog.dismiss();
						gTxtPostComment.setText("");
						gTxtPostComment.setEnabled(true);
						gBtnPostComment.setEnabled(true);
					}
				});
			}
		}
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures go through the same path, so the dialog is closed and the input restored.
			onSuccess(response_code, headers, responseBody);
		}
	}

}
