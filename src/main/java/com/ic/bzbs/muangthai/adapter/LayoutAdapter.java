/*
 * Feeds a RecyclerView with dashboard cards built from the first DashboardModel in the given list.
 * The constructor flattens that model's sub-campaigns into one DashboardDataModel per card. It
 * also reads the size string, which picks the row layout and the card height. onBindViewHolder
 * fills each card's texts, image and analytics event on the UI thread. A click on a card is handed
 * to ViewPagerActivity when that is the host activity. The intro flag makes large cards fill the
 * screen height and turns analytics off.
 */
package com.ic.bzbs.muangthai.adapter;

import android.app.Activity;
import android.content.res.Resources;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import ic.buzzebees.lib.util.GATracker;

import java.util.ArrayList;
import java.util.List;

/**
 * @description
 * สำหรับการ แสดง Main Dashboard
 */

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.ViewHolder> {
    private static final int DEFAULT_ITEM_COUNT = 100;
    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    /**
     * Counts the insertions made through addItem; nothing in this class reads it back.
     */
    private int mCurrentItemId = 0;
    /**
     * Card size from the model ("small", "medium" or anything else for large); it is compared
     * ignoring case.
     */
    private String size;
    private ArrayList<DashboardDataModel> listDashboardData;
    private boolean isIntro;

    /**
     * Only the first element of listDashboardModel is read, so the list must not be empty.
     */
    public LayoutAdapter(Activity activity, RecyclerView recyclerView, List<DashboardModel> listDashboardModel){
        mActivity = activity;
        isIntro = false;
        // checkData must run before the loop below, because getItemCount reads listDashboardData.
        this.listDashboardData = checkData(listDashboardModel.get(0));
        this.size = listDashboardModel.get(0).getSize();

        // Announces each card as an insertion; this happens before mRecyclerView is assigned.
        for (int i = 0; i < getItemCount(); i++) {
            addItem(i);
        }
        mRecyclerView = recyclerView;
        // With more than one card the scrollbar goes on the right, otherwise on the left.
        mRecyclerView.setVerticalScrollbarPosition(getItemCount() > 1 ? View.SCROLLBAR_POSITION_RIGHT : View.SCROLLBAR_POSITION_LEFT);
    }

    /**
     * Same as the three-argument constructor, but the caller chooses intro mode.
     */
    public LayoutAdapter(Activity activity,RecyclerView recyclerView,List<DashboardModel> listDashboardModel, boolean isIntro) {
        mActivity = activity;
        this.isIntro = isIntro;
        this.listDashboardData = checkData(listDashboardModel.get(0));
        this.size = listDashboardModel.get(0).getSize();

        for (int i = 0; i < getItemCount(); i++) {
            addItem(i);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.setVerticalScrollbarPosition(getItemCount() > 1 ? View.SCROLLBAR_POSITION_RIGHT : View.SCROLLBAR_POSITION_LEFT);
    }

    public void addItem(int position) {
        mCurrentItemId++;
        notifyItemInserted(position);
    }

    /**
     * Removes the card from the backing list and notifies the view; position must be a valid
     * index.
     */
    public void removeItem(int position) {
        listDashboardData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // "small" gets its own row layout; every other size inflates the regular row layout, with
        // or without intro.
        if(size.equalsIgnoreCase("small")){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dashboard_custom_recycle_item_row_small, parent, false);
            holder = new ViewHolder(v);
        }else{
            if (isIntro) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dashboard_custom_recycle_item_row, parent, false);
                holder = new ViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dashboard_custom_recycle_item_row, parent, false);
                holder = new ViewHolder(v);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getItemCount equals the list size, so index equals position; for example, position 3 of
        // 5 cards gives index 3.
        final int index = position % listDashboardData.size();
        final DashboardModel item = listDashboardData.get(index).getListDashboard().get(0);
        // Binding is skipped entirely while the activity is finishing.
        if(!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams param = null;
                    // Card height comes from the screen width; with gScreenWidth 1080, small is
                    // 1080/3+100=460, medium 540, and large 720 (1080*2/3). Intro large cards use
                    // gScreenHeight instead.
                    if(size.equalsIgnoreCase("small")){
                        param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewPagerActivity.gScreenWidth / 3 + 100);
                    }else if(size.equalsIgnoreCase("medium")){
                        param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenWidth / 2);
                    }else {
                        if (isIntro) {
                            param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenHeight);
                        } else {
                            param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenWidth * 2 / 3);
                        }
                    }
                    // Writes the size onto the model, so the item passed to the click handler
                    // carries it.
                    item.setSize(size);

                    // Outside intro mode each bind sends a view event. Items of type "link" report
                    // their ga_label as a banner, and other items report "id|line1" as a campaign.
                    if(!isIntro) {
                        if (item.getType().toLowerCase().equals("link")) {
                            GATracker.sendAnalyticsEvent("Dashboard", "View Banner", ValidateUtils.value(item.getGa_label()));
                        } else {
                            GATracker.sendAnalyticsEvent("Dashboard", "View Campaign", ValidateUtils.value(item.getId()) + "|" + ValidateUtils.value(item.getLine1()));
                        }
                    }else {
                        // In intro mode both image views are stretched to fill their parent.
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        holder.imageViewCoverTemp.setLayoutParams(imgParams);
                        holder.imageViewCover.setLayoutParams(imgParams);
                    }

                    holder.textViewLine.setText(ValidateUtils.value(item.getLine1(),"Line 1"));
                    holder.textViewLine2.setText(ValidateUtils.value(item.getLine2(),"Line 2"));

                    Glide.with(mActivity).load(item.getImage_url())
                            .placeholder(R.drawable.image_temp_600x400)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imageViewCover);

                    holder.contentViewpager.setLayoutParams(param);
                    // The listener captures this item, so a click always reports the model that
                    // was bound last.
                    holder.contentViewpager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mActivity instanceof ViewPagerActivity) {
                                ((ViewPagerActivity) mActivity).onEventDashboardClickItem(item);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Divides by the density factor densityDpi/160; at 480 dpi the factor is 3, so 300 px becomes
     * 100 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Multiplies by the display density and truncates to int; at density 3, 100 dp becomes 300 px.
     */
    public int dpToPx(int dp) {
        Resources r = mActivity.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    @Override
    public int getItemCount() {
        return listDashboardData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageViewCoverTemp)
        ImageView imageViewCoverTemp;
        @Bind(R.id.imageViewCover)
        ImageView imageViewCover;
        @Bind(R.id.textViewLine)
        TextView textViewLine;
        @Bind(R.id.textViewLine2)
        TextView textViewLine2;
        @Bind(R.id.contentViewpager)
        LinearLayout contentViewpager;

        ViewHolder(View view) {
            super(view);
            // Fills the @Bind fields through the generated ViewBinder.
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Builds a JSON array with one element per sub-campaign. Each element is a serialized
     * DashboardDataModel holding a one-item list with a Gson copy of that sub-campaign. Gson then
     * parses the array back into a List of DashboardDataModel. With two sub-campaigns A and B, the
     * pieces are "[", "A,", "B,"; trimming gives "B", and the text ends as "[A,B]". The result is
     * also stored in listDashboardData as well as returned.
     */
    private ArrayList<DashboardDataModel> checkData(DashboardModel dashboardModel) {
        ArrayList<DashboardModel> listModel = new ArrayList<>();
        DashboardDataModel dashboardDataModel = new DashboardDataModel();
        ArrayList<String> listJson = new ArrayList<>();

        listJson.add("[");
        for (int i = 0; i < dashboardModel.getSubcampaigndetails().size(); i++) {
            // The toJson/fromJson round trip turns each sub-campaign entry into a separate
            // DashboardModel instance.
            listModel.add(new Gson().fromJson(new Gson().toJson(dashboardModel.getSubcampaigndetails().get(i)), DashboardModel.class));
            dashboardDataModel.setListDashboard(listModel);
            listJson.add(new Gson().toJson(dashboardDataModel) + ",");
            listModel = new ArrayList<>();
        }

        // Since listModel is empty after the loop, the else branch runs whenever there was a sub-campaign.
        if(listModel.size() > 0) {
            dashboardDataModel.setListDashboard(listModel);
            listJson.add(new Gson().toJson(dashboardDataModel));
        }else if(listJson.size() > 1){
            // Strips the last character of the last piece: the trailing comma after the final
            // element; with no sub-campaigns the "[" is kept, so the text becomes "[]".
            listJson.set(listJson.size()-1,listJson.get(listJson.size()-1).substring(0,listJson.get(listJson.size()-1).length()-1));
        }

        listJson.add("]");

        StringBuilder jsonResult = new StringBuilder();
        for(int index = 0; index < listJson.size(); index++){
            jsonResult.append(listJson.get(index));
        }
        listDashboardData = new Gson().fromJson(jsonResult.toString(), new TypeToken<List<DashboardDataModel>>() {
        }.getType());

        return listDashboardData;
    }

    public void onDestroy(){

    }
}
