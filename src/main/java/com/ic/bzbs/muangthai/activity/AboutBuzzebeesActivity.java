/*
 * Shows a static about screen. onCreate loads the layout, applies one asset font to the header and
 * text views, and writes the installed version name into the version label. It then builds the
 * about text on a worker thread and posts it back to the UI thread. getVersion must fill
 * versionName before the label is set, and doBack closes the screen.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;

// About US
public class AboutBuzzebeesActivity extends Activity {
    private String versionName;
    private TextView tvBuzzebeesDetail1;

    // OnCreated
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_buzzebees);

        tvBuzzebeesDetail1 = (TextView) findViewById(R.id.tvBuzzebeesDetail1);

        // The header lookup and its font load are guarded, so a layout without tvPageHeader or a
        // failing font load leaves the header in its default typeface.
        try {
            TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
            if(tvPageHeader != null){
                Typeface Font1 = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
                tvPageHeader.setTypeface(Font1);
            }
        }catch (Exception ex){}
        // This load is outside any try, so an exception from createFromAsset here propagates out
        // of onCreate.
        Typeface Font1 = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        TextView tvBuzzebeesVersion = (TextView) findViewById(R.id.tvBuzzebeesVersion);
        tvBuzzebeesVersion.setTypeface(Font1);
        TextView tvBuzzebeesVersionCopyright = (TextView) findViewById(R.id.tvBuzzebeesVersionCopyright);
        tvBuzzebeesVersionCopyright.setTypeface(Font1);

        tvBuzzebeesDetail1.setTypeface(Font1);



        // If the package lookup fails, versionName stays null and the label reads "Version null".
        getVersion();

        tvBuzzebeesVersion.setText("Version " + versionName);


        // Load the about-us text off the UI thread
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // GetAboutUsText only reads string resources, so it can run off the UI thread. The
                // TextView may only be changed on the UI thread, hence runOnUiThread.
                final String styledText = GetAboutUsText();

                AboutBuzzebeesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvBuzzebeesDetail1.setText(styledText);
                    }
                });
            }

        };
        new Thread(runnable).start();



    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ---- get version of apk
    private void getVersion() {
        try {
            // Flag 0 asks for no extra package data; only the version name is read. A
            // NameNotFoundException is swallowed and leaves versionName unchanged.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    // ---- retrieve information that is About US
    private String GetAboutUsText() {
        // Joins the detail and point strings with one blank line between them.
        String dataAbout = getString(R.string.aboutus_detail) + "\n\n"
                + getString(R.string.aboutus_point);
        return dataAbout;
    }


    // ---- button click back
    public void doBack(View view) {
        // The public (View) signature is the form an XML onClick attribute needs.
        finish();
    }

}
