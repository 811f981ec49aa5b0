/*
 * Runs the app's sign-in screen. It picks the UI locale and, on start, either sends an already
 * signed-in user straight to ViewPagerActivity or offers a Facebook button, a web login through
 * WebViewLoginActivity, or guest viewing. A token from the launching intent or from the web login
 * is stored through UserLogin. It then passes a READ_PHONE_STATE check before doLoginDevice posts
 * device details to the auth endpoint, sometimes after logging out the previous session.
 * AuthBuzzeBeesListener stores the returned session, then GetProfileData fetches the profile and
 * opens the next screen. All steps share the gDialog progress dialog and the gHandler main-thread
 * handler.
 */
package com.ic.bzbs.muangthai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.service.UnCaughtException;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.util.AnimationBadge;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.PhoneManagerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {

    /**
     * Request code for the web login started by doLogin. onActivityResult reads a token only when
     * a result carries this code together with RESULT_OK.
     */
    private int RC_LOGIN_MUANGTHAI = 10;
    /**
     * Permission request codes that tell onRequestPermissionsResult which flow to resume once
     * READ_PHONE_STATE is answered: a plain device login, or a logout followed by a relogin.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_BeforeLoginDevice = 100;
    private final int REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_LogoutAndRelogin = 200;

    private static String TAG = LoginActivity.class.getName();
    /**
     * Created in onCreate on the main thread, before any path that can post to it. HTTP callbacks
     * and showToast post their UI work through it.
     */
    private Handler gHandler;
    /**
     * A single progress dialog shared by the logout, device-login and profile steps. doLoginDevice
     * dismisses any earlier one before replacing it, and the response listeners dismiss it when
     * their answer arrives.
     */
    private ProgressDialog gDialog;
    /**
     * Fed every activity result in onActivityResult, so the LoginManager callback registered in
     * onCreate can receive Facebook login outcomes.
     */
    public CallbackManager callbackManager;


    /**
     * Sets up Facebook, analytics, the locale and the layout, then routes the launch. An incoming
     * token that differs from the stored one forces a logout and relogin. With neither a Facebook
     * nor a backend token stored, the login UI stays and may auto-start the web login. Otherwise
     * the user counts as signed in and goes straight on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before setContentView inflates the Facebook LoginButton, and the callback
        // manager is created before the callback is registered further down.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        GATracker.initialTrackerContext(this.getApplicationContext());

        //----- Set App language -----
        Locale current = this.getResources().getConfiguration().locale;
        // A locale string such as "th_TH" or "th" selects Thai. Any other, for example "en_US",
        // falls back to English.
        if (current.toString().contains("th")) {
            LibUserLogin.SetLocale(this.getApplicationContext(), AppSetting.LANGUAGE_TH);
        } else {
            LibUserLogin.SetLocale(this.getApplicationContext(), AppSetting.LANGUAGE_EN);
        }

        LanguageSetting.SetLanguage(getApplicationContext());
        //----------------------------

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title window feature requested just above must come before this call, because
        // Android rejects requestFeature once content has been set.
        setContentView(R.layout.login);

        GATracker.sendAnalyticsScreen("Login");
        // The login outcome from this button comes back through callbackManager in
        // onActivityResult and then reaches the LoginManager callback registered below. The click
        // listener added here only sends an analytics event.
        com.facebook.login.widget.LoginButton authButton = (com.facebook.login.widget.LoginButton) findViewById(R.id.login_button);
        authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        authButton.setReadPermissions(AppSetting.Permissons_BzBs_Read_List);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GATracker.sendAnalyticsEvent("Login", "Click Login", "Connect With Facebook", 1l);
            }
        });

        // Installed as the default handler, so it applies to every thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getApplication()));
        gHandler = new Handler();

        // Optional token passed by the launching intent. It is null when the extra is absent.
        String tokenFromSmileService = getIntent().getStringExtra("token");

        String tokenBuzzeBees = UserLogin.GetTokenBuzzeBees(getApplicationContext());
        String tokenFacebook = UserLogin.GetTokenFacebook(getApplicationContext());

        // Only a non-empty token that differs from the stored tokenMuangThai forces a relogin; an
        // equal token falls through to the checks below. Example: with "A" stored and "B"
        // incoming, checkPermissionBeforeLogoutAndRelogin("B") runs. onCreate then returns before
        // the Facebook callback is registered and before any redirect.
        if (tokenFromSmileService != null && !tokenFromSmileService.equals("")) {
            String tokenMuangThai = UserLogin.GetTokenMuangThai(getApplicationContext());
            if (!tokenFromSmileService.equals(tokenMuangThai)) {
                checkPermissionBeforeLogoutAndRelogin(tokenFromSmileService);
                return;
            }
        }

        // Both stored tokens must be null or empty for the login UI to stay. If either one is
        // present, the else branch opens ViewPagerActivity and finishes this activity.
        if ((tokenFacebook == null || tokenFacebook.equals("")) && (tokenBuzzeBees == null || tokenBuzzeBees.equals(""))) {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtil.LogI(TAG, "onSuccess -> " + loginResult.toString());

                    // Reads the SDK-wide current token rather than the one inside loginResult.
                    // doLoginDevice reads it again later to send as access_token.
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    if (token != null) {
                        try {
                            // A Facebook login still goes through the device-login path with
                            // whatever tokenMuangThai is stored. If that token is empty,
                            // doLoginDevice uses api/auth/login and sends the device id as uuid.
                            String tokenMuangThai = UserLogin.GetTokenMuangThai(getApplicationContext());
                            checkPermissionBeforeLoginDevice(tokenMuangThai);
                        } catch (Exception ex) {
                            showToast("Can not Login!!!");
                            UserLogin.ResetLoginData(getApplicationContext());
                        }
                    } else {
                        showToast("Can not get Facebook AccessToken!!!");
                    }
                    GATracker.sendAnalyticsEvent("Login", "Click Facebook Login Success");
                }

                @Override
                public void onCancel() {
                    LogUtil.LogE(TAG, "onCancel !!!");
                    GATracker.sendAnalyticsEvent("Login", "Click Facebook Login Cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    LogUtil.LogE(TAG, "onError -> " + exception.toString());
                    GATracker.sendAnalyticsEvent("Login", "Click Facebook Login Fail");
                }
            });

            try {
                // Lets a caller open the web login at once. doLogin receives null because it never
                // reads its View argument.
                boolean auto_login_muangthai = getIntent().getBooleanExtra("auto_login_muangthai", false);
                if (auto_login_muangthai) {
                    doLogin(null);
                }
            } catch (Exception e) {}
        } else {
            Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the token first, so onRequestPermissionsResult can read it back after the
     * asynchronous permission prompt. On API 23 and above, a missing runtime permission is
     * requested and the login resumes in that callback. Otherwise doLoginDevice runs at once.
     */
    private void checkPermissionBeforeLoginDevice(String tokenMuangThai) {
        try {
            UserLogin.SetTokenMuangThai(getApplicationContext(), tokenMuangThai);
            if (Build.VERSION.SDK_INT >= 23) {
                // doLoginDevice collects the device id, phone number and SIM operator through
                // helper classes, so this check comes before it.
                int hasPermissionReadStorage = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (hasPermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{ Manifest.permission.READ_PHONE_STATE },
                            REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_BeforeLoginDevice);
                } else {
                    doLoginDevice(tokenMuangThai);
                }
            } else {
                doLoginDevice(tokenMuangThai);
            }
        } catch (Exception e) {
            // Any exception here, including one thrown by a login step that ran synchronously in
            // this try block, ends in the permission dialog, whose Close button finishes the
            // activity.
            showDialogErrorPermissions("Can not access permission: READ_PHONE_STATE!");
        }
    }

    /**
     * Same permission gate as checkPermissionBeforeLoginDevice, but it resumes with
     * doLogoutAndLoginDevice. It uses its own request code so the callback can tell the two flows
     * apart.
     */
    private void checkPermissionBeforeLogoutAndRelogin(String tokenMuangThai) {
        try {
            UserLogin.SetTokenMuangThai(getApplicationContext(), tokenMuangThai);
            if (Build.VERSION.SDK_INT >= 23) {
                int hasPermissionReadStorage = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (hasPermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{ Manifest.permission.READ_PHONE_STATE },
                            REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_LogoutAndRelogin);
                } else {
                    doLogoutAndLoginDevice(tokenMuangThai);
                }
            } else {
                doLogoutAndLoginDevice(tokenMuangThai);
            }
        } catch (Exception e) {
            showDialogErrorPermissions("Can not access permission: READ_PHONE_STATE!");
        }
    }

    /**
     * The token is read back from storage because the result arrives after the requesting method
     * has returned. A denial on the plain login path also resets login data, while a denial on the
     * relogin path keeps it. Both show the dialog that offers the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_BeforeLoginDevice:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doLoginDevice(UserLogin.GetTokenMuangThai(getApplicationContext()));
                } else {
                    UserLogin.ResetLoginData(getApplicationContext());
                    showDialogErrorPermissions("Please allow the permission to login with 'Smile Privilege'.");
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_READ_PHONE_STATE_LogoutAndRelogin:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doLogoutAndLoginDevice(UserLogin.GetTokenMuangThai(getApplicationContext()));
                } else {
                    showDialogErrorPermissions("Please allow the permission to login with 'Smile Privilege'.");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows a message with two exits. Close dismisses the dialog and finishes the activity.
     * Settings dismisses it and opens this app's system details page without finishing, so the
     * user can grant the permission there and come back. The font is loaded from assets each time
     * the dialog is built.
     */
    private void showDialogErrorPermissions(String message) {
        final Dialog dialogError = new Dialog(LoginActivity.this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
        dialogError.setContentView(R.layout.dialog_error_permission);
        dialogError.setTitle("Information");

        TextView tvError = (TextView) dialogError.findViewById(R.id.tvError);
        tvError.setTypeface(font);
        tvError.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
        tvError.setText(message);

        Button btnClose = (Button) dialogError.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
                LoginActivity.this.finish();
            }
        });
        Button btnSetting = (Button) dialogError.findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" scheme plus the package name targets this app's details
                    // screen. On a device without that screen, only the ActivityNotFoundException
                    // is logged.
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
     * Forwards every result to callbackManager first so Facebook logins complete, then handles
     * only a successful web login. return_url arrives in the form "token=<value>". The raw value
     * is stored as the encoded token, its UTF-8 URL-decoded form is stored as tokenMuangThai, and
     * the transfer dialog offers the next step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(data!=null){
            LogUtil.LogI(TAG,"data="+data.toString());
        }

        // Results with other request codes, or a cancelled web login, are left to callbackManager
        // alone.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_LOGIN_MUANGTHAI) {
            String return_url = data.getStringExtra("return_url");

            if (return_url != null && !return_url.equals("")) {
                String afterDecode = "";
                try {
                    // Example: return_url "token=ab%2Bc" stores "ab%2Bc" as the encoded token, and
                    // after decoding "ab+c" as tokenMuangThai. replace removes every occurrence of
                    // "token=", not only a leading one.
                    UserLogin.SetTokenMuangThaiEncode(getApplicationContext(), return_url.replace("token=", ""));

                   afterDecode = URLDecoder.decode(return_url.replace("token=", ""), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    LogUtil.LogE(TAG, "UnsupportedEncodingException=" + e.getMessage());
                }

                UserLogin.SetTokenMuangThai(getApplicationContext(), afterDecode);

                showDialogTransfer();
            }
        }
    }

    /**
     * Opens WebViewLoginActivity on the login URL and waits for its result under
     * RC_LOGIN_MUANGTHAI. The View parameter is never read, so null is accepted.
     */
    public void doLogin(View v) {
        String url = AppSetting.URL_MUANGTHAI_LOGIN;
        Intent intent = new Intent(getApplicationContext(), WebViewLoginActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, RC_LOGIN_MUANGTHAI);
        GATracker.sendAnalyticsEvent("Login", "Click Login", "Login Smile Privilege", 1l);
    }

    /**
     * Guest entry: opens ViewPagerActivity without storing any token. Unlike the signed-in path in
     * onCreate, it does not finish this activity, so Back returns to the login screen.
     */
    public void doSkip(View v) {
        Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
        startActivity(intent);
        GATracker.sendAnalyticsEvent("Login", "Click Login", "View as Guest", 1l);
    }

    /**
     * Captures the old backend token and push id before ClearAllData wipes storage, then restores
     * only the new tokenMuangThai. With no old token it goes straight to the permission-gated
     * device login. Otherwise it first posts a logout for the old session, and LogoutListener
     * continues the login whether that call succeeds or fails.
     */
    public void doLogoutAndLoginDevice(final String tokenMuangThai) {
        String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(getApplicationContext());
        // Read before the wipe because the logout request sends it as device_token.
        String strGcmId = UserLogin.GetGCM_ID(getApplicationContext());
        UserLogin.ClearAllData(this);
        // Saved again right after the wipe, so later steps that read it from storage, such as the
        // permission callback, still find it.
        UserLogin.SetTokenMuangThai(getApplicationContext(), tokenMuangThai);
        if (strTokenBuzzeBees == null || strTokenBuzzeBees.equals("")) {
            checkPermissionBeforeLoginDevice(tokenMuangThai);
        } else {
            String url = AppSetting.API_URL_BUZZEBEES + "api/auth/logout?token=" + strTokenBuzzeBees;
            RequestParams params = new RequestParams();

            DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
            // The logout body describes the device with the same fields doLoginDevice sends, plus
            // device_noti_enable "false" and the sponsor id.
            params.put("uuid", deviceHelper.getDeviceId());
            String platform = Build.MANUFACTURER + " " + Build.MODEL;
            params.put("platform", platform);
            String AndroidVersion = Build.VERSION.RELEASE;
            params.put("os", "android " + AndroidVersion);
            String versionName = "";
            try {
                versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // No separator is added. versionName "2.1" gives "android_muangthai_privilege2.1", and
            // a failed package lookup leaves only the prefix.
            params.put("client_version", "android_muangthai_privilege" + versionName);
            params.put("device_token", strGcmId);
            params.put("device_noti_enable", "false");
            params.put("mac_address", deviceHelper.getAndroidID());
            params.put("sponsorId", AppSetting.SPONSOR_ID);
            // A cancelable progress dialog. LogoutListener dismisses it before handing over to the
            // login step, which opens its own.
            gDialog = ProgressDialog.show(this, "", this.getString(R.string.please_wait), true, true);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(getApplicationContext(), url, params, new LogoutListener(tokenMuangThai));
        }
    }

    /**
     * Carries the new token across the asynchronous logout. Success and failure both dismiss the
     * progress dialog and resume with checkPermissionBeforeLoginDevice, so a failed logout does
     * not stop the relogin.
     */
    private class LogoutListener extends AsyncHttpResponseHandler {

        private String gTokenMuangThai = "";

        public LogoutListener(String tokenMuangThai) {
            gTokenMuangThai = tokenMuangThai;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            // The response is only logged and does not affect the next step.
            String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(LogoutListener|onComplete)response={" + response_code + "}:" + response_text);
            gDialog.dismiss();
            checkPermissionBeforeLoginDevice(gTokenMuangThai);
        }

        @Override
        public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            gDialog.dismiss();
            checkPermissionBeforeLoginDevice(gTokenMuangThai);
        }
    }

    /**
     * Posts device details to the auth endpoint and leaves the outcome to AuthBuzzeBeesListener. A
     * non-empty tokenMuangThai selects api/auth/device_login and is sent as uuid; otherwise
     * api/auth/login is used with the device id as uuid. A current Facebook token, when present,
     * is saved and sent as access_token.
     */
    public void doLoginDevice(final String tokenMuangThai) {
        // Dismisses any dialog left by an earlier step, such as the logout dialog, before the
        // shared field gets a new one.
        if (gDialog != null)
            gDialog.dismiss();

        gDialog = ProgressDialog.show(this, "", this.getString(R.string.please_wait), true, true);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline, no request is sent. The alert's Close button finishes the activity.
        if (!isInternetPresent) {
            if (getApplicationContext() != null) {
                showDialogAlert(getString(R.string.app_name), "Internet connection required");
            }
        } else {
            String url;
            if (tokenMuangThai != null && !tokenMuangThai.equals("")) {
                url = AppSetting.API_URL_BUZZEBEES + "api/auth/device_login";
            } else {
                url = AppSetting.API_URL_BUZZEBEES + "api/auth/login";
            }

            LogUtil.LogI(TAG, "url=" + url);
            RequestParams params = new RequestParams();
            String facebook_token = "";

            // Read fresh from the SDK each time. A guest or web-only login has no Facebook token,
            // so access_token is then left out of the request.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                facebook_token = accessToken.getToken();
            }
            if (facebook_token != null && !facebook_token.equals("")) {
                UserLogin.SetTokenFacebook(getApplicationContext(), facebook_token);
                params.put("access_token", facebook_token);
            }

            params.put("app_id", "YOUR_FACEBOOK_APP_ID");
            LogUtil.LogI(TAG, "app_id=YOUR_FACEBOOK_APP_ID");
            String versionName = "";
            try {
                versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            params.put("client_version", "android_muangthai_privilege" + versionName);
            LogUtil.LogI(TAG, "client_version=android_muangthai_privilege" + versionName);
            String AndroidVersion = Build.VERSION.RELEASE;
            params.put("os", "android " + AndroidVersion);
            LogUtil.LogI(TAG, "os=android " + AndroidVersion);

            String platform = Build.MANUFACTURER + " " + Build.MODEL;
            params.put("platform", platform);
            LogUtil.LogI(TAG, "platform=" + platform);

            DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
            String android_id = deviceHelper.getAndroidID();
            params.put("mac_address", android_id);
            LogUtil.LogI(TAG, "mac_address=" + android_id);

            String carrier = PhoneManagerUtil.GetSimOperator(getApplicationContext());
            params.put("carrier", carrier);
            LogUtil.LogI(TAG, "carrier=" + carrier);

            String contact_number = deviceHelper.getPhoneNumber();
            params.put("contact_number", contact_number);
            LogUtil.LogI(TAG, "contact_number=" + contact_number);

            params.put("transfer_points", "manual");
            LogUtil.LogI(TAG, "transfer_points=manual");

            // The same test as the endpoint choice above, so endpoint and uuid always match.
            // Example: "xyz" sends uuid=xyz to device_login, while null or "" sends the helper's
            // device id to api/auth/login.
            if (tokenMuangThai != null && !tokenMuangThai.equals("")) {
                params.put("uuid", tokenMuangThai);
            } else {
                String device_id = deviceHelper.getDeviceId();
                params.put("uuid", device_id);
                LogUtil.LogI(TAG, "uuid=" + device_id);
            }

            Logg.i("login URL : " + url);
            AsyncHttpClient client = new AsyncHttpClient();
            // The listener uses this activity's gDialog and gHandler when the response arrives.
            client.post(getApplicationContext(), url, params, new AuthBuzzeBeesListener());
        }
    }

    /**
     * Handles the auth response on the main thread through gHandler. Status 200 with a valid JSON
     * body stores the session, then shows the transfer message or fetches the profile. Any other
     * status clears all stored data, dismisses the dialog and shows the server's error code and
     * message.
     */
    public class AuthBuzzeBeesListener extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(AuthBuzzeBeesListener|onComplete)response_code=" + response_code + ",response=" + response_text);

            // Posted so that dialogs, toasts and activity starts run on the main thread, whichever
            // thread delivered the response.
            gHandler.post(new Runnable() {
                public void run() {
                    if (response_code == 200) {
                        try {
                            JSONObject jsonRoot = new JSONObject(response_text);
                            String token = JsonUtil.getString(jsonRoot, "token");
                            JsonUtil.getString(jsonRoot, "version");
                            JsonUtil.getString(jsonRoot, "logon_message_id");
                            JsonUtil.getString(jsonRoot, "logon_message");
                            String TransferMessage = JsonUtil.getString(jsonRoot, "TransferMessage");

                            // The token goes into both the app's and the library's stores. The
                            // locale from the response replaces the one stored in onCreate before
                            // SetLanguage is called again.
                            UserLogin.SetTokenBuzzeBees(getApplicationContext(), token);
                            LibUserLogin.SetTokenBuzzeBees(getApplicationContext(), token);
                            LibUserLogin.SetLocale(getApplicationContext(), JsonUtil.getString(jsonRoot, "locale"));
                            UserLogin.SetUserId(getApplicationContext(), JsonUtil.getString(jsonRoot, "userId"));
                            UserLogin.SetUserType(getApplicationContext(), JsonUtil.getString(jsonRoot, "user_type"));

                            LanguageSetting.SetLanguage(getApplicationContext());

                            // Each optional section is parsed in its own try block, so a missing
                            // key only skips that section and the login carries on.
                            try {
                                JSONObject jsonVersion = jsonRoot.getJSONObject("version");
                                UserLogin.setHashTagListConfig(getApplicationContext(), JsonUtil.getBoolean(jsonVersion, "hashtag_list_config"));
                            } catch (Exception ex) {
                            }

                            try {
                                AppSetting.SPONSOR_PAGES = JsonUtil.getString(jsonRoot, "sponsor_pages");
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "Can't get sponsor data:" + ex.getMessage());
                            }

                            // A missing updated_points object resets the stored points to 0
                            // instead of keeping the previous value.
                            try {
                                JSONObject json_updated_points = jsonRoot.getJSONObject("updated_points");
                                UserLogin.SetPoints(getApplicationContext(), JsonUtil.getLong(json_updated_points, "points"));// set total points card
                            } catch (Exception ex) {
                                UserLogin.SetPoints(getApplicationContext(), 0L);
                            }

                            LogUtil.LogI(TAG, "updated_points=" + UserLogin.GetPoints(getApplicationContext()));

                            try {
                                JSONObject json_user_rank = jsonRoot.getJSONObject("user_rank");
                                UserLogin.SetRank(getApplicationContext(), JsonUtil.getString(json_user_rank, "rank"));
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "Can't get user_rank data:" + ex.getMessage());
                            }

                            // Points and badges from this login. A points toast appears only when
                            // points is above 0, and each badge in the array gets its own toast.
                            // If a badge fails to parse, the toasts already shown stay and the
                            // remaining badges are skipped.
                            try {
                                JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
                                int points_add = JsonUtil.getInt(json_buzzebees, "points");
                                if (points_add > 0) {
                                    String pointsDesc = JsonUtil.getString(json_buzzebees, "description");
                                    AnimationPoint.showToastPoints(points_add, pointsDesc, gHandler, LoginActivity.this);
                                }
                                JSONArray json_badges = json_buzzebees.getJSONArray("badges");
                                for (int i = 0; i < json_badges.length(); i++) {
                                    JSONObject json_badge = json_badges.getJSONObject(i);
                                    BadgeAlert objBadgeAlert = new BadgeAlert(json_badge);
                                    AnimationBadge.showToastBadge(objBadgeAlert, gHandler, LoginActivity.this);
                                }
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "Not found buzzebees data:" + ex.getMessage());
                            }

                            // Marks the server as reachable. Both failure branches below set the
                            // flag to true.
                            AppSetting.IS_SERVER_BUZZEBEES_DOWN = false;
                            // A non-empty TransferMessage shows a dialog whose OK button calls
                            // GetProfileData, so the profile fetch happens on either branch, only
                            // later on this one.
                            if (TransferMessage != null && !TransferMessage.equals(""))
                                showDialogTransferMessage(TransferMessage);
                            else {
                                GetProfileData();
                            }
                        } catch (JSONException e) {
                            gDialog.dismiss();
                            showToast("Authentication with BuzzeBees Fail...\r\n" + "{Invalid data format}...");
                            AppSetting.IS_SERVER_BUZZEBEES_DOWN = true;
                        }
                    } else {
                        gDialog.dismiss();
                        // A non-200 answer wipes every stored login value, including tokens saved
                        // before this request.
                        UserLogin.ClearAllData(LoginActivity.this);

                        // The HTTP status is the fallback code. When the body carries error.code
                        // and error.message, they replace it. Example: a 401 with
                        // {"error":{"code":"42","message":"x"}} shows "code:42" followed by "x".
                        String code = "" + response_code;
                        String message = "";
                        try {
                            JSONObject jsonRoot = new JSONObject(response_text);
                            JSONObject jsonError = jsonRoot.getJSONObject("error");
                            message = JsonUtil.getString(jsonError, "message");
                            code = JsonUtil.getString(jsonError, "code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showToast("code:" + code + "\r\n" + message);
                        AppSetting.IS_SERVER_BUZZEBEES_DOWN = true;
                    }
                }
            });
        }

        /**
         * Delegates to onSuccess, whose non-200 branch handles the failure status and body.
         */
        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            onSuccess(response_code, headers, responseBody);
        }
    }

    /**
     * Shows the server's transfer text in a dialog that Back and outside taps cannot dismiss. Its
     * OK button is the only way on and always continues with GetProfileData.
     */
    public void showDialogTransferMessage(String message) {
        final Dialog dialogMessage = new Dialog(LoginActivity.this);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_new_message);
        dialogMessage.setCancelable(false);

        // Sizes the window by screen class. Small screens take the full display width and height,
        // and every other class gets 90% of the width and 70% of the height. Example: a 1080 by
        // 1920 normal screen gives 972 by 1344.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 1), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 1));
        } else {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        }

        TextView tvHeader = (TextView) dialogMessage.findViewById(R.id.tvHeader);
        TextView tvMessage = (TextView) dialogMessage.findViewById(R.id.tvMessage);
        Button btnClose = (Button) dialogMessage.findViewById(R.id.btnOK);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        tvHeader.setTypeface(font);
        tvMessage.setTypeface(font);
        btnClose.setTypeface(font);
        tvMessage.setText(message);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMessage.dismiss();
                GetProfileData();
            }
        });
        // Removes the default window background, so only what the layout draws is visible.
        dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMessage.show();
    }

    /**
     * The last step of sign-in. On status 200 it stores names, address and notification settings,
     * then opens the next screen and finishes this activity. That is FavouriteActivity with the
     * contact number and names when the profile has no Interests, and ViewPagerActivity otherwise.
     * Other statuses and parse errors are only logged, which leaves the user on the login screen.
     */
    private class GetProfileAddressListener extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            Logg.i("(GetProfileDataListener|onComplete)response_code:" + response_code + ",response_text:" + response_text);
            Logg.json(new Gson().toJson(response_text));
            // Dismissed on the calling thread before the posted work runs, on both the success and
            // the failure path.
            gDialog.dismiss();

            gHandler.post(new Runnable() {
                public void run() {
                    if (response_code == 200) {
                        try {
                            JSONObject jsonRoot = new JSONObject(response_text);

                            String strAddress = JsonUtil.getString(jsonRoot,"Address");
                            if(strAddress!=null && !strAddress.equals("")){
                                UserLogin.SetAddress(getApplicationContext(),strAddress);
                            }


                            // Shipping names take priority, and the plain FirstName or LastName is
                            // used when the shipping field is null or empty. Example:
                            // ShippingFirstName "" and FirstName "Ann" stores "Ann".
                            if (JsonUtil.getString(jsonRoot, "ShippingFirstName") != null && !JsonUtil.getString(jsonRoot, "ShippingFirstName").equals("")) {
                                UserLogin.SetFirstName(getApplicationContext(), JsonUtil.getString(jsonRoot, "ShippingFirstName"));
                            } else {
                                UserLogin.SetFirstName(getApplicationContext(), JsonUtil.getString(jsonRoot, "FirstName"));
                            }

                            if (JsonUtil.getString(jsonRoot, "ShippingLastName") != null && !JsonUtil.getString(jsonRoot, "ShippingLastName").equals("")) {
                                UserLogin.SetLastName(getApplicationContext(), JsonUtil.getString(jsonRoot, "ShippingLastName"));
                            } else {
                                UserLogin.SetLastName(getApplicationContext(), JsonUtil.getString(jsonRoot, "LastName"));
                            }

                            UserLogin.SetAddress(getApplicationContext(), JsonUtil.getString(jsonRoot, "Address"));
                            UserLogin.SetIsNotificationOpen(getApplicationContext(), BBUtil.CtypeBoolean(JsonUtil.getString(jsonRoot, "NotificationEnable")));

                            // getString throws when a key is absent, and the outer catch turns
                            // that into a log line with no navigation. A JSON null comes back as
                            // the text "null", which the bundle lines below turn into an empty
                            // string.
                            String contact_number = ValidateUtils.value(jsonRoot.getString("Contact_Number"), "");
                            String first_name = ValidateUtils.value(jsonRoot.getString("FirstName"), "");
                            String last_name = ValidateUtils.value(jsonRoot.getString("LastName"), "");

                            Bundle bundle = new Bundle();
                            bundle.putString("Contact_Number", contact_number.equalsIgnoreCase("null") ? "" : contact_number);
                            bundle.putString("FirstName", first_name.equalsIgnoreCase("null") ? "" : first_name);
                            bundle.putString("LastName", last_name.equalsIgnoreCase("null") ? "" : last_name);

                            Intent intent;

                            // An Interests value that ValidateUtils.value turns into an empty
                            // string is treated as none chosen, so the prefilled bundle goes to
                            // FavouriteActivity.
                            if (ValidateUtils.value(JsonUtil.getString(jsonRoot, "Interests")).equals("")) {
                                intent = new Intent(getApplicationContext(), FavouriteActivity.class);
                                intent.putExtras(bundle);
                            } else {
                                intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
                            }

                            LoginActivity.this.startActivity(intent);
                            finish();

                        } catch (Exception ex) {
                            LogUtil.LogE(TAG, "Error while load profile data.");
                        }
                    } else {
                        LogUtil.LogE(TAG, "Can not load check address profile data.");
                    }
                }
            });
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            onSuccess(response_code, headers, responseBody);
        }
    }

    /**
     * Fetches the signed-in profile with the stored backend token in the query string; the log
     * line prints the URL without it. GetProfileAddressListener dismisses gDialog, so each caller
     * shows the dialog or keeps it open beforehand.
     */
    private void GetProfileData() {
        String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/user?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
        LogUtil.LogI("OAT", "ProfileUrl= " + AppSetting.API_URL_BUZZEBEES + "api/profile/me/user");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url, new GetProfileAddressListener());
    }

    /**
     * A non-cancelable alert whose only button closes it and finishes the activity. The theme is
     * switched to Holo first, so the builder, which takes this activity as its context, styles the
     * dialog with it.
     */
    private void showDialogAlert(String header, String message) {

        this.setTheme(android.R.style.Theme_Holo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);
        builder.setMessage(
                message)
                .setCancelable(false)
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                                LoginActivity.this.finish();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown after the web login stores its token. It holds a second Facebook LoginButton, whose
     * result reaches the LoginManager callback when onCreate has registered one. Its No button
     * continues without Facebook instead.
     */
    private void showDialogTransfer() {

        final Dialog gDialogTransfer = new Dialog(this);

        gDialogTransfer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gDialogTransfer.setContentView(R.layout.dialog_transfer);
        gDialogTransfer.setCancelable(false);

        // Same size rules as showDialogTransferMessage: full screen on small displays, otherwise
        // 90% of the width and 70% of the height.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            Window window = gDialogTransfer.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Window window = gDialogTransfer.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Window window = gDialogTransfer.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 1), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 1));
        } else {
            Window window = gDialogTransfer.getWindow();
            window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.90), (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.70));
        }

        FontUtil.SetFontDefaultOnly((TextView) gDialogTransfer.findViewById(R.id.tvHeader), getApplicationContext());
        FontUtil.SetFontDefaultOnly((TextView) gDialogTransfer.findViewById(R.id.tvMessage), getApplicationContext());
        FontUtil.SetFontDefaultOnly((Button) gDialogTransfer.findViewById(R.id.btnNo), getApplicationContext());
        FontUtil.SetFontDefaultOnly((TextView) gDialogTransfer.findViewById(R.id.tvFacebookLink), getApplicationContext());

        ((Button) gDialogTransfer.findViewById(R.id.btnNo)).setTextSize(14f);
        ((TextView) gDialogTransfer.findViewById(R.id.tvFacebookLink)).setTextSize(14f);

        com.facebook.login.widget.LoginButton authButton = (com.facebook.login.widget.LoginButton) gDialogTransfer.findViewById(R.id.login_button);
        authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        authButton.setReadPermissions(AppSetting.Permissons_BzBs_Read_List);

        Button btnNo = (Button) gDialogTransfer.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gDialogTransfer.dismiss();

                String tokenBuzzeBees = UserLogin.GetTokenBuzzeBees(getApplicationContext());
                // Decided when No is tapped, not when the dialog opened. Without a backend token,
                // it runs the permission-gated device login; with one, it shows the progress
                // dialog and fetches the profile directly.
                if (tokenBuzzeBees == null || tokenBuzzeBees.equals("")) {
                    checkPermissionBeforeLoginDevice(UserLogin.GetTokenMuangThai(getApplicationContext()));
                } else {
                    gDialog = ProgressDialog.show(LoginActivity.this, "", LoginActivity.this.getString(R.string.please_wait), true, true);
                    GetProfileData();
                }
            }
        });
        gDialogTransfer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gDialogTransfer.show();
    }

    /**
     * Posts the toast through gHandler, so it can be called from HTTP callbacks as well as the
     * main thread. The toast appears with LENGTH_LONG once the main thread runs the task.
     */
    public void showToast(final String msg) {
        gHandler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
