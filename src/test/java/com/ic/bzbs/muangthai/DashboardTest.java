package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;

import ic.buzzebees.lib.control.newpull.PullToRefreshListView;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard and what it opens: rows, points, badges, the special grid, taps, first start, notifications, cart. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
        // a finger works the screen: windows are in touch mode, as on a phone
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    /** A Smile Club member who accepted the terms, on the dashboard ViewPagerActivity opens after sign-in. */
    static Activity dashboard()
    {
        AppHost.signIn("tok-1001", "MUP_1001");
        UserLogin.SetTokenMuangThai(AppHost.app(), "mtl-1001");
        UserLogin.SetUserType(AppHost.app(), "1");
        UserLogin.SetIsCondition(AppHost.app(), true);
        Activity dashboard = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        shadowOf(AppHost.app()).clearNextStartedActivities();
        return dashboard;
    }

    private static final int unread = Color.parseColor("#7096e5dc");

    static Intent started()
    {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void theDashboardShowsRowsPointsBadgesAndAfterARefreshTheSpecialGrid() throws Exception
    {
        // two backpacks in the cart, put there by the cart page
        new URL(AppHost.server.url() + "cart/add?campaign=104&qty=2&token=tok-1001").openStream().close();
        Activity dashboard = dashboard();
        List<String> texts = AppHost.texts(dashboard);
        assertTrue(texts.toString(), texts.contains("5,000") && texts.contains("1,200") && texts.contains("Fitness day pass"));
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.tvCartCount)).getText().toString());
        assertEquals("3", ((TextView) dashboard.findViewById(R.id.tvNotiUnread)).getText().toString());
        assertFalse(texts.contains("Free movie snack"));
        // the session's hashtag config comes on with the resume call; a pull loads the special grid
        AppHost.pull((SwipeRefreshLayout) dashboard.findViewById(R.id.mSwipeRefreshLayout));
        View special = dashboard.findViewById(R.id.recycler_view_hashtag);
        AppHost.tap(special, "Free movie snack");
        Intent detail = started();
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("campaign_id", 0));
        // the card's button starts the quick redeem
        AppHost.tap(special, "REDEEM");
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        assertNotNull(AppHost.find(redeem.getWindow().getDecorView(), "Coffee for two"));
    }

    @Test
    public void aTapOnAnItemOpensWhatItsTypeSays()
    {
        Activity dashboard = dashboard();
        AppHost.tap(dashboard.findViewById(R.id.recycler_view_dashboard), "Fitness day pass");
        Intent detail = started();
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra("campaign_id"));
        AppHost.tap(dashboard.findViewById(R.id.recycler_view_dashboard), "Smile Privilege");
        Intent market = started();
        assertEquals(MuangthaiMarketPagerActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("1282", market.getStringExtra("cat_id"));
        assertEquals("1290", market.getStringExtra("subcat"));
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.recycler_view_dashboard);
        rows.scrollToPosition(3);
        AppHost.settle(100);
        AppHost.tap(rows, "Marketplace");
        assertEquals("1283", started().getStringExtra("cat_id"));
        AppHost.tap(rows, "News");
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/news", link.getDataString());
        assertNull(started());
    }

    @Test
    public void theFirstStartAsksForTheTermsAndShowsTheWelcomeCards()
    {
        AppHost.signIn("tok-1001", "MUP_1001");
        Activity first = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertTrue(first.isFinishing());
        assertFalse(UserLogin.GetIsCondition(AppHost.app()));
        AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(UserLogin.GetIsCondition(AppHost.app()));
        Activity welcome = AppHost.launch(started());
        List<String> texts = AppHost.texts(welcome);
        assertTrue(texts.toString(), texts.contains("Collect points") || texts.contains("Redeem") || texts.contains("Share"));
        welcome.findViewById(R.id.layoutSignIn).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theBellListsNotificationsMarksThemReadAndATapOpensTheirScreen()
    {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.layoutButtonNotification).performClick();
        AppHost.settle();
        Dialog list = ShadowDialog.getLatestDialog();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.mPullRefreshListView);
        ListView rows = pull.getRefreshableView();
        assertTrue(AppHost.server.isRead("n-1001-1") && AppHost.server.isRead("n-1001-4"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tvNotiUnread).getVisibility());
        // unread rows are marked; a pull reloads the list, now read
        assertEquals(unread, shade(rows));
        AppHost.pull(pull);
        assertEquals(Color.WHITE, shade(rows));
        // the category row opens its market tab with the category
        rows.performItemClick(null, 5, 0);
        Intent market = started();
        assertEquals(MuangthaiMarketPagerActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("1282", market.getStringExtra("cat_id"));
        assertEquals("smile", market.getStringExtra("type"));
    }

    /** The shade of the first notification's row. */
    private static int shade(ListView rows)
    {
        View row = AppHost.find(rows, "Fitness day pass");
        while (row.getId() != R.id.contentItem) row = (View) row.getParent();
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void theCartButtonOpensTheCartPage()
    {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.layoutBtnCart).performClick();
        Activity cart = AppHost.launch(started());
        String url = AppSetting.API_URL_CART + "Cart.aspx?token=tok-1001&return_url=bzbs_buy_return_url&header=false";
        assertEquals(url, shadowOf((WebView) cart.findViewById(ic.buzzebees.lib.R.id.webView)).getLastLoadedUrl());
    }
}
