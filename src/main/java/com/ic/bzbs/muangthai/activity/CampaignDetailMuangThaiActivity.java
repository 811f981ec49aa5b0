/*
 * Shows one campaign's details and drives its redeem, draw, buy, like and share actions against a
 * JSON REST API. onCreate reads the intent extras, binds the views, paints any cached campaign
 * response at once and then fetches the live campaign; GetCampaignListener stores it in
 * paramCampaign, rewrites the cache and repaints through the setUI_* methods, loadGallery and
 * setTextButton, in that order. A tap on the action button reaches doAction, which either opens a
 * condition dialog, whose OK posts a redeem, or opens the buy web view. The post listeners refresh
 * the balance and top bar, then show a serial, draw, winner, sent-by-post or error dialog, and
 * most of them refetch the campaign. The like receiver, the point refresh, the slide timer and
 * every dialog share paramCampaign, typePoint, gDialog and mHandler.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MarketGalleryView;
import com.ic.bzbs.muangthai.dialog.DialogUtils;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.ic.bzbs.muangthai.holder.DashboardNewHolder;
import com.ic.bzbs.muangthai.util.ListSelectDialog;
import com.ic.bzbs.muangthai.util.PointsUtil;
import com.ic.bzbs.muangthai.util.ResumeUtil;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.bean.NFCTag;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.service.LikeService;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.DialogUtilVersion2;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.net.HttpURLConnection;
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
 * Campaign detail screen.
 * Displays an image gallery (ViewPager), campaign/agency info,
 * price/redeem sections, like/share/comment controls, and a buy-point grid.
 *
 * Campaign detail screen whose doAction walks a fixed gate order before any redeem or buy:
 * split-point login, then any sign-in at all, then style/size/quantity checks for type "3", then
 * the delivery address path, then category login, then points, then user type against typePoint.
 */
public class CampaignDetailMuangThaiActivity extends FragmentActivity  {
    /**
     * Log tag for every LogUtil call in this class; it is the fully qualified class name rather
     * than a short label.
     */
    private String TAG = CampaignDetailMuangThaiActivity.class.getName();

    TextView tvSize;
    TextView tvColor;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Only
     * RC_WEBVIEW_CUSTOMINPUT leads anywhere: its returned bzbs_buy_return_url extra becomes the
     * query string of a redeem call. The buy-point and shopping-basket results are received but
     * leave the screen unchanged.
     */
    private int RC_WEBVIEW_CUSTOMINPUT = 10;
    private int RC_WEBVIEW_BUY_POINT = 21;
    private int RC_WEBVIEW_SHOPPING_BASKET = 25;

    /**
     * Campaign id from the campaign_id extra. When it is above 0 it takes priority over
     * paramCampaign.ID, both as the cache key in onCreate and as the id fetched; a value of 0
     * means the serialized campaign extra, if any, supplies the id instead.
     */
    private int paramCampaignID = 0;
    /**
     * The campaign every painter, dialog and listener reads. It is replaced as a whole by the
     * cache parse in onCreate, by restoreInstanceState and by each successful GetCampaignListener
     * response, so code that runs later, such as dialog buttons, sees whichever object was stored
     * last rather than the one that was on screen when the dialog opened.
     */
    private CampaignView paramCampaign;
    /**
     * Optional NFC tag from the nfc_tag extra; when its ReDeem_Auto flag is set,
     * GetCampaignListener calls doAction after a successful fetch so the redeem flow starts
     * without a tap.
     */
    private NFCTag paramNFCTag;
    /**
     * Optional purchase from the purchase extra. When it is non-null, setUI_Condition hides the
     * redeem bar and the buy-point grid, and doAction stops after the category login check without
     * reaching the point or user type checks.
     */
    private Purchasing paramPurchase;
    private boolean paramIsUsed;
    /**
     * Point bucket that decides which balance is drawn, which user types may redeem, and whether
     * row 4 of the buy-point grid shows: "smile", "wow" or "marketplace". It starts from the type
     * extra, defaulting to "smile"; GetCampaignListener then sets "smile" or "" from
     * IsSplitPointSystem, and setUI_Campaign finally overwrites it from the category ids, so after
     * a live repaint the category rule is what doAction and GetPointsListener read.
     */
    private String typePoint = "";

    /**
     * Grouped whole-number format in the default locale's symbols, with DecimalFormat's half-even
     * rounding, e.g. 12345.6 prints as "12,346". formatterHasDigi keeps up to two optional
     * decimals, e.g. 1234.5 prints as "1,234.5" and 1234.567 as "1,234.57". Both are nulled in
     * onDestroy.
     */
    private NumberFormat formatter = new DecimalFormat("###,###,###");
    private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");

    /**
     * Gallery entries parsed by GetGalleryListener; the list is written into and read back from
     * the instance state bundle, while the image pager itself is built from
     * paramCampaign.MarketGalleryView.
     */
    private ArrayList<MarketGalleryView> gMarketGalleryView = new ArrayList<MarketGalleryView>();

    /**
     * Facebook SDK callback manager that doShareCampaign registers its share callback with;
     * onActivityResult forwards every result to it so the share outcome reaches that callback.
     */
    private CallbackManager callbackManager;
    /**
     * Main-thread handler created in onCreate and used for toasts, the delayed point refresh in
     * onResume, point animations and profile updates. onDestroy sets it to null, and
     * GetCampaignListener, GetProfileDataListener and CheckAddressBeforePurchasingListener return
     * early when they find it null.
     */
    private Handler mHandler;

    /**
     * One shared progress dialog slot. Each network action stores its new dialog here and the
     * matching listener dismisses whatever the slot holds when the response arrives, so a second
     * request started before the first returns replaces the reference the first listener will
     * dismiss.
     */
    private ProgressDialog gDialog;

    ImageView imgSize;
    ImageView imgColor;
    ImageView imgPoint25x25;

    private Typeface gFontHeader;
    private Typeface gFontDefault;

    /**
     * Timer behind the gallery auto-slide. setUI_Pager creates it at most once, when a gallery
     * with items is first shown, and onDestroy cancels it and clears the field.
     */
    private Timer gTimerPager;

    /**
     * Nine digit images and two comma images from the balance bar, handed together to
     * PointsUtil.initialPointUI by GetPointsListener whenever a balance is drawn.
     */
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

    /**
     * Cells of the buy-point info grid, named by row then column. gLayoutInfoBuyPoint1 to 4 are
     * the rows, gTvline1 to 4 the dividers, and imgInfoBuyPoint41 the expand arrow that opens row
     * 4. setUI_Condition fills the cells and installs the expand toggle according to Type and
     * IsRequirePoints.
     */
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
    /**
     * Divider lines between the grid rows; each toggle branch shows or hides them together with
     * the rows they separate.
     */
    private TextView gTvline1;
    private TextView gTvline2;
    private TextView gTvline3;
    private TextView gTvline4;
    private ImageView imgInfoBuyPoint41;
    private RelativeLayout gLayoutInfoBuyPoint1;
    private RelativeLayout gLayoutInfoBuyPoint2;
    private RelativeLayout gLayoutInfoBuyPoint3;
    private RelativeLayout gLayoutInfoBuyPoint4;
    /**
     * Container of the whole buy-point grid; setUI_Campaign shows it only for live data that
     * requires points or is Type "2", and only when typePoint is not "smile".
     */
    private View gincInfoBuyPoint;

    /**
     * Expanded state of the buy-point grid, flipped by each tap on the arrow. It starts collapsed
     * and only the tap handlers change it, so a repaint keeps the state the user left it in while
     * the rows are reset.
     */
    private boolean isShowAllInfoBuyPoint = false;
    /**
     * Main scroll body; hidden in initialLayout and shown only as the last step of
     * setUI_Condition, so a half-filled screen is not displayed.
     */
    private ScrollView scrollMain;

    Activity mActivity;

    /**
     * Indexes of the chosen colour style in SubCampaignStyles_Styles and of the chosen size in
     * that style's SubCampaignStyles_Subitems, both -1 while nothing is chosen. setDataColor
     * resets posQty, and doAction indexes with both to read the stock limit, e.g. posColor 1 and
     * posQty 2 read Styles.get(1).Subitems.get(2).quantity.
     */
    int posColor = -1;
    int posQty = -1;

    // Receives like / unlike results from the like service and updates the like bar.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras carry result, content, action, id and points. Only a RESULT_OK result whose
            // content is "campaign" and whose id equals this campaign's ID changes state, so
            // results for other campaigns or content types are ignored; any non-OK result only
            // hides the like spinner.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result");
                String content = bundle.getString("content");
                String action = bundle.getString("action");
                String id = bundle.getString("id");
                final int points = bundle.getInt("points");

                LogUtil.LogI("LikeService", "(onReceive)|RESULT:" + resultCode + ", ACTION:" + action + ", CONTENT=" + content + ", ID=" + id + ", POINTS=" + points);

                if (resultCode == RESULT_OK) {
                    // The id extra is a string, so the campaign's numeric ID is converted with
                    // String.valueOf before comparing, matching the id that doLike puts in the
                    // service intent.
                    if ("campaign".equalsIgnoreCase(content) && String.valueOf(paramCampaign.ID).equals(id)) {
                        if ("unlike".equalsIgnoreCase(action)) {
                            // The like count is adjusted locally instead of refetched: an "unlike"
                            // action decrements it and any other action increments it, and the
                            // clamp below keeps it at zero or more, e.g. a count of 0 followed by
                            // an unlike stays 0.
                            paramCampaign.PeopleLike--;
                            paramCampaign.IsLike = false;
                        }
                        else {
                            paramCampaign.PeopleLike++;
                            paramCampaign.IsLike = true;
                        }

                        if (paramCampaign.PeopleLike < 0) {
                            paramCampaign.PeopleLike = 0;
                        }

                        // View work is posted to the UI thread. A points value above 0 plays the
                        // point toast through mHandler, then the like count and icon are redrawn
                        // from the updated campaign fields.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (points > 0) {
                                    AnimationPoint.showToastPoints(points, "", mHandler, CampaignDetailMuangThaiActivity.this);
                                }

                                TextView tvLike = (TextView) findViewById(R.id.tvBarLike2);
                                tvLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));

                                ImageView imgLike = (ImageView) findViewById(R.id.imgBarLike1);
                                if (paramCampaign.IsLike) {
                                    // On a like the balance is requested here and again after the
                                    // spinner is hidden, so a like sends two point requests while
                                    // an unlike sends one.
                                    setPointsFromCatchAndRefresh();
                                    BBUtil.setImageResource(imgLike, R.drawable.ico_like_active, getApplicationContext());
                                }
                                else {
                                    BBUtil.setImageResource(imgLike, R.drawable.ico_like_inactive, getApplicationContext());
                                }

                                // The spinner that doLike showed is hidden once the result is
                                // applied, whichever action it was.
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
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // the framework throws, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.campaign_detail_muangthai);
        // Language and analytics are set up after the layout is inflated; the screen view is sent
        // on every creation, including recreation after a configuration change.
        LanguageSetting.SetLanguage(getApplicationContext());
        GATracker.initialTrackerContext(getApplicationContext());
        GATracker.sendAnalyticsScreen("Campaign Detail");

        mActivity = this;
        // Both typefaces load the same font asset; the dialogs use gFontHeader for their titles
        // and gFontDefault for body text and buttons.
        gFontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        gFontDefault = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        mHandler = new Handler();

        // Created before any share can start so doShareCampaign can register with it and
        // onActivityResult can forward to it.
        callbackManager = CallbackManager.Factory.create();

        // initialParam must run before initialLayout and before the cache lookup below, because
        // the cache key comes from paramCampaignID or paramCampaign.
        initialParam();
        initialLayout();

        // A fresh start paints from cache or intent data and then fetches the live campaign; a
        // recreated activity takes its state from the bundle in restoreInstanceState instead.
        if(savedInstanceState == null){

            // The cache key is the campaign id as a string, e.g. campaign_id 512 reads the entry
            // keyed "512"; it stays empty when neither an id above 0 nor a campaign extra was
            // given.
            String cache_name = "";
            if(paramCampaignID > 0) {
                cache_name = BBUtil.CtypeString(paramCampaignID);
            }
            else if(paramCampaign != null) {
                cache_name = BBUtil.CtypeString(paramCampaign.ID);
            }
            String catch_market = LocalFileHelper.readCatchFromSD(cache_name, getApplicationContext());

            // A cached response is parsed into paramCampaign and painted straight away so the
            // screen has content before the network returns. setUI_Campaign(false) keeps the
            // redeem bar and the grid hidden until live data confirms them.
            if(!catch_market.equals("")){
                try {

                    JSONObject jsonRoot = new JSONObject(catch_market);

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
                    // A malformed cache is only logged; paramCampaign keeps its intent value and
                    // the fetch below still runs.
                    e.printStackTrace();
                }


                // After a cache hit the live fetch still runs. With no id but a campaign, which
                // after a successful parse is the cached one, the screen is painted again and then
                // refreshed by that campaign's ID; with neither, only a toast appears.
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
            else {

                // Without a cache, an id alone leaves the spinner showing until
                // GetCampaignListener paints; a campaign extra is painted immediately from the
                // intent and then refreshed by its ID.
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
            // Recreation skips the cache and the intent: the saved campaign is repainted and
            // refetched from the bundle.
            restoreInstanceState(savedInstanceState);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // Back always finishes with RESULT_OK and a placeholder data Uri, so the caller's
        // onActivityResult receives RESULT_OK rather than the RESULT_CANCELED a plain finish
        // gives; every other key keeps default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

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
        // Every result is forwarded to the Facebook callback manager first, so share callbacks
        // registered in doShareCampaign are delivered whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, i);

        // A non-empty bzbs_buy_return_url from the custom-input web view is appended as a query
        // string to the redeem call, e.g. "ref=77" posts to
        // api/campaign/{id}/redeem?token=...&ref=77. Empty or missing values leave the screen
        // unchanged.
        if (requestCode == RC_WEBVIEW_CUSTOMINPUT) {

            // The web view may be closed without returning data.
            String bzbs_return_url = i != null ? i.getStringExtra("bzbs_buy_return_url") : null;
            if (bzbs_return_url == null || bzbs_return_url.equals("")) {
            }

            else {

                showRedeem(bzbs_return_url);
            }

        }
        else if (requestCode == RC_WEBVIEW_BUY_POINT) {
        }
        else if(requestCode == RC_WEBVIEW_SHOPPING_BASKET && i != null && i.getStringExtra("bzbs_buy_return_url") != null) {

            // The basket result is read, but neither an empty nor a non-empty value changes the
            // screen.
            String bzbs_return_url = i.getStringExtra("bzbs_buy_return_url").toString();

            if (!bzbs_return_url.equals("")) {
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // ResumeUtil.callResume runs first on every return to the foreground, before the receiver
        // and the refreshes below.
        ResumeUtil.callResume(getApplicationContext(), this, false);

        // Registered here and unregistered in onPause, so like results broadcast while the screen
        // is paused are not received and the like bar keeps the count from the last paint.
        registerReceiver(receiver, new IntentFilter("ic.buzzebees.service.receiver"));

        if(paramCampaign != null){
            // The top bar depends on the campaign's split-point flag, so it is refreshed only when
            // a campaign is already loaded; GetCampaignListener sets it again after every fetch.
            ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
        }

        // The profile is refetched on each resume so the stored first name, last name and address
        // that setUI_Condition reads for delivered Type "1" and "2" campaigns stay current, e.g.
        // after returning from the profile screen.
        IsHasAddress();

        // The point refresh is delayed by one second; it does nothing when no token is stored, and
        // it uses mHandler, which stays valid until onDestroy.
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

        // Pairs with registerReceiver in onResume; the receiver is registered only while the
        // screen is in the foreground.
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

        // Clears the campaign, formatters, handler and many view references. Most network
        // listeners check isFinishing() first, and some also mHandler, before touching these
        // fields after the screen closes.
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

        // The slide timer runs on its own thread, so it is cancelled explicitly; without the
        // cancel it would keep posting page changes at its fixed rate after the activity is gone.
        if (gTimerPager != null) {
            gTimerPager.cancel();
            gTimerPager = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The marker key lets restoreInstanceState recognise a bundle written here; the id,
        // campaign, NFC tag and gallery list are stored so a recreated screen can repaint without
        // the network.
        savedInstanceState.putBoolean("onSaveInstanceState", true);
        savedInstanceState.putInt("paramCampaignID", paramCampaignID);
        savedInstanceState.putSerializable("paramCampaign", paramCampaign);
        savedInstanceState.putSerializable("paramNFCTag", paramNFCTag);
        savedInstanceState.putSerializable("gMarketGalleryView", gMarketGalleryView);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState){

        // Only bundles carrying the marker are restored. The saved campaign is painted at once and
        // then refetched by id, so saved data is replaced when GetCampaignListener returns; unlike
        // onCreate, this path does not call loadGallery.
        if(savedInstanceState.containsKey("onSaveInstanceState")) {

            paramCampaignID = savedInstanceState.getInt("paramCampaignID");
            paramCampaign = (CampaignView) savedInstanceState.getSerializable("paramCampaign");
            paramNFCTag = (NFCTag) savedInstanceState.getSerializable("paramNFCTag");
            gMarketGalleryView = (ArrayList<MarketGalleryView>) savedInstanceState.getSerializable("gMarketGalleryView");

            if (paramCampaign != null) {
                setUI_Campaign(false);
                setUI_Info();
                setUI_Description();
                setUI_Condition();
                setUI_Gallery();
            }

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

        // The campaign_id extra may be an Integer or a String; the value, or the "0" default given
        // to ValidateUtils.value, is turned into a string and parsed, so Integer 512 and String
        // "512" both give 512, while text that is not a whole number throws NumberFormatException.
        paramCampaignID = Integer.parseInt(ValidateUtils.value(getIntent().getExtras().get("campaign_id"), "0").toString());
        // from_noti marks a launch from a push notification; GetCampaignListener then sends an
        // extra analytics event that depends on the agency.
        is_notification = getIntent().getExtras().getBoolean("from_noti", false);

        paramCampaign = (CampaignView) intent.getSerializableExtra("campaign");
        paramNFCTag = (NFCTag) intent.getSerializableExtra("nfc_tag");
        paramPurchase = (Purchasing) intent.getSerializableExtra("purchase");
        paramIsUsed = intent.getBooleanExtra("purchase_type",false);
        // A missing type extra falls back to "smile", which keeps the grid hidden in
        // setUI_Campaign until typePoint is recomputed from the categories.
        typePoint = intent.getStringExtra("type");
        if(typePoint  == null){typePoint = "smile";}
    }

    private void getCampaign(int id){

        // Shows the spinner that GetCampaignListener hides once it gets past its first check, and
        // re-reads the profile alongside every campaign fetch.
        pbLoadingCampaign.setVisibility(View.VISIBLE);

        IsHasAddress();

        // GET api/campaign/{id} with the token, format=json and type=full, e.g. id 512 gives
        // .../api/campaign/512?token=...&format=json&type=full; GetCampaignListener handles both
        // success and failure.
        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + id + "?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&format=json&type=full";

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url, new GetCampaignListener());
    }


    private void initialLayout() {
        // view detail

        ViewPagerActivity.setTxtToolBar(getWindow().getDecorView(), getString(R.string.campaign_detail_special));

        // The scroll body stays hidden until setUI_Condition reveals it as its last step.
        scrollMain = (ScrollView) findViewById(R.id.scrollMain);
        scrollMain.setVisibility(View.GONE);

        pbImgLike = (ProgressBar) findViewById(R.id.pbBarLike);
        tvAgencyName = (TextView) findViewById(R.id.tvAgencyName);
        tvCampaignName = (TextView) findViewById(R.id.tvCampaignName);
        imgRibbon = (ImageView) findViewById(R.id.imgRibbon);
        tvPriceCaption = (TextView) findViewById(R.id.tvPriceCaption);
        tvPointCaption = (TextView) findViewById(R.id.tvPointCaption);
        tvPointNumber = (TextView) findViewById(R.id.tvPointNumber);
        tvPriceNumber = (TextView) findViewById(R.id.tvPriceNumber);
        tvPriceOld = (TextView) findViewById(R.id.tvPriceOld);
        layoutButtonBasket = (RelativeLayout) findViewById(R.id.layoutButtonBasket);
        tvColor = (TextView) findViewById(R.id.tvColor);
        tvSize = (TextView) findViewById(R.id.tvSize);
        imgColor = (ImageView) findViewById(R.id.imgColor);
        imgSize = (ImageView) findViewById(R.id.imgSize);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvWebSite = (TextView) findViewById(R.id.tvWebSite);
        // The website, description and condition texts auto-link web addresses, emails, phone
        // numbers and map addresses, and LinkMovementMethod makes those links respond to taps.
        tvWebSite.setAutoLinkMask(Linkify.ALL);
        tvWebSite.setMovementMethod(LinkMovementMethod.getInstance());

        etDescription = (TextView) findViewById(R.id.etDescription);
        etDescription.setAutoLinkMask(Linkify.ALL);
        etDescription.setMovementMethod(LinkMovementMethod.getInstance());


        etCondition = (TextView) findViewById(R.id.etCondition);
        etCondition.setAutoLinkMask(Linkify.ALL);
        etCondition.setMovementMethod(LinkMovementMethod.getInstance());

        layoutRedeem = (RelativeLayout) findViewById(R.id.layoutRedeem);
        layoutConditionAlter = (RelativeLayout) findViewById(R.id.layoutConditionAlter);
        layoutPurchasing = (RelativeLayout) findViewById(R.id.layoutPurchasing);

        this.tvRedeemConditionAlter = (TextView) findViewById(R.id.tvRedeemConditionAlter);
        tvRedeem = (TextView) findViewById(R.id.tvRedeem);
        pbLoadingCampaign = (ProgressBar) findViewById(R.id.pbLoadingCampaign);

        // These fields are the same views that the receiver and setUI_Campaign update with the
        // like and comment counts.
        gTvCommentCount = (TextView) findViewById(R.id.tvBarComment2);

        gImgLike = (ImageView) findViewById(R.id.imgBarLike1);
        gTvLike = (TextView) findViewById(R.id.tvBarLike2);

        // ---------------- set layout discript buy point ----------------
        gincInfoBuyPoint = findViewById(R.id.incInfoBuyPoint);
        // Row containers and cells of the buy-point grid, bound once here and reused by every
        // setUI_Condition pass.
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

        // default disable Layout
        layoutRedeem.setVisibility(View.GONE);
        // The redeem bar, condition alert, grid and dividers start hidden; setUI_Campaign(true)
        // and setUI_Condition reveal the parts that apply to the campaign.
        layoutConditionAlter.setVisibility(View.GONE);
        gincInfoBuyPoint.setVisibility(View.GONE);
        gLayoutInfoBuyPoint1.setVisibility(View.GONE);
        gLayoutInfoBuyPoint2.setVisibility(View.GONE);
        gLayoutInfoBuyPoint3.setVisibility(View.GONE);
        gLayoutInfoBuyPoint4.setVisibility(View.GONE);

        gTvline1.setVisibility(View.GONE);
        gTvline2.setVisibility(View.GONE);
        gTvline3.setVisibility(View.GONE);
        gTvline4.setVisibility(View.GONE);

        // ==================== set new dashboard card
        dashboardHolder = new DashboardNewHolder();
        // The digit and comma slots are bound once into the holder that GetPointsListener passes
        // to PointsUtil.initialPointUI.
        dashboardHolder.imgCash1 = (ImageView) findViewById(R.id.imgCash1);
        dashboardHolder.imgCash2 = (ImageView) findViewById(R.id.imgCash2);
        dashboardHolder.imgCash3 = (ImageView) findViewById(R.id.imgCash3);
        dashboardHolder.imgCash4 = (ImageView) findViewById(R.id.imgCash4);
        dashboardHolder.imgCash5 = (ImageView) findViewById(R.id.imgCash5);
        dashboardHolder.imgCash6 = (ImageView) findViewById(R.id.imgCash6);
        dashboardHolder.imgCash7 = (ImageView) findViewById(R.id.imgCash7);
        dashboardHolder.imgCash8 = (ImageView) findViewById(R.id.imgCash8);
        dashboardHolder.imgCash9 = (ImageView) findViewById(R.id.imgCash9);
        dashboardHolder.imgComma1 = (ImageView) findViewById(R.id.imgComma1);
        dashboardHolder.imgComma2 = (ImageView) findViewById(R.id.imgComma2);


        // The page header is optional in this layout, so it is looked up defensively and any
        // failure is ignored.
        try {
            TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
            if (tvPageHeader != null) {
                Typeface fontHeadder = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
                tvPageHeader.setTypeface(fontHeadder);
            }
        } catch (Exception e) {

        }

        // The local TextViews below shadow the fields with the same names; they only receive fonts
        // and leave the field bindings made above unchanged.
        Typeface fontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        Typeface fontCaption = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        TextView tvShare = (TextView) findViewById(R.id.tvBarShare2);
        TextView tvLike = (TextView) findViewById(R.id.tvBarLike2);
        TextView tvReview = (TextView) findViewById(R.id.tvBarComment2);
        TextView tvRedeem = (TextView) findViewById(R.id.tvRedeem);
        TextView tvRedeemConditionAlter = (TextView) findViewById(R.id.tvRedeemConditionAlter);
        TextView tvDescription = (TextView) findViewById(R.id.tvHeaderDescription);
        TextView etDescription = (TextView) findViewById(R.id.etDescription);
        TextView tvCondition = (TextView) findViewById(R.id.tvHeaderCondition);
        TextView etCondition = (TextView) findViewById(R.id.etCondition);
        TextView tvInfo = (TextView) findViewById(R.id.tvHeaderInfo);
        tvInfo.setTypeface(fontCaption);
        TextView tvBarMap2 = (TextView) findViewById(R.id.tvBarMap2);
        tvBarMap2.setTypeface(fontCaption);
        tvShare.setTypeface(fontCaption);
        tvLike.setTypeface(fontCaption);
        tvReview.setTypeface(fontCaption);
        tvRedeemConditionAlter.setTypeface(fontCaption);
        tvAgencyName.setTypeface(fontCaption);
        tvDelivery.setTypeface(fontCaption);
        tvTel.setTypeface(fontCaption);
        tvLocation.setTypeface(fontCaption);
        tvWebSite.setTypeface(fontCaption);
        etDescription.setTypeface(fontCaption);
        tvDescription.setTypeface(fontCaption);
        tvCondition.setTypeface(fontCaption);
        etCondition.setTypeface(fontCaption);

        gTvInfoBuyPoint12.setTypeface(fontCaption);
        gTvInfoBuyPoint13.setTypeface(fontCaption);
        gTvInfoBuyPoint14.setTypeface(fontCaption);
        gTvInfoBuyPoint22.setTypeface(fontCaption);
        gTvInfoBuyPoint23.setTypeface(fontCaption);
        gTvInfoBuyPoint24.setTypeface(fontCaption);
        gTvInfoBuyPoint25.setTypeface(fontCaption);
        gTvInfoBuyPoint32.setTypeface(fontCaption);
        gTvInfoBuyPoint33.setTypeface(fontCaption);
        gTvInfoBuyPoint34.setTypeface(fontCaption);
        gTvInfoBuyPoint42.setTypeface(fontCaption);
        gTvInfoBuyPoint43.setTypeface(fontCaption);
        gTvInfoBuyPoint44.setTypeface(fontCaption);

    }


    private void setUI_Pager() {
        // Builds the gallery pager only when the campaign has at least one gallery image;
        // otherwise the pager keeps whatever adapter it already had.
        gPagerImageCampaign = (ViewPager) findViewById(R.id.pagerImageCampaign);

        if (paramCampaign != null) {
            if (paramCampaign.MarketGalleryView != null) {
                if(paramCampaign.MarketGalleryView.size() > 0){
                    ImageAdapter adapter = new ImageAdapter(this, paramCampaign.MarketGalleryView);
                    gPagerImageCampaign.setAdapter(adapter);

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // The image block height is two thirds of the screen width, e.g. a
                    // 1080-pixel-wide screen gives a 720-pixel-tall block.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (displaymetrics.widthPixels * 2) / 3);
                    RelativeLayout layoutImageCampaign = (RelativeLayout) findViewById(R.id.layoutImageCampaign);
                    layoutImageCampaign.setLayoutParams(layoutParams);

                    gPagerImageCampaign.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent ev) {
                            // Each touch asks the parent scroll view not to intercept, so
                            // horizontal swipes reach the pager; returning false lets the pager
                            // consume the event itself.
                            v.getParent().requestDisallowInterceptTouchEvent(true);

                            int index = gPagerImageCampaign.getCurrentItem();
                            int endPage = 0;
                            if (paramCampaign != null){
                                if(paramCampaign.MarketGalleryView != null){
                                    endPage = paramCampaign.MarketGalleryView.size() - 1;
                                }
                            }

                            return false;
                        }
                    });

                    gPagerImageCampaign
                            .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position, float positionOffset,
                                                           int positionOffsetPixels) {
                                    // Repeated for every scroll step, keeping the parent scroll
                                    // view from taking over mid-swipe.
                                    gPagerImageCampaign.getParent()
                                            .requestDisallowInterceptTouchEvent(true);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                    int endPage = 0;
                                    if (paramCampaign != null){
                                        if(paramCampaign.MarketGalleryView != null){
                                            endPage = paramCampaign.MarketGalleryView.size() - 1;
                                        }
                                    }

                                }
                            });

                    // setUI_Pager runs on every repaint, but the timer is created only once; each
                    // SlideImageTask tick reads whatever adapter the pager holds at that moment.
                    if (gTimerPager == null) {
                        // auto slide image every 5 seconds
                        gTimerPager = new Timer();
                        TimerTask taskSlideImage = new SlideImageTask();
                        gTimerPager.scheduleAtFixedRate(taskSlideImage, 5000, 5000);
                    }
                }

            }
        }
    }


	/**
	 * Paints the like bar, names, prices, ribbon and the category-derived typePoint from
	 * paramCampaign, which must be non-null. isGetFromServer is true only from
	 * GetCampaignListener; cached, intent and restored data pass false, which keeps the redeem bar
	 * and grid hidden. Each call also rebinds the colour and size pickers and requests a point
	 * refresh.
	 */
	private void setUI_Campaign(boolean isGetFromServer){
		if(paramCampaign.IsLike){
			BBUtil.setImageResource(gImgLike, R.drawable.ico_like_active, getApplicationContext());
		}else{
			BBUtil.setImageResource(gImgLike, R.drawable.ico_like_inactive, getApplicationContext());
		}
		
		gTvLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));
		gTvCommentCount.setText(BBUtil.formatK(paramCampaign.Buzz));

		tvAgencyName.setText(paramCampaign.AgencyName);

		tvCampaignName.setText(paramCampaign.Name);
				
		// setUI_Pager may install an adapter here; for live data the adapter is installed again
		// just below from the same gallery list.
		setUI_Pager();

		if(isGetFromServer){

			//======================== Pager Image
			ImageAdapter adapter = new ImageAdapter(this, paramCampaign.MarketGalleryView);
			gPagerImageCampaign.setAdapter(adapter);	

			//==================== Buy & Redeem
			if(paramCampaign.ConditionAlert != null && !paramCampaign.ConditionAlert.equals("")){
				tvRedeemConditionAlter.setText(paramCampaign.ConditionAlert);
				layoutRedeem.setVisibility(View.VISIBLE);
				layoutRedeem.setPadding(10, 10, 10, 10);
				gincInfoBuyPoint.setVisibility(View.GONE);
			}else{
				tvRedeemConditionAlter.setText("");
				layoutConditionAlter.setVisibility(View.GONE);
				layoutRedeem.setVisibility(View.VISIBLE);
				if(paramCampaign.IsRequirePoints){
					if(!typePoint.equals("smile"))
						gincInfoBuyPoint.setVisibility(View.VISIBLE);
				}else if (paramCampaign.Type.equals("2")){
					if(!typePoint.equals("smile"))
						gincInfoBuyPoint.setVisibility(View.VISIBLE);
				}else{

					gincInfoBuyPoint.setVisibility(View.GONE);
				}
			}
		}else{
			layoutRedeem.setVisibility(View.GONE);
			gincInfoBuyPoint.setVisibility(View.GONE);
		}


		// PointPerUnit is converted with BBUtil.CTypeDouble before formatting, e.g. a value of
		// 1500 prints as "1,500".
		tvPointNumber.setText( formatter.format(BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) );

		// The plural caption is used only in English and only above 1 point, e.g. 1 point keeps
		// the bare caption while 2 adds "s".
		if(BBUtil.CTypeDouble(paramCampaign.PointPerUnit)>1){
			if(LibUserLogin.GetLocale(getApplicationContext()).equals(AppSetting.LANGUAGE_EN)){
				tvPointCaption.setText(getString(R.string.market_point)+"s");
			}else{
				tvPointCaption.setText(getString(R.string.market_point));
			}
		}else{
			tvPointCaption.setText(getString(R.string.market_point));
		}

		// A Thai locale writes the amount followed by the localized currency word; every other
		// locale prefixes a fixed currency character, e.g. 1234.5 becomes that character followed
		// by "1,234.5".
		if(LanguageSetting.GetLocale(getApplicationContext()).getLanguage().equals("th")){
			tvPriceNumber.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit))  +" " + getString(R.string.campaign_detail_baht));
		}else{
			tvPriceNumber.setText("\u0e3f"+formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)) );
		}

		tvPointNumber.setVisibility(View.VISIBLE);

		// The strike-through flag is OR-ed into the existing paint flags, so other flags on the
		// old price stay set.
		tvPriceOld.setText("\u0e3f"+formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.OriginalPrice)));
		tvPriceOld.setPaintFlags(tvPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		double totalCurrentRedeem = paramCampaign.Qty;
		if(paramCampaign.isFromNoti){
			totalCurrentRedeem = paramCampaign.ItemRemain; 
		}
		// Ribbon priority: DayRemain of 1 or 2 shows the days-remaining ribbon; otherwise a Qty
		// from 1 to 9 shows the items-remaining ribbon; otherwise a campaign with stock and at
		// most 3 days since it started shows the new ribbon; anything else hides it. E.g.
		// DayRemain 5 with Qty 4 gives the items ribbon.
		double intRemain=paramCampaign.Qty ;
		if( (BBUtil.CTypeInteger(paramCampaign.DayRemain)) > 0 && (BBUtil.CTypeInteger(paramCampaign.DayRemain)) < 3){
			imgRibbon.setVisibility(View.VISIBLE);
			BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_dayremain, getApplicationContext());
		}else if(intRemain > 0 && intRemain < 10){
			imgRibbon.setVisibility(View.VISIBLE);
			BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_itemremain, getApplicationContext());
		}else{
			if(paramCampaign.DayProceed <= 3 && intRemain > 0){
				imgRibbon.setVisibility(View.VISIBLE);
				BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_new, getApplicationContext());
			}else{
				imgRibbon.setVisibility(View.GONE);
			}
		}

		// typePoint is taken from the category or its parent: the smile category first, then wow,
		// anything else marketplace. This replaces the value GetCampaignListener set and is what
		// setUI_Condition, setTextButton, doAction, doLike and GetPointsListener read afterwards.
		if(paramCampaign.CategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_SMILE)){
			typePoint = "smile";
		}else if(paramCampaign.CategoryID.equals(AppSetting.CAT_WOW) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_WOW) ){
			typePoint = "wow";
		}else{ //mkp
			typePoint = "marketplace";
		}


		// The like spinner is reset on every paint, so a repaint during a pending like hides it
		// until the receiver runs.
		pbImgLike.setVisibility(View.GONE);
		// Requests the balance so it is drawn in the bucket just chosen.
		setPointsFromCatchAndRefresh();
		
		// Listeners are replaced on every repaint. A size can be chosen only after a colour,
		// because the size dialog receives posColor and doAction reads the size's stock from the
		// chosen colour's subitems.
		tvColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgColor.setSelected(true);
				doOpenDialog("color",posColor);
			}
		});
		
		tvSize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(posColor != -1){ //already select color
					imgSize.setSelected(true);
					doOpenDialog("size",posColor);
				}else{
					showToast(getString(R.string.please_choose_color));
				}
			}
		});

	}

	
	/**
	 * Opens the list dialog for "color" or "size" over the campaign's styles, passing the chosen
	 * colour index for the size list. Back dismisses it and clears both picker highlights; the key
	 * listener returns true for every key, so all keys are consumed while the dialog is open.
	 */
	public void doOpenDialog(String strStatus, int posColor){
		
		final ListSelectDialog dialog = new ListSelectDialog(this,
				android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,strStatus,paramCampaign.SubCampaignStyles_Styles, posColor);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode,
	                KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                dialog.dismiss();
	                imgSize.setSelected(false);
	                imgColor.setSelected(false);
	            }
		return true;
	        }
	    });
		
	}

	
	/**
	 * Stores the chosen colour and clears the previous size, resets the quantity to "1" and posQty
	 * to -1, because sizes belong to one colour; doAction then refuses to continue until a size is
	 * picked again.
	 */
	public void setDataColor(String data,int posColor){
		tvColor.setText(data);
		imgColor.setSelected(false);
		this.posColor = posColor;
		
		//reset size and quantity
		tvSize.setText("");
		edtQuantity.setText("1");
		posQty = -1;
	}

	
	/**
	 * Stores the chosen size text and its subitem index, which doAction uses to look up the stock
	 * limit for the entered quantity.
	 */
	public void setDataSize(String data,int posQty){
		tvSize.setText(data);
		imgSize.setSelected(false);
		this.posQty = posQty;
	}

	

	/**
	 * Requests the balance only when a token is stored; logged-out users keep whatever the point
	 * layout already shows.
	 */
	private void setPointsFromCatchAndRefresh(){
		if(!UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")){ //already Login
			getPoints();
		}
	}


	//GET POINT FROM SERVER
	private void getPoints(){
		// GET api/profile/{user id}/updated_points with the token in the query; only the URL
		// without the token is logged, and GetPointsListener handles both outcomes.
		String strUrlBase = AppSetting.API_URL_BUZZEBEES + "api/profile/"+UserLogin.GetUserId(getApplicationContext())+"/updated_points";
		String strUrl = strUrlBase + "?token="+UserLogin.GetTokenBuzzeBees(getApplicationContext());
		LogUtil.LogI(TAG, "getPoint=" + strUrlBase);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), strUrl, new GetPointsListener());
	}


	private void setUI_Info(){
		
		// Delivered is compared with the exact text "true", so any other value, including "True",
		// gives the at-shop delivery label.
		if(paramCampaign.Delivered.equals("true")){
			tvDelivery.setText(getString(R.string.mk_detail_info_tab_label_delivery)+ " " + getString(R.string.mk_detail_info_tab_delivery_by_post));
		}else{
			tvDelivery.setText(getString(R.string.mk_detail_info_tab_label_delivery)+ " " + getString(R.string.mk_detail_info_tab_delivery_at_shop));
		}

		// An empty or null phone still prints the label followed by a space, so the row keeps its
		// caption.
		if(paramCampaign.AgencyTel != null  && !paramCampaign.AgencyTel.equals("")){

			tvTel.setText(getString(R.string.mk_detail_info_tab_label_tel)+ " " + paramCampaign.AgencyTel);
		}else{
			tvTel.setText(getString(R.string.mk_detail_info_tab_label_tel)+ " ");
		}
		// Address, city and country are joined with single spaces after the location label, in
		// that order.
		String strAddress = paramCampaign.AgencyAddress + " " + paramCampaign.AgencyCity + " " + paramCampaign.AgencyCountry;
		strAddress = getString(R.string.mk_detail_info_tab_label_location)+ " " + strAddress;
		tvLocation.setText(strAddress);

		if(paramCampaign.AgencyWebsite == null  || paramCampaign.AgencyWebsite.equals("")){
			tvWebSite.setText(getString(R.string.mk_detail_info_tab_label_website)+ " " );
		}else{
			tvWebSite.setText(getString(R.string.mk_detail_info_tab_label_website)+ " " + paramCampaign.AgencyWebsite);
		}
	}


	private void setUI_Description(){
		// An empty detail becomes a single space; text containing "<br" in any letter case is
		// parsed as HTML; anything else, including null, is set as plain text.
		if(paramCampaign.Detail != null && paramCampaign.Detail.equals("")){
			etDescription.setText(" ");
		}else if(paramCampaign.Detail != null && paramCampaign.Detail.toLowerCase().contains("<br")){
			etDescription.setText(Html.fromHtml(paramCampaign.Detail));
		}else{
			etDescription.setText(paramCampaign.Detail);
		}
	}


	/**
	 * Fills the condition text, action caption, buy-point grid and purchasing section, then
	 * reveals the scroll body. It reads typePoint for row 4 of the grid, so it must run after
	 * setUI_Campaign has recomputed it, which is the order every caller uses.
	 */
	private void setUI_Condition() {
		if ((paramCampaign.Condition != null) && (paramCampaign.Condition.equals(""))) {
			etCondition.setText(" ");
		} else if ((paramCampaign.Condition != null) && (paramCampaign.Condition.toLowerCase().contains("<br"))) {
			etCondition.setText(Html.fromHtml(paramCampaign.Condition));
		} else {
			etCondition.setText(paramCampaign.Condition);
		}
		// Caption by Type: "0" draw, "1" and "2" redeem, "3" buy plus the style picker when styles
		// exist, "5" the watch-ad caption; other types keep the caption already there. A non-empty
		// CustomCaption set below overrides all of these.
		if (paramCampaign.Type.equals("0")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_draws));
		} else if (paramCampaign.Type.equals("1")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
		} else if (paramCampaign.Type.equals("2")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
		} else if (paramCampaign.Type.equals("3")) {
			if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
				findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
			}
			tvRedeem.setText(getString(R.string.mk_detail_cmd_buy));
		} else if (paramCampaign.Type.equals("5")) {
			tvRedeem.setText(getString(R.string.campaign_detail_ad_botton_post_watchad));
		}
		// The basket button follows a stored user setting, not the campaign.
		if (UserLogin.GetIsShowShoppingBasket(getApplicationContext())) {
			layoutButtonBasket.setVisibility(View.VISIBLE);
		} else {
			layoutButtonBasket.setVisibility(View.GONE);
		}
		if ((paramCampaign.CustomCaption != null) && (!paramCampaign.CustomCaption.equals(""))) {
			tvRedeem.setText(paramCampaign.CustomCaption);
		}

		// With IsRequirePoints, Types "0" to "3" fill the grid with required points, package
		// points and prices and install an expand toggle. Collapsed, only row 4 shows, and only
		// when typePoint is not "smile"; expanding adds rows 1 to 3, with the exceptions noted per
		// type below.
		if (paramCampaign.IsRequirePoints) {
			if (paramCampaign.Type.equals("0")) {
				// Type "0" fills rows 1, 2 and 4; row 3 is never filled, and the expand branch
				// keeps it hidden.
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				// Each tap flips isShowAllInfoBuyPoint and swaps the arrow icon; for Type "0"
				// expanding reveals rows 1 and 2 and all four dividers, and collapsing hides them
				// again.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (paramCampaign.Type.equals("1")) {
				// Type "1" also puts the unit price in row 3 and expands to all rows, e.g. a
				// PricePerUnit of 99.5 shows "99.5" there.
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				// Same toggle shape as Type "0", except that row 3 becomes visible when expanded.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);

							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (paramCampaign.Type.equals("2")) {

				// Type "2" writes fixed captions into row 3 and starts with row 1 and dividers 2
				// to 4 already visible, so collapsing keeps row 1 on screen.
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint32.setText(getString(R.string.mk_detail_info_buy_point_line3_3));
				gTvInfoBuyPoint34.setText(getString(R.string.mk_detail_info_buy_point_line3_4));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				gTvline2.setVisibility(View.VISIBLE);
				gTvline3.setVisibility(View.VISIBLE);
				gTvline4.setVisibility(View.VISIBLE);

				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);
							// Expanding Type "2" hides the third cell of row 3 and shows its other
							// three cells.
							gTvInfoBuyPoint31.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint32.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint33.setVisibility(View.GONE);
							gTvInfoBuyPoint34.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});

			} else if (paramCampaign.Type.equals("3")) {
				// Type "3" repeats the style picker check, labels row 4 with the line4_1 text
				// instead of the line4_2 text used by the other types, and expands to all rows.
				if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
					findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
				}
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_1));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);

							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} else {

			// Without IsRequirePoints only Type "2" fills the grid: row 3 alone, with its outer
			// cells INVISIBLE so they keep their space and the two fixed captions in the middle
			// cells.
			if (paramCampaign.Type.equals("2")) {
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
		// The purchasing section appears only after at least one redemption, a RedeemCount above
		// 0; the command row carries paramCampaign as its tag so doActionPurchasing can read it.
		if (paramCampaign != null) {
			if ((paramCampaign.RedeemCount > 0) && (paramCampaign.Type != null)) {
				layoutPurchasing.setVisibility(View.VISIBLE);

				RelativeLayout LayoutExpirationDate = (RelativeLayout) findViewById(R.id.LayoutExpirationDate);
				RelativeLayout LayoutCommand = (RelativeLayout) findViewById(R.id.LayoutCommand);
				RelativeLayout LayoutRedeemCountPurchasing = (RelativeLayout) findViewById(R.id.LayoutRedeemCountPurchasing);

				ImageView imgAward = (ImageView) findViewById(R.id.imgAward);
				final TextView tvExpirationDate = (TextView) findViewById(R.id.tvExpirationDate);
				TextView tvLabelExpiration = (TextView) findViewById(R.id.tvLabelExpiration);
				final TextView tvAwardName = (TextView) findViewById(R.id.tvAwardName);
				final TextView tvDec = (TextView) findViewById(R.id.tvDec);
				tvDec.setAutoLinkMask(Linkify.ALL);
				tvDec.setMovementMethod(LinkMovementMethod.getInstance());
				TextView tvRedeemCountPurchasing = (TextView) findViewById(R.id.tvRedeemCountPurchasing);
				TextView tvCommand = (TextView) findViewById(R.id.tvCommand);
				TextView tvMyPurchasing = (TextView) findViewById(R.id.tvMyPurchasing);
				TextView tvLableRedeemCountPurchasing = (TextView) findViewById(R.id.tvLableRedeemCountPurchasing);

				LayoutCommand.setTag(paramCampaign);

				// The small campaign image is loaded with Glide into the award slot, showing the
				// loading placeholder first and caching with DiskCacheStrategy.ALL.
				Glide
						.with(getApplicationContext())
						.load(paramCampaign.FullImageUrlSmall())
						.placeholder(R.drawable.image_loading_600x400)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imgAward);

				tvAwardName.setText(paramCampaign.Name);
				// Usage reads UseCount/RedeemCount with a leading space, e.g. 1 use of 3 shows "
				// 1/3".
				tvRedeemCountPurchasing.setText(" " + paramCampaign.UseCount + "/" + paramCampaign.RedeemCount);

				// For Type "5" RedeemCount is read as epoch seconds and multiplied by 1000 for the
				// Date, e.g. 86400 formats as "02-01-70" in a UTC zone; the expiry, count and
				// command rows are hidden.
				if (paramCampaign.Type.equals("5")) {
					SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat("dd-MM-yy");
					Date d = new Date(Long.valueOf(paramCampaign.RedeemCount) * (long) 1000);
					tvDec.setText(getString(R.string.purchasing_ads_dec_1) + " " + paramCampaign.PointPerUnit + " " + getString(R.string.purchasing_ads_dec_2) + " "
							+ getString(R.string.purchasing_ads_dec_3) + " " + dateformatMMDDYYYY.format(d));
					LayoutExpirationDate.setVisibility(View.GONE);
					LayoutRedeemCountPurchasing.setVisibility(View.GONE);
					LayoutCommand.setVisibility(View.INVISIBLE);

				} else if (paramCampaign.Type.equals("3")) {
					if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
						findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
					}

					// Type "3": a delivered item shows only the buy description; otherwise a print
					// voucher shows its own text, an ExpireIn below 0 shows the expired text, an
					// unused voucher shows its expiry date and command, and a used one hides the
					// date but keeps the command.
					if (BBUtil.CtypeBoolean(paramCampaign.Delivered)) {

						LayoutExpirationDate.setVisibility(View.GONE);
						tvDec.setVisibility(View.VISIBLE);
						LayoutCommand.setVisibility(View.GONE);
						tvDec.setText(getString(R.string.purchasing_buy_dec));
					} else {
						// not delivery
						if (paramCampaign.IsSpecificPrintVoucher) {
							LayoutExpirationDate.setVisibility(View.GONE);
							LayoutCommand.setVisibility(View.INVISIBLE);
							LayoutRedeemCountPurchasing.setVisibility(View.GONE);
							tvDec.setVisibility(View.VISIBLE);
							tvDec.setText(getString(R.string.purchasing_buy_dec_5));
						} else {
							tvDec.setText(getString(R.string.purchasing_use_this_shope));
							tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
							// ExpireIn is a nullable wrapper, so the null test must come first;
							// unboxing a null for the comparison would throw.
							if ((paramCampaign.ExpireIn != null) && (paramCampaign.ExpireIn < 0)) {
								LayoutExpirationDate.setVisibility(View.GONE);
								LayoutCommand.setVisibility(View.INVISIBLE);
								tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
								tvDec.setVisibility(View.VISIBLE);
							} else {
								if (paramCampaign.IsUsed == false) {
									SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy");
									// VoucherExpireDate is epoch seconds; multiplying by 1000L
									// makes the product a long before the Date is built, so large
									// values cannot wrap as int arithmetic would.
									Date date3 = new Date(paramCampaign.VoucherExpireDate * 1000L);
									String dateHuman = inputFormat.format(date3);
									LayoutExpirationDate.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
									tvExpirationDate.setText(dateHuman);
									tvDec.setVisibility(View.VISIBLE);
									// When every redemption is used, UseCount equal to RedeemCount
									// such as 3 of 3, the expiry date row is hidden again.
									if (paramCampaign.RedeemCount > 0) {
										if (paramCampaign.UseCount == paramCampaign.RedeemCount) {
											LayoutExpirationDate.setVisibility(View.GONE);
										}
									}
								} else {
									LayoutExpirationDate.setVisibility(View.GONE);
									tvDec.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
								}
							}
						}
					}

				} else if ((paramCampaign.Type.equals("2")) || (paramCampaign.Type.equals("1"))) {
					// Types "1" and "2" follow the Type "3" rules, but the print-voucher test
					// comes before the delivery test, and the delivered text depends on the stored
					// profile.
					if (paramCampaign.IsSpecificPrintVoucher) {
						LayoutExpirationDate.setVisibility(View.GONE);
						LayoutCommand.setVisibility(View.INVISIBLE);
						LayoutRedeemCountPurchasing.setVisibility(View.GONE);
						tvDec.setVisibility(View.VISIBLE);
						tvDec.setText(getString(R.string.purchasing_buy_dec_5));
					} else {
						tvDec.setText(getString(R.string.purchasing_use_this_shope));
						tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
						if (BBUtil.CtypeBoolean(paramCampaign.Delivered)) {
							LayoutExpirationDate.setVisibility(View.GONE);
							LayoutRedeemCountPurchasing.setVisibility(View.GONE);
							tvDec.setVisibility(View.VISIBLE);

							// a complete name and address means delivery can go ahead
							if ((UserLogin.GetFirstName(getApplicationContext()) != null && !UserLogin.GetFirstName(getApplicationContext()).trim().equals(""))
									&& (UserLogin.GetLastName(getApplicationContext()) != null && !UserLogin.GetLastName(getApplicationContext()).trim().equals(""))
									&& (UserLogin.GetAddress(getApplicationContext()) != null && !UserLogin.GetAddress(getApplicationContext()).trim().equals(""))) {
								// Both outcomes hide the command; only the description differs, so
								// the profile stored by IsHasAddress decides which text the user
								// reads.
								LayoutCommand.setVisibility(View.GONE);
								tvCommand.setText(getString(R.string.purchasing_deal_free_command_1));
								tvDec.setText(getString(R.string.purchasing_buy_dec));
							} else {
								LayoutCommand.setVisibility(View.GONE);
								tvDec.setVisibility(View.VISIBLE);
								tvDec.setText(getString(R.string.purchasing_buy_dec_2));
							}
						} else {
							// not delivery
							if ((paramCampaign.ExpireIn != null) && (paramCampaign.ExpireIn < 0)) {
								LayoutExpirationDate.setVisibility(View.GONE);
								LayoutCommand.setVisibility(View.INVISIBLE);
								tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
								tvDec.setVisibility(View.VISIBLE);
							} else {
								if (paramCampaign.IsUsed == false) {
									SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy");
									Date date3 = new Date(paramCampaign.VoucherExpireDate * 1000L);
									String dateHuman = inputFormat.format(date3);
									LayoutExpirationDate.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
									tvExpirationDate.setText(dateHuman);
									tvDec.setVisibility(View.VISIBLE);
									if (paramCampaign.RedeemCount > 0) {
										if (paramCampaign.UseCount == paramCampaign.RedeemCount) {
											LayoutExpirationDate.setVisibility(View.GONE);
										}
									}
								} else {
									LayoutExpirationDate.setVisibility(View.GONE);
									tvDec.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} else if (paramCampaign.Type.equals("0")) {
					// Type "0" shows a check-winner description with a command that
					// doActionPurchasing turns into a winner request.
					LayoutRedeemCountPurchasing.setVisibility(View.GONE);
					LayoutExpirationDate.setVisibility(View.GONE);
					tvDec.setVisibility(View.VISIBLE);
					LayoutCommand.setVisibility(View.VISIBLE);
					tvDec.setText(getString(R.string.purchasing_draw_check_person));
					tvCommand.setText(getString(R.string.purchasing_deal_free_command_3));
				}

				// Font loading failures are ignored, leaving the section in its default font.
				try {
					Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
					tvMyPurchasing.setTypeface(font);
					tvLableRedeemCountPurchasing.setTypeface(font);
					tvExpirationDate.setTypeface(font);
					tvLabelExpiration.setTypeface(font);
					tvAwardName.setTypeface(font);
					tvDec.setTypeface(font);
					tvCommand.setTypeface(font);
					tvRedeemCountPurchasing.setTypeface(font);
				} catch (Exception e) {}
			} else {
				layoutPurchasing.setVisibility(View.GONE);
			}
		}

		// When the screen was opened for an existing purchase, the redeem bar and grid stay hidden
		// whatever the type checks above decided.
		if (paramPurchase != null) {
			layoutRedeem.setVisibility(View.GONE);
			gincInfoBuyPoint.setVisibility(View.GONE);
		}

		scrollMain.setVisibility(View.VISIBLE);
	}

    /**
     * Runs only after a live fetch, as the last repaint step, and overrides the action caption and
     * colour. A non-empty ConditionAlert wins with a red bar; otherwise, for campaigns without the
     * split-point flag, a short main balance swaps in the convert-point caption and the bar turns
     * blue.
     */
    private void setTextButton(){
            // A null Type becomes "", which falls through to the default redeem caption; "5" and
            // "6" share the ads caption.
            String type = ValidateUtils.value(paramCampaign.Type, "");
            if(paramCampaign.CustomCaption != null && !ValidateUtils.value(paramCampaign.CustomCaption).equals("")){
                tvRedeem.setText(paramCampaign.CustomCaption);
            }else {
                if (type.equals("0")) {
                    tvRedeem.setText(getString(R.string.market_draw));
                } else if (type.equals("1") || type.equals("2")) {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
                } else if (type.equals("3")) {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_buy));
                } else if (type.equals("5") || type.equals("6")) {
                    tvRedeem.setText(getString(R.string.market_ads));
                } else {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
                }
            }

            // A non-empty ConditionAlert replaces any caption chosen above and turns the bar red;
            // the point check below is then skipped.
            if(!ValidateUtils.value(paramCampaign.ConditionAlert).equals("")){
                layoutRedeem.setBackgroundColor(this.getResources().getColor(R.color.red));
                tvRedeem.setText(ValidateUtils.value(paramCampaign.ConditionAlert));
            }else {
                if (!paramCampaign.IsSplitPointSystem) {
                    long longUserPoints = UserLogin.GetPoints(getApplicationContext());
                    // The main balance is compared with PointPerUnit, e.g. 200 points against 500
                    // counts as short and, for smile or wow campaigns, shows the convert caption;
                    // marketplace campaigns keep their caption. A PointPerUnit of 0 or less never
                    // counts as short.
                    if (BBUtil.CTypeDouble(paramCampaign.PointPerUnit) > 0 && longUserPoints < BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) {
                        layoutRedeem.setVisibility(View.VISIBLE);

                        if (!typePoint.equals("marketplace")) {
                            tvRedeem.setText(getString(R.string.convert_point_btn));

                            // Once installed, this listener stays on the bar for the life of the
                            // view, even if a later repaint finds the balance sufficient.
                            layoutRedeem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //GA
                                    GATracker.sendAnalyticsEvent("Campaign Detail", "Click Convert Point", paramCampaign.ID + "|" + paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
                                    // Opens the convert-point screen without a request code, so
                                    // its outcome is not reported back here.
                                    Intent intent = new Intent(getApplicationContext(), ConvertPointActivity.class);
                                    startActivity(intent);

                                }
                            });
                        }
                    }
                    // Campaigns without the split-point flag get the blue background whenever the
                    // alert branch did not run.
                    layoutRedeem.setBackgroundColor(Color.parseColor("#286db7"));
                }
            }

    }


    private void setUI_Gallery() {

    }

    /**
     * Posts the redeem with the custom-input query appended, e.g. "a=1&b=2" gives
     * api/campaign/{id}/redeem?token=...&a=1&b=2; onActivityResult calls it only with a non-empty
     * value. PostDealsGetListener dismisses the progress dialog and shows the result.
     */
    private void showRedeem(String pCustomInput) {
        gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

        String url = null;

        if (pCustomInput != null && !pCustomInput.equals("")) {
            url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&" + pCustomInput;
        }


        // String.valueOf makes the log line print "null" for a null url instead of throwing, and
        // the regex masks the token value up to the next "&".
        LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getApplicationContext(), url, null, new PostDealsGetListener());
    }


    /**
     * Confirm dialog before a deal redeem: it shows the campaign image, agency, name, condition
     * and the current time. OK either opens the custom-input web view when CustomInput is set, or
     * posts the redeem straight to PostDealsGetListener. Nothing is shown when the activity is
     * finishing.
     */
    private void showDialogConditionDealsGet() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_condition);
            // Not cancelable, so the user must press OK or Close; the same holds for every dialog
            // below.
            dialogSerial.setCancelable(false);

            ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            tvCondition3.setAutoLinkMask(Linkify.ALL);
            tvCondition3.setMovementMethod(LinkMovementMethod.getInstance());
            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);


            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            // The time shown is the device clock at the moment the dialog opens, in the dd MMM
            // yyyy HH:mm pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            Typeface font_header = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            tvCampaignDesc.setTypeface(font_header);
            tvShowTimeRedeem.setTypeface(font);
            btnOK.setTypeface(font);
            btnClose.setTypeface(font);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            text.setTypeface(gFontDefault);

            // A custom-input campaign relabels OK as the registration button, and its redeem then
            // waits for onActivityResult.
            if (paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
                btnOK.setText(getString(R.string.dialog_new_serial_label_button_registration));
            }
            Glide.with(mActivity)
                    .load(paramCampaign.FullImageUrlLarge())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgCampaign);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvCondition1.setText(paramCampaign.Name);
            // Condition text is parsed as HTML only when it contains "<br" in any case; a null
            // condition would throw here.
            if (paramCampaign.Condition.toLowerCase().contains("<br"))
                tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
            else
                tvCondition3.setText(paramCampaign.Condition);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    // Close sets RESULT_OK, whose value is -1, with a placeholder Uri but does not
                    // finish, so the caller receives OK whenever the screen later closes.
                    setResult(-1, intent);
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    if (paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
                        dialogSerial.dismiss();
                        Uri uri = Uri.parse("content://someURI");
                        Intent intent = new Intent(null, uri);
                        setResult(-1, intent);
                        // The custom-input path sets RESULT_OK before opening the web view; the
                        // redeem itself happens only if the web view returns a value.
                        showCustominput();
                    } else {
                        gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                        // Plain redeem without extra query parameters, handled by the same
                        // listener as the custom-input redeem.
                        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                        LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.post(getApplicationContext(), url, null, new PostDealsGetListener());
                    }
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }

    /**
     * Offers to buy points; OK dismisses and calls doBuyPoint, Close only dismisses. Nothing is
     * shown when the activity is finishing.
     */
    private void showDialogBuyPoint() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_show_buy_point);
            dialogSerial.setCancelable(false);

            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            btnOK.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet4);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet5);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet6);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet7);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet9);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet8);
            text.setTypeface(gFontDefault);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    doBuyPoint();
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    /**
     * Uses the same confirm layout as the deal dialog, but OK always posts the redeem to
     * PostDrawsListener; draws have no custom-input path.
     */
    private void showDialogConditionDraws() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_condition);
            dialogSerial.setCancelable(false);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            tvCondition3.setAutoLinkMask(Linkify.ALL);
            tvCondition3.setMovementMethod(LinkMovementMethod.getInstance());
            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            Typeface font_header = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            tvCampaignDesc.setTypeface(font_header);
            tvShowTimeRedeem.setTypeface(font);
            btnOK.setTypeface(font);
            btnClose.setTypeface(font);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            text.setTypeface(gFontDefault);

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvCondition1.setText(paramCampaign.Name);
            if (paramCampaign.Condition.toLowerCase().contains("<br"))
                tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
            else
                tvCondition3.setText(paramCampaign.Condition);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                    String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());

                    LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(getApplicationContext(), url, null, new PostDrawsListener());
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    /**
     * Success dialog after a draw entry. It shows the current time and agency, and appends the
     * voucher expiry date, formatted dd MMM yyyy, to the layout's own text; Close refetches the
     * campaign and sets RESULT_OK.
     */
    private void showDialogDraws() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_draws);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvSerial5 = (TextView) dialogSerial.findViewById(R.id.tvDraws5);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            tvSerial5.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws4);
            text.setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);

            // The prefix is read from the freshly inflated layout each time, so repeated dialogs
            // never stack the date twice.
            String strPreText = tvSerial5.getText().toString();
            String dateHuman = new SimpleDateFormat("dd MMM yyyy").format(new Date(paramCampaign.VoucherExpireDate * 1000L));
            tvSerial5.setText(strPreText + " " + dateHuman);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    /**
     * Deal dialog whose use button posts api/campaign/{id}/use to PostUsedListener; Close
     * refetches the campaign and sets RESULT_OK.
     */
    private void showDialogDealsGet() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_deals_get);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            Button btnUsed = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            btnUsed.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet4);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet6);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet7);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet9);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet8);
            text.setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            btnUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                    String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                    LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(getApplicationContext(), url, null, new PostUsedListener());
                }
            });
            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }



    /**
     * Shown after a delivered redeem succeeds; it dismisses any remaining progress dialog, and
     * Close refetches the campaign so the purchasing section updates.
     */
    private void showDialogSentByPost() {
        if(!isFinishing()) {
            if (gDialog != null)
                gDialog.dismiss();

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_sent_by_post);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on)+" " + currentDateandTime);
            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws1)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws2)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws3)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws4)).setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }



    /**
     * Error dialog: pError is the server message, the raw response text or an exception message,
     * and pIsShowCampaign toggles the agency header. Close sets RESULT_OK without refetching.
     */
    private void showDialogError(String pError,boolean pIsShowCampaign) {
        if(!isFinishing()) {
            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_error);
            dialogSerial.setCancelable(false);

            RelativeLayout LayoutHeader = (RelativeLayout)dialogSerial.findViewById(R.id.LayoutHeader);
            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvError = (TextView) dialogSerial.findViewById(R.id.tvError);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvError.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);
            if(pIsShowCampaign){
                LayoutHeader.setVisibility(View.VISIBLE);
            }else{
                LayoutHeader.setVisibility(View.GONE);
            }

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvError.setText(pError);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    Uri uri = Uri.parse("content://someURI");
                    Intent originalIntent = new Intent(null, uri);
                    setResult(RESULT_OK, originalIntent);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }



    /**
     * Finishes without setting a result, so unlike the back key it reports RESULT_CANCELED to the
     * caller.
     */
    public void doBack(View v){
        finish();
    }


    public void doBuy(View v){
        // Opens the marketplace web view for the current campaign with the chosen colour, size and
        // quantity.
        goBuyMarketPlace(paramCampaign);
    }


    /**
     * Opens the campaign's Website in the web view with placeholders filled and the current
     * choices appended. A null or empty Website does nothing, and any exception while building the
     * URL is swallowed without opening anything.
     */
    private void goBuyMarketPlace(CampaignView pCampain) {
        if (pCampain != null) {
            boolean equals = BBUtil.CtypeString(pCampain.Website).equals("");
            try {
                if (!equals) {
                    String url = BBUtil.CtypeString(pCampain.Website);
                    try {
                        // The uid and deviceId placeholders are replaced with replaceAll; a
                        // failure there leaves the rest of the text unchanged and carries on.
                        url = url.replaceAll("<uid>", UserLogin.GetFacebookUID(getApplicationContext()));
                        DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
                        url = url.replaceAll("<deviceId>", deviceHelper.getDeviceId());
                    } catch (Exception ex) {
                    }

                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }

                    // The separator depends on whether the URL already has a query: "&" if it
                    // does, "?" otherwise. The colour, size and quantity texts are appended as
                    // type, size and qty without encoding, followed by a return_url built from the
                    // app scheme and campaign id, and header=false.
                    if (url.contains("?")) {
                        url += "&token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&type=" + tvColor.getText().toString()+ "&size=" + tvSize.getText().toString()+ "&qty=" + edtQuantity.getText().toString()+"&return_url=" +  WebViewBzbsActivity.getAppScheme() + "//views/index?id="+pCampain.ID + "&header=false";
                    } else {
                        url += "?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&type=" + tvColor.getText().toString()+ "&size=" + tvSize.getText().toString()+ "&qty=" + edtQuantity.getText().toString()+"&return_url=" +  WebViewBzbsActivity.getAppScheme() + "//views/index?id="+pCampain.ID + "&header=false";
                    }

                    Intent i = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
                    i.putExtra("url", url);
                    String strBuyPoints = mActivity.getString(R.string.marketplace_shopping_header);
                    i.putExtra("header", strBuyPoints);
                    // Launched with the buy-point request code, whose result onActivityResult
                    // receives without acting on it.
                    startActivityForResult(i, RC_WEBVIEW_BUY_POINT);
                }
            } catch (Exception ex) {
            }
        }
    }



    /**
     * Posts through mHandler so it can be called from network callbacks as well as the UI thread;
     * mHandler is null after onDestroy.
     */
    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(CampaignDetailMuangThaiActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }


    /**
     * Opens the review list for this campaign, passing the split-point flag as isSmile.
     */
    public void doMarketPlaceReview(View v) {
        GATracker.sendAnalyticsEvent("Campaign Detail","Click Review",paramCampaign.ID+"|"+paramCampaign.Name);
        Intent i = new Intent(getBaseContext(), MarketReviewListActivity.class);
        i.putExtra("campaignID", String.valueOf(paramCampaign.ID));
        i.putExtra("isSmile",paramCampaign.IsSplitPointSystem);
        startActivity(i);
    }



    /**
     * GET api/campaign/{id}/gallery; GetGalleryListener rebuilds gMarketGalleryView from the JSON
     * array, and the logged URL has its token masked.
     */
    private void loadGallery(){
        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/gallery?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
        LogUtil.LogI(TAG, "(loadGallery)url=" + url.replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url, new GetGalleryListener());
    }



    /**
     * Shares a store link titled with the agency and campaign names through the Facebook share
     * dialog, when it can show link content. On success the post id is reported to the feed
     * endpoint, and any points awarded play the toast and refresh the balance. The analytics event
     * is sent even when the dialog cannot show.
     */
    public void doShareCampaign(View v){
        CampaignView campaign = paramCampaign;
        if(campaign != null) {

            ShareDialog shareDialog = new ShareDialog(this);
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String linkShare = "https://play.google.com/store/apps/details?id=com.ic.bzbs.muangthai";
                    // The shared image is the blob base address plus "campaigns/" and the campaign
                    // id.
                    String linkImage = AppSetting.API_URL_BZBS_BLOB + "campaigns/" + campaign.ID;
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(paramCampaign.AgencyName)
                            .setContentDescription(paramCampaign.Name)
                            .setImageUrl(Uri.parse(linkImage))
                            .setContentUrl(Uri.parse(linkShare))
                            .build();

                    shareDialog.registerCallback(
                            callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    String post_id = result.getPostId();
                                    LogUtil.LogI(TAG, "(doShare)post_id:" + post_id);

                                    // An empty post id is replaced by the current time in
                                    // milliseconds so the report still carries an id; it is sent
                                    // only when a Facebook access token exists.
                                    if (post_id == null || post_id.equals("")) {
                                        Date dateNow = new Date();
                                        post_id = String.valueOf(dateNow.getTime());
                                        LogUtil.LogI(TAG, "(doShare)post_id(time):" + post_id);
                                    }

                                    if (post_id != null && !post_id.equals("")) {
                                        AccessToken token = AccessToken.getCurrentAccessToken();
                                        if (token != null) {
                                            RequestParams params = new RequestParams();
                                            params.put("token", LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
                                            params.put("post_id", post_id);
                                            params.put("access_token", token.getToken());

                                            String strUrl = LibConst.API_URL_BUZZEBEES + "api/facebook/dialog/feed";
                                            AsyncHttpClient client = new AsyncHttpClient();
                                            client.post(getApplicationContext(), strUrl, params, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    String response_text = new String(responseBody);
                                                    LogUtil.LogI(TAG, "(doShareReceivePoint|onComplete)response_code=" + statusCode + ",response=" + response_text);
                                                    try {
                                                        // Points are read from a nested object in the
                                                        // response; any parse error is ignored and nothing
                                                        // is shown.
                                                        JSONObject json = new JSONObject(response_text);
                                                        json = json.getJSONObject("buzzebees");
                                                        int points = JsonUtil.getInt(json, "points");
                                                        if (points > 0) {
                                                            String strFrom = "share";
                                                            AnimationPoint.showToastPoints(points,strFrom,mHandler,CampaignDetailMuangThaiActivity.this);
                                                            getPoints();
                                                        }
                                                    }
                                                    catch(Exception ex){

                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
                                                    // If the failure body cannot be turned into text,
                                                    // only the status code is logged.
                                                    try {
                                                        String response_text = new String(responseBody);
                                                        LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code=" + statusCode + ",response=" + response_text);
                                                    }
                                                    catch(Exception ex){
                                                        LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code=" + statusCode);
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
                            public void onError(FacebookException exception) {
                            }
                        });
                    shareDialog.show(linkContent);
                }

            GATracker.sendAnalyticsEvent("Campaign Detail", "Click Share", paramCampaign.ID + "|" + paramCampaign.Name, 1L);
        }
    }



    /**
     * Logged-out users get the sign-in prompt. Otherwise the like service is started with the
     * action chosen from the current IsLike, and the receiver registered in onResume applies
     * broadcasts carrying the same content and id.
     */
    public void doLike(View v){
        if(UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")){
            this.showDialogSignIn(getString(R.string.menu_setting_signin));
        }
        else {
            GATracker.sendAnalyticsEvent("Campaign Detail", "Click Like", paramCampaign.ID + "|"+paramCampaign.Name);

            runOnUiThread(new Runnable() {
                public void run() {
                    String token = UserLogin.GetTokenBuzzeBees(getApplicationContext());
                    if (token != null && !token.equals("")) {
                        pbImgLike.setVisibility(View.VISIBLE);
                        // Like and unlike use the same likes URL; the action extra tells them
                        // apart, and only a like adds typePoint.
                        if (paramCampaign.IsLike) {
                            String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" + token;
                            LogUtil.LogI(TAG, "(UNLIKE)url=" + url.replaceAll("token=[^&]*", "token=***"));

                            Intent intent = new Intent(getApplicationContext(), LikeService.class);
                            intent.putExtra("action", "unlike");
                            intent.putExtra("url", url);
                            intent.putExtra("content", "campaign");
                            intent.putExtra("id", String.valueOf(paramCampaign.ID));
                            startService(intent);
                        }
                        else {
                            String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" + token;
                            LogUtil.LogI(TAG, "(LIKE)url=" + url.replaceAll("token=[^&]*", "token=***"));

                            Intent intent = new Intent(getApplicationContext(), LikeService.class);
                            intent.putExtra("action", "like");
                            intent.putExtra("url", url);
                            intent.putExtra("content", "campaign");
                            intent.putExtra("id", String.valueOf(paramCampaign.ID));
                            intent.putExtra("type",typePoint);
                            startService(intent);
                        }
                    }
                }
            });
        }
    }



    /**
     * GETs the profile when a token exists; GetProfileDataListener stores the shipping name and
     * address only when the address is non-empty. The Facebook UID is passed to the listener
     * constructor, which does not keep it.
     */
    private void IsHasAddress(){
        String changedTokenBZBS = UserLogin.GetTokenBuzzeBees(getApplicationContext());
        if(!(changedTokenBZBS == null || changedTokenBZBS.equals(""))){
            String uid = UserLogin.GetFacebookUID(getApplicationContext());
            String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(getApplicationContext(), url, new GetProfileDataListener(uid));
        }
    }



    /**
     * Shows the winner message with the current time; Close refetches the campaign so the
     * purchasing section updates, and sets RESULT_OK.
     */
    private void showDialogWinner(String pStrWinnerMessage){
        if(!isFinishing()) {
            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_winner);
            dialogSerial.setCancelable(false);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvWinner1 = (TextView) dialogSerial.findViewById(R.id.tvWinner1);
            TextView tvWinner2 = (TextView) dialogSerial.findViewById(R.id.tvWinner2);
            TextView tvWinner3 = (TextView) dialogSerial.findViewById(R.id.tvWinner3);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            tvCampaignDesc.setTypeface(gFontHeader);
            btnClose.setTypeface(gFontDefault);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner1)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner2)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner3)).setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvWinner2.setText(pStrWinnerMessage);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);
                    Uri uri = Uri.parse("content://someURI");
                    Intent originalIntent = new Intent(null, uri);
                    setResult(RESULT_OK, originalIntent);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }



    /**
     * Expands the CustomInput template: campaign_id, token, locale and user_id placeholders become
     * values, and return_url and cancel_url become the literal markers bzbs_buy_return_url and
     * bzbs_cancel_url, e.g. "form?c={campaign_id}" with id 512 gives "form?c=512". Then a scheme
     * is added if missing, the token is appended once more, and the web view opens with
     * RC_WEBVIEW_CUSTOMINPUT.
     */
    private void showCustominput(){
        String url = paramCampaign.CustomInput;
        // String.replace matches the braces literally and replaces every occurrence, unlike the
        // regex-based replaceAll.
        url = url.replace("{campaign_id}",BBUtil.CtypeString(Integer.valueOf(paramCampaign.ID)));
        url = url.replace("{token}",UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()))
                .replace("{return_url}","bzbs_buy_return_url")
                .replace("{cancel_url}","bzbs_cancel_url");
        url = url.replace("{locale}", LibUserLogin.GetLocale(getApplicationContext()));
        url = url.replace("{user_id}", UserLogin.GetUserId(getApplicationContext()));

        LogUtil.LogI(TAG,"showCustominput|url := "+url.replaceAll("token=[^&]*", "token=***"));
        Intent i = new Intent(getApplicationContext(), WebViewBzbsActivity.class);

        try{
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "http://" + url;
            }

            // The token is appended with "&" when a query exists and "?" otherwise, in addition to
            // any token placeholder already filled above.
            if(url.contains("?")){
                url += "&token="+UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
            }
            else{
                url += "?token="+UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
            }

        }
        catch (Exception ex){
            LogUtil.LogI(TAG,"Exception|showRedeem := "+ex.toString());
        }

        LogUtil.LogI(TAG, "showCustominput|url := " + url.replaceAll("token=[^&]*", "token=***"));
        // onActivityResult hands the returned bzbs_buy_return_url to showRedeem for this request
        // code.
        i.putExtra("url", url);
        startActivityForResult(i, RC_WEBVIEW_CUSTOMINPUT);
    }



    /**
     * Handles the command row of the purchasing section, whose tag is the campaign stored in
     * setUI_Condition. Draws ask the winner endpoint; delivered items check the address first;
     * fully used counts, e.g. 3 of 3, post to use; anything else opens the use dialog.
     */
    public void doActionPurchasing(View v){

        CampaignView campaign = (CampaignView)v.getTag();
        if(campaign != null) {

            if (campaign.Type.equals("0")) {
                gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
                String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/winner?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                LogUtil.LogI(TAG, "OK redeem url=" + url.replaceAll("token=[^&]*", "token=***"));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), url, null, new PostWinnerListener());
            }
            else if(BBUtil.CtypeBoolean(campaign.Delivered)) {
                checkAddressBeforePurchasing(campaign);
            }
            else if(campaign.RedeemCount > 0 && campaign.UseCount == campaign.RedeemCount) {
                gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
                String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                LogUtil.LogI(TAG, "OK redeem url=" + url.replaceAll("token=[^&]*", "token=***"));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), url, null, new PostUsedListener());
            }
            else {
                showDialogDealsGet();
            }
        }
    }


    /**
     * Fetches the profile again instead of reading the stored address;
     * CheckAddressBeforePurchasingListener then chooses between asking for an address, posting
     * use, or the use dialog.
     */
    private void checkAddressBeforePurchasing(CampaignView pCampaign) {
        gDialog = ProgressDialog.show(this, "", getString(R.string.profile_setting_checking_address), true, true);

        String p_url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());

        AsyncHttpClient p_client = new AsyncHttpClient();
        p_client.get(getApplicationContext(), p_url, new CheckAddressBeforePurchasingListener(pCampaign));
    }


    public void doBuyPoint() {
        Intent p_intentBuyPoint = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
        String p_url = AppSetting.API_URL_BUZZEBEES + "payment/buypoint.aspx?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
        p_url += "&campaignId=" + paramCampaign.ID + "&return_url=bzbs_buy_return_url";

        try {
            if (!p_url.startsWith("https://") && !p_url.startsWith("http://")) {
                p_url = "http://" + p_url;
            }
        } catch (Exception ex) {
            LogUtil.LogI(TAG, "Exception|showRedeem := " + ex.toString());
        }
        // the url carries the user's token, so only the campaign is logged
        LogUtil.LogI(TAG, "doBuyPoint|campaignId := " + paramCampaign.ID);

        p_intentBuyPoint.putExtra("url", p_url);
        // The result arrives with RC_WEBVIEW_BUY_POINT, which onActivityResult receives without
        // changing the screen.
        startActivityForResult(p_intentBuyPoint, RC_WEBVIEW_BUY_POINT);
    }


    /**
     * Opens the cart page with the buy-point token and return marker under
     * RC_WEBVIEW_SHOPPING_BASKET.
     */
    public void doShoppingBasket(View p_view) {
        String p_url = AppSetting.API_URL_BUZZEBEES + "payment/ShoppingCart.aspx?token=" +  UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
        p_url += "&return_url=bzbs_buy_return_url";
        Intent p_intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
        p_intent.putExtra("url", p_url);
        startActivityForResult(p_intent, RC_WEBVIEW_SHOPPING_BASKET);
    }


    /**
     * Passes the whole campaign as a Serializable extra to the location screen.
     */
    public void doGotoLocation(View p_View) {
        GATracker.sendAnalyticsEvent("Campaign Detail", "Click Location", paramCampaign.ID + "|" + paramCampaign.Name);

        Intent p_intent = new Intent(getApplicationContext(), CampaignLocationActivity.class);
        p_intent.putExtra("campaign", paramCampaign);
        startActivity(p_intent);
    }


    /**
     * Entry point for the action button and for NFC auto-redeem, where GetCampaignListener passes
     * a null view. Each check below either returns early or shows a message or dialog; only a
     * campaign that passes all of them reaches a condition dialog or doBuy.
     */
    public void doAction(View v) {
        // check splitpoint 
        if (paramCampaign.IsSplitPointSystem && UserLogin.GetTokenMuangThai(getApplicationContext()).equals("")) {
            // Split-point campaigns need the second token even when a main login exists; this
            // prompt's yes button stores this campaign as the page to reopen and logs out.
            showDialogLoginMuangThai();
        }else if (UserLogin.GetTokenBuzzeBees(mActivity).equals("") && UserLogin.GetTokenFacebook(mActivity).equals("")) {
            // Either a stored main token or a Facebook token counts as signed in at this step.
            showDialogSignIn(getString(R.string.menu_setting_signin));
        } else {
        	// Type "3" with styles needs a colour, a size and a quantity above 0 within the chosen
        	// subitem's stock, e.g. stock 5 and quantity 6 shows the not-enough toast ending in 5.
        	if (paramCampaign.Type.equals("3") && (paramCampaign.SubCampaignStyles_Styles != null && paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
        		if (tvColor.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_choose_color));
	    			return;
	    		}
	    		if (tvSize.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_choose_size));
	    			return;
	    		}
	    		if (edtQuantity.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_input_quantity));
	    			return;
	    		}else {
	    			// The quantity is parsed as a whole number; text that is not one throws
	    			// NumberFormatException.
	    			int numQty = Integer.parseInt(edtQuantity.getText().toString().trim());
	    			if (numQty == 0) {
	    				this.showToast(getString(R.string.please_input_quantity));
	    				return;
	    			}
	    			if (numQty > paramCampaign.SubCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.get(posQty).quantity) {
	    				this.showToast(getString(R.string.quantity_not_enough) + " " + paramCampaign.SubCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.get(posQty).quantity);
	    				return;
	    			}
	    		}
        	}
        	
        	// Delivery campaigns of Type "0", "1" or "2", or Type "8" not shown as web, go
        	// straight to the address dialog and skip every later check, including points and user
        	// type.
        	if (paramCampaign.IsDelivery && 
        			(ValidateUtils.value(paramCampaign.Type).equals("0") || ValidateUtils.value(paramCampaign.Type).equals("1") || ValidateUtils.value(paramCampaign.Type).equals("2")
         			|| (ValidateUtils.value(paramCampaign.Type).equals("8") && !ValidateUtils.value(paramCampaign.InterfaceDisplay).equals("web")))) {
        		DialogUtils.getDialogMarketPlaceAddress(mActivity, paramCampaign);
        	}else {
        		
        		// Check condition of split point
                try {
                    String tokenSmile = UserLogin.GetTokenMuangThai(getApplicationContext());

                    // Smile or wow campaigns, by category or parent, need the second token;
                    // without it the user is asked to log in again and the method returns.
                    // Exceptions here, such as a null category id, are ignored and the checks
                    // continue.
                    if (tokenSmile.equals("") && 
                    		(paramCampaign.CategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_SMILE) ||
                    				paramCampaign.CategoryID.equals(AppSetting.CAT_WOW) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_WOW))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
                        builder.setTitle(getString(R.string.string_message));
                        builder.setMessage(getString(R.string.please_login_smile_club))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                UserLogin.SetAutoGotoPage(getApplicationContext(), "campaign_muangthai");
                                UserLogin.SetAutoGotoPageParam(getApplicationContext(), String.valueOf(paramCampaign.ID));
                                UserLogin.Logout(CampaignDetailMuangThaiActivity.this, true);
                            }
                        })
                        .setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        final AlertDialog alert = builder.create();
                        alert.show();
                        return;
                    }
                } catch (Exception ex) {
                }

                // When opened for an existing purchase the flow ends here with no action.
                if (paramPurchase != null) {
                    if (!paramIsUsed) {
                    }
                } else {

                    // 0-Lucky Draws - 1-Deals - 2-Get - 3.Package deals 
                    // kiểm tra điều kiện của deal
                    if (paramCampaign != null) {
                        // Type "5" campaigns and campaigns whose IsConditionPass is false end here
                        // with no action.
                        if (!paramCampaign.Type.equals("5") && paramCampaign.IsConditionPass) {

                            // - kiểm tra điểm user
                            if (getApplicationContext() == null) {
                                return;
                            }
                            // Split-point campaigns compare against the smile balance instead of
                            // the main one, e.g. PointPerUnit 500 with 300 smile points takes the
                            // short-balance branch.
                            long userPoints = UserLogin.GetPoints(getApplicationContext());
                            if (paramCampaign.IsSplitPointSystem) {
                                userPoints = UserLogin.GetPointsSmile(getApplicationContext());
                            }
                            if (BBUtil.CTypeDouble(paramCampaign.PointPerUnit) > 0
                                    && userPoints < BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) {
                                try {
                                    String tokenSmile = UserLogin.GetTokenMuangThai(getApplicationContext());
                                    
                                    LogUtil.LogI(TAG, "<!----------------------------------------");
                                    LogUtil.LogI(TAG, "tokenMuangThai=" + (tokenSmile.equals("") ? "" : "***"));
                                    LogUtil.LogI(TAG, "typePoint=" + typePoint);
                                    LogUtil.LogI(TAG, "UserType=" + UserLogin.GetUserType(getApplicationContext()));
                                    LogUtil.LogI(TAG, "----------------------------------------->");
                                    
                                    // Short balance: wow without the second token prompts login;
                                    // wow with user type "1" or "2" shows the not-enough message;
                                    // smile with type "1" shows it and other types get the login
                                    // prompt; marketplace shows its own not-enough message. Wow
                                    // with any other user type shows nothing.
                                    if (typePoint.equals("wow")) {
                                        if (tokenSmile.equals("")) {
                                            showDialogLoginMuangThai();
                                        } else if (UserLogin.GetUserType(getApplicationContext()).equals("1") ||
                                                UserLogin.GetUserType(getApplicationContext()).equals("2")) {
                                            DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                    "", getString(R.string.point_isnt_enough_smileclub), "");
                                        }
                                    } else if (typePoint.equals("smile")) {
                                        if (UserLogin.GetUserType(getApplicationContext()).equals("1")) {
                                            DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                    "", getString(R.string.point_isnt_enough_smileclub), "");
                                        } else {
                                            showDialogLoginMuangThai();
                                        }
                                    } else {
                                        // campaign market place
                                        DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                "", getString(R.string.point_isnt_enough_marketplace), "");
                                    }

                                } catch (Exception ex) {
                                }
                            } else {
                                // đúng điều kiẹn, 
                                boolean canRedeem = false;
                                // Enough points: smile needs user type "1", wow "1" or "2", and
                                // marketplace any user; failing this check shows the login prompt.
                                if (typePoint.equals("smile") && UserLogin.GetUserType(getApplicationContext()).equals("1")) {
                                    canRedeem = true;
                                }
                                if (typePoint.equals("wow") && (UserLogin.GetUserType(getApplicationContext()).equals("1") ||
                                        UserLogin.GetUserType(getApplicationContext()).equals("2"))) {
                                    canRedeem = true;
                                }
                                if (typePoint.equals("marketplace")) {
                                    canRedeem = true;
                                }

                                if (!canRedeem) {
                                    showDialogLoginMuangThai();
                                } else {

                                    // Both branches dispatch the same way: Type "8" with web
                                    // display, or Type "3", goes to doBuy; Type "0" opens the draw
                                    // condition dialog; everything else opens the deal condition
                                    // dialog. Each path sends two analytics events, one under the
                                    // category and one under the screen.
                                    if (!paramCampaign.Type.equals("0")) {
                                        if (paramCampaign.Type.equals("8")) {
                                            // InterfaceDisplay is lower-cased before comparing, so
                                            // "Web" and "WEB" also take the buy path.
                                            if (paramCampaign.InterfaceDisplay.toLowerCase().equals("web")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                // doBuy ignores its view, so the null view from an
                                                // NFC auto-redeem still opens the buy page.
                                                doBuy(v);
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        } else {
                                            if (paramCampaign.Type.equals("3")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else if (paramCampaign.Type.equals("0")) {
                                                 
                                                showDialogConditionDraws();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        }
                                    } else {
                                        // Draw campaigns reach showDialogConditionDraws through
                                        // this branch.
                                        if (paramCampaign.Type.equals("8")) {
                                            if (paramCampaign.InterfaceDisplay.toLowerCase().equals("web")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        } else {
                                            if (paramCampaign.Type.equals("3")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Cli Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else if (paramCampaign.Type.equals("0")) {

                                                showDialogConditionDraws();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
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

    
    
    /**
     * Yes stores this campaign as the page to reopen and calls UserLogin.Logout with this
     * activity; No only closes the prompt.
     */
    private void showDialogLoginMuangThai() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
        builder.setTitle(getString(R.string.string_message));
        builder.setMessage(getString(R.string.point_isnt_enough_generaluser))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                UserLogin.SetAutoGotoPage(getApplicationContext(), "campaign_muangthai");
                UserLogin.SetAutoGotoPageParam(getApplicationContext(), String.valueOf(paramCampaign.ID));
                UserLogin.Logout(CampaignDetailMuangThaiActivity.this, true);
            }
        })
        .setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Plain not-enough-points alert with a single OK button that only closes it.
     */
    private void showDialogPointNotEnough() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
        builder.setTitle(getString(R.string.string_message));
        builder.setMessage(getString(R.string.point_isnt_enough_smileclub))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    
    /**
     * The positive button is labelled with the "no" string and only closes; the negative button,
     * labelled "yes", opens the login screen with NEW_TASK and CLEAR_TASK, which start it in a
     * fresh task and clear the existing activities of that task.
     */
    public void showDialogSignIn(String p_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(p_message).setCancelable(false)
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent p_intent = new Intent(getApplicationContext(), LoginActivity.class);
                        p_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(p_intent);
                    }
                });

        AlertDialog p_alert = builder.create();
        p_alert.show();
    }


	/**
	 * Parses the gallery array into a new list, skipping entries that fail to parse, then calls
	 * setUI_Gallery on the UI thread; a non-200 status shows a toast. onFailure runs the same
	 * path.
	 */
	public class GetGalleryListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetGalleryListener|onComplete)response={" + response_code + "}:" + response_text);
			LogUtil.LogI("onComplete", " !isFinishing() " +!isFinishing());
			if(!isFinishing())
			{
				try {

					if(response_code == 200)
					{
						JSONArray jsonArray = new JSONArray(response_text);
						// A new list replaces the old one before parsing, so entries from an
						// earlier response never mix with the new ones.
						gMarketGalleryView = new ArrayList<MarketGalleryView>();
						for(int i=0; i<jsonArray.length(); i++)
						{
							try {
								JSONObject json_market_gallery = jsonArray.getJSONObject(i);
								gMarketGalleryView.add(new MarketGalleryView(json_market_gallery));
							} catch (JSONException e) {
								LogUtil.LogI("MyLog", "(GetMarketGalleryListener|onComplete|for|JSONException):" + e.getMessage());
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setUI_Gallery();
							}
						});

					}
					else
					{
						String err_message = "Error while load market gallery...";
						showToast(err_message);
					}
				} catch (JSONException e) {
					LogUtil.LogI("MyLog", "(GetListener|onComplete|JSONException):" + e.getMessage());
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}


	/**
	 * Result of the use call. It dismisses the progress dialog and refreshes the dashboard points
	 * and top bar, then on 200 shows the serial dialog from Serial, PrivilegeMessage and ExpireIn
	 * and refetches the campaign; any other status shows the error dialog. onFailure runs the same
	 * path.
	 */
	public class PostUsedListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostUsedListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);

						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);

						if(response_code == 200)
						{
							try {
								JSONObject jsonRoot = new JSONObject(response_text);

								String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
								final String serial = JsonUtil.getString(jsonRoot, "Serial");
								// ExpireIn is written onto the campaign before the dialog reads
								// it; the refetch below later replaces paramCampaign as a whole.
								paramCampaign.ExpireIn = JsonUtil.getLong(jsonRoot, "ExpireIn");
							
								// A redeemDate of 0 is passed to the serial dialog.
								long redeemDate = 0;
								DialogUtilVersion2.showDialogSerial3TypeCode(
										CampaignDetailMuangThaiActivity.this
										, redeemDate
										, paramCampaign.ID
										, paramCampaign.AgencyName
										, paramCampaign.Name
										, paramCampaign.ExpireIn
										, serial
										, paramCampaign.Barcode
										, privilegeMessage
										, paramCampaign.Type
										, mHandler
										, false);
								getCampaign(paramCampaign.ID);
							} catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else
						{
							// The error text comes from error.message; when that is missing or the
							// body is not JSON, the raw response text is shown instead.
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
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
	 * Draw result: the same refresh steps, then 200 opens the draw success dialog and any other
	 * status the error dialog. onFailure runs the same path.
	 */
	public class PostDrawsListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDrawListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog!=null)
				{
					gDialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
												
						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
						
						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
						
						if(response_code == 200)
						{
							showDialogDraws();
						}
						else
						{
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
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
	 * Stores the address and shipping first and last names only when the address is non-empty, so
	 * an empty profile address leaves the earlier stored values in place. Non-200 statuses show a
	 * toast.
	 */
	private class GetProfileDataListener 
	extends AsyncHttpResponseHandler {

		public GetProfileDataListener(String pUid) {
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);
			if(!isFinishing() && mHandler != null)
			{
				if(response_code == HttpURLConnection.HTTP_OK)
				{
					mHandler.post(new Runnable() {
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								
								String ShippingFirstName = JsonUtil.getString(jsonRoot, "ShippingFirstName");
								String ShippingLastName = JsonUtil.getString(jsonRoot, "ShippingLastName");
								
								final String strAddress = JsonUtil.getString(jsonRoot, "Address");
								
								if (strAddress != null && !strAddress.equals("")) {
									UserLogin.SetAddress(getApplicationContext(), strAddress);
									
									UserLogin.SetFirstName(getApplicationContext(), ShippingFirstName);
									UserLogin.SetLastName(getApplicationContext(), ShippingLastName);
								}
							} catch (Exception e) {
								showToast("Error while load profile data.");
							}
						}
					});
				}
				else
				{
					showToast("Can not load check address profile data.");
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}

	
	/**
	 * Winner check result. On 200 every "<serial>" in WinnerMessage is replaced by Serial, e.g.
	 * "Code: <serial>" with serial AB12 gives "Code: AB12"; any other status shows the error
	 * dialog.
	 */
	public class PostWinnerListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostWinnerListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(response_code == HttpURLConnection.HTTP_OK)
						{
							try {
								JSONObject jsonRoot = new JSONObject(response_text);

								// hasWinner and isWinner are read but not used; the dialog shows
								// WinnerMessage with the Serial in place of <serial>.
								boolean hasWinner = JsonUtil.getBoolean(jsonRoot, "HasWinner");
								boolean isWinner = JsonUtil.getBoolean(jsonRoot, "IsWinner");
								String strWinnerMessage = JsonUtil.getString(jsonRoot, "WinnerMessage").replaceAll("<serial>", JsonUtil.getString(jsonRoot, "Serial"));
								showDialogWinner(strWinnerMessage);
							} catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else
						{
							String message = "";
							try {
								JSONObject json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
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
	 * Keeps the campaign passed from doActionPurchasing. On 200 it stores the trimmed address; an
	 * empty one asks whether to open the profile screen, otherwise it posts use when every
	 * redemption is used, or shows the use dialog.
	 */
	private class CheckAddressBeforePurchasingListener 
	extends AsyncHttpResponseHandler {
		private CampaignView gCampaign;

		public CheckAddressBeforePurchasingListener(CampaignView pCampaign) {
			gCampaign = pCampaign;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(CheckAddressBeforePurchasingListener|onSuccess)response_code : " + response_code + " response_text : " + response_text);
			if(!isFinishing() && mHandler != null)
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}
				if(response_code == HttpURLConnection.HTTP_OK)
				{
					mHandler.post(new Runnable() {
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								
								// The address is trimmed before it is stored, so whitespace-only
								// addresses count as empty in the test below.
								final String strAddress = JsonUtil.getString(jsonRoot, "Address").trim();
								UserLogin.SetAddress(getApplicationContext(), strAddress);
								
								if(strAddress == null || strAddress.equals(""))
								{
									// Show alert
									AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
									builder.setTitle(getString(R.string.app_name))
									.setMessage(getString(R.string.profile_setting_alert_address)).setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();
											
											Intent intent = new Intent(getApplicationContext(), ProfileMuangThaiActivity.class);
											startActivity(intent);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();
										}
									});
									AlertDialog alert = builder.create();
									alert.show();
								}
								else
								{
									if(gCampaign.RedeemCount > 0  && gCampaign.UseCount == gCampaign.RedeemCount)
									{
										// if redeem finish => do redeem.
										gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);
										String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + gCampaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
										LogUtil.LogI(TAG, "OK redeem url=" + url.replaceAll("token=[^&]*", "token=***"));
										AsyncHttpClient client = new AsyncHttpClient();
										client.post(getApplicationContext(), url, null, new PostUsedListener());
									}
									else
									{
										// if redeem not finish => do purchase.
										showDialogDealsGet();
									}
								}
							} catch (Exception e) {
								showToast(getString(R.string.profile_setting_checking_address_error));
							}
						}
					});
				}
				else
				{
					showToast(getString(R.string.profile_setting_checking_address_error));
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}


	/**
	 * Redeem result for deals and custom-input redeems. On 200 a Delivered campaign shows the
	 * sent-by-post dialog without refetching; otherwise the serial dialog appears, or sent-by-post
	 * when IsDelivery is set, and the campaign is refetched. Other statuses show the error dialog.
	 */
	public class PostDealsGetListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDealsGetListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
						
						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
						
						if(response_code == 200)
						{
							if(BBUtil.CtypeBoolean(paramCampaign.Delivered))
							{
								showDialogSentByPost();
							}
							else
							{
								try {
									JSONObject jsonRoot = new JSONObject(response_text);

									String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
									final String serial = JsonUtil.getString(jsonRoot, "Serial");
									// ExpireIn is read with getLongNullable here, while
									// PostUsedListener reads it with getLong.
									paramCampaign.ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");
									long redeemDate = 0;
									if(paramCampaign.IsDelivery)
									{
										showDialogSentByPost();
									}
									else
									{
										DialogUtilVersion2.showDialogSerial3TypeCode(
												CampaignDetailMuangThaiActivity.this
												, redeemDate
												, paramCampaign.ID
												, paramCampaign.AgencyName
												, paramCampaign.Name
												, paramCampaign.ExpireIn
												, serial
												, paramCampaign.Barcode
												, privilegeMessage
												, paramCampaign.Type
												, mHandler
												, false);
									}
									getCampaign(paramCampaign.ID);
								} catch (Exception e) {
									String error_message = e.getMessage();
									showDialogError(error_message, true);
								}
							}
						}
						else
						{
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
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
	 * On 200 stores the main balance from points and the smile balance from
	 * updated_points_other.points, then draws the balance for typePoint; any other status hides
	 * the point layout. onFailure runs the same path.
	 */
	public class GetPointsListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "getPoint(response_code)=" + response_code
					+ "(response_text)=" + response_text);
			try {
				if (response_code == 200) {
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						JSONObject jsonRootSmile = jsonRoot
								.getJSONObject("updated_points_other");

						UserLogin.SetPoints(getApplicationContext(),
								JsonUtil.getLong(jsonRoot, "points"));
						UserLogin.SetPointsSmile(getApplicationContext(),
								JsonUtil.getLong(jsonRootSmile, "points"));
					} catch (Exception ex) {
						// Any parse failure sets both balances to 0, e.g. a response without
						// updated_points_other zeroes the main balance too.
						UserLogin.SetPoints(getApplicationContext(), 0L);
						UserLogin.SetPointsSmile(getApplicationContext(), 0L);
					}
					if (dashboardHolder != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout layoutPoint = (LinearLayout) findViewById(R.id.layoutPoint);
								layoutPoint.setVisibility(View.VISIBLE);
								// Smile campaigns draw the smile balance; wow and marketplace
								// campaigns draw the main one.
								if (typePoint.equals("smile")) {
									PointsUtil
											.initialPointUI(
													UserLogin.GetPointsSmile(getApplicationContext()),
													dashboardHolder.imgCash1,
													dashboardHolder.imgCash2,
													dashboardHolder.imgCash3,
													dashboardHolder.imgCash4,
													dashboardHolder.imgCash5,
													dashboardHolder.imgCash6,
													dashboardHolder.imgCash7,
													dashboardHolder.imgCash8,
													dashboardHolder.imgCash9,
													dashboardHolder.imgComma1,
													dashboardHolder.imgComma2);
								} else {
									PointsUtil.initialPointUI(UserLogin
											.GetPoints(getApplicationContext()),

									dashboardHolder.imgCash1,
											dashboardHolder.imgCash2,
											dashboardHolder.imgCash3,
											dashboardHolder.imgCash4,
											dashboardHolder.imgCash5,
											dashboardHolder.imgCash6,
											dashboardHolder.imgCash7,
											dashboardHolder.imgCash8,
											dashboardHolder.imgCash9,
											dashboardHolder.imgComma1,
											dashboardHolder.imgComma2);
								}
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout layoutPoint = (LinearLayout) findViewById(R.id.layoutPoint);
							layoutPoint.setVisibility(View.GONE);

						}
					});
				}
			} catch (Exception ex) {
				LogUtil.LogI(TAG,
						"(Exception|GetPointsListener):" + ex.getMessage());
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code,headers,responseBody);
		}
	}


	/**
	 * Timer tick that advances the pager one page and wraps from the last page to the first, e.g.
	 * with 3 images 0, 1, 2, then 0 again; it does nothing with fewer than 2 pages. It hops to the
	 * UI thread because the Timer runs on its own thread.
	 */
	class SlideImageTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				public void run() {
					if (gPagerImageCampaign != null
							&& gPagerImageCampaign.getAdapter() != null
							&& gPagerImageCampaign.getAdapter().getCount() > 1) {
						if (gPagerImageCampaign.getCurrentItem() == gPagerImageCampaign
								.getAdapter().getCount() - 1) {
							gPagerImageCampaign.setCurrentItem(0, true);
						} else {
							gPagerImageCampaign.setCurrentItem(
									gPagerImageCampaign.getCurrentItem() + 1,
									true);
						}
					}
				}
			});

		}

	}


	/**
	 * Handles the campaign fetch for a live screen: on 200 it parses the campaign, updates the top
	 * bar, resets typePoint, replaces paramCampaign, sends analytics, saves the raw response as
	 * the cache and repaints. Any outcome past the first check hides the spinner. onFailure runs
	 * the same path.
	 */
	public class GetCampaignListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetCampaignListener|onComplete)response={"
					+ response_code + "}:" + response_text);
			// Check If isFinishing

			if (isFinishing() || mHandler == null) {
				return;
			}
			if (response_code == 200) {
				try {
					JSONObject jsonRoot = new JSONObject(response_text);
					final CampaignView campaign = new CampaignView(jsonRoot);

					ViewPagerActivity.setupTopbarMenu(mActivity,
							mActivity.getWindow().getDecorView(),
							campaign.IsSplitPointSystem);

					// typePoint is set from the split-point flag here, but the repaint below
					// overwrites it from the categories.
					if (campaign.IsSplitPointSystem) {
						typePoint = "smile";
					} else {
						typePoint = "";
					}

					// paramCampaign is replaced before the repaint is posted, so every later
					// handler and dialog sees the new object.
					paramCampaign = campaign;

					try {
						// Notification launches send a sponsor or general event depending on
						// AgencyID; any exception in analytics, such as a PointPerUnit that
						// Long.valueOf cannot parse, is ignored.
						if (is_notification) {
							if (paramCampaign.AgencyID
									.equals(AppSetting.SPONSOR_ID)) {
								GATracker
										.sendAnalyticsEvent(
												"Push Notification",
												"Click Campaign",
												paramCampaign.ID
														+ "|"
														+ paramCampaign.Name,
												Long.valueOf(paramCampaign
														.PointPerUnit));
							} else {
								GATracker
										.sendAnalyticsEvent(
												"Push Notification",
												"Click Bzbs Campaign",
												paramCampaign.ID
														+ "|"
														+ paramCampaign.Name,
												Long.valueOf(paramCampaign
														.PointPerUnit));
							}
						}
						GATracker.sendAnalyticsEvent("Campaign Detail",
								"View Campaign Detail",
								paramCampaign.ID + "|" + paramCampaign.Name,
								Long.valueOf(paramCampaign.PointPerUnit));
					} catch (Exception e) {
					}

					try {
						// The raw response text is what onCreate parses on the next visit, keyed
						// by the campaign id.
						String cache_name = BBUtil
								.CtypeString(paramCampaign.ID);
						if (cache_name != null) {
							LocalFileHelper.saveCatchToSD(cache_name,
									response_text, getApplicationContext());
						}
					} catch (Exception e) {
					}

					// Repaint order matters: setUI_Campaign sets typePoint before setUI_Condition
					// and setTextButton read it, and setTextButton runs last so its caption wins.
					runOnUiThread(new Runnable() {
						public void run() {
							setUI_Campaign(true);
							setUI_Info();
							setUI_Description();
							setUI_Condition();
							loadGallery();
							setTextButton();
						}
					});
				} catch (Exception ex) {
					LogUtil.LogI(TAG, "Exception:" + ex.getMessage());
					showToast("Invalid campaign data format!");
				}

				// An NFC tag with ReDeem_Auto runs doAction with a null view after a 200; it is
				// posted after the repaint, so it reads the new paramCampaign and typePoint.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paramNFCTag != null
								&& paramNFCTag.ReDeem_Auto
								&& response_code == 200) {
							doAction(null);
						}
					}
				});

			} else {
				showToast("Can not get campaign data!");
			}
			runOnUiThread(new Runnable() {
				public void run() {
					pbLoadingCampaign.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code,headers,responseBody);
		}
	}


	/**
	 * Pager adapter over a gallery list; each page inflates the image layout, picks an image URL
	 * by screen size with ModifyDate appended, and loads it with Glide.
	 */
	public class ImageAdapter extends PagerAdapter {
		Context context;
		ArrayList<MarketGalleryView> galImages;
		LayoutInflater inflater;
		View imageLayout;

		ImageAdapter(Context context, ArrayList<MarketGalleryView> gal) {
			this.context = context;
			this.galImages = gal;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// The page count is the list size, so an empty list gives a pager with no pages.
			return galImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity with their views, since instantiateItem returns the
			// inflated view itself.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MarketGalleryView image = galImages.get(position);
			imageLayout = inflater.inflate(
					R.layout.campaign_detail_ptt_pager_image, container, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			String img_url = null;
			// screenLayout masked with SCREENLAYOUT_SIZE_MASK gives the size class: small screens
			// use the middle image, normal, large and xlarge the large one, and an undefined size
			// leaves img_url null. ModifyDate is appended, so the URL changes whenever it does.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				img_url = image.FullImageUrlMiddle() + paramCampaign.ModifyDate;
			}

			imageView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The listener removes itself on the first layout pass, then sets the
							// height to two thirds of the measured width with integer division,
							// e.g. 900 pixels wide gives 600 tall and 1000 gives 666.
							imageView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							int gLayoutImageWidth = imageView.getMeasuredWidth();
							int gLayoutImageHeight = (gLayoutImageWidth * 10 / 15);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									gLayoutImageWidth, gLayoutImageHeight);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL,
									RelativeLayout.TRUE);

							imageView.setLayoutParams(params);

						}
					});

			// Glide shows the loading placeholder until the image arrives and caches it with
			// DiskCacheStrategy.ALL.
			Glide.with(getApplicationContext()).load(img_url)
					.placeholder(R.drawable.image_loading_600x400)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

			((ViewPager) container).addView(imageLayout, 0);
			// The returned view is the key that isViewFromObject compares against.
			return imageLayout;
		}

	}

}
