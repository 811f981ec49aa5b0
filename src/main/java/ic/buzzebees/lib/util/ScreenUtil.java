/*
 * Helpers for screen brightness. setBrightness sets the activity window's own brightness to full,
 * first asking for the write-settings permission on Android 6.0 and later. The two getters read
 * the system brightness mode and level.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenUtil {

    public static int DEFAULT_MANUAL = 0;

    public static void setBrightness(Activity activity, int TARGET, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, this opens the system screen where it can be granted and
            // changes nothing this time, so the caller has to call again afterwards.
            if (Settings.System.canWrite(activity)) {
                try {
                    WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
                    // 1F is full brightness for this window only; the system-wide setting is left
                    // untouched.
                    layout.screenBrightness = 1F;
                    activity.getWindow().setAttributes(layout);

                } catch (Exception E) {

                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else {
            try {
                WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
                layout.screenBrightness = 1F;
                activity.getWindow().setAttributes(layout);
            } catch (Exception E) {

            }
        }
    }

    public static int getBrightnessMode(Activity activity) {
        // -1 is returned if the mode setting cannot be found.
        int brightnessMode = -1;
        try {
            brightnessMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightnessMode;
    }

    public static int getBrightnessLevel(Activity activity){
        // 0 is returned if the level setting cannot be read.
        int nBrightness = 0;
        try {
            nBrightness = Settings.System.getInt(
                    activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {

        }
        return nBrightness;
    }

}
