/*
 * Drives the dashboard and the screens it opens under Robolectric, against the rewards server that
 * AppHost starts before each test and stops after. Most tests store a signed-in session, launch
 * ViewPagerActivity directly, clear what it started, and then tap views by their visible text. An
 * intent that a tap starts is not run. started() pops it from the application's queue so its
 * component and extras can be checked, and AppHost.launch runs it when the next screen matters.
 * Assertions compare against data the server seeds, such as counts, names and campaign ids.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.fragment.MuangthaiMarketFragment;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.control.PullToRefreshGridView;
import ic.buzzebees.lib.control.newpull.PullToRefreshListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard and what it opens: first start, rows, badges, special grid, notifications, cart, market. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    /**
     * Runs before each test, so every test gets a new server and app settings pointed at it.
     */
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
        // Stops the server and clears AppHost's static reference, so the next test's start is
        // independent.
        AppHost.stop();
    }

    /** A Smile Club member who accepted the terms, on the dashboard ViewPagerActivity opens after sign-in. */
    static Activity dashboard()
    {
        // The session must be stored before launch, because the dashboard checks it while
        // starting. Without the accepted-terms flag it would first show the terms dialog.
        signIn();
        Activity dashboard = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        // Drops whatever the dashboard started while opening, so started() in a test returns only
        // what that test's own taps start.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        return dashboard;
    }

    /** What a finished sign-in through the insurer's page leaves. */
    static void signIn()
    {
        AppHost.signIn("tok-1001", "MUP_1001");
        UserLogin.SetTokenMuangThai(AppHost.app(), "mtl-1001");
        UserLogin.SetUserType(AppHost.app(), "1");
        // 1033 is not 1054, so LanguageSetting picks English and the English texts the tests
        // search for appear.
        LibUserLogin.SetLocale(AppHost.app(), "1033");
        // Marks the terms as accepted. theFirstStartAsksForTheTermsAndShowsTheWelcomeCards leaves
        // this unset to exercise the dialog.
        UserLogin.SetIsCondition(AppHost.app(), true);
    }

    static Intent started()
    {
        // Removes and returns the oldest unread started intent, or null when none is left. Each
        // call consumes one, so tests read intents in the order their taps made them.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void theDashboardShowsRowsPointsBadgesAndAfterARefreshTheSpecialGrid() throws Exception
    {
        // two backpacks in the cart, put there by the cart page
        new URL(AppHost.server.url() + "cart/add?campaign=104&qty=2&token=tok-1001").openStream().close();
        // The cart add above goes straight to the server before the dashboard opens, so the
        // dashboard's cart call already sees quantity 2.
        Activity dashboard = dashboard();
        List<String> texts = AppHost.texts(dashboard);
        // Passing texts.toString() as the message prints every visible text when the check fails.
        assertTrue(texts.toString(), texts.contains("5,000") && texts.contains("1,200") && texts.contains("Fitness day pass"));
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.tvCartCount)).getText().toString());
        assertEquals("3", ((TextView) dashboard.findViewById(R.id.tvNotiUnread)).getText().toString());
        // The special campaign is absent until the pull below loads the special grid.
        assertFalse(texts.contains("Free movie snack"));
        // the session's hashtag config comes on with the resume call; a pull loads the special grid
        AppHost.pull((SwipeRefreshLayout) dashboard.findViewById(R.id.mSwipeRefreshLayout));
        View special = dashboard.findViewById(R.id.recycler_view_hashtag);
        AppHost.tap(special, "Free movie snack");
        // Here campaign_id is an int extra, unlike the String extra from dashboard rows, so
        // getIntExtra with default 0 reads 103.
        Intent detail = started();
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("campaign_id", 0));
        // the card's button starts the quick redeem
        AppHost.tap(special, "REDEEM");
        // getLatestDialog returns the most recently shown dialog, so nothing else may open a
        // dialog between the tap and this check.
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        assertNotNull(AppHost.find(redeem.getWindow().getDecorView(), "Coffee for two"));
    }

    @Test
    public void aFailedRefreshLeavesThePullWorking()
    {
        Activity dashboard = dashboard();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dashboard.findViewById(R.id.mSwipeRefreshLayout);
        // Changed after the dashboard has loaded, so only the refresh hits the failing path.
        // AppHost.start sets the url again for the next test.
        AppSetting.API_URL_BUZZEBEES = AppHost.server.url() + "gone/"; // the server answers 404
        AppHost.pull(swipe);
        // Both checks together show that the failure path ends the refresh: the spinner is off and
        // the layout still accepts another pull.
        assertTrue(swipe.isEnabled());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aTapOnAnItemOpensWhatItsTypeSays()
    {
        // a guest's tap on a campaign opens its detail too
        Activity guest = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        // Cleared so that started() returns the guest tap's intent rather than anything the launch
        // started.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        AppHost.tap(guest.findViewById(R.id.recycler_view_dashboard), "Fitness day pass");
        assertEquals("110", started().getStringExtra("campaign_id"));
        // dashboard() now signs in and launches a new dashboard, so the rows below belong to a
        // signed-in user.
        RecyclerView rows = (RecyclerView) dashboard().findViewById(R.id.recycler_view_dashboard);
        AppHost.tap(rows, "Fitness day pass");
        Intent detail = started();
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra("campaign_id"));
        AppHost.tap(rows, "Smile Privilege");
        Intent market = started();
        assertEquals(MuangthaiMarketPagerActivity.class.getName(), market.getComponent().getClassName());
        // The category row sends both its category (1282) and subcategory (1290) as String extras.
        assertEquals("1282", market.getStringExtra("cat_id"));
        assertEquals("1290", market.getStringExtra("subcat"));
        // The Marketplace row starts below the first rows and has no view yet. The scroll plus 100
        // ms of looper time binds it, so find can reach it.
        rows.scrollToPosition(3);
        AppHost.settle(100);
        AppHost.tap(rows, "Marketplace");
        assertEquals("1283", started().getStringExtra("cat_id"));
        AppHost.tap(rows, "News");
        Intent link = started();
        // A link row starts a view intent with its url as data instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/news", link.getDataString());
        // null shows that each tap started exactly one intent.
        assertNull(started());
    }

    @Test
    public void theFirstStartAsksForTheTermsAndShowsTheWelcomeCards()
    {
        // Only the token and user id are stored. The accepted-terms flag stays unset, so the
        // launch asks for the terms.
        AppHost.signIn("tok-1001", "MUP_1001");
        Activity first = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        // Declining finishes the dashboard and stores nothing, so the next launch asks again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertTrue(first.isFinishing());
        assertFalse(UserLogin.GetIsCondition(AppHost.app()));
        AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(UserLogin.GetIsCondition(AppHost.app()));
        // Accepting starts the welcome cards screen; its intent is taken from the queue and
        // launched.
        Activity welcome = AppHost.launch(started());
        List<String> texts = AppHost.texts(welcome);
        // Any one of the three card titles being visible is enough to pass.
        assertTrue(texts.toString(), texts.contains("Collect points") || texts.contains("Redeem") || texts.contains("Share"));
        welcome.findViewById(R.id.layoutSignIn).performClick();
        // The sign-in button on the welcome screen closes it.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theBellListsNotificationsMarksThemReadAndATapOpensTheirScreen()
    {
        Activity dashboard = dashboard();
        // Opening the list is what marks the notifications read on the server. The read checks and
        // the hidden unread badge therefore follow this click, not the pull.
        dashboard.findViewById(R.id.layoutButtonNotification).performClick();
        AppHost.settle();
        Dialog list = ShadowDialog.getLatestDialog();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.mPullRefreshListView);
        ListView rows = pull.getRefreshableView();
        assertTrue(AppHost.server.isRead("n-1001-1") && AppHost.server.isRead("n-1001-4"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tvNotiUnread).getVisibility());
        // unread rows are marked; a pull reloads the list, now read
        assertEquals(Color.parseColor("#7096e5dc"), shade(rows));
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
        // Climbs from the text up to the row container with id contentItem, which holds the
        // background colour.
        View row = AppHost.find(rows, "Fitness day pass");
        while (row.getId() != R.id.contentItem) row = (View) row.getParent();
        // The cast assumes the row background is a plain ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void theCartButtonOpensTheCartPage()
    {
        Activity dashboard = dashboard();
        // The click only queues an intent. Launching it runs the cart page, so its WebView has
        // loaded a url.
        dashboard.findViewById(R.id.layoutBtnCart).performClick();
        Activity cart = AppHost.launch(started());
        // Built from API_URL_CART, which AppHost.start pointed at the server, plus the session
        // token, the return url and header=false.
        String url = AppSetting.API_URL_CART + "Cart.aspx?token=tok-1001&return_url=bzbs_buy_return_url&header=false";
        assertEquals(url, shadowOf((WebView) cart.findViewById(ic.buzzebees.lib.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theMarketShowsTabsByUserTypeBannersAndEachTabsCategoriesAndCampaigns()
    {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.layoutButtonMenu).performClick();
        ((ListView) dashboard.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        Activity market = AppHost.launch(started());
        List<String> texts = AppHost.texts(market);
        // All three tabs must be present. texts collects from the whole window, so tab titles and
        // page contents are checked together.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("WOW Deal", "Smile Deal", "Marketplace")));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lifestyle", "Fitness day pass", "Lucky draw: a weekend by the sea", "Gadgets", "Travel backpack")));
        // a banner without a url does nothing; a link banner opens the browser
        View banners = market.findViewById(R.id.recycler_view_dashboard);
        // The first banner has no url and starts nothing, so started() is null. The link banner
        // then starts a view intent.
        AppHost.tap(banners, "Coffee for two");
        assertNull(started());
        AppHost.tap(banners, "Summer offers");
        assertEquals("https://www.example.com/summer", started().getDataString());
    }

    @Test
    public void aCategoryOpensItsTabChosenAndTheFiltersCardsAndPullWork()
    {
        AppHost.tap(dashboard().findViewById(R.id.recycler_view_dashboard), "Smile Privilege");
        MuangthaiMarketPagerActivity market = (MuangthaiMarketPagerActivity) AppHost.launch(started());
        // Tab 1 is chosen by the category's extras instead of the default first tab.
        assertEquals(1, market.mPager.getCurrentItem());
        // getItem(1) returns the tab's fragment, whose view holds the category header, the filter
        // list and the grid.
        View smile = market.mPagerAdapter.getItem(1).getView();
        PullToRefreshGridView grid = (PullToRefreshGridView) smile.findViewById(R.id.gridMarket);
        assertEquals("Dining", ((TextView) smile.findViewById(R.id.categoryHeader)).getText().toString());
        // Order matters. names reads the adapter's data list, not the screen, so items not laid
        // out still count.
        assertEquals(Arrays.asList("Coffee for two", "Umbrella by post", "Cooking class"), names(grid));
        ListView filters = (ListView) smile.findViewById(R.id.listCategory);
        // The filter at position 2 switches the header to Deals and reloads the grid.
        filters.performItemClick(null, 2, 2);
        AppHost.settle();
        assertEquals("Deals", ((TextView) smile.findViewById(R.id.categoryHeader)).getText().toString());
        assertFalse(names(grid).contains("Lucky draw: a weekend by the sea"));
        // Kept so the list after the pull can be compared with it.
        List<String> deals = names(grid);
        AppHost.tap(grid, "Coffee for two");
        Intent detail = started();
        assertEquals(CampaignDetailMuangThaiActivity.class.getName(), detail.getComponent().getClassName());
        // The type extra comes from the tab the card was tapped in.
        assertEquals("smile", detail.getStringExtra("type"));
        AppHost.tap(grid, "Redeem");
        assertNotNull(AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coffee for two"));
        // The pull must replace the adapter, shown by assertNotSame, yet keep the Deals filter, so
        // the names match those from before.
        Object shown = grid.getRefreshableView().getAdapter();
        AppHost.pull(grid);
        assertNotSame(shown, grid.getRefreshableView().getAdapter());
        assertEquals(deals, names(grid));
    }

    private static List<String> names(PullToRefreshGridView grid)
    {
        List<String> names = new ArrayList<>();
        // Assumes the grid's adapter is MarketAdapter and returns the campaign names in its data
        // order.
        for (CampaignView campaign : ((MuangthaiMarketFragment.MarketAdapter) grid.getRefreshableView().getAdapter()).data) names.add(campaign.Name);
        return names;
    }
}
