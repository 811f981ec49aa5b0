/*
 * Tests push registration and message handling. A dashboard resume or a boot broadcast starts
 * GCMStarterService, which starts GCMIntentService, and the registration id must then reach the
 * server. runStarted plays those service starts in order. push hands a message intent straight to
 * GCMIntentService. shown and tap read the posted notifications and the intent each one opens.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.bean.MessageGCM;
import com.ic.bzbs.muangthai.service.GCMStarterService;

import ic.buzzebees.lib.activity.WebViewBzbsActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
        AppHost.signIn("tok-1001", "MUP_1001");
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    /** Runs the app's next started service of this type, as Android would. */
    static void runStarted(Class<? extends android.app.Service> type)
    {
        // The loop takes intents off the started-service queue. Any intent for another service is
        // dropped, so a later runStarted for that service fails.
        for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedService()) != null; )
        {
            if (!next.getComponent().getClassName().equals(type.getName())) continue;
            // flags 0 and startId 1 simulate a first ordinary start.
            Robolectric.buildService(type, next).create().startCommand(0, 1);
            AppHost.settle();
            return;
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /** The push service delivers a message with these extras (key, value, ...). */
    private static void push(String... extras)
    {
        // The explicit class name sends the message to the app's GCMIntentService, as the push
        // service would.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(AppHost.app(), GCMIntentService.class.getName());
        intent.putExtra("from", "YOUR_GCM_SENDER_ID");
        // extras are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        AppHost.settle();
    }

    private static List<Notification> shown()
    {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the notification with this text opens. */
    private static Intent tap(String text)
    {
        for (Notification n : shown())
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return shadowOf(n.contentIntent).getSavedIntent();
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void dashboardResumeRegistersTheDevice()
    {
        AppHost.follow(AppHost.launch());
        runStarted(GCMStarterService.class);
        runStarted(GCMIntentService.class);
        String regId = GCMRegistrar.getRegistrationId(AppHost.app());
        // The registration id starts with "reg-".
        assertTrue(regId.startsWith("reg-"));
        assertEquals(regId, AppHost.server.deviceToken("MUP_1001"));
    }

    @Test
    public void bootStartsTheRegistration()
    {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(300);
        runStarted(GCMStarterService.class);
        runStarted(GCMIntentService.class);
        assertEquals(GCMRegistrar.getRegistrationId(AppHost.app()), AppHost.server.deviceToken("MUP_1001"));
    }

    @Test
    public void campaignMessageOpensTheCampaign()
    {
        push("type", "campaign", "object_id", "103", "alert", "Snack time");
        assertEquals(1, shown().size());
        Intent tap = tap("Snack time");
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(103, tap.getIntExtra("campaign_id", 0));
        // Opening the tapped intent must show the campaign that the message names.
        assertTrue(AppHost.texts(AppHost.launch(tap)).contains("Free movie snack"));
        // The agency the message lacked was fetched with the campaign and kept in the history.
        List<MessageGCM> history = UserLogin.GetAllMessageGCM(AppHost.app());
        assertEquals("7001", history.get(0).agency_id);
        // Exactly one unread message is counted after a single push.
        assertEquals(1, UserLogin.GetNotificationUnReadCount(AppHost.app()));
    }

    @Test
    public void eachMessageTypeOpensItsScreen()
    {
        push("type", "link", "object_id", "l1", "alert", "Read this", "url", "http://127.0.0.1/page");
        assertEquals(WebViewBzbsActivity.class.getName(), tap("Read this").getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", tap("Read this").getStringExtra("url"));
        push("type", "cat", "object_id", "1283", "alert", "New WOW deals");
        // A cat message without agency_id opens ViewPagerActivity and carries the whole message;
        // with agency_id it opens the market pager with cat_id instead.
        assertEquals(ViewPagerActivity.class.getName(), tap("New WOW deals").getComponent().getClassName());
        assertEquals("1283", ((MessageGCM) tap("New WOW deals").getSerializableExtra("messageGCM")).object_id);
        push("type", "cat", "object_id", "55", "agency_id", "8001", "alert", "Partner deals");
        assertEquals(MuangthaiMarketPagerActivity.class.getName(), tap("Partner deals").getComponent().getClassName());
        assertEquals("55", tap("Partner deals").getStringExtra("cat_id"));
        push("type", "message", "object_id", "m1", "alert", "Hello");
        assertEquals("Hello", ((MessageGCM) tap("Hello").getSerializableExtra("messageGCM")).alert);
        // Four distinct object_ids yield four notifications, and each is counted as unread.
        assertEquals(4, shown().size());
        assertEquals(4, UserLogin.GetNotificationUnReadCount(AppHost.app()));
    }

    @Test
    public void repeatsAndSignedOutShowNothingAndNotificationsOffOnlyCount()
    {
        push("type", "message", "object_id", "m1", "alert", "Hello");
        // A second message with the same object_id m1 is neither shown again nor counted again.
        push("type", "message", "object_id", "m1", "alert", "Hello");
        assertEquals(1, shown().size());
        // GCMIntentService reads the switch as IsNotificationOn.
        UserLogin.SetIsNotificationOn(AppHost.app(), false);
        push("type", "message", "object_id", "m2", "alert", "Quiet");
        assertEquals(1, shown().size());
        // The count of 2 is Hello plus Quiet: with notifications off, Quiet is stored and counted
        // but not shown.
        assertEquals(2, UserLogin.GetNotificationUnReadCount(AppHost.app()));
        UserLogin.SetIsNotificationOn(AppHost.app(), true);
        // An empty token means signed out, so m3 is neither shown nor stored, and the history
        // stays at 2.
        UserLogin.SetTokenBuzzeBees(AppHost.app(), "");
        push("type", "message", "object_id", "m3", "alert", "Nobody");
        assertEquals(1, shown().size());
        assertEquals(2, UserLogin.GetAllMessageGCM(AppHost.app()).size());
    }
}
