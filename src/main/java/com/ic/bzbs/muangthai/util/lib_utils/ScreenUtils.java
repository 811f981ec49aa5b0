package com.ic.bzbs.muangthai.util.lib_utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Caches the display metrics of the screen, read from an activity's window.
 */
public class ScreenUtils {

    private static DisplayMetrics gMetrics;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cached until initScreen is called again, so a later rotation doesn't change the width
        // returned.
        gMetrics = metrics;
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Activity activity) {
        // The activity is only read when nothing has been cached yet.
        if (gMetrics == null) {
            initScreen(activity);
        }
        return gMetrics.widthPixels;
    }
}
