package com.ic.bzbs.muangthai.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical ScrollView of TextViews, each as tall as the spinner, so one shows at a time. While
 * the controller runs, a scroll that has come to rest settles on the nearest view, and the
 * listener is told when that view changes.
 */
public class CustomSpinner extends ScrollView {

    /**
     * Told the index of the view the spinner settled on, each time it changes.
     */
    public interface CustomSpinnerListener {
        void onScrollChanged(int currentChild);
    }

    /**
     * How often, in ms, the controller checks whether the scroll has come to rest.
     */
    private static final int CHECK_INTERVAL = 100;

    private LinearLayout gLayoutViews;
    private List<TextView> gViews = new ArrayList<TextView>();
    private CustomSpinnerListener gListener;
    private int gCurrentChild = 0;
    /**
     * Starting at -1 means the first check never counts as at rest; the scroll must hold the same
     * value on a second check, one CHECK_INTERVAL later.
     */
    private int gLastScrollY = -1;
    private boolean gIsTouching = false;

    private Runnable gController = new Runnable() {
        @Override
        public void run() {
            checkScroll();
            // Posts itself again, so it keeps running every CHECK_INTERVAL until stopController
            // removes it.
            postDelayed(this, CHECK_INTERVAL);
        }
    };

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        gLayoutViews = new LinearLayout(context);
        gLayoutViews.setOrientation(LinearLayout.VERTICAL);
        addView(gLayoutViews, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The index goes back to 0 without the listener being told. Before the first layout the height
     * is 0, so views wrap their text until onSizeChanged gives them the full height.
     */
    public void setViews(List<TextView> views, Activity activity) {
        gViews = views;
        gCurrentChild = 0;
        gLayoutViews.removeAllViews();
        for (TextView view : views) {
            gLayoutViews.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
    }

    public void setCurrentChildChangedListener(CustomSpinnerListener listener) {
        gListener = listener;
    }

    public TextView getCurrentTextView() {
        // Throws when the list of views is empty.
        return gViews.get(gCurrentChild);
    }

    public void startController() {
        // Removing first keeps two calls from leaving two loops running.
        removeCallbacks(gController);
        post(gController);
    }

    public void stopController() {
        removeCallbacks(gController);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only DOWN and MOVE count as a finger on the spinner; UP or CANCEL ends it, so a fling
        // can settle once it stops.
        gIsTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each view takes the spinner's full height, so a scroll of one height moves one view.
        for (TextView view : gViews) {
            // Changed in place, so every view needs layout params, which setViews gives it.
            view.getLayoutParams().height = h;
        }
        gLayoutViews.requestLayout();
    }

    private int getItemHeight() {
        return getHeight() > 0 ? getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Settles the spinner once the scroll is the same on two checks in a row and no finger is
     * down, and tells the listener when the view it settles on has changed.
     */
    private void checkScroll() {
        int scrollY = getScrollY();
        if (gIsTouching || scrollY != gLastScrollY) {
            gLastScrollY = scrollY;
            return;
        }
        int itemHeight = getHeight();
        if (itemHeight <= 0 || gViews.isEmpty()) {
            return;
        }

        // Rounds to the nearest view, clamped to the last one. With views 100 px tall, scrollY 260
        // gives 3, and 240 gives 2 and a scroll to 200.
        int child = Math.min(gViews.size() - 1, Math.round((float) scrollY / itemHeight));
        // The smooth scroll changes scrollY, so the next checks see movement and wait until it has
        // stopped.
        if (scrollY != child * itemHeight) {
            smoothScrollTo(0, child * itemHeight);
        }
        if (child != gCurrentChild) {
            gCurrentChild = child;
            if (gListener != null) {
                gListener.onScrollChanged(child);
            }
        }
    }
}
