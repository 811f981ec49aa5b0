/*
 * Robolectric tests that drive the campaign detail screen, the dashboard's quick redeem, the point
 * converter and the Facebook share against AppHost's in-process server, then check both the
 * screens and the server's state. Each test starts from AppHost.start in setUp and ends with
 * tearDown stopping the host and clearing the static Facebook token. The helpers follow one path:
 * member signs a member in with balances copied from the server, detail opens the screen for a
 * campaign id, and click presses a visible view and settles queued work before the next assert.
 * Results are read back from the server, with newest taking the last redemption in the member's
 * list.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.ConvertPointActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.control.CustomSpinner;
import com.ic.bzbs.muangthai.util.RedeemAction;

import ic.buzzebees.lib.service.LikeService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewards.stub.State;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest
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
        // the Facebook SDK keeps its token in static state across tests
        if (FacebookSdk.isInitialized()) AccessToken.setCurrentAccessToken(null);
    }

    /** Member n (1001: Smile Club, 1002: WOW) signed in through the insurer, balances as the dashboard left them. */
    static void member(int n)
    {
        // The user name MUP_<n> is the key the server uses for points, smilePoints and
        // redemptions, so member(1001) works on "MUP_1001".
        String user = "MUP_" + n;
        AppHost.signIn("tok-" + n, user);
        UserLogin.SetTokenMuangThai(AppHost.app(), "mtl-" + n);
        // Only 1001 gets user type "1"; any other number, such as 1002, gets "2".
        UserLogin.SetUserType(AppHost.app(), n == 1001 ? "1" : "2");
        // Both balances are copied from the server once, at sign-in, so a later change made
        // straight on the server is not seen by the app's stored values; the quick redeem test
        // depends on this.
        UserLogin.SetPoints(AppHost.app(), AppHost.server.points(user));
        UserLogin.SetPointsSmile(AppHost.app(), AppHost.server.smilePoints(user));
    }

    /** The detail as the dashboard opens it for a campaign item. */
    static Activity detail(int member, int campaignId)
    {
        member(member);
        // The campaign is passed as the "campaign_id" int extra, as the dashboard does.
        return AppHost.launch(new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", campaignId));
    }

    /** Clicks a view the user can see. */
    static void click(View view)
    {
        // The assert fails the test on a hidden view, so no step can pass by pressing something
        // the user could not reach.
        assertTrue(view.isShown());
        view.performClick();
        // Settling after every click lets dialogs open and server answers arrive before the caller
        // looks at the screen.
        AppHost.settle();
    }

    /** Clicks a button of the dialog on top. */
    static void click(int id)
    {
        // Only the newest dialog is searched; if the id is not in it, click gets null and the test
        // fails there.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static List<String> dialogTexts()
    {
        return AppHost.texts(ShadowDialog.getLatestDialog());
    }

    /** The member's newest redemption on the server. */
    static State.Redemption newest(String user)
    {
        List<State.Redemption> mine = AppHost.server.redemptions(user);
        // The last entry is taken as the newest, so an empty list makes get(-1) throw.
        return mine.get(mine.size() - 1);
    }

    static int drawable(Activity activity, int id)
    {
        // Robolectric records the resource a drawable came from, so pictures are compared by
        // resource id, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheCampaignTheBalanceAndTheButton()
    {
        Activity detail = detail(1001, 101);
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bean Cafe", "Coffee for two", "100", "฿180", "Redeem",
                "Two hot or iced coffees at any Bean Cafe branch.", "One code per visit. Show the code to the cashier.")));
        // The ribbon is the new-campaign one and the pager holds two images.
        assertEquals(R.drawable.ribbon_new, drawable(detail, R.id.imgRibbon));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pagerImageCampaign)).getAdapter().getCount());
        // the Smile balance, 1,200, in digit pictures
        assertEquals(R.drawable.digit_1, drawable(detail, R.id.imgCash4));
        // The digit pictures count places from the right: 1,200 puts 1 in imgCash4 (thousands) and
        // 2 in imgCash3 (hundreds), and imgCash5 is hidden because there is no fifth digit.
        assertEquals(R.drawable.digit_2, drawable(detail, R.id.imgCash3));
        assertEquals(View.GONE, detail.findViewById(R.id.imgCash5).getVisibility());
    }

    @Test
    public void turningTheScreenWhileTheCampaignLoadsShowsItAfterwards()
    {
        member(1001);
        Intent intent = new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 101);
        // The screen is recreated right after create, before start, so the load begun by the first
        // instance has to reach the second one for the title to appear.
        Activity detail = Robolectric.buildActivity(CampaignDetailMuangThaiActivity.class, intent).create().recreate().start().resume().get();
        AppHost.settle();
        assertTrue(AppHost.texts(detail).contains("Coffee for two"));
    }

    @Test
    public void redeemADealShowsTheSerialAndTakesPointsAndStock()
    {
        Activity detail = detail(1001, 101);
        click(detail.findViewById(R.id.layoutRedeem));
        // The first OK confirms; the dialog that follows must hold the serial of the redemption
        // the server just stored.
        click(R.id.btnOK);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(newest("MUP_1001").serial));
        // The Smile balance drops from 1,200 to 1,100 and the campaign's stock from 20 to 19, both
        // read on the server.
        assertEquals(1100, AppHost.server.smilePoints("MUP_1001"));
        assertEquals(19, AppHost.server.stock(101));
    }

    @Test
    public void redeemWithoutEnoughPointsSaysSo()
    {
        // The points check runs before any confirmation, so no OK is pressed before the message is
        // looked for.
        click(detail(1001, 109).findViewById(R.id.layoutRedeem));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You do not have enough points."));
    }

    @Test
    public void redeemOutOfStockShowsTheServersError()
    {
        // Stock is only refused after confirmation, so this message comes from the server's
        // answer, not from a check on the screen.
        click(detail(1001, 108).findViewById(R.id.layoutRedeem));
        click(R.id.btnOK);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Sorry, this campaign is out of stock."));
    }

    @Test
    public void useARedeemedDealFromTheDetail()
    {
        Activity detail = detail(1001, 101);
        // LayoutCommand uses a redemption the member already has; the test then expects the
        // member's first seeded redemption to be marked used and its serial shown.
        click(detail.findViewById(R.id.LayoutCommand));
        click(R.id.btnOK);
        State.Redemption seeded = AppHost.server.redemptions("MUP_1001").get(0);
        assertTrue(seeded.isUsed());
        assertTrue(dialogTexts().toString(), dialogTexts().contains(seeded.serial));
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndIcon()
    {
        Activity detail = detail(1001, 103);
        // The first pass likes and expects "1", the second unlikes and expects "0", so campaign
        // 103 must start with no likes from member 1001.
        for (String count : new String[]{"1", "0"})
        {
            // The clickable area is the icon's parent, not the icon itself.
            click((View) detail.findViewById(R.id.imgBarLike1).getParent());
            // Android runs the like service the screen started
            Robolectric.buildIntentService(LikeService.class, shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1);
            AppHost.settle();
            assertEquals(count, ((TextView) detail.findViewById(R.id.tvBarLike2)).getText().toString());
            assertEquals(count.equals("1") ? R.drawable.ico_like_active : R.drawable.ico_like_inactive, drawable(detail, R.id.imgBarLike1));
        }
    }

    @Test
    public void joinADrawThenCheckTheWinner()
    {
        Activity detail = detail(1001, 102);
        click(detail.findViewById(R.id.layoutRedeem));
        click(R.id.btnOK);
        // tvDraws5 only exists in the draw's result layout, so a non-null view shows the draw
        // result was shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvDraws5) != null);
        // Joining the draw costs 50 Smile points: 1,200 becomes 1,150.
        assertEquals(1150, AppHost.server.smilePoints("MUP_1001"));
        click(R.id.btnClose);
        click(detail.findViewById(R.id.LayoutCommand));
        // After the result dialog is closed, LayoutCommand checks the draw, and the winner message
        // carries the newest redemption's serial.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Congratulations, you are a winner! Your code is " + newest("MUP_1001").serial + "."));
    }

    /** The address dialog the redeem button opened for a delivery item. */
    static Dialog addressDialog(Activity detail)
    {
        click(detail.findViewById(R.id.layoutRedeem));
        AppHost.settle(); // the profile, then the postcode lookup
        // The address form is a DialogFragment added under the tag "blur_sample"; its Dialog holds
        // the fields.
        return ((DialogFragment) detail.getFragmentManager().findFragmentByTag("blur_sample")).getDialog();
    }

    @Test
    public void deliveryItemAsksTheAddressSavesItAndRedeemsWithIt()
    {
        Dialog address = addressDialog(detail(1001, 106));
        assertEquals("99 Silom Road", ((EditText) address.findViewById(R.id.edtAddress)).getText().toString());
        // Position 0 of each spinner is a prompt row, as the missing-field test shows, so 2
        // districts means one real district and 4 subdistricts means three.
        assertEquals(2, ((Spinner) address.findViewById(R.id.spnDistrict)).getCount());
        assertEquals(4, ((Spinner) address.findViewById(R.id.spnSubDistrict)).getCount());
        click(address.findViewById(R.id.btnOK));
        // The address OK opens the redeem confirmation, and this OK sends the redemption.
        click(R.id.btnOK);
        State.Redemption last = newest("MUP_1001");
        assertEquals(106, last.campaignId);
        // The stored address joins the typed street with the subdistrict picked from the postcode
        // lookup, and the postcode and first name come from the same form.
        assertTrue(last.address, last.address.contains("99 Silom Road") && last.address.contains("มหาพฤฒาราม"));
        assertEquals("10500", last.zipcode);
        assertEquals("Somchai", last.firstName);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvDraws4) != null);
    }

    @Test
    public void theAddressDialogFollowsATurnOfTheScreenAndCanBeClosedMidLookup()
    {
        member(1001);
        ActivityController<CampaignDetailMuangThaiActivity> screen = Robolectric.buildActivity(CampaignDetailMuangThaiActivity.class,
                new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 106)).setup();
        AppHost.settle();
        addressDialog(screen.get());
        // recreate rebuilds the activity as a screen turn does; the fragment manager restores the
        // address fragment into the new instance.
        Activity turned = screen.recreate().get();
        AppHost.settle();
        Dialog address = ((DialogFragment) turned.getFragmentManager().findFragmentByTag("blur_sample")).getDialog();
        // The restored dialog must be built on the new activity, not the one that was destroyed.
        assertSame(turned, ((ContextWrapper) address.getContext()).getBaseContext());
        assertEquals("99 Silom Road", ((EditText) address.findViewById(R.id.edtAddress)).getText().toString());
        // a new postcode is looked up, and the dialog is closed before the answer comes
        ((EditText) address.findViewById(R.id.edtZipCode)).setText("10110");
        address.findViewById(R.id.btnClose).performClick();
        // Running the pending transaction removes the fragment now, so the lookup answer released
        // by settle arrives after the dialog is gone.
        turned.getFragmentManager().executePendingTransactions();
        AppHost.settle();
        assertFalse(address.isShowing());
        // The detail screen must still be showing and usable after that late answer.
        assertTrue(turned.findViewById(R.id.layoutRedeem).isShown());
    }

    @Test
    public void eachMissingAddressFieldHasItsMessage()
    {
        Dialog address = addressDialog(detail(1001, 106));
        int seeded = AppHost.server.redemptions("MUP_1001").size();
        // Each step sets one field; a null message means the value is valid and stays in place, so
        // each message can only appear once every earlier field is filled. "105" has three digits;
        // "99999" has five but no province matches it.
        Object[][] steps = {
                {R.id.edtName, "", "Please enter your first name."}, {R.id.edtName, "Somchai", null},
                {R.id.edtSurname, "", "Please enter your last name."}, {R.id.edtSurname, "Jaidee", null},
                {R.id.edtAddress, "", "Please enter your address."}, {R.id.edtAddress, "99 Silom Road", null},
                {R.id.edtZipCode, "", "Please enter your postcode."},
                {R.id.edtZipCode, "105", "The postcode must have 5 digits."},
                {R.id.edtZipCode, "99999", "Please select a province."},
                {R.id.edtZipCode, "10500", null}, {R.id.spnDistrict, "0", "Please select a district."},
                {R.id.spnDistrict, "1", null}, {R.id.spnSubDistrict, "0", "Please select a subdistrict."}};
        for (Object[] step : steps)
        {
            View field = address.findViewById((Integer) step[0]);
            // Spinner steps hold the position as text; 0 is the prompt row.
            if (field instanceof Spinner) ((Spinner) field).setSelection(Integer.parseInt((String) step[1]));
            else ((EditText) field).setText((String) step[1]);
            AppHost.settle();
            if (step[2] == null) continue;
            click(address.findViewById(R.id.btnOK));
            // Each refusal shows its message in a new dialog, which dialogTexts reads.
            assertTrue(step[2] + "" + dialogTexts(), dialogTexts().contains(step[2]));
        }
        // None of the refused OKs reached the server: the redemption count stays as seeded.
        assertEquals(seeded, AppHost.server.redemptions("MUP_1001").size());
    }

    @Test
    public void buyPicksColourSizeAndQuantityThenOpensTheCart()
    {
        Activity detail = detail(1001, 104);
        for (int id : new int[]{R.id.tvColor, R.id.tvSize})
        {
            click(detail.findViewById(id));
            // Colour and size each open a list dialog, and picking item 0 gives "Blue" and "M",
            // the values checked in the cart URL.
            shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvList)).performItemClick(0);
        }
        EditText quantity = detail.findViewById(R.id.edtQuantity);
        quantity.setText("6");
        click(detail.findViewById(R.id.layoutRedeem));
        // A quantity of 6 is over the 5 left, so a toast is shown and the cart is not opened.
        assertEquals("Not enough in stock. Left: 5", ShadowToast.getTextOfLatestToast());
        quantity.setText("2");
        click(detail.findViewById(R.id.layoutRedeem));
        WebView cart = AppHost.follow(detail).findViewById(R.id.webView);
        String url = shadowOf(cart).getLastLoadedUrl();
        // Only the prefix is compared, since the URL goes on after the trailing '&'; it carries
        // the campaign, the token tok-1001, the picks and the quantity 2.
        assertTrue(url, url.startsWith(AppHost.server.url() + "cart/add?campaign=104&token=tok-1001&type=Blue&size=M&qty=2&"));
    }

    @Test
    public void customInputRedeemPostsWhatTheInputPageReturns()
    {
        Activity detail = detail(1001, 107);
        click(detail.findViewById(R.id.layoutRedeem));
        click(R.id.btnOK);
        // Confirming starts a separate input screen; Robolectric only records the intent, so the
        // test launches it itself.
        Intent input = shadowOf(AppHost.app()).getNextStartedActivity();
        Activity web = AppHost.launch(input);
        WebView page = web.findViewById(R.id.webView);
        // the page's form goes to its return address with what the user entered
        String returnUrl = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("return_url");
        // This plays the page's form submit: the WebViewClient sees a load of the return address
        // and ends the input screen with what was typed.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppHost.server.url() + "misc/" + returnUrl + "?input=Siam");
        // The input screen's result is handed back to the detail as its activity result, which
        // makes the detail post the redemption.
        shadowOf(detail).receiveResult(input, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        AppHost.settle();
        State.Redemption last = newest("MUP_1001");
        assertEquals(107, last.campaignId);
        // The stored input ends with the query the page sent, "input=Siam".
        assertTrue(last.input, last.input.endsWith("input=Siam"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(last.serial));
    }

    @Test
    public void quickRedeemFromAListChecksAndRedeemsLikeTheDetail() throws Exception
    {
        member(1001);
        Activity dashboard = AppHost.launch(new Intent(AppHost.app(), ViewPagerActivity.class));
        // a list row's redeem button
        RedeemAction.onCallMarketDetail(dashboard, 110);
        AppHost.settle();
        click(R.id.btnOK);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(newest("MUP_1001").serial));
        // The redemption is taken from the regular points: 5,000 becomes 4,970.
        assertEquals(4970, AppHost.server.points("MUP_1001"));
        RedeemAction.onCallMarketDetail(dashboard, 108);
        AppHost.settle();
        click(R.id.btnOK);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Sorry, this campaign is out of stock."));
        // another device spends the Smile points the list still shows: the draw is refused
        for (int i = 0; i < 24; i++)
        {
            HttpURLConnection post = (HttpURLConnection) new URL(AppHost.server.url() + "api/campaign/102/redeem?token=tok-1001").openConnection();
            post.setRequestMethod("POST");
            assertEquals(200, post.getResponseCode());
        }
        RedeemAction.onCallMarketDetail(dashboard, 102);
        AppHost.settle();
        click(R.id.btnOK);
        // The local check passes on the stale balance, so this refusal is the server's, worded
        // differently from the detail's own check.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You do not have enough points for this campaign."));
    }

    /** Picks an amount on the convert screen's two digit spinners and converts it. */
    static void convert(Activity screen, int amount)
    {
        click(screen.findViewById(R.id.layoutPointConvertRoot1));
        // Only two digits are set, so the amount must be 0 to 99: 10 gives {1, 0} and 50 gives {5,
        // 0}.
        int[] digits = {amount / 10, amount % 10};
        for (int i = 0; i < 2; i++)
        {
            CustomSpinner spinner = screen.findViewById(i == 0 ? R.id.spinner1 : R.id.spinner2);
            // Each value is one row down, so the spinner is scrolled to value times its own
            // height.
            spinner.scrollTo(0, digits[i] * spinner.getHeight());
            // The longer settle gives the spinner's scroll time to come to rest on a value.
            AppHost.settle(500);
        }
        click(screen.findViewById(R.id.layoutDoneButton));
        click(screen.findViewById(R.id.layoutButtonConvertRoot));
        // The conversion is confirmed with the alert's negative button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void convertPointsFromTheNotEnoughPointsButton()
    {
        Activity detail = detail(1002, 110);
        // Two redeems of campaign 110 bring member 1002 down to the 20 points the next comment
        // names.
        for (int i = 0; i < 2; i++)
        {
            click(detail.findViewById(R.id.layoutRedeem));
            click(R.id.btnOK);
        }
        // 20 points left: opened again, the button offers to convert Smile points
        detail = AppHost.launch(new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 110));
        assertEquals("Convert points", ((TextView) detail.findViewById(R.id.tvRedeem)).getText().toString());
        click(detail.findViewById(R.id.layoutRedeem));
        Activity screen = AppHost.follow(detail);
        assertTrue(screen instanceof ConvertPointActivity);
        // The convert screen shows both balances, 40 and 20, before anything is converted.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(Arrays.asList("40", "20")));
        convert(screen, 10);
        assertEquals(30, AppHost.server.smilePoints("MUP_1002"));
        assertEquals(40, AppHost.server.points("MUP_1002"));
        assertEquals("30", ((TextView) screen.findViewById(R.id.tvSmileServicePoint)).getText().toString());
        assertEquals("40", ((TextView) screen.findViewById(R.id.tvSmilePrivilegePoint)).getText().toString());
        // Converting 50 fails: a toast is shown and the server's Smile balance stays at 30.
        convert(screen, 50);
        assertEquals("Can not convert point, please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(30, AppHost.server.smilePoints("MUP_1002"));
    }

    @Test
    public void shareToFacebookEarnsTheSharePoints()
    {
        // the manifest's INTERNET, which Android grants at install
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.INTERNET);
        member(1001);
        // Launching the app's start screen, then clearing what it started, leaves the share dialog
        // as the next started activity.
        AppHost.launch();
        shadowOf(AppHost.app()).clearNextStartedActivities();
        // The token's user id "2001" matches the "2001_101" post id Facebook returns below.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-access", FacebookSdk.getApplicationId(), "2001", null, null, null, null, null));
        Activity detail = AppHost.launch(new Intent(AppHost.app(), CampaignDetailMuangThaiActivity.class).putExtra("campaign_id", 101));
        click(detail.findViewById(R.id.tvBarShare2));
        Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
        // Facebook answers the share dialog: posted
        Bundle posted = new Bundle();
        posted.putString("postId", "2001_101");
        // NativeProtocol wraps the bundle as the Facebook app's reply, so the SDK reads it as a
        // completed post.
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, posted, null));
        AppHost.settle();
        // After the post, the server credits the share points, giving 5,005, and exactly one toast
        // is shown.
        assertEquals(5005, AppHost.server.points("MUP_1001"));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
