/*
 * Hosts a screen made of a content frame, holding the dashboard fragment or a fragment restored
 * from saved state, beside a sliding side menu. On creation it reads launch extras, acts on any
 * push-message payload, and then either shows the terms dialog or opens a pending page saved in
 * UserLogin preferences. Dashboard taps go to onEventDashboardClickItem and numeric menu tags go
 * to switchFragmentContent(int); both start other activities, an external app, or sign-in and
 * sign-out dialogs. A sign-in prompt can save a page that checkAndGotoNextPage opens the next time
 * this activity is created. mContent tracks the shown fragment for back-key, language and
 * state-saving logic, and static helpers fill the toolbar and points bar in views that other
 * screens pass in.
 */
package com.ic.bzbs.muangthai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MessageGCM;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.ic.bzbs.muangthai.fragment.MenuSlideListFragment;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.DialogMuangthai;
import com.ic.bzbs.muangthai.util.IntroUtils;
import com.ic.bzbs.muangthai.util.RedeemAction;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LogUtil;

import java.io.InputStream;
import java.util.List;

public class ViewPagerActivity extends BaseActivity {

    /**
     * Screen size in pixels, written from the default display's metrics each time onCreate runs.
     * Both stay 0 until the first instance is created, and because they are static they are shared
     * with any class that reads them.
     */
    public static int gScreenWidth = 0;
    public static int gScreenHeight = 0;

    /**
     * Fragment this activity treats as the current content. It is set in onCreate (restored or a
     * new dashboard), by each switchFragmentContent overload and by switchLanguageContent, and
     * saved under "mContent" in onSaveInstanceState. Its class name is compared in onCreate and
     * onKeyDown to pick dashboard-only behaviour. Popping the back stack does not update it.
     */
    private Fragment mContent;
    /**
     * Push payload taken from the launching intent's "messageGCM" extra in initialParam. It is
     * null when the intent carries none, and onCreate then skips all push handling.
     */
    private MessageGCM gParamMessageGCM = null;

    private Activity mActivity;
    private Handler gHandler;

    /**
     * Request code checked in onActivityResult for a scan result; a result with any other code is
     * only logged.
     */
    private int RC_BARCODE_SCANNER = 123;
    /**
     * Request code passed to requestPermissions for the camera in switchFragmentContent(8) and
     * matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_QR = 100;


    /**
     * Passes an empty-string resource id to BaseActivity's constructor.
     */
    public ViewPagerActivity() {
        super(R.string.string_empty);
    }

    private String gParamUID;
    private String gParamTYPE;

    /**
     * Order matters here. requestWindowFeature must run before setContentView, and the language
     * and library config are applied before any layout is inflated. initialParam must run before
     * the push branches because it fills gParamMessageGCM. The content fragment is committed to
     * content_frame under its class name and the menu fragment to menu_frame; only then do push
     * actions, the terms dialog or the pending-page check start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LanguageSetting.SetLanguage(getApplicationContext());
        AppSetting.InitialLibBuzzebeesConfig(getApplicationContext());

        gHandler = new Handler();
        mActivity = this;

        IntroUtils.loadIntroDashBoard(mActivity);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ViewPagerActivity.gScreenHeight = displaymetrics.heightPixels;
        ViewPagerActivity.gScreenWidth = displaymetrics.widthPixels;

        FacebookSdk.sdkInitialize(getApplicationContext());

        initialParam();

        // On re-creation getFragment returns the fragment saved under "mContent", or null when
        // onSaveInstanceState could not store it. In that case, as on a fresh start, the null
        // check below falls back to a new dashboard.
        if (savedInstanceState != null) {
            LogUtil.LogI(TAG, "savedInstanceState != null");

            // Get Current Fragment Saved state if was Killed...
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        } else {
            LogUtil.LogI(TAG, "savedInstanceState == null");
        }

        if (mContent == null) {
            mContent = new DashboardFragmentNew();
        }

        setContentView(R.layout.content_frame);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, mContent, mContent.getClass().getName());
        ft.commit();


        setBehindContentView(R.layout.menu_slide_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuSlideListFragment()).commit();

        // The touch mode set here is overwritten at once below: mode 0 when the content is the
        // dashboard, and mode 2 for any other restored fragment.
        getSlidingMenu().setTouchModeAbove(2);

        if (mContent.getClass().getName().equals(DashboardFragmentNew.class.getName())) {
            getSlidingMenu().setTouchModeAbove(0);
        } else {
            getSlidingMenu().setTouchModeAbove(2);
        }


        // The three push checks below are independent tests on the same payload's type. "message"
        // shows the alert text in a dialog and lowers the stored unread count by one, "cat" opens
        // the market screen, and the campaign-like types only record analytics.
        if (gParamMessageGCM != null) {
            if (gParamMessageGCM.type.equals("message")) {

                GATracker.sendAnalyticsEvent("Push Notification", "Click Msg", ValidateUtils.value(gParamMessageGCM.alert));

                int nCountNotification = UserLogin.GetNotificationUnReadCount(getApplicationContext());
                UserLogin.SetNotificationUnReadCount(getApplicationContext(), nCountNotification - 1);

                showDialogMessage(this, gParamMessageGCM.alert);
            }
        }

        if (gParamMessageGCM != null) {
            if (gParamMessageGCM.type.equals("cat")) {

                Intent intent = new Intent(ViewPagerActivity.this.getApplicationContext(), MuangthaiMarketPagerActivity.class);
                intent.putExtra("cat_id", gParamMessageGCM.object_id);

                // The market type is derived from the category id: equal to CAT_SMILE gives
                // "smile", equal to CAT_WOW gives "wow", and any other id gives "bzbs". The
                // dashboard click handler repeats the same mapping.
                if (gParamMessageGCM.object_id.equals(AppSetting.CAT_SMILE)) {
                    intent.putExtra("type", "smile");
                } else if (gParamMessageGCM.object_id.equals(AppSetting.CAT_WOW)) {
                    intent.putExtra("type", "wow");
                } else {
                    intent.putExtra("type", "bzbs");
                }

                startActivity(intent);
            }
        }

        if (gParamMessageGCM != null) {
            if (
                    gParamMessageGCM.type.equals("campaign") ||
                            gParamMessageGCM.type.equals("ads") ||
                            gParamMessageGCM.type.equals("event") ||
                            gParamMessageGCM.type.equals("media")
                    ) {

                // The analytics action depends on whether the payload's agency id equals
                // SPONSOR_ID. The label joins object id and alert with "|", e.g. object 57 with
                // alert "Hi" gives "57|Hi".
                if (gParamMessageGCM.agency_id.equals(AppSetting.SPONSOR_ID)) {
                    GATracker.sendAnalyticsEvent("Push Notification", "Click Campaign", gParamMessageGCM.object_id + "|" + gParamMessageGCM.alert);
                } else {
                    GATracker.sendAnalyticsEvent("Push Notification", "Click Bzbs Campaign", gParamMessageGCM.object_id + "|" + gParamMessageGCM.alert);
                }
            }
        }

        // The terms dialog appears only for a signed-in user (non-empty token) who has not yet
        // accepted. Its Accept button calls checkAndGotoNextPage, so on this path a pending page
        // is not opened before acceptance. Guests and users who have already accepted go straight
        // to the pending-page check.
        if (!UserLogin.GetIsCondition(getApplicationContext())
                && !UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")
                ) {
            showDialogCondition("Terms and Conditions");
        } else {
            checkAndGotoNextPage();
        }

    }

    /**
     * Answers the camera request made by switchFragmentContent(8). Only a first result of
     * PERMISSION_GRANTED opens the QR screen. An empty result array, which the platform delivers
     * when a request is interrupted, counts as a denial. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_QR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestOpenQR();
                } else {
                    Toast.makeText(this, "PERMISSION CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Starts QRLandingActivity without checking permission itself; the runtime camera check is
     * done by switchFragmentContent(8) before it gets here.
     */
    private void requestOpenQR() {
        Intent intent_zxing = new Intent(getApplicationContext(), QRLandingActivity.class);
        startActivity(intent_zxing);
    }

    /**
     * Opens a page saved earlier in UserLogin preferences, for example "FACEBOOK" saved by
     * showDialogSignIn. Nothing happens when the saved page is null or empty. Otherwise the work
     * runs 1000 ms later on the menu frame's message queue, so setContentView and the menu layout
     * must already be in place. It is called from onCreate and from the terms dialog's Accept
     * button.
     */
    private void checkAndGotoNextPage() {

        final String strAutoGotoPage = UserLogin.GetAutoGotoPage(getApplicationContext());
        final String strAutoGotoPageParam = UserLogin.GetAutoGotoPageParam(getApplicationContext());

        if (strAutoGotoPage != null && !strAutoGotoPage.equals("")) {

            FrameLayout fl = (FrameLayout) this.findViewById(R.id.menu_frame);
            fl.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Both saved values are cleared before acting, so the page is opened at most
                    // once. A later call finds an empty page and does nothing.
                    UserLogin.SetAutoGotoPage(getApplicationContext(), "");
                    UserLogin.SetAutoGotoPageParam(getApplicationContext(), "");

                    // The campaign key carries its id as the saved param, which must be a decimal
                    // integer string: "42" becomes an Integer extra campaign_id of 42. A
                    // "FACEBOOK" page opens the web view only when a Facebook token is now stored;
                    // otherwise the cleared request is dropped. Any other page value is dropped
                    // too.
                    if (strAutoGotoPage.equals("campaign_muangthai")) {
                        Intent intent = new Intent(getApplicationContext(), CampaignDetailMuangThaiActivity.class);
                        intent.putExtra("campaign_id", Integer.valueOf(strAutoGotoPageParam));
                        startActivity(intent);
                    } else if (strAutoGotoPage.equals("FACEBOOK")) {

                        // Check Open Facebook
                        String strFacebookToken = UserLogin.GetTokenFacebook(getApplicationContext());

                        if (strFacebookToken != null && !strFacebookToken.equals("")) {

                            // The library config is initialised before the Facebook-page web
                            // view starts, as in switchFragmentContent(3).
                            AppSetting.InitialLibBuzzebeesConfig(getApplicationContext());

                            Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
                            intent.putExtra("url", "https://www.facebook.com/examplepage");
                            intent.putExtra("header", getString(R.string.muangthai_facebook_header));
                            startActivity(intent);
                        }

                    }

                }
            }, 1000);

        }
    }


    /**
     * Shows a push text in a custom dialog that cannot be cancelled, so only its OK button closes
     * it. The dialog is skipped when the activity is finishing, because showing a window then can
     * fail. activityContext only supplies the assets for the font; the dialog itself is built on
     * this activity.
     */
    public void showDialogMessage(Context activityContext, String message) {

        if (!this.isFinishing()) {

            final Dialog dialogMessage = new Dialog(this);
            dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage.setContentView(R.layout.dialog_new_message);
            dialogMessage.setCancelable(false);

            // The window is sized by screen-size class. Large, xlarge, normal and any unmatched
            // class get 90% of the display width and 70% of its height, truncated to int: a
            // 1080x1920 display gives 972x1344. Small screens get the full display size.
            if (((this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    || ((this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                Window window = dialogMessage.getWindow();
                window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9),
                        (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
            } else if ((this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                Window window = dialogMessage.getWindow();
                window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9),
                        (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
            } else if ((this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                Window window = dialogMessage.getWindow();
                window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * 1,
                        window.getWindowManager().getDefaultDisplay().getHeight() * 1);
            } else {
                Window window = dialogMessage.getWindow();
                window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9),
                        (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.7));
            }


            TextView tvHeader = (TextView) dialogMessage.findViewById(R.id.tvHeader);
            TextView tvMessage = (TextView) dialogMessage.findViewById(R.id.tvMessage);
            Button btnClose = (Button) dialogMessage.findViewById(R.id.btnOK);

            Typeface font = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Boon-Book.otf");
            tvHeader.setTypeface(font);
            tvMessage.setTypeface(font);
            btnClose.setTypeface(font);

            tvMessage.setText(message);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage.dismiss();
                }
            });
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogMessage.show();
        }

    }

    /**
     * Reads the launch extras. A missing or empty "uid" becomes "me()" and a missing or empty
     * "type" becomes "user", so neither field is null or empty afterwards. The push payload is
     * read as a Serializable and may be null.
     */
    private void initialParam() {

        final Intent intent = getIntent();

        gParamUID = intent.getStringExtra("uid");
        gParamTYPE = intent.getStringExtra("type");

        if (gParamUID == null || gParamUID.equals("")) {
            gParamUID = "me()";
        }

        if (gParamTYPE == null || gParamTYPE.equals("")) {
            gParamTYPE = "user";
        }

        gParamMessageGCM = (MessageGCM) intent.getSerializableExtra("messageGCM");

    }

    /**
     * Instance initializers run before the constructor body, so TAG is already set when onCreate
     * logs with it, even though it is declared below.
     */
    private String TAG = ViewPagerActivity.class.getName();

    /**
     * Each return to the foreground refreshes the dashboard points in this activity's window and
     * publishes this instance in AppSetting.M_ACTIVITY for code that needs the current activity.
     * It also registers the receiver. That registration must stay paired with the unregister in
     * onPause, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onResume() {

        super.onResume();

        DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
        DashboardFragmentNew.setPoint(mActivity, mActivity.getWindow().getDecorView());

        AppSetting.M_ACTIVITY = this;

        registerReceiver(receiver, new IntentFilter(
                "ic.buzzebees.service.receiver"));

    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver(receiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logg.i("CALL onRestart() ");
    }

    /**
     * Listens for the broadcast action registered in onResume while the activity is in the
     * foreground. Broadcasts without extras are ignored, and only the "content" extra is acted on.
     * "GOTO_MARKET" records a market screen view, and any failure of that analytics call is logged
     * instead of escaping the receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                int result = bundle.getInt("result");
                String content = bundle.getString("content");
                String action = bundle.getString("action");
                String id = bundle.getString("id");
                int points = bundle.getInt("points");

                // A broadcast that has extras but no "content" key matches nothing here.
                if ("GOTO_MARKET".equals(content)) {
                    try {
                        GATracker.sendAnalyticsScreen("MarketPlace List");
                    } catch (Exception e) {
                        LogUtil.LogI("LikeService", "Can not go to market:" + e.getMessage());
                    }
                }

            }

        }
    };

    /**
     * Builds the smile points label. It uses the plural string when the stored count is above 1
     * and the singular string otherwise, so 0 and 1 both use the singular form. The count is then
     * appended after a space, formatted by ValidateUtils with "0" as fallback; 5 points gives the
     * plural string, a space and the formatted 5.
     */
    public static String getSmilePoint(Activity mActivity) {
        String message = "";
        if (UserLogin.GetPointsSmile(mActivity) > 1) {
            message = mActivity.getString(R.string.smile_points) + " ";
        } else {
            message = mActivity.getString(R.string.smile_point) + " ";
        }

        message += ValidateUtils.value(UserLogin.GetPointsSmile(mActivity), "0", true, true);
        return message;
    }


    /**
     * The button labelled with R.string.no sits on the positive side and only closes the dialog.
     * The yes button opens LoginActivity with NEW_TASK, CLEAR_TOP and CLEAR_TASK, which clears the
     * current task so the login screen becomes its only activity. Unlike the two-argument
     * overload, this one saves no pending page.
     */
    public void showDialogSignIn(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();

                                final Intent intent = new Intent(mActivity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                        }
                );

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Routes a tapped dashboard item by its type, compared after toLowerCase, so "Campaign" and
     * "campaign" take the same branch. Before any type check, a guest (empty user type) tapping an
     * item in the smile or wow category gets the login dialog instead. "none" and several menu
     * values do nothing, and unknown types or menus show a toast.
     */
    public void onEventDashboardClickItem(DashboardModel dashboardItem) {


        if (mActivity != null) {

            Logg.json(new Gson().toJson(dashboardItem));
            CampaignView campaignView = new CampaignView();

            // The item id goes through ValidateUtils with "0" as fallback before parseInt.
            // campaignView is used only by the login dialogs below.
            campaignView.ID = Integer.parseInt(ValidateUtils.value(dashboardItem.getId(), "0", true));

            Logg.i("userType " + ValidateUtils.value(UserLogin.GetUserType(mActivity)));

            if (ValidateUtils.value(UserLogin.GetUserType(mActivity)).equals("") &&
                    (AppSetting.CAT_SMILE.equals(dashboardItem.getCat()) || AppSetting.CAT_WOW.equals(dashboardItem.getCat()))
                    ) {
                RedeemAction.showDialogLoginMuangThai(mActivity, campaignView);
            } else if (dashboardItem.getType().toLowerCase().equals("campaign")) {
                // The campaign id is forwarded as returned by getId, not the parsed int. The
                // analytics label joins the id and the first line with "|".
                final Intent intent = new Intent(mActivity, CampaignDetailMuangThaiActivity.class);
                intent.putExtra("campaign_id", dashboardItem.getId());
                startActivity(intent);

                GATracker.sendAnalyticsEvent("Dashboard", "Click Campaign",
                        dashboardItem.getId() + "|" + dashboardItem.getLine1());

            } else if (dashboardItem.getType().toLowerCase().equals("cat")) {

                Intent intent = new Intent(ViewPagerActivity.this.getApplicationContext(), MuangthaiMarketPagerActivity.class);
                // The "cat" items send the category under "cat_id" together with "subcat"; the
                // "bzbs_cat" and "menu/marketplace" items send it under "cat_id" alone.
                intent.putExtra("cat_id", dashboardItem.getCat());

                if (dashboardItem.getCat().equals(AppSetting.CAT_SMILE)) {
                    intent.putExtra("type", "smile");
                } else if (dashboardItem.getCat().equals(AppSetting.CAT_WOW)) {
                    intent.putExtra("type", "wow");
                } else {
                    intent.putExtra("type", "bzbs");
                }

                intent.putExtra("subcat", dashboardItem.getSubcat());
                startActivity(intent);

                // The category click is recorded, with value 1, only when the item has a non-empty
                // analytics label.
                if (!ValidateUtils.value(dashboardItem.getGa_label()).equals("")) {
                    GATracker.sendAnalyticsEvent("Dashboard", "Click Category", ValidateUtils.value(dashboardItem.getGa_label()),
                            Long.valueOf(1)
                    );
                }

            } else if (dashboardItem.getType().toLowerCase().equals("bzbs_cat")) {

                Intent intent = new Intent(ViewPagerActivity.this.getApplicationContext(), MuangthaiMarketPagerActivity.class);
                intent.putExtra("cat_id", dashboardItem.getCat());

                if (dashboardItem.getCat().equals(AppSetting.CAT_SMILE)) {
                    intent.putExtra("type", "smile");
                } else if (dashboardItem.getCat().equals(AppSetting.CAT_WOW)) {
                    intent.putExtra("type", "wow");
                } else {
                    intent.putExtra("type", "bzbs");
                }

                startActivity(intent);

                // Unlike the "cat" branch, this event is always sent, labelled with the category
                // and the first line joined by "|".
                GATracker.sendAnalyticsEvent("Dashboard", "Click BZB Category", dashboardItem.getCat() + "|" + dashboardItem.getLine1(),
                        Long.valueOf(1)
                );

            } else if (dashboardItem.getType().toLowerCase().equals("bzbs_market")) {


                // The market-wide item opens the market screen with type "bzbs" and no category
                // id.
                Intent intentMarket = new Intent(getApplicationContext(), MuangthaiMarketPagerActivity.class);
                intentMarket.putExtra("type", "bzbs");
                startActivity(intentMarket);

                if (!ValidateUtils.value(dashboardItem.getGa_label()).equals("")) {
                    GATracker.sendAnalyticsEvent("Dashboard", "Click Marketplace",
                            ValidateUtils.value(dashboardItem.getGa_label())
                    );
                }


            } else if (dashboardItem.getType().toLowerCase().equals("none")) {

            } else if (dashboardItem.getType().toLowerCase().equals("link")) {

                GATracker.sendAnalyticsEvent("Dashboard", "Click Banner", ValidateUtils.value(dashboardItem.getGa_label()));
                // The item URL is opened with ACTION_VIEW, so the platform picks the app that
                // handles it.
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dashboardItem.getUrl()));
                startActivity(openUrlIntent);

            } else if (dashboardItem.getType().toLowerCase().equals("openapp")) {

                try {
                    // Launches the external service app with an explicit action, a data URI
                    // carrying the user's encoded token, and a fixed package. If no activity
                    // matches, startActivity throws, and the catch falls back to the package's
                    // launch intent or, when the package is not installed, to its store details
                    // page. The analytics event is sent after either path.
                    Intent callIntent = new Intent();
                    callIntent.setAction("th.co.muangthai.MTLService");
                    callIntent.setData(Uri.parse("MTLSmileService://open?request=launch&token=" + UserLogin.GetTokenMuangThaiEncode(mActivity)));
                    callIntent.setPackage("th.co.muangthai.android.smileservice");
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } catch (Exception e) {

                    // Fall back to launching the app directly, or its store page if not installed
                    Intent intent = getPackageManager().getLaunchIntentForPackage("th.co.muangthai.android.smileservice");
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=th.co.muangthai.android.smileservice"));
                        startActivity(intent);
                    }

                }

                GATracker.sendAnalyticsEvent("Dashboard", "Click Open Smile Service", "");

            } else if (dashboardItem.getType().toLowerCase().equals("menu")) {

                // Menu items are matched on their lower-cased menu name. The empty branches (news
                // feeds, activities, friends, fan page, badges, check-ins) take no action.
                if (dashboardItem.getMenu().toLowerCase().equals("newsfeeds")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("activities")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("friends")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("bzbs_fanpage")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("badges")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("marketplace")) {

                    GATracker.sendAnalyticsEvent("Dashboard", "Click Category",
                            ValidateUtils.value(dashboardItem.getGa_label())
                    );

                    // Marketplace access works as follows. Guests get the login dialog. User type
                    // "2" gets it only for the smile category. Everyone else opens the market,
                    // with the category mapped to a type as in the other branches.
                    if (ValidateUtils.value(UserLogin.GetUserType(mActivity)).equals("")) {
                        RedeemAction.showDialogLoginMuangThai(mActivity, campaignView);
                    } else if (
                            (ValidateUtils.value(UserLogin.GetUserType(mActivity)).equals("2")) &&
                                    (dashboardItem.getCat().equals(AppSetting.CAT_SMILE))
                            ) {

                        RedeemAction.showDialogLoginMuangThai(mActivity, campaignView);

                    } else {

                        Intent intent = new Intent(ViewPagerActivity.this.getApplicationContext(), MuangthaiMarketPagerActivity.class);
                        intent.putExtra("cat_id", dashboardItem.getCat());

                        // A null category falls back to "wow".
                        if (dashboardItem.getCat() != null) {

                            if (dashboardItem.getCat().equals(AppSetting.CAT_SMILE)) {
                                intent.putExtra("type", "smile");
                            } else if (dashboardItem.getCat().equals(AppSetting.CAT_WOW)) {
                                intent.putExtra("type", "wow");
                            } else {
                                intent.putExtra("type", "bzbs");
                            }

                        } else {
                            intent.putExtra("type", "wow");
                        }

                        startActivity(intent);
                    }

                } else if (dashboardItem.getMenu().toLowerCase().equals("checkins")) {

                } else if (dashboardItem.getMenu().toLowerCase().equals("my_purchases")) {

                    // Purchases and profile both need a non-empty stored token; without one, the
                    // sign-in prompt is shown and no pending page is saved.
                    if (UserLogin.GetTokenBuzzeBees(mActivity).equals("")) {
                        showDialogSignIn(getString(R.string.menu_setting_signin));
                    } else {
                        startActivity(new Intent(mActivity, CampaignPurchasingActivity.class));
                    }

                } else if (dashboardItem.getMenu().toLowerCase().equals("my_profile")) {

                    if (UserLogin.GetTokenBuzzeBees(mActivity).equals("")) {
                        showDialogSignIn(getString(R.string.menu_setting_signin));
                    } else {
                        startActivity(new Intent(mActivity, ProfileMuangThaiActivity.class));
                    }

                } else if (dashboardItem.getMenu().toLowerCase().equals("qr")) {

                    // Opens the QR screen straight away; the camera permission request is made
                    // only in switchFragmentContent(8).
                    Intent intent_zxing = new Intent(mActivity, QRLandingActivity.class);
                    startActivity(intent_zxing);

                } else if (dashboardItem.getMenu().toLowerCase().equals("about_us")) {

                    startActivity(new Intent(this, AboutBuzzebeesActivity.class));

                } else {
                    showToast("Invalid menu:" + dashboardItem.getMenu() + "!");
                }

            } else {
                showToast("Invalid dashboard type:" + dashboardItem.getType() + "!");
            }
        }

    }

    /**
     * On the dashboard, Back shows the exit dialog with isSignOut false, so confirming only
     * finishes this activity and keeps the user signed in. The key is consumed by returning true.
     * With any other content, or with no content, the superclass handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((mContent == null) || (mContent.getClass().getName() == null) || (mContent.getClass().getName().equals(""))) {
                    bRet = super.onKeyDown(keyCode, event);
                } else if (mContent.getClass().getName().equals(DashboardFragmentNew.class.getName())) {
                    showDialogSignOut(getString(R.string.menu_setting_signout), false);
                    bRet = true;
                } else {
                    bRet = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }

        return bRet;
    }

    /**
     * putFragment throws when mContent is not currently attached to this fragment manager. The
     * exception is swallowed so the rest of the state is still saved, and onCreate then finds
     * nothing under "mContent" and starts from a new dashboard.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save Current Fragment if killed...
        try {
            getSupportFragmentManager().putFragment(savedInstanceState, "mContent", mContent);
        } catch (Exception exp) {

        }


    }

    /**
     * Exit confirmation. Yes first starts the home screen as a new task, then kills this app's own
     * process, which drops every activity and all in-memory state at once. No only closes the
     * dialog. Any failure while building the dialog is logged.
     */
    private void showDialogExit(String Header, String Message) {
        try {

            final String message = Message;
            final String header = Header;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(header);
            builder.setMessage(message).setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface p_dialog, int id) {
                            p_dialog.cancel();

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            try {
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                            } catch (Exception exp) {

                            }

                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface p_dialog, int id) {
                    p_dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            LogUtil.LogI("buzzebees.login",
                    "Unable to showDialogHasNewVersion():" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Replaces the content with the given fragment without a back-stack entry, so Back will not
     * return to the previous content. commit() is asynchronous. The sliding menu is closed to the
     * content view 100 ms later through a Handler bound to the calling thread's looper, so callers
     * need a Looper thread, in practice the main thread.
     */
    public void switchFragmentContent(Fragment fragment, String FragmentTag) {

        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, FragmentTag).commit();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 100);

    }


    /**
     * Same switch, but recorded on the back stack under addToBackStackTag so that Back restores
     * the previous content. executePendingTransactions runs the commit immediately, so the new
     * fragment is attached before this method returns.
     */
    public void switchFragmentContent(Fragment fragment, String FragmentTag, String addToBackStackTag) {

        mContent = fragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, mContent, FragmentTag);
        ft.addToBackStack(addToBackStackTag);
        ft.commit();

        getSupportFragmentManager().executePendingTransactions();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 100);

    }


    /**
     * Rebuilds only the dashboard after a language change. A new DashboardFragmentNew replaces the
     * old one, so its views are inflated again with the current locale's strings. Any other
     * content is left as it is, and the menu is not closed.
     */
    public void switchLanguageContent() {

        if (mContent != null
                && (mContent.getClass().getName() != null)
                && !(mContent.getClass().getName().equals(""))) {
            if (mContent.getClass().getName().equals(DashboardFragmentNew.class.getName())) {

                mContent = new DashboardFragmentNew();

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, mContent, DashboardFragmentNew.class.getName())
                        .commit();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showContent();
                    }
                }, 100);
            }

        }

    }

    /**
     * Handles side-menu selections by numeric tag, after first resetting the touch mode to 0. Each
     * case opens an activity, an external target or a dialog rather than swapping fragments. Cases
     * that show a sign-in prompt return early, which also skips the final delayed showContent.
     * Every other tag, including unknown ones, ends with the menu closed after 100 ms.
     */
    public void switchFragmentContent(int tag) {

        getSlidingMenu().setTouchModeAbove(0);
        Logg.i("TAG " + tag);

        switch (tag) {
            case 3:

                String strFacebookToken = UserLogin.GetTokenFacebook(getApplicationContext());

                // Without a Facebook token, the prompt saves "FACEBOOK" as the pending page. Once
                // this activity is created again and checkAndGotoNextPage finds a token, that page
                // opens automatically.
                if (strFacebookToken.equals("")) {
                    showDialogSignIn(getString(R.string.menu_setting_signin), "FACEBOOK");
                    return;
                } else {
                    GATracker.sendAnalyticsScreen("Muang Thai Facebook");

                    AppSetting.InitialLibBuzzebeesConfig(getApplicationContext());

                    Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
                    intent.putExtra("url", "https://www.facebook.com/examplepage");
                    intent.putExtra("message", getString(R.string.muangthai_facebook_header));
                    intent.putExtra("header", getString(R.string.muangthai_facebook_header));
                    startActivity(intent);
                }

                break;
            case 0:

                if (UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")) {
                    showDialogSignIn(getString(R.string.menu_setting_signin),"");
                    return;
                } else {

                    Intent intent = new Intent(getApplicationContext(), ProfileMuangThaiActivity.class);
                    startActivity(intent);

                    GATracker.sendAnalyticsScreen("Setting List");

                }

                break;
            case 1:

                FragmentManager fm = getSupportFragmentManager();

                // Clear the back stack
                int count = fm.getBackStackEntryCount();

                while(count-- > 0) {
                    fm.popBackStack();
                }

                if (UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")) {
                    showDialogSignIn(getString(R.string.menu_setting_signin),"");
                    return;
                } else {
                    Intent intent = new Intent(getApplicationContext(), CampaignPurchasingActivity.class);
                    startActivity(intent);

                    GATracker.sendAnalyticsScreen("My Redemption - from Settings");

                }

                break;
            case 2:

                try {
                    Intent callIntent = new Intent();
                    callIntent.setAction("th.co.muangthai.MTLService");
                    callIntent.setData(Uri.parse("MTLSmileService://open?request=launch&token=" + UserLogin.GetTokenMuangThaiEncode(getApplicationContext())));
                    callIntent.setPackage("th.co.muangthai.android.smileservice");
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } catch (Exception e) {

                    // Fall back to launching the app directly, or its store page if not installed
                    Intent intent = getPackageManager().getLaunchIntentForPackage("th.co.muangthai.android.smileservice");
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=th.co.muangthai.android.smileservice"));
                        startActivity(intent);
                    }


                }

                break;
            case 8:

                try {

                    // On API 23 and above the camera permission is checked at run time. If it is
                    // missing, the answer arrives in onRequestPermissionsResult, which opens the
                    // QR screen only on grant. Older versions open the screen directly. Any
                    // exception shows a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[] {Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_PERMISSIONS_QR);
                        } else {
                            requestOpenQR();
                        }

                    } else {
                        requestOpenQR();
                    }

                } catch (Exception e) {
                    showToast("Can not open QRCode Scanner!");
                }


                break;
            case 4:

                Intent intent4 = new Intent(getApplicationContext(), MuangthaiMarketPagerActivity.class);
                startActivity(intent4);

                GATracker.sendAnalyticsScreen("MarketPlace List");

                break;
            case 5:

                Intent intent5 = new Intent(getApplicationContext(), UserManualActivity.class);
                startActivity(intent5);
                break;
            case 6:

                Intent intent6 = new Intent(getApplicationContext(), OnlineInquiryActivity.class);
                startActivity(intent6);
                break;

            case 7:

                String url = "http://www.insurer.example/smileclub9/smc_register_FRM.asp";
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openUrlIntent);

                break;

            case 10:

                String strToken = UserLogin.GetTokenBuzzeBees(getApplicationContext());
                String strTokenFacebook = UserLogin.GetTokenFacebook(getApplicationContext());
                String strTokenMuangThai = UserLogin.GetTokenMuangThai(getApplicationContext());

                // Sign-out is offered when any of the three tokens is non-null and non-empty;
                // confirming logs out and finishes this activity. With no token at all, the login
                // screen is started with CLEAR_TOP and this activity finishes at once.
                if ((strToken != null && !strToken.equals("")) || (strTokenFacebook != null && !strTokenFacebook.equals("")) || (strTokenMuangThai != null && !strTokenMuangThai.equals(""))) {
                    showDialogSignOut(getString(R.string.menu_setting_signout), true);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }


                break;

            default:
                break;
        }


        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 100);

    }

    /**
     * Confirmation dialog used both for leaving and for signing out. The positive button, labelled
     * no, only closes it. The negative button, labelled yes, calls UserLogin.Logout and records a
     * screen only when isSignOut is true, and finishes this activity in both cases.
     */
    private void showDialogSignOut(String message, final boolean isSignOut) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();

                                if (isSignOut) {
                                    UserLogin.Logout(ViewPagerActivity.this, false);
                                    GATracker.sendAnalyticsScreen("Log Out - from Settings");

                                }
                                mActivity.finish();
                            }
                        }
                );

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sign-in prompt. On yes, it stores auto_goto as the pending page with an empty param, then
     * finishes this activity. A null or empty auto_goto leaves any existing pending page
     * untouched. The stored page is opened by checkAndGotoNextPage when this activity is next
     * created.
     */
    public void showDialogSignIn(String message, final String auto_goto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();

                                if (auto_goto != null && !auto_goto.equals("")) {
                                    UserLogin.SetAutoGotoPage(getApplicationContext(), auto_goto);
                                    UserLogin.SetAutoGotoPageParam(getApplicationContext(), "");
                                }

                                finish();
                            }
                        }
                );

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void doGotoBuzzebeesPoints(View v) {

    }

    public void doFilter(View v) {

    }

    public void doResetMarketSearch() {

    }

    /**
     * Builds the scanner intent. Among activities that answer the SCAN action, it pins the first
     * whose class name contains "zxing" and that belongs to this app's own package. When none
     * matches, the returned intent stays implicit and the platform chooses the handler.
     */
    private Intent getZxingIntent(Context context) {
        Intent zxingIntent = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(zxingIntent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains("zxing") && getApplicationContext().getPackageName().equals(app.activityInfo.packageName)) {
                zxingIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                break;
            }
        }
        return zxingIntent;
    }

    /**
     * Only results carrying RC_BARCODE_SCANNER are handled, and the intent is read only on
     * RESULT_OK. An OK result shows the scanned text from "SCAN_RESULT" in a toast; the "" +
     * concatenation turns a missing value into the text "null". Other results are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == RC_BARCODE_SCANNER) {
            if (resultCode == RESULT_OK) {
                String result = i.getStringExtra("SCAN_RESULT");
                LogUtil.LogI(TAG, "result : " + result);

                showToast("" + result);

            } else {
                LogUtil.LogI(TAG, "#5");
            }
        } else {
            LogUtil.LogI(TAG, "#4");
        }
    }

    /**
     * Posts the toast to gHandler, which onCreate creates on the main thread, so callers on any
     * thread can use it. It must not be called before onCreate has created the handler.
     */
    public void showToast(final String msg) {
        gHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ViewPagerActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Shows the terms text from a raw HTML resource in a WebView inside a dialog that cannot be
     * cancelled. The Thai file is chosen when the stored locale equals LANGUAGE_TH, and the
     * English one otherwise. Accept stores the acceptance, so onCreate will not ask again, and
     * then runs checkAndGotoNextPage. Cancel finishes this activity.
     */
    private void showDialogCondition(String Header) {

        final String header = Header;

        WebView wv = new WebView(this);

        // Returning true after loading the URL in the same view keeps every link navigation inside
        // the dialog's WebView instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });

        try {

            Resources res = getResources();

            InputStream in_s;
            // 1054 is the Thai locale id
            if (LibUserLogin.GetLocale(getApplicationContext()).equals(AppSetting.LANGUAGE_TH)) {

                in_s = res.openRawResource(R.raw.terms_condition_th);

            } else {
                in_s = res.openRawResource(R.raw.terms_condition_en);

            }
            // The resource is read in one read call into a buffer sized by available(). Any
            // failure here is swallowed, and the dialog then shows an empty WebView.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);

            wv.clearCache(true);
            wv.clearHistory();
            wv.getSettings().setDefaultTextEncodingName("utf-8");
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The HTML is passed as a string with a null base URL and declared as UTF-8 text.
            wv.loadDataWithBaseURL(null, new String(b), "text/html", "utf-8", null);

        } catch (Exception e) {

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);

        builder.setCancelable(false)
                .setPositiveButton("Accept",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                                UserLogin.SetIsCondition(ViewPagerActivity.this, true);

                                checkAndGotoNextPage();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                                finish();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.setView(wv);
        alert.show();
    }

    /**
     * Static helper for other screens. It shows or hides the back-button layout inside the given
     * root view, which must contain layoutButtonBack.
     */
    public static void setToolbarShowHome(View rootView, boolean isShow) {

        RelativeLayout layoutButtonBack = (RelativeLayout) rootView.findViewById(R.id.layoutButtonBack);
        layoutButtonBack.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Sets the toolbar title text in the given root view, which must contain txtToolbar.
     */
    public static void setTxtToolBar(View rootView, String text) {

        TextView txtToolbar = (TextView) rootView.findViewById(R.id.txtToolbar);
        txtToolbar.setText(text);

    }

    /**
     * Fills the top bar's points in a caller's view. Both texts are always set, with "0" as
     * fallback. The containers, background and click listeners change only when a token is stored.
     * A zero smile balance keeps the blue background and leaves the smile container's visibility
     * as the layout set it; any other balance switches to the pink background and shows the smile
     * container. The social container and the smile text both open the points dialog.
     */
    public static void setupTopbarMenu(final Activity activity, View rootView) {

        LinearLayout lnSocialPoint = (LinearLayout) rootView.findViewById(R.id.lnSocialPoint);
        LinearLayout lnSmilePoint = (LinearLayout) rootView.findViewById(R.id.lnSmilePoint);

        TextView txtSocialPoint = (TextView) rootView.findViewById(R.id.txtSocialPoint);
        TextView txtSmilePoint = (TextView) rootView.findViewById(R.id.txtSmilePoint);

        txtSocialPoint.setText(ValidateUtils.value(UserLogin.GetPoints(activity), "0", true, true));
        txtSmilePoint.setText(ValidateUtils.value(UserLogin.GetPointsSmile(activity), "0", true, true));

        if (!UserLogin.GetTokenBuzzeBees(activity).equals("")) {

            lnSocialPoint.setVisibility(View.VISIBLE);

            if (ValidateUtils.value(UserLogin.GetPointsSmile(activity), "0").equals("0")) {
                lnSocialPoint.setBackgroundResource(R.drawable.bg_blue_bar);
            } else {
                lnSocialPoint.setBackgroundResource(R.drawable.bg_blue_pink);
                lnSmilePoint.setVisibility(View.VISIBLE);
            }

            lnSocialPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMuangthai.showDialogPoint(activity);
                }
            });

            txtSmilePoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMuangthai.showDialogPoint(activity);
                }
            });
        }
    }


    /**
     * Variant where the caller chooses the mode instead of the stored smile balance deciding it.
     * false keeps the blue social bar. true hides the social container and shows only the smile
     * container, with 10 px of right padding. The social container's listener is set even while it
     * is hidden.
     */
    public static void setupTopbarMenu(final Activity activity, View rootView, boolean isSmilePoint) {

        LinearLayout lnSocialPoint = (LinearLayout) rootView.findViewById(R.id.lnSocialPoint);
        LinearLayout lnSmilePoint = (LinearLayout) rootView.findViewById(R.id.lnSmilePoint);

        TextView txtSocialPoint = (TextView) rootView.findViewById(R.id.txtSocialPoint);
        TextView txtSmilePoint = (TextView) rootView.findViewById(R.id.txtSmilePoint);

        txtSocialPoint.setText(ValidateUtils.value(UserLogin.GetPoints(activity), "0", true, true));
        txtSmilePoint.setText(ValidateUtils.value(UserLogin.GetPointsSmile(activity), "0", true, true));

        Logg.i("isSmilePoint " + isSmilePoint);

        if (!UserLogin.GetTokenBuzzeBees(activity).equals("")) {

            lnSocialPoint.setVisibility(View.VISIBLE);

            if (!isSmilePoint) {
                lnSocialPoint.setBackgroundResource(R.drawable.bg_blue_bar);
            } else {
                lnSocialPoint.setBackgroundResource(R.drawable.bg_blue_pink);
                lnSocialPoint.setVisibility(View.GONE);
                lnSmilePoint.setVisibility(View.VISIBLE);
                lnSmilePoint.setPadding(0, 0, 10, 0);
            }

            lnSocialPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMuangthai.showDialogPoint(activity);
                }
            });

            txtSmilePoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMuangthai.showDialogPoint(activity);
                }
            });
        }
    }


}
