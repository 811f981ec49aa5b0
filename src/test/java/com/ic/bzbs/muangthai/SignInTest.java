/*
 * Drives the app's sign-in flows through Robolectric activities and checks both what the UI opens
 * next and what the stored session and the test server record. Each test starts the app host with
 * the phone-state permission granted. Each test ends by clearing Facebook's current access token
 * and stopping the host, so no session carries into the next test. webSignIn walks the sign-in
 * button, the web page and its return URL back into the login activity, and pickFavourites
 * continues a first sign-in onto the favourites form. dashboard seeds a session and opens the
 * dashboard, and assertStarted pops the next started intent and checks its target class.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.ic.bzbs.muangthai.activity.FavouriteActivity;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (insurer page, Facebook, guest), first-run favourites, sign-out and session resume. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
        // The permission is granted up front. The permission-request test revokes it itself to
        // reach the path where the login screen asks for it.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown()
    {
        // AccessToken keeps the current token statically, so a Facebook sign-in in one test would
        // otherwise still be current in the next.
        AccessToken.setCurrentAccessToken(null);
        AppHost.stop();
    }

    @Test
    public void insurerSignInStoresTheSessionAndOpensTheDashboard()
    {
        // The insurer token mtl-1001 signs in as MUP_1001, whose points balance the app stores as
        // 5000.
        Activity login = webSignIn("mtl-1001");
        String token = UserLogin.GetTokenBuzzeBees(AppHost.app());
        // The stored token must be a live server session for MUP_1001, not just any non-empty
        // value.
        assertEquals("MUP_1001", AppHost.server.sessionUser(token));
        assertEquals(5000L, UserLogin.GetPoints(AppHost.app()));
        assertTrue(login.isFinishing());
        assertStarted(ViewPagerActivity.class);
    }

    @Test
    public void refusedSignInShowsTheServersErrorAndStaysSignedOut()
    {
        Activity login = webSignIn("mtl-locked");
        // The toast text joins the server's error code and message with a CRLF.
        assertEquals("code:1001\r\nThis account is locked, please contact the call center.", ShadowToast.getTextOfLatestToast());
        // UserLogin reports no session as an empty string rather than null.
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
        assertFalse(login.isFinishing());
        // getNextStartedActivity returns null when nothing was started, so this proves no screen
        // opened after the refusal.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void facebookSignInSendsItsAccessToken() throws Exception
    {
        Activity login = AppHost.launch();
        login.findViewById(R.id.login_button).performClick();
        // Clicking the Facebook button starts the SDK's login activity, and that intent is kept so
        // the result can be delivered against it.
        Intent facebook = shadowOf(AppHost.app()).getNextStartedActivity();
        // Facebook, a sign-in service, answers as its login screen does: the user's access token.
        AccessToken token = new AccessToken("fb-2001", FacebookSdk.getApplicationId(), "2001", Arrays.asList("email"), null, null, null, null);
        // Reflection with setAccessible reaches the SDK's LoginClient.Result factory. It builds
        // the result parcel from a null request and the token, and that parcel is placed under the
        // LoginFragment result key.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method success = result.getDeclaredMethod("createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        success.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, null, token));
        // receiveResult hands the intent to the login activity's result handler as if the Facebook
        // screen had returned OK.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, data);
        AppHost.settle();
        // The Facebook user id 2001 in the token comes back as user id FB_2001, while the raw
        // Facebook token is stored separately.
        assertEquals("FB_2001", UserLogin.GetUserId(AppHost.app()));
        assertEquals("fb-2001", UserLogin.GetTokenFacebook(AppHost.app()));
        assertStarted(ViewPagerActivity.class);
    }

    @Test
    public void skipEntersAsAGuest()
    {
        Activity login = AppHost.launch();
        find(login, "View as guest").performClick();
        // Guest entry opens the dashboard while the login screen stays unfinished and no session
        // token exists, yet public campaigns are still listed.
        Activity dashboard = AppHost.launch(assertStarted(ViewPagerActivity.class));
        assertFalse(login.isFinishing());
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
        assertTrue(AppHost.texts(dashboard).toString(), AppHost.texts(dashboard).contains("Coffee for two"));
    }

    @Test
    public void firstRunFavouritesAreSaved()
    {
        // All eight favourites start picked. Tapping 0 ("all") clears every one, then 1 and 2 pick
        // two again, which are saved in list order as "Restaurant,Dessert".
        Activity favourites = pickFavourites("0811112222", 0, 1, 2); // "all" off, then two
        AppHost.settle();
        assertEquals("Restaurant,Dessert", AppHost.server.profileField("MUP_1002", "Interests"));
        assertEquals("Noi", AppHost.server.profileField("MUP_1002", "ShippingFirstName"));
        assertEquals("0811112222", AppHost.server.profileField("MUP_1002", "Contact_Number"));
        assertTrue(favourites.isFinishing());
        assertStarted(ViewPagerActivity.class);
    }

    @Test
    public void pickingEveryFavouriteOneByOneMarksAllAgain()
    {
        // Tapping 0 clears all of them, then 1 to 7 pick each one back. Once the seventh is picked
        // the form marks "all" again, so the saved list starts with all followed by the seven in
        // order.
        pickFavourites("0811112222", 0, 1, 2, 3, 4, 5, 6, 7);
        AppHost.settle();
        assertEquals("all,Restaurant,Dessert,Entertainment,Beauty,Sport,Travel,Health", AppHost.server.profileField("MUP_1002", "Interests"));
    }

    @Test
    public void refusedFavouritesStayOnTheForm()
    {
        // The malformed number is refused, so no interests are saved, the form stays open and no
        // other screen starts.
        Activity favourites = pickFavourites("not a phone", 0, 1, 2);
        AppHost.settle();
        assertEquals("", AppHost.server.profileField("MUP_1002", "Interests"));
        assertFalse(favourites.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void newTokenFromTheInsurerAppSignsTheOldSessionOut()
    {
        // Seeds a MUP_1001 session, so the incoming mtl-1002 token is a different user.
        signInAsMup1001();
        UserLogin.SetGCM_ID(AppHost.app(), "reg-1001");
        // Launching the login screen with a token extra is how the insurer app hands over a user's
        // token.
        AppHost.launch(new Intent(AppHost.app(), LoginActivity.class).putExtra("token", "mtl-1002"));
        AppHost.settle();
        // The old session must be ended on the server, not only forgotten locally.
        assertNull(AppHost.server.sessionUser("tok-1001"));
        // the sign-out tells the server which device to stop pushing to
        assertEquals("reg-1001", AppHost.server.deviceToken("MUP_1001"));
        assertEquals("MUP_1002", UserLogin.GetUserId(AppHost.app()));
        // MUP_1002 has no interests yet, so the new user is sent to the favourites form rather
        // than the dashboard.
        assertStarted(FavouriteActivity.class);
    }

    @Test
    public void newTokenAfterThePermissionIsAskedForTakesTheSameRoute()
    {
        signInAsMup1001();
        // With READ_PHONE_STATE denied, the login screen requests it. The test then grants it and
        // replays the answer through onRequestPermissionsResult with the recorded request code and
        // permissions.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = AppHost.launch(new Intent(AppHost.app(), LoginActivity.class).putExtra("token", "mtl-1002"));
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ PackageManager.PERMISSION_GRANTED });
        AppHost.settle();
        assertNull(AppHost.server.sessionUser("tok-1001"));
        assertEquals("MUP_1002", UserLogin.GetUserId(AppHost.app()));
    }

    @Test
    public void signOutFromTheMenuShowsTheSignInScreen()
    {
        FragmentActivity dashboard = dashboard("tok-1001");
        // The side menu is the ListFragment in menu_frame. Rows are rendered from its adapter so
        // the one showing "Sign out" can be clicked by position, using the position as its id.
        ListView menu = ((ListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
        {
            View row = menu.getAdapter().getView(i, null, menu);
            if (find(row, "Sign out") != null) menu.performItemClick(row, i, i);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to sign out?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
        // Lets pending work run before checking that the token is cleared and the login screen is
        // queued.
        AppHost.settle(200);
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
        assertTrue(dashboard.isFinishing());
        Activity login = AppHost.launch(assertStarted(LoginActivity.class));
        assertTrue(AppHost.texts(login).contains("Sign in"));
    }

    @Test
    public void resumeShowsTheNewVersionPrompt()
    {
        // With this version setting, resuming the dashboard shows the update prompt but leaves the
        // session in place.
        AppHost.server.setVersion(true, true, false);
        dashboard("tok-1001");
        assertEquals("A new version is available. Update now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("tok-1001", UserLogin.GetTokenBuzzeBees(AppHost.app()));
    }

    @Test
    public void resumeSignsOutWhenTheServerSaysSo()
    {
        AppHost.server.setVersion(true, false, true);
        // Each call opens a fresh dashboard, expects the given message and presses the given
        // button. Either path must clear the token and queue the login screen.
        signOutThrough(AlertDialog.BUTTON_POSITIVE, "Your session has ended. Please sign in again.");
        AppHost.server.setVersion(false, false, false);
        signOutThrough(AlertDialog.BUTTON_NEGATIVE, "This version can no longer be used. Please update the app.");
        AppHost.server.setVersion(true, false, false);
        dashboard("tok-ended"); // a session the server has ended: error 1905
        // Even with a usable version, the ended session clears the token and returns to login
        // without any dialog being answered.
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
        assertStarted(LoginActivity.class);
    }

    @Test
    public void resumeSendsNotificationsOff()
    {
        // With notifications switched off locally, resuming the dashboard must report them off to
        // the server for MUP_1001.
        UserLogin.SetIsNotificationOn(AppHost.app(), false);
        dashboard("tok-1001");
        assertFalse(AppHost.server.deviceNoti("MUP_1001"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The insurer's sign-in page is a sign-in service: the test has its WebView reach the return URL. */
    private Activity webSignIn(String insurerToken)
    {
        Activity login = AppHost.launch();
        find(login, "Sign in").performClick();
        Intent web = shadowOf(AppHost.app()).getNextStartedActivity();
        // The sign-in button starts a web page activity whose url extra is the insurer login
        // address.
        assertEquals(AppSetting.URL_MUANGTHAI_LOGIN, web.getStringExtra("url"));
        Activity page = AppHost.launch(web);
        WebView view = (WebView) page.findViewById(R.id.webView);
        // The return URL is passed to the page's WebViewClient as the page would load it on
        // success. The session tested later comes from its token parameter.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.insurer.example/return?request=login&token=" + insurerToken);
        // Robolectric does not route results between activities, so the web activity's result code
        // and intent are forwarded to the login activity by hand.
        shadowOf(login).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The sign-in then shows a dialog, which is answered with its btnNo button before
        // settling.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        AppHost.settle();
        return login;
    }

    /** Signs in as MUP_1002 (no interests yet), taps the favourites at the positions (all start picked) and submits. */
    private Activity pickFavourites(String phone, int... positions)
    {
        webSignIn("mtl-1002");
        Activity favourites = AppHost.launch(assertStarted(FavouriteActivity.class));
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.recycler_view_interested_list);
        // Each position is scrolled into view and laid out first, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        for (int position : positions)
        {
            list.scrollToPosition(position);
            AppHost.settle(100);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            AppHost.settle(200);
        }
        ((EditText) favourites.findViewById(R.id.edtFirstName)).setText("Noi");
        ((EditText) favourites.findViewById(R.id.edtContactNumber)).setText(phone);
        favourites.findViewById(R.id.btnSubmit).performClick();
        return favourites;
    }

    private void signInAsMup1001()
    {
        // Besides the session, stores the insurer token mtl-1001, which an incoming mtl-1002 then
        // differs from.
        AppHost.signIn("tok-1001", "MUP_1001");
        UserLogin.SetTokenMuangThai(AppHost.app(), "mtl-1001");
    }

    private void signOutThrough(int button, String message)
    {
        dashboard("tok-1001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        AppHost.settle(200);
        assertEquals("", UserLogin.GetTokenBuzzeBees(AppHost.app()));
        assertStarted(LoginActivity.class);
    }

    /** Starts signed in with the session and opens the dashboard. */
    private FragmentActivity dashboard(String token)
    {
        AppHost.signIn(token, "MUP_1001");
        // The first launch is the start screen, which queues the dashboard when a session exists.
        // The second launch builds that queued intent.
        AppHost.launch();
        return (FragmentActivity) AppHost.launch(assertStarted(ViewPagerActivity.class));
    }

    private static Intent assertStarted(Class<?> type)
    {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        // Comparing against null turns a missing start into a readable assertion failure instead
        // of a NullPointerException. The popped intent is returned so callers can launch it.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static View find(Activity activity, String text)
    {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string
     * exactly, returning null when nothing matches. contentEquals compares against any
     * CharSequence, including spanned text.
     */
    private static View find(View view, String text)
    {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
