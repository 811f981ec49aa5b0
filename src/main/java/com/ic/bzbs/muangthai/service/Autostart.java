/*
 * Broadcast receiver that starts GCMStarterService on whatever intent reaches it, so GCM
 * registration runs again; the received intent's action and extras are ignored.
 */
package com.ic.bzbs.muangthai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ic.buzzebees.lib.util.LogUtil;

public class Autostart extends BroadcastReceiver {

    private static final String LOGCAT = "GCM";

    @Override
    public void onReceive(Context context, Intent arg1) {
        LogUtil.LogI(LOGCAT,"public void onReceive(Context context, Intent arg1) {");
        Intent intent = new Intent(context, GCMStarterService.class);
        context.startService(intent);
    }
}
