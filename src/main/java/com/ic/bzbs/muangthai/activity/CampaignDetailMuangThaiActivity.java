package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.facebook.CallbackManager;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MarketGalleryView;
import com.ic.bzbs.muangthai.holder.DashboardNewHolder;
import com.ic.bzbs.muangthai.util.ResumeUtil;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import ic.buzzebees.lib.bean.NFCTag;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignDetailMuangThaiActivity extends FragmentActivity  {
    private String TAG = CampaignDetailMuangThaiActivity.class.getName();

    TextView tvSize;
    TextView tvColor;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private int RC_WEBVIEW_CUSTOMINPUT = 10;
    private int RC_WEBVIEW_BUY_POINT = 21;
    private int RC_WEBVIEW_SHOPPING_BASKET = 25;

    private int paramCampaignID = 0;
    private CampaignView paramCampaign;
    private NFCTag paramNFCTag;
    private Purchasing paramPurchase;
    private boolean paramIsUsed;
    private String typePoint = "";

    /**
     * Whole-number format with grouping, e.g. 1234567 becomes "1,234,567".
     */
    private NumberFormat formatter = new DecimalFormat("###,###,###");
    /**
     * Up to two decimals, trailing zeros dropped, e.g. 1234.5 becomes "1,234.5" and 1234.0 becomes
     * "1,234".
     */
    private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");

    private ArrayList<MarketGalleryView> gMarketGalleryView = new ArrayList<MarketGalleryView>();

    private CallbackManager callbackManager;
    private Handler mHandler;

    private ProgressDialog gDialog;

    ImageView imgSize;
    ImageView imgColor;
    ImageView imgPoint25x25;

    private Typeface gFontHeader;
    private Typeface gFontDefault;

    private Timer gTimerPager;

    private DashboardNewHolder dashboardHolder;

    private TextView tvAgencyName;
    private TextView tvPriceOld;
    private TextView tvPriceCaption;
    private TextView tvPriceNumber;
    private TextView tvPointCaption;
    private TextView tvPointNumber;
    private ProgressBar pbLoadingCampaign;
    private RelativeLayout layoutPurchasing;
    private RelativeLayout layoutRedeem;
    private RelativeLayout layoutConditionAlter;
    private TextView tvRedeem;
    private TextView tvRedeemConditionAlter;


    private RelativeLayout layoutButtonBasket;

    EditText edtQuantity;
    private ImageView gImgLike;
    private TextView gTvLike;
    private ProgressBar pbImgLike;
    private TextView gTvCommentCount;
    private ViewPager gPagerImageCampaign;
    private ImageView imgRibbon;
    private TextView tvDelivery;
    private TextView tvLocation;
    private TextView tvTel;
    private TextView tvWebSite;
    private TextView etDescription;
    private TextView etCondition;
    private TextView tvCampaignName;

    private TextView gTvInfoBuyPoint11;
    private TextView gTvInfoBuyPoint12;
    private TextView gTvInfoBuyPoint13;
    private TextView gTvInfoBuyPoint14;
    private TextView gTvInfoBuyPoint21;
    private TextView gTvInfoBuyPoint22;
    private TextView gTvInfoBuyPoint23;
    private TextView gTvInfoBuyPoint24;
    private TextView gTvInfoBuyPoint25;
    private TextView gTvInfoBuyPoint31;
    private TextView gTvInfoBuyPoint32;
    private TextView gTvInfoBuyPoint33;
    private TextView gTvInfoBuyPoint34;
    private TextView gTvInfoBuyPoint42;
    private TextView gTvInfoBuyPoint43;
    private TextView gTvInfoBuyPoint44;
    private TextView gTvline1;
    private TextView gTvline2;
    private TextView gTvline3;
    private TextView gTvline4;
    private ImageView imgInfoBuyPoint41;
    private RelativeLayout gLayoutInfoBuyPoint1;
    private RelativeLayout gLayoutInfoBuyPoint2;
    private RelativeLayout gLayoutInfoBuyPoint3;
    private RelativeLayout gLayoutInfoBuyPoint4;
    private View gincInfoBuyPoint;

    private boolean isShowAllInfoBuyPoint = false;
    private ScrollView scrollMain;

    Activity mActivity;

    int posColor = -1;
    int posQty = -1;

    // Receives like / unlike results from the like service and updates the like bar.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only extras-bearing broadcasts are handled; an intent with no extras is ignored
            // entirely.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result");
                String content = bundle.getString("content");
                String action = bundle.getString("action");
                String id = bundle.getString("id");
                final int points = bundle.getInt("points");

                LogUtil.LogI("LikeService", "(onReceive)|RESULT:" + resultCode + ", ACTION:" + action + ", CONTENT=" + content + ", ID=" + id + ", POINTS=" + points);

                // On failure only the like spinner is hidden; like count and state stay as they
                // were.
                if (resultCode == RESULT_OK) {
                    // The service broadcasts for every content type and id, so only results for
                    // this campaign are applied.
                    if (content.toLowerCase().equals("campaign") && id.equals(String.valueOf(paramCampaign.ID))) {
                        if (action.toLowerCase().equals("unlike")) {
                            paramCampaign.PeopleLike--;
                            paramCampaign.IsLike = false;
                        }
                        else {
                            paramCampaign.PeopleLike++;
                            paramCampaign.IsLike = true;
                        }

                        // Clamps the count so an unlike arriving with a count of zero never shows
                        // a negative number.
                        if (paramCampaign.PeopleLike < 0) {
                            paramCampaign.PeopleLike = 0;
                        }

                        // The receiver runs on the main thread, but views are still touched inside
                        // runOnUiThread so they update only from the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A like can award points; zero or negative means nothing was
                                // awarded and no toast is shown.
                                if (points > 0) {
                                    AnimationPoint.showToastPoints(points, "", mHandler, CampaignDetailMuangThaiActivity.this);
                                }

                                TextView tvLike = (TextView) findViewById(R.id.tvBarLike2);
                                tvLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));

                                ImageView imgLike = (ImageView) findViewById(R.id.imgBarLike1);
                                if (paramCampaign.IsLike) {
                                    setPointsFromCatchAndRefresh();
                                    BBUtil.setImageResource(imgLike, R.drawable.ico_like_active, getApplicationContext());
                                }
                                else {
                                    BBUtil.setImageResource(imgLike, R.drawable.ico_like_inactive, getApplicationContext());
                                }

                                pbImgLike.setVisibility(View.GONE);
                                setPointsFromCatchAndRefresh();
                            }
                        });
                    }
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbImgLike.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.campaign_detail_muangthai);
        LanguageSetting.SetLanguage(getApplicationContext());
        GATracker.initialTrackerContext(getApplicationContext());
        GATracker.sendAnalyticsScreen("Campaign Detail");

        mActivity = this;
        gFontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        gFontDefault = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        mHandler = new Handler();

        callbackManager = CallbackManager.Factory.create();

        initialParam();
        initialLayout();

        if(savedInstanceState == null){

            // The cache file is keyed by campaign id as a string; an explicit campaign_id extra
            // wins over the passed campaign object.
            String cache_name = "";
            if(paramCampaignID > 0) {
                cache_name = BBUtil.CtypeString(paramCampaignID);
            }
            else if(paramCampaign != null) {
                cache_name = BBUtil.CtypeString(paramCampaign.ID);
            }
            String catch_market = LocalFileHelper.readCatchFromSD(cache_name, getApplicationContext());

            // When a cached copy exists it is shown first and replaces any passed campaign object,
            // then the network fetch below refreshes it.
            if(!catch_market.equals("")){
                try {

                    JSONObject jsonRoot = new JSONObject(catch_market);

                    // A parse failure leaves paramCampaign as it was and still falls through to
                    // the network fetch.
                    paramCampaign = new CampaignView(jsonRoot);

                    runOnUiThread(new Runnable() {
                        public void run() {

                            setUI_Campaign(false);
                            setUI_Info();
                            setUI_Description();
                            setUI_Condition();

                            loadGallery();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if(paramCampaignID > 0) {
                    getCampaign(paramCampaignID);
                }
                else if(paramCampaign != null) {

                    setUI_Campaign(false);
                    setUI_Info();
                    setUI_Description();
                    setUI_Condition();

                    loadGallery();

                    getCampaign(paramCampaign.ID);
                }
                else{

                    // Neither an id nor a campaign object was supplied, so there is nothing to
                    // load.
                    showToast("Invalid campaign data!");
                }
            }
            else {

                // Without a cache, an id alone shows nothing until getCampaign returns, while a
                // passed campaign object is drawn at once and then refreshed.
                if(paramCampaignID > 0) {
                    getCampaign(paramCampaignID);
                }
                else if(paramCampaign != null) {

                    setUI_Campaign(false);
                    setUI_Info();
                    setUI_Description();
                    setUI_Condition();

                    loadGallery();

                    getCampaign(paramCampaign.ID);
                }
                else{

                    showToast("Invalid campaign data!");
                }
            }
        }
        else {
            // On recreation the saved state is used instead of the cache or intent data.
            restoreInstanceState(savedInstanceState);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back always finishes with RESULT_OK and a non-null intent, so the caller can treat
            // any return from this screen as a normal close.
            Uri uri = Uri.parse("content://someURI");
            Intent intent = new Intent(null, uri);
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        }
        else {

            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onStart(){
        super.onStart();

        LogUtil.LogI(TAG, "public void onStart() {");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Results are forwarded to the Facebook callback manager before the request-code checks so
        // its login or share flows still complete.
        callbackManager.onActivityResult(requestCode, resultCode, i);

        if (requestCode == RC_WEBVIEW_CUSTOMINPUT) {

            // The web view may be closed without returning data.
            String bzbs_return_url = i != null ? i.getStringExtra("bzbs_return_url") : null;
            // An empty or missing return URL means the web view closed without a result, so no
            // redeem is shown.
            if (bzbs_return_url == null || bzbs_return_url.equals("")) {
            }

            else {

                showRedeem(bzbs_return_url);
            }

        }
        else if (requestCode == RC_WEBVIEW_BUY_POINT) {
        }
        else if(requestCode == RC_WEBVIEW_SHOPPING_BASKET && i != null && i.getStringExtra("bzbs_buy_return_url") != null) {

            String bzbs_return_url = i.getStringExtra("bzbs_buy_return_url").toString();

            if (!bzbs_return_url.equals("")) {
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ResumeUtil.callResume(getApplicationContext(), this, false);

        // Registered here and unregistered in onPause, so like results are only applied while the
        // screen is in the foreground; the two calls must stay paired.
        registerReceiver(receiver, new IntentFilter("ic.buzzebees.service.receiver"));

        if(paramCampaign != null){
            ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
        }

        IsHasAddress();

        // Points are refreshed from cache one second after resume rather than immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPointsFromCatchAndRefresh();
            }
        }, 1000);
    }

    @Override
    protected void onPause(){
        super.onPause();

        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop(){
        super.onStop();

    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Fields are cleared after destroy; any asynchronous callback that arrives later will find
        // these as null.
        paramCampaignID = 0;
        paramCampaign = null;
        pbLoadingCampaign = null;
        paramPurchase = null;
        paramIsUsed = false;
        tvDelivery = null;
        tvTel = null;
        tvLocation = null;
        tvWebSite = null;
        etDescription = null;
        etCondition = null;

        formatter = null;
        formatterHasDigi = null;

        mHandler = null;
        gMarketGalleryView = null;
        gTvLike = null;
        gImgLike = null;
        gTvCommentCount = null;
        imgRibbon = null;
        tvPointNumber = null;
        tvPriceNumber = null;
        layoutButtonBasket = null;
        gincInfoBuyPoint = null;
        layoutRedeem = null;
        layoutConditionAlter = null;
        layoutPurchasing = null;
        tvRedeemConditionAlter = null;
        tvRedeem = null;
        gDialog = null;
        pbImgLike = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Marker key checked by restoreInstanceState to tell that this bundle was written here.
        savedInstanceState.putBoolean("onSaveInstanceState", true);
        savedInstanceState.putInt("paramCampaignID", paramCampaignID);
        // CampaignView, NFCTag and the gallery list must stay Serializable for this to work.
        savedInstanceState.putSerializable("paramCampaign", paramCampaign);
        savedInstanceState.putSerializable("paramNFCTag", paramNFCTag);
        savedInstanceState.putSerializable("gMarketGalleryView", gMarketGalleryView);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState){

        // Bundles without the marker are ignored, leaving the values set by initialParam.
        if(savedInstanceState.containsKey("onSaveInstanceState")) {

            paramCampaignID = savedInstanceState.getInt("paramCampaignID");
            paramCampaign = (CampaignView) savedInstanceState.getSerializable("paramCampaign");
            paramNFCTag = (NFCTag) savedInstanceState.getSerializable("paramNFCTag");
            gMarketGalleryView = (ArrayList<MarketGalleryView>) savedInstanceState.getSerializable("gMarketGalleryView");

            setUI_Campaign(false);
            setUI_Info();
            setUI_Description();
            setUI_Condition();
            // The gallery is rebuilt from the saved list instead of being loaded again.
            setUI_Gallery();

            // The screen is redrawn from saved data first, then the campaign is fetched again to
            // bring it up to date.
            if(paramCampaignID > 0) {
                getCampaign(paramCampaignID);
            }
            else if(paramCampaign != null) {
                getCampaign(paramCampaign.ID);
            }
        }
    }

    boolean is_notification = false;
    private void initialParam() {

        Intent intent = getIntent();

        // Requires the launching intent to carry extras; a missing campaign_id becomes 0, which
        // means "no id" in onCreate.
        paramCampaignID = Integer.parseInt(ValidateUtils.value(getIntent().getExtras().get("campaign_id"), "0").toString());
        is_notification = getIntent().getExtras().getBoolean("from_noti", false);

        paramCampaign = (CampaignView) intent.getSerializableExtra("campaign");
        paramNFCTag = (NFCTag) intent.getSerializableExtra("nfc_tag");
        paramPurchase = (Purchasing) intent.getSerializableExtra("purchase");
        paramIsUsed = intent.getBooleanExtra("purchase_type",false);
        // Defaults to "smile" when the caller passes no point type.
        typePoint = intent.getStringExtra("type");
        if(typePoint  == null){typePoint = "smile";}
    }

    private void getCampaign(int id){

        // The loading bar is shown before the request starts.
        pbLoadingCampaign.setVisibility(View.VISIBLE);

        IsHasAddress();

        // type=full asks for the complete campaign record; the user token is sent as a query
        // parameter.
        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + id + "?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json&type=full";

        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so this returns before the campaign arrives and
        // GetCampaignListener handles the response.
        client.get(getApplicationContext(), url, new GetCampaignListener());
    }

}
