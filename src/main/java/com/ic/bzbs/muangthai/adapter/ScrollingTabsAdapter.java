/*
 * Builds the header views for a row of pager tabs. Each tab is inflated from a layout, given an
 * equal share of the screen width and a height of 50 dp, and labelled with the title at its
 * position in the Tahoma font from assets. A click on a tab moves the static pager of
 * MuangthaiMarketPagerActivity to that tab's position. The constructor must run first: it records
 * the screen size and the title list that getView relies on, and it sets a static scale factor
 * from the screen size class.
 */
package com.ic.bzbs.muangthai.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;

import java.util.ArrayList;

public class ScrollingTabsAdapter implements TabsAdapter {

    private Activity mContext;
    /**
     * Static, so it is shared by every instance and the most recently constructed adapter decides
     * its value.
     */
    public static float mScreenPager;
    private int gScreenHeight, gScreenWidth;
    ArrayList<String> mTitle = new ArrayList<String>();

    public ScrollingTabsAdapter(Activity context, ArrayList<String> title) {
        this.mContext = context;
        this.mTitle = title;
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width and height are raw pixels of the default display, so the tab widths below follow
        // the current orientation.
        DisplayMetrics displayomTab = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayomTab);
        gScreenHeight = displayomTab.heightPixels;
        gScreenWidth = displayomTab.widthPixels;

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class. Small, normal
        // and any undefined class give 1, while large and xlarge give 0.75.
        if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            mScreenPager = 1;
        } else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL ){
            mScreenPager = 1;
        } else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
            mScreenPager = 0.75f;
        } else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            mScreenPager = 0.75f;
        } else {
            mScreenPager = 1;
        }
    }

    @Override
    public View getView(final int position) {
        View convertView = mContext.getLayoutInflater().inflate(R.layout.viewpager_tabscrolling, null);
        LinearLayout layoutTab = (LinearLayout) convertView.findViewById(R.id.layoutTab);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.contentTab);
        TextView dash_home_tv = (TextView) convertView.findViewById(R.id.tvTab);
        // Integer division splits the width evenly. For example, 1080 px across 4 titles gives 270
        // px per tab, and any remainder pixels are dropped. An empty title list makes this divide
        // by zero.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gScreenWidth/mTitle.size(), GetPixelFromDips(50));
        Typeface brushTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/tahoma.ttf");
        // A position past the end of the titles returns the inflated view unsized, unlabelled and
        // without a click listener.
        if (position < mTitle.size()) {
            layoutTab.setLayoutParams(params);
            layoutTab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dash_home_tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dash_home_tv.setText(mTitle.get(position));
            dash_home_tv.setTypeface(brushTypeface);
            layoutTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception thrown while switching the static pager's page is swallowed,
                    // so a tab click cannot crash the app.
                    try {
                        MuangthaiMarketPagerActivity.mPager.setCurrentItem(position);
                    } catch (Exception e) {

                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Converts dp to pixels by the display density and rounds half up. At density 2.0, 50 dp gives
     * 100.5, which truncates to 100. At density 1.5, it gives 75.5, which becomes 75.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
     }

}
