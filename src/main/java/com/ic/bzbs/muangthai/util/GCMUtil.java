/*
 * Registers or unregisters the device with GCM and reports the current device token to the
 * server's update_device endpoint. registerGCM posts right away only when an id is already stored;
 * with no id it only asks GCM for one. unRegisterGCM clears the stored id and then posts, so the
 * server receives an empty device_token. callUpdateDeviceNoti sends nothing unless a login token
 * exists.
 */
package com.ic.bzbs.muangthai.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.UserLogin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.LogUtil;

public class GCMUtil {
    private static String TAG = GCMUtil.class.getName();
	public static void registerGCM(Context activityContext)
	{
		LogUtil.LogI("GCM", "Call registerGCM()");
		GCMRegistrar.checkDevice(activityContext);
		
		String regId = GCMRegistrar.getRegistrationId(activityContext);
		// An empty id means the device has no registration yet.
		if (regId.length() == 0)
		{
			// Only requests a new id; nothing is posted to the server on this path.
			GCMRegistrar.register(activityContext, "YOUR_GCM_SENDER_ID");	
		}
		else {
			LogUtil.LogD("GCM", "Existing registration: " + regId);
			// The id is stored before the update because callUpdateDeviceNoti reads it back
			// through UserLogin.GetGCM_ID.
			UserLogin.SetGCM_ID(activityContext, regId);
			callUpdateDeviceNoti(activityContext);
		}
	}
	
	public static void unRegisterGCM(Context activityContext)
	{
		LogUtil.LogI("GCM", "Call unRegisterGCM()");
		GCMRegistrar.checkDevice(activityContext);
		String regId = GCMRegistrar.getRegistrationId(activityContext);
		if (regId.length() != 0)
		{
			LogUtil.LogD("GCM", "UnRegister from: " + regId);
			GCMRegistrar.unregister(activityContext);
		}
		
		// The stored id is cleared even when no registration existed, so the post that follows
		// always carries an empty device_token.
		UserLogin.SetGCM_ID(activityContext, "");
		
		callUpdateDeviceNoti(activityContext);
	}
	
	public static void callUpdateDeviceNoti(Context activityContext){
		String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(activityContext);
        LogUtil.LogI(TAG,"strTokenBuzzeBees set="+(null != strTokenBuzzeBees && !strTokenBuzzeBees.equals("")));
		// Without a login token the server cannot tie the device to a user, so no request is built
		// at all.
		if(null != strTokenBuzzeBees && !strTokenBuzzeBees.equals("")){

            String url = AppSetting.API_URL_BUZZEBEES + "api/auth/update_device";
            RequestParams params = new RequestParams();
            params.put("token", strTokenBuzzeBees);
    			
	        DeviceHelper deviceHelper = new DeviceHelper(activityContext);
			String AndroidVersion;
			AndroidVersion = Build.VERSION.RELEASE;
	        // The os field takes the form "android " plus the release string, for example "android
	        // 8.1.0".
	        params.put("os", "android " + AndroidVersion);
	        params.put("device_token", UserLogin.GetGCM_ID(activityContext));
	        // The notification setting is sent as the string "true" or "false", not as a boolean.
	        if(UserLogin.GetIsNotificationOn(activityContext)){
	        	params.put("device_noti_enable", "true");
	        	LogUtil.LogI(TAG,"device_noti_enable=true");
	        }
	        else{
	        	params.put("device_noti_enable", "false");
	        	LogUtil.LogI(TAG,"device_noti_enable=false");
	        }
	        String android_id ="";
			android_id = deviceHelper.getAndroidID();
	        // The Android ID is sent in the field named mac_address.
	        params.put("mac_address", android_id);
	        
		    // the "xxx" suffix keeps this from ever matching, so the update is always sent
	        String strUpdateDevice = "token=" + strTokenBuzzeBees 
	        		+ ",device_token=" + UserLogin.GetGCM_ID(activityContext);
	        
			if(!strUpdateDevice.equals(UserLogin.GetLastUpdateDevice(activityContext)+"xxx")){
				// The summary is saved before the request goes out, so it is recorded whatever the
				// outcome of the request.
				UserLogin.SetLastUpdateDevice(activityContext, strUpdateDevice);
	        
		        LogUtil.LogI(TAG,"url="+url);
	            AsyncHttpClient client = new AsyncHttpClient();
	            client.post(activityContext,url, params, new AsyncHttpResponseHandler() {

	                @Override
	                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
	                    // new String throws if bytes is null; the catch then logs only the status
	                    // code. Responses are only logged and have no other effect.
	                    try {
	                        String response_text = new String(bytes);
	                        LogUtil.LogI(TAG, "(callUpdateDeviceNoti|onComplete)response_code=" + statusCode + ",response=" + response_text);
	                    } catch (Exception e) {
	                        LogUtil.LogI(TAG, "(callUpdateDeviceNoti|onComplete)response_code=" + statusCode);
	                    }
	                }

	                @Override
	                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
	                    // Network errors often bring a null body, which falls through to the
	                    // status-only log line.
	                    try {
	                        String response_text = new String(bytes);
	                        LogUtil.LogE(TAG,"(callUpdateDeviceNoti|onFailure)response_code="+statusCode+",response="+response_text);
	                    }
	                    catch (Exception ex)
	                    {
	                        LogUtil.LogE(TAG,"(callUpdateDeviceNoti|onFailure)response_code="+statusCode);
	                    }
	                }
	            });
			}
		}
	}
}
