/*
 * Covers the library's picture viewer, points screen, in-app web page and profile settings, each
 * built with Robolectric against the test server. pictureShown accepts a picture only once the
 * spinner is gone and the server's 96-pixel-wide image is displayed. One test sends a made-up host
 * to that server by swapping the JVM's default ProxySelector and restores it in finally. Web page
 * tests feed URLs to the page's WebViewClient and check what the activity finishes with or starts,
 * and the profile test reads the saved profile back through the server API.
 */
package ic.buzzebees.lib.activity;

import static ic.buzzebees.lib.activity.ScreenTestSupport.call;
import static ic.buzzebees.lib.activity.ScreenTestSupport.idleUntil;
import static ic.buzzebees.lib.activity.ScreenTestSupport.server;
import static ic.buzzebees.lib.activity.ScreenTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's picture, web page and profile screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's placeholder picture (96 px wide) is on screen, not the loader's error bitmap. */
    private static boolean pictureShown(Activity screen) {
        ImageView image = screen.findViewById(R.id.imageTouch);
        // All conditions must hold at once: the spinner is GONE, the alpha is full, the drawable
        // is a bitmap and its width is 96. An image still fading in, or any other bitmap, fails
        // one of them.
        return screen.findViewById(R.id.pbLoading).getVisibility() == View.GONE && image.getImageAlpha() == 255
                && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96;
    }

    @Test
    public void photoViewerLoadsThePictureIntoTheZoomView() throws Exception {
        start("mtl-1001");
        // The image extra is a full URL, here the server's picture for campaign 101.
        Intent intent = new Intent(app, PhotoViewerActivity.class).putExtra("image", server.url() + "api/campaign/101/picture");
        PhotoViewerActivity screen = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        idleUntil(() -> pictureShown(screen));
        assertTrue(pictureShown(screen));
    }

    @Test
    public void myPointShowsThePointsPictureFromTheBlobHost() throws Exception {
        start("mtl-1001");
        ProxySelector before = ProxySelector.getDefault();
        // the blob host of LibConst.URL_MY_POINT_* resolves to this machine, as a DNS entry would
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                int port = URI.create(server.url()).getPort();
                return Collections.singletonList(uri.getHost().endsWith(".example")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The selector is JVM-wide, so finally restores the previous one even when the wait or
        // assertion fails; otherwise later tests would be redirected too.
        try {
            MyPointActivity screen = Robolectric.buildActivity(MyPointActivity.class).setup().get();
            idleUntil(() -> pictureShown(screen));
            assertTrue(pictureShown(screen));
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void webPageFillsTheTokenAndReturnsTheBuyPointResult() throws Exception {
        start("mtl-1001");
        Intent intent = new Intent(app, WebViewBzbsActivity.class).putExtra("header", "Buy points")
                .putExtra("url", server.url() + "payment/buypoint.aspx?token={token}&return_url=bzbs_buy_return_url");
        WebViewBzbsActivity screen = Robolectric.buildActivity(WebViewBzbsActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("token=" + LibUserLogin.GetTokenBuzzeBees(app)));

        // A URL containing the return marker ends the page. The screen finishes with RESULT_OK and
        // puts the whole URL in its result under the marker's name.
        String back = server.url() + "payment/bzbs_buy_return_url?result=success";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(back, shadowOf(screen).getResultIntent().getStringExtra("bzbs_buy_return_url"));
    }

    @Test
    public void webPageOpensANewTabLinkInTheBrowser() throws Exception {
        start("mtl-1001");
        Intent intent = new Intent(app, WebViewBzbsActivity.class).putExtra("url", server.url() + "misc/logistic/status.html");
        WebViewBzbsActivity screen = Robolectric.buildActivity(WebViewBzbsActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // A link carrying tg=new is handed to an ACTION_VIEW intent, and the screen finishes
        // instead of loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/item?tg=new");
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/item?tg=new", browser.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileSettingsLoadAndSaveTheEditsWithNotificationsTurnedBackOn() throws Exception {
        // Signs in as the fb-2001 user, whose stored profile supplies the first name and address
        // checked below.
        start("fb-2001");
        // Notifications start off locally, so saving with the toggle on must switch both the
        // server flag and the local setting.
        LibUserLogin.SetIsNotificationOn(app, false);
        ProfileSettingActivity screen = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        idleUntil(() -> ((EditText) screen.findViewById(R.id.tvFirstname)).getText().toString().equals("Anna"));
        assertEquals("5 Sukhumvit Road", ((EditText) screen.findViewById(R.id.tvAddress)).getText().toString());

        ((EditText) screen.findViewById(R.id.tvAddress)).setText("7 Rama IV Road");
        ((ToggleButton) screen.findViewById(R.id.toggleNotificationButton)).setChecked(true);
        screen.findViewById(R.id.btUpdate).performClick();
        String me = "api/profile/me/user?token=" + LibUserLogin.GetTokenBuzzeBees(app);
        // Saving is asynchronous, so the server is polled until NotificationEnable reads true.
        idleUntil(() -> profile(me).optBoolean("NotificationEnable"));

        JSONObject saved = profile(me);
        assertEquals("7 Rama IV Road", saved.getString("Address"));
        assertTrue(saved.getBoolean("NotificationEnable"));
        assertTrue(LibUserLogin.GetIsNotificationOn(app));
    }

    /**
     * Any request or parse failure gives an empty object, so optBoolean in the polling loop reads
     * false and keeps waiting instead of throwing.
     */
    private static JSONObject profile(String path) {
        try {
            return new JSONObject(call("GET", path, null));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
