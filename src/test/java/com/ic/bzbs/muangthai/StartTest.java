/*
 * Checks where a cold start lands. With no session, the launched activity is the sign-in screen
 * showing its sign-in, guest and Facebook entries. With a session seeded through AppHost.signIn,
 * the start screen finishes and hands over to the dashboard, which shows the user's balances and
 * campaigns.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    @Test
    public void signedOutStartShowsTheSignInScreen()
    {
        Activity login = AppHost.launch();
        assertTrue(login instanceof LoginActivity);
        List<String> texts = AppHost.texts(login);
        assertTrue(texts.toString(), texts.contains("Sign in") && texts.contains("View as guest"));
        assertTrue(texts.toString(), texts.contains("Log in with Facebook"));
    }

    @Test
    public void signedInStartLandsOnTheDashboard()
    {
        AppHost.signIn("tok-1001", "MUP_1001");
        Activity login = AppHost.launch();
        // The dashboard is built from the intent the start screen queued, while the argument-free
        // AppHost.launch opened the start screen itself.
        Activity dashboard = AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertTrue(dashboard instanceof ViewPagerActivity);
        List<String> texts = AppHost.texts(dashboard);
        assertTrue(texts.toString(), texts.contains("5,000") && texts.contains("1,200"));
        assertTrue(texts.toString(), texts.contains("Fitness day pass"));
    }
}
