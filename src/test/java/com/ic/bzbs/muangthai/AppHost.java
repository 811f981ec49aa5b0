package com.ic.bzbs.muangthai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ic.buzzebees.lib.LibConst;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rewards.stub.RewardsServer;

/**
 * The host's part for the start and the tests: the rewards stand-in server, the app's settings
 * pointed at it, a session the server issued, and the main looper run until the app's calls are
 * answered. It launches what the app starts, as Android would.
 */
public final class AppHost
{
    /**
     * Static so tests can read balances and redemptions; it is null between stop() and the next
     * start().
     */
    public static RewardsServer server;

    private AppHost() { }

    public static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server and points the app's settings at it. */
    public static RewardsServer start() throws Exception
    {
        server = RewardsServer.start();
        // Every base URL is derived from the server's url. The cart base is also copied into the
        // library's LibConst.
        AppSetting.API_URL_BUZZEBEES = server.url();
        AppSetting.API_URL_CART = server.url() + "cart/";
        AppSetting.API_URL_BZBS_BLOB = server.url() + "blob/";
        AppSetting.MISC_URL_BUZZEBEES = server.url() + "misc/";
        LibConst.API_URL_BUZZEBEES_CART = AppSetting.API_URL_CART;
        // This runs after the URLs are set, so the library config is built from the server's
        // addresses.
        AppSetting.InitialLibBuzzebeesConfig(app());
        // The Facebook SDK binds Google's ad-id service, which the host does not have.
        shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return server;
    }

    public static void stop()
    {
        if (server != null) server.stop();
        server = null;
    }

    /** Stores a session the server issued, as a finished sign-in leaves it. */
    public static void signIn(String token, String userId)
    {
        UserLogin.SetTokenBuzzeBees(app(), token);
        UserLogin.SetUserId(app(), userId);
        // Re-initialised so the library config picks up the new token and user id.
        AppSetting.InitialLibBuzzebeesConfig(app());
    }

    /** Runs the main looper, with its clock, until the server's answers have come in. */
    public static void settle()
    {
        settle(1500);
    }

    public static void settle(long millis)
    {
        // Uses wall-clock time because the server answers on other threads. Each round advances
        // the looper clock 100 ms, then sleeps 20 ms so those threads can run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // An interrupt ends the wait early instead of failing the test.
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** Launches the manifest's LAUNCHER activity. */
    public static Activity launch()
    {
        // The manifest needs a LAUNCHER activity; without one the intent is null.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    public static Activity launch(Intent intent)
    {
        try
        {
            // The intent must name its component; the activity class is loaded from that name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible before the
            // looper is settled.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app's own activities that the given one started, until none is left. */
    public static Activity follow(Activity activity)
    {
        // Drains the started-activity queue, and each launch may queue more for the loop to pick
        // up. Intents for other packages are dropped. With none of the app's own, the given
        // activity is returned.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; )
        {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app().getPackageName())) activity = launch(next);
        }
        return activity;
    }

    /** The texts shown in the activity's window, in layout order. */
    public static List<String> texts(Activity activity)
    {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        // A view that is not VISIBLE is skipped along with its whole subtree; empty texts are left
        // out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The texts shown in a dialog's window, in layout order. */
    public static List<String> texts(Dialog dialog)
    {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the view that shows the text, as a finger would: the nearest clickable view holding it. */
    public static void tap(View root, String text)
    {
        // The text must be shown exactly, otherwise find returns null.
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    public static TextView find(View view, String text)
    {
        // Matches the whole text exactly; the first hit in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Pulls a SwipeRefreshLayout down from its top past the trigger and lets go. On a device the
     * spinner's animation ends when a frame is drawn, and the view's onAnimationEnd calls the
     * refresh listener; Robolectric runs view animations without drawing and never makes that
     * call, so the host makes it.
     */
    public static void pull(ViewGroup swipe)
    {
        // All events share one timestamp: down at y 10, moves in 40 px steps to 800, up at 800.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 800; y += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
        // Lets the release animation run before making the call a device would make.
        settle(300);
        try
        {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            // The spinner view is not picked out by name; every direct child gets the call.
            for (int i = 0; i < swipe.getChildCount(); i++) end.invoke(swipe.getChildAt(i));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        // Gives the refresh's requests time to be answered.
        settle();
    }
}
