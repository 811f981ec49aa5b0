package com.ic.bzbs.muangthai.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon. The count is broadcast to launchers that read
 * BADGE_COUNT_UPDATE; on other launchers nothing is shown.
 */
public class AppIconNotiUtil {

	public static void setBadge(Context context, int count) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
		// Without a launcher activity there is no icon to put the count on.
		if (launcher == null) {
			return;
		}

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// Receivers match the icon by package and launcher activity class, so both name the
		// activity whose icon shows the count.
		intent.putExtra("badge_count_class_name", launcher.getClassName());
		// The broadcast names no receiver; every receiver of this action may get it, and with none
		// it has no effect.
		context.sendBroadcast(intent);
	}
}
