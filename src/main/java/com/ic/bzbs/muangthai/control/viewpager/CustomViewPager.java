package com.ic.bzbs.muangthai.control.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The market screen's pager; the tab strip drives it through the plain ViewPager calls.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Nothing is added to ViewPager; the two constructors let it be made in code and from XML.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
