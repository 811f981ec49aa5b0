/*
 * All helpers are static. The two slide fields are the only shared state, and IsSlideToLeft reuses
 * them for every view, so one gesture at a time is tracked. Parsing helpers swallow errors and
 * return a fallback instead of throwing. Dates are parsed with Locale.US, and in the default time
 * zone when the text carries no offset.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ic.buzzebees.lib.R;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions and small helpers shared by the screens: text to numbers, dates, sizes and
 * counts for display.
 */
public class BBUtil
{
    /**
     * These are tried in order, most specific first. SimpleDateFormat.parse may stop before the
     * end of the text, so "yyyy-MM-dd" must come last or it would drop the time.
     */
    private static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

    /* Text to value; bad or missing input gives 0, false or "" */

    public static Double CTypeDouble(String value)
    {
        // trim on null throws, and the catch turns that into 0, just like unreadable text.
        try { return Double.valueOf(value.trim()); } catch (Exception ex) { return 0d; }
    }

    public static float CTypeFloat(String value)
    {
        try { return Float.parseFloat(value.trim()); } catch (Exception ex) { return 0f; }
    }

    public static int CTypeInteger(String value)
    {
        try { return Integer.parseInt(value.trim()); } catch (Exception ex) { return 0; }
    }

    public static boolean CtypeBoolean(String value)
    {
        // Only "true" in any letter case, or "1", counts as true. Anything else, null included, is
        // false.
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public static String CtypeString(Object value)
    {
        return value == null ? "" : String.valueOf(value);
    }

    /* Numbers for display */

    /**
     * 999 stays "999"; 1200 gives "1.2K", 3400000 gives "3.4M".
     */
    public static String formatK(int count)
    {
        if (Math.abs(count) < 1000) return String.valueOf(count);
        // 999999 gives "999.9K", not "1M", because trimZero rounds down.
        if (Math.abs(count) < 1000000) return trimZero(count / 1000d) + "K";
        return trimZero(count / 1000000d) + "M";
    }

    private static String trimZero(double value)
    {
        // Floors to one decimal instead of rounding, so 1.29 gives "1.2". Locale.US keeps the dot
        // as the separator.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        // "2.0" becomes "2", so 2000 prints "2K".
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    public static double roundMyData(double value, int places)
    {
        double factor = Math.pow(10, places);
        // 3.14159 with places 2 gives 314.159, which rounds to 314, then 3.14.
        return Math.round(value * factor) / factor;
    }

    public static double getKMFromM(float metre)
    {
        return metre / 1000d;
    }

    /* Dates */

    /**
     * A Unix time in seconds as the time passed since then ("5 minutes", "2 days").
     */
    public static String CDateToTime(long unixSeconds, Context context)
    {
        // The absolute value makes a time in the future read the same as a past one.
        long ago = Math.abs(System.currentTimeMillis() - unixSeconds * 1000);
        // Counts are truncated within each band: 119000 ms is under a minute's band limit of
        // 3600000 and gives 1 minute, so the singular text is used.
        if (ago < 60000) return count((int) (ago / 1000), R.string.notification_lable_time_1, R.string.notification_lable_time_2, context);
        if (ago < 3600000) return count((int) (ago / 60000), R.string.notification_lable_time_3, R.string.notification_lable_time_4, context);
        if (ago < 86400000) return count((int) (ago / 3600000), R.string.notification_lable_time_5, R.string.notification_lable_time_6, context);
        return count((int) (ago / 86400000), R.string.notification_lable_time_7, R.string.notification_lable_time_8, context);
    }

    private static String count(int n, int one, int many, Context context)
    {
        // Only n equal to 1 gives the singular resource, without the number; 0 uses the plural
        // form, as "0 ...".
        return n == 1 ? context.getString(one) : n + " " + context.getString(many);
    }

    public static Date GetDateFromString(String date)
    {
        if (date == null) return null;
        for (String pattern : DATE_PATTERNS)
        {
            // A pattern that fails falls through to the next one, and text that matches none gives
            // null.
            try { return new SimpleDateFormat(pattern, Locale.US).parse(date); } catch (ParseException ex) { }
        }
        return null;
    }

    /**
     * ISO-8601 text such as "2015-03-20T10:15:30+0000" as Unix seconds; 0 when it can't be read.
     */
    public static long CTypeDateTimeToLong(String date)
    {
        Date d = GetDateFromString(date);
        return d == null ? 0 : d.getTime() / 1000;
    }

    /**
     * The date text in outPattern, or pDefault when it isn't a date.
     */
    public static String CtypeDateStringToString(String date, String pDefault, String outPattern)
    {
        Date d = GetDateFromString(date);
        return d == null ? pDefault : new SimpleDateFormat(outPattern, Locale.US).format(d);
    }

    public static long daysBetweenDates(Date start, Date end)
    {
        // Counts whole 24-hour spans, truncated toward zero. A span crossing a daylight-saving
        // change can count one less day.
        return (end.getTime() - start.getTime()) / 86400000;
    }

    /* Server replies */

    /**
     * The id of {"error":{"id":..}} (or its "code"); 0 when the reply holds none.
     */
    public static int GetErrorId(String response)
    {
        try
        {
            JSONObject error = new JSONObject(response).getJSONObject("error");
            // "id" wins, and "code" is used only when "id" is missing or not a number. A reply
            // that isn't JSON or has no "error" object gives 0 through the catch.
            return error.optInt("id", error.optInt("code", 0));
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    /* Files */

    public static long getFolderSize(File file)
    {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder that can't be read, and that folder then adds 0.
        if (children != null) for (File child : children) size += getFolderSize(child);
        return size;
    }

    /**
     * Bytes in the given unit: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double getUnitFileSize(long bytes, int unit)
    {
        // Unit 1 divides by 1024^0 = 1. For example, 3145728 bytes with unit 3 gives 3.0.
        return bytes / Math.pow(1024, unit - 1);
    }

    /* Views */

    public static void setImageResource(ImageView imageView, int resId, Context context)
    {
        // An image too big for memory is logged instead of ending the app.
        try { imageView.setImageResource(resId); } catch (OutOfMemoryError er) { LogUtil.LogE("BBUtil", "setImageResource " + er.getMessage()); }
    }

    public static void setProgressBarColor(ProgressBar progressBar, String color)
    {
        // Color.parseColor throws for a colour string it can't read.
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shared by every view that calls IsSlideToLeft.
     */
    private static float gSlideDownX;
    private static boolean gSlided;

    /**
     * True once per touch, when a touch that went down on the view has moved left by a quarter
     * of its width.
     */
    public static boolean IsSlideToLeft(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                gSlideDownX = event.getX();
                gSlided = false;
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // On a view 400 wide, a touch down at x 300 that moves to 199 has gone 101, which
                // is more than 100, so this returns true. gSlided then blocks further trues until
                // the next ACTION_DOWN.
                if (gSlided || gSlideDownX - event.getX() <= v.getWidth() / 4f) return false;
                gSlided = true;
                return true;
            default:
                return false;
        }
    }
}
