/*
 * Fetches the welcome dashboard JSON and may open IntroDashboardActivity, passing the raw response
 * as the "dashboard_data" extra. The screen opens only when all of these hold: the status is 200,
 * the parsed list is non-empty, the activity is still alive, and the first entry has subcampaign
 * details. Failures run through the same checks, so a non-200 reply opens nothing.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.activity.IntroDashboardActivity;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.StringUtil;

import java.util.List;

public class IntroUtils {
    public static void loadIntroDashBoard(final Activity activity){

        String url=AppSetting.API_URL_BUZZEBEES + "api/dashboard/muangthai_privilege_welcome";
        Logg.i(url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(activity, url,new GetDashboardListener(activity));
    }

    private static class GetDashboardListener  extends AsyncHttpResponseHandler {
        /**
         * Holds the activity until the response arrives; isFinishing is checked before it is used.
         */
        private Activity gActivity;
        public GetDashboardListener(Activity activity){
            gActivity=activity;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers,final byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            // The response may be null or not JSON; Gson can then return null or throw, and
            // a throw leaves the list null.
            List<DashboardModel> parsedList = null;
            try {
                parsedList = new Gson().fromJson(response_text, new TypeToken<List<DashboardModel>>(){}.getType());
            } catch (JsonParseException e) {
                Logg.i(String.valueOf(e.getMessage()));
            }
            final List<DashboardModel> listDashboard = parsedList;
            // The status check comes last. A 404 whose body is a valid non-empty list still does
            // nothing.
            if(listDashboard!=null && listDashboard.size()>0 && gActivity!=null && !gActivity.isFinishing() && response_code== 200){
                // The response can arrive off the UI thread, and starting an activity must happen
                // on the UI thread.
                gActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listDashboard.get(0).getSubcampaigndetails().size()>0){
                            Intent intent = new Intent(gActivity, IntroDashboardActivity.class);
                            // The raw response text is passed to the new activity, not the parsed
                            // list.
                            intent.putExtra("dashboard_data", response_text);
                            gActivity.startActivity(intent);
                        }
                    }
                });

            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers,final byte[] responseBody, final Throwable error) {
            // Failure is routed through onSuccess so that one set of checks decides; the non-200
            // code then stops it.
            onSuccess(response_code,headers,responseBody);
        }
    }
}
