/*
 * Static logging helpers that pass the caller's tag to the Android log, and drop every message
 * while the library flag is off.
 */
package ic.buzzebees.lib.util;

import android.util.Log;

import ic.buzzebees.lib.LibConst;

/**
 * android.util.Log wrappers, silent unless LibConst.IS_DISPLAY_LOG is on.
 */
public class LogUtil
{
    /**
     * Concatenating with "" turns a null msg into the text "null" before it reaches Log.
     */
    public static void LogI(String tag, String msg) { if (LibConst.IS_DISPLAY_LOG) Log.i(tag, "" + msg); }
    public static void LogD(String tag, String msg) { if (LibConst.IS_DISPLAY_LOG) Log.d(tag, "" + msg); }
    public static void LogE(String tag, String msg) { if (LibConst.IS_DISPLAY_LOG) Log.e(tag, "" + msg); }
    public static void LogW(String tag, String msg) { if (LibConst.IS_DISPLAY_LOG) Log.w(tag, "" + msg); }
}
