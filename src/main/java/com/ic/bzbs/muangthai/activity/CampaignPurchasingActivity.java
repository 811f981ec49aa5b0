/*
 * Shows the signed-in user's purchase and redemption history in a pull-to-refresh list, and also a
 * separate points-conversion log. A sliding right-hand menu switches between history categories.
 * Each category or filter action resets the paging offset and the shared filter fields, then calls
 * loadHistory. loadHistory builds a query URL from those fields and hands the reply to
 * GetHistoryListener, which parses the JSON into gArrayListPurchasing or gArrayListConvert and
 * rebuilds the adapter on the UI thread. Scrolling to the bottom asks for the next page by skip
 * offset, gated by gIsLoading, gIsLoadingMore and gIsHasData. Tapping a row's action view goes
 * through doAction, which posts use, verify or winner requests whose listeners show dialogs and
 * reload the list.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.ConvertPointItem;
import com.ic.bzbs.muangthai.util.ResumeUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.activity.ProfileSettingActivity;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DialogUtilVersion2;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row actions do not come through onItemClick. doAction receives the tapped view and reads the
 * Purchasing that getView stored in its tag. onItemClick only handles entries from the static
 * jsonArray.
 */
public class CampaignPurchasingActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * The three keys are written by onSaveInstanceState and read back by restoreInstanceState.
	 * Renaming a key on one side only makes the restored scroll position silently fall back to
	 * zero.
	 */
	private final static String ITEM_POSITION_KEY = "itemPosition";
    private final static String LIST_POSITION_KEY = "listPosition";
	private final static String LIST_STATE_KEY = "listState";

    /**
     * Every LogUtil call in the activity and its inner listeners uses this tag.
     */
    private String TAG = CampaignPurchasingActivity.class.getName();
			
	/**
	 * Backing list for PurchasingListAdapter. It is set to null on pull-to-refresh and on every
	 * first-page response, so the next parse starts a new list. Each later page is appended to the
	 * existing one.
	 */
	private ArrayList<Purchasing> gArrayListPurchasing = new ArrayList<Purchasing>();
	/**
	 * Backing list for the conversion log. doPurchaseTypeConvert clears it and pull-to-refresh
	 * sets it to null. ProcessJsonConvert recreates it when null and always appends, so it must be
	 * emptied before each reload.
	 */
	private ArrayList<ConvertPointItem> gArrayListConvert = new ArrayList<ConvertPointItem>();
	
	/**
	 * One progress dialog is shared by every request. Each new request that shows a dialog
	 * overwrites this field, and the response handlers dismiss whatever it holds at that moment.
	 */
	private ProgressDialog gDialog;
	/**
	 * Neither adapter is updated in place. setCampaignUI and setConvertUI build a new one over the
	 * current list on every response, and pull-to-refresh sets both to null.
	 */
	private PurchasingListAdapter gAdapter;
	private ConvertPointItemListAdapter gAdapterConvert;
	
	private Typeface gFontHeader;
	private Typeface gFontDefault;
		
	/**
	 * -1 means no minimum-points filter and an empty string means the parameter is left out of the
	 * URL. Together with listConfig, these fields are the whole query state that every reload and
	 * scroll page reuses.
	 */
	private long gCurrentFilterPoints = -1;	
	private String gCurrentFilterCategory = "";
	private String gCurrentFilterCenter = "";
	private String gCurrentFilterMode = "all";	
	/**
	 * Passed to loadHistory as filter_list_type by every caller. onCreate resets it to an empty
	 * string before the first load, so the "BzBs" starting value never reaches a request.
	 */
	private String gCurrentListType = "BzBs";
	
	/**
	 * Page size. ProcessJsonPurchasing compares the response length with it to detect the last
	 * page, and onScroll uses it as the minimum row count before paging starts.
	 */
	int gListPerPage =  25;
	/**
	 * Skip offset, meaning the number of rows already requested. Zero means the next request is a
	 * first page without $skip. The starting value of 25 is replaced by zero on the first load
	 * from onCreate, because is_first_load is true.
	 */
	int gSumListPerPage = gListPerPage;
	
	/**
	 * True while the right menu is shown. The back key and the search key check it so they close
	 * the menu before doing anything else.
	 */
	private boolean gIsExpanded;
	
	/**
	 * The sliding right-hand menu. showRightMenu and hideRightMenu animate it and switch its
	 * visibility.
	 */
	private RelativeLayout gLayoutMenuDynamic;
	
	/**
	 * Both this handler and mHandler are created in onCreate on the main thread. Runnables posted
	 * to either one run on the UI thread in posting order.
	 */
	private Handler gHandler;
	
	/**
	 * Set to true only by GetProfileDataListener, when the profile has a non-empty Address;
	 * nothing sets it back to false. getView reads it to choose the Delivered row text, and
	 * doAction reads it to decide whether to open the profile settings screen.
	 */
	private boolean gIsHasAddress = false;
	
	//load more
	private View footerListView;
	/**
	 * Set to true by loadHistory just before a purchase request goes out, and back to false at the
	 * end of setCampaignUI. While it is true, onScroll does not queue another page.
	 */
	private boolean gIsLoadingMore = false;
	/**
	 * Set to false when a page comes back empty, which stops scroll paging. It becomes true again
	 * as soon as a non-empty page arrives, for example after a reload.
	 */
	private boolean gIsHasData = true;
	
	/**
	 * Main-thread handler used to show and hide gPbLoading, post setCampaignUI and setConvertUI,
	 * and show toasts from callbacks.
	 */
	private Handler mHandler;
	private int gSDK_INT = 0;
	
	/**
	 * Shared scratch flag. getView for type 6 rows and doAction both overwrite it before reading
	 * it, so its value only holds for the row currently being bound or tapped.
	 */
	boolean hasApp = false;
	
	/**
	 * Empty-state panel that setCampaignUI shows or hides according to the list's row count.
	 */
	private LinearLayout layoutNoData;
	private View header_no_data_ListView;
	
	private EditText etTextSearch;
	/**
	 * When true, loadHistory and GetHistoryListener switch to the conversion-log endpoint and
	 * ProcessJsonConvert. Only doPurchaseTypeConvert sets it to true; the other doPurchaseType
	 * methods set it back to false.
	 */
	boolean isConvertPointItem = false;

	/**
	 * Sent as the config query parameter together with byConfig=true. Each doPurchaseType method
	 * except Convert picks its own value.
	 */
	private String listConfig = "purchase";

	/**
	 * Order matters here. initialLayout must assign etTextSearch, gListAward and the menu view
	 * before any listener below uses them. The profile request starts early so that gIsHasAddress
	 * has a chance to be set before rows are drawn. The first page is requested last, after the
	 * filter fields are reset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView adds content, otherwise the
        // platform throws. That is why this call comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.campaign_purchasing_list);	        
		
		//load setting language		
        LanguageSetting.SetLanguage(getApplicationContext());
        
        // Both typefaces come from the same asset file, so header and body text in the dialogs
        // look the same.
        gFontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        gFontDefault = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        gSDK_INT = android.os.Build.VERSION.SDK_INT;        
        mHandler = new Handler();
        
	    // Starts an asynchronous profile fetch. Until its response arrives, gIsHasAddress stays
	    // false, so rows drawn earlier use the no-address texts.
	    IsHasAddress();		
        
	    //Google analytic   	   
        GATracker.initialTrackerContext(getApplicationContext());
	    GATracker.sendAnalyticsScreen("My History");	        
	    
        gHandler = new Handler();	
        	        
		// Indeterminate and cancelable by the user. It is dismissed by ProcessJsonPurchasing,
		// ProcessJsonConvert or the error branch of GetHistoryListener, whichever runs first.
		gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, true);
        
        // Assigns the view fields that every listener wired below and the first loadHistory depend
        // on, so it must stay ahead of them.
        initialLayout();
        
        // Only copies the saved scroll values into fields. They are applied later, when
        // setCampaignUI sets an adapter after the first page arrives.
        if (savedInstanceState != null)
        {
          restoreInstanceState(savedInstanceState);
        }
        
        // Keeps the keyboard closed when the screen opens, even though the layout contains a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        
        // Only the ACTION_DOWN event of Enter or D-pad center counts as a search. Every other key,
        // and the matching key-up, returns false so the EditText handles it as usual.
        etTextSearch.setOnKeyListener(new View.OnKeyListener()
			{
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                	boolean handled = false;
                	
                	if (event.getAction() == KeyEvent.ACTION_DOWN)
                	{
                		switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                        handled = true;
                                        break;
                                default:
                                        break;
                		}
                	}
                	
                	if (handled)
                	{
            	        // Closes the menu first, so the reloaded list is not hidden behind it.
            	        if (gIsExpanded) {
            	        	hideRightMenu();
            	        }
            	        
                		// An empty mode makes loadHistory leave out both the mode and sponsorId
                		// parameters, so a typed search is not limited by the mode of the last
                		// category chosen.
                		gCurrentFilterMode = "";
                		                		
                        // The keyboard is dismissed before the reload so that it does not cover
                        // the list while results load.
                        InputMethodManager inputManager = (InputMethodManager) CampaignPurchasingActivity.this.getSystemService (Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(etTextSearch.getWindowToken(),0);                        
                        
                        // is_first_load true resets the skip offset to zero. The empty from
                        // argument keeps the onScroll guard in loadHistory from dropping this
                        // request.
                        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	  							              		
                	}                        
                	
                	return handled;
                }
            }
        );
        
        // The cancel icon clears the text first, so the doFilterHot reload that follows runs with
        // no q parameter, in mode "all", with no category, points or center filter.
        ImageView imgMenuSearchCancel = (ImageView) findViewById(R.id.imgMenuSearchCancel);
    	imgMenuSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
        		etTextSearch.setText("");   
        		
                InputMethodManager inputManager = (InputMethodManager) CampaignPurchasingActivity.this.getSystemService (Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etTextSearch.getWindowToken(),0);                        
        		
        		doFilterHot(null);
        		hideRightMenu();
        	}
        });
    	
    	// Toggles the right menu: it is shown when hidden and hidden when shown.
    	ImageView imgSlide = (ImageView) findViewById(R.id.imgSlide);
    	imgSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
        		doMenuSlide(v);
        	}
        });
	    
    	// Visibility of the menu entries depends on the stored user type. Type "1" shows all five
    	// entries and their divider lines, and type "2" shows all except Convert. Any other type
    	// shows All, WOW and Privilege and hides SMILE and Convert, but only when a Facebook token
    	// is stored. With no token, the layout's own visibility is left unchanged.
    	if (UserLogin.GetUserType(getApplicationContext()).equals("1"))
    	{
    		LinearLayout layoutTypeAll = (LinearLayout) findViewById(R.id.layoutTypeAll);
	       	layoutTypeAll.setVisibility(View.VISIBLE);
	       	View lineTypeAll = (View) findViewById(R.id.lineTypeAll);
	       	lineTypeAll.setVisibility(View.VISIBLE);
	       	
	    	LinearLayout layoutTypeWOW = (LinearLayout) findViewById(R.id.layoutTypeWOW);
	    	layoutTypeWOW.setVisibility(View.VISIBLE);
	    	View lineTypeWOW = (View) findViewById(R.id.lineTypeWOW);
	    	lineTypeWOW.setVisibility(View.VISIBLE);
	    	
	    	LinearLayout layoutTypeSMILE = (LinearLayout) findViewById(R.id.layoutTypeSMILE);
	    	layoutTypeSMILE.setVisibility(View.VISIBLE);
	    	View lineTypeSMILE = (View) findViewById(R.id.lineTypeSMILE);
	    	lineTypeSMILE.setVisibility(View.VISIBLE);
    		
	    	LinearLayout layoutTypePrivilege = (LinearLayout) findViewById(R.id.layoutTypePrivilege);
	        layoutTypePrivilege.setVisibility(View.VISIBLE);
	    	View lineTypePrivilege = (View) findViewById(R.id.lineTypePrivilege);
	    	lineTypePrivilege.setVisibility(View.VISIBLE);
	    	
	    	LinearLayout layoutTypeConvert = (LinearLayout) findViewById(R.id.layoutTypeConvert);
	    	layoutTypeConvert.setVisibility(View.VISIBLE);
	    	View lineTypeConvert = (View) findViewById(R.id.lineTypeConvert);
	    	lineTypeConvert.setVisibility(View.VISIBLE);
    	}
    	else if (UserLogin.GetUserType(getApplicationContext()).equals("2"))
    	{
    		LinearLayout layoutTypeAll = (LinearLayout) findViewById(R.id.layoutTypeAll);
	       	layoutTypeAll.setVisibility(View.VISIBLE);
	       	View lineTypeAll = (View) findViewById(R.id.lineTypeAll);
	       	lineTypeAll.setVisibility(View.VISIBLE);
	       	
	    	LinearLayout layoutTypeWOW = (LinearLayout) findViewById(R.id.layoutTypeWOW);
	    	layoutTypeWOW.setVisibility(View.VISIBLE);
	    	View lineTypeWOW = (View) findViewById(R.id.lineTypeWOW);
	    	lineTypeWOW.setVisibility(View.VISIBLE);
	    	
	    	LinearLayout layoutTypeSMILE = (LinearLayout) findViewById(R.id.layoutTypeSMILE);
	    	layoutTypeSMILE.setVisibility(View.VISIBLE);
	    	View lineTypeSMILE = (View) findViewById(R.id.lineTypeSMILE);
	    	lineTypeSMILE.setVisibility(View.VISIBLE);
    		
	    	LinearLayout layoutTypePrivilege = (LinearLayout) findViewById(R.id.layoutTypePrivilege);
	        layoutTypePrivilege.setVisibility(View.VISIBLE);
	    	View lineTypePrivilege = (View) findViewById(R.id.lineTypePrivilege);
	    	lineTypePrivilege.setVisibility(View.VISIBLE);
	    	
	    	LinearLayout layoutTypeConvert = (LinearLayout) findViewById(R.id.layoutTypeConvert);
	    	layoutTypeConvert.setVisibility(View.GONE);
	    	View lineTypeConvert = (View) findViewById(R.id.lineTypeConvert);
	    	lineTypeConvert.setVisibility(View.GONE);
    	}
    	else
    	{
    		// A null token and an empty token are both treated as absent, which skips the whole
    		// block.
    		String tokenFacebook = UserLogin.GetTokenFacebook(getApplicationContext());
    		
	        if (!(tokenFacebook==null || tokenFacebook.equals("")))
	        {
	        	LinearLayout layoutTypeAll = (LinearLayout) findViewById(R.id.layoutTypeAll);
		       	layoutTypeAll.setVisibility(View.VISIBLE);
		       	View lineTypeAll = (View) findViewById(R.id.lineTypeAll);
		       	lineTypeAll.setVisibility(View.VISIBLE);
		    	
		    	LinearLayout layoutTypeWOW = (LinearLayout) findViewById(R.id.layoutTypeWOW);
		    	layoutTypeWOW.setVisibility(View.VISIBLE);
		    	View lineTypeWOW = (View) findViewById(R.id.lineTypeWOW);
		    	lineTypeWOW.setVisibility(View.VISIBLE);
		    	
		    	LinearLayout layoutTypeSMILE = (LinearLayout) findViewById(R.id.layoutTypeSMILE);
		    	layoutTypeSMILE.setVisibility(View.GONE);
		    	View lineTypeSMILE = (View) findViewById(R.id.lineTypeSMILE);
		    	lineTypeSMILE.setVisibility(View.GONE);
	    		
		    	LinearLayout layoutTypePrivilege = (LinearLayout) findViewById(R.id.layoutTypePrivilege);
		        layoutTypePrivilege.setVisibility(View.VISIBLE);
		    	View lineTypePrivilege = (View) findViewById(R.id.lineTypePrivilege);
		    	lineTypePrivilege.setVisibility(View.VISIBLE);
		    	
		    	LinearLayout layoutTypeConvert = (LinearLayout) findViewById(R.id.layoutTypeConvert);
		    	layoutTypeConvert.setVisibility(View.GONE);
		    	View lineTypeConvert = (View) findViewById(R.id.lineTypeConvert);
		    	lineTypeConvert.setVisibility(View.GONE);
	        }
    	}
    	
	    // Resets to the "all" view with the "purchase" config. The list type is set to empty even
	    // though the field starts as "BzBs".
	    gCurrentFilterPoints = -1;	
		gCurrentFilterCategory = "";
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "all";	
		gCurrentListType = "";		
		listConfig = "purchase";
		
        // First page request for the screen; it also dismisses the progress dialog shown above
        // once the response is parsed.
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
	}

    /**
     * Refreshes the cached SDK level and calls ResumeUtil.callResume with this activity and false
     * on every return to the foreground.
     */
    public void onResume()
    {
    	super.onResume();
    	gSDK_INT = android.os.Build.VERSION.SDK_INT; 
    	ResumeUtil.callResume(getApplicationContext(), this, false);    	
    }

    protected void onPause()
    {    	
    	super.onPause();
    }

    protected void onStop()
    {
    	super.onStop();
    }
    
    protected void onRestart()
    {
    	super.onRestart();
    }

    public void onDestroy()
    {
      super.onDestroy();      
    }

  	/**
  	 * Last known scroll state of the list: the saved list state, the first visible position and
  	 * that row's top offset in pixels. onSaveInstanceState and every onScroll with data update
  	 * them, and setCampaignUI applies them after it replaces the adapter, since a new adapter
  	 * resets scrolling.
  	 */
  	private Parcelable mListState=null;
  	private int mListPosition=0;
  	private int mItemPosition=0;
    
    /**
     * Writes the scroll state into the bundle, plus a marker flag that restoreInstanceState checks
     * for. Any exception while reading the list is swallowed, so a list that cannot report its
     * state only loses the scroll restore.
     */
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
      
      super.onSaveInstanceState(savedInstanceState);
      savedInstanceState.putBoolean("onSaveInstanceState", true);
      
      try
      {
          mListState = gListAward.onSaveInstanceState();
          savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
                    
          mListPosition = gListAward.getFirstVisiblePosition();
          savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
          // getTop of the first visible child is its pixel offset from the list top. For example,
          // a row scrolled 40 px above the top gives -40, and setSelectionFromTop(position, -40)
          // later puts it back in the same place. An empty list has no child and saves 0.
          View v = gListAward.getChildAt(0);
          mItemPosition = (v == null) ? 0 : v.getTop();
          savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
      }
      catch (Exception e) {}
      

    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {      
      super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Returns without changes when the bundle lacks the marker flag that onSaveInstanceState
     * writes. Otherwise it copies the three saved values into fields; they are not applied to the
     * list here, because no adapter exists yet.
     */
    private void restoreInstanceState(Bundle savedInstanceState)
    {
      if (savedInstanceState != null)
      {
        if (!savedInstanceState.containsKey("onSaveInstanceState"))
          return;
        try
        {
            mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
            mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
            mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
        }
        catch (Exception e) {}
        
      }
    }   
	    
    /**
     * Sends a GET to the profile endpoint with the session token. GetProfileDataListener handles
     * the reply and may set gIsHasAddress and the stored shipping names. Pull-to-refresh also
     * calls this.
     */
    private void IsHasAddress() { 
        
		String uid = UserLogin.GetFacebookUID(getApplicationContext());
        // The Facebook UID read above is passed to GetProfileDataListener, but only this URL with
        // the session token determines the request.
        String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
		
		AsyncHttpClient client = new AsyncHttpClient();
		
        client.get(getApplicationContext(), url, new GetProfileDataListener(uid));
    }

	/**
	 * Binds the view fields, attaches the load-more footer, and wires pull-to-refresh and scroll
	 * paging. The fonts for the header and search views are applied last.
	 */
	private void initialLayout()
	{
		layoutNoData = (LinearLayout) findViewById(R.id.layoutNoData);
	    TextView tvInfo = (TextView) findViewById(R.id.tvInfo);	    
	    tvInfo.setTypeface(gFontDefault);

	    gPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
	    
		gListAward = (PullToRefreshListView) findViewById(R.id.listAward);
		
		gLayoutMenuDynamic = (RelativeLayout) findViewById(R.id.layoutMenuRight);
		
		etTextSearch = (EditText) findViewById(R.id.etMenuSearch);	
				
	    // The footer is inflated once and kept in a field. ProcessJsonPurchasing removes, re-adds
	    // or hides it depending on page size.
	    footerListView = getLayoutInflater().inflate(R.layout.wall_list_footer, null);
	    
	    try{
	    	// Adds the footer only when none is present, so calling this again cannot stack a
	    	// second footer.
	    	if(gListAward.getFooterViewsCount()==0){
	    		gListAward.addFooterView(footerListView);
	    	}
	    }catch(Exception e){}   
	    
	    // Pull-to-refresh sets both lists and both adapters to null. ProcessJsonPurchasing or
	    // ProcessJsonConvert then rebuilds them from scratch, with the current search text and
	    // filters. The profile is also fetched again, and the footer content is made visible again
	    // in case an earlier short page hid it.
	    gListAward.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
    	   @Override
    	   public void onRefresh() {
    		   LogUtil.LogI(TAG, "gListAward:onRefresh");
    		   
    		   IsHasAddress();
 	    		
	   	       gSumListPerPage = 0;	

	   	       gArrayListPurchasing = null;
	   	    
	   	       gArrayListConvert = null;
	   	    		
		       gAdapter = null;
		       		    		   
		       gAdapterConvert = null;
		    		
			   loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");
			   footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE); 
    	   }
    	});
        
		// Handles the load-more trigger, and also records the scroll position continuously so it
		// survives the adapter being replaced.
		gListAward.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}			
			
			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
				
				// Runs only while purchase rows exist. The conversion log fills gArrayListConvert,
				// not this list, so it never pages from here.
				if (gArrayListPurchasing != null && gArrayListPurchasing.size() > 0) {

					final int lastInScreen = firstVisibleItem + visibleItemCount;
					
					// Fires when the last visible index reaches the total and the total is above
					// 25. For example, firstVisibleItem 18 with 9 visible items gives 27, and 27
					// equals a total of 27, so a page is queued. With a total of 20, nothing is
					// requested.
					if (totalItemCount > gListPerPage && lastInScreen == totalItemCount) {
						// gIsLoadingMore blocks a second page while one is outstanding, and a
						// false gIsHasData means the last page came back empty.
						if ((!gIsLoadingMore) && (gIsHasData)) {
							try {
								// Posting defers the request until after the scroll callback has
								// returned. The from value "onScroll" lets loadHistory ignore the
								// request while the offset is still zero.
								gHandler.post(new Runnable() {
									public void run() {					
										loadHistory(false, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "onScroll");				
									}
								});	
						    	// The footer content is made visible only when the list reports no
						    	// footer view. When the footer is attached, its current visibility
						    	// is kept.
						    	if(gListAward.getFooterViewsCount()==0)footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);  
								
							} catch (Exception e) {
							}
						}
					}
					
			           // Saved on every scroll with data, so that setCampaignUI can restore this
			           // spot after a page load swaps in a new adapter.
			           mListState = gListAward.onSaveInstanceState();
			            
			           mListPosition = gListAward.getFirstVisiblePosition();
			           View v = gListAward.getChildAt(0);
			           mItemPosition = (v == null) ? 0 : v.getTop();
			    }
			}
		});		
			        
	    // Both typefaces load the same asset file as the fields set in onCreate.
	    Typeface font_header = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");	    
	    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");	    
	    
		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		TextView tvMyPurchasing = (TextView) findViewById(R.id.tvMyPurchasing);
		// This local variable shadows the field but looks up the same view id, so the typeface
		// below is applied to the field's view as well.
		EditText etTextSearch = (EditText) findViewById(R.id.etMenuSearch);

		
	    TextView tvMenuCategory = (TextView) findViewById(R.id.tvMenuCategory);
	    
	    tvPageHeader.setTypeface(font_header);	    
	    
	    etTextSearch.setTypeface(font);
	    
	    tvMenuCategory.setTypeface(font);
	}

    /**
     * The back key first closes an open right menu and reports the key as handled. Only when the
     * menu is closed does back fall through to the default behaviour, which finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result=true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (gIsExpanded)
                {
                	hideRightMenu();
                }
                else
                {
                    result=super.onKeyDown(keyCode, event);
                }
                break;

            default:
                result=super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }		
	
	/**
	 * doMenuSlide toggles the menu; the WOW and Convert entries call hideRightMenu directly
	 * instead. Clearing the adapter removes the old rows at once, before the new response arrives.
	 * The offset reset and is_first_load true then request a fresh first page in mode "all" with
	 * the "purchase" config.
	 */
	public void doPurchaseTypeAll(View v)
	{
		doMenuSlide(v);
		
  	    // A null adapter empties the list right away, so rows from the previous category are not
  	    // shown while the new one loads.
  	    gListAward.setAdapter(null);

		gSumListPerPage = 0;
		
		gCurrentFilterPoints = -1;	
		gCurrentFilterCategory = "";
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "all";	
		gCurrentListType = "";
		isConvertPointItem = false;
		listConfig = "purchase";
		
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
  	}
		
	/**
	 * Uses mode "bzbs" and the "purchase_bzbs" config, with no category filter.
	 */
	public void doPurchaseTypePrivilege(View v)
	{
		doMenuSlide(v);
		
  	    gListAward.setAdapter(null);

		gSumListPerPage = 0;
		
		gCurrentFilterPoints = -1;	
		gCurrentFilterCategory = "";
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "bzbs";	
		gCurrentListType = "bzbs";
		isConvertPointItem = false;
		listConfig = "purchase_bzbs";
        
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
  	}  	

	/**
	 * Filters by AppSetting.CAT_WOW in "sponsor" mode, so loadHistory also appends the sponsorId
	 * parameter. The config is "purchase_wow".
	 */
	public void doPurchaseTypeWOW(View v)
	{
		hideRightMenu();
		
  	    gListAward.setAdapter(null);

		gSumListPerPage = 0;
		
		gCurrentFilterPoints = -1;	
		// CAT_WOW is sent as the cat parameter.
		gCurrentFilterCategory = AppSetting.CAT_WOW;
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "sponsor";	
		gCurrentListType = "PTT";
		isConvertPointItem = false;
		listConfig = "purchase_wow";
		
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
  	}

	/**
	 * Same "sponsor" query as the WOW entry but with AppSetting.CAT_SMILE and the
	 * "purchase_privilege" config.
	 */
	public void doPurchaseTypeSMILE(View v)
	{
		doMenuSlide(v);
		
  	    gListAward.setAdapter(null);

		gSumListPerPage = 0;
		
		gCurrentFilterPoints = -1;	
		gCurrentFilterCategory = AppSetting.CAT_SMILE;
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "sponsor";	
		gCurrentListType = "PTT";
		isConvertPointItem = false;
		listConfig = "purchase_privilege";

        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
  	}	

	/**
	 * Setting isConvertPointItem makes loadHistory use the conversion-log endpoint. That path
	 * ignores the filter values set here; they are kept so the fields stay consistent for later
	 * reloads.
	 */
	public void doPurchaseTypeConvert(View v)
	{
		hideRightMenu();

  	    gListAward.setAdapter(null);

		gSumListPerPage = 0;

		// the list is dropped on pull-to-refresh and rebuilt when convert data arrives
		if (gArrayListConvert != null) {
  	    	gArrayListConvert.clear();
		}
		
		gCurrentFilterPoints = -1;	
		gCurrentFilterCategory = AppSetting.CAT_WOW;
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "sponsor";	
		gCurrentListType = "PTT";	
		isConvertPointItem = true;
		
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");	
  	}

	// Hides the session token before a URL is written to the log
	private static String maskToken(String url) {
		// Replaces everything from "token=" up to the next ampersand or the end. For example,
		// "redeem?token=abc&format=json" becomes "redeem?token=***&format=json".
		return url.replaceAll("token=[^&]*", "token=***");
	}
    
	/**
	 * Guard against overlapping purchase requests. loadHistory sets it, and only the end of
	 * GetHistoryListener.onSuccess clears it; onFailure reaches that point too. The convert branch
	 * skips it.
	 */
	private boolean gIsLoading = false;
  	/**
  	 * Builds the request URL from the arguments and the current listConfig and skip offset, and
  	 * then sends it with a new AsyncHttpClient. GetHistoryListener routes the response by
  	 * isConvertPointItem.
  	 */
  	private void loadHistory(boolean is_first_load, String TextSearch, String filter_category_id, long filter_points, String filter_center, String filter_mode, String filter_list_type, String from){
  	    
  		// The conversion log is fetched whole on every call, without paging, the loading guard or
  		// the spinner. Two quick calls can therefore both append to gArrayListConvert.
  		if(isConvertPointItem){
  			
  			String cache_name = "Purchasing";

        	String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/convert_points_log?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json&type=list2&device_app_id=YOUR_DEVICE_APP_ID";
        	
  			LogUtil.LogI(TAG, "(loadHistory)url=" + maskToken(url));
  			
        	AsyncHttpClient client = new AsyncHttpClient();
	        client.get(getApplicationContext(), url, new GetHistoryListener(is_first_load, cache_name));
	        return;
  		}
  		
	  	if(gIsLoading){
	  		LogUtil.LogI(TAG, "loadHistory --> can not load, because the current loading is not finish...");
	  		return;
	  	}else{
	  		gIsLoading = true;
	  	}
		LogUtil.LogI(TAG, "gSumListPerPage= " + gSumListPerPage + ", from= " + from);
  	    // A scroll-triggered request while the offset is still zero, that is before a first page
  	    // has been counted, is dropped here.
  	    if(gSumListPerPage == 0 && from.equals("onScroll")){
  	    	LogUtil.LogI(TAG, "gSumListPerPage= " + gSumListPerPage + ", from= " + from);
  	    	return;
  	    }else{
  	        // The spinner is shown through the main-thread handler because loadHistory can be
  	        // reached from posted runnables and from callbacks.
  	        mHandler.post(new Runnable() {
  	            public void run() {
  	            	gPbLoading.setVisibility(View.VISIBLE);
  	            }
  	        });
  	    }
  	    
  	    // A first load restarts paging, so the $skip parameter is left out below.
  	    if(is_first_load){
  	    	gSumListPerPage = 0;
  	    }
  	    
        // Parameters are appended in a fixed order: config, then q, cat, min_point, center, mode
        // and sponsorId. For example, the WOW entry with search "tea" adds
        // &config=purchase_wow&q=tea&cat=… followed by &mode=sponsor and &sponsorId=….
        String url = AppSetting.API_URL_BUZZEBEES + "api/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json&type=list2";
        url += "&byConfig=true&config=" + listConfig;

        if (!TextSearch.equals("")){
        	url += "&q=" + TextSearch;
		}
		if (!filter_category_id.equals("")){
			url += "&cat="+filter_category_id;
		}
		// Zero is a valid minimum. Only negative values, such as the default -1, leave the
		// parameter out.
		if (filter_points>=0){
			url += "&min_point="+filter_points;
		}
		if (!filter_center.equals(""))
		{
			url += "&center="+filter_center;							
		}
		if (!filter_mode.equals(""))
		{
			url += "&mode=" + filter_mode;
			// Only "sponsor" mode carries the sponsor id from AppSetting. Other modes send only
			// the mode value.
			if (filter_mode.equals("sponsor"))
			{
				url += "&sponsorId=" + AppSetting.SPONSOR_ID;							
			}
		}
		
		// Set before the request goes out so onScroll cannot queue a second page. setCampaignUI
		// clears it.
		gIsLoadingMore = true;
		// The offset counts rows already requested. After one full page it is 25, so the second
		// page adds &$skip=25 and the third adds &$skip=50.
		if(gSumListPerPage != 0)url += "&$skip="+gSumListPerPage;
  	    
	    // GetHistoryListener uses this name only on first loads, to replace the cached copy of the
	    // response.
	    String cache_name = "Purchasing";

        LogUtil.LogI(TAG, "(loadHistory)url=" + maskToken(url));
        AsyncHttpClient client = new AsyncHttpClient();
        
        client.get(getApplicationContext(), url, new GetHistoryListener(is_first_load, cache_name));
	}

  	/**
  	 * Parses the conversion log on the UI thread and appends one ConvertPointItem per array entry.
  	 * A malformed entry is logged and skipped, and the others are still added. A body that is not
  	 * a JSON array is logged and leaves the list unchanged; setConvertUI is then not called and
  	 * the dialog stays up.
  	 */
  	private void ProcessJsonConvert(final String response_text)
  	{		
  		
  		runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
								
		        try
				 {
					JSONArray jsonArray = new JSONArray(response_text);
					
					// Recreated here after pull-to-refresh has set it to null.
					if (gArrayListConvert == null) {
						gArrayListConvert = new ArrayList<ConvertPointItem>();
					}
										
					for (int i = 0; i < jsonArray.length(); i++) {			
						
						try
						{
							JSONObject json_purchasing = jsonArray.getJSONObject(i);							
							
				            if (gArrayListConvert != null) {
				                gArrayListConvert.add(new ConvertPointItem(json_purchasing));
				            }
				            
						} catch (JSONException e) {
							LogUtil.LogI(TAG, "(ProcessJsonPurchasing|onComplete|for|JSONException):" + e.getMessage());
						}					
					}
						
					// Posted so the adapter swap runs after this parse block. The footer content
					// is hidden because the conversion log has no further pages.
					mHandler.post(new Runnable() {					
						@Override
						public void run() {										
							
							if(gDialog!=null)
								{
								gDialog.dismiss();
								footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);						
							}
							
							setConvertUI();
							
						}
					});
															
				} 
				catch (JSONException e) 
				{
					LogUtil.LogI(TAG, "(ProcessJsonPurchasing|onComplete|JSONException):" + e.getMessage());
				}				
				
			}
		});
  	}
  	
	/**
	 * Parses one page of purchases on the UI thread. Entries are appended to the existing list, or
	 * to a new one after a first load or refresh. The method then adjusts the footer for the page
	 * size and posts setCampaignUI. A body that is not a JSON array is only logged, so the spinner
	 * is hidden but the adapter and gIsLoadingMore are left as they were.
	 */
	private void ProcessJsonPurchasing(final String response_text) {
		// Returns if the activity is finishing, so a late response cannot touch a screen that is
		// closing.
		if ((this == null) || (this.isFinishing())) {
			return;
		}
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					JSONArray jsonArray = new JSONArray(response_text);

					// Null after a first load or refresh, so the page starts a new list instead of
					// being appended to stale rows.
					if (gArrayListPurchasing == null) {
						gArrayListPurchasing = new ArrayList<Purchasing>();
					}

					// The offset grows by the full page size whenever any rows arrive, not by the
					// actual count. A page of 7 rows still moves it from 25 to 50. An empty page
					// leaves it as is and sets gIsHasData to false, which stops scroll paging.
					if (jsonArray.length() > 0)
						gSumListPerPage += gListPerPage;
					if (jsonArray.length() > 0) {
						gIsHasData = true;
					} else {
						gIsHasData = false;
					}

					for (int i = 0; i < jsonArray.length(); i++) {

						try {
							// Each entry is parsed on its own, so one bad object costs only that
							// row.
							JSONObject json_purchasing = jsonArray
									.getJSONObject(i);

							if (gArrayListPurchasing != null) {
								gArrayListPurchasing
										.add(new Purchasing(json_purchasing));
							}

						} catch (JSONException e) {
							LogUtil.LogI(TAG, "(ProcessJsonPurchasing|onComplete|for|JSONException):" + e.getMessage());
						}
					}
					
			        // The count of this response alone decides the footer. For example, 25 rows
			        // means more may follow and the footer is kept, while 12 rows or 0 means the
			        // last page and the footer goes away.
			        int count_item = jsonArray.length(); 

			        // On SDK 11 and newer the footer view is removed or re-added. On older
			        // versions it stays attached and only its root layout is hidden or shown.
			        if (gSDK_INT >= 11)    	  
			    	{
		    	    	try
		    	    	{

			        		if (count_item==0 || count_item<gListPerPage)
				            {
				            	gListAward.removeFooterView(footerListView);
				            }
				            else
				            {
				            	// Re-adds the footer only if none is attached, so a full page
				            	// after a short one does not add a duplicate.
				            	if(gListAward.getFooterViewsCount()==0){				            		
				            		gListAward.addFooterView(footerListView);
				            	}
				            }

		    			}
		    			catch ( Exception e)
		    			{
		    				LogUtil.LogI(TAG, "ProcessJsonPurchasing|error := " + e.toString());
		    			}
			    	}
			    	else
			    	{
		    	    	try
		    	    	{

			        		if (count_item==0 || count_item<gListPerPage)
				            {
				            	footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
				            }
				            else
				            {
					        	if(gListAward.getFooterViewsCount()==0)footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);  
				            }

		    			}
		    			catch ( Exception e)
		    			{
		    				LogUtil.LogI(TAG, "ProcessJsonPurchasing|error := " + e.toString());
		    			}
			    	}					
					
					// Posted so setCampaignUI runs after the parse finishes. It dismisses the
					// initial progress dialog on the first successful page.
					mHandler.post(new Runnable() {
						@Override
						public void run() {					   				
						    	   				    	
							if (gDialog != null) {
								gDialog.dismiss();									
							}

							setCampaignUI();
							
						}
					});

				} catch (JSONException e)
				{
					LogUtil.LogI(TAG, "(ProcessJsonPurchasing|onComplete|JSONException):" + e.getMessage());
				}

			}
		});

	}
	
	/**
	 * Builds a new adapter over the current conversion list each time. An empty or missing list
	 * gets a null adapter, which shows an empty list.
	 */
	private void setConvertUI()
	{
		gAdapterConvert = new ConvertPointItemListAdapter(gArrayListConvert);
		if (gArrayListConvert != null && gArrayListConvert.size()>0) {			
			gListAward.setAdapter(gAdapterConvert);
		}
		else
		{
			gListAward.setAdapter(null);
		}	
	}

	/**
	 * Updates the empty-state panel, swaps in a new PurchasingListAdapter over
	 * gArrayListPurchasing, and restores the saved scroll position. It ends by clearing
	 * gIsLoadingMore so the next page may be requested.
	 */
	private void setCampaignUI()
	{
		if (gListAward != null)
		{
			// The count from the list includes header and footer views. The header count is
			// subtracted, but an attached footer still counts as a row.
			if ((gListAward.getCount()-gListAward.getHeaderViewsCount())>0)
			{
				// The empty-state panel is hidden only when the list also reports at least one
				// header view.
				if (gListAward.getHeaderViewsCount()>0)
				{
	    			
					try
					{
				        if (layoutNoData != null) layoutNoData.setVisibility(View.GONE);
					} 
					catch (Exception e) 
					{
					    if (layoutNoData != null) layoutNoData.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				try
				{
			        if (layoutNoData != null) layoutNoData.setVisibility(View.VISIBLE);
				} 
				catch (Exception e) 
				{
				    if (layoutNoData != null) layoutNoData.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Both branches do the same thing. They build a new adapter over the current list and set
		// it, or set null when the list is empty. Setting an adapter resets scrolling, which is
		// why the saved position is applied afterwards.
		if (gAdapter == null)
		{
			
			gAdapter = new PurchasingListAdapter(gArrayListPurchasing);
			if (gArrayListPurchasing != null && gArrayListPurchasing.size()>0) {			
				gListAward.setAdapter(gAdapter);
			}
			else
			{
				gListAward.setAdapter(null);
			}				
		}
		else
		{
				gAdapter = new PurchasingListAdapter(gArrayListPurchasing);
				if (gArrayListPurchasing != null && gArrayListPurchasing.size()>0) {			
					gListAward.setAdapter(gAdapter);
				}
				else
				{
					gListAward.setAdapter(null);
				}				
		}

		if (gListAward != null)
		{
			if ((gListAward.getCount()-gListAward.getHeaderViewsCount())>0)
			{
				if (gListAward.getHeaderViewsCount()>0)
				{
  				
					try
					{
				        if (layoutNoData != null) layoutNoData.setVisibility(View.GONE);
					} 
					catch (Exception e) 
					{
					    if (layoutNoData != null) layoutNoData.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				try
				{
			        if (layoutNoData != null) layoutNoData.setVisibility(View.VISIBLE);
				} 
				catch (Exception e) 
				{
				    if (layoutNoData != null) layoutNoData.setVisibility(View.VISIBLE);
				}
			}
		}

	        // restore the scroll position saved before the adapter was replaced
	        if (mListState != null)
	        {
	        	gListAward.onRestoreInstanceState(mListState);
	        }
	        
	        // The exact row and pixel offset recorded by onScroll or onSaveInstanceState are
	        // re-applied only on Lollipop and newer. Older versions rely on the restored list
	        // state alone.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  
	        {
	        	gListAward.setSelectionFromTop(mListPosition, mItemPosition);
	        } 
		
		// Clearing this lets onScroll request the next page again.
		gIsLoadingMore = false;
	}
		
    /**
     * Clears the search text without reloading, unlike the cancel icon handler in onCreate, which
     * also reloads the list and closes the menu.
     */
    public void doDeleteTextSearch(View view)
    {
    	etTextSearch.setText("");    	
    }
    
    public void doBack(View view)
    {    	    
    	finish();    	
    }

    /**
     * Toggles the right menu from its current state. The All, Privilege and SMILE entries also
     * call it, which is how those entries close the menu.
     */
    public void doMenuSlide(View view)
    {
        if (gIsExpanded) {
        	hideRightMenu();
        } 
        else 
        {
        	showRightMenu();
        }
    }

    /**
     * Sets the flag first so the back and search keys see the menu as open at once. On SDK 10 and
     * lower the menu simply appears. Newer versions slide it in from the right over 500 ms and
     * make it visible when the animation starts.
     */
    private void showRightMenu() {
        
    	gIsExpanded = true;
        
    	if (Build.VERSION.SDK_INT <= 10)
    	{
    		gLayoutMenuDynamic.setVisibility(View.VISIBLE);
    	}
    	else
    	{
	        // Fill is disabled, so the view is not held at the animation's end transform. It rests
	        // at its layout position, which here is where the slide ends anyway.
	        Animation inFromRight = inFromRightAnimation();
	        inFromRight.setFillEnabled(false);
	        inFromRight.setFillAfter(false);
	        inFromRight.setDuration(500);   
	        gLayoutMenuDynamic.startAnimation(inFromRight);
	        inFromRight.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {
					gLayoutMenuDynamic.setVisibility(View.VISIBLE);
				}			
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
    	}	        	
    }

    /**
     * Clears the flag at once. On SDK 10 and lower the menu is hidden immediately. Newer versions
     * slide it out over 500 ms and set it to INVISIBLE only at the end, so the slide stays on
     * screen. INVISIBLE keeps the menu's layout space.
     */
    private void hideRightMenu() {
        
    	gIsExpanded = false;
        
    	if (Build.VERSION.SDK_INT <= 10)
    	{
    		gLayoutMenuDynamic.setVisibility(View.INVISIBLE);
    	}
    	else
    	{    	
	        Animation outToRight = outToRightAnimation();
	        outToRight.setFillEnabled(false);
	        outToRight.setFillAfter(false);
	        outToRight.setDuration(500);        
	        gLayoutMenuDynamic.startAnimation(outToRight);
	        outToRight.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					gLayoutMenuDynamic.setVisibility(View.INVISIBLE);
				}
			});
    	}
    }

    /**
     * Moves along x only, starting one full parent width to the right and ending at the resting
     * position. In a 1080 px wide parent it starts 1080 px to the right. The accelerate
     * interpolator starts slowly and speeds up toward the end.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation( 
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, 
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f); 

        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());

        return inFromRight;
    }

    /**
     * Mirror of inFromRightAnimation: it moves from the resting position to one parent width to
     * the right, along x only.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation( 
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, 
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f); 

        outtoRight.setDuration(500); 
        outtoRight.setInterpolator(new AccelerateInterpolator());

        return outtoRight;
    }
    
    /**
     * Reloads the first page in "sponsor" mode with no category, points or center filter.
     * listConfig and the list type stay as the current category left them, and the search text is
     * still sent.
     */
    public void doFilterSponsor(View v)
    {
    	
    	gSumListPerPage = 0;

    	gIsExpanded = false;

    	hideRightMenu();
    	    	
		gCurrentFilterCategory = "";
		gCurrentFilterPoints = -1;
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "sponsor";	
        
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");

    }

    /**
     * Reloads the first page in mode "all" with no category, points or center filter. The cancel
     * icon in onCreate also calls it after clearing the search text.
     */
    public void doFilterHot(View v)
    {
    	
    	gSumListPerPage = 0;

    	gIsExpanded = false;
        
        hideRightMenu();
        
    	gCurrentFilterCategory = "";
		gCurrentFilterPoints = -1;
		gCurrentFilterCenter = "";
		gCurrentFilterMode = "all";	
        
        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");

    }
    
    /**
     * Inline spinner shown by loadHistory and hidden at the end of every GetHistoryListener
     * response.
     */
    private ProgressBar gPbLoading;
    
	/**
	 * The list set up in initialLayout. Its header and footer views are part of getCount, and both
	 * the paging and the empty-state checks depend on that.
	 */
	private PullToRefreshListView gListAward;
    
    /**
     * Handles both the purchase pages and the conversion log. The first-load flag decides whether
     * the purchase list is replaced and whether the response is cached; the cache name is used
     * only when it is non-empty.
     */
    private class GetHistoryListener extends AsyncHttpResponseHandler {
        private boolean gIsFirstLoad = false;
        private String gCacheName = "";
    	
        public GetHistoryListener(boolean is_first_load, String cache_name)
        {
        	gIsFirstLoad = is_first_load;
        	gCacheName = cache_name;
        }

      @Override
    public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
        
    	String response_text = StringUtil.NewString(responseBody);
        LogUtil.LogI(TAG, "(GetHistoryListener)response_code=" + response_code + ",response_text=" + response_text);                	
	              
        // A finishing activity returns here before any state is touched, including gIsLoading.
        if ((CampaignPurchasingActivity.this.isFinishing()))
		{
			return;
		}
		
		if (response_code == 200) 
		{							
			// Setting the list to null makes ProcessJsonPurchasing start a new list instead of
			// appending. This also happens on conversion-log responses, because both paths share
			// this listener.
			if (gIsFirstLoad) gArrayListPurchasing = null;
			
			 if(isConvertPointItem){
		  		    
		  		     ProcessJsonConvert(response_text);
					 
				}else{
					
					 ProcessJsonPurchasing(response_text);				
				}
            
            // runOnUiThread runs its block at once when it is called on the UI thread. In that
            // case gIsHasData here already reflects this response, so only a non-empty first page
            // is cached.
            if (gIsHasData)
            {
                if (gCacheName != null && !gCacheName.equals("") && gIsFirstLoad)
                {
                    // The cache is cleared before writing, so it holds only the latest first-page
                    // response for this name.
                    LocalFileHelper.clearCatchInSD(gCacheName, getApplicationContext());
                    LocalFileHelper.saveCatchToSD(gCacheName, response_text, getApplicationContext());
                }
            }        				
            
		}
		else
      {
        	// Any non-200 code, including those routed in from onFailure, shows the load-error
        	// toast and dismisses the progress dialog without changing the list.
        	mHandler.post(new Runnable() 
        	{
				public void run() 
				{
					showToast(getString(R.string.purchasing_load_error));
					if(gDialog!=null)gDialog.dismiss();
				}
        	  });
      }
          
        // The pull-to-refresh header is closed one second later, whatever the outcome.
        gListAward.postDelayed(new Runnable(){
          	@Override
          	public void run() {
          		gListAward.onRefreshComplete();
          	}
          }, 1000);
        
        mHandler.post(new Runnable(){
        	@Override
        	public void run() {
        		gPbLoading.setVisibility(View.GONE);
        	}
        });
        
        // Cleared on every path that gets this far, so the next loadHistory call is allowed.
        gIsLoading = false;
		}
                	
      /**
       * A failure goes through the success handler with its code, so a non-200 code lands in the
       * error-toast branch and the loading flags are reset. The spinner is then hidden a second
       * time.
       */
      @Override
    public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
        onSuccess(response_code, headers, responseBody);
        mHandler.post(new Runnable(){
        	@Override
        	public void run() {
        		gPbLoading.setVisibility(View.GONE);
        	}
        });
    }
    }

    /**
     * Reads the profile to learn whether a shipping address exists. The uid passed to the
     * constructor is not stored.
     */
    private class GetProfileDataListener extends AsyncHttpResponseHandler {

        public GetProfileDataListener(String pUid) {
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
        	final String response_text = StringUtil.NewString(responseBody);
        	LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);

            if ((CampaignPurchasingActivity.this.isFinishing()))
			{
				return;
			}

        	// Posted to the main-thread handler so that gIsHasAddress and the stored names change
        	// on the UI thread. Rows already drawn keep their text until the list is rebound.
        	gHandler.post(new Runnable() {
				@Override
				public void run() {
					if (response_code == 200)
					{
						try
						{
							JSONObject jsonRoot = new JSONObject(response_text);
							String ShippingFirstName = JsonUtil.getString(jsonRoot, "ShippingFirstName");
							String ShippingLastName = JsonUtil.getString(jsonRoot, "ShippingLastName");
							String strAddress = JsonUtil.getString(jsonRoot, "Address");

							// A missing or empty Address leaves gIsHasAddress and the stored names
							// unchanged. Only a non-empty one sets the flag and saves the shipping
							// first and last names.
							if (strAddress != null && !strAddress.equals(""))
							{
								gIsHasAddress = true;
								UserLogin.SetFirstName(getApplicationContext(), ShippingFirstName);
								UserLogin.SetLastName(getApplicationContext(), ShippingLastName);
							}
						}
						catch (Exception e)
						{
							showToast("Error while load profile data.");
						}
					}
					else
					{
						showToast("Can not load check address profile data.");
					}
				}
			});
        }

        /**
         * Failures are handled as a non-200 reply, so the user sees the toast for a failed profile
         * check.
         */
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
        	onSuccess(response_code, headers, responseBody);
        }
    }

    /**
     * Binds Purchasing rows. The item's type and flags decide which texts show and whether its
     * action views are enabled. Each row's Purchasing goes into the tags of layoutMain and
     * viewAction for doAction to read.
     */
    private class PurchasingListAdapter extends BaseAdapter {
			
		private ArrayList<Purchasing> data;

		public PurchasingListAdapter(ArrayList<Purchasing> d) {
			data = d;			
		}

		@Override
		public int getCount() {
			// The adapter holds the list reference it was given, so it throws if that list is
			// null. setCampaignUI only sets it on the list when the list is non-null and
			// non-empty.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Purchasing. Row data is reached through view tags
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Purchasing purchasing = (Purchasing) this.data.get(position);
		
			View view = convertView;
			ViewHolderPurchasingRow holder;

			// A recycled view is reused only if it carries a holder tag. Otherwise a new row is
			// inflated and its views are looked up once.
			if (convertView == null || view.getTag() == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.campaign_purchasing_row, parent,false);
				
				// The row root's click, focus and long-press state are reset here. Actions are
				// attached to the inner layoutMain and viewAction views through their tags.
				view.setClickable(false);
				view.clearFocus();
				view.setFocusable(true);
				view.setFocusableInTouchMode(false);
				view.cancelLongPress();
				
				holder = new ViewHolderPurchasingRow();
				
				holder.LayoutExpirationDate = (RelativeLayout) view.findViewById(R.id.LayoutExpirationDate);
                holder.tvExpirationDate = (TextView) view.findViewById(R.id.tvExpirationDate);
				holder.tvLabelExpiration = (TextView) view.findViewById(R.id.tvLabelExpiration);
				
				holder.layoutMain = (LinearLayout) view.findViewById(R.id.layoutMain);
				holder.viewAction = (View) view.findViewById(R.id.viewAction);
				
				holder.imgAward = (ImageView) view.findViewById(R.id.imgAward);
				holder.tvAwardName = (TextView) view.findViewById(R.id.tvAwardName);
				holder.tvAgencyName = (TextView) view.findViewById(R.id.tvAgencyName);
				holder.tvDec = (TextView) view.findViewById(R.id.tvDec);
				// The description turns web addresses, email addresses and phone numbers into
				// links, and the link movement method makes them respond to taps.
				holder.tvDec.setAutoLinkMask(Linkify.ALL);
				holder.tvDec.setMovementMethod(LinkMovementMethod.getInstance());
				
				holder.LayoutCommand = (RelativeLayout) view.findViewById(R.id.LayoutCommand);
                holder.imgCommand = (ImageView) view.findViewById(R.id.imgCommand);
                holder.tvCommand = (TextView) view.findViewById(R.id.tvCommand);
				
				holder.layoutReedeemDate = (LinearLayout) view.findViewById(R.id.LayoutReedeemDate);
				holder.tvReedeemDate = (TextView) view.findViewById(R.id.tvReedeemDate);
				holder.tvExpireDate = (TextView) view.findViewById(R.id.tvExpireDate);								

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolderPurchasingRow) view.getTag();
			}

			try {
				// The typeface is loaded from assets on every bind. If that fails, the row keeps
				// the default font.
				Typeface font = Typeface.createFromAsset(
						getAssets(), "fonts/Boon-Book.otf");

				holder.tvExpirationDate.setTypeface(font);
				holder.tvLabelExpiration.setTypeface(font);
				holder.tvAwardName.setTypeface(font);
				holder.tvDec.setTypeface(font);
                holder.tvCommand.setTypeface(font);
				holder.tvReedeemDate.setTypeface(font);
				holder.tvExpireDate.setTypeface(font);
			} catch (Exception e) {
			}

			// Glide loads the full image into the recycled ImageView and keeps both source and
			// resized copies in its disk cache.
			String img_url = purchasing.FullImageUrl;
			Glide.with(getApplicationContext())
            .load(img_url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgAward);	
			
			holder.tvAwardName.setText(purchasing.Name);
			holder.tvAgencyName.setText(purchasing.AgencyName);
			
			// One branch per Type value: 8, 5, 6, 3, 1 or 2, and 0. Rows are recycled, so any view
			// a branch does not set keeps the state it had for the previous item in that row.
			// Types outside this set change only the shared parts after the chain.
			if (purchasing.Type == 8)
			{			
				
				// Type 8 with PointType "use" follows the voucher rules below. Any other PointType
				// shows only the AdsMessage and is never actionable.
				if (purchasing.PointType.equals("use"))
				{

	                // Shipped items are disabled and show the shipped text, with the parcel number
	                // appended when one exists.
	                if (purchasing.IsShipped)
	                {
                      holder.LayoutExpirationDate.setVisibility(View.GONE);
	                  holder.layoutMain.setEnabled(false);
	                  holder.viewAction.setClickable(false);                                                              
	                  holder.tvDec.setVisibility(View.VISIBLE);
	                  String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec_3);
	                  
	                  if(purchasing.ParcelNo==null || purchasing.ParcelNo.equals(""))
	                  {
	                  }
	                  else
	                  {
	                    // For ParcelNo "EX123" the text becomes the purchasing_buy_dec_3 string, a
	                    // space, the purchasing_buy_dec_3_1 string, a space and "EX123".
	                    strPurchasing_buy_dec += " " + getString(R.string.purchasing_buy_dec_3_1) + " " + purchasing.ParcelNo;
	                  }
	                  
	                  holder.tvDec.setText(strPurchasing_buy_dec);
	                  
	                }
	                else
	                {
	                	holder.layoutReedeemDate.setVisibility(View.VISIBLE);             
	                	holder.tvDec.setText(getString(R.string.purchasing_use_this_shope));
	                	holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
	                    
	                    // With a known address, a delivered item is disabled. Without one it stays
	                    // enabled with the address prompt texts, and doAction then opens
	                    // ProfileSettingActivity for it.
	                    if (purchasing.Delivered)
	                    {
		                    holder.LayoutExpirationDate.setVisibility(View.GONE);                                      
	                        if (gIsHasAddress)
	                        {
	                          holder.layoutMain.setEnabled(false);
	                          holder.viewAction.setClickable(false);	                         
	                          holder.tvDec.setVisibility(View.VISIBLE);                    	           
	                          holder.tvDec.setText(getString(R.string.purchasing_buy_dec));
	                        }
	                        else
	                        {
		                      holder.layoutMain.setEnabled(true);
		                      holder.viewAction.setClickable(true);
		                      holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_1));	                          
		                      holder.tvDec.setText(getString(R.string.purchasing_send_by_bzbs));
	                        }
	                    }
	                    else if(purchasing.IsSpecificPrintVoucher)
	                    {	                    	
			                holder.LayoutExpirationDate.setVisibility(View.GONE);
			                holder.layoutMain.setEnabled(false);
			                holder.viewAction.setClickable(false);                                                              
			                holder.tvDec.setVisibility(View.VISIBLE);
	                        holder.tvDec.setText(getString(R.string.purchasing_buy_dec_5));                    	                        	  
	                    }                    
	                    else
	                    {
	                        // A null ExpireIn skips the expiry check. A negative value marks the
	                        // serial as expired and disables the row.
	                        if (purchasing.ExpireIn!=null && purchasing.ExpireIn < 0)
	                        {   
	                        	holder.LayoutExpirationDate.setVisibility(View.GONE);                                                     		
                  		  		holder.layoutMain.setEnabled(false);
                  		  		holder.viewAction.setClickable(false);                    		  		
	                  		  	holder.tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
	                  		  	holder.tvDec.setVisibility(View.VISIBLE);
	                        }
	                        else
	                        {	                        

                                if (purchasing.IsUsed == false)
	 							{
	                            	
			    					// The expiry label is formatted in UTC, so it does not move
			    					// with the device's time zone.
			    					SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
			                    	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
			                    	
			                        // Timestamps are in seconds. The leading "0" leaves a numeric
			                        // string unchanged, so "1500000000" becomes "01500000000",
			                        // which parses to 1500000000, and times 1000 gives
			                        // 1500000000000 ms for Date.
			                        Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
						        	String dateHuman = dateformat.format(dateExpireDate);                    	
	                        	
				        	        holder.layoutMain.setEnabled(true);
				        	    	holder.viewAction.setClickable(true);                    		        	    	
				                    
				        	  		holder.tvExpirationDate.setText(dateHuman);                       		  		
	                          		  		holder.tvDec.setVisibility(View.VISIBLE);
	                            	}
	                            	else
	                            	{
			                        	holder.tvDec.setVisibility(View.VISIBLE);
			                        	holder.layoutMain.setEnabled(true);
				        	    	    holder.viewAction.setClickable(true);                    		        	    	                              		  		
			                        }
		                            // The expiration panel is hidden for both the unused and used
		                            // cases, even after its text has been set.
		                            holder.LayoutExpirationDate.setVisibility(View.GONE);	                            
	                        }  		                          		 
	                    }
		    		}
		    			
                    // Only Type 8 "use" rows show their redeem and expire dates as dd/MM/yyyy;
                    // every other branch uses dd MMM yyyy.
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
                	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                	
                    Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                    Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
	            	
                    holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                    holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));		
			    
				}
				else
				{					
		    		
				    // For other PointType values, the date panel is shown and the row is disabled.
				    // The description is shown only when AdsMessage has text.
				    holder.layoutReedeemDate.setVisibility(View.VISIBLE);                              
				    
	                if(purchasing.AdsMessage==null || purchasing.AdsMessage.equals(""))
					{
		    			holder.tvDec.setVisibility(View.GONE);
		    			holder.LayoutExpirationDate.setVisibility(View.GONE);
		    			holder.layoutMain.setEnabled(false);
		       	    	holder.viewAction.setClickable(false);
					}
					else
					{		    			
		    			holder.tvDec.setVisibility(View.VISIBLE);
		    			holder.tvDec.setText(purchasing.AdsMessage);
		    			holder.LayoutExpirationDate.setVisibility(View.GONE);
						
		    			holder.layoutMain.setEnabled(false);
		       	    	holder.viewAction.setClickable(false);
					}
	                
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
                	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                	
                    Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                    Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
	            	
                    holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                    holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));		    			
                    
				}
		    		

	    	} 
			else if((purchasing.Type == 5))
			{
			    // strDec starts with a newline so the delivery text lands on its own line after
			    // AdsMessage. For example, "Thanks" becomes "Thanks", a line break, then the
			    // delivery text.
			    String strDec = "\n";
			    
			    if (purchasing.Delivered)
                {
				    holder.LayoutExpirationDate.setVisibility(View.GONE);      		
                    holder.tvDec.setVisibility(View.VISIBLE);
                    

                    if (purchasing.IsShipped)
                    {
                      holder.layoutMain.setEnabled(false);
                      holder.viewAction.setClickable(false);
                      String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec_3);
                      
                      if(purchasing.ParcelNo==null || purchasing.ParcelNo.equals(""))
                      {
                      }
                      else
                      {
                        strPurchasing_buy_dec += " " + getString(R.string.purchasing_buy_dec_3_1) + " " + purchasing.ParcelNo;
                      }
                      
                      strDec += strPurchasing_buy_dec;
                    }
                    else
                    {	  
                      holder.layoutMain.setEnabled(false);
                      holder.viewAction.setClickable(false);
                      strDec += getString(R.string.purchasing_buy_dec);
                    }                	
                }
			    
                // Without an AdsMessage, only the layout changes here and the description keeps
                // whatever text it already had. In both cases layoutMain is disabled while
                // viewAction stays clickable.
                if((purchasing.AdsMessage==null || purchasing.AdsMessage.equals("")))
				{
                  holder.layoutReedeemDate.setVisibility(View.VISIBLE);                              	    			
                  holder.LayoutExpirationDate.setVisibility(View.GONE);
                  
                  holder.layoutMain.setEnabled(false);
                  holder.viewAction.setClickable(true);
				}
				else
				{
				  holder.tvDec.setText(purchasing.AdsMessage + strDec);
				  holder.LayoutExpirationDate.setVisibility(View.GONE);
				  holder.layoutReedeemDate.setVisibility(View.VISIBLE);

				  holder.layoutMain.setEnabled(false);
                  holder.viewAction.setClickable(true);
				}
                
                SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
            	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            	
                Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
            	
                holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));		    			
                
				
	    	}
			else if((purchasing.Type == 6))
			{
				// Type 6 rows depend on an external app. The command icon and text are hidden, and
				// the row stays actionable while the app is not yet installed.
				String strDec = "\n";
			    
			    if (purchasing.Delivered)
                {
                	holder.LayoutExpirationDate.setVisibility(View.GONE);  
                    holder.tvDec.setVisibility(View.VISIBLE);
                    
                    if (purchasing.IsShipped)
                    {
                      holder.layoutMain.setEnabled(false);
                      holder.viewAction.setClickable(false);
                      String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec_3);
                      
                      if(purchasing.ParcelNo==null || purchasing.ParcelNo.equals(""))
                      {
                      }
                      else
                      {
                        strPurchasing_buy_dec += " " + getString(R.string.purchasing_buy_dec_3_1) + " " + purchasing.ParcelNo;
                      }
                      
                      strDec += strPurchasing_buy_dec;
                    }
                    else
                    {
                       holder.layoutMain.setEnabled(false);
                       holder.viewAction.setClickable(false);  
                       String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec);
                       strDec += strPurchasing_buy_dec;
                    }
                }
                            		
		    	holder.tvDec.setVisibility(View.VISIBLE);
		    	
		    	holder.LayoutExpirationDate.setVisibility(View.GONE); 
                holder.imgCommand.setVisibility(View.INVISIBLE);
                holder.tvCommand.setVisibility(View.INVISIBLE);			    	
		    	
		    	// While IsInstalledApp is false, VerifyTypeAndroid is compared ignoring case.
		    	// "auto" shows AdsMessage, and "manual" checks the device for InstallPackageName.
		    	// Any other value also shows AdsMessage.
		    	if (!purchasing.IsInstalledApp)
		    	{
                  holder.layoutReedeemDate.setVisibility(View.GONE);
                  holder.layoutMain.setEnabled(true);
                  holder.viewAction.setClickable(true);                                    
                    
                  hasApp = false;
                  
                  if (purchasing.VerifyTypeAndroid.toLowerCase().equals("auto"))
                  {
                         holder.tvDec.setText(purchasing.AdsMessage + strDec);
                         holder.tvDec.setVisibility(View.VISIBLE);
                         holder.layoutReedeemDate.setVisibility(View.GONE);
                  }
                  else if (purchasing.VerifyTypeAndroid.toLowerCase().equals("manual"))
                  {
              	    if (purchasing.InstallPackageName==null || purchasing.InstallPackageName.equals(""))
              	    {
              	       holder.tvDec.setVisibility(View.VISIBLE);
	    		       hasApp = false;	    			      
              	    }
              	    else
              	    {
              	      
              	      // Checks the device's package list; the same flag is checked again in
              	      // doAction when the row is tapped.
              	      hasApp = appInstalledOrNot(purchasing.InstallPackageName);
        		      holder.tvDec.setVisibility(View.VISIBLE);
              	    }
              	    
	    		      // If the app is present, the verifying prompt is shown; otherwise the
	    		      // installing prompt is shown. Both are followed by any delivery text in
	    		      // strDec.
	    		      if(hasApp)
	    		      {
	    		          holder.tvDec.setText(purchasing.VerifyingMessage + strDec);	    			    	
	    		      }
		    		  else
		    			{
		    			  holder.tvDec.setText(purchasing.InstallingMessage + strDec);
		    			}                  
                  }
                  else
                  {                    	  
            		  holder.tvDec.setVisibility(View.VISIBLE);
            		  holder.tvDec.setText(purchasing.AdsMessage + strDec);                    	  
                  }
		    	}
		    	else
		    	{
                  holder.tvDec.setVisibility(View.VISIBLE);
                  // Once the app is installed, the row shows its dates and AdsMessage, with
                  // layoutMain disabled and viewAction still clickable.
                  holder.layoutReedeemDate.setVisibility(View.VISIBLE);
                  
                  SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
                  dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                  
                  Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                  Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
                  
                  holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                  holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));
                  
                  holder.tvDec.setText(purchasing.AdsMessage + strDec);
                  holder.layoutMain.setEnabled(false);
                  holder.viewAction.setClickable(true);                                    
                    
		    	}
			}
			else if (purchasing.Type == 3)
			{
				// Type 3 uses the same delivered, print-voucher and expiry rules as types 1 and 2.
				// The difference is that it does not check gIsHasAddress for delivered items.
				if (purchasing.Delivered)
	            {
            		holder.LayoutExpirationDate.setVisibility(View.GONE);                                		                    	
                    holder.tvDec.setVisibility(View.VISIBLE);
                    if (purchasing.IsShipped)
                    {
                    	holder.layoutMain.setEnabled(false);
                    	holder.viewAction.setClickable(false);

                        String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec_3);
                        
                        if(purchasing.ParcelNo==null || purchasing.ParcelNo.equals(""))
                        {
                        }
                        else
                        {
                          strPurchasing_buy_dec += " " + getString(R.string.purchasing_buy_dec_3_1) + " " + purchasing.ParcelNo;
                        }
                        
                        holder.tvDec.setText(strPurchasing_buy_dec);

                    }
                    else
                    {
                    	holder.layoutMain.setEnabled(false);
                    	holder.viewAction.setClickable(false);
                        holder.tvDec.setText(getString(R.string.purchasing_buy_dec));
                    }                	
                }
				else if(purchasing.IsSpecificPrintVoucher)
	            {
			                holder.LayoutExpirationDate.setVisibility(View.GONE);
			                holder.layoutMain.setEnabled(false);
			                holder.viewAction.setClickable(false);                                                              
			                holder.tvDec.setVisibility(View.VISIBLE);
                          holder.tvDec.setText(getString(R.string.purchasing_buy_dec_5));
                }
                else
                {
                    holder.tvDec.setText(getString(R.string.purchasing_use_this_shope));
                    holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
                	
                    // Only a negative ExpireIn counts as expired here. Types 1 and 2 below also
                    // treat zero as expired.
                    if (purchasing.ExpireIn!=null && purchasing.ExpireIn < 0)
                    {   
                        holder.layoutMain.setEnabled(false);
                        holder.viewAction.setClickable(false);
                        holder.tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
                        holder.tvDec.setVisibility(View.VISIBLE);
                    }
                    else if (purchasing.IsUsed == false)
                    {

                        SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
	                    dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
	                    	
	                    Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
				        String dateHuman = dateformat.format(dateExpireDate);                    	
                          	
        	        	holder.layoutMain.setEnabled(true);
        	    	    holder.viewAction.setClickable(true);                    		        	    	
	                    
                        holder.tvExpirationDate.setText(dateHuman);                       		  		
                    	holder.tvDec.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.tvDec.setVisibility(View.VISIBLE);
	    			    holder.layoutMain.setEnabled(true);
	        	    	holder.viewAction.setClickable(true);                    		        	    	                              		  		
	                }
		            holder.LayoutExpirationDate.setVisibility(View.GONE);                          
                }
				
				holder.layoutReedeemDate.setVisibility(View.VISIBLE);        
                
			    SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
            	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            	
                Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
            	
                holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));		    			
			}
			else if ((purchasing.Type == 2) || (purchasing.Type == 1))
			{
                // Types 1 and 2 check IsShipped before Delivered, so a shipped item shows the
                // parcel text whatever its other flags are.
                if (purchasing.IsShipped)
                {
                    holder.LayoutExpirationDate.setVisibility(View.GONE);
                    holder.layoutMain.setEnabled(false);
                    holder.viewAction.setClickable(false);
                    holder.tvDec.setVisibility(View.VISIBLE);
                    String strPurchasing_buy_dec = getString(R.string.purchasing_buy_dec_3);

                    if(purchasing.ParcelNo==null || purchasing.ParcelNo.equals(""))
                    {
                    }
                    else
                    {
                      strPurchasing_buy_dec += " " + getString(R.string.purchasing_buy_dec_3_1) + " " + purchasing.ParcelNo;
                    }

                    holder.tvDec.setText(strPurchasing_buy_dec);
                }
                else
                {
                    holder.tvDec.setText(getString(R.string.purchasing_use_this_shope));
                    holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));

                    if (purchasing.Delivered)
                    {
                        holder.LayoutExpirationDate.setVisibility(View.GONE);
                        if (gIsHasAddress)
                        {
                          holder.layoutMain.setEnabled(false);
                          holder.viewAction.setClickable(false);
                          holder.tvDec.setVisibility(View.VISIBLE);
                          holder.tvDec.setText(getString(R.string.purchasing_buy_dec));
                        }
                        else
                        {
                          holder.layoutMain.setEnabled(true);
                          holder.viewAction.setClickable(true);
                          holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_1));
                          holder.tvDec.setText(getString(R.string.purchasing_send_by_bzbs));
                        }
                    }
                    else if(purchasing.IsSpecificPrintVoucher)
                    {
                        holder.LayoutExpirationDate.setVisibility(View.GONE);
                        holder.layoutMain.setEnabled(false);
                        holder.viewAction.setClickable(false);
                        holder.tvDec.setVisibility(View.VISIBLE);
                        holder.tvDec.setText(getString(R.string.purchasing_buy_dec_5));
                    }
                    else if (purchasing.ExpireIn!=null && purchasing.ExpireIn <= 0)
                    {
                        // ExpireIn of zero or less counts as expired for these types, and disables
                        // the row.
                        holder.LayoutExpirationDate.setVisibility(View.GONE);
                        holder.layoutMain.setEnabled(false);
                        holder.viewAction.setClickable(false);
                        holder.tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
                        holder.tvDec.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if (purchasing.IsUsed == false)
                        {
                            SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
                            dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);
                            String dateHuman = dateformat.format(dateExpireDate);

                            holder.layoutMain.setEnabled(true);
                            holder.viewAction.setClickable(true);

                            holder.tvExpirationDate.setText(dateHuman);
                            holder.tvDec.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.tvDec.setVisibility(View.VISIBLE);
                            holder.layoutMain.setEnabled(true);
                            holder.viewAction.setClickable(true);
                        }
                        holder.LayoutExpirationDate.setVisibility(View.GONE);
                    }
                }

                holder.layoutReedeemDate.setVisibility(View.VISIBLE);

                SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
                dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
                Date dateExpireDate = new Date(Long.valueOf("0" + purchasing.VoucherExpireDate) * 1000);

                holder.tvReedeemDate.setText("" + dateformat.format(dateRedeemDate));
                holder.tvExpireDate.setText("" + dateformat.format(dateExpireDate));
			}
			else if (purchasing.Type == 0) //draw
			{
				// Type 0 rows hide both date panels and always show a description. The text
				// depends on whether a winner has been chosen and whether this user won.
				holder.layoutReedeemDate.setVisibility(View.GONE);
				
			    holder.LayoutExpirationDate.setVisibility(View.GONE);		    			    
	            holder.tvDec.setVisibility(View.VISIBLE);
                
			    // Only a winning row stays enabled, so doAction can request the winner details. A
			    // losing row, or one whose draw is still pending, is disabled.
			    if (purchasing.HasWinner)
			    {
			    	if (purchasing.IsWinner)
			    	{
			    		holder.layoutMain.setEnabled(true);
			    		holder.viewAction.setClickable(true);
			    		holder.tvDec.setText(getString(R.string.purchasing_draw_message_3));
			    		holder.tvCommand.setText(getString(R.string.purchasing_deal_free_command_4));
			    	}
			    	else
			    	{
			    		holder.layoutMain.setEnabled(false);
			    		holder.viewAction.setClickable(false);		    		
			    		holder.tvDec.setText(getString(R.string.purchasing_draw_message_2));
			    	}		    	
			    }
			    else
			    {
		    		holder.layoutMain.setEnabled(false);
		    		holder.viewAction.setClickable(false);
			    	holder.tvDec.setVisibility(View.VISIBLE);
			    	holder.tvDec.setText(getString(R.string.purchasing_draw_message_1));		    		
			    }		    
			    
                SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
            	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            	
                Date dateRedeemDate = new Date(Long.valueOf("0" + purchasing.RedeemDate) * 1000);
            		    			
			}
	    	
	    	// Applied to every row after the type branches. The command panel is hidden and its
	    	// text cleared, and both are shown again only for delivered and shipped items that
	    	// have a parcel number.
	    	holder.LayoutCommand.setVisibility(View.GONE);
	    	holder.tvCommand.setText("");
	    	// Needs both flags plus a non-empty ParcelNo. A shipped item that is not marked
	    	// Delivered gets no parcel-status button.
	    	if (purchasing.Delivered && purchasing.IsShipped)
            {
	    	 if (purchasing.ParcelNo != null && !purchasing.ParcelNo.equals(""))
	         {
                holder.tvCommand.setText(getString(R.string.purchasing_parcel_check_status));
            	holder.LayoutCommand.setVisibility(View.VISIBLE);
	          
	         final String parcel_no_final = purchasing.ParcelNo;
             
             holder.LayoutCommand.setOnClickListener(new View.OnClickListener() {
           	  
    	       @Override
    	       public void onClick(View v) {
    	    	   
    	    	   // The parcel number is appended unchanged as the code query parameter of the
    	    	   // logistic status page under AppSetting.MISC_URL_BUZZEBEES. The page opens in
    	    	   // WebViewBzbsActivity with the parcel status header.
    	    	   String url = AppSetting.MISC_URL_BUZZEBEES + "logistic/status.html?code="+parcel_no_final;
    	    	   
    	    	   Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
    				  intent.putExtra("url", url);
    				  intent.putExtra("header", getString(R.string.purchasing_parcel_status_header));
    				  startActivity(intent);
    	       }
             });
	         }
            }
	    	
            // Both tags are refreshed on every bind, so a recycled row always points at the item
            // now shown. doAction reads these tags.
            holder.layoutMain.setTag(purchasing);
            holder.viewAction.setTag(purchasing);
			
            return view;
        }		
		
		/**
		 * Holds the row's views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolderPurchasingRow 
		{
            public RelativeLayout LayoutExpirationDate;
            public TextView tvExpirationDate;
            public TextView tvLabelExpiration;
            
            public RelativeLayout LayoutCommand;
            public ImageView imgCommand;
            public TextView tvCommand;
			
            public TextView tvDec;
			public ImageView imgAward;
			public TextView tvAwardName;
			public TextView tvAgencyName;
			
			public LinearLayout layoutMain;
			public View viewAction;
			
			public LinearLayout layoutReedeemDate;
			public TextView tvReedeemDate;
			public TextView tvExpireDate;
		}
    }
    
    /**
     * Binds conversion-log rows: input points, changed points, exchange rate and date. The row
     * shows no actions.
     */
    private class ConvertPointItemListAdapter extends BaseAdapter
    {
    	private ArrayList<ConvertPointItem> data;

    	public ConvertPointItemListAdapter(ArrayList<ConvertPointItem> d) {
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
    	public View getView(int position, View convertView, ViewGroup parent) {
    		final ConvertPointItem convertPointItem = (ConvertPointItem) this.data.get(position);
    	
    		View view = convertView;
    		ViewHolderConvertPointItemRow holder;

    		if (convertView == null || view.getTag() == null)
    		{
    			LayoutInflater inflater = getLayoutInflater();
    			view = inflater.inflate(R.layout.convert_point_purchase_row, parent,false);
    			
    			holder = new ViewHolderConvertPointItemRow();
    			holder.tvSmilePoint = (TextView) view.findViewById(R.id.tvSmilePoint);
                holder.tvSocialPoint = (TextView) view.findViewById(R.id.tvSocialPoint);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvRatio = (TextView) view.findViewById(R.id.tvRatio);
    			
    			view.setTag(holder);
    		}
    		else
    		{
    			holder = (ViewHolderConvertPointItemRow) view.getTag();
    		}
    		
    		// The pattern groups thousands and drops all decimals, using DecimalFormat's default
    		// half-even rounding. 1234567.4 shows as "1,234,567" and 2.5 shows as "2".
    		NumberFormat formatter = new DecimalFormat("###,###,###");
      	  
    		// The value is converted to text, parsed back to a double by BBUtil.CTypeDouble and
    		// rounded by BBUtil.roundMyData with 5, then grouped by the formatter.
    		holder.tvSmilePoint.setText("" + formatter.format(BBUtil.roundMyData(BBUtil.CTypeDouble("" + convertPointItem.Input).doubleValue(), 5)));
    		holder.tvSocialPoint.setText("" + formatter.format(BBUtil.roundMyData(BBUtil.CTypeDouble("" + convertPointItem.Change).doubleValue(), 5)));
    		// The exchange rate is shown as given, after the localized label.
    		holder.tvRatio.setText(getString(R.string.purchasing_lable_convert2) + " " + convertPointItem.ExchangeRate);
    		
            SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
        	dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        	
            // Timestamp is in seconds. Multiplying by 1000 gives milliseconds, and the date is
            // formatted in UTC.
            Date dateRedeemDate = new Date(Long.valueOf("0" + convertPointItem.Timestamp) * 1000);
            
            holder.tvDate.setText("" + dateformat.format(dateRedeemDate));
    		
            return view;
        }		
    	
    	class ViewHolderConvertPointItemRow 
		{			
            public TextView tvSmilePoint;
            public TextView tvSocialPoint;
            public TextView tvRatio;
            public TextView tvDate;
		}
    	
    }

    
	/**
	 * Handles the reply to a manual app verification. The progress dialog is dismissed first; the
	 * rest runs on the UI thread.
	 */
	public class VerifySubmitListener extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
        	final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostSubmitListener|onComplete)response={" + response_code + "}:" + response_text);
        	        	
        	if (gDialog != null) gDialog.dismiss();
        	
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {						
					// On success, any points awarded are shown with the points toast and the list
					// is reloaded from its first page. Any other code shows the server's error
					// message.
					if (response_code == 200) {
						try
			        	{
							int points = 0;
							JSONObject jsonRoot = new JSONObject(response_text);
			        		// Expects the points under a nested "buzzebees" object. If that object
			        		// or the JSON is missing, the exception is swallowed and the reload
			        		// still happens.
			        		JSONObject jsonBzBs = jsonRoot.getJSONObject("buzzebees");    	
		                			                	
		                	points = JsonUtil.getInt(jsonBzBs, "points");   
		                	
		                	// Zero or negative points show nothing; only a positive award triggers
		                	// the animated toast.
		                	if (points > 0)
		    			    {
		                		AnimationPoint.showToastPoints(points, "", gHandler, CampaignPurchasingActivity.this);
		    			    }
			        	}
						catch (Exception e)
				        {
				        	
				        }
						
						doRefresh();
						
					}
					else
					{							
						try {
							JSONObject jsonRoot = new JSONObject(response_text);
							JSONObject jsonError = jsonRoot.getJSONObject("error");
							String msg = JsonUtil.getString(jsonError, "message");		        	
				        	showToast(msg);
							
			        	} catch (JSONException e) 
			        	{
			        		e.printStackTrace();			        		
			        	}
						
					}								    					  
					
				}
			});        			

        }

        @Override
        public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) {
        	onSuccess(response_code, headers, responseBody);
        }
    }
	
	/**
	 * Handles the reply to a draw-winner request for the Purchasing it was built with. Success
	 * opens the winner dialog, and anything else opens the error dialog.
	 */
	public class PostWinnerListener extends AsyncHttpResponseHandler {
    	
    	private Purchasing gPurchasing;
    	    	
        public PostWinnerListener(Purchasing purchasing) {
        	gPurchasing = purchasing;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
        	final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostWinnerListener|onComplete)response={" + response_code + "}:" + response_text);
        	        	
            if ((CampaignPurchasingActivity.this.isFinishing()))
			{
				return;
			}
        	        	
        	if (gDialog != null) gDialog.dismiss();
        	
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {						
					if (response_code == 200) 
					{
						try
				        {
							String strSerial="";
							String strWinnerMessage = "";
															
							JSONObject jsonRoot = new JSONObject(response_text);
								
							@SuppressWarnings("unused")
							boolean hasWinner = JsonUtil.getBoolean(jsonRoot, "HasWinner");
							
							@SuppressWarnings("unused")
							boolean isWinner = JsonUtil.getBoolean(jsonRoot, "IsWinner");
							
							// Missing Serial or WinnerMessage fields come back from JsonUtil as
							// whatever it returns for absent keys. The dialog shows them
							// unchanged.
							strSerial = JsonUtil.getString(jsonRoot, "Serial");
							
							strWinnerMessage = JsonUtil.getString(jsonRoot, "WinnerMessage");																
							
							showDialogWinner(strWinnerMessage, strSerial, gPurchasing);
				        }
						catch (Exception e) 
				        {
							String error_message = e.getMessage();
							showDialogError(error_message, true, gPurchasing);
				        }
					}
					else
					{	
						String message = "";
						try
						{
							JSONObject json_result = new JSONObject(response_text);
							
							JSONObject json_error = json_result.getJSONObject("error");
							message = JsonUtil.getString(json_error, "message");
						}
						catch (Exception e) {}
						
						// When the error body has no message, the raw response text is shown
						// instead, so the user always sees something.
						if (message.equals("")){ message = response_text;}
						
						showDialogError(message, true, gPurchasing);
					}								    					  
					
				}
			});        			

        }

        @Override
        public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) {
        	onSuccess(response_code, headers, responseBody);
        }
    }

	/**
	 * Handles the reply to a "use" request. It updates the tapped Purchasing with the returned
	 * serial, message and expiry, shows the serial dialog, and then reloads the list.
	 */
	public class PostUsedListener extends AsyncHttpResponseHandler {
    	    	
    	private Purchasing gPurchasing;
    	    	
        public PostUsedListener(Purchasing purchasing) {
        	gPurchasing = purchasing;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
        	final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostUsedListener|onComplete)response={" + response_code + "}:" + response_text);
			
            if ((CampaignPurchasingActivity.this.isFinishing()))
			{
				return;
			}
        	        	
        	if (gDialog != null) 
        	{
        		gDialog.dismiss();
        	}
        	
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {						
					if (response_code == 200) 
					{
						try
				        {							

							JSONObject jsonRoot = new JSONObject(response_text);
							
							String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
							String serial = JsonUtil.getString(jsonRoot, "Serial");							
							// The Purchasing passed in is the object the row was bound to, so
							// these assignments change that row's data directly.
							gPurchasing.ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");							
							gPurchasing.PrivilegeMessage = privilegeMessage;
							gPurchasing.Serial = serial;

							//---refresh list---
							for (int i = 0; i < gArrayListPurchasing.size(); i++) {
								// The first row whose ID matches triggers one redraw, and the loop
								// stops there. Because of the reload below, the redraw only lasts
								// until the new page arrives.
								if (gArrayListPurchasing.get(i).ID == gPurchasing.ID) {
									gAdapter.notifyDataSetChanged();
									break;
								}
							}
							
							{
                                // The serial dialog gets the redeem date, the ID parsed as an
                                // Integer, the names, the new expiry, the serial, the barcode, the
                                // message and the type as text. A non-numeric ID throws here and
                                // the error dialog is shown instead.
                                DialogUtilVersion2.showDialogSerial3TypeCode(CampaignPurchasingActivity.this, gPurchasing.RedeemDate, Integer.valueOf(gPurchasing.ID), gPurchasing.AgencyName, gPurchasing.Name, gPurchasing.ExpireIn, serial, gPurchasing.Barcode, privilegeMessage, String.valueOf(gPurchasing.Type), mHandler, false);
							}
							
							// Reloads from the first page with the current filters, which replaces
							// the list and its adapter.
							doRefresh();
							
				        } 
                        catch (Exception e)
				        {
                        	String error_message = e.getMessage();
							
                        	showDialogError(error_message, true, gPurchasing);
				        }
					}
					else
					{	
						String message = "";
						try
						{
							JSONObject json_result = new JSONObject(response_text);
							
							JSONObject json_error = json_result.getJSONObject("error");
							message = JsonUtil.getString(json_error, "message");
						}
						catch (Exception e) {}
						
						if (message.equals("")){ message = response_text;}
						
						showDialogError(message, true, gPurchasing);
					}								    					  
					
				}
			});        			

        }

        @Override
        public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) {
        	onSuccess(response_code, headers, responseBody);
        }
    }
	
  	/**
  	 * Reloads the first page with the current search text and filters, resetting the skip offset.
  	 */
  	private void doRefresh()
  	{
		loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");
  	}
  	
  /**
   * The toast is created inside a runnable posted to the main-thread handler, so callers on any
   * thread can use this.
   */
  private void showToast(final String msg) {  
      
      mHandler.post(new Runnable() {
                  public void run() {
                	  Toast toast = Toast.makeText(  
                          CampaignPurchasingActivity.this, msg, Toast.LENGTH_LONG);
                	  toast.show();
                  }
            });
        
    }

	/**
	 * onItemClick reads entries by list position. Each entry is expected to hold a "location"
	 * object with "latitude" and "longitude" strings.
	 */
	protected static JSONArray jsonArray;
	/**
	 * Turns the clicked entry's coordinates into a center filter. For example, latitude "13.7" and
	 * longitude "100.5" become "13.7,100.5". It then clears the other filters and the mode and
	 * reloads the first page. A JSON error is shown as a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		try {
			JSONObject jsonPus = jsonArray.getJSONObject(position);
			JSONObject jsonLocation = jsonPus.getJSONObject("location");

			String latitude = JsonUtil.getString(jsonLocation, "latitude");
			String longitude = JsonUtil.getString(jsonLocation, "longitude");			

			gSumListPerPage = 0;

			gIsExpanded = false;
	        
	        hideRightMenu();
	        
	    	gCurrentFilterCategory = "";
			gCurrentFilterPoints = -1;
			gCurrentFilterCenter = latitude + "," + longitude;	
			gCurrentFilterMode = "";
	        
	        loadHistory(true, etTextSearch.getText().toString(), gCurrentFilterCategory, gCurrentFilterPoints, gCurrentFilterCenter, gCurrentFilterMode, gCurrentListType, "");

		} catch (JSONException e) {
			showToast("(JSONException|onItemClick):" + e.getMessage());
		}
		
	}    
    
    
  	/**
  	 * Asks the user to confirm using a deal before the use request is sent. The dialog is not
  	 * cancelable, so only its two buttons close it. Nothing is shown if the activity is finishing.
  	 */
  	private void showDialogDealsGet(final Purchasing pPurchasing)
  	{
                if (!isFinishing())  
			{   
			  final Dialog dialogSerial = new Dialog(CampaignPurchasingActivity.this);
			  dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  dialogSerial.setContentView(R.layout.dialog_new_deals_get);
			  dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			  dialogSerial.setCancelable(false);

			  // Large and extra-large screens get 90% of the display width and 70% of its height;
			  // a 1080×1920 display gives 972×1344. Small screens get the full display, and all
			  // other sizes use the same 90% by 70% rule.
			  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
					  (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
			  {
				  Window window = dialogSerial.getWindow();
				  window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
			  }
			  else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
			  {
				  Window window = dialogSerial.getWindow();
				  window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * 1, window.getWindowManager().getDefaultDisplay().getHeight() * 1);
			  }
			  else
			  {
				  Window window = dialogSerial.getWindow();
				  window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
			  }

			  TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
				// The time is formatted in the device's default time zone, unlike the list dates,
				// which are formatted in UTC.
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
				String currentDateandTime = sdf.format(new Date());    	  
				tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);
			  
			  ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
			  TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
			  Button btnUsed = (Button) dialogSerial.findViewById(R.id.btnOK);
			  Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

			  tvCampaignDesc.setTypeface(gFontHeader);  
			  tvShowTimeRedeem.setTypeface(gFontDefault);
			  btnUsed.setTypeface(gFontDefault);
			  btnClose.setTypeface(gFontDefault);
			  
			  TextView tvDealsGet1 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet1); 
			  tvDealsGet1.setTypeface(gFontDefault);

			  TextView tvDealsGet2 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet2); 
			  tvDealsGet2.setTypeface(gFontDefault);

			  TextView tvDealsGet3 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet3); 
			  tvDealsGet3.setTypeface(gFontDefault);

			  TextView tvDealsGet4 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet4); 
			  tvDealsGet4.setTypeface(gFontDefault);

			  TextView tvDealsGet6 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet6); 
			  tvDealsGet6.setTypeface(gFontDefault);

			  TextView tvDealsGet7 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet7); 
			  tvDealsGet7.setTypeface(gFontDefault);

			  TextView tvDealsGet9 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet9); 
			  tvDealsGet9.setTypeface(gFontDefault);

			  TextView tvDealsGet8 = (TextView) dialogSerial.findViewById(R.id.tvDealsGet8); 
			  tvDealsGet8.setTypeface(gFontDefault);

			  // The campaign picture is loaded by ID. The URL ends with an empty modifydate value,
			  // so Glide caches it under the same URL each time.
			  String img_url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + pPurchasing.ID + "/picture/modifydate=";
			  Glide.with(getApplicationContext())
                  .load(img_url)
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .into(imgCampaign);				  						            

			  tvCampaignDesc.setText(pPurchasing.AgencyName);

			  btnClose.setOnClickListener(new View.OnClickListener() {
		        @Override
		  	    public void onClick(View v)
		  	    {
				  dialogSerial.dismiss();
				  // Close sets RESULT_OK with an intent holding a fixed content URI. It does not
				  // finish the activity.
				  Uri uri = Uri.parse("content://someURI");
		          Intent intent = new Intent(null, uri);
		          
			      setResult(RESULT_OK, intent);
		  	    }
		  	  });

			  // Confirming posts the use request with the item's RedeemKey and token.
			  // PostUsedListener then shows the serial dialog and reloads the list.
			  btnUsed.setOnClickListener(new View.OnClickListener() {
		        @Override
		  	    public void onClick(View v)
		  	    {			    	 
  		    	  dialogSerial.dismiss();
  		    	  
  		    	  gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, true);
			      
    	          //POST used
			      String url = AppSetting.API_URL_BUZZEBEES + "api/redeem/" + pPurchasing.RedeemKey + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                  // The token is masked before the URL is logged.
                  LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));                        
                    
  		    	  AsyncHttpClient client = new AsyncHttpClient();
  		    	  client.post(getApplicationContext(), url, null, new PostUsedListener(pPurchasing));
		  	    }
		  	  });

			  dialogSerial.show();  	  	   
			}   
		
  	}
  	    
	/**
	 * Shows the winner dialog for a draw item. The serial returned by the server is placed into
	 * the winner message, which is then rendered as HTML.
	 */
	private void showDialogWinner(final String pStrWinnerMessage, final String strSerial, final Purchasing pPurchasing)
	{
		      							
		if (!isFinishing())  
		{   
		  final Dialog dialogSerial = new Dialog(CampaignPurchasingActivity.this);
		  dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialogSerial.setContentView(R.layout.dialog_new_winner);
		  dialogSerial.setCancelable(false);

		  dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				  (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
		  {
			  Window window = dialogSerial.getWindow();
			  window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
		  }
		  else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
		  {
			  Window window = dialogSerial.getWindow();
			  window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * 1, window.getWindowManager().getDefaultDisplay().getHeight() * 1);
			  
		  }
		  else
		  {
			  Window window = dialogSerial.getWindow();
			  window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
		  }

		  ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
		  TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		  TextView tvWinner1 = (TextView) dialogSerial.findViewById(R.id.tvWinner1);
		  TextView tvWinner2 = (TextView) dialogSerial.findViewById(R.id.tvWinner2);
		  TextView tvWinner3 = (TextView) dialogSerial.findViewById(R.id.tvWinner3);
		  Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
		  
		  tvCampaignDesc.setTypeface(gFontHeader);				  						                  
		  btnClose.setTypeface(gFontDefault);
		  
		  TextView tvWinner1_Typeface = (TextView) dialogSerial.findViewById(R.id.tvWinner1); 
		  tvWinner1_Typeface.setTypeface(gFontDefault);

		  TextView tvWinner2_Typeface = (TextView) dialogSerial.findViewById(R.id.tvWinner2); 
		  tvWinner2_Typeface.setTypeface(gFontDefault);

		  TextView tvWinner3_Typeface = (TextView) dialogSerial.findViewById(R.id.tvWinner3); 
		  tvWinner3_Typeface.setTypeface(gFontDefault);
		  

			TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
			String currentDateandTime = sdf.format(new Date());    	  
			tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);
		  
		  tvShowTimeRedeem.setTypeface(gFontDefault);

		  String img_url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + pPurchasing.ID + "/picture/modifydate=" ;
		  Glide.with(getApplicationContext())
            .load(img_url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imgCampaign);				  						            

		  tvCampaignDesc.setText(pPurchasing.AgencyName);
		  
		  String str_winner_message = pStrWinnerMessage;
		  
		  // Each literal "<serial>" in the message is replaced with the serial before HTML
		  // rendering. For example, "Your code: <serial>" with serial "A1B2" shows "Your code:
		  // A1B2".
		  tvWinner2.setText(Html.fromHtml(str_winner_message.replaceAll("<serial>", strSerial)));
		  
		  btnClose.setOnClickListener(new View.OnClickListener() {
	        @Override
	  	    public void onClick(View v)
	  	    {
			  dialogSerial.dismiss();
	  	    }
	  	  });

		  dialogSerial.show();  	  	   
		}   

	}
	
	/**
	 * Shows an error text, optionally under the campaign header. Every caller in this class passes
	 * true for the header. The close button sets the same result as the deals dialog.
	 */
	private void showDialogError(final String pError, final boolean pIsShowCampaign, final Purchasing pPurchasing)
	{
		      							
		if (!isFinishing())  
		{   
		  final Dialog dialogSerial = new Dialog(CampaignPurchasingActivity.this);
		  dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialogSerial.setContentView(R.layout.dialog_new_error);
		  dialogSerial.setCancelable(false);
		  dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				  (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
		  {
		       Window window = dialogSerial.getWindow();
			   window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
		  }
		  else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
		  {
		       Window window = dialogSerial.getWindow();
			   window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * 1, window.getWindowManager().getDefaultDisplay().getHeight() * 1);
		  }
		  else
		  {
			   Window window = dialogSerial.getWindow();
			   window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
		  }

		  RelativeLayout LayoutHeader = (RelativeLayout) dialogSerial.findViewById(R.id.LayoutHeader);
		  ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
		  TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		  TextView tvError = (TextView) dialogSerial.findViewById(R.id.tvError);
		  Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
		  
		  tvCampaignDesc.setTypeface(gFontHeader);				  						                  				  
		  tvError.setTypeface(gFontDefault);
		  btnClose.setTypeface(gFontDefault);

			  // The header holding the campaign picture and agency name is shown or hidden; the
			  // error text is always shown.
			  if (pIsShowCampaign)
			  {
				LayoutHeader.setVisibility(View.VISIBLE);		    			
			  }
			  else
			  {
				LayoutHeader.setVisibility(View.GONE);
			  }		    	 										
		
		  String img_url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + pPurchasing.ID + "/picture/modifydate=";
		  Glide.with(getApplicationContext())
            .load(img_url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imgCampaign);				  						            

		  tvCampaignDesc.setText(pPurchasing.AgencyName);
		  tvError.setText(pError);		  
		  
		  btnClose.setOnClickListener(new View.OnClickListener() {
	        @Override
	  	    public void onClick(View v)
	  	    {
			  dialogSerial.dismiss();
			  Uri uri = Uri.parse("content://someURI");
	          Intent intent = new Intent(null, uri);
	          
		      setResult(RESULT_OK, intent);
	  	    }
	  	  });

		  dialogSerial.show();  	  	   
		}   

	}

	/**
	 * Dispatches a tapped row by the Purchasing in the view's tag. A null tag does nothing. Type
	 * 8, 6 and 0 items have their own requests, and all other types go through the address check
	 * and then use or confirm.
	 */
	public void doAction(View v) {    		
		
		final Purchasing purchasing = (Purchasing) v.getTag();
		
		if (purchasing != null)
		{
		if (purchasing.Type == 8)
		{			
			// For Type 8, PointType "get" does nothing on tap. Any other value marks the item used
			// and posts the use request right away.
			if (!purchasing.PointType.equals("get"))
			{
				purchasing.IsUsed = true;

				if (purchasing.IsUsed)
				{
					gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, true);

					//POST used
					String url = AppSetting.API_URL_BUZZEBEES + "api/redeem/" + purchasing.RedeemKey + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
					LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));

					AsyncHttpClient client = new AsyncHttpClient();
					client.post(getApplicationContext(), url, null, new PostUsedListener(purchasing));
				}
				else
				{
					showDialogDealsGet(purchasing);
				}
			}
	    }
		else if (purchasing.Type == 6)
		{
			// Installed-app items do nothing on tap. Otherwise, a missing package name or absent
			// package offers the install URL, and a present package sends a manual verification.
			if (!purchasing.IsInstalledApp)
			{
          	    if (purchasing.InstallPackageName==null || purchasing.InstallPackageName.equals(""))
          	    {
          	        hasApp = false;	    			      
          	    }
          	    else
          	    {
          	        hasApp = appInstalledOrNot(purchasing.InstallPackageName);
          	    }

    		    if(!hasApp)
    		    {
    			      // install manual
    	    		  AlertDialog.Builder builder = new AlertDialog.Builder(CampaignPurchasingActivity.this);
    			      builder.setTitle(getString(R.string.app_name));
    			      // The positive slot carries the cancel label and only closes the dialog. The
    			      // negative slot carries the OK label and opens the install URL.
    			      builder.setMessage(getString(R.string.purchasing_proceed_to_install)).setCancelable(false).setPositiveButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
    		                public void onClick(DialogInterface dialog, int id) {
    		                	dialog.cancel();
    		                }
    		            }).setNegativeButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {
    	                	   dialog.cancel();
    		                
	                        try
	                        {
	                    	  String url = purchasing.InstallAppUrl;
	                    	  // Each "{token}" placeholder in the install URL is replaced with the
	                    	  // session token before the URL is opened with ACTION_VIEW. Any
	                    	  // failure shows a toast.
	                    	  url = url.replace("{token}", UserLogin.GetTokenBuzzeBees(CampaignPurchasingActivity.this));
	                    	  
	                    	  LogUtil.LogI(TAG, "(url install)=" + purchasing.InstallAppUrl);
	                    	  
	                          startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
	                        }
	                        catch (Exception e)
	                        {
	                    	  showToast("Error while install application!");
	                        }
    	                   }
    		            });
    			      AlertDialog alert = builder.create();
    			      alert.show();
    		    }
    		    else
    		    {
    			    // verify manual
  	    		    gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, false);
	                        
				    // The progress dialog just shown is not cancelable, unlike the others in this
				    // class. It stays until VerifySubmitListener dismisses it. The POST carries
				    // empty RequestParams, and type=manual is in the URL.
				    String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + purchasing.ID  +"/verify?token=" + UserLogin.GetTokenBuzzeBees(CampaignPurchasingActivity.this) + "&type=manual";
				    LogUtil.LogI(TAG, "verify url="+maskToken(url));                        

				    RequestParams params = new RequestParams();
				    AsyncHttpClient client = new AsyncHttpClient();
				    client.post(getApplicationContext(), url, params, new VerifySubmitListener());
    		    }
			}
		}
		else if (purchasing.Type == 0) //draw
		{
		    // A draw item asks the server for its winner result; PostWinnerListener shows the
		    // outcome.
		    gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, true);

    		String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + purchasing.ID + "/winner?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
    		LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));

    		AsyncHttpClient client = new AsyncHttpClient();
    		client.post(getApplicationContext(), url, null, new PostWinnerListener(purchasing));
		} 
		else
		{
            // A delivered item with no known shipping address opens the profile settings screen
            // instead of sending any request.
            if (purchasing.Delivered && !(gIsHasAddress))
            {
              Intent intent = new Intent(getApplicationContext(), ProfileSettingActivity.class);
              startActivity(intent);
            }
			else
			{
				// An item already marked used posts the use request directly. Otherwise the deals
				// dialog asks for confirmation first.
				if (purchasing.IsUsed)
				{
					gDialog = ProgressDialog.show(CampaignPurchasingActivity.this, "", getString(R.string.please_wait), true, true);

					//POST used
					String url = AppSetting.API_URL_BUZZEBEES + "api/redeem/" + purchasing.RedeemKey + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
					LogUtil.LogI(TAG, "OK redeem url="+maskToken(url));                        

					AsyncHttpClient client = new AsyncHttpClient();
					client.post(getApplicationContext(), url, null, new PostUsedListener(purchasing));
				}
				else
				{
					showDialogDealsGet(purchasing);
				}
			}
		}
		}

	}   
	
    /**
     * Takes a package name. getPackageInfo throws NameNotFoundException when the package is
     * absent, which gives false.
     */
    private boolean appInstalledOrNot(String uri) {
    	PackageManager pm = getPackageManager();
    	boolean app_installed = false;
    	try {
    		pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
    		app_installed = true;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		app_installed = false;
    	}
    	return app_installed;
    }
    
}
