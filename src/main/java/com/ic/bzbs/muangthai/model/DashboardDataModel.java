/*
 * Wraps a single list of DashboardModel; the getter returns the stored reference as set, or null
 * before any set.
 */
package com.ic.bzbs.muangthai.model;

import java.util.List;

public class DashboardDataModel {

    private List<DashboardModel> listDashboard;

    public void setListDashboard(List<DashboardModel> listDashboard) {
        this.listDashboard = listDashboard;
    }

    public List<DashboardModel> getListDashboard() {
        return listDashboard;
    }
}
