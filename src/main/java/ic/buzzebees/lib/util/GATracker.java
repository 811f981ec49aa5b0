/*
 * Sends Google Analytics events, screen views and timings through one Tracker kept in a static
 * field. getDefaultTracker creates that tracker on first use from the last non-null Context it has
 * seen; the send methods pass the stored context, so initialTrackerContext or a getDefaultTracker
 * call with a context has to come first. Each send method catches any exception, including one
 * raised while creating the tracker, and writes an error log line with the fields it was given
 * instead of sending. A success writes an info log line with the same fields.
 */
package ic.buzzebees.lib.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracker {

    /**
     * Last context stored; replaced by each non-null argument to getDefaultTracker.
     */
    private static Context mContext;
    /**
     * Public, so outside code can read or replace it; once it is set to null, the next
     * getDefaultTracker call builds a new tracker.
     */
    public static Tracker mTracker;

    public static void initialTrackerContext(Context context) {
        mContext = context;
    }

    /**
     * synchronized on the class, so threads racing on the first call create one tracker between
     * them.
     */
    synchronized public static Tracker getDefaultTracker(Context pContext) {
        if(pContext != null) {
            mContext = pContext;
        }
        if (mTracker == null) {
            try {
                GoogleAnalytics.getInstance(mContext);
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
                // Queued hits are dispatched every 300 seconds.
                analytics.setLocalDispatchPeriod(300); // in seconds
                // Creates the tracker for the property ID given in the literal.
                mTracker = analytics.newTracker("UA-XXXXXXXX-X");
                mTracker.enableExceptionReporting(false);
                mTracker.enableAdvertisingIdCollection(false);
                // Automatic activity tracking is off, so screen views are recorded only through
                // sendAnalyticsScreen.
                mTracker.enableAutoActivityTracking(false);
            } catch (Exception e) {
                // Whatever failed is replaced by a RuntimeException with a fixed message; the send
                // methods catch it and log that message.
                throw new RuntimeException("init context not null");
            }
        }
        return mTracker;
    }

    /**
     * value is a boxed Long passed to setValue; a null value fails when unboxed, so the hit is not
     * sent and the error log line is written instead.
     */
    public static void sendAnalyticsEvent(String category, String action, String label, Long value) {
        try {
            getDefaultTracker(mContext).send(new HitBuilders.EventBuilder()
                    .setCategory(category)  // Event category (required)
                    .setAction(action)      // Event action (required)
                    .setLabel(label)        // Event label
                    .setValue(value)        // Event value
                    .build());
            LogUtil.LogI("GAAnalytics", "category=" + category + "|action=" + action + "|label=" + label + "|value=" + value);
        } catch (Exception ex) {
            LogUtil.LogE("GAAnalytics", "ERROR(" + ex.getMessage() + "):category=" + category + "|action=" + action + "|label=" + label + "|value=" + value);
        }
    }

    public static void sendAnalyticsEvent(String category, String action, String label) {
        try {
            getDefaultTracker(mContext).send(new HitBuilders.EventBuilder()
                    .setCategory(category)  // Event category (required)
                    .setAction(action)      // Event action (required)
                    .setLabel(label)        // Event label
                    .build());
            LogUtil.LogI("GAAnalytics", "category=" + category + "|action=" + action + "|label=" + label);
        } catch (Exception ex) {
            LogUtil.LogE("GAAnalytics", "ERROR(" + ex.getMessage() + "):category=" + category + "|action=" + action + "|label=" + label);
        }
    }

    public static void sendAnalyticsEvent(String category, String action) {
        try {
            getDefaultTracker(mContext).send(new HitBuilders.EventBuilder()
                    .setCategory(category)  // Event category (required)
                    .setAction(action)      // Event action (required)
                    .build());
            LogUtil.LogI("GAAnalytics", "category=" + category + "|action=" + action);
        } catch (Exception ex) {
            LogUtil.LogE("GAAnalytics", "ERROR(" + ex.getMessage() + "):category=" + category + "|action=" + action);
        }
    }

    /**
     * The screen name is set on the shared tracker, so it carries over to hits sent later until
     * another screen is set.
     */
    public static void sendAnalyticsScreen(String screen) {
        try {
            Tracker t = getDefaultTracker(mContext);
            t.setScreenName(screen);
            t.send(new HitBuilders.AppViewBuilder().build());
            LogUtil.LogI("GAAnalytics", "screen=" + screen);
        } catch (Exception ex) {
            LogUtil.LogE("GAAnalytics", "ERROR(" + ex.getMessage() + "):screen=" + screen);
        }
    }

    /**
     * spent_time is the interval in milliseconds; name is set as the timing variable.
     */
    public static void sendAnalyticsTiming(String category, String name, String label, long spent_time) {// Time in Millisecond
        try {
            getDefaultTracker(mContext).send(new HitBuilders.TimingBuilder()
                    .setCategory(category)  // Timing Category. (required)
                    .setValue(spent_time) // Timing interval in milliseconds. (required)
                    .setVariable(name)  // Timing name.
                    .setLabel(label)  // Timing label.
                    .build());
            LogUtil.LogI("GAAnalytics", "Timing:category=" + category + "|name=" + name + "|label=" + label + "|spent_time=" + spent_time);
        } catch (Exception ex) {
            LogUtil.LogE("GAAnalytics", "ERROR(" + ex.getMessage() + "):" + "Timing:category=" + category + "|name=" + name + "|label=" + label + "|spent_time=" + spent_time);
        }
    }
}
