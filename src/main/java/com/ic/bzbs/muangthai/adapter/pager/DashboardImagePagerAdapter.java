/*
 * Shows the sub-campaigns of one dashboard entry as a banner pager that seems endless. The
 * constructor repackages the sub-campaigns into one DashboardDataModel per page. getCount inflates
 * that count, and instantiateItem folds each position back with modulo. It then inflates a banner
 * row, sizes it from the size string and ViewPagerActivity's static screen width, loads the image
 * with Glide, and wires clicks. When the host is MuangthaiMarketPagerActivity, banner views and
 * clicks are sent as analytics events and clicks are forwarded to that activity.
 */
package com.ic.bzbs.muangthai.adapter.pager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import ic.buzzebees.lib.util.GATracker;

import java.util.ArrayList;
import java.util.List;

public class DashboardImagePagerAdapter extends PagerAdapter  {

    private Activity activity;
    private ArrayList<DashboardDataModel> listDashboardData;
    /**
     * Matched without case against "small" and "medium". Any other value gets the tallest,
     * full-width layout.
     */
    private String size;

    public DashboardImagePagerAdapter(Activity activity, DashboardModel listData, String size) {
        this.activity  = activity;
        this.listDashboardData = checkData(listData);
        this.size = size;
    }

    @Override
    public int getCount() {
        // Multiplying by 1000 lets the user keep swiping in either direction. With 3 sub-campaigns
        // the pager has 3000 pages, and page 2999 shows item 2999 % 3 = 2. An empty list gives 0
        // pages.
        return listDashboardData.size()*1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final int pos = position % listDashboardData.size();
        // Each page model holds a one-element list, so element 0 is that page's sub-campaign.
        final DashboardModel item = listDashboardData.get(pos).getListDashboard().get(0);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View imageLayout = inflater.inflate(R.layout.fragment_dashboard_custom_item_row, null);
        final ViewHolder holder = new ViewHolder(imageLayout);

        // Activity.runOnUiThread runs the work at once when already on the UI thread. The returned
        // view is added to the container inside it, and isViewFromObject matches pages by that
        // same view identity.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final FrameLayout.LayoutParams param;
                // For a 1080 px screen width: small gives 540 by 360, medium gives full width by
                // 270 with padding removed, and the default gives full width by 720.
                if( size.equalsIgnoreCase("small")) {
                    param = new FrameLayout.LayoutParams( ViewPagerActivity.gScreenWidth/2, ViewPagerActivity.gScreenWidth/3);
                } else if ( size.equalsIgnoreCase("medium")) {
                    param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenWidth/4);
                    holder.contentViewpager.setPadding(0, 0, 0, 0);
                } else {
                    param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenWidth*2/3);
                }

                if(activity instanceof MuangthaiMarketPagerActivity) {
                    GATracker.sendAnalyticsEvent("Deal","View Banner",ValidateUtils.value(item.getGa_label()));
                }
                // INVISIBLE hides an empty first line but keeps its space. Each page inflates a
                // fresh layout, so no earlier state has to be reset.
                if(item.getLine1().isEmpty()){
                    holder.textViewLine.setVisibility(View.INVISIBLE);
                }
                holder.textViewLine.setText(item.getLine1());
                holder.textViewLine2.setText(item.getLine2());
                Glide.with(activity).load(item.getImage_url()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageViewCover);
                holder.contentViewpager.setLayoutParams(param);
                holder.contentViewpager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(activity instanceof MuangthaiMarketPagerActivity) {
                            GATracker.sendAnalyticsEvent("Deal","Click Banner",ValidateUtils.value(item.getGa_label()));
                            ((MuangthaiMarketPagerActivity) activity).onEventDashboardClickItem(item);
                        }
                    }
                });
                ((ViewPager) container).addView(imageLayout, 0);
            }
        });


        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    class ViewHolder{
        @Bind(R.id.imageViewCover) ImageView imageViewCover;
        @Bind(R.id.textViewLine) TextView textViewLine;
        @Bind(R.id.textViewLine2) TextView textViewLine2;
        @Bind(R.id.contentViewpager) RelativeLayout contentViewpager;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    public void onDestroy() {

    }

    /*
     * Wraps each sub-campaign in its own DashboardDataModel, one per ViewPager page
     */
    private ArrayList<DashboardDataModel> checkData(DashboardModel dashboardModel) {
        // Each sub-campaign is deep-copied by a Gson round trip into a one-element list. It is set
        // on the shared model and serialised with a trailing comma, and the list is then replaced
        // for the next pass.
        ArrayList<DashboardModel> listModel = new ArrayList<>();
        DashboardDataModel dashboardDataModel = new DashboardDataModel();
        ArrayList<String> listJson = new ArrayList<>();
        listJson.add("[");

        for (int i = 0; i < dashboardModel.getSubcampaigndetails().size(); i++) {
            listModel.add(new Gson().fromJson(new Gson().toJson(dashboardModel.getSubcampaigndetails().get(i)), DashboardModel.class));
            dashboardDataModel.setListDashboard(listModel);
            listJson.add(new Gson().toJson(dashboardDataModel)+",");
            listModel = new ArrayList<>();
        }

        if(listModel.size()>0) {
            dashboardDataModel.setListDashboard(listModel);
            listJson.add(new Gson().toJson(dashboardDataModel));
        }
        else{
            // Stripping the last entry's trailing comma keeps the assembled array valid JSON. Two
            // sub-campaigns give "[", "{a},", "{b}" and "]". With no sub-campaigns only "["
            // remains, which yields "[]" and an empty list.
            String str = listJson.get(listJson.size()-1);
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
            listJson.set(listJson.size()-1, str);
        }
        listJson.add("]");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listJson.size(); i++) {
            sb.append(listJson.get(i));
        }

        // Parsing the assembled array produces independent page models. It also assigns the field
        // directly before the constructor assigns it again.
        listDashboardData = new Gson().fromJson(sb.toString(), new TypeToken<List<DashboardDataModel>>(){}.getType());
        return listDashboardData;
    }
}
