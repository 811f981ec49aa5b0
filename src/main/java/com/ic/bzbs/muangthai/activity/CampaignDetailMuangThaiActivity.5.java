package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CampaignDetailMuangThaiActivity extends FragmentActivity {
    private String TAG = CampaignDetailMuangThaiActivity.class.getName();

    private Typeface gFontDefault, gFontHeader;
    private ProgressDialog gDialog;
    private CampaignView paramCampaign;
    Activity mActivity;

    private RelativeLayout layoutRedeem;
    private TextView tvRedeem;
    private String typePoint = "";
    /**
     * Sets the caption, colour and click behaviour of the redeem button from paramCampaign. Both
     * paramCampaign and tvRedeem must be set before this runs.
     */
    private void setTextButton(){
            String type = ValidateUtils.value(paramCampaign.Type, "");
            // A non-empty CustomCaption wins over the Type-based default caption. An unrecognised
            // Type falls back to the redeem caption, the same as types "1" and "2".
            if(paramCampaign.CustomCaption != null && !ValidateUtils.value(paramCampaign.CustomCaption).equals("")){
                tvRedeem.setText(paramCampaign.CustomCaption);
            }else {
                if (type.equals("0")) {
                    tvRedeem.setText(getString(R.string.market_draw));
                } else if (type.equals("1") || type.equals("2")) {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
                } else if (type.equals("3")) {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_buy));
                } else if (type.equals("5") || type.equals("6")) {
                    tvRedeem.setText(getString(R.string.market_ads));
                } else {
                    tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
                }
            }

            // A non-empty ConditionAlert overrides any caption chosen above and turns the button
            // red. In that case the point check below is skipped, so no convert-point click
            // handler is attached.
            if(!ValidateUtils.value(paramCampaign.ConditionAlert).equals("")){
                layoutRedeem.setBackgroundColor(this.getResources().getColor(R.color.red));
                tvRedeem.setText(ValidateUtils.value(paramCampaign.ConditionAlert));
            }else {
                if (!paramCampaign.IsSplitPointSystem) {
                    long longUserPoints = UserLogin.GetPoints(getApplicationContext());
                    // The button switches to "convert points" only when the campaign has a
                    // positive PointPerUnit and the user's balance is below it. For example,
                    // PointPerUnit "500" with a balance of 300 triggers it, while "0" or a
                    // non-positive value never does.
                    if (BBUtil.CTypeDouble(paramCampaign.PointPerUnit) > 0 && longUserPoints < BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) {
                        layoutRedeem.setVisibility(View.VISIBLE);

                        // When typePoint is "marketplace", the button is shown but keeps the
                        // caption set above, and no click listener is attached here.
                        if (!typePoint.equals("marketplace")) {
                            tvRedeem.setText(getString(R.string.convert_point_btn));

                            layoutRedeem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //GA
                                    GATracker.sendAnalyticsEvent("Campaign Detail", "Click Convert Point", paramCampaign.ID + "|" + paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
                                    Intent intent = new Intent(getApplicationContext(), ConvertPointActivity.class);
                                    startActivity(intent);

                                }
                            });
                        }
                    }
                    // This blue background is applied whenever IsSplitPointSystem is false,
                    // whether or not the balance check above passed.
                    layoutRedeem.setBackgroundColor(Color.parseColor("#286db7"));
                }
            }

    }

    private void setUI_Gallery() {

    }
    /**
     * Posts a redeem request whose query string ends with pCustomInput, which is appended verbatim
     * after "&". When pCustomInput is null or empty, url stays null and is still passed to the
     * client.
     */
    private void showRedeem(String pCustomInput) {
        // This progress dialog is cancelable. gDialog is overwritten on every request, so only the
        // latest progress dialog stays referenced.
        gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

        String url = null;

        if (pCustomInput != null && !pCustomInput.equals("")) {
            url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&" + pCustomInput;
        }


        // The token value is masked before logging, so the access token never reaches the log.
        // String.valueOf keeps this line from failing when url is null.
        LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getApplicationContext(), url, null, new PostDealsGetListener());
    }

    /**
     * Confirmation dialog shown before redeeming a deal. It is skipped entirely while the activity
     * is finishing, because showing a Dialog on a finishing activity can fail with a window token
     * error.
     */
    private void showDialogConditionDealsGet() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_condition);
            // The dialog is not cancelable, so the user must leave it through OK or Close, and
            // each of those sets the result.
            dialogSerial.setCancelable(false);

            ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            tvCondition3.setAutoLinkMask(Linkify.ALL);
            tvCondition3.setMovementMethod(LinkMovementMethod.getInstance());
            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);


            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            // This timestamp is the device's current local time when the dialog opens, not a time
            // returned by the server.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            Typeface font_header = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            tvCampaignDesc.setTypeface(font_header);
            tvShowTimeRedeem.setTypeface(font);
            btnOK.setTypeface(font);
            btnClose.setTypeface(font);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            text.setTypeface(gFontDefault);

            if (paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
                btnOK.setText(getString(R.string.dialog_new_serial_label_button_registration));
            }
            // mActivity must already be assigned before this dialog opens, or Glide.with fails.
            Glide.with(mActivity)
                    .load(paramCampaign.FullImageUrlLarge())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgCampaign);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvCondition1.setText(paramCampaign.Name);
            // Condition is parsed as HTML only when it contains a "<br" tag, and any case counts.
            // Otherwise it is shown as plain text so that autolinking still applies. Condition
            // must be non-null here, or toLowerCase throws.
            if (paramCampaign.Condition.toLowerCase().contains("<br"))
                tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
            else
                tvCondition3.setText(paramCampaign.Condition);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    // setResult(-1) equals Activity.RESULT_OK, so the caller is told the campaign
                    // may have changed even when the user only closes the dialog.
                    setResult(-1, intent);
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    // A campaign with CustomInput collects that input first, through
                    // showCustominput, instead of posting here. Campaigns without CustomInput
                    // redeem immediately with only the token.
                    if (paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")) {
                        dialogSerial.dismiss();
                        Uri uri = Uri.parse("content://someURI");
                        Intent intent = new Intent(null, uri);
                        setResult(-1, intent);
                        showCustominput();
                    } else {
                        gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                        LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.post(getApplicationContext(), url, null, new PostDealsGetListener());
                    }
                }
            });

            // The transparent window background lets the layout's own shape and corners show
            // instead of the default dialog frame.
            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }
    /**
     * Asks the user to confirm buying points. Close only dismisses the dialog, while OK dismisses
     * it and then calls doBuyPoint.
     */
    private void showDialogBuyPoint() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_show_buy_point);
            dialogSerial.setCancelable(false);

            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            btnOK.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet4);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet5);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet6);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet7);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet9);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet8);
            text.setTypeface(gFontDefault);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    doBuyPoint();
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }

    /**
     * Confirmation dialog for draw campaigns. OK posts to the same redeem endpoint as deals, but
     * the response is handled by PostDrawsListener instead of PostDealsGetListener.
     */
    private void showDialogConditionDraws() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_condition);
            dialogSerial.setCancelable(false);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            tvCondition3.setAutoLinkMask(Linkify.ALL);
            tvCondition3.setMovementMethod(LinkMovementMethod.getInstance());
            Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            Typeface font_header = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
            tvCampaignDesc.setTypeface(font_header);
            tvShowTimeRedeem.setTypeface(font);
            btnOK.setTypeface(font);
            btnClose.setTypeface(font);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
            text.setTypeface(gFontDefault);

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvCondition1.setText(paramCampaign.Name);
            // Condition is handled the same way as in showDialogConditionDealsGet, and it must be
            // non-null here too.
            if (paramCampaign.Condition.toLowerCase().contains("<br"))
                tvCondition3.setText(Html.fromHtml(paramCampaign.Condition));
            else
                tvCondition3.setText(paramCampaign.Condition);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                    String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());

                    LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(getApplicationContext(), url, null, new PostDrawsListener());
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }

    /**
     * Result dialog shown after entering a draw. Close reloads the campaign so that the detail
     * screen reflects the new state.
     */
    private void showDialogDraws() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_draws);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvSerial5 = (TextView) dialogSerial.findViewById(R.id.tvDraws5);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            tvSerial5.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDraws4);
            text.setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);

            // The expiry date is appended to the layout's existing label text. Reading the current
            // text each time means a second call would append the date again.
            String strPreText = tvSerial5.getText().toString();
            // VoucherExpireDate is in seconds, so it is multiplied by 1000 to get the milliseconds
            // that Date expects. For example, 1700000000 becomes 1700000000000L. The 1000L literal
            // keeps the multiplication in long.
            String dateHuman = new SimpleDateFormat("dd MMM yyyy").format(new Date(paramCampaign.VoucherExpireDate * 1000L));
            tvSerial5.setText(strPreText + " " + dateHuman);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }

    /**
     * Result dialog shown after getting a deal. Close refreshes the campaign, and the OK button
     * marks the deal as used through the "/use" endpoint.
     */
    private void showDialogDealsGet() {

        if (!this.isFinishing()) {

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_deals_get);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            Button btnUsed = (Button) dialogSerial.findViewById(R.id.btnOK);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            btnUsed.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);

            TextView text;
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet1);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet2);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet3);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet4);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet6);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet7);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet9);
            text.setTypeface(gFontDefault);
            text = (TextView) dialogSerial.findViewById(R.id.tvDealsGet8);
            text.setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);

                    Uri uri = Uri.parse("content://someURI");
                    Intent intent = new Intent(null, uri);
                    setResult(-1, intent);
                }
            });
            btnUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);

                    // This call hits "/use", not "/redeem", and its response goes to
                    // PostUsedListener.
                    String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                    LogUtil.LogI(TAG, "OK redeem url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(getApplicationContext(), url, null, new PostUsedListener());
                }
            });
            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogSerial.show();
        }
    }
}
