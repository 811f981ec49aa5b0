/*
 * Collects a contact form (name, email, mobile, client, description and a subject chosen from a
 * spinner) and hands it to an email app through a chooser, filling in what it can from the
 * signed-in user's profile. onCreate loads the layout, sets fonts, fills the subject list, reports
 * the screen to analytics and then starts an asynchronous profile request if a token is stored.
 * GetProfileDataListener posts its work back through the shared Handler so the form fields are
 * written on the main thread. The two option handlers swap the selection images and rebuild the
 * spinner, and doSendEmail reads whatever the spinner and fields hold at that moment.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineInquiryActivity extends Activity {

    /**
     * Log tag used by every LogUtil call in this activity, including those made from
     * GetProfileDataListener.
     */
    private String TAG = OnlineInquiryActivity.class.getName();
    /**
     * Replaced with a fresh lookup and adapter by each initialSubject_ method; doSendEmail reads
     * the selection from here, so one of those methods must have run first (onCreate does this).
     */
    private Spinner spinnerSubject;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread; it
     * must exist before getProfileData starts a request whose callback posts to it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initialFont and the subject setup call findViewById, or
        // those lookups return null.
        setContentView(R.layout.online_inquiry);
        mHandler = new Handler();

        initialFont();
        // The inquiry subject list is the default, so the spinner has an adapter even if neither
        // option button is tapped.
        initialSubject_inquiry();

        //Google Analytics
        GATracker.initialTrackerContext(getApplicationContext());
        GATracker.sendAnalyticsScreen("Online Inquiry");

        //Get Profile data
        getProfileData();
    }

    /**
     * Loads the profile only when a token is stored; an empty token skips the request and leaves
     * the fields blank for the user to fill in.
     */
    private void getProfileData() {
        String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(getApplicationContext());
        if (!strTokenBuzzeBees.equals("")) {

            final String uid = UserLogin.GetFacebookUID(getApplicationContext());

            // The token travels as a query parameter on a GET to the profile endpoint.
            String strUrl = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
            // Log the endpoint only, never the token
            LogUtil.LogI(TAG, "getProfileData" + AppSetting.API_URL_BUZZEBEES + "api/profile/me");

            AsyncHttpClient client = new AsyncHttpClient();
            // Returns at once; the response arrives later in GetProfileDataListener, which may
            // find the activity already finishing.
            client.get(getApplicationContext(), strUrl, new GetProfileDataListener(uid));
        }
    }

    @SuppressWarnings("deprecation")
    private void initialFont() {
        // Both typefaces are read from the same asset file, so header and fields end up in the
        // same font.
        Typeface fontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        Typeface fontDefault = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
        tvPageHeader.setTypeface(fontHeader);

        EditText etName = (EditText) findViewById(R.id.etName);
        EditText etEmail = (EditText) findViewById(R.id.etEmail);
        EditText etMobile = (EditText) findViewById(R.id.etMobile);
        EditText etClient = (EditText) findViewById(R.id.etClient);
        EditText etDescription = (EditText) findViewById(R.id.etDescription);
        TextView tvButtonSend = (TextView) findViewById(R.id.tvButtonSend);

        etName.setTypeface(fontDefault);
        etEmail.setTypeface(fontDefault);
        etMobile.setTypeface(fontDefault);
        etClient.setTypeface(fontDefault);
        etDescription.setTypeface(fontDefault);
        tvButtonSend.setTypeface(fontDefault);
    }

    /**
     * Public with a single View parameter, the shape an XML onClick handler needs; it marks
     * inquiry as selected and rebuilds the spinner, which resets the chosen subject to the first
     * entry.
     */
    public void doOptionInquiry(View v) {
        ((ImageView) findViewById(R.id.ivOptionInquiry)).setImageResource(R.drawable.option_selected);
        ((ImageView) findViewById(R.id.ivOptionSuggestion)).setImageResource(R.drawable.option_unselect);
        initialSubject_inquiry();
    }

    /**
     * Mirror of doOptionInquiry: marks suggestion as selected and rebuilds the spinner through
     * initialSubject_suggestion.
     */
    public void doOptionSuggestion(View v) {
        ((ImageView) findViewById(R.id.ivOptionInquiry)).setImageResource(R.drawable.option_unselect);
        ((ImageView) findViewById(R.id.ivOptionSuggestion)).setImageResource(R.drawable.option_selected);
        initialSubject_suggestion();
    }

    /**
     * Builds the five subject strings in display order; setting a new adapter puts the selection
     * back at position 0.
     */
    private void initialSubject_inquiry() {

        spinnerSubject = (Spinner) findViewById(R.id.spinnerSubject);

        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.inquiry_privilege));
        list.add(getString(R.string.inquiry_customer_service));
        list.add(getString(R.string.inquiry_problem_of_use));
        list.add(getString(R.string.inquiry_media));
        list.add(getString(R.string.inquiry_other));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        // The closed spinner uses the app's spinner_item layout, while the open list uses the
        // platform's stock dropdown row.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(dataAdapter);
    }

    private void initialSubject_suggestion() {

        spinnerSubject = (Spinner) findViewById(R.id.spinnerSubject);

        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.inquiry_privilege));
        list.add(getString(R.string.inquiry_customer_service));
        list.add(getString(R.string.inquiry_problem_of_use));
        list.add(getString(R.string.inquiry_media));
        list.add(getString(R.string.inquiry_other));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(dataAdapter);
    }

    public void doBack(View v) {
        finish();
    }

    /**
     * Composes the email from the current field contents; no field is checked, so empty fields
     * become empty lines in the body.
     */
    public void doSendEmail(View v) {
        EditText etName = (EditText) findViewById(R.id.etName);
        EditText etEmail = (EditText) findViewById(R.id.etEmail);
        EditText etMobile = (EditText) findViewById(R.id.etMobile);
        EditText etClient = (EditText) findViewById(R.id.etClient);
        EditText etDescription = (EditText) findViewById(R.id.etDescription);

        // getSelectedItem is null only when the spinner has no items, and in that case tapping
        // send does nothing.
        if (spinnerSubject.getSelectedItem() != null) {
            final String to = AppSetting.EMAIL_INQUIRY;
            // Example: choosing the media subject gives "Muangthai Android: " followed by that
            // string resource's text.
            final String subject = "Muangthai Android: " + spinnerSubject.getSelectedItem().toString();

            String message = "";
            // Body order is description, name, email, mobile, client, each ended by CRLF; with
            // description "Hi" and name "A" the body begins "Hi\r\nA\r\n".
            message += etDescription.getText().toString() + "\r\n";
            message += etName.getText().toString() + "\r\n";
            message += etEmail.getText().toString() + "\r\n";
            message += etMobile.getText().toString() + "\r\n";
            message += etClient.getText().toString() + "\r\n";

            Intent email = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes an array of recipients, here holding the single configured inquiry
            // address.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, message);

            //need this to prompts email client only
            email.setType("message/rfc822");

            // The chooser lists every app that accepts the message/rfc822 type, and the user picks
            // one to finish sending.
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
    }

    /**
     * Posts the toast through mHandler so callers on a background thread still show it from the
     * main thread.
     */
    private void showToast(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(OnlineInquiryActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * A non-static inner class, so it can reach the activity's views, mHandler, isFinishing and
     * showToast directly.
     */
    public class GetProfileDataListener extends AsyncHttpResponseHandler {
        String uid = "";

        public GetProfileDataListener(String pUid) {
            this.uid = pUid;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] response) {
            // The raw body is turned into text and logged before the status code is checked.
            final String response_text = StringUtil.NewString(response);
            LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);

            // Once the activity is finishing, no UI work is posted, so a late response never
            // writes into a closing screen.
            if (!isFinishing()) {
                //Run on UI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Only status 200 is parsed; any other code, including those routed here
                        // from onFailure, shows the load error toast.
                        if (response_code == 200) {
                            try {
                                JSONObject jsonRoot = new JSONObject(response_text);
                                EditText etName = (EditText) findViewById(R.id.etName);
                                EditText etEmail = (EditText) findViewById(R.id.etEmail);
                                EditText etClient = (EditText) findViewById(R.id.etClient);
                                EditText etMobile = (EditText) findViewById(R.id.etMobile);

                                // First and last names are joined with one space, e.g. FirstName
                                // "A" and LastName "B" give "A B".
                                etName.setText(JsonUtil.getString(jsonRoot, "FirstName") + " " + JsonUtil.getString(jsonRoot, "LastName"));
                                etEmail.setText(JsonUtil.getString(jsonRoot, "Email"));

                                // The client field is filled only for user types "1" and "2", with
                                // every "MUP_" removed, e.g. UserId "MUP_12345" becomes "12345";
                                // other types leave the field untouched.
                                if (UserLogin.GetUserType(getApplicationContext()).equals("1")) {
                                    etClient.setText(JsonUtil.getString(jsonRoot, "UserId").replaceAll("MUP_", ""));
                                } else if (UserLogin.GetUserType(getApplicationContext()).equals("2")) {
                                    etClient.setText(JsonUtil.getString(jsonRoot, "UserId").replaceAll("MUP_", ""));
                                }

                                etMobile.setText(JsonUtil.getString(jsonRoot, "Contact_Number"));

                            } catch (JSONException e) {
                                // Fields are set one after another, so a parse failure partway
                                // through leaves the earlier ones filled and is only printed.
                                e.printStackTrace();
                            }
                        } else {
                            showToast("Can not load profile data.");
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] response, Throwable error) {
            // Failures go through the success path, so a non-200 status still produces the error
            // toast when the activity is not finishing.
            onSuccess(response_code, headers, response);
        }

    }
}
