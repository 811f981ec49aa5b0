/*
 * Started service whose only work is to call GCMUtil.registerGCM with the application context each
 * time it receives a start command. It refuses binding and shows a toast when it is destroyed.
 */
package com.ic.bzbs.muangthai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.ic.bzbs.muangthai.util.GCMUtil;

import ic.buzzebees.lib.util.LogUtil;

public class GCMStarterService extends Service {

    private final static String TAG = "GCMStarterService";
    @Override
    public void onStart(Intent intent, int startid) {
        LogUtil.LogD(TAG, "onStart");
        GCMUtil.registerGCM(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so startService is the only way in.
        return null;
    }

    @Override    public void onDestroy() {
        LogUtil.LogD(TAG, "onDestroy");
        Toast.makeText(this, "GCM Service stopped", Toast.LENGTH_LONG).show();    }
}
