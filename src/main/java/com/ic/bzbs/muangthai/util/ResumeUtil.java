/*
 * Reports the signed-in device to the Buzzebees API when the app resumes, and reacts to the
 * server's reply. callResume posts device details with the stored token and records when it did
 * so. Its GetResumeListener saves the returned token and config flags, then on the UI thread shows
 * at most one dialog: forced logout, blocked use, a new-version prompt, or an error dialog when
 * the version data cannot be read. callUpdateDeviceNoti sends push-token and notification settings
 * only when the token/device-token pair differs from the last one sent. Persistent state (token,
 * last resume time, dialog flag, last update key) is read and written through UserLogin.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.PhoneManagerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeUtil {

	/**
	 * Log tag shared by the resume call, its listener and the new-version dialog; the
	 * update-device path logs under a different tag.
	 */
	private static String LOGCAT = "buzzebees.resume";

	/**
	 * Returns the resume time in epoch milliseconds. If there is no token, nothing is sent and the
	 * stored value is returned unchanged. Otherwise the request is queued and the current time is
	 * both stored and returned.
	 */
	public static long callResume(Context appContext, Activity activity, boolean isForceCall) {
		long lastResumeTime = UserLogin.GetLastResumeTime(appContext);
		Date date = new Date();

		// Elapsed seconds since the last recorded resume, used only in the log line below. For
		// example, last = 1,000,000 ms and now = 1,061,000 ms gives (61,000)/1000 = 61.
		long difftime = (date.getTime() - lastResumeTime) / 1000;

		LogUtil.LogI(LOGCAT, "isForceCall:" + isForceCall);
		LogUtil.LogI(LOGCAT, lastResumeTime + " - " + date.getTime() + " = " + difftime);


			String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(appContext);

			// A null or empty token means the user has no Buzzebees session, so the whole request
			// is skipped and lastResumeTime keeps the stored value.
			if (strTokenBuzzeBees != null && !strTokenBuzzeBees.equals("")) {
				// The token goes in the query string; every other value travels as POST form
				// parameters.
				String url = AppSetting.API_URL_BUZZEBEES + "api/auth/device_resume?token=" + strTokenBuzzeBees;

				RequestParams params = new RequestParams();

				String versionName = "";
				// If the package lookup fails, versionName stays empty and client_version becomes
				// the bare prefix. The prefix and version are joined with no separator.
				try {
					versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				params.put("client_version", "android_muangthai_privilege" + versionName);

				DeviceHelper deviceHelper = new DeviceHelper(appContext);
				String android_id = deviceHelper.getAndroidID();

				// An empty string replaces a null Android ID so the mac_address parameter below is
				// always a string.
				if (android_id == null) {
					android_id = "";
				}

				String AndroidVersion = Build.VERSION.RELEASE;
				params.put("os", "android " + AndroidVersion);

				String platform = Build.MANUFACTURER + " " + Build.PRODUCT;
				params.put("platform", platform);

				params.put("device_token", UserLogin.GetGCM_ID(appContext));

				// The server receives the stored notification preference as the literal text
				// "true" or "false".
				if (UserLogin.GetIsNotificationOn(appContext)) {
					params.put("device_noti_enable", "true");
				} else {
					params.put("device_noti_enable", "false");
				}

				params.put("mac_address", android_id);

				String carrier = PhoneManagerUtil.GetSimOperator(appContext);
				params.put("carrier", carrier);

				params.put("sponsorId", AppSetting.SPONSOR_ID);

				String oldUserId = DeviceInfoUtil.getSharedPreferencesDeviceInfo(appContext);
				params.put("oldUserId", oldUserId);


				// Logs the parameter set as JSON for debugging before it is sent.
				Logg.json(new Gson().toJson(params));

					LogUtil.LogI(LOGCAT, "resume=" + AppSetting.API_URL_BUZZEBEES + "api/auth/device_resume");
					AsyncHttpClient client = new AsyncHttpClient();
					// The post is asynchronous; the reply is handled later by GetResumeListener,
					// which receives the activity so it can show dialogs.
					client.post(appContext, url, params, new GetResumeListener(appContext, activity));
					// The resume time is saved as soon as the request is queued, not when a reply
					// arrives, so a failed request still counts as a resume.
					lastResumeTime = date.getTime();
					UserLogin.SetLastResumeTime(appContext, lastResumeTime);
			}

		return lastResumeTime;
	}

	/**
	 * Shows a non-cancelable dialog whose only button closes it. Nothing is shown if the activity
	 * is already finishing, which avoids attaching a dialog to a closing window.
	 */
	public static void showDialogBuzzebeesError(String header, String message, final Activity activity) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(header);
			builder.setMessage(message).setCancelable(false).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Because the dialog cannot be cancelled, the user can only leave it through Ok, which closes
	 * it and then logs out through UserLogin.Logout.
	 */
	public static void showDialogNeedLogout(String header, String message, final Activity activity) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(header);
			builder.setMessage(message).setCancelable(false).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							UserLogin.Logout(activity, false);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Both buttons log the user out. Yes also opens the store page, first through the market
	 * scheme; if no activity can handle that, it falls back to the web store URL.
	 */
	public static void showDialogAllowUse(String header, String message, final Activity activity) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(header);
			builder.setMessage(message).setCancelable(false).setPositiveButton(
					"Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							UserLogin.Logout(activity, false);

							// go to play store
							String appNameBuzzebees = AppSetting.UriPlayStoreBuzzebees;
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appNameBuzzebees)));
							} catch (ActivityNotFoundException anfe) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appNameBuzzebees)));
							}
						}
					}).setNegativeButton(
					"No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							UserLogin.Logout(activity, false);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public static void showDialogHasNewVersion(String header, String message, final Activity activity) {
		if (!activity.isFinishing()) {
			// The stored flag keeps this prompt from stacking or repeating. It is set before the
			// dialog is built, Yes clears it so a later resume can prompt again, and No leaves it
			// set, so the prompt stays hidden until something else clears the flag.
			if (!UserLogin.GetIsshowDialogHasNewVersion(activity.getApplicationContext())) {
				try {
					UserLogin.SetIsshowDialogHasNewVersion(activity.getApplicationContext(), true);

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(header);
					builder.setMessage(message).setCancelable(false).setPositiveButton(
							"Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									UserLogin.SetIsshowDialogHasNewVersion(activity.getApplicationContext(), false);

									// go to play store
									String appNameBuzzebees = AppSetting.UriPlayStoreBuzzebees;
									try {
										activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appNameBuzzebees)));
									} catch (ActivityNotFoundException anfe) {
										activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appNameBuzzebees)));
									}
								}
							}).setNegativeButton(
							"No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									UserLogin.SetIsshowDialogHasNewVersion(activity.getApplicationContext(), true);
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ex) {
					LogUtil.LogE(LOGCAT, "Unable to showDialogHasNewVersion():" + ex.getMessage());
				}
			}
		}
	}

	/**
	 * Posts the push token and notification state to update_device. Nothing is sent without a
	 * token, or when the token and device token match the last pair sent.
	 */
	public static void callUpdateDeviceNoti(Context appContext) {
		String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(appContext);
		if (strTokenBuzzeBees != null && !strTokenBuzzeBees.equals("")) {
			String url = AppSetting.API_URL_BUZZEBEES + "api/auth/update_device?token=" + strTokenBuzzeBees;

			RequestParams params = new RequestParams();
			DeviceHelper deviceHelper = new DeviceHelper(appContext);

			String AndroidVersion = Build.VERSION.RELEASE;
			params.put("os", "android " + AndroidVersion);

			params.put("device_token", UserLogin.GetGCM_ID(appContext));

			if (UserLogin.GetIsNotificationOn(appContext)) {
				params.put("device_noti_enable", "true");
			} else {
				params.put("device_noti_enable", "false");
			}

			String android_id = deviceHelper.getAndroidID();
			params.put("mac_address", android_id);


			LogUtil.LogI("gift.noti", "update_device=" + AppSetting.API_URL_BUZZEBEES + "api/auth/update_device");

			// Dedup key built from the token and device token only, so a change to the
			// notification on/off setting alone does not trigger a new request.
			String strUpdateDevice = "token=" + strTokenBuzzeBees +
					",device_token=" + UserLogin.GetGCM_ID(appContext);

			if (!strUpdateDevice.equals(UserLogin.GetLastUpdateDevice(appContext))) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(appContext, url, params, new GetUpdateDeviceListener(appContext));
				// The key is stored when the request is queued, not when it succeeds, so a later
				// call with the same pair sends nothing whatever the outcome was.
				UserLogin.SetLastUpdateDevice(appContext, strUpdateDevice);
			}
		}
	}

	/**
	 * Reply handler for update_device that only logs the response; it changes no state.
	 */
	private static class GetUpdateDeviceListener extends AsyncHttpResponseHandler {
		private Context gAppContext = null;

		public GetUpdateDeviceListener(Context appContext) {
			gAppContext = appContext;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogD("gift.noti", "(GetUpdateDeviceListener|onComplete)response={" + response_code + "}:" + response_text);
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures are logged exactly like successes by reusing onSuccess.
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Reply handler for device_resume. It keeps the activity so dialogs can be shown on it; with a
	 * null activity only the stored values are updated.
	 */
	private static class GetResumeListener extends AsyncHttpResponseHandler {
		private Context gAppContext = null;
		private Activity gActivity;

		public GetResumeListener(Context appContext, Activity activity) {
			gAppContext = appContext;
			gActivity = activity;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogD(LOGCAT, "(GetResumeListener|onComplete)response={" + response_code + "}:" + response_text);

			// Only a 200 reply is parsed. The body is parsed twice so a problem in the token step
			// does not stop the version step, and the token is saved first.
			if (response_code == 200) {
				// get buzzebees auth token
				try {
					JSONObject json_response = new JSONObject(response_text);
					String token = JsonUtil.getString(json_response, "token");
					UserLogin.SetTokenBuzzeBees(gAppContext, token);
					LogUtil.LogI(LOGCAT, "resume_token updated");

				} catch (JSONException ex) {
					LogUtil.LogE(LOGCAT, "(JSONException|GetResumeListener):" + ex.getMessage());
				}

				// get has_new_version / allow_use / token_need_logout from response_text
				try {
					JSONObject json_response = new JSONObject(response_text);
					// getJSONObject throws if the version object is missing. That exception falls
					// to the catch below, which shows the generic error dialog.
					JSONObject json_version = json_response.getJSONObject("version");

					final boolean allow_use = JsonUtil.getBoolean(json_version, "allow_use");
					final boolean has_new_version = JsonUtil.getBoolean(json_version, "has_new_version");
					final boolean token_need_logout = JsonUtil.getBoolean(json_version, "token_need_logout");
					final boolean is_show_shopping_basket_button_on_marketplace_buzzebees = JsonUtil.getBoolean(json_version, "is_show_shopping_basket_button_on_marketplace_buzzebees");
					final boolean boolean_hashtag_list_config = JsonUtil.getBoolean(json_version, "hashtag_list_config");
					// The two config flags are saved before, and independently of, any dialog, so
					// they update even when no activity is attached.
					UserLogin.SetIsShowShoppingBasket(gAppContext, is_show_shopping_basket_button_on_marketplace_buzzebees);
					UserLogin.setHashTagListConfig(gAppContext, boolean_hashtag_list_config);
					LogUtil.LogI(LOGCAT, "allow_use=" + allow_use);
					LogUtil.LogI(LOGCAT, "has_new_version=" + has_new_version);
					LogUtil.LogI(LOGCAT, "token_need_logout=" + token_need_logout);

					if (gActivity != null) {
						// Dialogs are built on the activity's UI thread, whatever thread delivers
						// this callback.
						gActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Priority is fixed: forced logout wins, then blocked use, then
								// the new-version prompt. With token_need_logout=false,
								// allow_use=true and has_new_version=true, only the update prompt
								// appears.
								if (token_need_logout) {
									LogUtil.LogI(LOGCAT, "this token need to logout...");

									String strApp_name = "";
									String strNeedLogout_message = "";
									// If a string resource cannot be loaded, the dialog still
									// appears with empty title or text rather than being skipped.
									try {
										strApp_name = gAppContext.getString(R.string.app_name);
										strNeedLogout_message = gAppContext.getString(R.string.auth_token_need_logout);

									} catch (Exception ex) {
										LogUtil.LogI(LOGCAT, "Exception := " + ex.toString());
									}

									showDialogNeedLogout(strApp_name, strNeedLogout_message, gActivity);

								} else {

									if (!allow_use) {
										LogUtil.LogI(LOGCAT, "don't allow use, close application...");

										String strApp_name = "";
										String strAllow_use_message = "";
										try {
											strApp_name = gAppContext.getString(R.string.app_name);
											strAllow_use_message = gAppContext.getString(R.string.auth_allow_use_message);

										} catch (Exception ex) {
											LogUtil.LogI(LOGCAT, "Exception := " + ex.toString());
										}

										showDialogAllowUse(strApp_name, strAllow_use_message, gActivity);
									} else if (has_new_version) {
										LogUtil.LogI(LOGCAT, "have new version?");

										String strApp_name = "";
										String strHas_new_version_message = "";
										try {
											strApp_name = gAppContext.getString(R.string.app_name);
											strHas_new_version_message = gAppContext.getString(R.string.auth_has_new_version_message);
										} catch (Exception ex) {
											LogUtil.LogI(LOGCAT, "Exception := " + ex.toString());
										}

										showDialogHasNewVersion(strApp_name, strHas_new_version_message, gActivity);
									} else {
										LogUtil.LogI(LOGCAT, "do nothing...");
									}
								}
							}
						});
					}
				} catch (final Exception ex) {
					LogUtil.LogI(LOGCAT, "Exception:" + ex.getMessage());

					if (gActivity != null) {
						gActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String strApp_name = "";
								String strBuzzebees_error_message = "";
								String strBuzzebees_error_message_th = "";
								try {
									strApp_name = gAppContext.getString(R.string.app_name);
									strBuzzebees_error_message = gAppContext.getString(R.string.buzzebees_error_message);
									strBuzzebees_error_message_th = gAppContext.getString(R.string.buzzebees_error_message_th);
								} catch (Exception ex2) {
									LogUtil.LogI(LOGCAT, "Exception := " + ex2.toString());
								}

								// The two error messages are shown together, separated by a CRLF
								// line break.
								showDialogBuzzebeesError(strApp_name, strBuzzebees_error_message + "\r\n" + strBuzzebees_error_message_th, gActivity);
							}
						});
					}
				}
			} else { // response code != 200
				// For any non-200 reply, the error id is read from the body, and only id 1905
				// triggers a logout; every other id is ignored.
				int error_id = BBUtil.GetErrorId(response_text);
				if (error_id == 1905) {
					UserLogin.Logout(gActivity, false);
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failed requests reuse the success path, so a non-200 failure still goes through the
			// error-id check above.
			onSuccess(response_code, headers, responseBody);
		}
	}
}
