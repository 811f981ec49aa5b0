/*
 * Shows marketplace campaigns as RecyclerView rows, one ViewHolderPrivilegeList per
 * MarketPlaceListModel. The owner sets the row-click and cart-click listeners through the
 * adapter's setters. onBindViewHolder attaches them to each row as it binds, so rows bound before
 * a setter call keep no listener until they rebind. The holder's onBind chooses the image URL,
 * title visibility and button label from the item's type. It chooses the button colour and point
 * text from the category, and sends a view event when hosted by ViewPagerActivity.
 */
package com.ic.bzbs.muangthai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.listener.OnTabCartItemListener;
import com.ic.bzbs.muangthai.listener.OnTabIFragmentItemListener;
import com.ic.bzbs.muangthai.model.MarketPlaceListModel;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;

import java.util.ArrayList;

/**
 * Rows hold a reference to the caller's list; setDataList swaps it and refreshes every row.
 */
public class MarketPlaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Activity activity;
    private ArrayList<MarketPlaceListModel> listMarketPlaceList;
    private OnTabCartItemListener onTabCartItemListener;
    private OnTabIFragmentItemListener onTabIFragmentItemListener;

    public MarketPlaceListAdapter(Activity activity, ArrayList<MarketPlaceListModel> listPrivilegeList) {
        this.activity = activity;
        this.listMarketPlaceList = listPrivilegeList;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    public void setDataList(ArrayList<MarketPlaceListModel> listPrivilegeList) {
        this.listMarketPlaceList = listPrivilegeList;
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderPrivilegeList(mLayoutInflater.inflate(R.layout.fragment_market_place_recycler_list_row_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type come back null and the row is left unbound.
        ViewHolderPrivilegeList mHolder = getHolderPrivilege(holder);

        if (mHolder != null) {
            mHolder.onBind(listMarketPlaceList.get(position));
            if (onTabIFragmentItemListener != null) {
                mHolder.setOnTabItemListener(position, onTabIFragmentItemListener);
            }
            if (onTabCartItemListener != null) {
                mHolder.setOnTabCartListener(position, onTabCartItemListener);
            }
        }

    }

    private ViewHolderPrivilegeList getHolderPrivilege(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolderPrivilegeList) {
            return (ViewHolderPrivilegeList) holder;
        } else
            return null;
    }

    class ViewHolderPrivilegeList extends RecyclerView.ViewHolder {
        private String STR_DRAW = "Draw";
        private String STR_FREE = "Free";
        private String STR_GET = "Get";
        private String STR_EARN = "Earn";
        private String STR_ADD_TO_CART = "Add to cart";
        private String STR_SEEMORE = "See more";
        private String STR_PERCENT = "% OFF";

        @Bind(R.id.image_view_cover)
        ImageView imageViewCover;
        @Bind(R.id.text_view_title)
        TextView textViewTitle;
        @Bind(R.id.text_view_use_point)
        TextView textViewUsePoint;
        @Bind(R.id.text_view_cart)
        TextView textViewCart;
        @Bind(R.id.content_image_view)
        RelativeLayout contentImageView;
        @Bind(R.id.contentItemList)
        LinearLayout contentItemList;

        /**
         * The constructor reads string resources from the enclosing adapter's activity. It blanks
         * the draw/free/get/earn labels and loads the add-to-cart and see-more texts.
         */
        ViewHolderPrivilegeList(View view) {
            super(view);
            ButterKnife.bind(this, view);

            STR_DRAW = "";
            STR_FREE = "";
            STR_GET = "";
            STR_EARN = "";
            STR_ADD_TO_CART = activity.getString(R.string.campaign_list_button_add_to_cart);
            STR_SEEMORE = activity.getString(R.string.campaign_list_button_see_more);
        }

        public void onBind(MarketPlaceListModel item) {
            String FullImageUrl = FullImageUrlThumb(item.getFullImageUrl(), ValidateUtils.value(item.getID()));
            Glide.with(activity).load(FullImageUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewCover);

            // The image area is one third of the screen width tall, for example 360 px when
            // gScreenWidth is 1080.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewPagerActivity.gScreenWidth / 3);
            contentImageView.setLayoutParams(param);

            textViewTitle.setText(item.getName());

            // An empty name hides the title so it takes no space in the row.
            if (!item.getName().equals("")) {
                textViewTitle.setText(item.getName());
                textViewTitle.setVisibility(View.VISIBLE);
            } else {
                textViewTitle.setText("");
                textViewTitle.setVisibility(View.GONE);
            }

            String strButton;

            // Button label by type: "0" draw, "1" and "2" redeem, "3" buy, "5" and "6" watch-ad.
            // Any other value, including a missing one, uses redeem. The label is then
            // upper-cased.
            if(ValidateUtils.value(item.getType()).equals("0")){
                strButton = activity.getString(R.string.market_draw);
            }else if(ValidateUtils.value(item.getType()).equals("1")){
                strButton = activity.getString(R.string.mk_detail_cmd_redeem);
            }else if(ValidateUtils.value(item.getType()).equals("2")){
                strButton = activity.getString(R.string.mk_detail_cmd_redeem);
            }else if(ValidateUtils.value(item.getType()).equals("3")){
                strButton = activity.getString(R.string.mk_detail_cmd_buy);
            }else if(ValidateUtils.value(item.getType()).equals("5")){
                strButton = activity.getString(R.string.campaign_detail_ad_botton_post_watchad);
            }else if(ValidateUtils.value(item.getType()).equals("6")){
                strButton = activity.getString(R.string.campaign_detail_ad_botton_post_watchad);
            }else {
                strButton = activity.getString(R.string.mk_detail_cmd_redeem);
            }

            textViewCart.setText(strButton.toUpperCase());

            // A smile category, on the item or its parent, gets a pink button and a smile-point
            // label. A wow category gets a blue button and a social-point label. Everything else
            // is blue with a social-point label.
            if (ValidateUtils.value(item.getCategoryId()).equals(AppSetting.CAT_SMILE)) {
                textViewCart.setBackgroundColor(Color.parseColor("#d32380"));
                textViewUsePoint.setText(getSmilePoint(activity, item.getPointPerUnit(), true));
            } else if(ValidateUtils.value(item.getParentCategoryId()).equals(AppSetting.CAT_SMILE)) {
                textViewCart.setBackgroundColor(Color.parseColor("#d32380"));
                textViewUsePoint.setText(getSmilePoint(activity, item.getPointPerUnit(), true));
            }else if (ValidateUtils.value(item.getCategoryId()).equals(AppSetting.CAT_WOW) || ValidateUtils.value(item.getParentCategoryId()).equals(AppSetting.CAT_WOW)) {
                textViewCart.setBackgroundColor(Color.parseColor("#286db7"));
                textViewUsePoint.setText(getSmilePoint(activity, item.getPointPerUnit(),false));

                // When the user's points are below the item's price, the label becomes "Convert
                // Point", replacing the upper-cased text set above.
                if(UserLogin.GetPoints(activity) < BBUtil.CTypeDouble(String.valueOf(item.getPointPerUnit()))){
                    textViewCart.setText("Convert Point");
                }

            }else {
                textViewUsePoint.setText(getSmilePoint(activity, item.getPointPerUnit(),false));
                textViewCart.setBackgroundColor(Color.parseColor("#286db7"));
            }

            if (activity instanceof ViewPagerActivity) {
                GATracker.sendAnalyticsEvent("Dashboard",
                        "View Campaign",
                        ValidateUtils.value(item.getID()) + "|" + ValidateUtils.value(item.getName()));
            }
        }

        /**
         * The position is fixed when the row binds. A listener exception is caught and printed,
         * and every row is then rebound.
         */
        public void setOnTabItemListener(final int position, final OnTabIFragmentItemListener itemListener) {
            contentItemList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listMarketPlaceList == null)
                        return;

                    try {
                        itemListener.onTabItemListener(v, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Reports the row position with a fixed third argument of 1.
         */
        public void setOnTabCartListener(int position, final OnTabCartItemListener itemListener) {

            textViewCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onTabItemListener(v, position, 1);
                    }
                }
            });

        }

        /**
         * A non-empty URL has each "?" replaced by "-large?", so "a.jpg?v=2" becomes
         * "a.jpg-large?v=2"; a URL without "?" is returned unchanged. An empty URL is replaced by
         * the campaign picture endpoint for the given id, asking for type=large.
         */
        public String FullImageUrlThumb(String image,String id){

            String result = "";

            if(!image.equals(""))
                result = image.replace("?", "-large?");
            else {
                result = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + id + "/picture?type=large";
            }
            return result;
        }

        /**
         * Returns the formatted number, a space and a label. Above 1 it uses smile_points or
         * social_point; at 1 or below it uses smile_point or social_points. For example, 1.0 takes
         * the second pair.
         */
        public String getSmilePoint(Activity mActivity,double point_str,boolean isSmile){
            String point = ValidateUtils.value(point_str,"0",true,true)+" ";

            if(point_str > 1) {
                point += isSmile ? mActivity.getString(R.string.smile_points) : mActivity.getString(R.string.social_point);
            }else {
                point += isSmile ? mActivity.getString(R.string.smile_point) : mActivity.getString(R.string.social_points);
            }

            return point;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listMarketPlaceList == null ? 0 : listMarketPlaceList.size();
    }

    /**
     * Applies only to rows bound after this call.
     */
    public void setOnTabItemListener(OnTabIFragmentItemListener onTabIFragmentItemListener) {
        this.onTabIFragmentItemListener = onTabIFragmentItemListener;
    }

    public void setOnTabCartListener(OnTabCartItemListener onTabCartItemListener) {
        this.onTabCartItemListener = onTabCartItemListener;
    }
}
