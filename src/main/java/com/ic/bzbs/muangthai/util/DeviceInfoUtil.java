/*
 * Keeps one string under "DeviceUserUID" in the private preferences file "BuzzeBees_DeviceInfo".
 * Each method fetches that file again and stores it in the static gPreferencesDeviceInfo field
 * before using it, so the field holds whichever instance was fetched last. Reading returns "" when
 * nothing has been saved.
 */
package com.ic.bzbs.muangthai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoUtil {
	public static String gPREF_FILE_NAME = "BuzzeBees_DeviceInfo";
	public static SharedPreferences gPreferencesDeviceInfo;
		
	public static String getSharedPreferencesDeviceInfo(Context activity) {
		gPreferencesDeviceInfo = activity.getSharedPreferences(gPREF_FILE_NAME, Context.MODE_PRIVATE);
		return gPreferencesDeviceInfo.getString("DeviceUserUID", "");
	}

	public static void saveSharedPreferencesDeviceInfo(String pStrValue, Context activity) {
		// Saving first clears the whole file, so any other key in it is removed and only
		// DeviceUserUID remains.
		ClearPreferencesFromCurrentDeviceInfo(activity);
		gPreferencesDeviceInfo = activity.getSharedPreferences(gPREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = gPreferencesDeviceInfo.edit();
		editor.putString("DeviceUserUID", pStrValue);
		// commit writes synchronously, so a read right after the save sees the new value.
		editor.commit();
	}
	
	public static void ClearPreferencesFromCurrentDeviceInfo(Context activity) {
		gPreferencesDeviceInfo = activity.getSharedPreferences(gPREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = gPreferencesDeviceInfo.edit();
	    editor.clear();
	    editor.commit();
	}
}
