package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google's GCM client library, which no registry serves, and for the push service
 * behind it. The registration id is kept in the app's preferences as the library does; register
 * and unregister hand the answer that the push service would send, as a REGISTRATION intent, to
 * the app's GCMIntentService. Only the members the project calls.
 */
public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device can use this stand-in, so there is nothing to refuse. */
    public static void checkDevice(Context context) {
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = serviceIntent(context);
        // The sender ids are ignored and a random id comes back at once; the library asks the push
        // service instead.
        intent.putExtra("registration_id", "reg-" + UUID.randomUUID());
        context.startService(intent);
    }

    public static void unregister(Context context) {
        Intent intent = serviceIntent(context);
        intent.putExtra("unregistered", context.getPackageName());
        context.startService(intent);
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static Intent serviceIntent(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        return intent;
    }
}
