package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a frame holding the screen's
 * content above a menu view. Showing the menu slides the content to the right, leaving a strip of
 * it visible; a touch on that strip slides it back. Only the members the project calls.
 */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    /** 0 opens from a swipe at the left margin, 1 from a swipe anywhere, 2 never by swipe. */
    private int mTouchModeAbove = 0;
    private boolean mMenuShowing = false;
    private float mDownX = -1;
    private final int mMargin;
    private final int mOffset;

    public SlidingMenu(Context context) {
        super(context);
        // Margin and offset are fixed at 24 and 60 dp here. The library sets them through
        // setTouchmodeMarginThreshold and setBehindOffset.
        float density = context.getResources().getDisplayMetrics().density;
        mMargin = (int) (24 * density);
        mOffset = (int) (60 * density);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /** Does nothing while no menu view is set. */
    public void showMenu() {
        if (mBehind.getChildCount() == 0) return;
        mMenuShowing = true;
        mBehind.setVisibility(View.VISIBLE);
        mAbove.animate().translationX(getWidth() - mOffset);
    }

    public void showContent() {
        mMenuShowing = false;
        mBehind.setVisibility(View.INVISIBLE);
        mAbove.animate().translationX(0);
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuShowing) {
            return ev.getX() >= mAbove.getTranslationX();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean start = mTouchModeAbove == 1 || (mTouchModeAbove == 0 && ev.getX() < mMargin);
                mDownX = start ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownX >= 0 && ev.getX() - mDownX > mMargin) {
                    mDownX = -1;
                    showMenu();
                    return mMenuShowing;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }
}
