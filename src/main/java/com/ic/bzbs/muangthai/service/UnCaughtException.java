package com.ic.bzbs.muangthai.service;

import android.app.Application;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash under the app's package name, then hands
 * it on to the handler that was the default before, so the process still ends as usual.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private Application gApplication;
    private Thread.UncaughtExceptionHandler gDefaultHandler;

    public UnCaughtException(Application application) {
        gApplication = application;
        // Read at construction, so this must be built before it is made the default handler, or it
        // would pass crashes on to itself.
        gDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(gApplication.getPackageName(), "Uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (gDefaultHandler != null) {
            gDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
