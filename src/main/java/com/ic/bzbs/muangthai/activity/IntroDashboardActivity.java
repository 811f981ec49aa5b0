/*
 * Shows a dashboard list built from a JSON array passed in the "dashboard_data" extra. setData
 * groups the flat DashboardModel list into rows of DashboardDataModel. Items with sub-campaign
 * details, and big or medium items, each get a row to themselves; all other items are paired two
 * to a row. The rows are written out as JSON pieces, joined into one array and parsed back, and
 * initWidget hands the result to IntroDashboardAdapter. Tapping the sign-in area closes the
 * screen, and onDestroy calls the adapter's onDestroy.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.adapter.IntroDashboardAdapter;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroDashboardActivity extends FragmentActivity {

    RecyclerView recyclerViewDashboard;
    ArrayList<DashboardDataModel> listDashboardData;
    protected String dashboard_data;
    RelativeLayout layoutSignIn;
    private LinearLayoutManager mLayoutManager;
    private IntroDashboardAdapter dashboardAdapter;
    Activity mActivity;
    private Handler gHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_introdashboard);
        gHandler = new Handler();
        mActivity = this;
        recyclerViewDashboard = (RecyclerView) findViewById(R.id.recycler_view_dashboard);
        layoutSignIn = (RelativeLayout)findViewById(R.id.layoutSignIn);
        setData();

    }

    private void setData() {
        String TypeBig = "big", TypeMedium = "medium";
        Bundle bundle = mActivity.getIntent().getExtras();
        // The extra is expected to hold a JSON array of DashboardModel objects.
        dashboard_data = ValidateUtils.value(bundle.getString("dashboard_data"), "");

        List<DashboardModel> listDashboard = new Gson().fromJson(dashboard_data, new TypeToken<List<DashboardModel>>() {
        }.getType());
        // One DashboardDataModel is reused for every row. Each row's list is set and serialised at
        // once, and listModel is then replaced, so the earlier JSON snapshots keep their own
        // contents.
        DashboardDataModel dashboardDataModel = new DashboardDataModel();
        ArrayList<DashboardModel> listModel = new ArrayList<>();
        // listJson holds the text of one JSON array: an opening "[", then one object per row with
        // a comma after each, then "]".
        ArrayList<String> listJson = new ArrayList<>();
        listJson.add("[");
        String json = "";
        // count is the number of small cards waiting in listModel; between items it is only 0 or
        // 1.
        int count = 0;
        for (int i = 0; i < listDashboard.size(); i++) {
            DashboardModel dashboardModel = listDashboard.get(i);
            // For an item with sub-campaign details, any pending small card is first written as a
            // row of its own, then this item forms a row alone and count resets.
            if (dashboardModel.getSubcampaigndetails() != null) {
                if (listModel.size() != 0) {
                    dashboardDataModel.setListDashboard(listModel);
                    json = new Gson().toJson(dashboardDataModel) + ",";
                    listJson.add(json);
                    listModel = new ArrayList<>();
                    json = "";
                }
                listModel.add(dashboardModel);
                dashboardDataModel.setListDashboard(listModel);
                json = new Gson().toJson(dashboardDataModel) + ",";
                listJson.add(json);
                listModel = new ArrayList<>();
                count = 0;
            } else {
                boolean isSmall = false;
                // Any size other than big or medium, or none, counts as small.
                if (ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeBig)
                        || ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeMedium)) {
                    isSmall = false;
                } else {
                    isSmall = true;
                    count += 1;
                }
                if (isSmall) {                                                      //Small Card
                    listModel.add(dashboardModel);                                  //add model
                    // The second small card completes a pair, and the two go out as one row.
                    if (count == 2) {
                        dashboardDataModel.setListDashboard(listModel);                 //set list model
                        json = new Gson().toJson(dashboardDataModel) + ",";             //set list model --> json
                        listJson.add(json);                                             //add json
                        count = 0;
                        json = "";
                        listModel = new ArrayList<>();
                    }
                } else {                                                            //Big Card
                    // A big or medium card after one unpaired small card: the small card gets its
                    // own row, then the big card another. For example, small, big, small, small,
                    // small gives rows [small], [big], [small, small], [small].
                    if (count == 1) {                                               //flush pending small card
                        dashboardDataModel.setListDashboard(listModel);
                        json = new Gson().toJson(dashboardDataModel) + ",";
                        listJson.add(json);
                        json = "";
                        listModel = new ArrayList<>();
                    }
                    listModel.add(dashboardModel);                                  //add model
                    dashboardDataModel.setListDashboard(listModel);                 //set list model
                    json = new Gson().toJson(dashboardDataModel) + ",";             //set list model --> json
                    listJson.add(json);                                             //add json
                    count = 0;
                    json = "";
                    listModel = new ArrayList<>();
                }
            }
            // At the last item, a leftover single small card becomes a row. The comma is then cut
            // from the final piece so the joined text is valid JSON.
            if (i == listDashboard.size() - 1) {
                if (listModel.size() != 0) {
                    dashboardDataModel.setListDashboard(listModel);
                    json = new Gson().toJson(dashboardDataModel) + ",";
                    listJson.add(json);
                    json = "";
                    count = 0;
                    listModel = new ArrayList<>();
                }
                listJson.set(listJson.size() - 1, listJson.get(listJson.size() - 1).substring(0, listJson.get(listJson.size() - 1).length() - 1));
            }
        }
        // With an empty input list the loop never runs, the text is "[]" and the result is an
        // empty list.
        listJson.add("]");
        json = "";
        for (int i = 0; i < listJson.size(); i++) {
            json += listJson.get(i);
        }
        // The round trip through text turns each row snapshot into a separate DashboardDataModel
        // object.
        listDashboardData = new Gson().fromJson(json, new TypeToken<List<DashboardDataModel>>() {
        }.getType());

        Logg.json(new Gson().toJson(listDashboardData));
        initWidget();
    }

    private void initWidget() {
        ArrayList<DashboardDataModel> tempList = new ArrayList<>();
        // The adapter starts on an empty list; the real rows are given afterwards through
        // setListDataNotify together with the RecyclerView.
        dashboardAdapter = new IntroDashboardAdapter(mActivity, tempList,true);
        mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerViewDashboard.setLayoutManager(mLayoutManager);
        recyclerViewDashboard.setAdapter(dashboardAdapter);
        dashboardAdapter.setListDataNotify(listDashboardData, recyclerViewDashboard);
        layoutSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupWidget() {

    }

    private void showToast(final String msg) {
        gHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before initWidget ran.
        if (dashboardAdapter != null) {
            dashboardAdapter.onDestroy();
        }
    }
}
