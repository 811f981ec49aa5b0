/*
 * Lets a signed-in user choose an amount of Smile points on two digit spinners, previews the
 * Social points and both balances that would result, and posts the conversion. onCreateView
 * requests the ratio and balances, then runs initialFont before the spinner and click setup, which
 * use the font and result labels it assigns. Scrolling fills the selection labels, the Done button
 * turns them into projected balances and sets finalSmilePoint, and the convert button asks for
 * confirmation only once that field is set. The POST reply clears the selection and, on HTTP 200,
 * fetches ratio and balances again.
 */
package com.ic.bzbs.muangthai.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.control.CustomSpinner;
import com.ic.bzbs.muangthai.util.AnimationConvertPoint;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ConvertPointFragment2 extends Fragment {
    private static final String TAG = ConvertPointFragment2.class.getName();
    private View gViewFragment;

    private Typeface gFontDefault;

    private TextView gTvSmileServicePointConvert;
    private TextView gTvSmilePrivilegePointConvert;
    private Timer timerCheckData;

    ProgressDialog gDialog;

    TextView tvSmileServicePoint2;
    TextView tvSmilePrivilegePoint2;

    /**
     * Social points per Smile point as a whole number, used by toSocialPoints only while intRatio1
     * is still 0; it stays 0 until a ratio reply is parsed.
     */
    private int EXCHANGE_RATE = 0;
    private int intSmileServicePointConvert = 0;
    private int intSmilePrivilegePointConvert = 0;
    private CustomSpinner customSpinner1 = null;
    private CustomSpinner customSpinner2 = null;
    /**
     * Which spinner the user touched last: 0 for none, 1 for the tens spinner, 2 for the units
     * spinner; read by CheckDataTask.
     */
    private int userScrollSpinner = 0;

    /**
     * Groups thousands with commas and drops fractions, so 12345 shows as "12,345"; the Done
     * handler strips these commas before parsing.
     */
    private NumberFormat formatter = new DecimalFormat("###,###,###");
    private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");
    /**
     * Left and right sides of the server's "left:right" ratio; toSocialPoints multiplies by
     * intRatio2 and divides by intRatio1.
     */
    private int intRatio1 = 0;
    private int intRatio2 = 0;
    /**
     * Empty until Done is pressed, then the projected Smile balance as text; the convert button
     * treats empty as nothing selected, and the reply handler empties it again.
     */
    String finalSmilePoint = "";
    int intPointSelect1 = 0;
    int intPointSelect2 = 0;
    /**
     * Smile points to convert, taken from the selection label when Done is pressed and sent as the
     * "points" request parameter.
     */
    int points = 0;
    /**
     * Created in onCreate on the main thread so showToast can post work to that thread's queue.
     */
    private Handler mHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.LogI(TAG, "onCreateView");
        // Without a parent container no view is built, and all initialization below is skipped.
        if (container == null) {
            return null;
        }

        gViewFragment = inflater.inflate(R.layout.convert_point_fragment2, container, false);

        // Starts the network request first; its reply handler updates labels inside gViewFragment,
        // which is already inflated here.
        getRatioPoints();
        // Must run before initialSpinner and initialEvent, because it sets gFontDefault and the
        // tvSmileServicePoint2 and tvSmilePrivilegePoint2 fields they use.
        initialFont();
        initialSpinner();
        initialEvent();
        return gViewFragment;
    }

    /**
     * Wires the convert button, the panel that opens the spinners, and the Done button that
     * commits a selection; also binds the two selection labels.
     */
    private void initialEvent() {
        RelativeLayout layoutButtonConvertRoot = (RelativeLayout) gViewFragment
                .findViewById(R.id.layoutButtonConvertRoot);
        layoutButtonConvertRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: no stored token asks the user to sign in, no committed selection
                // shows a toast, otherwise a confirmation naming the Smile and Social amounts for
                // points opens.
                if (UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
                    showDialogSignIn(getString(R.string.menu_setting_signin));
                } else if (finalSmilePoint.equals("")) {
                    showToast("Please select value");
                } else {
                    String msg = getActivity().getString(R.string.alert_convert1) + " "
                            + points + " Smile Points "
                            + getActivity().getString(R.string.alert_convert2) + " "
                            + toSocialPoints(points)
                            + " Social Points. "
                            + getActivity().getString(R.string.alert_convert3);
                    showDialogConvert(msg);
                    // Analytics failures are swallowed so they cannot block the confirmation
                    // dialog.
                    try {
                        GATracker.sendAnalyticsEvent("Convert Point", "Convert Smile point to Social Point");
                    } catch (Exception e) {
                    }
                }

            }
        });

        gTvSmileServicePointConvert = (TextView) gViewFragment.findViewById(R.id.tvSmileServicePointConvert);
        gTvSmilePrivilegePointConvert = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilegePointConvert);
        gTvSmileServicePointConvert.setTypeface(gFontDefault);
        gTvSmilePrivilegePointConvert.setTypeface(gFontDefault);

        RelativeLayout layoutPointConvertRoot = (RelativeLayout) gViewFragment
                .findViewById(R.id.layoutPointConvertRoot1);
        layoutPointConvertRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layoutRootSpinner = (RelativeLayout) gViewFragment.findViewById(R.id.layoutRootSpinner);
                // Opens the spinner panel only when it is hidden, so repeat taps don't replay the
                // slide-up.
                if (layoutRootSpinner.getVisibility() == View.GONE) {
                    layoutRootSpinner.setVisibility(View.VISIBLE);
                    AnimationConvertPoint.SlideUp(layoutRootSpinner, getActivity());
                }
            }
        });

        RelativeLayout layoutDoneButton = (RelativeLayout) gViewFragment.findViewById(R.id.layoutDoneButton);
        layoutDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout layoutRootSpinner = (RelativeLayout) gViewFragment.findViewById(R.id.layoutRootSpinner);
                // Done acts only while the panel is open; a tap while it is hidden changes
                // nothing.
                if (layoutRootSpinner.getVisibility() == View.VISIBLE) {
                    int smilePoint = 0;
                    int socialPoint = 0;

                    points = 0;
                    try {
                        // Reads back the formatted label, so "1,250" becomes 1250; empty or
                        // unparsable text counts as 0.
                        points = Integer.valueOf(gTvSmileServicePointConvert.getText().toString().trim().replace(",", ""));
                    } catch (Exception e) {
                        points = 0;
                    }

                    // Projected balances: with Smile 500, Social 40, points 35 and ratio 1:2, the
                    // labels show 465 and 110.
                    smilePoint = (int)UserLogin.GetPointsSmile(getActivity())-points;
                    socialPoint = (int)UserLogin.GetPoints(getActivity())+toSocialPoints(points);

                    AnimationConvertPoint.SlideDown(layoutRootSpinner, getActivity());
                    tvSmileServicePoint2.setText("" + formatter.format(smilePoint));
                    tvSmilePrivilegePoint2.setText("" + formatter.format(socialPoint));

                    // Marks the selection as committed; the value stored is the remaining balance,
                    // while the request sends points.
                    finalSmilePoint = smilePoint +"";

                }
            }
        });
    }


    /**
     * Builds two spinners holding the digits 0 to 9; the first is the tens digit and the second
     * the units digit, so a selection ranges from 0 to 99.
     */
    private void initialSpinner() {
        customSpinner1 = (CustomSpinner) gViewFragment.findViewById(R.id.spinner1);
        customSpinner1.setSmoothScrollingEnabled(true);
        List<TextView> views = new ArrayList<TextView>();
        for (int i = 0; i <= 9; i++) {
            TextView element = new TextView(getActivity());
            element.setText(formatter.format(i));

            element.setTextSize(40);
            element.setTextColor(Color.rgb(38, 55, 71));
            element.setGravity(Gravity.CENTER);
            element.setTypeface(gFontDefault);
            views.add(element);
        }
        customSpinner1.setViews(views,getActivity());
        // Concatenates both current digits, so "3" and "5" give 35, and refreshes both selection
        // labels only when the shown value differs, avoiding repeated writes during a scroll.
        customSpinner1.setCurrentChildChangedListener(new CustomSpinner.CustomSpinnerListener() {
            @Override
            public void onScrollChanged(int currentChild) {
                String strPointSelect = customSpinner1.getCurrentTextView().getText().toString()
                        + customSpinner2.getCurrentTextView().getText().toString();
                // Each item is a single digit, so the text always parses; "05" gives 5.
                intPointSelect1 = Integer.parseInt(strPointSelect);
                intSmileServicePointConvert =  intPointSelect1;
                if (!gTvSmileServicePointConvert.getText().toString().equals(formatter.format(intPointSelect1))) {
                    gTvSmileServicePointConvert.setText(formatter.format(intPointSelect1));
                    gTvSmilePrivilegePointConvert.setText(formatter.format(toSocialPoints(intPointSelect1)));
                    intSmilePrivilegePointConvert = toSocialPoints(intPointSelect1);
                }
            }
        });

        // Returning false leaves the touch to the spinner itself; the listener only records which
        // spinner was touched.
        customSpinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrollSpinner = 1;
                return false;
            }
        });

        customSpinner2 = (CustomSpinner) gViewFragment.findViewById(R.id.spinner2);
        customSpinner2.setSmoothScrollingEnabled(true);
        List<TextView> views2 = new ArrayList<TextView>();
        for (int i = 0; i <= 9; i++) {
            TextView element = new TextView(getActivity());
            element.setText(formatter.format(i));

            element.setTextSize(40);
            element.setTextColor(Color.rgb(38, 55, 71));
            element.setGravity(Gravity.CENTER);
            element.setTypeface(gFontDefault);
            views2.add(element);
        }
        customSpinner2.setViews(views2,getActivity());
        // Same calculation as the first spinner's listener, so movement of either spinner yields
        // the same two-digit value.
        customSpinner2.setCurrentChildChangedListener(new CustomSpinner.CustomSpinnerListener() {
            @Override
            public void onScrollChanged(int currentChild) {
                String strPointSelect = customSpinner1.getCurrentTextView().getText().toString()
                        + customSpinner2.getCurrentTextView().getText().toString();
                intPointSelect2 = Integer.parseInt(strPointSelect);
                intSmileServicePointConvert =  intPointSelect2;
                if (!gTvSmileServicePointConvert.getText().toString().equals(formatter.format(intPointSelect2))) {
                    gTvSmileServicePointConvert.setText(formatter.format(intPointSelect2));
                    gTvSmilePrivilegePointConvert.setText(formatter.format(toSocialPoints(intPointSelect2)));
                    intSmilePrivilegePointConvert = toSocialPoints(intPointSelect2);
                }
            }
        });

        customSpinner2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrollSpinner = 2;
                return false;
            }
        });


    }

    /**
     * Loads the typeface, applies it to every label, and fills the current balances from values
     * stored in UserLogin; it runs again after a successful conversion to reapply those stored
     * values.
     */
    private void initialFont() {
        gFontDefault = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Boon-Book.otf");
        TextView tvSmileService = (TextView) gViewFragment.findViewById(R.id.tvSmileService);
        TextView tvSmilePrivilege = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilege);
        TextView tvSmileServicePoint = (TextView) gViewFragment.findViewById(R.id.tvSmileServicePoint);
        TextView tvSmilePrivilegePoint = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilegePoint);
        TextView tvConvert = (TextView) gViewFragment.findViewById(R.id.tvConvert);
        TextView tvAfterCaption = (TextView) gViewFragment.findViewById(R.id.tvAfterCaption);
        TextView tvSmileService2 = (TextView) gViewFragment.findViewById(R.id.tvSmileService2);
        TextView tvSmileServiceDash2 = (TextView) gViewFragment.findViewById(R.id.tvSmileServiceDash2);
        tvSmileServicePoint2 = (TextView) gViewFragment.findViewById(R.id.tvSmileServicePoint2);
        TextView tvSmilePrivilege2 = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilege2);
        TextView tvSmilePrivilegeDash2 = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilegeDash2);
        tvSmilePrivilegePoint2 = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilegePoint2);

        tvSmileService.setTypeface(gFontDefault);
        tvSmilePrivilege.setTypeface(gFontDefault);
        tvSmileServicePoint.setTypeface(gFontDefault);
        tvSmilePrivilegePoint.setTypeface(gFontDefault);
        tvConvert.setTypeface(gFontDefault);
        tvAfterCaption.setTypeface(gFontDefault);
        tvSmileService2.setTypeface(gFontDefault);
        tvSmileServiceDash2.setTypeface(gFontDefault);
        tvSmileServicePoint2.setTypeface(gFontDefault);
        tvSmilePrivilege2.setTypeface(gFontDefault);
        tvSmilePrivilegeDash2.setTypeface(gFontDefault);
        tvSmilePrivilegePoint2.setTypeface(gFontDefault);

        // Shows the stored balances at once; the ratio reply replaces them after storing fresh
        // ones.
        tvSmileServicePoint.setText("" + formatter.format( UserLogin.GetPointsSmile(getActivity())));
        tvSmilePrivilegePoint.setText("" + formatter.format(UserLogin.GetPoints(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Spinner controllers run only between onResume and onStop; each start here is matched by
        // a stop there.
        customSpinner1.startController();
        customSpinner2.startController();
    }

    @Override
    public void onStop() {
        super.onStop();
        customSpinner1.stopController();
        customSpinner2.stopController();
        // The timer is cancelled only when the field has been assigned.
        if (timerCheckData != null) timerCheckData.cancel();
    }


    /**
     * Fetches the conversion ratio and current balances with a GET that carries the token as a
     * query parameter; GetRatioPointListener handles the reply.
     */
    private void getRatioPoints() {
        String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/convert_points?token="
                + UserLogin.GetTokenBuzzeBees(getActivity().getApplicationContext());
        // the token is left out of the log
        LogUtil.LogI(TAG, "getRatioPoints -> " + AppSetting.API_URL_BUZZEBEES + "api/profile/me/convert_points");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getActivity(), url, new GetRatioPointListener());
    }

    /**
     * Posts token and points as form parameters behind a cancelable progress dialog, which
     * ConverPointListener dismisses.
     */
    private void doConvertPoints() {
        gDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.please_wait), true, true);
        String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/convert_points";
        RequestParams params = new RequestParams();
        params.put("token", UserLogin.GetTokenBuzzeBees(getActivity().getApplicationContext()));
        params.put("points", "" + points);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getActivity(), url, params, new ConverPointListener());
    }

    /**
     * Parses the ratio reply: stores Social points from updated_points and Smile points from
     * updated_points_other, splits the "left:right" ratio, and refreshes the balance labels.
     */
    private class GetRatioPointListener extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

            LogUtil.LogI(TAG, "GetRatioPointListener|onComplete|response_code " + response_code + " | response_text " + response_text);

            try {
                JSONObject jsonRoot = new JSONObject(response_text);
                JSONObject jsonRootSocial = jsonRoot.getJSONObject("updated_points");
                JSONObject jsonRootSmile = jsonRoot.getJSONObject("updated_points_other");


                UserLogin.SetPoints(getActivity(),JsonUtil.getLong(jsonRootSocial, "points"));
                UserLogin.SetPointsSmile(getActivity(),JsonUtil.getLong(jsonRootSmile, "points"));

                String strRatio = JsonUtil.getString(jsonRoot, "ratio");
                String ratioLeft = "";
                String ratioRight = "";
                int indexRation = strRatio.indexOf(":");
                // Without a colon both sides stay empty, parseInt throws, and the catch leaves the
                // ratio fields and labels unchanged, although the balances were already stored.
                if(indexRation > -1){
                    ratioLeft = strRatio.substring(0, indexRation);
                    ratioRight = strRatio.substring(indexRation + 1, strRatio.length());
                }

                intRatio1 = Integer.parseInt(ratioLeft);
                intRatio2 = Integer.parseInt(ratioRight);
                // Integer division, so ratio "2:5" gives 2, not 2.5; toSocialPoints uses the exact
                // ratio instead once intRatio1 is non-zero.
                EXCHANGE_RATE = intRatio2 / intRatio1;

                TextView tvSmileServicePoint = (TextView) gViewFragment.findViewById(R.id.tvSmileServicePoint);
                tvSmileServicePoint.setText("" + formatter.format( UserLogin.GetPointsSmile(getActivity())));

                TextView tvSmilePrivilegePoint = (TextView) gViewFragment.findViewById(R.id.tvSmilePrivilegePoint);
                tvSmilePrivilegePoint.setText("" + formatter.format(UserLogin.GetPoints(getActivity())));
            } catch (Exception e) {
                LogUtil.LogE("OAT", "Exception: " + e);
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures take the same parsing path; a body that isn't the expected JSON ends in the
            // logged exception.
            onSuccess(response_code,headers,responseBody);
        }
    }

    /**
     * Mirrors the vertical scroll of the spinner touched last onto the other one, switching to the
     * UI thread because a Timer runs it on its own thread.
     */
    class CheckDataTask extends TimerTask {
        @Override
        public void run() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null checks cover a run before the spinners exist.
                    if (customSpinner2 != null && customSpinner1 != null) {

                        if (userScrollSpinner == 1) {
                            customSpinner2.scrollTo(0, customSpinner1.getScrollY());
                        }
                        if (userScrollSpinner == 2) {
                            customSpinner1.scrollTo(0, customSpinner2.getScrollY());
                        }
                    }
                }
            });


        }
    }

    /**
     * Asks whether to sign in; the button labelled yes is the negative one, and it opens
     * LoginActivity.
     */
    public void showDialogSignIn(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {// no
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {// yes
                        dialog.cancel();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // Clears the existing task, so Back does not return to this screen after
                        // login.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Add new Flag to start new Activity
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles the conversion reply, successful or not: clears both selection labels, both
     * projected labels and the committed selection before checking the code.
     */
    private class ConverPointListener extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);

            LogUtil.LogI(TAG, "ConverPointListener|onComplete|response_code " + response_code + " | response_text " + response_text);

            try {
                gTvSmileServicePointConvert.setText("0");
                gTvSmilePrivilegePointConvert.setText("0");
                tvSmileServicePoint2.setText("0");
                tvSmilePrivilegePoint2.setText("0");
                intPointSelect1 = 0;
                intPointSelect2 = 0;
                finalSmilePoint = "";

                // setScrollY exists only from API 14, so older devices keep the spinners' scroll
                // position.
                if(Build.VERSION.SDK_INT >= 14){
                    customSpinner1.setScrollY(0);
                    customSpinner2.setScrollY(0);
                }
                gDialog.dismiss();
                // Only HTTP 200 counts as success; it reloads ratio and balances from the server
                // and reapplies the labels, and any other code shows a toast.
                if (response_code == 200) {
                    getRatioPoints();
                    initialFont();
                } else {
                    showToast("Can not convert point, please try again later.");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure replies reuse onSuccess, where a non-200 code gets the error toast.
            onSuccess(response_code,headers,responseBody);
        }
    }

    /**
     * Confirms the conversion; as in the sign-in dialog, "Yes" is the negative button, and only it
     * calls doConvertPoints.
     */
    private void showDialogConvert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {// no
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {// yes
                        dialog.cancel();
                        doConvertPoints();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the exact ratio with long arithmetic so the product cannot overflow int, truncating the
     * quotient: at 2:5, 35 Smile points give 175/2 = 87 Social points. Before any ratio is parsed,
     * intRatio1 and EXCHANGE_RATE are both 0, so the result is 0.
     */
    private int toSocialPoints(int smilePoints) {
        if (intRatio1 == 0) {
            return smilePoints * EXCHANGE_RATE;
        }
        return (int) ((long) smilePoints * intRatio2 / intRatio1);
    }

    /**
     * Posts the toast to the main thread's queue so callers on any thread can use it.
     */
    private void showToast(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
