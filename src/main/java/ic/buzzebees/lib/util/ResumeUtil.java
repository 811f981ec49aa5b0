/*
 * Sends a device resume request to the backend with the stored login token and device details,
 * then acts on the reply. callResume builds the form fields and posts them through an
 * AsyncHttpClient. Its handler, GetResumeListener, stores the returned token and version flags.
 * When an activity was given, the handler also shows on that activity's UI thread either a dialog
 * that logs the user out or an update prompt. The dialog helpers are public and can also be called
 * on their own. The static flag gIsshowDialogHasNewVersion is shared across calls so that a second
 * update prompt is not built while one is open.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeUtil
{
    private static String LOGCAT = "buzzebees.resume";
    /**
     * Set before the update prompt is built and cleared by either of its buttons; while it is
     * true, showDialogHasNewVersion returns without showing anything.
     */
    private static boolean gIsshowDialogHasNewVersion = false;

    /**
     * Returns the last resume time in milliseconds: the current time when a request was posted,
     * otherwise the value read from LibUserLogin. p_activity may be null, in which case the reply
     * is still stored but no dialog appears.
     */
    public static long callResume(final Context p_appContext, final Activity p_activity, boolean p_isForceCall)
    {
        //Check last resume time
        long last_resume_time = LibUserLogin.GetLastResumeTime(p_appContext);
        Date d = new Date();
        // Elapsed seconds since the last resume; for example, a stored time five hours old gives
        // 18000, which is above the 14400 seconds (4 hours) in the check below.
        long difftime = (d.getTime() - last_resume_time) / 1000;
        LogUtil.LogI(LOGCAT, last_resume_time + " - " + d.getTime() + " = " + difftime);
        if(difftime > 4 * 60 * 60 || last_resume_time == 0 || true)
        {
            //Call resume
            String strTokenBuzzeBees = LibUserLogin.GetTokenBuzzeBees(p_appContext);
            // Without a token no request is sent and the stored resume time is returned unchanged.
            if (strTokenBuzzeBees != null && !strTokenBuzzeBees.equals(""))
            {
                // The token travels in the query string, while the device fields below go in the
                // POST form body.
                String strRequest = LibConst.API_URL_BUZZEBEES + "api/auth/device_resume?token=" + strTokenBuzzeBees;
                RequestParams param = new RequestParams();
                final DeviceHelper p_deviceHelper = new DeviceHelper(p_appContext);
                String android_id = p_deviceHelper.getAndroidID();
                // The Android ID is sent twice, here as uuid and again further down as
                // mac_address.
                param.put("uuid", android_id);
                //get device name
                String manufacturer = android.os.Build.MANUFACTURER;
                String device = android.os.Build.MODEL;
                // Manufacturer and model are joined by one space into a single platform string.
                param.put("platform", manufacturer + " " + device);
                //get android version
                String AndroidVersion = android.os.Build.VERSION.RELEASE;
                param.put("os", "android " + AndroidVersion);
                //get app version
                String app_version = "";
                try
                {
                    // If the package lookup fails, app_version stays empty and client_version is
                    // sent as the bare prefix.
                    app_version = p_appContext.getPackageManager().getPackageInfo(p_appContext.getPackageName(), 0).versionName;
                }
                catch (PackageManager.NameNotFoundException nnfe)
                {
                    LogUtil.LogI(LOGCAT, "Can't get versionName:" + nnfe.getMessage());
                }
                param.put("client_version", LibConst.AUTH_BUZZEBEES_PREFIX + app_version);
                //add more
                param.put("device_token", LibUserLogin.GetGCM_ID(p_appContext));
                // The notification preference is sent as the string "true" or "false", not as a
                // boolean.
                if (LibUserLogin.GetIsNotificationOn(p_appContext))
                {
                    param.put("device_noti_enable", "true");
                }
                else
                {
                    param.put("device_noti_enable", "false");
                }
                //Add mac address to resume too
                param.put("mac_address", android_id);
                LogUtil.LogI(LOGCAT, "resume=" + LibConst.API_URL_BUZZEBEES + "api/auth/device_resume");
                AsyncHttpClient client = new AsyncHttpClient();
                // The reply is handled asynchronously by GetResumeListener, which keeps the
                // activity so it can show dialogs on it later.
                client.post(p_appContext, strRequest, param, new GetResumeListener(p_appContext, p_activity));
                //store last resume time
                last_resume_time = d.getTime();
                LibUserLogin.SetLastResumeTime(p_appContext, last_resume_time);
            }
        }
        else
        {
            LogUtil.LogI(LOGCAT, "Not call resume, time is less than 4 hours...");
        }
        return last_resume_time;
    }

    /**
     * Parses a code-200 reply twice, once for the token and once for the version object, so a
     * failure in one parse does not stop the other.
     */
    private static class GetResumeListener extends AsyncHttpResponseHandler
    {
        private Context gAppContext;
        private Activity gActivity;

        public GetResumeListener(final Context p_appContext, final Activity p_activity)
        {
            gAppContext = p_appContext;
            gActivity = p_activity;
        }

        public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
        {
            // NewString gives an empty string for a null body, so the JSON parses below then throw
            // and are caught.
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogD(LOGCAT, "(GetResumeListener|onComplete)response={" + response_code + "}");
            // Only a 200 reply is processed; any other code, including calls forwarded from
            // onFailure, does nothing.
            if (response_code == 200)
            {
                //extract json
                final JSONObject resume_json;
                try
                {
                    resume_json = new JSONObject(response_text);
                    String resume_token = JsonUtil.getString(resume_json, "token");
                    // The returned token replaces the one that was sent in the request URL.
                    LibUserLogin.SetTokenBuzzeBees(gAppContext, resume_token);
                    LogUtil.LogI(LOGCAT, "resume_token updated");
                }
                catch (JSONException ex)
                {
                    LogUtil.LogE(LOGCAT, "(JSONException|GetResumeListener):" + ex.getMessage());
                }
                try
                {
                    // getJSONObject throws if there is no version object; the empty catch below
                    // swallows that, so no flags are stored and no dialog is shown.
                    final JSONObject json_version = (new JSONObject(response_text)).getJSONObject("version");
                    final boolean allow_use = JsonUtil.getBoolean(json_version, "allow_use");
                    final boolean has_new_version = JsonUtil.getBoolean(json_version, "has_new_version");
                    // The flags are saved before the activity check, so they update even when no
                    // dialog can be shown.
                    LibUserLogin.Set_july_2013_breaking_changes(gAppContext, JsonUtil.getBoolean(json_version, "is_enabled_july_2013_breaking_changes"));
                    LibUserLogin.Set_logic_facebook_photo_url(gAppContext, JsonUtil.getString(json_version, "logic_facebook_photo_url"));
                    LogUtil.LogI(LOGCAT, "allow_use=" + allow_use);
                    LogUtil.LogI(LOGCAT, "has_new_version=" + has_new_version);
                    if(gActivity == null)
                    {
                        LogUtil.LogI(LOGCAT, "gActivity == null");
                    }
                    else
                    {
                        LogUtil.LogI(LOGCAT, "gActivity != null");
                    }
                    if(gActivity != null)
                    {
                        // Dialogs must be created on the UI thread, so the decision and the dialog
                        // are posted to the activity's UI thread.
                        gActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // allow_use takes priority: for example, allow_use false with
                                // has_new_version true shows only the logout dialog.
                                if(allow_use == false)
                                {
                                    LogUtil.LogI(LOGCAT, "don't allow use, close application...");
                                    // The message joins the English and Thai strings with CRLF.
                                    showDialogAllowUse(gAppContext.getString(R.string.app_name),
                                            gAppContext.getString(R.string.allow_use_message_en) + "\r\n" + gAppContext.getString(R.string.allow_use_message_th),
                                            gActivity);
                                }
                                else if(has_new_version == true)
                                {
                                    LogUtil.LogI(LOGCAT, "have new version?");
                                    showDialogHasNewVersion(gAppContext.getString(R.string.app_name),
                                            gAppContext.getString(R.string.has_new_version_message_en) + "\r\n" + gAppContext.getString(R.string.has_new_version_message_th),
                                            gActivity);
                                }
                                else
                                {
                                    LogUtil.LogI(LOGCAT, "do nothing...");
                                }
                            }
                        });
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            // A failure is passed to onSuccess with its code and body, so the same code-200 check
            // decides whether anything is processed.
            onSuccess(i, headers, bytes);
        }
    }
    
    /**
     * Builds a non-cancelable dialog whose single Ok button only dismisses it; it must be called
     * with a live activity on the UI thread.
     */
    public static void showDialogBuzzebeesError(String p_title, String p_msg, final Activity p_activity)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(p_activity);
        builder1.setTitle(p_title);
        builder1.setMessage(p_msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface p_dialog, int id)
                    {
                        p_dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Non-cancelable, so the user must press a button: both buttons log the user out, and Yes also
     * opens the store page for LibConst.PACKAGE_PARENT.
     */
    public static void showDialogAllowUse(String p_title, String p_msg, final Activity p_activity)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(p_activity);
        builder1.setTitle(p_title);
        builder1.setMessage(p_msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface p_dialog, int id)
                    {
                        // Logout runs before the store is opened, so the user is signed out even
                        // if neither store link can be opened.
                        p_dialog.cancel();
                        //Do logout
                        LibUserLogin.Logout(p_activity);
                        //Start Google play
                        try
                        {
                            // The market scheme needs a store app; if no activity handles it, the
                            // web URL of the same store page is opened instead.
                            p_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LibConst.PACKAGE_PARENT)));
                        } catch (android.content.ActivityNotFoundException anfe)
                        {
                            p_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + LibConst.PACKAGE_PARENT)));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface p_dialog, int id)
                    {
                        p_dialog.cancel();
                        //Do logout too
                        LibUserLogin.Logout(p_activity);
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public static void showDialogHasNewVersion(String p_title, String p_msg, final Activity p_activity)
    {
        // When the flag is already set, the call is silently ignored.
        if(gIsshowDialogHasNewVersion == false)
        {
            try
            {
                // The flag is set before the dialog is built, so a call that arrives while this
                // prompt is visible is skipped.
                gIsshowDialogHasNewVersion = true;
                AlertDialog.Builder builder1 = new AlertDialog.Builder(p_activity);
                builder1.setTitle(p_title);
                builder1.setMessage(p_msg)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                                // Each button clears the flag so that a later resume can prompt
                                // again.
                                gIsshowDialogHasNewVersion = false;
                                //Start Google play
                                try {
                                    // Same store handling as in showDialogAllowUse: the market
                                    // scheme first, then the web URL.
                                    p_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LibConst.PACKAGE_PARENT)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    p_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + LibConst.PACKAGE_PARENT)));
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                                gIsshowDialogHasNewVersion = false;
                                //Do nothing
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
            catch(Exception ex)
            {
                // Errors while building or showing the dialog are logged and not rethrown.
                LogUtil.LogE(LOGCAT, "Unable to showDialogHasNewVersion():" + ex.getMessage());
            }
        }
    }
}
