/*
 * Shows one campaign's details and runs its redeem, like, share and purchase actions against a
 * REST API. The campaign comes in as an intent ID or object. It is drawn first from a local cache,
 * the passed object or saved state, then refreshed by getCampaign, whose GetCampaignListener
 * replaces paramCampaign, saves the cache and re-runs the four setUI_ methods. The redeem button
 * goes through doAction, which branches on campaign Type, the Delivered flag and the point balance
 * into condition, buy-point, address-check or web-view steps. Each HTTP response handler closes
 * the shared gDialog, shows a result or error dialog and usually reloads the campaign, checking
 * isFinishing or fields nulled by onDestroy first.
 */
package ic.buzzebees.lib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.CampaignGallery;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.util.AnimationBadge;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.DialogUtilVersion2;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.PhoneManagerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the campaign being shown in paramCampaign, which every setUI_ method, dialog and listener
 * reads. Only initialParam, restoreInstanceState, the cache branch of onCreate and
 * GetCampaignListener replace it, and processLikeAction changes its like fields in place.
 */
public class MarketPlaceDetail2Activity extends FragmentActivity
{   
	
	/**
	 * Log tag, the fully qualified class name, used by every LogUtil call in the activity.
	 */
	private String TAG = MarketPlaceDetail2Activity.class.getName();
	
	//Activity Setting
	private int RC_WEBVIEW_CUSTOMINPUT = 10;
	/**
	 * Request codes for startActivityForResult. Only RC_WEBVIEW_CUSTOMINPUT gets its own handling
	 * in onActivityResult; buy-point and basket results are only forwarded to callbackManager
	 * along with every other result.
	 */
	private int RC_WEBVIEW_BUY_POINT = 21;
	/**
	 * Campaign ID from the campaign_id extra; 0 means none was passed, and the ID of paramCampaign
	 * is used instead wherever a reload is needed.
	 */
	private int paramCampaignID = 0;
	private Campaign paramCampaign;
	/**
	 * Spinner shown while getCampaign is in flight. onDestroy nulls it, and GetCampaignListener
	 * takes that null as the sign that the page is gone and skips redrawing.
	 */
	private ProgressBar pbLoadingCampaign;
	private int RC_WEBVIEW_SHOPPING_BASKET = 25;

	//Parameter Setting
	private CallbackManager callbackManager;
	/**
	 * Whole-number format with grouping, e.g. 1234567 prints as 1,234,567 in an English locale,
	 * and 12.6 rounds to 13 under DecimalFormat's default half-even rounding.
	 */
	private NumberFormat formatter = new DecimalFormat("###,###,###");
	/**
	 * Up to two decimals with trailing zeros dropped, e.g. 1234.5 prints as 1,234.5 and 10.0 as
	 * 10; used for prices, points and the buy-point breakdown.
	 */
	private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");
	/**
	 * Progress dialog for whichever request is running. Each response listener dismisses it, and
	 * every new request overwrites the reference, so only the latest dialog is tracked.
	 */
	private ProgressDialog gDialog;
	/**
	 * Non-null only when the intent carried a purchase extra; doAction then takes no redeem step
	 * at all.
	 */
	private Purchasing paramPurchase;
	private boolean paramIsUsed;
	/**
	 * Main-thread handler created in onCreate and used to post toasts and UI work from HTTP
	 * callbacks. onDestroy nulls it, after which showToast and the profile and address listeners
	 * do nothing.
	 */
	private Handler mHandler;
	/**
	 * Saved into and restored from the instance state bundle; the gallery pager itself is fed from
	 * paramCampaign.MarketGalleryView.
	 */
	private ArrayList<CampaignGallery> gMarketGalleryView = new ArrayList<CampaignGallery>();
	private View gincInfoBuyPoint;
	/**
	 * Four rows of the buy-point breakdown panel inside gincInfoBuyPoint, with separators gTvline1
	 * to gTvline4. Cell fields are named by row then column, e.g. gTvInfoBuyPoint23 is row 2, cell
	 * 3, and imgInfoBuyPoint41 is the expand arrow in row 4.
	 */
	private RelativeLayout gLayoutInfoBuyPoint1,gLayoutInfoBuyPoint2,gLayoutInfoBuyPoint3,gLayoutInfoBuyPoint4;
	private TextView gTvline1,gTvline2,gTvline3,gTvline4;
	private TextView gTvInfoBuyPoint11,gTvInfoBuyPoint12,gTvInfoBuyPoint13,gTvInfoBuyPoint14;
	private TextView gTvInfoBuyPoint21,gTvInfoBuyPoint22,gTvInfoBuyPoint23,gTvInfoBuyPoint24,gTvInfoBuyPoint25;
	private TextView gTvInfoBuyPoint31,gTvInfoBuyPoint32,gTvInfoBuyPoint33,gTvInfoBuyPoint34;
	private ImageView imgInfoBuyPoint41;
	private TextView gTvInfoBuyPoint42,gTvInfoBuyPoint43,gTvInfoBuyPoint44;
	/**
	 * Whether the breakdown panel is expanded. Each click on imgInfoBuyPoint41 flips it and swaps
	 * the arrow icon between the up and down drawables.
	 */
	private boolean isShowAllInfoBuyPoint = false;
	private ViewPager gPagerImageCampaign;
	/**
	 * Drives SlideImageTask every five seconds. setUI_Pager creates it at most once, and onDestroy
	 * cancels it.
	 */
	private Timer gTimerPager;
	private ConnectionDetector cd;
	/**
	 * Full-screen tutorial overlay shown by qtMarketBzbs and hidden when the pager reaches its
	 * closing page.
	 */
	private RelativeLayout contentQT;
	/**
	 * Drawable IDs of the tutorial pages built in qtMarketBzbs; the page-change listener compares
	 * positions against its length to find the closing page.
	 */
	Integer[] arrImg;
	
	/**
	 * Sets up the window, Facebook callbacks, intent parameters and views, then fills the page. On
	 * a fresh start it draws any cached JSON for the campaign at once and then asks the server for
	 * the current copy; on recreation it restores the saved campaign instead. initialParam must
	 * run before the cache name is chosen, and initialLayout must run before any setUI_ method,
	 * because those read the view fields it assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.bz_market_place_detail2);
	    LanguageSetting.SetLanguage(getApplicationContext());
	    cd = new ConnectionDetector(getApplicationContext());
	    mHandler = new Handler();
	    // Created before any share, so doShareCampaign can register its callback on it and
	    // onActivityResult can forward results into it.
	    callbackManager = CallbackManager.Factory.create();
	    initialParam();
	    initialLayout();
	    // Starts a profile fetch whose listener stores the shipping name and address that doAction
	    // checks before a delivered redeem.
	    IsHasAddress();
        // Recover Page State
		if (savedInstanceState == null) 
		{
			// The cache file is named by the campaign ID in text form, taken from campaign_id when
			// positive and otherwise from the intent's campaign object; with neither, the name
			// stays empty.
			String strCatchMarket = "";
			String cache_name = "";
			if(paramCampaignID > 0) 
			{
				cache_name = BBUtil.CtypeString(paramCampaignID);
				
			}
			else {
				if(paramCampaign != null) {
					cache_name = BBUtil.CtypeString(paramCampaign.ID);
				}
			}
			// Returns the JSON that GetCampaignListener last saved under this name; the code below
			// treats an empty string as no cache.
			strCatchMarket = LocalFileHelper.readCatchFromSD(cache_name,getApplicationContext());
			LogUtil.LogI(TAG, "catch_market "+strCatchMarket);
			if (!strCatchMarket.equals(""))
			{
				try 
				{
					// A malformed cache only prints its stack trace; the server request below
					// still runs, and the intent's campaign, if any, stays current.
					JSONObject jsonRoot = new JSONObject(strCatchMarket);
					final Campaign campaign = new Campaign(jsonRoot);
					// A readable cached copy replaces whatever campaign object came with the
					// intent, so the first paint shows the last server version.
					paramCampaign = campaign;

					// Already on the main thread here, so the runnable runs at once.
					// setUI_Campaign(false) keeps the redeem button and buy-point panel hidden
					// until fresh server data arrives.
					runOnUiThread(new Runnable() { public void run() {
						setUI_Campaign(false);
						setUI_Info();
						setUI_Description();
						setUI_Condition();
					}});
				} 
				catch (JSONException e) {e.printStackTrace();}
			    
				//Get data from Server
			    if(paramCampaignID > 0) 
			    {
			    	// The cached paint is only provisional; GetCampaignListener replaces it and
			    	// shows the redeem controls when the server answers.
			    	getCampaign(paramCampaignID);
			    	GATracker.sendAnalyticsEvent("campaign", "view", String.valueOf(paramCampaignID),(long) 0);
			    }
			    else {
			    	if(paramCampaign != null) {
			    		// Reached when no positive ID was passed. paramCampaign, now the cached
			    		// copy or the intent's object, is drawn again before the reload by its own
			    		// ID.
			    		setUI_Campaign(false);
					    setUI_Info();
					    setUI_Description();
					    setUI_Condition();
					    
					    GATracker.sendAnalyticsEvent("campaign", "view", BBUtil.CtypeString(paramCampaign.ID),(long)0);
					    
					    getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
						
			    	}else {
			    		// Neither a positive ID nor an object is available, so nothing is loaded
			    		// and the content view initialLayout hid stays hidden.
			    		showToast("Invalid campaign data!");
			    	}
			    }
			}
			else {
			    // No cache. With an ID, the content stays hidden until the server answers; with
			    // only an object, it is drawn from that object first, with redeem controls hidden.
			    if(paramCampaignID > 0) 
			    {
			    	getCampaign(paramCampaignID);
			    	GATracker.sendAnalyticsEvent("campaign", "view", String.valueOf(paramCampaignID),(long) 0);
			    }
			    else {
			    	if(paramCampaign != null) {
			    		setUI_Campaign(false);
					    setUI_Info();
					    setUI_Description();
					    setUI_Condition();
					    
					    GATracker.sendAnalyticsEvent("campaign", "view", BBUtil.CtypeString(paramCampaign.ID),(long) 0);

					    getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
					}
			    	else {
		    			showToast("Invalid campaign data!");
		    		}
			    }
			}
		}
		else {
			// Recreation with a saved bundle: the saved campaign replaces the one from the intent,
			// and the server is asked again.
			restoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Handles Back itself. When opened from a notification, marked by the from_noti extra, it
	    // starts the parent app's launch activity. Otherwise it returns RESULT_OK with a result
	    // intent and finishes. Returning true consumes the key, so the default back handling never
	    // runs; other keys go to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	boolean is_from_noti = getIntent().getBooleanExtra("from_noti", false);

	    	if(is_from_noti){
	    		//start home page
	    		startActivity(getPackageManager().getLaunchIntentForPackage(LibConst.PACKAGE_PARENT));
	    	}else{
	    		// The result intent carries only a fixed content URI; callers see RESULT_OK with
	    		// that data. Several dialog close buttons set the same result.
	    		Uri result = Uri.parse("content://someURI");
				Intent intent = new Intent(null, result);
				setResult(RESULT_OK, intent);
				finish();
	    	}
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		LogUtil.LogI(TAG, "public void onStart() {");
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) 
	{
		// Every result is forwarded to callbackManager first, so the Facebook share dialog's
		// outcome reaches the callback registered in doShareCampaign. For the custom-input web
		// view, the string extra bzbs_buy_return_url holds query text to redeem with; an absent or
		// empty value means no redeem.
		super.onActivityResult(requestCode, resultCode, i);
		callbackManager.onActivityResult(requestCode, resultCode, i);
		if(requestCode == RC_WEBVIEW_CUSTOMINPUT) {
			String bzbs_return_url = i.getStringExtra("bzbs_buy_return_url");
			if(bzbs_return_url != null && !bzbs_return_url.equals("")) {
				showRedeem(bzbs_return_url);
			}
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Shows the tutorial overlay only when the parent package constant matches one specific
		// package and the stored tutorial flag is still false. The flag is set before the overlay
		// opens, so later resumes skip it.
		if (!LibUserLogin.GetIsPlayMarketBzBsTutorial(getApplicationContext()) && LibConst.PACKAGE_PARENT.equals("com.samsung.privilege")) {
			LibUserLogin.SetIsPlayMarketBzBsTutorial(getApplicationContext(), true);
			qtMarketBzbs();
		}
		// The profile is fetched again on every resume, so details edited in
		// ProfileSettingActivity are stored before the next delivery check.
		IsHasAddress();
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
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
		// Drops references so that late HTTP callbacks find nulls. GetCampaignListener skips
		// drawing when pbLoadingCampaign is null, and showToast, the profile listener and the
		// address listeners skip work when mHandler is null.
		super.onDestroy();
		
		paramCampaignID = 0;
		paramCampaign = null;
		pbLoadingCampaign = null;
		paramPurchase = null;
		paramIsUsed = false;
		formatter = null;
		formatterHasDigi = null;
		mHandler = null;
		gMarketGalleryView = null;
		
		gincInfoBuyPoint = null;
		gDialog = null;
		
		// Cancelling the timer stops SlideImageTask from posting more page changes after the
		// activity is gone.
		if(gTimerPager != null) {
			gTimerPager.cancel();
			gTimerPager = null;
		}
	}
	
	//Save Data before Destroy Activity
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
	{
        super.onSaveInstanceState(savedInstanceState);
		// The marker key tells restoreInstanceState that this method wrote the bundle; the
		// campaign and gallery go in as Serializable objects.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
        
        savedInstanceState.putInt("paramCampaignID", paramCampaignID);
        savedInstanceState.putSerializable("paramCampaign", paramCampaign);
        
        savedInstanceState.putSerializable("gMarketGalleryView", gMarketGalleryView);
    }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// Restoration happens in onCreate through restoreInstanceState; this override only lets
		// the superclass restore view state.
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	//Restore All Data when onCreate
	private void restoreInstanceState(Bundle savedInstanceState) 
	{
		// Without the marker key nothing is restored, and the content stays hidden. With it, the
		// saved campaign is drawn at once with redeem hidden, then reloaded by the saved ID, or by
		// the campaign's own ID when the saved ID is 0.
		if(savedInstanceState.containsKey("onSaveInstanceState")) 
		{
			paramCampaignID = savedInstanceState.getInt("paramCampaignID");
			paramCampaign = (Campaign) savedInstanceState.getSerializable("paramCampaign");
			// Unchecked cast; onSaveInstanceState wrote this entry from the same ArrayList type.
			gMarketGalleryView = (ArrayList<CampaignGallery>)savedInstanceState.getSerializable("gMarketGalleryView");
			
			if(paramCampaign != null) {
				setUI_Campaign(false);
			    setUI_Info();
			    setUI_Description();
			    setUI_Condition();
			}
			
		    if(paramCampaignID > 0) 
		    {
		    	getCampaign(paramCampaignID);
		    }
		    else {
		    	if(paramCampaign != null) {
				    getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
			    }
		    }
		}
	}

	//Initial Parameter from Intent
	private void initialParam() 
	{
		// Reads the launch extras: campaign_id (0 when absent), a Serializable campaign and
		// purchase (null when absent), and the purchase_type flag (false when absent).
		Intent intent = getIntent();
		
		paramCampaignID = Integer.valueOf(intent.getIntExtra("campaign_id", 0));
		paramCampaign = (Campaign) intent.getSerializableExtra("campaign");
		paramPurchase = (Purchasing) intent.getSerializableExtra("purchase");
		paramIsUsed = intent.getBooleanExtra("purchase_type",false);
	}

	//Hide the token before the url goes to the log
	private static String maskToken(String url) {
		// Returns null for null. Otherwise it replaces every token value up to the next ampersand
		// with ***, e.g. a?token=abc&format=json becomes a?token=***&format=json. Any parameter
		// whose name ends in token, such as access_token, is masked too.
		if(url == null) {
			return null;
		}
		return url.replaceAll("token=[^&]*", "token=***");
	}

	//Get Campaign
	private void getCampaign(int id) {
		// Shows the spinner and refreshes the profile, then requests the full campaign JSON.
		// GetCampaignListener hides the spinner again whatever the outcome.
		pbLoadingCampaign.setVisibility(View.VISIBLE);
		IsHasAddress();
		String token_BzBs = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		// Without a login token, the request identifies the device app instead. With a token, the
		// token-bearing URL replaces this one entirely.
		String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + id + "?device_app_id=YOUR_FACEBOOK_APP_ID&format=json&type=full";
		if(token_BzBs != null && !token_BzBs.equals("")) {
			url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + id + "?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json&type=full" ;
		}
		LogUtil.LogI(TAG, "getCampaign|url := " + maskToken(url));

		// A new client per request; GetCampaignListener parses the answer, updates paramCampaign
		// and redraws the page.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url,new GetCampaignListener());
	}
	
	//ตกแต่ง Layout
	private void initialLayout() 
	{
		// Hides the content until setUI_Condition shows it. The redeem button, condition alert and
		// buy-point panel also stay hidden until setUI_Campaign decides from server data. Web URLs
		// in the description, condition and info texts become tappable links.
		ScrollView scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.setVisibility(View.GONE);

	    TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
	    tvDescription.setAutoLinkMask(Linkify.WEB_URLS);
	    
	    TextView tvCondition = (TextView) findViewById(R.id.tvCondition);
	    tvCondition.setAutoLinkMask(Linkify.WEB_URLS);

	    TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
	    tvInfo.setAutoLinkMask(Linkify.WEB_URLS);
	    
	    pbLoadingCampaign = (ProgressBar) findViewById(R.id.pbLoadingCampaign);
	    BBUtil.setProgressBarColor(pbLoadingCampaign, "#cccccc");
	    
	    gincInfoBuyPoint = findViewById(R.id.incInfoBuyPoint);
		
		gLayoutInfoBuyPoint1 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint1);
		gLayoutInfoBuyPoint2 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint2);
		gLayoutInfoBuyPoint3 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint3);
		gLayoutInfoBuyPoint4 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint4);
		
		gTvInfoBuyPoint11 = (TextView) findViewById(R.id.tvInfoBuyPoint11);
		gTvInfoBuyPoint12 = (TextView) findViewById(R.id.tvInfoBuyPoint12);
		gTvInfoBuyPoint13 = (TextView) findViewById(R.id.tvInfoBuyPoint13);
		gTvInfoBuyPoint14 = (TextView) findViewById(R.id.tvInfoBuyPoint14);
		
		gTvInfoBuyPoint21 = (TextView) findViewById(R.id.tvInfoBuyPoint21);
		gTvInfoBuyPoint22 = (TextView) findViewById(R.id.tvInfoBuyPoint22);
		gTvInfoBuyPoint23 = (TextView) findViewById(R.id.tvInfoBuyPoint23);
		gTvInfoBuyPoint24 = (TextView) findViewById(R.id.tvInfoBuyPoint24);
		gTvInfoBuyPoint25 = (TextView) findViewById(R.id.tvInfoBuyPoint25);
		
		gTvInfoBuyPoint31 = (TextView) findViewById(R.id.tvInfoBuyPoint31);
		gTvInfoBuyPoint32 = (TextView) findViewById(R.id.tvInfoBuyPoint32);
		gTvInfoBuyPoint33 = (TextView) findViewById(R.id.tvInfoBuyPoint33);
		gTvInfoBuyPoint34 = (TextView) findViewById(R.id.tvInfoBuyPoint34);
		
		imgInfoBuyPoint41 = (ImageView) findViewById(R.id.imgInfoBuyPoint41);
		gTvInfoBuyPoint42 = (TextView) findViewById(R.id.tvInfoBuyPoint42);
		gTvInfoBuyPoint43 = (TextView) findViewById(R.id.tvInfoBuyPoint43);
		gTvInfoBuyPoint44 = (TextView) findViewById(R.id.tvInfoBuyPoint44);
		
		gTvline1 = (TextView) findViewById(R.id.tvline1);
		gTvline2 = (TextView) findViewById(R.id.tvline2);
		gTvline3 = (TextView) findViewById(R.id.tvline3);
		gTvline4 = (TextView) findViewById(R.id.tvline4);
		
	    LinearLayout layoutRedeem = (LinearLayout) findViewById(R.id.layoutRedeem);
	    layoutRedeem.setVisibility(View.GONE);
	    
	    RelativeLayout layoutConditionAlert = (RelativeLayout) findViewById(R.id.layoutConditionAlert);
	    layoutConditionAlert.setVisibility(View.GONE);
	    
	    gincInfoBuyPoint.setVisibility(View.GONE);
	    gLayoutInfoBuyPoint1.setVisibility(View.GONE);
	    gLayoutInfoBuyPoint2.setVisibility(View.GONE);
	    gLayoutInfoBuyPoint3.setVisibility(View.GONE);
	    gLayoutInfoBuyPoint4.setVisibility(View.GONE);
	    
	    gTvline1.setVisibility(View.GONE);
	    gTvline2.setVisibility(View.GONE);
	    gTvline3.setVisibility(View.GONE);
	    gTvline4.setVisibility(View.GONE);
	    
	    // Only the value cells 12 to 14, 22 to 25, 32 to 34 and 42 to 44 get the default font; the
	    // first-column labels keep the layout's font.
	    FontUtil.SetFontDefault(gTvInfoBuyPoint12, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint13, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint14, getApplicationContext());
		
		FontUtil.SetFontDefault(gTvInfoBuyPoint22, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint23, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint24, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint25, getApplicationContext());
		
		FontUtil.SetFontDefault(gTvInfoBuyPoint32, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint33, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint34, getApplicationContext());
		
		FontUtil.SetFontDefault(gTvInfoBuyPoint42, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint43, getApplicationContext());
		FontUtil.SetFontDefault(gTvInfoBuyPoint44, getApplicationContext());
	    
	    // This FontUtil overload takes an int and a Typeface style. Headers pass 2 with BOLD, the
	    // small price, point and time captions pass -2 with NORMAL, and the long body texts pass
	    // -1 with NORMAL.
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvPageHeader),getApplicationContext(),2,Typeface.BOLD);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvToolShare),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvToolMap),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvToolLike),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvToolComment),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvCaption),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvName),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvType),getApplicationContext(),10,Typeface.BOLD);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvPriceFull),getApplicationContext(),-2,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvPrice),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvPointCaption),getApplicationContext(),-2,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvPoint),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvTimeCaption),getApplicationContext(),-2,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvTime),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvDescriptionCaption),getApplicationContext(),2,Typeface.BOLD);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvDescription),getApplicationContext(),-1,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvConditionCaption),getApplicationContext(),2,Typeface.BOLD);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvCondition),getApplicationContext(),-1,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvInfoCaption),getApplicationContext(),2,Typeface.BOLD);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvInfo),getApplicationContext(),-1,Typeface.NORMAL);
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvRedeemConditionAlert),getApplicationContext());
	    FontUtil.SetFontDefault((TextView)findViewById(R.id.tvRedeem),getApplicationContext(),2,Typeface.BOLD);
	}

	//Set UI Detail
	private void setUI_Campaign(boolean isFromServer) 
	{
		// Fills the header, prices, points, time and caption from paramCampaign and rebuilds the
		// gallery. With isFromServer true it also chooses between the condition alert and the
		// redeem button and sends analytics. With false, used for cached, intent or restored data,
		// the redeem button and buy-point panel stay hidden.
		ImageView ivToolLike = (ImageView) findViewById(R.id.ivToolLike);
		TextView tvToolLike = (TextView) findViewById(R.id.tvToolLike);
		TextView tvToolComment = (TextView) findViewById(R.id.tvToolComment);
		
		RelativeLayout layoutConditionAlert = (RelativeLayout) findViewById(R.id.layoutConditionAlert);
		TextView tvRedeemConditionAlert = (TextView) findViewById(R.id.tvRedeemConditionAlert);
		LinearLayout layoutRedeem = (LinearLayout) findViewById(R.id.layoutRedeem);
		
		// The like icon follows IsLike; processLikeAction uses the same two drawables when the
		// user toggles it.
		if(paramCampaign.IsLike == true) {
			BBUtil.setImageResource(ivToolLike, R.drawable.bz_tool_like,getApplicationContext());
		}
		else {
			BBUtil.setImageResource(ivToolLike, R.drawable.bz_tool_like_gray,getApplicationContext());
		}
		tvToolLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));
		tvToolComment.setText(BBUtil.formatK(paramCampaign.Buzz));
		
		// The gallery adapter is rebuilt on every call, but the slide timer is only started on the
		// first call that finds gallery images.
		setUI_Pager();
		
		if(isFromServer == true) 
		{
			// A non-empty ConditionAlert blocks redeeming: its text is shown, and the redeem
			// button and buy-point panel are hidden.
			if(paramCampaign.ConditionAlert != null && !paramCampaign.ConditionAlert.equals(""))
			{
				tvRedeemConditionAlert.setText(paramCampaign.ConditionAlert);
				layoutConditionAlert.setVisibility(View.VISIBLE);
				layoutRedeem.setVisibility(View.GONE);
				gincInfoBuyPoint.setVisibility(View.GONE);
			}
			else 
			{
				tvRedeemConditionAlert.setText("");
				layoutConditionAlert.setVisibility(View.GONE);
				layoutRedeem.setVisibility(View.VISIBLE);
				
				// The buy-point panel appears when the campaign needs points or is Type "2", and
				// only if the stored can-buy-point setting is on.
				if(paramCampaign.IsRequirePoints == true) {
					if(LibUserLogin.Get_can_buy_point(getApplicationContext()) == true) {
						gincInfoBuyPoint.setVisibility(View.VISIBLE);
					}
					else {
						gincInfoBuyPoint.setVisibility(View.GONE);
					}
				}
				else {
					if(paramCampaign.Type.equals("2")) {
						if(LibUserLogin.Get_can_buy_point(getApplicationContext()) == true) {
							gincInfoBuyPoint.setVisibility(View.VISIBLE);
						}
						else {
							gincInfoBuyPoint.setVisibility(View.GONE);
						}
					}
					else {
						gincInfoBuyPoint.setVisibility(View.GONE);
					}
				}
			}
		
			// Analytics failures are swallowed, so they never stop the page from rendering.
			try 
			{
				GATracker.sendAnalyticsScreen("BZB Campaign Details");
				
				GATracker.sendAnalyticsEvent("BZB Campaign Details", "View Campaign", paramCampaign.ID + "|" + paramCampaign.Name, (long) 1);
			}
			catch (Exception ex) {}
		}
		else {
			layoutRedeem.setVisibility(View.GONE);
			gincInfoBuyPoint.setVisibility(View.GONE);
		}
		
		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		tvPageHeader.setText(paramCampaign.AgencyName);
		
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(paramCampaign.Name);
		
		// Set to the name here, but setUI_Description runs right after this in every caller and
		// replaces it with the detail text.
		TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvDescription.setText(paramCampaign.Name);
		
		TextView tvType = (TextView) findViewById(R.id.tvType);
		// A Discount of 0 hides the badge. Any other value is shown as a whole number with a
		// percent sign after BBUtil.roundMyData.
		if(BBUtil.CTypeDouble(paramCampaign.Discount) == 0) {
			tvType.setVisibility(View.GONE);
		}
		else {
			tvType.setVisibility(View.VISIBLE);
			tvType.setText(formatter.format(BBUtil.roundMyData(BBUtil.CTypeDouble(paramCampaign.Discount), 5)) + "%");
		}
		// Types "0" and "1" never show the badge, even with a discount, because this check runs
		// after the one above.
		if(paramCampaign.Type.equals("0") || paramCampaign.Type.equals("1")) {
			tvType.setVisibility(View.GONE);
		}
		
		TextView tvPoint = (TextView) findViewById(R.id.tvPoint);
		// Prefixing "0" turns an empty value into "0" and leaves a number's value alone, e.g.
		// "150" becomes "0150", parsed as 150 and shown as 150.
		double PointPerUnit = BBUtil.CTypeDouble("0" + paramCampaign.PointPerUnit);
		tvPoint.setText(formatterHasDigi.format(PointPerUnit));
		
		TextView tvPointCaption = (TextView) findViewById(R.id.tvPointCaption);
		// 1 point or less, including 0, uses the singular label; anything above 1, such as 1.5,
		// uses the plural.
		if(PointPerUnit <= 1) {
			tvPointCaption.setText(getString(R.string.market_point));
		}
		else {
			tvPointCaption.setText(getString(R.string.market_points));
		}
		
		TextView tvPriceFull = (TextView) findViewById(R.id.tvPriceFull);
		tvPriceFull.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.OriginalPrice)) + " "
				+ getString(R.string.mk_detail_thb));
		// The original price gets a strike-through; OR-ing the flag keeps the paint flags already
		// set.
		tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPrice.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit))
				+ " " + getString(R.string.mk_detail_thb));
		
		TextView tvTime = (TextView) findViewById(R.id.tvTime);
		// A positive DayRemain shows the count with the days label in near-black; 0 or less shows
		// Time Over in red.
		if(BBUtil.CTypeInteger(paramCampaign.DayRemain) > 0) {
			tvTime.setText(paramCampaign.DayRemain + " " +getString(R.string.market_days));
			tvTime.setTextColor(Color.parseColor("#070707"));
		}
		else {
			tvTime.setText("Time Over");
			tvTime.setTextColor(Color.parseColor("#ff0000"));
		}
		
		TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
		// The caption row is hidden when Caption is null or empty, so it takes no space.
		if(paramCampaign.Caption != null && !paramCampaign.Caption.equals("")) {
			tvCaption.setText(paramCampaign.Caption);
			tvCaption.setVisibility(View.VISIBLE);
		}
		else {
			tvCaption.setText("");
			tvCaption.setVisibility(View.GONE);
		}
	}
	
	//Set UI Detail - Tab Info
	private void setUI_Info() 
	{
		// Builds one HTML block of bold labels and values, each line ending in a break: delivery
		// method, phone, address, website as a link, and a fan page link only when FanPageId is
		// set. Empty values still keep their label with a blank value. Html.fromHtml turns it into
		// styled text with working links.
		TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
		String strHtml = "";
		strHtml += "<b>" + getString(R.string.mk_detail_info_tab_label_delivery) + "</b>";
		// Delivered is compared as the text "true"; any other value selects the at-shop delivery
		// label.
		if(paramCampaign.Delivered.equals("true")) {
			strHtml += " " + getString(R.string.mk_detail_info_tab_delivery_by_post) + "<br>";
		}
		else {
			strHtml += " " + getString(R.string.mk_detail_info_tab_delivery_at_shop) + "<br>";
		}

		strHtml += "<b>" + getString(R.string.mk_detail_info_tab_label_tel) + "</b>";
		if(paramCampaign.AgencyTel != null && !paramCampaign.AgencyTel.equals("")) {
			strHtml += " " + paramCampaign.AgencyTel + "<br>";
		}
		else {
			strHtml += " " + "<br>";
		}

		strHtml += "<b>" + getString(R.string.mk_detail_info_tab_label_location) + "</b>";
		// The address line is filled only when Location is non-empty. The text printed is the
		// agency address, city and country joined by spaces.
		if(paramCampaign.Location != null && !paramCampaign.Location.equals(""))
		{
			String strAddress = "";
			strAddress += paramCampaign.AgencyAddress + " ";
		    strAddress += paramCampaign.AgencyCity + " ";
		    strAddress += paramCampaign.AgencyCountry;
		    
			strHtml += " " + strAddress + "<br>";
		}
		else {
			strHtml += " " + "<br>";
		}

		strHtml += "<b>" + getString(R.string.mk_detail_info_tab_label_website) + "</b>";
		if(paramCampaign.AgencyWebsite != null && !paramCampaign.AgencyWebsite.equals("")) {
			strHtml += " <a href='" + paramCampaign.AgencyWebsite + "'>" + paramCampaign.AgencyWebsite + "</a><br>";
		}
		else {
			strHtml += " " + "<br>";
		}
		
		if(paramCampaign.FanPageId != null && !paramCampaign.FanPageId.equals("")) 
		{
			strHtml += "<b>FanPage:</b>";
			String url = "https://www.facebook.com/" + paramCampaign.FanPageId;
			strHtml += " <a href='" + url + "'>" + url + "</a><br>";
		}
		
		tvInfo.setText(Html.fromHtml(strHtml));
	}
	
	//Set UI Detail - Tab Description
	private void setUI_Description() 
	{
		// An empty detail becomes a single space. Text containing "<br" in any letter case is
		// parsed as HTML. Anything else, including null, is set as plain text.
		TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		if(paramCampaign.Detail != null && paramCampaign.Detail.equals("")) {
			tvDescription.setText(" ");
		}else if(paramCampaign.Detail != null && paramCampaign.Detail.toLowerCase().contains("<br")) {
			tvDescription.setText(Html.fromHtml(paramCampaign.Detail));
		}else {
			tvDescription.setText(paramCampaign.Detail);
		}
	}
	
	//Set UI Detail - Tab Condition
	private void setUI_Condition() 
	{
		// Fills the condition text by the same rules as setUI_Description, then styles and labels
		// the redeem button, shows or hides the basket button, fills the buy-point panel and
		// finally shows the scroll content. It must run last of the four setUI_ methods, because
		// the content only becomes visible here.
		TextView tvCondition = (TextView) findViewById(R.id.tvCondition);
		if(paramCampaign.Condition != null && paramCampaign.Condition.equals("")) {
			tvCondition.setText(" ");
		}else if(paramCampaign.Condition != null && paramCampaign.Condition.toLowerCase().contains("<br")) {
			tvCondition.setText(Html.fromHtml(paramCampaign.Condition));
		}else {
			tvCondition.setText(paramCampaign.Condition);
		}

		LinearLayout layoutRedeem = (LinearLayout) findViewById(R.id.layoutRedeem);
		TextView tvRedeem = (TextView) findViewById(R.id.tvRedeem);
		// The redeem button's background follows IsConditionPass; when it is false, doAction also
		// stops before any redeem step.
		if(paramCampaign.IsConditionPass == true) {
			layoutRedeem.setBackgroundResource(R.drawable.bz_style_button_redeem);
		}
		else {
			layoutRedeem.setBackgroundResource(R.drawable.bz_style_button_redeem_down);
		}
		
		ImageView ivBuyBasket = (ImageView) findViewById(R.id.ivBuyBasket);
		ivBuyBasket.setVisibility(View.GONE);
		
		// The label follows Type: "0" draws, "1" free, "2" get, "3" add to cart with the basket
		// icon, "5" watch ad, "8" Subscribe. Other types keep whatever text the layout or an
		// earlier call left.
		if(paramCampaign.Type.equals("0")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_draws));
		}
		else if(paramCampaign.Type.equals("1")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_free));
		}
		else if(paramCampaign.Type.equals("2")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_get));
		}
		else if(paramCampaign.Type.equals("3")) {
			tvRedeem.setText(getString(R.string.campaign_list_button_add_to_cart));
			ivBuyBasket.setVisibility(View.VISIBLE);
		}
		else if(paramCampaign.Type.equals("5")) {
			tvRedeem.setText(getString(R.string.campaign_detail_ad_botton_post_watchad));
		}
		else if(paramCampaign.Type.equals("8")) {
			tvRedeem.setText("Subscribe");
		}
		
		RelativeLayout layoutButtonBasket = (RelativeLayout) findViewById(R.id.layoutButtonBasket);
		// The basket button needs the stored show-basket setting, a Type other than "5" or "6",
		// and a stored login token.
		if (LibUserLogin.GetIsShowShoppingBasket(getApplicationContext()))
		{
			if(paramCampaign.Type.equals("5") || paramCampaign.Type.equals("6")) {
				layoutButtonBasket.setVisibility(View.GONE);
			}
			else {
				String token_BzBs = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
				if(token_BzBs != null && !token_BzBs.equals("")) {
					layoutButtonBasket.setVisibility(View.VISIBLE);
				}
				else {
					layoutButtonBasket.setVisibility(View.GONE);
				}
			}
		}
		else {
			layoutButtonBasket.setVisibility(View.GONE);
		}
		
		
		// A non-empty CustomCaption overrides the type label, so it has to come after the label
		// chain above.
		if(paramCampaign.CustomCaption != null && !paramCampaign.CustomCaption.equals("")) {
			tvRedeem.setText(paramCampaign.CustomCaption);
		}
		
		// With IsRequirePoints, each of Types "0" to "3" fills the breakdown cells with the user's
		// required points, package points and price, and the summary price, and installs its own
		// expand and collapse listener. Values pass through the two-decimal formatter, e.g. 1500
		// shows as 1,500.
		if(paramCampaign.IsRequirePoints == true) {
			if(paramCampaign.Type.equals("0")) {
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(" (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " " +getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));
				gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				// For Type "0", collapsing leaves only row 4. Expanding shows rows 1, 2 and 4 with
				// all four separators, and row 3 stays hidden.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isShowAllInfoBuyPoint == true) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						}
						else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_up_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			else if(paramCampaign.Type.equals("1")) {
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(" (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " " +getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));
				gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				// Type "1" also puts the unit price in row 3. Collapsing leaves only row 4, and
				// expanding shows all four rows and separators.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isShowAllInfoBuyPoint == true) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						}
						else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_up_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			else if(paramCampaign.Type.equals("2")) {
				// Type "2" puts fixed texts into row 3's middle cells. It starts with rows 1 and 4
				// and separators 2 to 4 visible, even before any click.
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(" (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " " +getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint32.setText(getString(R.string.mk_detail_info_buy_point_line3_3));
				gTvInfoBuyPoint34.setText(getString(R.string.mk_detail_info_buy_point_line3_4));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));
				
				gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
				gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				gTvline2.setVisibility(View.VISIBLE);
				gTvline3.setVisibility(View.VISIBLE);
				gTvline4.setVisibility(View.VISIBLE);
				
				// Collapsing returns to that starting set. Expanding shows every row and separator
				// but hides cell 33 inside row 3.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isShowAllInfoBuyPoint == true) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_down_2x);
							
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
						else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_up_2x);
							
							gTvInfoBuyPoint31.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint32.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint33.setVisibility(View.GONE);
							gTvInfoBuyPoint34.setVisibility(View.VISIBLE);
							
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			else if(paramCampaign.Type.equals("3")) {
				// Type "3" matches Type "1" except that row 4 uses a different label text.
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(" (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " " +getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_1));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));
				gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isShowAllInfoBuyPoint == true) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						}
						else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.bz_icon_info_buy_point_up_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
		else {
			// Without required points, only Type "2" uses the panel: row 3 alone, with its outer
			// cells INVISIBLE rather than GONE, so the two middle texts keep their positions.
			if(paramCampaign.Type.equals("2")) {
				gLayoutInfoBuyPoint1.setVisibility(View.GONE);
				gLayoutInfoBuyPoint2.setVisibility(View.GONE);
				gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
				gLayoutInfoBuyPoint4.setVisibility(View.GONE);
				gTvline1.setVisibility(View.GONE);
				gTvline2.setVisibility(View.GONE);
				gTvline3.setVisibility(View.GONE);
				gTvline4.setVisibility(View.GONE);
				
				gTvInfoBuyPoint31.setVisibility(View.INVISIBLE);
				gTvInfoBuyPoint32.setVisibility(View.VISIBLE);
				gTvInfoBuyPoint33.setVisibility(View.VISIBLE);
				gTvInfoBuyPoint34.setVisibility(View.INVISIBLE);
				
				gTvInfoBuyPoint32.setText(getString(R.string.mk_detail_info_buy_point_line3_3));
				gTvInfoBuyPoint33.setText(getString(R.string.mk_detail_info_buy_point_line3_4));
			}
		}
		
		// All text is filled, so the content scroll view that initialLayout hid is shown now.
		ScrollView scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.setVisibility(View.VISIBLE);
	}
	
	//Redeem with the custom input returned from the web view
	private void showRedeem(String pCustomInput) 
	{
		// Takes the query text returned by the custom-input web page. It posts the redeem request
		// with the login token, the carrier from PhoneManagerUtil, the phone number from
		// DeviceHelper, and that text appended as-is, e.g. name=A&size=M ends the URL with
		// &name=A&size=M. PostDealsGetListener handles the answer and closes the progress dialog.
		gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
		String url = null;

		if (pCustomInput != null && !pCustomInput.equals("")) {
			DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
			String carrier = PhoneManagerUtil.GetSimOperator(getApplicationContext());
			String contact_number = deviceHelper.getPhoneNumber();

			url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token="
					+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext())
					+ "&carrier=" + carrier 
					+ "&contact_number=" + contact_number
					+ "&" + pCustomInput;
		}
		
		LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getApplicationContext(), url, null, new PostDealsGetListener());
	}
	
	private void showDialogConditionDealsGet() 
	{
		// Shows the campaign's conditions with OK and Close before a non-draw redeem, and only
		// while the activity is not finishing. The dialog cannot be cancelled by Back or an
		// outside tap, so only its two buttons close it.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_condition);
			dialogSerial.setCancelable(false);
			
			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
			TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
			tvCondition3.setAutoLinkMask(Linkify.WEB_URLS);
			Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());
			// The time shown is the device's current time when the dialog opens, in the dd MMM
			// yyyy HH:mm pattern of the default locale.
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(tvShowTimeRedeem,getApplicationContext());
			FontUtil.SetFontDefault(btnOK,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition3),getApplicationContext());
			
			// A campaign with a custom input URL gets a registration label on OK, and OK then
			// opens that page instead of redeeming directly.
			if(paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
				btnOK.setText(getString(R.string.dialog_new_serial_label_button_registration));
			}
			
			Glide.with(getApplicationContext()).load(paramCampaign.FullImageUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);
			tvCondition1.setText(paramCampaign.Name);
			// Condition text containing "<br" in any letter case is parsed as HTML; other text is
			// shown as-is.
			if(paramCampaign.Condition.toLowerCase().contains("<br")) {
				tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
			}
			else {
				tvCondition3.setText(paramCampaign.Condition);
			}
			
			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					// Closing reports RESULT_OK to the caller but leaves this activity open.
					Uri result = Uri.parse("content://someURI");
					Intent intent = new Intent(null, result);
					setResult(RESULT_OK, intent);
				}
			});
			
			btnOK.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					if(paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
						dialogSerial.dismiss();
						Uri result = Uri.parse("content://someURI");
						Intent intent = new Intent(null, result);
						setResult(RESULT_OK, intent);
						
						showCustominput();
					}
					else {
						// The progress dialog opens before the device lookups. If a lookup throws,
						// carrier becomes empty and the redeem is still sent.
						gDialog = ProgressDialog.show(MarketPlaceDetail2Activity.this, "", getString(R.string.please_wait), true, true);
						String carrier = "";
						String contact_number = "";
						try {
							DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
							carrier = PhoneManagerUtil.GetSimOperator(getApplicationContext());
							contact_number = deviceHelper.getPhoneNumber();
						}catch (Exception e) {carrier = "";}
						// Redeem URL with the login token and the carrier and number read above;
						// PostDealsGetListener takes the answer.
						String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token="
								+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) 
								+ "&carrier=" + carrier
								+ "&contact_number=" + contact_number;
						LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
						AsyncHttpClient client = new AsyncHttpClient();
						client.post(getApplicationContext(), url, null, new PostDealsGetListener());
					}
				}
			});
			
			dialogSerial.show();
		}
	}
	
	private void showDialogBuyPoint() 
	{
		// Tells the user the balance is too low, shown only while the activity is not finishing.
		// OK opens the buy-point web page through doBuyPoint, and Close only dismisses.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_show_buy_point);
			dialogSerial.setCancelable(false);
			
			// Screen size class comes from the masked screenLayout bits. Small screens first get
			// the full display size, and all other classes, including undefined, get 90% of width
			// and 70% of height. WRAP_CONTENT is then set, with a transparent background and
			// centered gravity.
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 1),
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 1));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else {
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			
			Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			FontUtil.SetFontDefault(btnOK,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet3),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet4),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet5),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet6),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet7),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet8),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet9),getApplicationContext());
			
			// For one specific parent package, the OK button is hidden, leaving only Close.
			if(LibConst.PACKAGE_PARENT.equals("com.ptt.BlueCard")) {
				btnOK.setVisibility(View.GONE);
			}

			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
				}
			});

			btnOK.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramView)
				{
					dialogSerial.dismiss();
					doBuyPoint();
				}
			});

			dialogSerial.show();
		}
	}
	
	private void showDialogConditionDraws() 
	{
		// The same condition dialog, used for Type "0" draws. OK posts the redeem with only the
		// token, and PostDrawsListener shows the result.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_condition);
			dialogSerial.setCancelable(false);
			
			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
			TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
			tvCondition3.setAutoLinkMask(Linkify.WEB_URLS);
			Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(tvShowTimeRedeem,getApplicationContext());
			FontUtil.SetFontDefault(btnOK,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvCondition3),getApplicationContext());
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);
			
			Glide.with(getApplicationContext()).load(paramCampaign.FullImageUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);
			tvCondition1.setText(paramCampaign.Name);
			if(paramCampaign.Condition.toLowerCase().contains("<br")) {
				tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
			}
			else {
				tvCondition3.setText(paramCampaign.Condition);
			}
			
			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					Uri result = Uri.parse("content://someURI");
					Intent intent = new Intent(null, result);
					setResult(RESULT_OK, intent);
				}
			});
			
			btnOK.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					// The progress dialog opened here is closed by PostDrawsListener.
					gDialog = ProgressDialog.show(MarketPlaceDetail2Activity.this, "", getString(R.string.please_wait), true, true);
					String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token="
							+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
					LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(getApplicationContext(), url, null, new PostDrawsListener());
				}
			});
			
			dialogSerial.show();
		}
	}
	
	private void showDialogDealsGet() 
	{
		// Builds a deals-get dialog, dismisses it without showing it, sets RESULT_OK, and clicks
		// its use button in code. So calling this at once posts the use request, and
		// PostUsedListener shows the serial.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_deals_get);
			dialogSerial.setCancelable(false);

			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 1),
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 1));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			else {
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
			
			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			Button btnUsed = (Button) dialogSerial.findViewById(R.id.btnOK);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(tvShowTimeRedeem,getApplicationContext());
			FontUtil.SetFontDefault(btnUsed,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet3),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet4),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet6),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet7),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet8),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDealsGet9),getApplicationContext());
			
			Glide.with(getApplicationContext()).load(paramCampaign.FullImageUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);

			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					// Closing reloads the campaign so redeem and use counts come from the server
					// again.
					dialogSerial.dismiss();
					getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
					Uri result = Uri.parse("content://someURI");
					Intent intent = new Intent(null, result);
					setResult(RESULT_OK, intent);
				}
			});

			btnUsed.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramView)
				{
					dialogSerial.dismiss();
					// Posts to the use endpoint for the current campaign; PostUsedListener closes
					// this progress dialog.
					gDialog = ProgressDialog.show(MarketPlaceDetail2Activity.this, "", getString(R.string.please_wait), true, true);
					String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/use?token="
							+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
					LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(getApplicationContext(), url, null, new PostUsedListener());
				}
			});

			dialogSerial.dismiss();

			Uri result = Uri.parse("content://someURI");
			Intent intent = new Intent(null, result);
			setResult(RESULT_OK, intent);

			// performClick runs the use handler right away, on the calling thread.
			btnUsed.performClick();
		}
	}
	
	private void showDialogSentByPost() 
	{
		if (!isFinishing()) 
		{
			// Closes the progress dialog itself before confirming a delivered item. Close then
			// reloads the campaign.
			if(gDialog != null) {
				gDialog.dismiss();
			}
			
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_sent_by_post);
			dialogSerial.setCancelable(false);

			// Only the fraction-of-display sizing applies in this dialog; there is no
			// WRAP_CONTENT, transparent background or gravity change.
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 1),
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 1));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else {
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			
			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(tvShowTimeRedeem,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDraws1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDraws2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDraws3),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvDraws4),getApplicationContext());

			Glide.with(getApplicationContext()).load(paramCampaign.FullImageUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);

			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
				}
			});

			dialogSerial.show();
		}
	}

	private void showDialogError(String pError, boolean pIsShowCampaign) 
	{
		// Shows pError in a dialog that cannot be cancelled; pIsShowCampaign toggles the header
		// with the campaign image and agency name. Every caller in this activity passes true.
		// Close sets RESULT_OK.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_error);
			dialogSerial.setCancelable(false);
			
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 1),
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 1));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else {
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			
			RelativeLayout LayoutHeader = (RelativeLayout) dialogSerial.findViewById(R.id.LayoutHeader);
			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			TextView tvError = (TextView) dialogSerial.findViewById(R.id.tvError);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(tvError,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			
			if (pIsShowCampaign) {
				LayoutHeader.setVisibility(View.VISIBLE);
			} else {
				LayoutHeader.setVisibility(View.GONE);
			}

			Glide.with(getApplicationContext()).load(paramCampaign.FullImageUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);
			tvError.setText(pError);

			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					Uri result = Uri.parse("content://someURI");
					Intent intent = new Intent(null, result);
					setResult(RESULT_OK, intent);
				}
			});

			dialogSerial.show();
		}
	}
	
	//Go Buy Page
	public void doBuy(View v) {
		// Public with a View parameter, the shape Android click handlers need. The view is unused,
		// so the address check calls it with null.
		goBuyMarketPlace(paramCampaign);
	}

	private void goBuyMarketPlace(Campaign pCampain) 
	{
		if(pCampain != null) {
			boolean website_is_empty = BBUtil.CtypeString(pCampain.Website).equals("");
			

			try 
			{
				if(!website_is_empty) 
				{
					String url = BBUtil.CtypeString(pCampain.Website);
					try {
						// replaceAll reads its first argument as a regular expression; these
						// placeholders have no special characters, so they match literally. If
						// either lookup throws, the replacements after it are skipped and the URL
						// goes on with its placeholders.
						url = url.replaceAll("<uid>", LibUserLogin.GetFacebookUID(getApplicationContext()));
						url = url.replaceAll("<deviceId>", new DeviceHelper(getApplicationContext()).getDeviceId());
					}catch (Exception e) {}
					
					if (!url.startsWith("https://") && !url.startsWith("http://"))
				    {
						url = "http://" + url;
				    }
					if(url.contains("?")) {
						url += "&token=" + LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&return_url=bzbs_buy_return_url&header=false";
					}else {
						url += "?token=" + LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&return_url=bzbs_buy_return_url&header=false";
					}
						
					Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
					intent.putExtra("url", url);
					// The result comes back under RC_WEBVIEW_BUY_POINT, which onActivityResult
					// only forwards to callbackManager.
					startActivityForResult(intent, RC_WEBVIEW_BUY_POINT);
				}
			}
			catch (Exception ex) {}
		}
	}
	
	//Go MarketLocationMap Page
	public void doMarketPlaceLocation(View v)
	{
		// Opens Place2Activity in the page mode given by the PAGE_MODE_ACTIVITY extra and passes
		// the whole campaign.
		Intent intent = new Intent(getBaseContext().getApplicationContext(), Place2Activity.class);
		intent.putExtra("PAGE_MODE_ACTIVITY", 80);
		intent.putExtra("campaign", paramCampaign);
		startActivity(intent);
	}

	//Show Toast
	private void showToast(final String msg) {
			// Posts the toast to the main-thread handler, so HTTP callbacks on any thread can call
			// it. Once onDestroy has nulled mHandler, it returns without showing anything.
			if(mHandler == null) {
				return;
			}
			mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MarketPlaceDetail2Activity.this,
						msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
	
	//Go ReviewList Page
	public void doMarketPlaceReview(View v)
	{
		// Passes the campaign ID under campaignID to the review list.
		Intent intent = new Intent(getBaseContext(),MarketReviewList2Activity.class);
		intent.putExtra("campaignID", paramCampaign.ID);
		startActivity(intent);
	}
	
	//Show FacebookDialogs
	public void doShareCampaign(View v) 
	{
		// Opens the Facebook share dialog for the campaign's public page link when the dialog can
		// show link content. After a successful share, it reports the post ID and the current
		// Facebook access token to the feed endpoint, whose answer may carry points. Cancel and
		// error are ignored, and the analytics event is sent whether or not the dialog could show.
		if(paramCampaign != null)
		{
			ShareDialog shareDialog = new ShareDialog(this);
			if (ShareDialog.canShow(ShareLinkContent.class)) 
			{
				String linkShare = LibConst.API_URL_BUZZEBEES+"og/campaign/" + paramCampaign.ID + "?appId=YOUR_FACEBOOK_APP_ID";
				
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle(paramCampaign.AgencyName)
				.setContentDescription(paramCampaign.Name).setContentUrl(Uri.parse(linkShare))
				.build();
				
				shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			    	@Override
			    	public void onSuccess(Sharer.Result result) {
			    		String post_id = result.getPostId();
			    		
			    		LogUtil.LogI(TAG, "(doShare)post_id:"+post_id);
			    		// When the share returns no post ID, the current time in milliseconds is
			    		// used instead, so the report still goes out.
			    		if(post_id == null || post_id.equals("")) {
			    			Date dateNow = new Date ();
			    			post_id = String.valueOf(dateNow.getTime());
			    			LogUtil.LogI(TAG, "(doShare)post_id(time):"+post_id);
			    		}
			    		
			    		if(post_id != null && !post_id.equals("")) {
							AccessToken accessToken = AccessToken.getCurrentAccessToken();
							
							// Without a current Facebook access token, no report is sent.
							if (accessToken != null) {
							
								RequestParams params = new RequestParams();
								params.put("token",LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
								params.put("post_id",post_id);
								params.put("access_token",accessToken.getToken());

								String strUrl = LibConst.API_URL_BUZZEBEES + "api/facebook/dialog/feed";

								AsyncHttpClient client = new AsyncHttpClient();
								client.post(getApplicationContext(),strUrl,params,new AsyncHttpResponseHandler() {
									//Listener Facebook Share Page Campaign
									@Override
									public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) {
										String response_text = new String(responseBody);
										LogUtil.LogI(TAG,"(doShareReceivePoint|onComplete)response_code="+response_code+",response="+response_text);
										try {
											JSONObject jsonRoot = new JSONObject(response_text); 
											JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
											
											int points = JsonUtil.getInt(json_buzzebees, "points");
											// Only a positive points value starts the points
											// animation; errors in the answer are ignored.
											if(points > 0) {
												String strFrom = "share";
												AnimationPoint.showToastPoints(points,strFrom,mHandler,MarketPlaceDetail2Activity.this);
											}
										} catch (Exception ex) {}
									}
	
									@Override
									public void onFailure(final int response_code, Header[] headers, final byte[] responseBody, final Throwable error) {
										try {
											String response_text = new String(responseBody);
											LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code="+response_code+",response="+response_text);
										}catch (Exception e) {
											LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code="+response_code);
										}
									}
								});
							}
						}
			    	}
			    	
			    	@Override
			    	public void onCancel() {}
			    	
			    	@Override
			    	public void onError(FacebookException error) {}
			    });
			    shareDialog.show(linkContent);
			}
			
			GATracker.sendAnalyticsEvent("BZB Campaign Details", "Click Share", paramCampaign.ID + "|" + paramCampaign.Name, (long) 1);
		
		}
	}
	
	//Click fanpage
	public void doGotoFanPage(View v) {
		// Opens the fan page web address through whatever app handles ACTION_VIEW for it.
		if(paramCampaign != null && !paramCampaign.FanPageId.equals("")) 
		{
		    String url = "https://www.facebook.com/" + paramCampaign.FanPageId;
		    if (!url.startsWith("https://") && !url.startsWith("http://")){
		        url = "http://" + url;
		    }
		    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    startActivity(openUrlIntent);
		}
	}
	
	//Click fanpage in Facebook Application
	public void doGotoLikeFanPage(View v) 
	{
		if(paramCampaign != null && !paramCampaign.FanPageId.equals("")) 
		{
			try
			{
			    String uri = "fb://page/" + paramCampaign.FanPageId;
			    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			    startActivity(intent);
			} 
			catch (ActivityNotFoundException e) 
			{
				String url = "https://www.facebook.com/" + paramCampaign.FanPageId;
			    if (!url.startsWith("https://") && !url.startsWith("http://")){
			        url = "http://" + url;
			    }
			    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    startActivity(openUrlIntent);
			}
		}
	}
	
	//Click Like Campaign
	public void doLike(View v)
	{
		// Requires login; otherwise checkLogin shows the login alert and nothing is sent. A liked
		// campaign sends DELETE to the likes endpoint and an unliked one POST. Each is handled by
		// DoLikeListener, which flips the on-screen state through processLikeAction.
		if(checkLogin()) 
		{
			runOnUiThread(new Runnable() {
				public void run() {
					// The token is read again inside the runnable; an empty token at that point
					// skips the request and leaves the spinner hidden.
					String strToken = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
					
			    	if(strToken != null && !strToken.equals("")) 
			    	{
			    		ProgressBar pbToolLike = (ProgressBar) findViewById(R.id.pbToolLike);
				    	BBUtil.setProgressBarColor(pbToolLike,"#cccccc");
				    	pbToolLike.setVisibility(View.VISIBLE);
				    	
						if(paramCampaign.IsLike == true) {
							String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" 
									+ strToken;
							
							LogUtil.LogI(TAG, "(UNLIKE)url=" + maskToken(url));
							
							AsyncHttpClient client = new AsyncHttpClient();
							client.delete(getApplicationContext(), url, null, new DoLikeListener(false));
						}
						else {
							String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" 
									+ strToken;
							
							LogUtil.LogI(TAG, "(LIKE)url=" + maskToken(url));
							
							AsyncHttpClient client = new AsyncHttpClient();
							client.post(getApplicationContext(), url, null, new DoLikeListener(true));
						
							GATracker.sendAnalyticsEvent("BZB Campaign Details", "Click Like", paramCampaign.ID + "|" + paramCampaign.Name, (long) 1);
						}
			    	}
				}
			});
		}
	}
	
	//Toggle the like state on screen
	private void processLikeAction() 
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// Flips IsLike and moves PeopleLike by one, clamped at 0, e.g. a liked campaign
				// showing 0 drops to -1 and is reset to 0. Then it updates the count and icon and
				// hides the spinner that doLike showed. DoLikeListener calls it on success, on
				// parse errors and on non-200 codes alike.
				if(paramCampaign.IsLike == true) {
					paramCampaign.PeopleLike--;
					paramCampaign.IsLike = false;
				}
				else {
					paramCampaign.PeopleLike++;
					paramCampaign.IsLike = true;
				}
				if(paramCampaign.PeopleLike < 0) {
					paramCampaign.PeopleLike = 0;
				}
				
				TextView tvToolLike = (TextView) findViewById(R.id.tvToolLike);
				tvToolLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));
				
				ImageView ivToolLike = (ImageView) findViewById(R.id.ivToolLike);
				if(paramCampaign.IsLike == true) {
					BBUtil.setImageResource(ivToolLike, R.drawable.bz_tool_like,getApplicationContext());
				}
				else {
					BBUtil.setImageResource(ivToolLike, R.drawable.bz_tool_like_gray,getApplicationContext());
				}
				
				ProgressBar pbToolLike = (ProgressBar) findViewById(R.id.pbToolLike);
		    	pbToolLike.setVisibility(View.GONE);
			}
		});
	}
				
	//Listener Like Campaign
	public class DoLikeListener extends AsyncHttpResponseHandler
	{
		/**
		 * Which action was sent; read only by the log line.
		 */
		private boolean gIsLike = false;
		
		public DoLikeListener(boolean pIsLike) {
			gIsLike = pIsLike;
		}
		
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) {
			// Only a 200 answer reads the body. Points above 0 start the points animation, and
			// each entry of buzzebees.badges shows a badge toast. Each part is caught on its own,
			// so a bad or missing section does not stop the others.
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(gIsLike="+gIsLike+")response_code="+response_code+",response_text="+response_text);
			
			if(!isFinishing()) {
				if(response_code == 200) {
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						// The Like value is read and discarded; the local toggle decides the new
						// state.
						JsonUtil.getInt(jsonRoot, "Like");
						
						JSONObject json_buzzebees = null;
						try {
							json_buzzebees = jsonRoot.getJSONObject("buzzebees");
						} catch (Exception ex) {
						}
						
						if(json_buzzebees != null) {
							try{
								int points = JsonUtil.getInt(json_buzzebees, "points");
								if(points > 0) {
									String strFrom = "Like";
									AnimationPoint.showToastPoints(points,strFrom,mHandler,MarketPlaceDetail2Activity.this);
								}
							}catch(Exception ex) {
							}
							
							try {
								JSONArray json_badges = json_buzzebees.getJSONArray("badges");
								for (int i = 0; i < json_badges.length(); i++) {
									BadgeAlert objBadgeAlert = new BadgeAlert(json_badges.getJSONObject(i));
									AnimationBadge.showToastBadge(objBadgeAlert,mHandler,MarketPlaceDetail2Activity.this);
								}
							} catch (Exception ex) {
							}
						}
						
						processLikeAction();
					}
					catch (Exception ex) {
						showToast("Like campaign error!");
						processLikeAction();
					}
				}
				else {
					showToast("Like campaign error!");
					processLikeAction();
				}
			}
		}

		@Override
		public void onFailure(final int response_code, Header[] headers, final byte[] responseBody, final Throwable error) {
			// Failures take the same path, so a non-200 code ends in the error toast and the
			// toggle.
			onSuccess(response_code, headers, responseBody);
		}		
	}

	//Get Profile Data From Server
	private void IsHasAddress() 
	{
		// With a login token, fetches the profile; GetProfileDataListener stores the shipping
		// first name, last name and address for doAction's delivery check. Without a token,
		// nothing happens.
		String strToken = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		
		if(strToken != null && !strToken.equals("")) 
		{
			LibUserLogin.GetFacebookUID(getApplicationContext());
			String url = LibConst.API_URL_BUZZEBEES + "api/profile/me?token=" + strToken;
			
			LogUtil.LogI(TAG, "IsHasAddress:"+maskToken(url));
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getApplicationContext(), url, new GetProfileDataListener());
		}
	}

	private void showDialogWinner(String pStrWinnerMessage) 
	{
		// Shows the draw result message from PostWinnerListener with the large campaign image.
		// Close reloads the campaign and sets RESULT_OK.
		if (!isFinishing()) 
		{
			final Dialog dialogSerial = new Dialog(this);
			dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSerial.setContentView(R.layout.bz_dialog_new_winner);
			dialogSerial.setCancelable(false);
			
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 1),
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 1));
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
			{
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			else {
				Window window = dialogSerial.getWindow();
				window.setLayout(
						(int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), 
						(int)(window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
			}
			
			ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			TextView tvWinner2 = (TextView) dialogSerial.findViewById(R.id.tvWinner2);
			Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
			
			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);
			
			FontUtil.SetFontDefault(tvCampaignDesc,getApplicationContext());
			FontUtil.SetFontDefault(btnClose,getApplicationContext());
			FontUtil.SetFontDefault(tvShowTimeRedeem,getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvWinner1),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvWinner2),getApplicationContext());
			FontUtil.SetFontDefault((TextView)dialogSerial.findViewById(R.id.tvWinner3),getApplicationContext());
			
			String img_url = paramCampaign.FullImageUrlLarge();
			Glide.with(getApplicationContext()).load(img_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

			tvCampaignDesc.setText(paramCampaign.AgencyName);
			tvWinner2.setText(pStrWinnerMessage);

			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View paramView) 
				{
					dialogSerial.dismiss();
					getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
					Uri result = Uri.parse("content://someURI");
					Intent intent = new Intent(null, result);
					setResult(RESULT_OK, intent);
				}
			});

			dialogSerial.show();
		}
	}

	//Open the custom input page of the campaign
	private void showCustominput() 
	{
		String url = paramCampaign.CustomInput;
		url = url.replace("{campaign_id}", BBUtil.CtypeString(paramCampaign.ID));
		// The return URL is set to the same name that onActivityResult later reads as a string
		// extra.
		url = url.replace("{token}", LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()))
				.replace("{return_url}", "bzbs_buy_return_url")
				.replace("{cancel_url}", "bzbs_cancel_url");
		url = url.replace("{locale}", LibUserLogin.GetLocale(getApplicationContext()));
		url = url.replace("{user_id}", LibUserLogin.GetUserId(getApplicationContext()));
		
		Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
		try 
		{
			if (!url.startsWith("https://") && !url.startsWith("http://"))
		    {
				url = "http://" + url;
		    }
			if(url.contains("?")) {
				url += "&token=" + LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
			}else {
				url += "?token=" + LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
			}
		}
		catch (Exception ex) {}
		intent.putExtra("url", url);
		startActivityForResult(intent, RC_WEBVIEW_CUSTOMINPUT);
	}

	//Check Can Go TO Next Step
	private boolean checkLogin() 
	{
		// Returns true when a login token is stored. Otherwise it shows a one-button login alert
		// and returns false at once, without waiting for the user.
		boolean isCanGoToNextStep = false;
		
		String strToken = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		if(strToken != null && !strToken.equals("")) 
		{
			isCanGoToNextStep = true;
		}
		else
		{
			//This section is dialog show 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_login_header));
			builder.setMessage(getString(R.string.dialog_login_message))
				.setCancelable(false)
				.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface p_dialog,int id) {
							p_dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		return isCanGoToNextStep;
	}

	//Open the buy point page
	public void doBuyPoint() 
	{
		Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
		String url = LibConst.API_URL_BUZZEBEES + "payment/buypoint.aspx?token=" 
				+ LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) 
				+ "&campaignId=" + paramCampaign.ID 
				+ "&return_url=bzbs_buy_return_url&header=false";
		try 
		{
			if (!url.startsWith("https://") && !url.startsWith("http://"))
		    {
				url = "http://" + url;
		    }
		}
		catch (Exception e) {
			LogUtil.LogI(TAG, "Exception|showRedeem := " + e.toString());
		}
		intent.putExtra("url", url);
		startActivityForResult(intent, RC_WEBVIEW_BUY_POINT);
	}

	//Redeem Button Click
	public void doAction(View v) 
	{
		// Redeem button handler. After login, it stops for an existing purchase, for Type "5" and
		// when IsConditionPass is false. It then checks the point balance and, for delivered
		// items, the stored shipping profile. Finally it routes by Type: "0" to the draw
		// conditions, delivered items through the server address check, "8" to an API post or the
		// web page by InterfaceDisplay, "3" to the web page, and the rest to the get-conditions
		// dialog.
		if(checkLogin()) 
		{
			GATracker.sendAnalyticsEvent("BZB Campaign Details", "Click Redeem", paramCampaign.ID + "|" + paramCampaign.Name, (long) 1);
			if (paramPurchase != null) 
			{
				//Nothing to do here for an existing purchase
			}
			else // ของใหม่
			{
				if(paramCampaign != null && !paramCampaign.Type.equals("5")) {
				    if(paramCampaign.IsConditionPass == true) {
				    	if (getApplicationContext() != null) {
					    	long lgPoints = LibUserLogin.GetPoints(getApplicationContext());
					    	
				    		// The buy-point dialog opens when the unit cost is positive, the
				    		// stored balance is below it and PointType is not "get", e.g. cost 500
				    		// with balance 300 opens it. Cost 0 never does.
				    		if(BBUtil.CTypeDouble(paramCampaign.PointPerUnit) > 0 && lgPoints < BBUtil.CTypeDouble(paramCampaign.PointPerUnit) && !paramCampaign.PointType.equals("get")) {
					    		showDialogBuyPoint();
						    }
						    else {
						    	boolean IsGotoProfile = false;
						    	
						    	if(BBUtil.CtypeBoolean(paramCampaign.Delivered) == true) 
						    	{
						    		// Names and address are trimmed, so values of only spaces
						    		// count as missing. Any missing one asks the user to open
						    		// profile settings, and the redeem stops.
						    		if(LibUserLogin.GetFirstName(getApplicationContext()) == null || LibUserLogin.GetFirstName(getApplicationContext()).trim().equals("") ||
						    		   LibUserLogin.GetLastName(getApplicationContext()) == null || LibUserLogin.GetLastName(getApplicationContext()).trim().equals("") ||
						    		   LibUserLogin.GetAddress(getApplicationContext()) == null || LibUserLogin.GetAddress(getApplicationContext()).trim().equals("")) {
						    			IsGotoProfile = true;
						    		}
						    	}
						    	
						    	if(IsGotoProfile == true) {
						    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle(getString(R.string.purchasing_deal_free_command_4))
										.setMessage(getString(R.string.dialog_msg_address))
										.setCancelable(false)
										.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
													
													Intent intent = new Intent(getApplicationContext(),ProfileSettingActivity.class);
													startActivity(intent);
												}
											}
										)
										.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
									return;
						    	}
						    
						    	// Draws go straight to their condition dialog, without the address
						    	// check.
						    	if(paramCampaign.Type.equals("0")) 
						    	{
						    		showDialogConditionDraws();
						    	}
						    	else 
						    	{
						    		if(BBUtil.CtypeBoolean(paramCampaign.Delivered) == true) 
						    		{
						    			checkAddressBeforeRedeem(paramCampaign);
						    		}
						    		else {
						    			// Type "8" with InterfaceDisplay "api" posts the token to
						    			// the campaign's Website. PointType "get" goes to
						    			// PostSubmitListener, which shows any points earned;
						    			// anything else goes to PostDealsGetListener.
						    			if(paramCampaign.Type.equals("8") == true && paramCampaign.InterfaceDisplay.equals("api") == true)
						    			{
						    				gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
						    				
						    				String url = paramCampaign.Website;

						    				RequestParams params = new RequestParams();
						    				params.put("token", LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
						    				
						    				if(paramCampaign.PointType.equals("get") == true) {
						    					AsyncHttpClient client = new AsyncHttpClient();
							    				client.post(getApplicationContext(), url, params, new PostSubmitListener());
						    				}
						    				else {
						    					AsyncHttpClient client = new AsyncHttpClient();
							    				client.post(getApplicationContext(), url, params, new PostDealsGetListener());
						    				}
						    			}
						    			else if(paramCampaign.Type.equals("8") == true && paramCampaign.InterfaceDisplay.equals("web") == true) {
						    				// Type "8" with a web interface opens the Website
						    				// through goBuyMarketPlace, the same way Type "3"
						    				// does.
						    				doBuy(v);
						    			}
						    			else if(paramCampaign.Type.equals("3") == true) {
						    				doBuy(v);
						    			}
						    			else {
						    				if(paramCampaign.Type.equals("0")) {
									    		showDialogConditionDraws();
									    	}
						    				else {
						    					showDialogConditionDealsGet();
						    				}
						    			}
						    		}
						    	}
						    }
						}
				    }
				}
			}
		}
	}
	
	//Check Address Before Redeem Deals Get
	private void checkAddressBeforeRedeem(Campaign pCampaign) 
	{
		// Fetches the profile again right before a delivered redeem, so the decision uses the
		// server's current address, not the stored one.
		gDialog = ProgressDialog.show(this, "", getString(R.string.profile_setting_checking_address), true, true);
		
		String url = LibConst.API_URL_BUZZEBEES + "api/profile/me?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new CheckAddressBeforeRedeemListener(pCampaign));
	}
	
	//Callback from Check Address Before Redeem Deals Get
	private class CheckAddressBeforeRedeemListener extends AsyncHttpResponseHandler 
	{
		private Campaign gCampaign;
		
		public CheckAddressBeforeRedeemListener(Campaign pCampaign) 
		{
			gCampaign = pCampaign;
		}
			
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) 
		{
			// Closes the progress dialog first and parses only a 200 answer. The Address is
			// stored; an empty one asks the user to open profile settings. Otherwise Type "3" goes
			// to doBuy, "0" to the draw conditions and other types to the get conditions, all read
			// from paramCampaign. Failures come here too and end in the error toast.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(CheckAddressBeforePurchasingListener|onSuccess)response_code : " 
					+ response_code + " response_text : " + response_text);

			if (!isFinishing() && mHandler != null) 
			{
				if(gDialog != null) {
					gDialog.dismiss();
				}
				
				if(response_code == 200) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								String strAddress = JsonUtil.getString(jsonRoot, "Address");
								
								LibUserLogin.SetAddress(getApplicationContext(), strAddress);
								
								if(strAddress == null || strAddress.equals("")) {
									AlertDialog.Builder builder = new AlertDialog.Builder(MarketPlaceDetail2Activity.this);
									builder.setTitle(getString(R.string.app_name))
										.setMessage(getString(R.string.profile_setting_alert_address))
										.setCancelable(false)
										.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
													
													Intent intent = new Intent(getApplicationContext(),ProfileSettingActivity.class);
													startActivity(intent);
												}
											}
										)
										.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
									return;
								}
								else {
									if(paramCampaign.Type.equals("3")) {
					    				doBuy(null);
					    			}
									else {
										if(paramCampaign.Type.equals("0")) {
								    		showDialogConditionDraws();
								    	}
										else {
											showDialogConditionDealsGet();
										}
									}
								}
							}
							catch (Exception e) {
								showToast(getString(R.string.profile_setting_checking_address_error));
							}
						}});
				}
				else {
					showToast(getString(R.string.profile_setting_checking_address_error));
				}	
			}
		}
			
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	//Purchasing Button Click
	public void doActionPurchasing(View v) 
	{
		// Handles a purchase button whose tag holds the campaign; with no tag, nothing happens.
		// Type "0" asks the winner endpoint, and delivered items check the address first. A
		// campaign whose use count equals a positive redeem count posts use, and the rest go to
		// showDialogDealsGet, which also posts use. E.g. RedeemCount 2 with UseCount 2 posts use
		// here, while RedeemCount 0 skips that branch.
		Campaign campaign = (Campaign) v.getTag();
		if(campaign != null) 
		{
			if(campaign.Type.equals("0")) 
			{
				gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
				// The winner request is answered by PostWinnerListener, which shows the winner
				// dialog or an error.
				String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/winner?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
				LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(getApplicationContext(), url, null, new PostWinnerListener());
			}
			else if(BBUtil.CtypeBoolean(campaign.Delivered)) 
			{
				checkAddressBeforePurchasing(campaign);
			}
			else if(campaign.RedeemCount > 0 && campaign.UseCount == campaign.RedeemCount) 
			{
				gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
				String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/use?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
				LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(getApplicationContext(), url, null, new PostUsedListener());
			}
			else {
				showDialogDealsGet();
			}
		}
	}
	
	//Check Address Before Purchasing : Sale
	private void checkAddressBeforePurchasing(Campaign pCampaign) 
	{
		// Purchase-side address check; its listener also requires the stored first and last name
		// before posting use.
		gDialog = ProgressDialog.show(this, "", getString(R.string.profile_setting_checking_address), true, true);
		
		String url = LibConst.API_URL_BUZZEBEES + "api/profile/me?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new CheckAddressBeforePurchasingListener(pCampaign));
	}

	//Callback from Check Address Before Purchasing : Sale
	private class CheckAddressBeforePurchasingListener extends AsyncHttpResponseHandler 
	{
		private Campaign gCampaign;
		
		public CheckAddressBeforePurchasingListener(Campaign pCampaign) 
		{
			gCampaign = pCampaign;
		}
			
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) 
		{
			// Unlike doAction's check, names and address are not trimmed here, so a value of only
			// spaces counts as present. An empty Address from the server still blocks, because it
			// is stored before the check.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(CheckAddressBeforePurchasingListener|onSuccess)response_code : " 
					+ response_code + " response_text : " + response_text);

			if (!isFinishing() && mHandler != null) 
			{
				if(gDialog != null) {
					gDialog.dismiss();
				}
				
				if(response_code == 200) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								String strAddress = JsonUtil.getString(jsonRoot, "Address");
								
								LibUserLogin.SetAddress(getApplicationContext(), strAddress);
								
								if((LibUserLogin.GetFirstName(getApplicationContext()) == null || LibUserLogin.GetFirstName(getApplicationContext()).equals("")) ||
								   (LibUserLogin.GetLastName(getApplicationContext()) == null || LibUserLogin.GetLastName(getApplicationContext()).equals("")) ||
							       (LibUserLogin.GetAddress(getApplicationContext()) == null || LibUserLogin.GetAddress(getApplicationContext()).equals(""))) {
									AlertDialog.Builder builder = new AlertDialog.Builder(MarketPlaceDetail2Activity.this);
									builder.setTitle(getString(R.string.app_name))
										.setMessage(getString(R.string.profile_setting_alert_address))
										.setCancelable(false)
										.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
													
													Intent intent = new Intent(getApplicationContext(),ProfileSettingActivity.class);
													startActivity(intent);
												}
											}
										)
										.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface p_dialog,int id) {
													p_dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
									return;
								}
								else {
									// Same use-count rule as doActionPurchasing, applied to the
									// campaign this listener was built with.
									if(gCampaign.RedeemCount > 0 && gCampaign.UseCount == gCampaign.RedeemCount) 
						    		{
						    			gDialog = ProgressDialog.show(MarketPlaceDetail2Activity.this, "", getString(R.string.please_wait), true, true);
							    		String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + gCampaign.ID + "/use?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
										LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));

										AsyncHttpClient client = new AsyncHttpClient();
										client.post(getApplicationContext(), url, null, new PostUsedListener());
						    		}
						    		else {
						    			showDialogDealsGet();
						    		}
								}
							}
							catch (Exception e) {
								showToast(getString(R.string.profile_setting_checking_address_error));
							}
						}});
				}
				else {
					showToast(getString(R.string.profile_setting_checking_address_error));
				}	
			}
		}
			
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	//Post Get Winner from Server
	public class PostWinnerListener extends AsyncHttpResponseHandler 
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// A 200 answer shows WinnerMessage in the winner dialog; a parse error shows the
			// exception message in the error dialog.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostWinnerListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (gDialog != null) {
					gDialog.dismiss();
				}
				
				//Run on UI Thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200) {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								
								JsonUtil.getBoolean(jsonRoot, "HasWinner");
								JsonUtil.getBoolean(jsonRoot, "IsWinner");
								String strWinnerMessage = JsonUtil.getString(jsonRoot, "WinnerMessage");
								
								showDialogWinner(strWinnerMessage);
							}
							catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else {
							// The error text is error.message from the body. It falls back to the
							// raw response text when that is empty or the body is not JSON.
							String error_message = "";
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_error = jsonRoot.getJSONObject("error");
								error_message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {}
							
							if(error_message.equals("")) {
								error_message = response_text;
							}
							
							showDialogError(error_message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	//Post Used from Server
	public class PostUsedListener extends AsyncHttpResponseHandler 
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// A 200 answer carries the serial, privilege message and an optional ExpireIn. These
			// go to DialogUtilVersion2 with the campaign's barcode and Type, with the redeem date
			// passed as 0. The campaign then reloads to pick up the new counts.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostUsedListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (gDialog != null) {
					gDialog.dismiss();
				}
			
				//Run on UI Thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200) {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
								String Serial = JsonUtil.getString(jsonRoot, "Serial");
								Long ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");
								
								long redeemDate = 0;
								
								DialogUtilVersion2.showDialogSerial3TypeCode(MarketPlaceDetail2Activity.this, redeemDate, Integer.valueOf(paramCampaign.ID), paramCampaign.AgencyName, paramCampaign.Name, ExpireIn, Serial, paramCampaign.Barcode, privilegeMessage, paramCampaign.Type, mHandler, true);
								getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
							}
							catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else {
							String error_message = "";
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_error = jsonRoot.getJSONObject("error");
								error_message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {}
							
							if(error_message.equals("")) {
								error_message = response_text;
							}
							
							// Non-200 answers show error.message or, failing that, the raw body.
							showDialogError(error_message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	//Post Submit To Server
	public class PostSubmitListener extends AsyncHttpResponseHandler
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// On 200, a positive buzzebees.points starts the points animation and the campaign
			// reloads; AdsMessage is read and dropped. Otherwise error.message is shown as a
			// toast, with the survey-submit-failed text when it is missing or unreadable.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostSubmitListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (gDialog != null) {
					gDialog.dismiss();
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200) 
						{
							long Points = 0;
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
								Points = JsonUtil.getLong(json_buzzebees, "points");
							} catch (Exception ex) {}
							
							if(Points > 0) {
								AnimationPoint.showToastPoints((int)Points,"",mHandler,MarketPlaceDetail2Activity.this);
							}
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JsonUtil.getString(jsonRoot, "AdsMessage");
							}catch (Exception e) {}
							
							getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
						}
						else 
						{
							String error_message = "";
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_error = jsonRoot.getJSONObject("error");
								error_message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {error_message = getString(R.string.survey_submit_fail);}
							
							if(error_message.equals("")) {
								error_message = getString(R.string.survey_submit_fail);
							}
							
							showToast(error_message);
						}
					}
				});
			}
		}
		
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	//Post DrawsGet to Server
	public class PostDrawsListener extends AsyncHttpResponseHandler 
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// Works like PostUsedListener. When the server sends no privilege message, a centred
			// HTML message is built from four draw texts and the voucher expiry date.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDrawListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (gDialog != null) {
					gDialog.dismiss();
				}
				
				//Run on UI Thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200) {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
								String Serial = JsonUtil.getString(jsonRoot, "Serial");
								Long ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");
								if(privilegeMessage == null || privilegeMessage.equals("")) {
									privilegeMessage = "";
									privilegeMessage += "<p align='center' style='color:#0774b5'>";
									privilegeMessage += getString(R.string.dialog_new_draws_tvDraws1) + "<br>";
									privilegeMessage += getString(R.string.dialog_new_draws_tvDraws2) + "<br>";
									privilegeMessage += getString(R.string.dialog_new_draws_tvDraws3) + "<br>";
									privilegeMessage += getString(R.string.dialog_new_draws_tvDraws4) + "<br>";
									
									SimpleDateFormat simpleDate = new SimpleDateFormat ("dd MMM yyyy");
									// VoucherExpireDate is in seconds. Multiplying by 1000L gives
									// the milliseconds Date expects, in long arithmetic so large
									// values do not overflow an int.
									String dateVoucherExpire = simpleDate.format(new Date (paramCampaign.VoucherExpireDate*1000L));
									privilegeMessage += dateVoucherExpire;
									
									privilegeMessage += "</p>";
								}
								
								long redeemDate = 0;
								
								DialogUtilVersion2.showDialogSerial3TypeCode(MarketPlaceDetail2Activity.this, redeemDate, Integer.valueOf(paramCampaign.ID), paramCampaign.AgencyName, paramCampaign.Name, ExpireIn, Serial, paramCampaign.Barcode, privilegeMessage, paramCampaign.Type, mHandler, true);
								getCampaign(BBUtil.CTypeInteger(paramCampaign.ID));
							}
							catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else {
							String error_message = "";
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_error = jsonRoot.getJSONObject("error");
								error_message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {}
							
							if(error_message.equals("")) {
								error_message = response_text;
							}
							
							showDialogError(error_message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}

	//Post DealsGet to Server
	public class PostDealsGetListener extends AsyncHttpResponseHandler 
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// A 200 answer from the redeem or the Type "8" API post leads to the next step.
			// Delivered items get the sent-by-post confirmation; others go to showDialogDealsGet,
			// which posts the use request right away. Errors show error.message or the raw body.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDrawListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (gDialog != null) {
					gDialog.dismiss();
				}
				
				//Run on UI Thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200) {
							if(BBUtil.CtypeBoolean(paramCampaign.Delivered) == true) 
							{
					    		showDialogSentByPost();
					    	}
							else {
								showDialogDealsGet();
							}
						}
						else {
							String error_message = "";
							
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONObject json_error = jsonRoot.getJSONObject("error");
								error_message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {}
							
							if(error_message.equals("")) {
								error_message = response_text;
							}
							
							showDialogError(error_message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	//Get Campaign Detail From Server Case Campaign ID
	public class GetCampaignListener extends AsyncHttpResponseHandler
	{
		@Override
		public void onSuccess(final int response_code, Header[] headers, final byte[] responseBody) 
		{
			// Parses the full campaign and makes it the current one. It saves the raw JSON as the
			// cache onCreate reads next time, then redraws with isFromServer true so the redeem
			// controls appear.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetCampaignListener|onComplete)response={" + response_code + "}:" + response_text);
			
			if (!isFinishing()) 
			{
				if (response_code == 200) 
				{
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						final Campaign campaign = new Campaign(jsonRoot);
						
						paramCampaign = campaign;
						
						//save cache
						try 
						{
							String cache_name = BBUtil.CtypeString(paramCampaign.ID);
							if (cache_name != null) {
								// A failed save is ignored; the page still redraws from the parsed
								// campaign.
								LocalFileHelper.saveCatchToSD(cache_name, response_text, getApplicationContext());
							}
						} 
						catch (Exception ex) {}
						
						runOnUiThread(new Runnable() {
							public void run() {
								// pbLoadingCampaign is null only after onDestroy, so drawing stops
								// for a destroyed page.
								if(pbLoadingCampaign == null) {
									return;
								}
								setUI_Campaign(true);
								setUI_Info();
								setUI_Description();
								setUI_Condition();
							}
						});
					}
					catch (Exception e) {
						// Any parse or drawing error leaves the previously shown campaign on
						// screen with a toast.
						showToast("Invalid campaign data format!");
					}
				}
				else {
					showToast("Can not get campaign data!");
				}
				
				// Runs after both success and failure, so the spinner does not stay visible after
				// any response while the page is open.
				runOnUiThread(new Runnable() {
					public void run() {
						if(pbLoadingCampaign != null) {
							pbLoadingCampaign.setVisibility(View.GONE);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) 
		{
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	//Get Profile Data From Server
	private class GetProfileDataListener extends AsyncHttpResponseHandler 
	{
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			// A 200 profile answer stores the shipping first and last name and the address. Other
			// codes toast the server's error message or a fixed text. All of it is skipped once
			// the activity is finishing or mHandler has been nulled.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);

			if (!isFinishing() && mHandler != null) {
				if (response_code == 200) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								String ShippingFirstName = JsonUtil.getString(jsonRoot, "ShippingFirstName");
								LibUserLogin.SetFirstName(getApplicationContext(),ShippingFirstName);
								
								String ShippingLastName = JsonUtil.getString(jsonRoot, "ShippingLastName");
								LibUserLogin.SetLastName(getApplicationContext(),ShippingLastName);

								String strAddress = JsonUtil.getString(jsonRoot,"Address");
								LibUserLogin.SetAddress(getApplicationContext(),strAddress);
							} catch (Exception e) {
								showToast("Error while load profile data.");
							}
						}
					});
				}
				else {
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						JSONObject json_error = jsonRoot.getJSONObject("error");
						String error_message = JsonUtil.getString(json_error,"message");

						showToast(error_message);
					}
					catch (Exception e) {
						showToast("Error while checking your profile data!");
					}
				}
			}
		}
		
		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	public void doShoppingBasket(View v) 
	{
		// Uses the cart base URL rather than the main API base; the result comes back under
		// RC_WEBVIEW_SHOPPING_BASKET and is only forwarded to callbackManager.
		String url = LibConst.API_URL_BUZZEBEES_CART + "payment/ShoppingCart.aspx?token=" + LibUserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&return_url=bzbs_buy_return_url&header=false";

		Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, RC_WEBVIEW_SHOPPING_BASKET);		
	}

    /**
     * Pages for the tutorial overlay: one per image plus a trailing empty page, e.g. 4 images give
     * 5 pages. Swiping onto the empty page is what closes the overlay in qtMarketBzbs.
     */
    private class QTPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        private Integer[] arrImg;

        QTPagerAdapter(Integer[] arrImg) {
            this.arrImg = arrImg;
        }

        @Override
        public int getCount() {
            return arrImg.length + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            View imageLayout = inflater.inflate(R.layout.bz_qt_content, view, false);

            ImageView imgGiftWelcome = (ImageView) imageLayout.findViewById(R.id.imgGiftWelcome);

            imgGiftWelcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The extra last page inflates the same layout with its image hidden.
            if (position < arrImg.length) {
                imgGiftWelcome.setVisibility(View.VISIBLE);
                imgGiftWelcome.setImageResource(arrImg[position]);
            } else {
                imgGiftWelcome.setVisibility(View.GONE);
            }
            // Each page view is added to the container and returned as its own key object, which
            // isViewFromObject matches by equality.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private void qtMarketBzbs() {

        // Shows the tutorial overlay with images qt_bzbs1 to qt_bzbs4, looked up by name, and a
        // row of dot indicators. Selecting the page after the last image hides the overlay.
        contentQT = (RelativeLayout) findViewById(R.id.contentQT);
        contentQT.setVisibility(View.VISIBLE);
        // Setting a click listener, even null, makes the overlay clickable, so taps on it do not
        // reach the page underneath.
        contentQT.setOnClickListener(null);
        LinearLayout linCircle = (LinearLayout) findViewById(R.id.linCircle);
        // Dots are 10dp with 3dp margins on each side, converted to pixels for the current screen
        // density.
        LayoutParams params_circle = new LayoutParams(GetPixelFromDips(10), GetPixelFromDips(10));
        params_circle.setMargins(GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3));

        arrImg = new Integer[4];
        int ResID;
        for (int i = 0; i < 4; i++) {
            // getIdentifier returns 0 when no drawable with that name exists in this package.
            ResID = getResources().getIdentifier("qt_bzbs" + (i + 1), "drawable", getPackageName());
            arrImg[i] = ResID;
        }

        // One dot per page, including the closing page; the first starts selected.
        final ImageView imgCircle[] = new ImageView[arrImg.length + 1];

        for (int i = 0; i < arrImg.length + 1; i++) {
            imgCircle[i] = new ImageView(getApplicationContext());
            imgCircle[i].setLayoutParams(params_circle);
            if (i == 0) {
                imgCircle[i].setImageResource(R.drawable.bz_rounded_circle_selected);
            } else {
                imgCircle[i].setImageResource(R.drawable.bz_rounded_circle);
            }
            linCircle.addView(imgCircle[i]);
        }

        ViewPager vpQT = (ViewPager) findViewById(R.id.vpQT);
        vpQT.setOffscreenPageLimit(0);

        vpQT.setAdapter(new QTPagerAdapter(arrImg));
        vpQT.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                //The page after the last image closes the tutorial
                if (position == arrImg.length) {
                    contentQT.setVisibility(View.GONE);
                }

                // Only the dots of the image pages change; the overlay is already hidden when the
                // closing page is selected.
                for (int i = 0; i < arrImg.length; i++) {
                    if (i == position) {
                        imgCircle[i].setImageResource(R.drawable.bz_rounded_circle_selected);
                    } else {
                        imgCircle[i].setImageResource(R.drawable.bz_rounded_circle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating, e.g.
     * 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so 5 pixels.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

	//Set UI Gallery Pager
	private void setUI_Pager() 
	{
		// Binds the campaign's gallery images to the pager when there are any; an empty or missing
		// gallery leaves the pager as it was. Each call sets a new adapter, but the slide timer
		// starts only the first time.
		gPagerImageCampaign = (ViewPager) findViewById(R.id.pagerImageCampaign);
		if(paramCampaign != null && paramCampaign.MarketGalleryView != null && paramCampaign.MarketGalleryView.size() > 0) 
		{
			ImageAdapter adapter = new ImageAdapter(this, paramCampaign.MarketGalleryView);
			gPagerImageCampaign.setAdapter(adapter);
			
			//Keep the pager at a 3:2 ratio of its width
			gPagerImageCampaign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing itself first makes this run on the first layout pass only. Integer
					// division rounds down, e.g. width 1000 gives height 666.
					gPagerImageCampaign.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int gLayoutImageWidth = gPagerImageCampaign.getMeasuredWidth();
					int gLayoutImageHeight = gLayoutImageWidth * 2 / 3;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gLayoutImageWidth, gLayoutImageHeight);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					gPagerImageCampaign.setLayoutParams(params);
				}
			});
			// A second listener with the same sizing is added; each removes itself after one run.
			gPagerImageCampaign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					gPagerImageCampaign.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int gLayoutImageWidth = gPagerImageCampaign.getMeasuredWidth();
					int gLayoutImageHeight = gLayoutImageWidth * 2 / 3;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gLayoutImageWidth, gLayoutImageHeight);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					gPagerImageCampaign.setLayoutParams(params);
				}
			});
			
			// Asks the enclosing scroll parents not to intercept touches, so horizontal swipes
			// stay with the pager. Returning false lets the pager handle the event itself.
			gPagerImageCampaign.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
			gPagerImageCampaign.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Repeated during every scroll, so the parent keeps from intercepting for the
					// whole swipe.
					gPagerImageCampaign.getParent().requestDisallowInterceptTouchEvent(true);
				}

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			// Started at most once, with a fixed 5-second delay and period driving SlideImageTask.
			if(gTimerPager == null) {
				gTimerPager = new Timer();
				TimerTask taskSlideImage = new SlideImageTask();
				gTimerPager.scheduleAtFixedRate(taskSlideImage, 5000, 5000);
			}
		}
	}
	
	//Adapter Gallery Pager
	public class ImageAdapter extends PagerAdapter 
	{
		/**
		 * Keeps only the most recently inflated page; page lookups go through isViewFromObject
		 * instead.
		 */
		View imageLayout;
		Context context;
		ArrayList<CampaignGallery> galImages;
		LayoutInflater inflater;
		
		ImageAdapter(Context context, ArrayList<CampaignGallery> galImages) {
			this.context = context;
			this.galImages = galImages;
			inflater = getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return galImages.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Loads the large gallery image with the campaign's ModifyDate appended to the URL. A
			// new ModifyDate therefore gives a new URL, and Glide fetches it rather than reusing
			// its disk cache entry. The small, normal, large and xlarge size classes all use the
			// same large URL.
			CampaignGallery marketGalleryView = galImages.get(position);
			View imageLayout = inflater.inflate(R.layout.bz_campaign_detail_bzbs_pager_image, container, false);
			this.imageLayout = imageLayout;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			
			String img_url = null;
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				img_url = marketGalleryView.FullImageUrlLarge() + paramCampaign.ModifyDate;
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				img_url = marketGalleryView.FullImageUrlLarge() + paramCampaign.ModifyDate;
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				img_url = marketGalleryView.FullImageUrlLarge() + paramCampaign.ModifyDate;
			}
			else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				img_url = marketGalleryView.FullImageUrlLarge() + paramCampaign.ModifyDate;
			}
			
			// The image view, like the pager, is resized once to a 3:2 box of its measured width.
			imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int gLayoutImageWidth = imageView.getMeasuredWidth();
					int gLayoutImageHeight = gLayoutImageWidth * 2 / 3;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gLayoutImageWidth, gLayoutImageHeight);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					imageView.setLayoutParams(params);
				}
			});
			
			// The placeholder shows until the image is loaded; DiskCacheStrategy.ALL keeps it on
			// disk for later pages and visits.
			Glide.with(getApplicationContext()).load(img_url).placeholder(R.drawable.bz_image_loading_600x400).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			
			container.addView(imageLayout, 0);
			return imageLayout;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	//Move the gallery to the next image, back to the first after the last
	class SlideImageTask extends TimerTask 
	{
		/**
		 * Runs on the timer thread, so the page change is posted to the main thread. With more
		 * than one page it moves ahead one page and wraps from the last to the first, e.g. with 3
		 * pages 0 to 1 to 2 to 0, animating each move.
		 */
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					if(gPagerImageCampaign != null && gPagerImageCampaign.getAdapter() != null && gPagerImageCampaign.getAdapter().getCount() > 1) {
						if(gPagerImageCampaign.getCurrentItem() == gPagerImageCampaign.getAdapter().getCount() - 1) {
							gPagerImageCampaign.setCurrentItem(0, true);
						}
						else {
							gPagerImageCampaign.setCurrentItem(gPagerImageCampaign.getCurrentItem() + 1, true);
						}
					}
				}
			});
		}
	}

}
