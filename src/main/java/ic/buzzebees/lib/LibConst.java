/*
 * Process-wide configuration: fixed feature flags, service base URLs and IDs, font settings,
 * Facebook permission lists, and mutable static slots holding the current context, activity, post
 * and comment. Static helpers pick a category color for a merchant ID and choose a cache directory
 * on external or internal storage, based on API level and mount state. Fields that are not final
 * can be reassigned at runtime, and every reader in the process sees the new value.
 */
package ic.buzzebees.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import ic.buzzebees.lib.bean.QueryStream;
import ic.buzzebees.lib.bean.QueryStreamComment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LibConst {
	/* Data Main */
	public static final boolean IS_DISPLAY_LOG = true;
	public static final boolean IS_AUTO_USE = true;
	public static final boolean IS_SHOW_MY_POINT_HELP = false;
	public static final boolean IS_SHOW_TAB_FB_POST_PAGE = false;
	public static final boolean IS_SHARE_DIALOG_FB = false;

	public static final String APP_NAME = "MUANGTHAI";
	public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
	public static final String APP_ID_INSTAGRAM = "YOUR_INSTAGRAM_APP_ID";
	public static final String PAGE_ID_BUZZEBEES = "164233689510";
	public static final String APP_ID_FACEBOOK = "YOUR_FACEBOOK_APP_ID";
	public static final String API_URL_FACEBOOK = "https://graph.facebook.com/";

	/* Data Media */
	public static final int MAX_SIZE_FILE = 1;
	public static final String FONTS_DEFAULT = "fonts/tahoma.ttf";
	public static final String FONTS_DEFAULT_HEADER = "fonts/tahoma.ttf";
	public static final String FONTS_DEFAULT_LOGO = "fonts/tahoma.ttf";
	public static final String URL_MY_POINT_TERM_TH = "";
	public static final String URL_MY_POINT_TERM_EN = "";

	/**
	 * Stays null until assigned from outside, since nothing in this class sets it;
	 * ANDROID_DATA_PATH takes its context as a parameter instead.
	 */
	public static Context APP_CONTEXT;

	/* Data Share */
	public static boolean WALL_DATA_CHANGED = false;
	public static long wall_last_created_time = 0;
	public static QueryStream gCurrentPost;
	public static QueryStreamComment gCurrentComment;
	public static String gUrlNextGraph;

	public static String SPONSOR_ID = "4559";
	public static double FONTS_DEFAULT_SCALE = 0.7;
	public static float FONTS_DEFAULT_SIZE = 18;
	public static float FONTS_DEFAULT_SIZE_STEP = 2;
	public static String API_URL_BUZZEBEES_CART = "https://cart.vendor.example/";
	public static String PACKAGE_PARENT = "com.ic.bzbs.muangthai";
	public static boolean CAN_BUY_POINT = false;
	public static String API_URL_BUZZEBEES = "https://api.vendor.example/";
	public static String API_URL_BZBS_BLOB = "http://blob.vendor.example/";
	public static String DASHBOARD_KEY = "";
	public static String LIST_MODE_ALL = "campaign_bzbs";
	public static String LIST_MODE_FREE = "campaign_bzbs_free";
	public static String LIST_MODE_DRAW = "campaign_bzbs_draw";
	public static String LIST_MODE_DEAL = "campaign_bzbs_deal";
	public static Activity M_ACTIVITY;
	/**
	 * Parsed once at class load from the same hex as COLOR_THEME_DEFAULT_TEXT; changing either
	 * later does not update the other.
	 */
	public static int COLOR_THEME_DEFAULT = Color.parseColor("#ed2496");
	public static String COLOR_THEME_DEFAULT_TEXT = "#ed2496";

	/**
	 * Built once from API_URL_BZBS_BLOB when the class loads, so reassigning that field afterwards
	 * leaves these URLs on the old host.
	 */
	public static final String URL_MY_POINT_EN = API_URL_BZBS_BLOB + "content/ais_point_eng2x.jpg";
	public static final String URL_MY_POINT_TH = API_URL_BZBS_BLOB + "content/ais_point_th2x.jpg";
	public static final String URL_MY_POINT_FAQ_EN = API_URL_BZBS_BLOB + "content/faq_en.htm";
	public static final String URL_MY_POINT_FAQ_TH = API_URL_BZBS_BLOB + "content/faq_th.htm";
	public static final String URL_MY_POINT_FAQ_REFUND = API_URL_BZBS_BLOB + "content/refund-form.jpg";

	public static String AUTH_BUZZEBEES_PREFIX = "android";

	private static String[] Permissons_Friends_Read = new String[]{"user_groups", "user_likes"};
	private static String[] Permissons_Wall_Read = new String[]{};
	private static String[] Permissons_Wall_Publish = new String[]{"publish_actions"};
	private static String[] Permissons_Wall_Like = new String[]{"publish_actions"};
	private static String[] Permissons_Wall_Comment = new String[]{"publish_actions"};

	/**
	 * Arrays.asList returns fixed-size views over the private arrays, so add or remove throws
	 * UnsupportedOperationException; Permissons_Wall_Read_List is empty.
	 */
	public static List<String> Permissons_Friends_Read_List =
			Arrays.asList(LibConst.Permissons_Friends_Read);
	public static List<String> Permissons_Wall_Read_List =
			Arrays.asList(LibConst.Permissons_Wall_Read);
	public static List<String> Permissons_Wall_Publish_List =
			Arrays.asList(LibConst.Permissons_Wall_Publish);
	public static List<String> Permissons_Wall_Like_List =
			Arrays.asList(LibConst.Permissons_Wall_Like);
	public static List<String> Permissons_Wall_Comment_List =
			Arrays.asList(LibConst.Permissons_Wall_Comment);

	public static int GET_COLOR_CAT(String strMerchantID) {
		// Returned for null and for any ID not listed below; matching uses exact string equality,
		// so an ID with a leading space gets this default.
		int result = Color.rgb(222, 89, 44);
		if (strMerchantID != null) {
			if (strMerchantID.equals("900329")) {
				result = Color.rgb(216, 0, 127);
			} else if (strMerchantID.equals("900328")) {
				result = Color.rgb(0, 153, 220);
			} else if (strMerchantID.equals("900331")) {
				result = Color.rgb(254, 174, 13);
			} else if (strMerchantID.equals("900330")) {
				result = Color.rgb(107, 144, 67);
			} else if (strMerchantID.equals("900332")) {
				result = Color.rgb(78, 50, 38);
			} else if (strMerchantID.equals("900333")) {
				result = Color.rgb(61, 70, 77);
			}
		}
		return result;
	}

	public static String ANDROID_DATA_PATH(Context appContext) {
		// The external cache is chosen when storage is mounted, or when it is not removable even
		// if unmounted; otherwise the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
			// getExternalCacheDir can return null on newer APIs, so the internal cache is used then.
			File externalCacheDir = getExternalCacheDir(appContext);
			if (externalCacheDir != null) {
				return externalCacheDir.getPath();
			}
			return appContext.getCacheDir().getPath();
		} else {
			return appContext.getCacheDir().getPath();
		}
	}

	@TargetApi(9)
	public static boolean isExternalStorageRemovable() {
		// Below API 9 storage is treated as removable, so the choice in ANDROID_DATA_PATH then
		// depends only on the mounted state.
		if (hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		// From API 8 the platform supplies the directory and may return null, which
		// ANDROID_DATA_PATH handles.
		if (hasFroyo()) {
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		// For package com.ic.bzbs.muangthai this yields the external root plus
		// /Android/data/com.ic.bzbs.muangthai/cache/; the directory is not created here.
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}

	// Check the version is equals or over the given
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= 8;
	}
	// Check the version is equals or over the given
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= 9;
	}

	/**
	 * Uses VERSION_CODES names, while hasFroyo and hasGingerbread compare the raw levels 8 and 9;
	 * each returns true at or above its level.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

}
