/*
 * Shows ConvertPointFragment2 inside the content_frame layout and logs a screen view on creation.
 * After recreation it reuses a fragment found in the saved bundle under the "mContent" key;
 * otherwise it creates a new one. In both cases it then replaces the frame's content with that
 * fragment.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.fragment.ConvertPointFragment2;

import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;

public class ConvertPointActivity extends BaseActivity {

    private String TAG = ConvertPointActivity.class.getName();
    private Fragment mContent;
    private Handler gHandler;
    private Activity mActivity;

    public ConvertPointActivity() {
        super(R.string.string_empty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        gHandler = new Handler();
        mActivity = this;
        // Logged on every onCreate, so a rotation counts as another screen view.
        GATracker.sendAnalyticsScreen("Convert Point");
        if (savedInstanceState != null) {
            LogUtil.LogI(TAG, "savedInstanceState != null");
            // Yields null when nothing was stored under "mContent", and the check below then makes
            // a fresh fragment.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

        } else {
            LogUtil.LogI(TAG, "savedInstanceState == null");
        }
        if (mContent == null) {

            mContent = new ConvertPointFragment2();
        }
        // The layout must be set before the transaction, because the replace targets
        // R.id.content_frame inside it.
        setContentView(R.layout.content_frame);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tagging with the class name lets the fragment be looked up later with findFragmentByTag.
        ft.replace(R.id.content_frame, mContent, mContent.getClass().getName());
        ft.commit();
    }

}
