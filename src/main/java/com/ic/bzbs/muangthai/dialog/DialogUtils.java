/*
 * Builds and shows two kinds of dialog. The first puts a fixed message layout into an untitled
 * dialog that can't be cancelled. It hides each button whose label is empty, and both buttons just
 * dismiss it. The second creates an address dialog for a campaign and shows it through the
 * activity's fragment manager.
 */
package com.ic.bzbs.muangthai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.bean.CampaignView;

public class DialogUtils {
    public static void showDialogMessage(Context activityContext, String ok_label, String cancel_label, String description, String method) {
        final Dialog dialogSerial = new Dialog(activityContext);
        dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSerial.setContentView(R.layout.dialog_message);
        // Back presses and outside taps can't close it, so if both labels are empty nothing on
        // screen can dismiss it.
        dialogSerial.setCancelable(false);

        TextView tvDescription = (TextView) dialogSerial.findViewById(R.id.tvDescription);
        Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
        Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

        tvDescription.setText(description);
        // Both labels must be non-null because equals is called on them.
        if (ok_label.equals("")) {
            btnOK.setVisibility(View.GONE);
        }

        if (cancel_label.equals("")) {
            btnClose.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogSerial.dismiss();
            }
        });

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSerial.dismiss();
            }
        });

        // Clearing the window background leaves only the layout's own views visible.
        dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSerial.show();

    }

    public static void getDialogMarketPlaceAddress(Activity activity, CampaignView campaignView){
        // The numeric and boolean arguments are the same on every call.
        MarketDetailAddressDialog marketDetailAddressDialog = MarketDetailAddressDialog.newInstance(activity, campaignView, 8, (float)4, false, false);
        marketDetailAddressDialog.show(activity.getFragmentManager(), "blur_sample");
    }

}
