/*
 * Groups the views of one like control with the MarketReview it shows and a retry counter starting
 * at 0; unlike the other beans it is not Serializable.
 */
package com.ic.bzbs.muangthai.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TagLikeMarketReview {
    public View viewRoot;
    public ImageView imgLike;
    public LinearLayout layoutLike;
    public TextView tvLike;
    public ProgressBar pbImgLike;
    public MarketReview marketReview;
    public int retry_count = 0;
}
