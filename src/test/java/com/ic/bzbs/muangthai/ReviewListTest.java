/*
 * Tests a campaign's review list and a review's comment thread. openReviews walks the signed-in
 * start, then campaign 101's detail screen, to MarketReviewListActivity. row finds a review's
 * view, on screen first. Tests seed reviews over HTTP, like, post with a sticker or a gallery
 * photo, delete, and check both the rows and the server's comments.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.MarketReviewListActivity;
import com.ic.bzbs.muangthai.activity.RequestHelpReviewOfReviewActivity;

import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.CampaignReview;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The review list of a campaign, opened from its detail screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReviewListTest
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

    /** The reviews of a campaign that the dashboard opens, from its detail screen, after the signed-in start (which loads the sticker sets). */
    private static MarketReviewListActivity openReviews()
    {
        // The same start as the history tests, with the dashboard launched and extra starts
        // drained; it loads the sticker sets that pickSticker needs.
        AppHost.launch();
        AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) { }
        Activity detail = AppHost.launch(new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 101));
        detail.findViewById(R.id.tvBarComment2).performClick();
        return (MarketReviewListActivity) AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** The list's row that shows the text: the one on screen, else as its adapter binds it. */
    private static View row(ListView list, String text)
    {
        // A click on an on-screen child acts on the view the list shows, so later rebinds show its
        // effect. The adapter pass covers rows off screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        for (int i = 0; i < list.getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    private static void pickSticker(MarketReviewListActivity reviews)
    {
        reviews.openSticker(null);
        // Settling lets the sticker grid fill before position 0, the first sticker, is clicked.
        AppHost.settle(200);
        ((GridView) reviews.findViewById(R.id.gridSticker)).performItemClick(null, 0, 0);
    }

    @Test
    public void reviewsFromTheDetailPageLikeAndLeadOn() throws Exception
    {
        // Twenty-four reviews from another user (tok-1002) join the campaign's two existing ones,
        // which gives the 26 rows counted after paging.
        for (int i = 0; i < 24; i++)
        {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + "api/campaign/101/buzz?token=tok-1002&message=Tip+" + i).openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
        }
        MarketReviewListActivity reviews = openReviews();
        ListView list = reviews.findViewById(R.id.listMarketReview);
        // Great coffee is older than the first page, so it only appears after scrolling to the
        // end.
        assertFalse(rows(list).contains("Great coffee"));
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> rows(list).contains("Great coffee"));
        assertEquals(26, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        row(list, "Quick and easy").findViewById(R.id.layoutLike).performClick();
        // The row's text ending in "redeem." is followed by 1 then 0 once the like is recorded.
        idleUntil(() -> texts(row(list, "Quick and easy")).contains("redeem.\n1\n0\n"));
        assertTrue(texts(row(list, "Quick and easy")).contains("redeem.\n1\n0\n"));

        View review = row(list, "Great coffee");
        review.findViewById(R.id.layoutCommentCount).performClick();
        // The comment count opens the thread with the whole review, whose key is rv-101-1.
        assertEquals("rv-101-1", ((CampaignReview) shadowOf(reviews).getNextStartedActivity().getSerializableExtra("MarketReview")).BuzzKey);
        review.findViewById(R.id.imgPhotoSmart).performClick();
        assertTrue(shadowOf(reviews).getNextStartedActivity().getStringExtra("image").endsWith("api/buzz/rv-101-1/picture"));
        reviews.findViewById(R.id.btnWriteReview).performClick();
        // The write-review button passes the campaign, whose ID is "101".
        assertEquals("101", ((Campaign) shadowOf(reviews).getNextStartedActivity().getSerializableExtra("campaign")).ID);
    }

    @Test
    public void postsWithAStickerAndAGalleryPhotoAndDeletesOwn() throws Exception
    {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MarketReviewListActivity reviews = openReviews();
        ListView list = reviews.findViewById(R.id.listMarketReview);
        EditText text = reviews.findViewById(R.id.etTextMessage);
        text.setText("Nice place");
        pickSticker(reviews);
        reviews.findViewById(R.id.btnPost).performClick();
        idleUntil(() -> rows(list).contains("Nice place"));
        // A sticker post shows the comment icon on its row.
        assertEquals(View.VISIBLE, row(list, "Nice place").findViewById(R.id.imgCommentIcon).getVisibility());

        text.setText("Look at this");
        reviews.openImage(null);
        // openImage then openGallery starts the picker for a result; the cursor below resolves the
        // picked URI to a file path.
        reviews.openGallery(null);
        Intent pick = shadowOf(reviews).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        // The activity reads the DATA column, so the cursor maps the content URI to a file that
        // exists on disk.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{"stubs/server/data/picture.png"}});
        shadowOf(reviews.getContentResolver()).setCursor(photo, cursor);
        shadowOf(reviews).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        reviews.findViewById(R.id.btnPost).performClick();
        idleUntil(() -> rows(list).contains("Look at this"));
        assertEquals(View.VISIBLE, row(list, "Look at this").findViewById(R.id.layoutPhoto).getVisibility());

        AppHost.settle(200);
        // Clicking the post's background opens its context menu. The delete item carries the
        // delete string as both id and title, and the positive button confirms.
        row(list, "Look at this").findViewById(R.id.layoutBackWhite).performClick();
        reviews.onContextItemSelected(new RoboMenuItem(R.string.menu_popup_delete).setTitle(reviews.getString(R.string.menu_popup_delete)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !rows(list).contains("Look at this"));
        // The server no longer holds the deleted post.
        assertFalse(AppHost.server.comments("campaign_101").contains("Look at this"));
    }

    @Test
    public void aPostWithoutTextIsRefused() throws Exception
    {
        MarketReviewListActivity reviews = openReviews();
        EditText text = reviews.findViewById(R.id.etTextMessage);
        text.setText("Hi");
        // The field is typed into and then cleared, so an edited empty message is what gets
        // posted.
        text.setText("");
        pickSticker(reviews);
        reviews.findViewById(R.id.btnPost).performClick();
        AppHost.settle(300);

        assertEquals(reviews.getString(R.string.post_require_text), ShadowToast.getTextOfLatestToast());
        // Only the campaign's two original comments remain, so nothing was sent.
        assertEquals(2, AppHost.server.comments("campaign_101").size());
    }

    @Test
    public void threadFromANotificationShowsTheReviewItsCommentsAndTakesAReply() throws Exception
    {
        // The thread opens from a BuzzKey alone, as a notification would open it.
        Activity thread = AppHost.launch(new Intent(AppHost.app(), RequestHelpReviewOfReviewActivity.class).putExtra("BuzzKey", "rv-101-1"));
        ListView list = thread.findViewById(R.id.listMarketReview);
        // The review's text is followed by its comment count of 3. The newest comment is loaded;
        // older ones such as Agreed need layoutRootPrevious.
        assertTrue(rows(list).contains("Great coffee and friendly staff.\n3\n"));
        assertTrue(rows(list).contains("The one on Silom."));
        assertFalse(rows(list).contains("Agreed"));
        thread.findViewById(R.id.layoutRootPrevious).performClick();
        idleUntil(() -> rows(list).contains("Agreed"));

        ((TextView) thread.findViewById(R.id.txtPostComment)).setText("The one near the station");
        thread.findViewById(R.id.btnPostComment).performClick();
        idleUntil(() -> rows(list).contains("near the station"));
        // The reply raises the review's comment count from 3 to 4.
        assertTrue(rows(list).contains("Great coffee and friendly staff.\n4\n"));
        assertTrue(AppHost.server.comments("rv-101-1").contains("The one near the station"));
    }
}
