/*
 * The test signs in to the rewards server through ScreenTestSupport.start and builds a like intent
 * for campaign 102. It runs LikeService.onHandleIntent on the test thread and then runs the main
 * looper until a broadcast appears. It checks the broadcast's result fields, then asks the server
 * over plain HTTP whether the campaign is now liked.
 */
package ic.buzzebees.lib.service;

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

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background campaign like against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LikeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server lives in a static field of ScreenTestSupport, so it is stopped after each test
     * before the next one starts another.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void likeReachesTheServerAndBroadcastsThePointsEarned() throws Exception {
        // Must come first: it starts the server, points the library's URLs at it and stores the
        // session token read just below.
        start("mtl-1002");
        String token = LibUserLogin.GetTokenBuzzeBees(app);
        // The like URL carries the session token as a query parameter, as the server's routes
        // expect.
        Intent intent = new Intent(app, LikeService.class).putExtra(LikeService.ACTION, "like")
                .putExtra(LikeService.URL, LibConst.API_URL_BUZZEBEES + "api/campaign/102/likes?token=" + token)
                .putExtra(LikeService.CONTENT, "campaign").putExtra(LikeService.ID, "102");
        // Robolectric builds and creates the service so it has a context; onHandleIntent is then
        // called directly instead of through the service's worker thread.
        LikeService service = Robolectric.buildIntentService(LikeService.class, intent).create().get();
        service.onHandleIntent(intent);
        // The HTTP answer is delivered on the main looper, so the looper is run until at least one
        // broadcast has been sent.
        idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the one the like produced.
        Intent result = sent.get(sent.size() - 1);
        assertEquals(LikeService.NOTIFICATION, result.getAction());
        assertEquals(Activity.RESULT_OK, result.getIntExtra(LikeService.RESULT, 0));
        assertEquals("102", result.getStringExtra(LikeService.ID));
        assertTrue(result.getIntExtra(LikeService.POINTS, 0) > 0);
        // A separate HTTP client confirms that the server recorded the like, not just that the
        // service reported it.
        JSONObject campaign = new JSONObject(call("GET", "api/campaign/102?token=" + token, null));
        assertTrue(campaign.getBoolean("IsLike"));
    }
}
