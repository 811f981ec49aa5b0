/*
 * Exercises the library's campaign detail and branch screens by building real activities with
 * Robolectric against a test server whose state the tests read back directly. start signs a user
 * in, then each test drives taps and web returns and uses idleUntil to wait for the screen to
 * update. Redemptions are checked on the server: points taken, serial shown, custom input stored,
 * and nothing taken when the balance is too low. The branch test feeds a simulated location fix
 * and checks distances and nearest-first order.
 */
package ic.buzzebees.lib.activity;

import static ic.buzzebees.lib.activity.ScreenTestSupport.call;
import static ic.buzzebees.lib.activity.ScreenTestSupport.idleUntil;
import static ic.buzzebees.lib.activity.ScreenTestSupport.rows;
import static ic.buzzebees.lib.activity.ScreenTestSupport.server;
import static ic.buzzebees.lib.activity.ScreenTestSupport.start;
import static ic.buzzebees.lib.activity.ScreenTestSupport.texts;
import static ic.buzzebees.lib.activity.ScreenTestSupport.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.Campaign;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rewards.stub.State;

/** The library's campaign detail and branch screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws InterruptedException {
        server.stop();
        // the serial dialog takes no second call within a wall-clock second: the next test's redeem comes later, as a user's would
        Thread.sleep(1000);
    }

    /**
     * Builds the detail screen through its full lifecycle and waits until scrollMain is visible,
     * which the tests take as the campaign having loaded.
     */
    private MarketPlaceDetail2Activity openCampaign(int id) throws Exception {
        Intent intent = new Intent(app, MarketPlaceDetail2Activity.class).putExtra("campaign_id", id);
        MarketPlaceDetail2Activity screen = Robolectric.buildActivity(MarketPlaceDetail2Activity.class, intent).setup().get();
        idleUntil(() -> screen.findViewById(R.id.scrollMain).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void redeemingADealTakesThePointsAndShowsTheSerial() throws Exception {
        start("mtl-1001");
        MarketPlaceDetail2Activity screen = openCampaign(101);
        assertEquals("Coffee for two", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        // The balance is read before redeeming, so the final check is a difference of exactly the
        // 100 points campaign 101 costs.
        long before = server.smilePoints(userId);

        screen.findViewById(R.id.layoutRedeem).performClick();
        // Redeem first asks for confirmation. OK sends the request, and the serial appears in a
        // later dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvSerialNumber) != null);

        List<State.Redemption> mine = server.redemptions(userId);
        // The newest redemption on the server is the one just made, and its serial must match the
        // one shown.
        String serial = mine.get(mine.size() - 1).serial;
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tvSerialNumber);
        assertEquals(serial, shown.getText().toString());
        assertEquals(before - 100, server.smilePoints(userId));
    }

    @Test
    public void customInputRedeemPostsWhatTheInputPageReturns() throws Exception {
        start("mtl-1001");
        // Campaign 107 needs custom input, so confirming starts a web input page instead of
        // redeeming at once.
        MarketPlaceDetail2Activity spa = openCampaign(107);
        spa.findViewById(R.id.layoutRedeem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Intent input = shadowOf(app).getNextStartedActivity();
        WebViewBzbsActivity web = Robolectric.buildActivity(WebViewBzbsActivity.class, input).setup().get();
        WebView page = web.findViewById(R.id.webView);
        // the page's form goes to its return address with what the user entered
        String returnUrl = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("return_url");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "misc/" + returnUrl + "?input=Siam");
        // Forwards the web screen's result by hand to the detail screen, which then sends the
        // input with the redemption.
        shadowOf(spa).receiveResult(input, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvSerialNumber) != null);

        List<State.Redemption> mine = server.redemptions(userId);
        State.Redemption last = mine.get(mine.size() - 1);
        assertEquals(107, last.campaignId);
        // The stored input is the raw query text, so it is checked with contains, and the failure
        // message shows the actual value.
        assertTrue(last.input, last.input.contains("input=Siam"));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tvSerialNumber);
        assertEquals(last.serial, shown.getText().toString());
    }

    @Test
    public void redeemWithoutEnoughPointsOffersToBuyPointsAndTakesNothing() throws Exception {
        // The mtl-1002 user has too few points for campaign 101.
        start("mtl-1002");
        MarketPlaceDetail2Activity screen = openCampaign(101);
        long before = server.smilePoints(userId);

        screen.findViewById(R.id.layoutRedeem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.bz_points_not_enough)));
        // The refusal is checked on the server too: no redemption of 101 and an unchanged balance.
        assertTrue(server.redemptions(userId).stream().noneMatch(r -> r.campaignId == 101));
        assertEquals(before, server.smilePoints(userId));
    }

    @Test
    public void branchesNearTheDeviceLocationComeNearestFirstWithTheirDistance() throws Exception {
        start("mtl-1001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The Campaign extra is built from the server's own JSON for campaign 101.
        Campaign campaign = new Campaign(new JSONObject(call("GET",
                "api/campaign/101?token=" + LibUserLogin.GetTokenBuzzeBees(app), null)));
        Intent intent = new Intent(app, Place2Activity.class).putExtra("PAGE_MODE_ACTIVITY", 80).putExtra("campaign", campaign);
        Place2Activity screen = Robolectric.buildActivity(Place2Activity.class, intent).setup().get();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Waits until the screen has registered for location updates, since a fix sent earlier
        // would reach no listener.
        idleUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // getBestProvider with true names an enabled provider, and the fix is tagged with it.
        Location silom = new Location(lm.getBestProvider(new android.location.Criteria(), true));
        silom.setLatitude(13.7286);
        silom.setLongitude(100.5340);
        shadowOf(lm).simulateLocation(silom);
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // Waits for the last expected branch before reading the rows.
        idleUntil(() -> rows(list).contains("Bean Cafe Nimman"));

        String rows = rows(list);
        // Rows flatten to name, visit label and count, then distance label and km. The branch at
        // the fix's own coordinates shows 0, and one about three km away shows 2.99.
        assertTrue(rows.contains("Bean Cafe Silom\nWere here:\n1,520\nDistance (km)\n0\n"));
        assertTrue(rows.contains("Bean Cafe Sukhumvit\nWere here:\n830\nDistance (km)\n2.99\n"));
        // Nearest-first order is checked by where the names fall in the flattened text.
        assertTrue(rows.indexOf("Bean Cafe Sukhumvit") < rows.indexOf("Bean Cafe Nimman"));
    }
}
