/*
 * Holds public references to dashboard widgets and has no methods or logic. Every field stays null
 * until code outside the class assigns it. Each instance keeps its own set of references, except
 * tvNotiUnread.
 */
package com.ic.bzbs.muangthai.holder;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ic.buzzebees.lib.control.PullToRefreshListView;

public class DashboardNewHolder {
    public RecyclerView recyclerViewDashboard;
    public LinearLayout layoutDashboardItem;
    public PullToRefreshListView listDashboard;
    public ImageView imgLoading;

    public TextView tvPageHeader;
    public ImageView imgFilterCategory;
    public RelativeLayout layoutButtonMenu;

    public RelativeLayout layoutNotification;
    public RelativeLayout layoutButtonNotification;
    public ImageView imgNotificationOn;

    public RelativeLayout layoutHeader;
    public ProgressBar pbLoadingDashboard;
    /**
     * Static, so there is one reference shared by all holders and reachable without an instance;
     * assigning it through any holder replaces it for every other one.
     */
    public static TextView tvNotiUnread;

    public TextView tvCartCount;
    public RelativeLayout layoutScoreAlert;
    public RelativeLayout layoutBtnCart;

    public TextView tvMyPoint;
    public ImageView imgComma1;
    public ImageView imgCash1;
    public ImageView imgCash2;
    public ImageView imgCash3;
    public ImageView imgComma2;
    public ImageView imgCash4;
    public ImageView imgCash5;
    public ImageView imgCash6;
    public ImageView imgCash7;
    public ImageView imgCash8;
    public ImageView imgCash9;
}
