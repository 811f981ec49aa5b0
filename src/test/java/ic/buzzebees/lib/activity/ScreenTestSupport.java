package ic.buzzebees.lib.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import rewards.stub.RewardsServer;

/**
 * Shared setup of the library screen tests: the stand-in server, the library pointed at it, a
 * session the server issued, and the main looper run until a call is answered.
 */
public final class ScreenTestSupport {
    public static RewardsServer server;
    public static String userId;

    private ScreenTestSupport() {
    }

    /** Starts the server and signs in through its device_login with the insurer sign-in token. */
    public static RewardsServer start(String signIn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric then returns false from bindService for this action, so a lookup of the
        // advertising id fails instead of binding.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        server = RewardsServer.start();
        // Paths are appended with no separator, so server.url() must end in '/'. These must be set
        // before any library call is made.
        LibConst.API_URL_BUZZEBEES = server.url();
        LibConst.API_URL_BUZZEBEES_CART = server.url() + "cart/";
        LibConst.API_URL_BZBS_BLOB = server.url() + "blob/";
        // The sign-in token goes into the form unencoded, so it must contain no characters that
        // need URL encoding.
        JSONObject login = new JSONObject(call("POST", "api/auth/device_login", "uuid=" + signIn));
        userId = login.getString("userId");
        LibUserLogin.SetTokenBuzzeBees(app, login.getString("token"));
        LibUserLogin.SetUserId(app, userId);
        LibUserLogin.SetLocale(app, login.getString("locale"));
        // The points are read from the nested updated_points object, not from the top level.
        LibUserLogin.SetPoints(app, login.getJSONObject("updated_points").getLong("points"));
        return server;
    }

    /** A plain HTTP call to the server, as another client would make it. */
    public static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for a status of 400 or more, so those bodies are read from the
        // error stream.
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /** The texts of every row the list's adapter gives, headers and footers included. */
    public static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // A null adapter gives "". Each row is built fresh, since no convertView is passed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Runs the main looper until done holds (loopj answers there), for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused looper clock by 20 ms and sleeps 20 ms of real time so
        // the HTTP thread can answer. 500 rounds give about ten seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // This runs whatever the last answer posted. It returns even when done never held, so
        // callers must assert the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every TextView under the view, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view gives nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
