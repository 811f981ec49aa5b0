/*
 * Tests the redemption history screen end to end under Robolectric. Each test signs in user
 * MUP_1001 with token tok-1001 and may seed the server over HTTP with post. It then opens the
 * dashboard, picks the second slide-menu row and acts on the list that opens. The helpers
 * openHistory, row, redemption and dialog find that list, a bound row, the server's record and the
 * latest dialog's text. idleUntil waits out each asynchronous load before an assertion reads the
 * rows.
 */
package com.ic.bzbs.muangthai;

import static ic.buzzebees.lib.activity.ScreenTestSupport.idleUntil;
import static ic.buzzebees.lib.activity.ScreenTestSupport.rows;
import static ic.buzzebees.lib.activity.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;

import ic.buzzebees.lib.activity.ProfileSettingActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rewards.stub.State;

/** The redemption history, opened from the dashboard's slide menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
    @Before
    public void setUp() throws Exception
    {
        // start must come before signIn and before any launch; tearDown pairs it with stop for
        // every test.
        AppHost.start();
        AppHost.signIn("tok-1001", "MUP_1001");
        // A device the user touches is in touch mode.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    /** A call by the same user from another device. */
    private static void post(String path) throws Exception
    {
        // The token is appended straight after the path, so each path passed in must already end
        // in "?" or a query. For example, "api/campaign/102/redeem?" becomes
        // ".../redeem?&token=tok-1001".
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + path + "&token=tok-1001").openConnection();
        c.setRequestMethod("POST");
        // Checking for 200 here makes a failed seed fail at once, instead of showing up later as a
        // missing row.
        assertEquals(200, c.getResponseCode());
    }

    /** The redemptions row of the slide menu of the dashboard that the signed-in start lands on. */
    private static ListView openHistory()
    {
        AppHost.launch();
        // The first launch is the start screen. The signed-in start then asks for the dashboard,
        // which is launched from the next started intent.
        ViewPagerActivity dashboard = (ViewPagerActivity) AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
        // Drains every other queued start, so the next getNextStartedActivity call returns only
        // the screen that the menu click opens.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) { }
        ListView menu = ((ListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        // Position 1 is the redemptions row; getChildAt(1) needs the menu to have laid out at
        // least two children.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        return AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity()).findViewById(R.id.listAward);
    }

    /** The list's row that shows the text, as its adapter binds it. */
    private static View row(ListView list, String text)
    {
        for (int i = 0; i < list.getCount(); i++)
        {
            // Binding through the adapter with a null convertView also reaches rows that are not
            // on screen, which getChildAt would miss.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    private static State.Redemption redemption(int campaignId)
    {
        // get() throws if the user has no redemption of this campaign; if there are several, the
        // first one the server lists is used.
        return AppHost.server.redemptions("MUP_1001").stream().filter(r -> r.campaignId == campaignId).findFirst().get();
    }

    /** The texts of the dialog shown last. */
    private static String dialog()
    {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void historyFromTheMenuRefreshesAndPages() throws Exception
    {
        // Twenty-one redemptions of campaign 102 make the history longer than one load, so the
        // first fetch stops at 25 data rows.
        for (int i = 0; i < 21; i++) post("api/campaign/102/redeem?");
        ListView list = openHistory();
        // Header and footer views are subtracted so that only adapter data rows are counted.
        assertEquals(25, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // This redemption is made after the list has loaded, so it can only appear through a
        // refresh.
        post("api/campaign/107/redeem?");
        long t = SystemClock.uptimeMillis();
        // Down at y 0, a move to y 600 and up at y 600, all at x 10 and time t: a 600-pixel
        // downward drag that triggers pull-to-refresh.
        for (int[] pull : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, pull[0], 10, pull[1], 0));
        idleUntil(() -> rows(list).contains("Spa voucher"));
        assertTrue(rows(list).contains("Spa voucher"));
        // After the refresh, Fitness day pass is still beyond the first page, so the refresh
        // reloaded only that page.
        assertFalse(rows(list).contains("Fitness day pass"));

        // Selecting the last position reaches the end of the list, which loads the next page.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> rows(list).contains("Fitness day pass"));
        // 27 is 25 plus the two further rows that the next page brings.
        assertEquals(27, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void typeTabsSearchAndTheConversionLog() throws Exception
    {
        // A conversion of 100 points creates the entry that only the Convert tab lists.
        post("api/profile/me/convert_points?points=100");
        ListView list = openHistory();
        Activity history = (Activity) list.getContext();
        // Waiting for Coffee for two to vanish shows that the WOW filter's reload has finished.
        history.findViewById(R.id.layoutTypeWOW).performClick();
        idleUntil(() -> !rows(list).contains("Coffee for two"));
        assertTrue(rows(list).contains("Fitness day pass"));

        history.findViewById(R.id.layoutTypeAll).performClick();
        idleUntil(() -> rows(list).contains("Coffee for two"));
        EditText search = history.findViewById(R.id.etMenuSearch);
        search.setText("coffee");
        // The search is submitted by an Enter key-down sent to the field, after setText.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> !rows(list).contains("Fitness day pass"));
        assertTrue(rows(list).contains("Coffee for two"));

        history.findViewById(R.id.layoutTypeConvert).performClick();
        idleUntil(() -> rows(list).contains("Rate 1:2"));
        // rows joins texts with newlines, so "100\n200\n" is a row showing 100 followed by 200,
        // which fits the Rate 1:2 line. The first argument prints the rows if the check fails.
        assertTrue(rows(list), rows(list).contains("100\n200\n"));
    }

    @Test
    public void usingADealShowsItsSerial() throws Exception
    {
        ListView list = openHistory();
        // Tapping the row opens a confirmation dialog, and btnOK confirms use of the deal.
        row(list, "Coffee for two").findViewById(R.id.layoutMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // The serial view only exists in a later dialog that appears once the server answers.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvSerialNumber) != null);

        // The server's record must be marked used, and the dialog must show that same record's
        // serial.
        assertTrue(redemption(101).isUsed());
        assertTrue(dialog().contains(redemption(101).serial));
    }

    @Test
    public void verifyingAnInstalledAppSendsTheCheckAndShowsTheAnswer() throws Exception
    {
        // Registering the package as installed makes the install-check row find the app on the
        // device.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.partnerapp";
        shadowOf(AppHost.app().getPackageManager()).installPackage(app);
        ListView list = openHistory();
        row(list, "Checking your install...").findViewById(R.id.layoutMain).performClick();
        idleUntil(() -> rows(list).contains("Thanks for installing!"));

        // The balance after the check must be 5020; the server awards points only on a successful
        // check.
        assertEquals(5020, AppHost.server.points("MUP_1001"));
        assertTrue(rows(list).contains("Thanks for installing!"));
        // Once the answer arrives, whatever dialog was shown last must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawInstallParcelAndAddressRowsLeadOn() throws Exception
    {
        // Clearing the profile address sends the address row to profile settings. Redeeming
        // campaign 106 adds a further history row.
        post("api/profile/me?address=");
        post("api/campaign/106/redeem?");
        ListView list = openHistory();
        row(list, "You won!").findViewById(R.id.layoutMain).performClick();
        idleUntil(() -> dialog().contains("a winner"));
        // The winner text must carry the serial of this user's campaign 102 redemption.
        assertTrue(dialog().contains("you are a winner! Your code is " + redemption(102).serial));

        row(list, "Please install the app.").findViewById(R.id.layoutMain).performClick();
        // The negative button of the install prompt is the one that opens the install link with
        // the user's token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertEquals(AppHost.server.url() + "misc/install?token=tok-1001", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());

        // The parcel row is tapped on LayoutCommand, not layoutMain; the status page URL carries
        // the tracking code.
        row(list, "Parcel status").findViewById(R.id.LayoutCommand).performClick();
        assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().getStringExtra("url").endsWith("logistic/status.html?code=TH1234567890"));

        // With the address cleared, the row leads to ProfileSettingActivity instead of a delivery
        // step.
        row(list, "The item will be sent to you.").findViewById(R.id.layoutMain).performClick();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ProfileSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void branchLocatorFromTheDetailListsNearbyBranchesAndOpensDirections() throws Exception
    {
        // Campaign 101's detail screen opens the branch locator from tvBarMap2.
        Activity detail = AppHost.launch(new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 101));
        detail.findViewById(R.id.tvBarMap2).performClick();
        // The permission is granted and the network provider enabled before the locator launches,
        // so it can ask for location when it starts.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity locator = AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
        ListView list = locator.findViewById(R.id.pull_refresh_list);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(13.7286);
        here.setLongitude(100.5340);
        // The location is simulated again on each poll, because the locator may register its
        // listener after the first call.
        idleUntil(() -> { shadowOf(lm).simulateLocation(here); return rows(list).contains("Nimman"); });
        // Rows are ordered by distance from here: Silom at 0 km, then Sukhumvit at 2.99 km. Fit
        // Club must not be listed.
        assertTrue(rows(list), rows(list).contains("Bean Cafe Silom\n1,520 were here\n0 km\nBean Cafe Sukhumvit\n830 were here\n2.99 km"));
        assertFalse(rows(list).contains("Fit Club"));

        row(list, "Sukhumvit").findViewById(R.id.layoutMain).performClick();
        // The directions link pairs the current position (saddr) with the branch (daddr). 100.5340
        // appears as 100.534 because a Java double prints without trailing zeros.
        assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().getDataString().contains("saddr=13.7286,100.534&daddr=13.737"));
    }
}
