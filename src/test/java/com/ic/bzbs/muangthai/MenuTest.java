/*
 * Robolectric tests for the slide menu on the signed-in dashboard and the screens its rows open.
 * openMenu builds the dashboard through DashboardTest and keeps it and the menu's ListView in
 * fields; row taps a position and returns the intent DashboardTest.started reports, which tests
 * launch through AppHost when they need the screen. Row positions 0 to 8 open screens, 9 opens
 * settings and 10 signs out, or signs in for a guest. LegacyStorageRequest is a Robolectric shadow
 * applied only to the refund-form test, so its download can go to a public folder.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ic.bzbs.muangthai.activity.BaseActivity;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.service.GCMStarterService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The slide menu and the screens it opens: settings, terms, about, refund form, manual, inquiry, QR. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    /**
     * Set by openMenu; tests that never call it leave both fields null.
     */
    private Activity dashboard;
    private ListView menu;

    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
        // Views behave as on a touch screen rather than under keyboard focus.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    /** The dashboard with its menu opened by the menu button. */
    private void openMenu()
    {
        dashboard = DashboardTest.dashboard();
        dashboard.findViewById(R.id.layoutButtonMenu).performClick();
        // The assert stops the test if the button did not open the menu, so row taps never go to a
        // hidden list.
        assertTrue(((BaseActivity) dashboard).getSlidingMenu().isMenuShowing());
        menu = (ListView) dashboard.findViewById(android.R.id.list);
    }

    /** Taps the menu row and takes what it opened. */
    private Intent row(int position)
    {
        // The row view is passed as null and the position doubles as the row id.
        menu.performItemClick(null, position, position);
        AppHost.settle(200);
        return DashboardTest.started();
    }

    private static String target(Intent intent)
    {
        // Explicit intents are named by short class name, ".activity.X" inside the app's package
        // and the full name elsewhere; implicit ones by their action.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    @Test
    public void eachMenuRowOpensItsScreen()
    {
        UserLogin.SetTokenFacebook(AppHost.app(), "fb-2001");
        // Camera permission is granted up front so the QR row, position 8, opens its screen rather
        // than a permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        openMenu();
        String[] screens = {".activity.ProfileMuangThaiActivity", ".activity.CampaignPurchasingActivity", "th.co.muangthai.MTLService",
                "ic.buzzebees.lib.activity.WebViewBzbsActivity", ".activity.MuangthaiMarketPagerActivity", ".activity.UserManualActivity",
                ".activity.OnlineInquiryActivity", Intent.ACTION_VIEW, ".activity.QRLandingActivity"};
        for (int i = 0; i < screens.length; i++)
        {
            Intent opened = row(i);
            assertEquals(screens[i], target(opened));
            // Row 2 opens another app through its own URL scheme with the member's token in the
            // query.
            if (i == 2) assertTrue(opened.getDataString().startsWith("MTLSmileService://open?request=launch&token="));
            if (i == 3) assertEquals("https://www.facebook.com/examplepage", opened.getStringExtra("url"));
        }
        // sign out: "yes" logs out and goes to the sign-in screen
        row(10);
        // The negative button is the "yes" of the sign-out alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertEquals(LoginActivity.class.getName(), DashboardTest.started().getComponent().getClassName());
        // Signing out leaves the stored token as "".
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
    }

    @Test
    public void guestsAreAskedToSignIn()
    {
        Activity guest = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        AppHost.tap(guest.findViewById(R.id.recycler_view_dashboard), "Smile Privilege");
        // A guest tapping Smile Privilege gets the alert text for general users.
        assertEquals(AppHost.app().getString(R.string.point_isnt_enough_generaluser), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        menu = (ListView) guest.findViewById(android.R.id.list);
        assertNotNull(AppHost.find(menu, "Sign in"));
        // For a guest, row 10 reads "Sign in" and opens the sign-in screen at once, with no alert.
        assertEquals(LoginActivity.class.getName(), row(10).getComponent().getClassName());
    }

    @Test
    public void theNotificationSettingStopsAndRestartsNotifications() throws Exception
    {
        openMenu();
        // the dashboard's resume registered the device for push
        PushTest.runStarted(GCMStarterService.class);
        // The starter service runs first, then the GCM service registers, after which the server
        // holds a "reg-" token for the member.
        PushTest.runStarted(GCMIntentService.class);
        assertTrue(AppHost.server.deviceToken("MUP_1001").startsWith("reg-"));
        row(9);
        View notifications = dashboard.findViewById(R.id.LayoutSettingNoti);
        TextView label = (TextView) dashboard.findViewById(R.id.tvMenuName1);
        notifications.performClick();
        AppHost.settle();
        assertEquals("Notifications off", label.getText().toString());
        // Turning notifications off clears the device token on the server, and a push then shows
        // no notification.
        assertEquals("", AppHost.server.deviceToken("MUP_1001"));
        assertEquals(0, push("p-1"));
        notifications.performClick();
        AppHost.settle();
        assertEquals("Notifications on", label.getText().toString());
        // The count is of all notifications shown; p-1 added none, so the 1 here is p-2's.
        assertEquals(1, push("p-2"));
    }

    /** Hands a link push to the app's GCM service; returns the notifications then shown. */
    private static int push(String id)
    {
        // The receive action with type "link", an id, alert text and URL is the shape of push the
        // app's GCM service handles.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "link").putExtra("object_id", id)
                .putExtra("alert", "Summer offers").putExtra("url", "https://www.example.com/summer");
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        // The count covers every notification the manager holds, not just this push's.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void theLanguageSwitchRebuildsTheDashboardAndTheTermsFollowIt()
    {
        openMenu();
        row(9);
        // The fragment shown before the switch is kept so the test can tell that the switch
        // replaced it.
        Object before = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        dashboard.findViewById(R.id.LayoutSettingLanguage).performClick();
        AppHost.settle();
        // Locale id "1054" is the one LibBaseTest maps to Thai.
        assertEquals("1054", ic.buzzebees.lib.LibUserLogin.GetLocale(AppHost.app()));
        assertNotSame(before, ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("Thai", ((TextView) dashboard.findViewById(R.id.tvDisplayLanguage)).getText().toString());
        row(9);
        dashboard.findViewById(R.id.LayoutSettingTerm).performClick();
        Activity terms = AppHost.launch(DashboardTest.started());
        String page = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The terms page is loaded from data, so the loaded HTML itself is checked for the Thai
        // lang attribute and the title.
        assertTrue(page, page.contains("lang=\"th\"") && page.contains("Terms and Conditions"));
    }

    /**
     * The phone's legacy external storage, which an app that targets SDK 23 has: a download may go
     * to any public folder, made on demand. Robolectric's DownloadManager allows only the standard
     * folders, as a phone does for apps without legacy storage.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest
    {
        /**
         * Robolectric fills this with the Request this shadow stands behind, so the method can
         * return it as the real API does for chaining.
         */
        @RealObject
        private DownloadManager.Request request;

        @Override
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
        {
            File folder = Environment.getExternalStoragePublicDirectory(dirType);
            // The folder is made if it is missing; mkdirs also returns false when it already
            // exists, which is fine here.
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void aboutShowsTheVersionAndTheRefundFormIsDownloadedThenShared() throws Exception
    {
        openMenu();
        row(9);
        dashboard.findViewById(R.id.LayoutSettingAbout).performClick();
        Activity about = AppHost.launch(DashboardTest.started());
        assertTrue(AppHost.texts(about).contains("Version 1.0"));
        // Storage permissions are granted only before the refund row; the about screen is opened
        // without them.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(9);
        dashboard.findViewById(R.id.LayoutSettingRefund).performClick();
        AppHost.settle(200);
        DownloadManager downloads = (DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued request, index 0, fetches the refund form from the blob URL.
        assertEquals(AppSetting.API_URL_BZBS_BLOB + "buzzebees/refund-form.jpg", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Nothing is started while the download is pending.
        assertNull(DashboardTest.started());
        // the download manager saves the form, then says it is done
        Files.write(new File(Environment.getExternalStorageDirectory(), "REFUND/refund-form.jpg").toPath(), new byte[]{1});
        // Download id 0 matches the first request, which the app waits for before sharing.
        AppHost.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        AppHost.settle(200);
        // The share is wrapped in a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        Intent share = DashboardTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/REFUND/refund-form.jpg"));
    }

    @Test
    public void theManualListsItsPagesAndATapOpensOne()
    {
        openMenu();
        Activity manual = AppHost.launch(row(5));
        ListView pages = (ListView) manual.findViewById(R.id.lvList);
        assertTrue(AppHost.texts(manual).contains("How to redeem a privilege"));
        // Row 1 of the manual is the redeem page; the tap opens it with its image URL and title as
        // extras.
        pages.performItemClick(null, 1, 1);
        Intent page = DashboardTest.started();
        assertEquals(AppSetting.API_URL_BZBS_BLOB + "buzzebees/MUP/manual/redeem.png", page.getStringExtra("url"));
        assertEquals("How to redeem a privilege", page.getStringExtra("message"));
    }

    @Test
    public void theInquiryIsPrefilledFromTheProfileAndSentByMail()
    {
        openMenu();
        Activity inquiry = AppHost.launch(row(6));
        assertEquals("Somchai Jaidee", ((EditText) inquiry.findViewById(R.id.etName)).getText().toString());
        // The name and client number come from the signed-in member's profile.
        assertEquals("1001", ((EditText) inquiry.findViewById(R.id.etClient)).getText().toString());
        ((EditText) inquiry.findViewById(R.id.etDescription)).setText("Where is my parcel?");
        inquiry.findViewById(R.id.tvButtonSend).performClick();
        // The mail goes out through a chooser, so the mail intent is taken from EXTRA_INTENT.
        Intent mail = DashboardTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppSetting.EMAIL_INQUIRY, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Muangthai Android: "));
        // The body joins the description, name, email and phone with \r\n.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Where is my parcel?\r\nSomchai Jaidee\r\nsomchai@mail.example\r\n0812345678"));
    }

    @Test
    public void theQrScreenScansWithTheBarcodeAppAndShowsTheResult()
    {
        // a barcode scanner app is installed on the phone
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // The scanner is registered for the SCAN action with the default category, which is how
        // the QR screen finds it.
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        openMenu();
        Activity qr = AppHost.launch(row(8));
        // The QR screen starts the scan for a result as soon as it opens.
        ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android", scan.intent.getPackage());
        shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MT-PROMO-7").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("MT-PROMO-7", ShadowToast.getTextOfLatestToast());
        // The scanned text is shown as a toast and the screen then finishes.
        assertTrue(qr.isFinishing());
    }
}
