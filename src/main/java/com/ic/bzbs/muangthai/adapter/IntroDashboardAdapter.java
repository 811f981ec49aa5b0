/*
 * Builds dashboard rows that each hold a horizontal RecyclerViewPager of campaign images, a row of
 * indicator dots and a timed auto-rotation. onBindViewHolder sets up a row only when the first
 * dashboard entry of its item is a campaign_rotate with subcampaign details. In that case it sizes
 * the pager to the activity's screen height and gives it a LayoutAdapter over the item's entries;
 * unless the size is small, it also draws one dot per subcampaign and starts a rotation timer.
 * Scrolling moves the active dot to the current page, and each timer tick, posted to the UI
 * thread, advances the pager and wraps to the first page after the last. Timers are kept per pager
 * in rotationTimers, so a rebind replaces the old timer and onDestroy cancels them all.
 */
package com.ic.bzbs.muangthai.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.adapter.pager.DashboardImagePagerAdapter;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.ScreenUtils;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IntroDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not null after construction, because both constructors swap null for an empty list;
     * setListDataNotify stores whatever it is given.
     */
    private ArrayList<DashboardDataModel> listDashboardData;
    private String autoScroll = "";
    public DashboardImagePagerAdapter dashboardImagePagerAdapter;
    private RecyclerView recyclerView;
    private final LayoutInflater mLayoutInflater;
    private Activity activity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup parent;

    public static final String typeBig = "big";
    public static final String typeMedium = "medium";
    public static final String typeSmall = "small";
    int imgLength = 0;
    boolean isMarketPlace = false;
    /**
     * Maps each pager to its running timer. A Timer keeps firing until it is cancelled, and this
     * map is what lets a rebind and onDestroy stop it.
     */
    private final HashMap<RecyclerViewPager, Timer> rotationTimers = new HashMap<>();

    class ViewHolderCustomPager extends RecyclerView.ViewHolder {
        @Bind(R.id.viewpager)
        RecyclerViewPager viewPager;
        @Bind(R.id.linCircle)
        LinearLayout linCircle;

        public ViewHolderCustomPager(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public IntroDashboardAdapter(Activity activity, ArrayList<DashboardDataModel> listDashboardData) {
        if (listDashboardData == null) {
            this.listDashboardData = new ArrayList<>();
        } else {
            this.listDashboardData = listDashboardData;
        }

        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);

    }

    public IntroDashboardAdapter(Activity activity, ArrayList<DashboardDataModel> listDashboardData, boolean isMarketPlace) {
        if (listDashboardData == null) {
            this.listDashboardData = new ArrayList<>();
        } else {
            this.listDashboardData = listDashboardData;
        }
        this.isMarketPlace = isMarketPlace;
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public void setListDataNotify(ArrayList<DashboardDataModel> listDashboardData, RecyclerView recyclerView) {
        this.listDashboardData = listDashboardData;

        this.recyclerView = recyclerView;

        notifyDataSetChanged();
    }

    public void setSwipeRefresh(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;

    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        getItem(viewType);
        this.parent = parent;
        return new ViewHolderCustomPager(mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_intro_pager, parent, false));

    }

    private ViewHolderCustomPager getHolderCustomPager(RecyclerView.ViewHolder holderInit) {
        return ((ViewHolderCustomPager) holderInit);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderInit, int position) {

        final DashboardDataModel item = getItem(position);
        if (holderInit instanceof ViewHolderCustomPager) {
            ScreenUtils.initScreen(activity);

            // Only the first dashboard entry decides whether this row rotates, though the whole
            // list goes to LayoutAdapter.
            if (ValidateUtils.value(item.getListDashboard().get(0).getType()).equals("campaign_rotate") && item.getListDashboard().get(0).getSubcampaigndetails() != null) {
                boolean isAutoScroll = true;
                String size = ValidateUtils.value(item.getListDashboard().get(0).getSize(), "");
                // The first entry is rewritten in place: its size becomes the value returned by
                // ValidateUtils.value, and its type becomes rotate. Because the same model object
                // is kept, a later bind of it no longer matches campaign_rotate and skips this
                // whole setup.
                item.getListDashboard().get(0).setSize(size);
                item.getListDashboard().get(0).setType("rotate");

                // The height comes from the static screen height held by ViewPagerActivity and is
                // not measured here.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenHeight);

                LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

                getHolderCustomPager(holderInit).viewPager.setLayoutParams(param);

                getHolderCustomPager(holderInit).viewPager.setLayoutManager(layout);
                LayoutAdapter mAdapter = new LayoutAdapter(activity, getHolderCustomPager(holderInit).viewPager, item.getListDashboard(), isAutoScroll);
                getHolderCustomPager(holderInit).viewPager.setAdapter(mAdapter);
                getHolderCustomPager(holderInit).viewPager.setHasFixedSize(true);
                getHolderCustomPager(holderInit).viewPager.setLongClickable(true);
                // A small rotation gets neither indicator dots nor auto-rotation; everything below
                // runs only for other sizes, compared without regard to case.
                if (!size.equalsIgnoreCase(typeSmall)) {
                    // Each dot is 10 dp square with a 3 dp margin on every side, converted to
                    // pixels for the current density.
                    LinearLayout.LayoutParams params_circle = new LinearLayout.LayoutParams(GetPixelFromDips(10), GetPixelFromDips(10));
                    params_circle.setMargins(GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3));


                    // imgLength is a field shared by every bound row; the dot loop and the timer
                    // keep this row's own count.
                    imgLength = item.getListDashboard().get(0).getSubcampaigndetails().size();
                    // The array has one spare slot past the last dot that is never filled, and the
                    // scroll listener's loop stops before it.
                    final ImageView[] imgCircle = new ImageView[imgLength + 1];
                    // Old dots are removed first, so a rebind does not add a second set.
                    getHolderCustomPager(holderInit).linCircle.removeAllViews();
                    for (int i = 0; i < imgLength; i++) {
                        imgCircle[i] = new ImageView(activity);
                        imgCircle[i].setLayoutParams(params_circle);
                        imgCircle[i].setPadding(3, 3, 3, 3);


                        if (i == 0) {
                            imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_active);
                        } else {
                            imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_inactive);
                        }

                        getHolderCustomPager(holderInit).linCircle.addView(imgCircle[i]);
                    }

                    getHolderCustomPager(holderInit).viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            int totalItemCount = getHolderCustomPager(holderInit).viewPager.getChildCount();
                            int width = getHolderCustomPager(holderInit).viewPager.getChildAt(0).getWidth();
                            int RecyclerViewOffset = (recyclerView.getWidth() - width) / 2;
                            int current = getHolderCustomPager(holderInit).viewPager.getCurrentPosition();

                            // highlight the indicator dot of the current page
                            for (int i = 0; i < imgCircle.length - 1; i++) {

                                // Example: with four subcampaigns and the pager on page 2, dots 0,
                                // 1 and 3 get the inactive image and dot 2 gets the active one.
                                if (i == current) {
                                    imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_active);
                                } else {
                                    imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_inactive);
                                }
                            }


                        }


                    });

                    getHolderCustomPager(holderInit).viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                        @Override
                        public void OnPageChanged(int oldPosition, int newPosition) {
                        }
                    });
                    // The pager starts on the second page, and the timer's first tick follows at
                    // once because its delay is zero.
                    getHolderCustomPager(holderInit).viewPager.scrollToPosition(1);
                    // Every bind starts a new 4-second timer; the pager's previous timer is
                    // cancelled first.
                    setInterval(4000, getHolderCustomPager(holderInit).viewPager);

                }


            }


        }
    }

    /**
     * Divides by the density ratio densityDpi / 160 and rounds; at 480 dpi the ratio is 3, so 30
     * px gives 10 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Multiplies by the display density through TypedValue.applyDimension and truncates the result
     * toward zero.
     */
    public int dpToPx(int dp) {
        Resources r = activity.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Takes a dp value. Adding 0.5 before the int cast rounds to the nearest pixel: at density
     * 1.5, 3 dp gives 4.5 + 0.5 = 5 px, where plain truncation would give 4.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Rotates a ViewPager on a fixed-rate timer whose ticks are posted to the UI thread, because
     * view changes must happen there. Unlike the RecyclerViewPager variant, it reads the imgLength
     * field at each tick instead of a copy, and its timer is not put in rotationTimers.
     */
    private void setInterval(long timeInMicroSeconds, final ViewPager viewPager) {
        Timer timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {

                    @Override

                    public void run() {
                        if (imgLength > viewPager.getCurrentItem() + 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        } else {
                            viewPager.setCurrentItem(0, true);
                        }

                    }

                });

            }

        }, 0, timeInMicroSeconds);//time in milliseconds

    }

    private void setInterval(long timeInMicroSeconds, final RecyclerViewPager viewPager) {
        Timer timer = new Timer();
        // The count is copied now because each bind overwrites imgLength. put returns the timer
        // this pager had before, and cancelling it leaves one timer driving each pager.
        final int count = imgLength;
        Timer previous = rotationTimers.put(viewPager, timer);
        if (previous != null) {
            previous.cancel();
        }

        // Example with three subcampaigns after scrollToPosition(1): the first tick runs at once
        // and moves from 1 to 2, since 3 > 2. The next tick finds 3 > 3 false and goes back to 0,
        // and then 1, 2 and 0 follow every 4000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                // A TimerTask runs on the timer's background thread, so the scroll is posted to
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override

                    public void run() {
                        // This uses the same wrap-around rule as the ViewPager variant, based on
                        // the imgLength captured when this timer started.
                        if (count > viewPager.getCurrentPosition() + 1) {
                            viewPager.smoothScrollToPosition(viewPager.getCurrentPosition() + 1);
                        } else {
                            viewPager.smoothScrollToPosition(0);
                        }

                    }

                });

            }

        }, 0, timeInMicroSeconds);//time in milliseconds

    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    private DashboardDataModel getItem(int position) {
        return listDashboardData.get(position);
    }

    @Override
    public int getItemCount() {

        return listDashboardData.size();
    }

    private void showToast(String Msg) {
        Toast.makeText(activity, Msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases dashboardImagePagerAdapter and cancels the rotation timers.
     */
    public void onDestroy() {
        // This public pager adapter may not have been assigned, hence the null check.
        if (dashboardImagePagerAdapter != null) {
            dashboardImagePagerAdapter.onDestroy();
        }
        for (Timer timer : rotationTimers.values()) {
            timer.cancel();
        }
        // Clearing leaves the map empty, so a bind after this call starts with no earlier timer to
        // cancel.
        rotationTimers.clear();
    }

}
