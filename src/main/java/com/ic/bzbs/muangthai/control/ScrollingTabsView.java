/*
 * The strip is rebuilt whenever the adapter or the pager is set, and it only fills once both are
 * present and the pager has its own adapter, so the two setters can be called in either order. The
 * number of tabs follows the pager's adapter, not the TabsAdapter. A tap only reports its index;
 * the highlight moves only when selectTab is called, so the caller has to call it, for instance
 * when the page changes.
 */
package com.ic.bzbs.muangthai.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ic.bzbs.muangthai.adapter.TabsAdapter;

/**
 * A horizontal strip of tabs, one per page of the ViewPager, each view taken from the TabsAdapter.
 * A tap on a tab is handed to the TabClickListener; selectTab marks a tab and scrolls it into view.
 */
public class ScrollingTabsView extends HorizontalScrollView {

    public interface TabClickListener {
        void onClick(int index);
    }

    private LinearLayout mContainer;
    private TabsAdapter mAdapter;
    private ViewPager mPager;
    private TabClickListener mTabClickListener;

    public ScrollingTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TabsAdapter adapter) {
        mAdapter = adapter;
        initTabs();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        initTabs();
    }

    public void setTabClickListener(TabClickListener listener) {
        mTabClickListener = listener;
    }

    private void initTabs() {
        // Clearing first means a second setter call replaces the tabs instead of adding a second
        // set. It also leaves the strip empty until both pieces are set.
        mContainer.removeAllViews();
        if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            // Copied to a final local so that each click listener reports its own tab, not the
            // loop counter.
            final int index = i;
            View tab = mAdapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabClickListener != null) {
                        mTabClickListener.onClick(index);
                    }
                }
            });
            mContainer.addView(tab);
        }
        // Marks the pager's current page, so the strip matches the pager from the start.
        selectTab(mPager.getCurrentItem());
    }

    public void selectTab(int position) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View tab = mContainer.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                // This scroll x centres the tab. For example, a tab at left 400 with width 100, in
                // a strip 300 wide, gives 400 - 100 = 300. HorizontalScrollView clamps the value
                // to its scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
