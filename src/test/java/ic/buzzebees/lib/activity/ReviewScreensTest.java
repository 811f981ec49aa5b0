/*
 * Drives the library's review screens: a comment thread, the list of who liked a comment, the post
 * screen, and the review list opened from a campaign. Each is built with Robolectric after setUp
 * signs in the mtl-1001 user. Every check pairs what a list shows, flattened by rows, with what
 * the server then holds, read through call or server.comments. Waits go through idleUntil because
 * loading, posting, liking and deleting finish asynchronously.
 */
package ic.buzzebees.lib.activity;

import static ic.buzzebees.lib.activity.ScreenTestSupport.call;
import static ic.buzzebees.lib.activity.ScreenTestSupport.idleUntil;
import static ic.buzzebees.lib.activity.ScreenTestSupport.rows;
import static ic.buzzebees.lib.activity.ScreenTestSupport.server;
import static ic.buzzebees.lib.activity.ScreenTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.CampaignReview;
import ic.buzzebees.lib.util.StickerUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The library's review screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        start("mtl-1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String token() {
        return LibUserLogin.GetTokenBuzzeBees(app);
    }

    @Test
    public void threadShowsNewestCommentsThenOlderOnesAndRepliesLikesAndDeletes() throws Exception {
        // BuzzKey names the review whose comment thread opens.
        Intent intent = new Intent(app, MarketReviewOfReviewActivity.class).putExtra("BuzzKey", "rv-101-1");
        MarketReviewOfReviewActivity screen = Robolectric.buildActivity(MarketReviewOfReviewActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listMarketReview);
        // The first load shows only the newest comments, so the older reply appears only after the
        // "previous" row is tapped.
        idleUntil(() -> rows(list).contains("The one on Silom."));
        assertTrue(rows(list).contains("Great coffee and friendly staff."));
        assertFalse(rows(list).contains("Agreed, the iced latte is good."));

        screen.findViewById(R.id.layoutRootPrevious).performClick();
        idleUntil(() -> rows(list).contains("Agreed, the iced latte is good."));

        ((EditText) screen.findViewById(R.id.txtPostComment)).setText("See you there");
        screen.findViewById(R.id.btnPostComment).performClick();
        idleUntil(() -> rows(list).contains("See you there"));
        assertTrue(server.comments("rv-101-1").contains("See you there"));

        // Tapping like on the first row toggles the user's like on rv-101-1, which the server then
        // counts as 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layoutLike).performClick();
        idleUntil(() -> likes("rv-101-1") == 0);
        assertEquals(0, likes("rv-101-1"));

        // Scrolls to the end so the new comment's row is laid out; only laid-out children can be
        // found among the list's children and clicked.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleUntil(() -> ScreenTestSupport.texts(list).contains("See you there"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenTestSupport.texts(list.getChildAt(i)).contains("See you there")) {
                list.getChildAt(i).findViewById(R.id.layoutBackWhite).performClick();
            }
        }
        // The delete context item is fed in directly as a RoboMenuItem whose id and title are the
        // delete string, and the confirmation dialog's positive button is then pressed.
        screen.onContextItemSelected(new RoboMenuItem(R.string.menu_popup_delete).setTitle(app.getString(R.string.menu_popup_delete)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !rows(list).contains("See you there"));
        assertFalse(server.comments("rv-101-1").contains("See you there"));
    }

    /**
     * Any failure returns -1, which keeps the polling predicate false rather than throwing.
     */
    private int likes(String buzzKey) {
        try {
            return new JSONObject(call("GET", "api/buzz/" + buzzKey + "?token=" + token(), null)).getInt("Likes");
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void whoLikedListsLikersAndFiltersByName() throws Exception {
        // The comment is found by its message in the server's list and wrapped as CampaignReview
        // for the screen's extra. If nothing matches, the extra is null.
        JSONArray comments = new JSONArray(call("GET", "api/buzz/rv-101-1/comments?token=" + token(), null));
        CampaignReview comment = null;
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getString("Message").equals("Which branch?")) {
                comment = new CampaignReview(comments.getJSONObject(i));
            }
        }
        Intent intent = new Intent(app, MarketReviewLikeListActivity.class).putExtra("MarketReview", comment);
        MarketReviewLikeListActivity screen = Robolectric.buildActivity(MarketReviewLikeListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listWhoClickLike);
        idleUntil(() -> rows(list).contains("Nok Srisuk"));

        ((EditText) screen.findViewById(R.id.etTextSearch)).setText("zz");
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    private CampaignPostActivity openPostScreen() throws Exception {
        Campaign campaign = new Campaign(new JSONObject(call("GET", "api/campaign/102?token=" + token(), null)));
        Intent intent = new Intent(app, CampaignPostActivity.class).putExtra("campaign", campaign);
        return Robolectric.buildActivity(CampaignPostActivity.class, intent).setup().get();
    }

    @Test
    public void postScreenSendsTextWithAStickerAndReturnsOk() throws Exception {
        // Stickers load asynchronously, so the set must be ready before the post screen builds its
        // grid.
        StickerUtil.loadStickerSet(app);
        idleUntil(() -> StickerUtil.STICKER_SETS(app).size() > 0);
        CampaignPostActivity screen = openPostScreen();
        GridView stickers = screen.findViewById(R.id.gridSticker);
        // Clicking grid item 0 with a null view picks the first sticker, which the server stores
        // as (happy).
        stickers.performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.etTextPost)).setText("Fingers crossed");
        screen.findViewById(R.id.imgPost).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The post is read back from the server's list for campaign 102 to check its message and
        // sticker code.
        JSONObject review = new JSONArray(call("GET", "api/campaign/102/buzz?token=" + token(), null)).getJSONObject(0);
        assertEquals("Fingers crossed", review.getString("Message"));
        assertEquals("(happy)", review.getString("Sticker"));
    }

    @Test
    public void postWithoutTextIsRefused() throws Exception {
        CampaignPostActivity screen = openPostScreen();
        screen.findViewById(R.id.imgPost).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.post_must_enter_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Campaign 102 already has one comment, so after the refused post the count is still one.
        assertEquals(1, server.comments("campaign_102").size());
    }

    @Test
    public void reviewListFromTheCampaignLoadsAndPostsFromTheInlineBox() throws Exception {
        Intent detail = new Intent(app, MarketPlaceDetail2Activity.class).putExtra("campaign_id", 101);
        MarketPlaceDetail2Activity campaign = Robolectric.buildActivity(MarketPlaceDetail2Activity.class, detail).setup().get();
        idleUntil(() -> campaign.findViewById(R.id.scrollMain).getVisibility() == View.VISIBLE);
        ((View) campaign.findViewById(R.id.tvToolComment).getParent()).performClick();
        Intent intent = shadowOf(campaign).getNextStartedActivity();

        MarketReviewList2Activity screen = Robolectric.buildActivity(MarketReviewList2Activity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listMarketReview);
        idleUntil(() -> rows(list).contains("Quick and easy to redeem."));
        assertTrue(rows(list).contains("Great coffee and friendly staff."));

        ((EditText) screen.findViewById(R.id.etTextMessage)).setText("Nice place");
        // Posting from the inline box must add the message both to the list and to the server's
        // campaign_101 comments.
        screen.findViewById(R.id.btnPost).performClick();
        idleUntil(() -> rows(list).contains("Nice place"));
        assertTrue(server.comments("campaign_101").contains("Nice place"));
    }
}
