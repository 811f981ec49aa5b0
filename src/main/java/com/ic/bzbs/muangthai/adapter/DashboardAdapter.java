/*
 * Feeds a RecyclerView dashboard in which each row comes from one DashboardDataModel, and that
 * row's first DashboardModel entry decides its form. getItemViewType returns the position, so
 * onCreateViewHolder looks up the row data by that number. It then picks a carousel holder with
 * dot indicators, an image ViewPager holder, or a container holder that is filled with one
 * inflated banner row per entry. onBindViewHolder branches on the holder class. Each
 * auto-advancing pager gets its own java.util.Timer, kept in a shared map. The owner must call
 * onDestroy to cancel those timers and release the last image pager adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.adapter.pager.DashboardImagePagerAdapter;
import com.ic.bzbs.muangthai.control.viewpager.PagerContainer;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.ScreenUtils;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import ic.buzzebees.lib.util.GATracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    public DashboardImagePagerAdapter dashboardImagePagerAdapter;
    private Activity activity;
    private ArrayList<DashboardDataModel> listDashboardData;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onCreateViewHolder and used only to inflate the filler row of single-entry rows, so
     * it holds the last parent seen.
     */
    private ViewGroup parent;
    private String autoScroll = "";
    /**
     * Keyed by pager view, so a rebind of the same view can cancel that view's old timer and
     * onDestroy can cancel all of them.
     */
    private final Map<View, Timer> timers = new HashMap<>();

    public static final String typeBig ="big";
    public static final String typeMedium ="medium";
    public static final String typeSmall ="small";

    int imgLength = 0;

    /**
     * When true, campaign_rotate rows are built as ViewHolderPager instead of the carousel.
     */
    boolean isMarketPlace = false;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0; a non-null list is kept
     * by reference, not copied.
     */
    public DashboardAdapter(Activity activity, ArrayList<DashboardDataModel> listDashboardData) {
        if(listDashboardData == null) {
            this.listDashboardData = new ArrayList<>();
        }else {
            this.listDashboardData = listDashboardData;
        }
        this.activity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Same as the two-argument constructor plus the marketplace flag, which only affects the
     * holder choice in onCreateViewHolder.
     */
    public DashboardAdapter(Activity activity, ArrayList<DashboardDataModel> listDashboardData, boolean isMarketPlace) {
        if(listDashboardData == null) {
            this.listDashboardData = new ArrayList<>();
        }else {
            this.listDashboardData = listDashboardData;
        }
        this.isMarketPlace = isMarketPlace;
        this.activity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Swaps in a new list reference and redraws every row; the constructors' null-to-empty
     * substitution is not applied here.
     */
    public void setListDataNotify(ArrayList<DashboardDataModel> listDashboardData, RecyclerView recyclerView) {
        this.listDashboardData = listDashboardData;
        this.recyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void setSwipeRefresh(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView never hands one row's holder to
        // another position, and onCreateViewHolder receives the position as viewType.
        return position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row position (see getItemViewType), so this fetches that row's data.
        DashboardDataModel item = getItem(viewType);
        this.parent = parent;

        // Only the first entry is inspected, so a row must have at least one entry. If it has
        // subcampaign details, its type is campaign_rotate in any case, and the adapter is not
        // marketplace, the row becomes a carousel, using the small layout when size is small.
        // Other rows with details get the image ViewPager, and rows without details get the banner
        // container. Example: a campaign_rotate row with details in a marketplace adapter gets
        // ViewHolderPager.
        return !(item.getListDashboard().get(0).getSubcampaigndetails() == null) && item.getListDashboard().get(0).getType().equalsIgnoreCase("campaign_rotate") && !isMarketPlace ?
                ValidateUtils.value(item.getListDashboard().get(0).getSize(), "").equalsIgnoreCase(typeSmall)  ?
                        new ViewHolderCustomPager(mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_view_custom_pager_small, parent, false)) :
                        new ViewHolderCustomPager(mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_view_custom_pager, parent, false))

                :
                !(item.getListDashboard().get(0).getSubcampaigndetails() == null) ?
                        new ViewHolderPager(mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_viewpager, parent, false)) :
                        new ViewHolderItemCustom(mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_rows_viewpager, parent, false));
    }

    /**
     * These casts are used by onBindViewHolder only after its instanceof check; passing another
     * holder type throws ClassCastException.
     */
    private ViewHolderCustomPager getHolderCustomPager(RecyclerView.ViewHolder holder){
        return (ViewHolderCustomPager) holder;
    }

    private ViewHolderPager getHolderPager(RecyclerView.ViewHolder holder){
        return (ViewHolderPager) holder;
    }

    private ViewHolderItemCustom getHolderCustom(RecyclerView.ViewHolder holder){
        return (ViewHolderItemCustom) holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DashboardDataModel item = getItem(position);

        if(holder instanceof ViewHolderCustomPager) {

            ScreenUtils.initScreen(activity);
            // This test is case-sensitive, unlike the one in onCreateViewHolder.
            if(ValidateUtils.value(item.getListDashboard().get(0).getType()).equals("campaign_rotate") && !(item.getListDashboard().get(0).getSubcampaigndetails() == null)) {

                // Size is normalised to a non-null string, and type is rewritten to rotate. After
                // this bind the item no longer reads campaign_rotate, so later binds skip this
                // block, and a holder created anew for this position becomes a ViewHolderPager.
                String size = ValidateUtils.value(item.getListDashboard().get(0).getSize(),"");
                item.getListDashboard().get(0).setSize(size);
                item.getListDashboard().get(0).setType("rotate");

                FrameLayout.LayoutParams param;
                // Heights come from the screen width with integer maths. At width 1080, small
                // gives 360+100 = 460, medium gives 540, and any other size gives 720−50 = 670
                // (multiplied before dividing).
                if (size.equalsIgnoreCase(typeSmall)) {
                    param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewPagerActivity.gScreenWidth / 3 + 100);
                } else if (size.equalsIgnoreCase(typeMedium)) {
                    param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (ViewPagerActivity.gScreenWidth / 2));
                } else {
                    param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (ViewPagerActivity.gScreenWidth * 2/3)-50);
                }


                // The horizontal layout manager lays pages side by side, and LayoutAdapter
                // receives the row's whole listDashboard as its pages.
                LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                getHolderCustomPager(holder).viewPager.setLayoutParams(param);
                getHolderCustomPager(holder).viewPager.setLayoutManager(layout);
                getHolderCustomPager(holder).viewPager.setAdapter(new LayoutAdapter(activity, getHolderCustomPager(holder).viewPager, item.getListDashboard()));
                getHolderCustomPager(holder).viewPager.setHasFixedSize(true);
                getHolderCustomPager(holder).viewPager.setLongClickable(true);

                // Small carousels get no dots, no scale listeners, no initial scroll and no
                // auto-advance timer.
                if (!size.equalsIgnoreCase(typeSmall)) {

                    // Each dot is 10 dp square with 3 dp margins, which is 30 px and 9 px at
                    // density 3.
                    final LinearLayout.LayoutParams params_circle = new LinearLayout.LayoutParams(GetPixelFromDips(10), GetPixelFromDips(10)); // WIDTH, HEIGHT
                    params_circle.setMargins(GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3), GetPixelFromDips(3)); // LEFT, TOP, RIGHT, BOTTOM
                    // imgLength is a single adapter-wide field shared by every row; each timer
                    // keeps the count its row had when it started.
                    imgLength = item.getListDashboard().get(0).getSubcampaigndetails().size();
                    // The array has imgLength+1 slots, and the last one stays null; the scroll
                    // listener stops one short of the array length, so it only touches dots that
                    // were created.
                    final ImageView[] imgCircle = new ImageView[imgLength + 1];

                    // Clearing first keeps dots from an earlier bind of this recycled holder from
                    // piling up.
                    getHolderCustomPager(holder).linCircle.removeAllViews();
                    for (int i = 0; i < imgLength; i++) {
                        // define new object
                        imgCircle[i] = new ImageView(activity);

                        imgCircle[i].setLayoutParams(params_circle);
                        imgCircle[i].setPadding(3, 3, 3, 3);

                        // The first dot starts active and the rest inactive.
                        if (i == 0) {
                            imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_active);
                        } else {
                            imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_inactive);
                        }

                        getHolderCustomPager(holder).linCircle.addView(imgCircle[i]);


                    }

                    // Each bind adds another listener to the same view.
                    // Rebinding stacks them; nothing shown ever removes them.
                    getHolderCustomPager(holder).viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                            int childCount = getHolderCustomPager(holder).viewPager.getChildCount();
                            // padding is the left edge a page has when centred; for example, a
                            // 1000 px pager with 800 px pages gives 100.
                            int width = getHolderCustomPager(holder).viewPager.getChildAt(0).getWidth();
                            int padding = (getHolderCustomPager(holder).viewPager.getWidth() - width) / 2;
                            int currentPos = getHolderCustomPager(holder).viewPager.getCurrentPosition();
                            // Only the dot at the current page is marked active. A currentPos at
                            // or past this row's dot count leaves every dot inactive.
                            for (int i = 0; i < imgCircle.length - 1; i++) {
                                // set non active image if image is not active
                                if (i == currentPos) {
                                    imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_active);
                                } else {
                                    imgCircle[i].setImageResource(R.drawable.ic_dashboard_rotate_inactive);
                                }
                            }

                            // Scale pages down as they move away from the centre
                            for (int i = 0; i < childCount; i++) {
                                View v = recyclerView.getChildAt(i);
                                float rate = 0;
                                // Left of centre, rate grows from 0 at the centred edge to 1 one
                                // page width further left, so scale runs from 1.0 to 0.9. For
                                // example, left −300 gives rate 400/800 = 0.5 and scale 0.95;
                                // pages further left stay at 0.9.
                                if (v.getLeft() <= padding) {

                                    if (v.getLeft() >= padding - v.getWidth()) {
                                        rate = (padding - v.getLeft()) * 1f / v.getWidth();
                                    } else {
                                        rate = 1;
                                    }
                                    v.setScaleY(1 - rate * 0.1f);
                                    v.setScaleX(1 - rate * 0.1f);
                                } else {
                                    // Right of centre, rate is the distance from the page's left
                                    // edge to the line at width−padding, measured in page widths.
                                    // For example, left 500 with the line at 900 gives 0.5 and
                                    // scale 0.95, while a page starting past 900 stays at 0.9.
                                    if (v.getLeft() <= recyclerView.getWidth() - padding) {
                                        rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                                    }
                                    v.setScaleY(0.9f + rate * 0.1f);
                                    v.setScaleX(0.9f + rate * 0.1f);
                                }
                            }
                        }
                    });
                    // The page-change listener is registered but does nothing.
                    getHolderCustomPager(holder).viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                        @Override
                        public void OnPageChanged(int oldPosition, int newPosition) {


                        }
                    });
                    getHolderCustomPager(holder).viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Sets the starting shrink before any scroll. With fewer than three
                            // children, the one that is not current (child 1 at position 0,
                            // otherwise child 0) goes to 0.9. With three or more, children 0 and 2
                            // shrink and the middle one keeps full size.
                            if (getHolderCustomPager(holder).viewPager.getChildCount() < 3) {
                                if (getHolderCustomPager(holder).viewPager.getChildAt(1) != null) {
                                    if (getHolderCustomPager(holder).viewPager.getCurrentPosition() == 0) {
                                        View v1 = getHolderCustomPager(holder).viewPager.getChildAt(1);
                                        v1.setScaleY(0.9f);
                                        v1.setScaleX(0.9f);
                                    } else {
                                        View v1 = getHolderCustomPager(holder).viewPager.getChildAt(0);
                                        v1.setScaleY(0.9f);
                                        v1.setScaleX(0.9f);
                                    }
                                }
                            } else {
                                if (getHolderCustomPager(holder).viewPager.getChildAt(0) != null) {
                                    View v0 = getHolderCustomPager(holder).viewPager.getChildAt(0);
                                    v0.setScaleY(0.9f);
                                    v0.setScaleX(0.9f);
                                }
                                if (getHolderCustomPager(holder).viewPager.getChildAt(2) != null) {
                                    View v2 = getHolderCustomPager(holder).viewPager.getChildAt(2);
                                    v2.setScaleY(0.9f);
                                    v2.setScaleX(0.9f);
                                }
                            }
                        }
                    });
                    getHolderCustomPager(holder).viewPager.scrollToPosition(1);


                    // This starts a Timer ticking every 4000 ms. It is cancelled in onDestroy.
                    setInterval(4000,getHolderCustomPager(holder).viewPager);
                }
            }

        } else if(holder instanceof ViewHolderPager) {
            ScreenUtils.initScreen(activity);
            if(!(item.getListDashboard().get(0).getSubcampaigndetails() == null) && !(item.getListDashboard().get(0).getSubcampaigndetails() == null)) {
                String size = ValidateUtils.value(item.getListDashboard().get(0).getSize(), "");

                // The height is a quarter of the screen width whatever the size value, for example
                // 270 px at width 1080.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (ViewPagerActivity.gScreenWidth / 4));

                // This must be set before setInterval below, which copies imgLength as this
                // pager's wrap count.
                imgLength = item.getListDashboard().get(0).getSubcampaigndetails().size();
                // The field is overwritten on each bind of such a row, so it only ever refers to
                // the latest one.
                dashboardImagePagerAdapter = new DashboardImagePagerAdapter(activity, item.getListDashboard().get(0), size);

                getHolderPager(holder).viewPager.setLayoutParams(param);
                getHolderPager(holder).viewPager.setAdapter(dashboardImagePagerAdapter);
                // With clipping off, page content may draw outside the pager's own bounds.
                getHolderPager(holder).viewPager.setClipChildren(false);

                setInterval(4000, getHolderPager(holder).viewPager);
            }
        } else if (holder instanceof ViewHolderItemCustom) {
            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // posts it there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first drops rows from an earlier bind, so the container holds only
                    // this item's entries.
                    getHolderCustom(holder).contentLayout.removeAllViews();
                    for (int i = 0; i < item.getListDashboard().size(); i++) {

                        View viewPager = mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_row, null);
                        ViewHolderItem holderItem = new ViewHolderItem(viewPager);

                        LinearLayout.LayoutParams params;

                        // Every entry is sized by the first entry's size. At width 1080 and
                        // density 3 (24 dp = 72 px), small gives 1080 by 410 with weight 1, medium
                        // gives 1008×400/800 = 504, and other sizes give 1008×400/600 = 672.
                        if (ValidateUtils.value(item.getListDashboard().get(0).getSize(), "").equalsIgnoreCase(typeSmall)) {
                            params = new LinearLayout.LayoutParams(ViewPagerActivity.gScreenWidth, (ViewPagerActivity.gScreenWidth / 3) + 50, 1.0f);
                        } else if (ValidateUtils.value(item.getListDashboard().get(0).getSize(), "").equalsIgnoreCase(typeMedium)) {
                            final int dpTotalOfPadding = 24;
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((ViewPagerActivity.gScreenWidth  - dpToPx(dpTotalOfPadding)) * 400) / 800);
                        } else {
                            final int dpTotalOfPadding = 24;
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((ViewPagerActivity.gScreenWidth  - dpToPx(dpTotalOfPadding)) * 400) / 600);
                        }

                        final String url = item.getListDashboard().get(i).getImage_url();
                        // INVISIBLE hides the first line but keeps its space in the layout.
                        if(item.getListDashboard().get(i).getLine1().isEmpty()){
                            holderItem.textViewLine.setVisibility(View.INVISIBLE);
                        }

                        // This reads the same entry as item does, through listDashboardData and
                        // position.
                        holderItem.textViewLine.setText(listDashboardData.get(position).getListDashboard().get(i).getLine1());
                        // Any exception while setting the second line is swallowed, so the row is
                        // still built.
                        try {
                            if(holderItem.textViewLine2 != null){
                                holderItem.textViewLine2.setText(listDashboardData.get(position).getListDashboard().get(i).getLine2());
                            }
                        } catch (Exception e){
                        }


                        // Glide caches every variant on disk, then fades the image in
                        // centre-cropped.
                        Glide.with(activity).load(url).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holderItem.imageViewCover);
                        holderItem.contentViewpager.setLayoutParams(params);

                        // Captured per entry, so each click reports its own DashboardModel.
                        final DashboardModel finalItem = item.getListDashboard().get(i);
                        holderItem.contentViewpager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks do nothing when the hosting activity is not a
                                // ViewPagerActivity.
                                if (activity instanceof ViewPagerActivity) {
                                    ((ViewPagerActivity)activity).onEventDashboardClickItem(finalItem);
                                }
                            }
                        });
                        getHolderCustom(holder).contentLayout.addView(viewPager);

                        String event = "";
                        String label = "";

                        // Menu entries are reported only when their menu is marketplace (View
                        // Category), bzbs_market gives View Marketplace Banner, and any other type
                        // gives View Banner. A menu entry of any other kind leaves label empty, so
                        // nothing is sent.
                        if(finalItem.getType().toLowerCase().equals("menu")) {
                            if(finalItem.getMenu().toLowerCase().equals("marketplace")) {
                                event = "View Category";
                                label = ValidateUtils.value(finalItem.getGa_label());
                            }
                        }
                        else if(finalItem.getType().toLowerCase().equals("bzbs_market")) {
                            event = "View Marketplace Banner";
                            label = ValidateUtils.value(finalItem.getGa_label());
                        }
                        else {
                            event = "View Banner";
                            label = ValidateUtils.value(finalItem.getGa_label());
                        }

                        // Entries without a GA label are not reported. Reporting happens on every
                        // bind, so a row scrolled back into view is counted again.
                        if(!label.equals("")) {
                            GATracker.sendAnalyticsEvent("Dashboard", event, label);
                        }

                        // A row with one entry gets a second row of the same size, with its text
                        // hidden and no image loaded, inflated against the parent saved in
                        // onCreateViewHolder.
                        if (item.getListDashboard().size() == 1) {
                            View viewEmpty = mLayoutInflater.inflate(R.layout.fragment_dashboard_custom_item_row, parent, false);
                            ViewHolderItem holderEmpty = new ViewHolderItem(viewEmpty);

                            holderEmpty.textViewLine.setVisibility(View.INVISIBLE);
                            holderEmpty.contentViewpager.setLayoutParams(params);
                            getHolderCustom(holder).contentLayout.addView(viewEmpty);
                        }
                    }
                }
            });
        }
    }

    /**
     * Divides by densityDpi/160 and rounds; for example, 300 px at 480 dpi gives 300/3 = 100 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int dp = Math.round(px / (dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Converts through TypedValue with the current display metrics and truncates; for example, 24
     * dp at density 3 gives 72 px.
     */
    public int dpToPx(int dp) {
        Resources r = activity.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 at density 2.75
     * gives 27.5+0.5 = 28.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * A plain holder, not a RecyclerView.ViewHolder, for each inflated banner row; its four fields
     * are filled by the time the constructor returns.
     */
    class ViewHolderItem {

        @Bind(R.id.imageViewCover)
        ImageView imageViewCover;

        @Bind(R.id.contentViewpager)
        RelativeLayout contentViewpager;

        @Bind(R.id.textViewLine)
        TextView textViewLine;

        @Bind(R.id.textViewLine2)
        TextView textViewLine2;

        ViewHolderItem(View view) {
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Holder for the image-pager row; both fields are filled in the constructor.
     */
    class ViewHolderPager extends RecyclerView.ViewHolder {

        @Bind(R.id.pager_container)
        PagerContainer pagerContainer;

        @Bind(R.id.view_pager)
        ViewPager viewPager;

        ViewHolderPager(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Holder for the carousel row: viewPager is the horizontal RecyclerViewPager, and linCircle
     * receives one dot ImageView per sub-campaign.
     */
    class ViewHolderCustomPager extends RecyclerView.ViewHolder {

        @Bind(R.id.viewpager)
        RecyclerViewPager viewPager;

        @Bind(R.id.linCircle)
        LinearLayout linCircle;

        ViewHolderCustomPager(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Advances the page by one at each tick and wraps to 0 once the next index would reach
     * the row's imgLength when the timer started. The first tick runs at once.
     */
    private void setInterval(long interval, final ViewPager viewPager)
    {
        final Timer timer = new Timer();
        // The count is copied now, so later changes to the shared imgLength do not affect this
        // timer.
        final int count = imgLength;
        // put returns the timer this view already had, which is cancelled so a rebind does not
        // leave two timers advancing the same pager.
        Timer previous = timers.put(viewPager, timer);
        if (previous != null) {
            previous.cancel();
        }
        // Timer runs the task on its own background thread, so page changes are posted to the UI
        // thread, where views may be touched.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // If the count is 0 or 1, this jumps to page 0 on every tick.
                        if (count>viewPager.getCurrentItem()+1)
                        {
                            // With count 3, pages go 0 → 1 → 2 and then back to 0.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                        }
                        else
                        {
                            viewPager.setCurrentItem(0, true);
                        }
                    }
                });
            }
        }, 0, interval);
    }

    /**
     * The same auto-advance as the ViewPager overload, but for the carousel, using
     * getCurrentPosition and smooth scrolling. For example, count 4 scrolls 1 → 2 → 3 → 0, and the
     * first tick fires at once.
     */
    private void setInterval(long interval, final RecyclerViewPager viewPager)
    {
        final Timer timer = new Timer();
        final int count = imgLength;
        Timer previous = timers.put(viewPager, timer);
        if (previous != null) {
            previous.cancel();
        }
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (count>viewPager.getCurrentPosition()+1)
                        {
                            viewPager.smoothScrollToPosition(viewPager.getCurrentPosition() + 1);

                        }
                        else
                        {
                            viewPager.smoothScrollToPosition(0);
                        }
                    }
                });
            }
        }, 0, interval);
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    private DashboardDataModel getItem(int position) {
        return listDashboardData.get(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever list is currently stored.
        return listDashboardData.size();
    }

    private void showToast(String Msg) {
        Toast.makeText(activity, Msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only releases the last ViewPager adapter that was created. It also cancels the timers.
     */
    public void onDestroy() {
        for (Timer timer : timers.values()) {
            timer.cancel();
        }
        // Clearing drops the pager views held as map keys.
        timers.clear();
        if(dashboardImagePagerAdapter != null) {
            dashboardImagePagerAdapter.onDestroy();
        }
    }

    /**
     * Holder for a banner-row container; contentLayout is emptied and refilled on every bind.
     */
    class ViewHolderItemCustom extends RecyclerView.ViewHolder {

        @Bind(R.id.contentLayout)
        LinearLayout contentLayout;

        ViewHolderItemCustom(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
