/*
 * Shows an untitled dialog with a points image that Glide loads from the blob store, in Thai or
 * English by the user's saved locale. The window size depends on the screen-size bucket. Only the
 * OK button closes the dialog.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;

import ic.buzzebees.lib.LibUserLogin;

public class DialogMuangthai {

    public static void showDialogPoint(Context activityContext){
        // Declared final so the click listener can dismiss the same dialog.
        final Dialog dialogMessage = new Dialog(activityContext);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_new_point);
        // The dialog is not cancelable, so the back key and outside taps leave it open; the btnOK
        // listener is the only way it is dismissed.
        dialogMessage.setCancelable(false);
        // Large, xlarge, normal and any unmatched bucket get 95% of the display in each direction,
        // and small gets 100%. For example, a 1080x1920 display gives 1026x1824.
        if ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Window window = dialogMessage.getWindow();
            // Sizes come from the default display, which is the full screen rather than the
            // activity's own window area.
            window.setLayout((int) ((window.getWindowManager().getDefaultDisplay().getWidth()) * 0.95), (int) ((window.getWindowManager().getDefaultDisplay().getHeight()) * 0.95));
        }
        else if ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) ((window.getWindowManager().getDefaultDisplay().getWidth()) * 0.95), (int) ((window.getWindowManager().getDefaultDisplay().getHeight()) * 0.95));
        }
        else if ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Window window = dialogMessage.getWindow();
            // Small screens take the full display width and height; the *1 keeps the same form as
            // the other branches.
            window.setLayout((int) ((window.getWindowManager().getDefaultDisplay().getWidth())*1), (int) ((window.getWindowManager().getDefaultDisplay().getHeight())*1));
        }
        else {
            Window window = dialogMessage.getWindow();
            window.setLayout((int) ((window.getWindowManager().getDefaultDisplay().getWidth()) * 0.95), (int) ((window.getWindowManager().getDefaultDisplay().getHeight()) * 0.95));
        }

        ImageView imgPoint = (ImageView) dialogMessage.findViewById(R.id.imgPoint);
        Button btnClose = (Button) dialogMessage.findViewById(R.id.btnOK);

        // Only an exact match with AppSetting.LANGUAGE_TH picks the Thai image; every other locale
        // gets the English one.
        if(LibUserLogin.GetLocale(activityContext).equals(AppSetting.LANGUAGE_TH)){
            // Both branches show the bundled points_en drawable while the image loads.
            Glide.with(activityContext)
                    .load(Uri.parse(AppSetting.API_URL_BZBS_BLOB + "buzzebees/SmilePrivilege-Points-Thai.jpg"))
                    .placeholder(R.drawable.points_en)
                    .into(imgPoint);
        }else{
            Glide.with(activityContext)
                    .load(Uri.parse(AppSetting.API_URL_BZBS_BLOB + "buzzebees/SmilePrivilege-Points-Eng.jpg"))
                    .placeholder(R.drawable.points_en)
                    .into(imgPoint);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing is visible.
        dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMessage.show();
    }

}
