package com.ic.bzbs.muangthai.control.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around a dashboard banner ViewPager. It does not clip its children, so the pager's
 * neighbouring pages show beside the current one.
 */
public class PagerContainer extends FrameLayout {

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the child pager draw beyond its own bounds, up to this frame's edges.
        setClipChildren(false);
    }
}
