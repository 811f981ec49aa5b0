/*
 * Lets the user confirm a shipping name and contact number, choose interest categories, and post
 * both to the profile endpoint. onCreate reads the name and number extras, initWidget fills the
 * edit texts and toolbar, and loadInterested builds the category list from an embedded JSON string
 * and gives it to the adapter. The shared InterestedModel list is what the adapter shows and what
 * submitInterested reads, so any favourite flags set on those items before submit are the ones
 * sent. On success the screen opens ViewPagerActivity and closes; on failure only admin users see
 * a toast.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.adapter.InterestAdapter;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.ic.bzbs.muangthai.listener.OnTabItemListener;
import com.ic.bzbs.muangthai.model.InterestedModel;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;

public class FavouriteActivity extends BaseActivity {

    RecyclerView recyclerViewInterestedList;
    /**
     * Created empty in onCreate before setData runs, so loadInterested can append to it.
     */
    protected ArrayList<InterestedModel> InterestedModel;
    protected String contact_number, first_name, last_name;
    EditText edtFirstName, edtLastName, edtContactNumber;
    private Handler gHandler;
    Activity mActivity;

    public FavouriteActivity() {
        super(R.string.string_empty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favourite);
        // Made on the UI thread in onCreate, so anything posted through it runs on the main
        // thread. That lets the HTTP callbacks and toasts touch views.
        gHandler = new Handler();
        InterestedModel = new ArrayList<>();
        mActivity = this;
        setData();
    }

    private void setData() {
        Bundle bundle = mActivity.getIntent().getExtras();
        // The intent must carry an extras bundle; a missing key falls back to "" through
        // ValidateUtils.value.
        contact_number = ValidateUtils.value(bundle.getString("Contact_Number"), "");
        first_name = ValidateUtils.value(bundle.getString("FirstName"), "");
        last_name = ValidateUtils.value(bundle.getString("LastName"), "");

        // initWidget runs only after the three strings are read, because it copies them into the
        // edit texts.
        initWidget();
    }

    private void initWidget() {
        recyclerViewInterestedList = (RecyclerView) findViewById(R.id.recycler_view_interested_list);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtContactNumber = (EditText) findViewById(R.id.edtContactNumber);
        LinearLayout btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);
        edtFirstName.setText(first_name);
        edtLastName.setText(last_name);
        edtContactNumber.setText(contact_number);
        // loadInterested attaches the adapter to recyclerViewInterestedList, so the view has to be
        // looked up first.
        loadInterested();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInterested();
            }
        });
        // Static helpers from other screens refresh the points display and set the toolbar title
        // and home button on this window's decor view.
        DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
        ViewPagerActivity.setToolbarShowHome(getWindow().getDecorView(), false);
        ViewPagerActivity.setTxtToolBar(getWindow().getDecorView(), "Smile Privilege");
        Handler handler = new Handler();
        // The top bar menu is set up on the main thread after a 1000 ms delay, so it runs after
        // initWidget has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView());
            }
        }, 1000);
    }

    private void setupWidget() {

        // The adapter is given the InterestedModel field itself, the same list submitInterested
        // later reads.
        InterestAdapter interestAdapter = new InterestAdapter(mActivity, InterestedModel);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerViewInterestedList.setLayoutManager(mLayoutManager);
        recyclerViewInterestedList.setAdapter(interestAdapter);
        interestAdapter.setOnTabItemListener(new OnTabItemListener() {
            @Override
            public void onTabItemListener(View view, int position) {
                if (InterestedModel != null && InterestedModel.get(position) == null) {

                } else {

                }
            }
        });

    }

    protected void loadInterested() {
        // Fixed category data: eight entries with ids 0 to 7, whose name_en values are all,
        // Restaurant, Dessert, Entertainment, Beauty, Sport, Travel and Health, each with
        // favourite false.
        String model = "[{\"id\":0,\"img\":\"ic_all\",\"name\":\"ทั้งหมด\",\"name_en\":\"all\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":1,\"img\":\"ic_restuarant\",\"name\":\"ร้านอาหาร\",\"name_en\":\"Restaurant\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":2,\"img\":\"ic_dessert\",\"name\":\"ของหวาน\",\"name_en\":\"Dessert\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":3,\"img\":\"ic_restuarant\",\"name\":\"ความบันเทิง\",\"name_en\":\"Entertainment\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":4,\"img\":\"ic_beautiful\",\"name\":\"ความงาม\",\"name_en\":\"Beauty\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":5,\"img\":\"ic_sport\",\"name\":\"กีฬา\",\"name_en\":\"Sport\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":6,\"img\":\"ic_travel\",\"name\":\"ท่องเที่ยวและเดินทาง\",\"name_en\":\"Travel\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0},{\"id\":7,\"img\":\"ic_health\",\"name\":\"สุขภาพ\",\"name_en\":\"Health\",\"name_th\":null,\"active\":true,\"favourite\":false,\"detail\":null,\"agencies\":2,\"agencyfavourites\":0}]";
        ArrayList<InterestedModel> item = new Gson().fromJson(model, new TypeToken<ArrayList<InterestedModel>>() {
        }.getType());
        // If no item is already a favourite, every item is switched on. With the embedded data all
        // eight are false, so all eight start selected.
        boolean check_all = true;
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).isFavourite()) {
                check_all = false;
                break;
            }
        }
        if (check_all) {
            for (int i = 0; i < item.size(); i++) {
                item.get(i).setFavourite(true);
            }
        }
        // Appends rather than replaces, so calling loadInterested a second time would list every
        // category twice.
        InterestedModel.addAll(item);
        setupWidget();
    }

    public void submitInterested() {
        String merchant_catalyst_id = "";
        // The session token goes in the query string; the name, number and interests go as form
        // parameters in the POST body.
        String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("ShippingFirstName", edtFirstName.getText().toString());
        params.put("ShippingLastName", edtLastName.getText().toString());
        params.put("contact_number", edtContactNumber.getText().toString());
        // Collects the selected English names with a comma after each. For example, Restaurant and
        // Sport selected gives "Restaurant,Sport," before trimming.
        for (int i = 0; i < InterestedModel.size(); i++) {
            if (InterestedModel.get(i).isFavourite()) {
                merchant_catalyst_id += InterestedModel.get(i).getName_en() + ",";
            }
        }
        // Cuts the trailing comma, so "Restaurant,Sport," becomes "Restaurant,Sport". With nothing
        // selected the value stays "" and an empty interests field is sent.
        if (!merchant_catalyst_id.equals("")) {
            merchant_catalyst_id = merchant_catalyst_id.substring(0, merchant_catalyst_id.length() - 1);
        } else {
            merchant_catalyst_id = "";
        }
        params.put("interests", merchant_catalyst_id);
        Logg.json(new Gson().toJson(params));
        AsyncHttpClient myClient = new AsyncHttpClient();
        // 120000 ms is a two-minute timeout.
        myClient.setTimeout(120000);
        myClient.post(url, params, new AsyncHttpResponseListener());

    }

    /**
     * Each callback does its screen work inside a runnable posted to gHandler, so navigation and
     * toasts happen on the main thread.
     */
    public class AsyncHttpResponseListener extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] data) {
            // The body is only logged and never checked; reaching onSuccess is enough to move on.
            String response = ValidateUtils.castResponse(data);
            Logg.i(response);
            gHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Starts ViewPagerActivity with the application context and then finishes this
                    // screen, so back does not return here after a successful submit.
                    Intent i = new Intent(getApplicationContext(), ViewPagerActivity.class);
                    startActivity(i);
                    finish();
                }
            });
        }

        @Override
        public void onFailure(int status_code, Header[] headers, byte[] data, Throwable error) {
            // The error body is turned into a final string before posting, so the runnable can
            // capture it.
            final String response_text = StringUtil.NewString(data);
            gHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Only admin users see the error text. If the admin check throws, the user is
                    // treated as non-admin and nothing is shown.
                    boolean blnIsAdmin = false;

                    try {
                        if (UserLogin.IS_ADMIN(getApplicationContext())) {
                            blnIsAdmin = true;
                        }
                    } catch (Exception ex) {
                    }

                    if (blnIsAdmin) {
                        showToast("error " + response_text);
                    }
                }
            });
        }
    }

    private void showToast(final String msg) {
        // Posting through gHandler lets callers on any thread show a toast, since the toast is
        // then built on the main thread.
        gHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
