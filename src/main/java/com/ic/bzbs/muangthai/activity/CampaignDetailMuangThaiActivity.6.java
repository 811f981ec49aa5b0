package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.service.LikeService;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

public class CampaignDetailMuangThaiActivity extends FragmentActivity {
    private ProgressDialog gDialog;
    private String TAG=CampaignDetailMuangThaiActivity.class.getName();
    private CampaignView paramCampaign;
    private Typeface gFontDefault;
    private Typeface gFontHeader;
    private Handler mHandler;
    private ProgressBar pbImgLike;
    EditText edtQuantity;
    TextView tvColor;
    TextView tvSize;
    Activity mActivity;
    private int RC_WEBVIEW_CUSTOMINPUT = 10;
    private int RC_WEBVIEW_BUY_POINT = 21;
    private String typePoint = "";
    private CallbackManager callbackManager;


    private void showDialogSentByPost() {
        if(!isFinishing()) {
            if (gDialog != null)
                gDialog.dismiss();

            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_sent_by_post);
            dialogSerial.setCancelable(false);

            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on)+" " + currentDateandTime);
            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws1)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws2)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws3)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvDraws4)).setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    private void showDialogError(String pError,boolean pIsShowCampaign) {
        if(!isFinishing()) {
            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_error);
            dialogSerial.setCancelable(false);

            RelativeLayout LayoutHeader = (RelativeLayout)dialogSerial.findViewById(R.id.LayoutHeader);
            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvError = (TextView) dialogSerial.findViewById(R.id.tvError);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

            tvCampaignDesc.setTypeface(gFontHeader);
            tvError.setTypeface(gFontDefault);
            btnClose.setTypeface(gFontDefault);
            if(pIsShowCampaign){
                LayoutHeader.setVisibility(View.VISIBLE);
            }else{
                LayoutHeader.setVisibility(View.GONE);
            }

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvError.setText(pError);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    Uri uri = Uri.parse("content://someURI");
                    Intent originalIntent = new Intent(null, uri);
                    setResult(RESULT_OK, originalIntent);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    public void doBack(View v){
        finish();
    }

    public void doBuy(View v){
        goBuyMarketPlace(paramCampaign);
    }

    private void goBuyMarketPlace(CampaignView pCampain) {
        if (pCampain != null) {
            boolean equals = BBUtil.CtypeString(pCampain.Website).equals("");
            try {
                if (!equals) {
                    String url = BBUtil.CtypeString(pCampain.Website);
                    try {
                        url = url.replaceAll("<uid>", UserLogin.GetFacebookUID(getApplicationContext()));
                        DeviceHelper deviceHelper = new DeviceHelper(getApplicationContext());
                        url = url.replaceAll("<deviceId>", deviceHelper.getDeviceId());
                    } catch (Exception ex) {
                    }

                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }

                    if (url.contains("?")) {
                        url += "&token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&type=" + tvColor.getText().toString()+ "&size=" + tvSize.getText().toString()+ "&qty=" + edtQuantity.getText().toString()+"&return_url=" +  WebViewBzbsActivity.getAppScheme() + "//views/index?id="+pCampain.ID + "&header=false";
                    } else {
                        url += "?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()) + "&type=" + tvColor.getText().toString()+ "&size=" + tvSize.getText().toString()+ "&qty=" + edtQuantity.getText().toString()+"&return_url=" +  WebViewBzbsActivity.getAppScheme() + "//views/index?id="+pCampain.ID + "&header=false";
                    }

                    Intent i = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
                    i.putExtra("url", url);
                    String strBuyPoints = mActivity.getString(R.string.marketplace_shopping_header);
                    i.putExtra("header", strBuyPoints);
                    startActivityForResult(i, RC_WEBVIEW_BUY_POINT);
                }
            } catch (Exception ex) {
            }
        }
    }


    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(CampaignDetailMuangThaiActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public void doMarketPlaceReview(View v) {
        GATracker.sendAnalyticsEvent("Campaign Detail","Click Review",paramCampaign.ID+"|"+paramCampaign.Name);
        Intent i = new Intent(getBaseContext(), MarketReviewListActivity.class);
        i.putExtra("campaignID", String.valueOf(paramCampaign.ID));
        i.putExtra("isSmile",paramCampaign.IsSplitPointSystem);
        startActivity(i);
    }


    private void loadGallery(){
        String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/gallery?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
        LogUtil.LogI(TAG, "(loadGallery)url=" + url.replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url, new GetGalleryListener());
    }


    public void doShareCampaign(View v){
        CampaignView campaign = paramCampaign;
        if(campaign != null) {

            ShareDialog shareDialog = new ShareDialog(this);
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String linkShare = "https://play.google.com/store/apps/details?id=com.ic.bzbs.muangthai";
                    String linkImage = AppSetting.API_URL_BZBS_BLOB + "campaigns/" + campaign.ID;
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(paramCampaign.AgencyName)
                            .setContentDescription(paramCampaign.Name)
                            .setImageUrl(Uri.parse(linkImage))
                            .setContentUrl(Uri.parse(linkShare))
                            .build();

                    shareDialog.registerCallback(
                            callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    String post_id = result.getPostId();
                                    LogUtil.LogI(TAG, "(doShare)post_id:" + post_id);

                                    if (post_id == null || post_id.equals("")) {
                                        Date dateNow = new Date();
                                        post_id = String.valueOf(dateNow.getTime());
                                        LogUtil.LogI(TAG, "(doShare)post_id(time):" + post_id);
                                    }

                                    if (post_id != null && !post_id.equals("")) {
                                        AccessToken token = AccessToken.getCurrentAccessToken();
                                        if (token != null) {
                                            RequestParams params = new RequestParams();
                                            params.put("token", LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
                                            params.put("post_id", post_id);
                                            params.put("access_token", token.getToken());

                                            String strUrl = LibConst.API_URL_BUZZEBEES + "api/facebook/dialog/feed";
                                            AsyncHttpClient client = new AsyncHttpClient();
                                            client.post(getApplicationContext(), strUrl, params, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    String response_text = new String(responseBody);
                                                    LogUtil.LogI(TAG, "(doShareReceivePoint|onComplete)response_code=" + statusCode + ",response=" + response_text);
                                                    try {
                                                        JSONObject json = new JSONObject(response_text);
                                                        json = json.getJSONObject("buzzebees");
                                                        int points = JsonUtil.getInt(json, "points");
                                                        if (points > 0) {
                                                            String strFrom = "share";
                                                            AnimationPoint.showToastPoints(points,strFrom,mHandler,CampaignDetailMuangThaiActivity.this);
                                                            getPoints();
                                                        }
                                                    }
                                                    catch(Exception ex){

                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
                                                    try {
                                                        String response_text = new String(responseBody);
                                                        LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code=" + statusCode + ",response=" + response_text);
                                                    }
                                                    catch(Exception ex){
                                                        LogUtil.LogE(TAG,"(doShareReceivePoint|onFailure)response_code=" + statusCode);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException exception) {
                            }
                        });
                    shareDialog.show(linkContent);
                }

            GATracker.sendAnalyticsEvent("Campaign Detail", "Click Share", paramCampaign.ID + "|" + paramCampaign.Name, 1L);
        }
    }


    public void doLike(View v){
        if(UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")){
            this.showDialogSignIn(getString(R.string.menu_setting_signin));
        }
        else {
            GATracker.sendAnalyticsEvent("Campaign Detail", "Click Like", paramCampaign.ID + "|"+paramCampaign.Name);

            runOnUiThread(new Runnable() {
                public void run() {
                    String token = UserLogin.GetTokenBuzzeBees(getApplicationContext());
                    if (token != null && !token.equals("")) {
                        pbImgLike.setVisibility(View.VISIBLE);
                        if (paramCampaign.IsLike) {
                            String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" + token;
                            LogUtil.LogI(TAG, "(UNLIKE)url=" + url.replaceAll("token=[^&]*", "token=***"));

                            Intent intent = new Intent(getApplicationContext(), LikeService.class);
                            intent.putExtra("action", "unlike");
                            intent.putExtra("url", url);
                            intent.putExtra("content", "campaign");
                            intent.putExtra("id", String.valueOf(paramCampaign.ID));
                            startService(intent);
                        }
                        else {
                            String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/likes?token=" + token;
                            LogUtil.LogI(TAG, "(LIKE)url=" + url.replaceAll("token=[^&]*", "token=***"));

                            Intent intent = new Intent(getApplicationContext(), LikeService.class);
                            intent.putExtra("action", "like");
                            intent.putExtra("url", url);
                            intent.putExtra("content", "campaign");
                            intent.putExtra("id", String.valueOf(paramCampaign.ID));
                            intent.putExtra("type",typePoint);
                            startService(intent);
                        }
                    }
                }
            });
        }
    }


    private void IsHasAddress(){
        String changedTokenBZBS = UserLogin.GetTokenBuzzeBees(getApplicationContext());
        if(!(changedTokenBZBS == null || changedTokenBZBS.equals(""))){
            String uid = UserLogin.GetFacebookUID(getApplicationContext());
            String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(getApplicationContext(), url, new GetProfileDataListener(uid));
        }
    }


    private void showDialogWinner(String pStrWinnerMessage){
        if(!isFinishing()) {
            final Dialog dialogSerial = new Dialog(this);
            dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSerial.setContentView(R.layout.dialog_new_winner);
            dialogSerial.setCancelable(false);

            TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
            TextView tvWinner1 = (TextView) dialogSerial.findViewById(R.id.tvWinner1);
            TextView tvWinner2 = (TextView) dialogSerial.findViewById(R.id.tvWinner2);
            TextView tvWinner3 = (TextView) dialogSerial.findViewById(R.id.tvWinner3);
            Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
            TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());
            tvShowTimeRedeem.setText(getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

            tvCampaignDesc.setTypeface(gFontHeader);
            btnClose.setTypeface(gFontDefault);
            tvShowTimeRedeem.setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner1)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner2)).setTypeface(gFontDefault);
            ((TextView) dialogSerial.findViewById(R.id.tvWinner3)).setTypeface(gFontDefault);

            tvCampaignDesc.setText(paramCampaign.AgencyName);
            tvWinner2.setText(pStrWinnerMessage);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSerial.dismiss();
                    getCampaign(paramCampaign.ID);
                    Uri uri = Uri.parse("content://someURI");
                    Intent originalIntent = new Intent(null, uri);
                    setResult(RESULT_OK, originalIntent);
                }
            });

            dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSerial.show();
        }
    }


    private void showCustominput(){
        String url = paramCampaign.CustomInput;
        url = url.replace("{campaign_id}",BBUtil.CtypeString(Integer.valueOf(paramCampaign.ID)));
        url = url.replace("{token}",UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext()))
                .replace("{return_url}","bzbs_return_url")
                .replace("{cancel_url}","bzbs_cancel_url");
        url = url.replace("{locale}", LibUserLogin.GetLocale(getApplicationContext()));
        url = url.replace("{user_id}", UserLogin.GetUserId(getApplicationContext()));

        LogUtil.LogI(TAG,"showCustominput|url := "+url.replaceAll("token=[^&]*", "token=***"));
        Intent i = new Intent(getApplicationContext(), WebViewBzbsActivity.class);

        try{
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "http://" + url;
            }

            if(url.contains("?")){
                url += "&token="+UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
            }
            else{
                url += "?token="+UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
            }

        }
        catch (Exception ex){
            LogUtil.LogI(TAG,"Exception|showRedeem := "+ex.toString());
        }

        LogUtil.LogI(TAG, "showCustominput|url := " + url.replaceAll("token=[^&]*", "token=***"));
        i.putExtra("url", url);
        startActivityForResult(i, RC_WEBVIEW_CUSTOMINPUT);
    }


    public void doActionPurchasing(View v){

        CampaignView campaign = (CampaignView)v.getTag();
        if(campaign != null) {

            if (campaign.Type.equals("0")) {
                gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
                String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/winner?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                LogUtil.LogI(TAG, "OK redeem url=" + url.replaceAll("token=[^&]*", "token=***"));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), url, null, new PostWinnerListener());
            }
            else if(BBUtil.CtypeBoolean(campaign.Delivered)) {
                checkAddressBeforePurchasing(campaign);
            }
            else if(campaign.RedeemCount > 0 && campaign.UseCount == campaign.RedeemCount) {
                gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
                String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + campaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
                LogUtil.LogI(TAG, "OK redeem url=" + url.replaceAll("token=[^&]*", "token=***"));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), url, null, new PostUsedListener());
            }
            else {
                showDialogDealsGet();
            }
        }
    }

}
