/*
 * A fragment that shows a pull-to-refresh grid of campaigns beside a list of categories. It runs
 * in one of three modes, chosen by the IsBuzzebeesMarket and IsWOWMarket flags, and the mode picks
 * the cache file names, request config names, colors and analytics screen names. On start it shows
 * the user's point total, shows cached categories and campaigns straight away, and then replaces
 * them with fresh results fetched through AsyncHttpClient. A category tap goes to a doFilter
 * method, which marks one row selected, sets the shared filter fields (mode, category, list
 * config) and reloads page one through loadCampaign; scrolling to the end appends further pages
 * using a running skip count. Responses are applied inside runOnUiThread, where a generation
 * counter drops answers to superseded first-page requests and the gIsLoading flag holds back
 * load-more while a page is in flight.
 */
package com.ic.bzbs.muangthai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.util.DialogMuangthai;
import com.ic.bzbs.muangthai.util.RedeemAction;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.bean.CampaignCategory;
import ic.buzzebees.lib.control.PullToRefreshGridView;
import ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal.PullToRefreshBase;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all load and filter state in fields that the scroll listener, the filter methods and the
 * response handlers share. Because onCreate retains the instance, these fields outlive a
 * configuration change while the views are rebuilt.
 */
public class MuangthaiMarketFragment extends Fragment {
    public String TAG = MuangthaiMarketFragment.class.getName();
    /**
     * IsBuzzebeesMarket and IsWOWMarket select the mode, and when both are false the third mode is
     * used. initialFont, the cache names, the request URLs and the row colors all read them, so
     * they must be set before onCreateView runs.
     */
    public boolean IsBuzzebeesMarket = false;
    public boolean IsWOWMarket = false;
    private View gViewFragment;
    private Typeface gFontDefault;
    /**
     * Created in onCreate and used to post work to the main thread's queue: load-more requests
     * from the scroll listener, plus the delayed cache load and the delayed auto-filter.
     */
    private Handler gHandler;
    private PullToRefreshGridView gGridMarket;
    private MarketAdapter gMarketAdapter;
    private Parcelable mListState = null;
    private int mListPosition = 0, mItemPosition = 0;
    /**
     * Set by initialFont when the intent's "cat_id" extra equals this mode's category constant;
     * the "subcat" extra is applied automatically only when this is true.
     */
    private boolean isTabCat = false;
    /**
     * Sent as the &mode parameter when it is non-empty. The doFilter methods set it to "deal",
     * "draw_free_ads", "draw" or "all", and doFilterAll clears it.
     */
    private String gCurrentFilterMode = "";
    /**
     * Config name sent as &config on every campaign request. initialFont seeds it per mode, and
     * the filter methods replace it with the selected category row's listConfig.
     */
    private String listConfig = "";
    /**
     * True from the moment a campaign request is sent until the current generation's response has
     * been applied on the UI thread; while it is true, load-more requests are refused.
     */
    private boolean gIsLoading = false;
    /**
     * Incremented on every first-page load. Each GetCampaignListener records the value when it is
     * created, and a response whose recorded value no longer matches is discarded.
     */
    private int gLoadGeneration = 0;
    /**
     * Running total of campaigns received since the last first-page load, sent as $skip. Example:
     * after a first page of 20 items it is 20, so the next load-more request carries $skip=20.
     */
    private int gSumListPerPage = 0;
    /**
     * Set false when a page comes back empty or with a non-200 status. That stops the scroll
     * listener from asking for more pages until a first-page load sets it true again.
     */
    private boolean gIsHasData = false;
    /**
     * Category id passed as &cat on reloads from scrolling, pull-down and startup; an empty value
     * means no category parameter is sent.
     */
    private String gCurrentFilterCat = null;
    /**
     * True when the host intent carries a non-empty "subcat" extra. It keeps the "all" row
     * unselected and triggers a one-time filter on that sub-category once the categories are
     * shown.
     */
    boolean isFromCat = false;
    /**
     * Title above the grid; the category click handler and the filter methods set it to the
     * selected row's Name.
     */
    private TextView categoryHeader;

    //region ::LifeCycle::
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and the Handler are not
        // created again. The loaded list, counters and filters persist while onCreateView rebuilds
        // the views.
        setRetainInstance(true);
        gHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nowhere to attach the layout, so no view is created.
        if (container == null) {
            return null;
        }

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        gViewFragment = inflater.inflate(R.layout.muangthai_market_fragment, container, false);

        int width;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            /** Small size screen */
            width = (metrics.widthPixels - GetPixelFromDips(100)) * 2 / 3;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            /** Normal size screen */
            width = (metrics.widthPixels - GetPixelFromDips(100)) * 2 / 3;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            /** Large size screen */
            width = (metrics.widthPixels - GetPixelFromDips(100)) * 2 / 3;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            /** XLarge size screen */
            width = (metrics.widthPixels - GetPixelFromDips(170)) * 2 / 3;
        } else {
            width = (metrics.widthPixels - GetPixelFromDips(100)) * 2 / 3;
        }

        //region ::Open From Category::
        if (this.getActivity().getIntent().getStringExtra("subcat") != null
                && !this.getActivity().getIntent().getStringExtra("subcat").equals("")) {
            isFromCat = true;
        }
        //endregion

        initialFont();
        // initialFont has already set listConfig, gCurrentFilterCat, isTabCat and categoryHeader
        // from the mode flags, and the loads started later read those fields. initialData then
        // fills in the points total, and initialGridMarket wires the grid and category-list
        // listeners.
        initialData();
        initialGridMarket();

        return gViewFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Category loading starts here directly; the campaign load is posted with a 100 ms delay
        // inside loadCampaignFromCatch. Both run after the view exists because both write into it.
        loadCampaignCategoryCatch();
        loadCampaignFromCatch();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the points figure each time the fragment returns to the foreground, so it
        // shows the stored balance at that moment.
        initialData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.LogI(TAG, "onSaveinstanceState");
    }

    //endregion

    //region ::Initial::
    private void initialFont() {
        // The Typeface is kept in gFontDefault because MarketAdapter applies it to the text views
        // of every campaign row.
        gFontDefault = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Boon-Book.otf");

        TextView tvTextSmile = (TextView) gViewFragment.findViewById(R.id.tvTextSmile);
        TextView tvTextPoints = (TextView) gViewFragment.findViewById(R.id.tvTextPoints);
        TextView tvPoints = (TextView) gViewFragment.findViewById(R.id.tvPoints);

        ImageView imgLogo = (ImageView) gViewFragment.findViewById(R.id.imgLogo);
        ImageView imgPoint25x25 = (ImageView) gViewFragment.findViewById(R.id.imgPoint25x25);

        categoryHeader = (TextView) gViewFragment.findViewById(R.id.categoryHeader);


        tvTextPoints.setTypeface(gFontDefault);
        tvTextSmile.setTypeface(gFontDefault);
        tvPoints.setTypeface(gFontDefault);

        final LinearLayout layoutContentTop = (LinearLayout) gViewFragment.findViewById(R.id.layoutContentTop);

        // Tapping anywhere on the points bar opens the points dialog.
        layoutContentTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMuangthai.showDialogPoint(getActivity());
            }
        });
        // Each mode branch sets the request config name, the points label, the colors and the
        // default category filter. The label is plural only above 1: a balance of 2 gives "Social
        // Points ", while 1 or 0 gives "Social Point ".
        if (IsBuzzebeesMarket) {
            listConfig = "campaign_bzbs";
            if (UserLogin.GetPoints(getActivity()) > 1) {
                tvTextSmile.setText("Social Points ");
            } else {
                tvTextSmile.setText("Social Point ");
            }
            tvTextSmile.setTextColor(Color.parseColor("#ffffff"));
            imgLogo.setImageResource(R.drawable.pager_bzbs_white);
            imgPoint25x25.setImageResource(R.drawable.icon_point_25_x_25_blue);
            tvPoints.setTextColor(Color.parseColor("#ffffff"));
            layoutContentTop.setBackgroundResource(R.drawable.bar_points_blue);

            // An empty category means campaign requests in this mode carry no &cat parameter.
            gCurrentFilterCat = "";

        } else if (IsWOWMarket) {
            listConfig = "campaign_wow";
            if (UserLogin.GetPoints(getActivity()) > 1) {
                tvTextSmile.setText("Social Points ");
            } else {
                tvTextSmile.setText("Social Point ");
            }
            tvTextSmile.setTextColor(Color.parseColor("#ffffff"));
            imgLogo.setImageResource(R.drawable.pager_muangthai_white);
            imgPoint25x25.setImageResource(R.drawable.icon_point_25_x_25_blue);
            tvPoints.setTextColor(Color.parseColor("#ffffff"));
            gCurrentFilterCat = AppSetting.CAT_WOW;
            layoutContentTop.setBackgroundResource(R.drawable.bar_points_blue);
            // isTabCat is set only when the host intent targets this mode's own category; that
            // later lets the "subcat" extra be applied.
            if (this.getActivity().getIntent().getStringExtra("cat_id") != null
                    && this.getActivity().getIntent().getStringExtra("cat_id").equals(AppSetting.CAT_WOW)) {
                isTabCat = true;
            }
        } else {
            listConfig = "campaign_privilege";
            if (this.getActivity().getIntent().getStringExtra("cat_id") != null
                    && this.getActivity().getIntent().getStringExtra("cat_id").equals(AppSetting.CAT_SMILE)) {
                isTabCat = true;
            }
            // This mode reads GetPointsSmile rather than GetPoints, which matches the total that
            // initialData shows for it.
            if (UserLogin.GetPointsSmile(getActivity()) > 1) {
                tvTextSmile.setText("Smile Points ");
            } else {
                tvTextSmile.setText("Smile Point ");
            }
            tvTextSmile.setTextColor(Color.parseColor("#fae6ff"));
            imgLogo.setImageResource(R.drawable.pager_smile);
            imgPoint25x25.setImageResource(R.drawable.icon_point_25_x_25);
            tvPoints.setTextColor(Color.parseColor("#fae6ff"));

            gCurrentFilterCat = AppSetting.CAT_SMILE;
        }
    }

    /**
     * Refreshes only the points text. It runs from onCreateView and again from onResume.
     */
    private void initialData() {
        TextView tvPoints = (TextView) gViewFragment.findViewById(R.id.tvPoints);

        // The pattern groups digits in threes, so 1234567 is shown as 1,234,567.
        NumberFormat formatter = new DecimalFormat("###,###,###");

        // The mode with neither flag set shows GetPointsSmile; the other two modes both show
        // GetPoints.
        if (!IsBuzzebeesMarket && !IsWOWMarket) {
            tvPoints.setText(formatter.format(UserLogin.GetPointsSmile(this.getActivity().getApplicationContext())));
        } else {
            tvPoints.setText(formatter.format(UserLogin.GetPoints(this.getActivity().getApplicationContext())));
        }
    }

    /**
     * Wires the grid and the category list. Every listener here reaches the network only through
     * loadCampaign or the doFilter methods, so they all share the same load-state fields.
     */
    private void initialGridMarket() {

        gGridMarket = (PullToRefreshGridView) gViewFragment.findViewById(R.id.gridMarket);
        final LinearLayout contentFooter = (LinearLayout) gViewFragment.findViewById(R.id.contentFooter);

        // Implements load-more: the grid asks for the next page once its last item comes into
        // view.
        gGridMarket.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Paging waits until a first page has filled the adapter, because the append path
                // in ProcessJsonCampaign needs an existing adapter.
                if (gMarketAdapter == null || gMarketAdapter.data.size() <= 0) {
                } else {
                    /** setting the scrolling variables */
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // The end is reached when the visible rows cover the last item. With
                        // firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12, 8 + 4 >=
                        // 12, so the footer appears and the next page may be requested.
                        contentFooter.setVisibility(View.VISIBLE);
                        try {
                            // A request goes out only when no page is in flight and the last page
                            // was not empty. Posting through gHandler runs loadCampaign after this
                            // scroll callback returns; its first-load flag is false, so
                            // gSumListPerPage is kept as the skip.
                            if (!gIsLoading && gIsHasData) {
                                gHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCampaign(false, null, gCurrentFilterCat);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            LogUtil.LogI(TAG, "Error While Load More Wall Stream...:" + ex.getMessage());
                        }
                    } else {
                        contentFooter.setVisibility(View.INVISIBLE);
                    }

                    // When no request is in flight, the footer shown above is hidden again, so it
                    // stays visible only while a page is loading.
                    if (gIsLoading) {
                        mListState = gGridMarket.onSaveInstanceState();
                        mListPosition = 0;
                        View v = gGridMarket.getChildAt(0);
                        mItemPosition = (v == null) ? 0 : v.getTop();
                    } else {
                        mListState = gGridMarket.onSaveInstanceState();
                        mListPosition = 0;
                        mItemPosition = 0;

                        contentFooter.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        final ListView listFilter = (ListView) gViewFragment.findViewById(R.id.listCategory);
        // Dispatches a category tap by its name_en and mode. "all", "free" and "get" go to their
        // own filters, a "deal" mode goes to doFilterDeal, and any other row filters by its ID.
        listFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    MarketCategoryAdapter adapter = (MarketCategoryAdapter) listFilter.getAdapter();
                    CampaignCategory objCampaignCategory = (CampaignCategory) adapter.getItem(position);

                    // The screen name only labels the analytics events; it follows the mode flags.
                    String screenName;
                    if (IsBuzzebeesMarket) {
                        screenName = "Marketplace";
                    } else if (IsWOWMarket) {
                        screenName = "WOW DEAL";
                    } else {
                        screenName = "SMILE DEAL";
                    }
                    categoryHeader.setText(objCampaignCategory.Name);

                    // Name_En and Mode are lower-cased before comparison, so "All" and "ALL" match
                    // as well. A null in either would throw, and the throw ends in the toast
                    // below.
                    if (objCampaignCategory.Name_En.toLowerCase().equals("all")) {
                        doFilterAll();
                        GATracker.sendAnalyticsEvent(screenName, "Click Subcategory", "All", (long) 1);
                    } else if (objCampaignCategory.Name_En.toLowerCase().equals("free")) {
                        doFilterFree();
                        GATracker.sendAnalyticsEvent(screenName, "Click Subcategory", "Free", (long) 1);
                    } else if (objCampaignCategory.Name_En.toLowerCase().equals("get")) {
                        doFilterDeal();
                        GATracker.sendAnalyticsEvent(screenName, "Click Subcategory", "Deal", (long) 1);
                    } else if (objCampaignCategory.Mode.toLowerCase().equals("deal")) {
                        doFilterDeal();

                        GATracker.sendAnalyticsEvent(screenName, "Click Subcategory", "Deal", (long) 1);
                    } else {

                        Logg.json(new Gson().toJson(objCampaignCategory));

                        doFilterCat(ValidateUtils.value(objCampaignCategory.ID), false);

                        GATracker.sendAnalyticsEvent(screenName, "Click Subcategory", objCampaignCategory.ID + "|" + objCampaignCategory.Name, (long) 1);
                    }

                } catch (Exception ex) {
                    // Any exception from the cast, the lookup or the filter call is shown as a
                    // short toast instead of escaping the click handler.
                    Toast.makeText(getActivity(), "ex: " + ex, Toast.LENGTH_SHORT).show();
                }
            }
        });
        /** when user pull to refresh, then re-load the list */
        gGridMarket.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down reloads page one with the current category. loadCampaign resets the
                // skip count and bumps the generation, so any older page still loading is ignored
                // when it arrives.
                loadCampaign(true, null, gCurrentFilterCat);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
    }
    //endregion


    //region ::Load Category List on Cat In Ad Market::
    private void loadCampaignCategoryCatch() {

        // Each mode has its own category cache file, and GetCampaignCategoryListener saves fresh
        // copies under the same names.
        String cache_category_name;
        if (IsBuzzebeesMarket) {
            cache_category_name = "category_buzzebees";
        } else if (IsWOWMarket) {
            cache_category_name = "category_muangthai_wow";
        } else {
            cache_category_name = "category_muangthai";
        }
        String catch_campaign_category_all = LocalFileHelper.readCatchFromSD(cache_category_name, getActivity());
        // A non-empty cached copy is shown at once, and the network request is made in both cases,
        // so the cache only covers the gap until the fresh list arrives.
        if (!catch_campaign_category_all.equals("")) {
            ProcessJsonCampaignCategory(catch_campaign_category_all);
            loadCampaignCategory();
        } else {
            loadCampaignCategory();
        }
    }

    //get cat
    private void loadCampaignCategory() {
        // Builds the category menu request for the mode's menu config. Only the IsBuzzebeesMarket
        // branch adds the locale, the app id and a sponsor id of 0.
        String url;
        if (IsBuzzebeesMarket) {
            url = AppSetting.API_URL_BUZZEBEES
                    + "api/campaigncat/menu?" +
                    "byConfig=true&config=menu_bzbs"
                    + "&token=" + UserLogin.GetTokenBuzzeBees(this.getActivity()) +
                    "&device_locale=" + LibUserLogin.GetLocale(this.getActivity().getBaseContext()) +
                    "&device_app_id=YOUR_DEVICE_APP_ID" +
                    "&sponsorId=" + 0;
        } else if (IsWOWMarket) {
            url = AppSetting.API_URL_BUZZEBEES
                    + "api/campaigncat/menu?" +
                    "byConfig=true&config=menu_wow"
                    + "&token=" + UserLogin.GetTokenBuzzeBees(this.getActivity());
        } else {
            url = AppSetting.API_URL_BUZZEBEES
                    + "api/campaigncat/menu?" +
                    "byConfig=true&config=menu_privilege"
                    + "&token=" + UserLogin.GetTokenBuzzeBees(this.getActivity());
        }

        // the token is masked so it does not end up in the log
        LogUtil.LogI(TAG, "(loadCampaignCategory)url=" + url.replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        // GetCampaignCategoryListener handles the response asynchronously; nothing here waits for
        // it.
        client.get(getActivity(), url, new GetCampaignCategoryListener());
    }

    /**
     * Applies a category response on the UI thread. On status 200 it also caches the body under
     * the same per-mode name that loadCampaignCategoryCatch reads.
     */
    private class GetCampaignCategoryListener extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {

            // StringUtil.NewString turns the raw body into text before it is logged and parsed.
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(GetCampaignCategoryListener|onComplete)response={" + response_code + "}:" + response_text);

            //if context is not null
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A response that arrives after the activity is gone or finishing is dropped,
                // because parsing it touches the fragment's views and getActivity().
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 200 body is parsed and cached; any other status leaves the
                        // current list and the cache as they were.
                        if (response_code == 200) {
                            ProcessJsonCampaignCategory(response_text);

                            String cache_category_name;
                            if (IsBuzzebeesMarket) {
                                cache_category_name = "category_buzzebees";
                            } else if (IsWOWMarket) {
                                cache_category_name = "category_muangthai_wow";
                            } else {
                                cache_category_name = "category_muangthai";
                            }
                            LocalFileHelper.saveCatchToSD(cache_category_name, response_text, getActivity());
                        }
                    }
                });


            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures are routed through onSuccess, so a failed request is logged there and then
            // skipped by the status-200 check.
            onSuccess(statusCode, headers, responseBody);
        }

    }

    /**
     * Turns the category JSON array into the rows of the category list. In IsBuzzebeesMarket mode
     * every element becomes one row; in the other modes elements are filtered and some are
     * expanded into their sub-entries. The adapter is replaced only when at least one row was
     * produced, so an empty or unparsable response keeps the current list.
     */
    private void ProcessJsonCampaignCategory(String response_text) {
        try {
            LogUtil.LogI(TAG, "response_text " + response_text);
            Logg.json(new Gson().toJson(response_text));
            // The body must be a top-level JSON array; otherwise this constructor throws and the
            // outer catch leaves everything as it was.
            JSONArray jsonArray = new JSONArray(response_text);
            JSONObject json_category;
            JSONArray jsonArrayCat;
            JSONObject json_subitems;
            CampaignCategory category;
            ArrayList<CampaignCategory> listCampaignCategories = new ArrayList<CampaignCategory>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Errors are caught per element, so one malformed entry is skipped without losing
                // the rest.
                try {
                    json_category = jsonArray.getJSONObject(i);

                    if (IsBuzzebeesMarket) {
                        category = new CampaignCategory();
                        category.ID = JsonUtil.getString(json_category, "id");
                        category.Name = JsonUtil.getString(json_category, "name");
                        category.Name_En = JsonUtil.getString(json_category, "name_en");
                        category.Mode = JsonUtil.getString(json_category, "mode");
                        category.Count = JsonUtil.getInt(json_category, "count");
                        category.ImageUrl = JsonUtil.getString(json_category, "image_url");
                        category.listConfig = JsonUtil.getString(json_category, "list_config");
                        // An entry with no name_en, or with the name "all", is the all-campaigns
                        // row. A missing name is filled in as "all" so later comparisons match it,
                        // and the row is preselected unless the screen was opened for a specific
                        // sub-category.
                        if (JsonUtil.getString(json_category, "name_en") == null || JsonUtil.getString(json_category, "name_en").equalsIgnoreCase("all")) {
                            if (category.Name_En == null) {
                                category.Name_En = "all";
                            }
                            if (this.isFromCat) {
                                category.IsSelected = false;
                            } else {
                                category.IsSelected = true;
                            }
                        }
                        listCampaignCategories.add(category);
                    } else {
                        // Outside IsBuzzebeesMarket mode, the order of these tests decides each
                        // entry's fate. The all row is kept first; "sponsor" and "draw" entries
                        // are dropped; "free" and "get" are kept as single rows. The remaining
                        // entries are expanded only when their id is "cat" or the current mode's
                        // category constant, and every other entry is dropped.
                        if (JsonUtil.getString(json_category, "name_en") == null
                                || JsonUtil.getString(json_category, "name_en").equalsIgnoreCase("all")) {
                            category = new CampaignCategory();
                            category.ID = JsonUtil.getString(json_category, "id");
                            category.Name = JsonUtil.getString(json_category, "name");
                            category.Name_En = JsonUtil.getString(json_category, "name_en");
                            category.Mode = JsonUtil.getString(json_category, "mode");
                            category.Cat = JsonUtil.getString(json_category, "cat");
                            category.Count = JsonUtil.getInt(json_category, "count");
                            category.listConfig = JsonUtil.getString(json_category, "list_config");
                            if (category.Name_En == null) {
                                category.Name_En = "all";
                            }
                            if (this.isFromCat) {
                                category.IsSelected = false;
                            } else {
                                category.IsSelected = true;
                            }
                            listCampaignCategories.add(category);
                        } else if (JsonUtil.getString(json_category, "name_en").toLowerCase().toString().equals("sponsor")) {
                            // sponsor items are not listed
                        } else if (JsonUtil.getString(json_category, "name_en").toLowerCase().toString().equals("free")) {
                            category = new CampaignCategory();
                            category.ID = JsonUtil.getString(json_category, "id");
                            category.Name = JsonUtil.getString(json_category, "name");
                            category.Name_En = JsonUtil.getString(json_category, "name_en");
                            category.Mode = JsonUtil.getString(json_category, "mode");
                            category.Cat = JsonUtil.getString(json_category, "cat");
                            category.Count = JsonUtil.getInt(json_category, "count");
                            category.listConfig = JsonUtil.getString(json_category, "list_config");
                            listCampaignCategories.add(category);
                        } else if (JsonUtil.getString(json_category, "name_en").toLowerCase().toString().equals("draw")) {
                            // draw items are not listed
                        } else if (JsonUtil.getString(json_category, "name_en").toLowerCase().toString().equals("get")) {
                            category = new CampaignCategory();
                            category.ID = JsonUtil.getString(json_category, "id");
                            category.Name = JsonUtil.getString(json_category, "name");
                            category.Name_En = JsonUtil.getString(json_category, "name_en");
                            category.Mode = JsonUtil.getString(json_category, "mode");
                            category.Cat = JsonUtil.getString(json_category, "cat");
                            category.Count = JsonUtil.getInt(json_category, "count");
                            category.listConfig = JsonUtil.getString(json_category, "list_config");
                            listCampaignCategories.add(category);

                        } else if (JsonUtil.getString(json_category, "id").toLowerCase().toString().equals("cat")) {
                            // Each sub-item becomes its own row, but Name_En and listConfig are
                            // copied from the parent entry. Selecting a sub-item therefore sends
                            // the parent's list config, and the click handler matches it through
                            // the parent's name.
                            jsonArrayCat = json_category.getJSONArray("subitems");
                            try {
                                for (int j = 0; j < jsonArrayCat.length(); j++) {
                                    json_subitems = jsonArrayCat.getJSONObject(j);
                                    category = new CampaignCategory();
                                    category.ID = JsonUtil.getString(json_subitems, "id");
                                    category.Name = JsonUtil.getString(json_subitems, "name");
                                    category.Name_En = JsonUtil.getString(json_category, "name_en");
                                    category.Mode = JsonUtil.getString(json_subitems, "mode");
                                    category.Cat = JsonUtil.getString(json_subitems, "cat");
                                    category.Count = JsonUtil.getInt(json_subitems, "count");
                                    category.listConfig = JsonUtil.getString(json_category, "list_config");
                                    listCampaignCategories.add(category);
                                }
                            } catch (Exception ex) {
                                // A failure inside the sub-item loop keeps the rows already added
                                // for this parent and moves on to the next element.
                                LogUtil.LogI(TAG, "(CATCH)json.toString(2): " + ex.getMessage());
                            }
                        } else if (JsonUtil.getString(json_category, "id").equals(AppSetting.CAT_WOW) && IsWOWMarket) {
                            // The same expansion reads "subcats" rather than "subitems" for the
                            // mode's own category entry; the IsWOWMarket test keeps the other
                            // mode's category out of this list.
                            jsonArrayCat = json_category.getJSONArray("subcats");
                            try {
                                for (int j = 0; j < jsonArrayCat.length(); j++) {
                                    json_subitems = jsonArrayCat.getJSONObject(j);
                                    category = new CampaignCategory();
                                    category.ID = JsonUtil.getString(json_subitems, "id");
                                    category.Name = JsonUtil.getString(json_subitems, "name");
                                    category.Name_En = JsonUtil.getString(json_category, "name_en");
                                    category.Mode = JsonUtil.getString(json_subitems, "mode");
                                    category.Cat = JsonUtil.getString(json_subitems, "cat");
                                    category.Count = JsonUtil.getInt(json_subitems, "count");
                                    category.listConfig = JsonUtil.getString(json_category, "list_config");
                                    listCampaignCategories.add(category);
                                }
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "(CATCH)json.toString(2): " + ex.getMessage());
                            }

                        } else if (JsonUtil.getString(json_category, "id").equals(AppSetting.CAT_SMILE) && !IsWOWMarket) {
                            // Counterpart for the mode where IsWOWMarket is false, again reading
                            // the "subcats" array.
                            jsonArrayCat = json_category.getJSONArray("subcats");
                            try {
                                for (int j = 0; j < jsonArrayCat.length(); j++) {
                                    json_subitems = jsonArrayCat.getJSONObject(j);
                                    category = new CampaignCategory();
                                    category.ID = JsonUtil.getString(json_subitems, "id");
                                    category.Name = JsonUtil.getString(json_subitems, "name");
                                    category.Name_En = JsonUtil.getString(json_category, "name_en");
                                    category.Mode = JsonUtil.getString(json_subitems, "mode");
                                    category.Cat = JsonUtil.getString(json_subitems, "cat");
                                    category.Count = JsonUtil.getInt(json_subitems, "count");
                                    category.listConfig = JsonUtil.getString(json_category, "list_config");
                                    listCampaignCategories.add(category);
                                }
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "(CATCH)json.toString(2): " + ex.getMessage());
                            }
                        }

                    }

                } catch (JSONException ex) {
                    LogUtil.LogI(TAG, "(GetCampaignCategoryListener|onComplete|for|JSONException):" + ex.getMessage());
                }
            }

            // The list is replaced only when at least one row was produced.
            if (listCampaignCategories.size() > 0) {
                final ListView listFilter = (ListView) gViewFragment.findViewById(R.id.listCategory);
                listFilter.setAdapter(new MarketCategoryAdapter(getActivity(), listCampaignCategories));

                // After one second, the sub-category from the host intent is selected and loaded
                // when isTabCat allows it, with the list scrolled to show it. Clearing isFromCat
                // makes this happen only once, and the getActivity check skips it if the fragment
                // has been detached.
                gHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromCat && getActivity() != null) {
                            isFromCat = false;
                            if (isTabCat) {
                                doFilterCat(getActivity().getIntent().getStringExtra("subcat"), true);
                            }
                        }
                    }
                }, 1000);
            }

        } catch (JSONException ex) {
        }
    }

    /**
     * Selects the "free" row, switches the request to mode draw_free_ads with no category and that
     * row's list config, and reloads page one. If several rows match, the last one sets the header
     * and supplies the config; if none match, the header is unchanged and row 0's config is used.
     */
    public void doFilterFree() {
        int selected_item = 0;
        final ListView listCategory = (ListView) gViewFragment.findViewById(R.id.listCategory);
        MarketCategoryAdapter adapter = (MarketCategoryAdapter) listCategory.getAdapter();
        CampaignCategory objCampaignCategory;
        if (adapter != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                objCampaignCategory = adapter.data.get(i);
                // Every row is deselected as the loop passes it, so earlier selections are cleared
                // before the match is marked.
                objCampaignCategory.IsSelected = false;
                if (objCampaignCategory.Name_En.toLowerCase().equals("free")) {
                    categoryHeader.setText(objCampaignCategory.Name);
                    objCampaignCategory.IsSelected = true;
                    selected_item = i;
                }
            }
            adapter.notifyDataSetChanged();
        }
        gCurrentFilterMode = "draw_free_ads";
        gCurrentFilterCat = "";
        gSumListPerPage = 0; //clear

        listConfig = adapter.data.get(selected_item).listConfig;
        loadCampaign(true, null, "");
    }

    /**
     * Selects the row whose mode is "type" and whose name is "Draw", sets mode "draw" and reloads
     * page one with no &cat parameter. Unlike the other filters, it leaves listConfig and
     * gCurrentFilterCat unchanged, so later scroll and pull-down reloads still send the previous
     * category.
     */
    public void doFilterDraw() {
        final ListView listCategory = (ListView) gViewFragment.findViewById(R.id.listCategory);
        MarketCategoryAdapter adapter = (MarketCategoryAdapter) listCategory.getAdapter();
        CampaignCategory objCampaignCategory;
        if (adapter != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                objCampaignCategory = adapter.data.get(i);
                objCampaignCategory.IsSelected = false;
                if (objCampaignCategory.Mode.equals("type") && objCampaignCategory.Name.equalsIgnoreCase("Draw")) {
                    categoryHeader.setText(objCampaignCategory.Name);
                    objCampaignCategory.IsSelected = true;
                }
            }
            adapter.notifyDataSetChanged();
        }
        gCurrentFilterMode = "draw";
        gSumListPerPage = 0; //clear
        loadCampaign(true, null, "");
    }

    /**
     * Selects rows named "get" or whose mode is "deal", sets mode "deal" and clears the category.
     * It takes the list config from the last matching row (row 0 if none match), then reloads page
     * one.
     */
    public void doFilterDeal() {
        int selected_item = 0;
        final ListView listCategory = (ListView) gViewFragment.findViewById(R.id.listCategory);
        MarketCategoryAdapter adapter = (MarketCategoryAdapter) listCategory.getAdapter();
        CampaignCategory objCampaignCategory;
        if (adapter != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                objCampaignCategory = adapter.data.get(i);
                objCampaignCategory.IsSelected = false;
                if (objCampaignCategory.Name_En.toLowerCase().equalsIgnoreCase("get") || objCampaignCategory.Mode.toLowerCase().equalsIgnoreCase("deal")) {
                    categoryHeader.setText(objCampaignCategory.Name);
                    objCampaignCategory.IsSelected = true;
                    selected_item = i;
                }
            }
            adapter.notifyDataSetChanged();
        }
        gCurrentFilterMode = "deal";
        gCurrentFilterCat = "";
        gSumListPerPage = 0; //clear

        listConfig = adapter.data.get(selected_item).listConfig;
        loadCampaign(true, null, "");
    }

    /**
     * Selects the "all" row and resets the filters to the mode's defaults: no &mode parameter, and
     * the category that initialFont chose for this mode. listConfig, however, comes from the all
     * row rather than from initialFont's value.
     */
    public void doFilterAll() {
        int selected_item = 0;
        final ListView listCategory = (ListView) gViewFragment.findViewById(R.id.listCategory);
        MarketCategoryAdapter adapter = (MarketCategoryAdapter) listCategory.getAdapter();
        CampaignCategory objCampaignCategory;
        if (adapter != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                objCampaignCategory = adapter.data.get(i);

                Logg.json(new Gson().toJson(objCampaignCategory));

                objCampaignCategory.IsSelected = false;
                if (objCampaignCategory.Name_En.equalsIgnoreCase("All")) {
                    categoryHeader.setText(objCampaignCategory.Name);
                    objCampaignCategory.IsSelected = true;
                    selected_item = i;
                }
            }
            adapter.notifyDataSetChanged();
        }
        // An empty mode means loadCampaign adds no &mode parameter.
        gCurrentFilterMode = "";
        gSumListPerPage = 0; //clear
        if (IsBuzzebeesMarket) {
            gCurrentFilterCat = "";
        } else if (IsWOWMarket) {
            gCurrentFilterCat = AppSetting.CAT_WOW;
        } else {
            gCurrentFilterCat = AppSetting.CAT_SMILE;
        }

        Logg.json(new Gson().toJson(adapter.data.get(selected_item)));

        listConfig = adapter.data.get(selected_item).listConfig;
        loadCampaign(true, null, gCurrentFilterCat);
    }

    /**
     * Selects the row with mode "cat" or "subcat" whose ID equals cat, then reloads page one
     * filtered by that category with mode "all", remembering cat in gCurrentFilterCat for later
     * pages. With auto_focus_cat the category list scrolls to the selected row, which the delayed
     * intent-driven call uses. If no row matches, row 0 is scrolled to and supplies listConfig.
     */
    public void doFilterCat(String cat, boolean auto_focus_cat) {
        int selected_item = 0;
        final ListView listCategory = (ListView) gViewFragment.findViewById(R.id.listCategory);
        MarketCategoryAdapter adapter = (MarketCategoryAdapter) listCategory.getAdapter();
        CampaignCategory objCampaignCategory;
        if (adapter != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                objCampaignCategory = adapter.data.get(i);
                objCampaignCategory.IsSelected = false;

                LogUtil.LogI("OAT", "objCampaignCategory.Mode= " + objCampaignCategory.Mode);

                if ((objCampaignCategory.Mode.equals("cat") || objCampaignCategory.Mode.equals("subcat")) && objCampaignCategory.ID.equals(cat)) {
                    categoryHeader.setText(objCampaignCategory.Name);
                    objCampaignCategory.IsSelected = true;
                    selected_item = i;

                    GATracker.sendAnalyticsEvent("Deal", "Click Subcategory", objCampaignCategory.ID + "|" + objCampaignCategory.Name, (long) 1);
                }
            }
            adapter.notifyDataSetChanged();

            if (auto_focus_cat) {
                listCategory.setSelection(selected_item);
            }
        }
        gCurrentFilterMode = "all";
        gSumListPerPage = 0; //clear

        gCurrentFilterCat = cat;

        listConfig = adapter.data.get(selected_item).listConfig;

        loadCampaign(true, null, cat);
    }
    //endregion

    //region ::Load the Previous List for First Time::
    private void loadCampaignFromCatch() {
        // Posted 100 ms later on the main thread. The mode's cached campaign list, if any, is
        // shown straight away as a first page, and a fresh first page is requested in every case.
        // Parsing the cache adds its count to gSumListPerPage, but the following first-page
        // request resets it to 0, so the cache never shifts the skip.
        gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cache_name;
                if (IsBuzzebeesMarket) {
                    cache_name = "market_buzzebees";
                } else if (IsWOWMarket) {
                    cache_name = "market_muangthai_wow";
                } else {
                    cache_name = "market_muangthai";
                }
                LogUtil.LogI(TAG, "cache_name=" + cache_name);
                if (cache_name != null && !cache_name.equals("")) {
                    String catch_market = LocalFileHelper.readCatchFromSD(cache_name, getActivity());

                    if (!catch_market.equals("")) {
                        ProcessJsonCampaign(catch_market, true);
                        loadCampaign(true, null, gCurrentFilterCat);
                    } else {
                        loadCampaign(true, null, gCurrentFilterCat);
                    }
                } else {
                    loadCampaign(true, null, gCurrentFilterCat);
                }
            }
        }, 100);
    }
    //endregion

    //region ::Load List::

    //get market list
    private void loadCampaign(final boolean is_first_load, String filter_search, String filter_category_id) {
        // A detached fragment has no context for the token or the request, so nothing is sent.
        if (this.getActivity() == null) {
            return;
        }

        // Only one page request is acted on at a time. The flag is cleared only inside
        // GetCampaignListener's UI runnable, so scroll events that fire while a page is loading
        // are ignored here rather than queued. A first load replaces the request in flight, whose
        // response is then ignored.
        if (gIsLoading == true && !is_first_load) {
            LogUtil.LogI(TAG, "loadCampaign --> can not load, because the current loading is not finish...");
        } else {
            gIsLoading = true;

            // A first-page load restarts paging at skip 0, re-enables load-more and bumps the
            // generation, so any response still pending for an older request is dropped.
            if (is_first_load) {
                gSumListPerPage = 0;
                gIsHasData = true;
                gLoadGeneration++;
            }
            String url;
            url = AppSetting.API_URL_BUZZEBEES
                    + "api/campaign?"
                    + "sponsorId="
                    + "-" + AppSetting.SPONSOR_ID
                    + "&token="
                    + UserLogin.GetTokenBuzzeBees(this.getActivity().getApplicationContext())
                    + "&format=json&type=list2"
                    + "&device_app_id=YOUR_DEVICE_APP_ID";


            // The request carries the token, the JSON format and the app id; the filters are
            // appended below.
            url = AppSetting.API_URL_BUZZEBEES
                    + "api/campaign?"
                    + "token="
                    + UserLogin.GetTokenBuzzeBees(this.getActivity().getApplicationContext())
                    + "&format=json"
                    + "&device_app_id=YOUR_DEVICE_APP_ID";


            //region ::GET LIST BY CONFIG::

            url += "&byConfig=true&config=" + listConfig;

            //endregion


            //filter mode,cat
            boolean isAll = true;
            // Parameters are appended in a fixed order. Example: listConfig "campaign_privilege",
            // mode "deal", no search or category, and a skip of 20 give
            // ...&byConfig=true&config=campaign_privilege&mode=deal&$skip=20.
            if (!gCurrentFilterMode.equals("")) {
                url += "&mode=" + gCurrentFilterMode;
                isAll = true;
            }

            // A null or empty search adds no &q parameter.
            if (filter_search != null && !filter_search.equals("")) {
                url += "&q=" + filter_search;
                isAll = false;
            }

            // A null or empty category adds no &cat parameter; this is how doFilterFree,
            // doFilterDeal and doFilterDraw load without one.
            if (filter_category_id != null && !filter_category_id.equals("")) {
                url += "&cat=" + filter_category_id;
                isAll = false;
            }

            if (IsBuzzebeesMarket || IsWOWMarket) {
                if (gSumListPerPage > 0) {
                    isAll = false;
                }
            } else {
                if (gSumListPerPage > 0) {
                    isAll = false;
                }
            }

            // $skip is present on every request: 0 on a first-page load, and the running item
            // count on later pages.
            url += "&$skip=" + gSumListPerPage;

            // the token is masked so it does not end up in the log
            Logg.i("loadCampaign -> " + url.replaceAll("token=[^&]*", "token=***"));

            AsyncHttpClient client = new AsyncHttpClient();
            // The listener captures the current gLoadGeneration, which the first-page branch above
            // has already advanced.
            client.get(getActivity(), url, new GetCampaignListener(is_first_load, isAll));
        }

    }

    /**
     * Applies one page of campaigns on the UI thread. On status 200 it parses the page, and for a
     * first page it replaces the mode's cached copy with the raw response; any other status marks
     * the list as exhausted. When the response is still current, it then finishes the
     * pull-to-refresh indicator and clears gIsLoading.
     */
    private class GetCampaignListener extends AsyncHttpResponseHandler {

        private boolean gIsFirstLoad = false;
        private boolean gIsAll = false;
        /**
         * This field initializer runs when loadCampaign constructs the listener, after that call's
         * increment, so it records the generation of the request the listener belongs to.
         */
        private int gRequestGeneration = gLoadGeneration;

        public GetCampaignListener(boolean is_first_load, boolean pIsAll) {
            gIsFirstLoad = is_first_load;
            gIsAll = pIsAll;
        }


        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "GetCampaignListener|onComplete|response_code " + response_code + " | response_text " + response_text);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale response returns before touching gIsLoading, so the flag stays
                        // set for the newer request, whose own response clears it.
                        if (gRequestGeneration != gLoadGeneration) {
                            return;
                        }
                        if (response_code == 200) {

                            ProcessJsonCampaign(response_text, gIsFirstLoad);

                            if (gIsFirstLoad) {

                                String cache_name;
                                if (IsBuzzebeesMarket) {
                                    cache_name = "market_buzzebees";
                                } else if (IsWOWMarket) {
                                    cache_name = "market_muangthai_wow";
                                } else {
                                    cache_name = "market_muangthai";
                                }

                                if (cache_name != null && !cache_name.equals("")) {
                                    // The old cache file is cleared before the new body is saved,
                                    // so the cache holds only the latest first page; later pages
                                    // are never cached.
                                    LocalFileHelper.clearCatchInSD(cache_name, getActivity());
                                    LocalFileHelper.saveCatchToSD(cache_name, response_text, getActivity());
                                }
                            }
                        } else {
                            // Any non-200 status, including failures routed here from onFailure,
                            // stops load-more until the next first-page load.
                            gIsHasData = false;
                        }

                        if (gGridMarket != null) {
                            gGridMarket.onRefreshComplete();
                        }
                        gIsLoading = false;
                    }
                });
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            // Failures share the onSuccess path, so they also finish the refresh indicator and
            // release gIsLoading.
            onSuccess(statusCode, headers, responseBody);
        }

    }

    /**
     * Parses a campaign JSON array into CampaignView objects, then either replaces the grid's
     * adapter or appends to it. The skip counter grows by the number of parsed items, and
     * gIsHasData records whether this page had any.
     */
    private void ProcessJsonCampaign(String json_text, boolean pIsFirstLoad) {

        ArrayList<CampaignView> listCampaigns = new ArrayList<CampaignView>();

        try {
            // If the text is not a JSON array, nothing is parsed; that counts as an empty page
            // below and stops load-more.
            JSONArray jsonArray = new JSONArray(json_text);
            JSONObject json_campaign;

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    json_campaign = jsonArray.getJSONObject(i);
                    // An element whose parsing throws JSONException is logged and skipped, so it
                    // neither appears in the grid nor counts toward the skip.
                    listCampaigns.add(new CampaignView(json_campaign));
                } catch (JSONException ex) {
                    LogUtil.LogI(TAG, "(GetCampaignListener|onComplete|for|JSONException):" + ex.getMessage());
                }
            }

        } catch (JSONException ex) {
            LogUtil.LogI(TAG, "(GetCampaignListener|onComplete|JSONException):" + ex.getMessage());
        }
        // Example: a second page of 20 after a first page of 20 raises the count from 20 to 40,
        // which becomes the next $skip.
        gSumListPerPage += listCampaigns.size();
        if (listCampaigns.size() > 0) {
            gIsHasData = true;
        } else {
            gIsHasData = false;
        }


        // A first page gets a new adapter built on this page's list, and the old adapter's list is
        // emptied first.
        if (pIsFirstLoad) {

            if (gMarketAdapter != null) {
                gMarketAdapter.data.clear();
            }

            gMarketAdapter = new MarketAdapter(getActivity().getApplicationContext(), listCampaigns);
            gGridMarket.setAdapter(gMarketAdapter);
        } else {
            // Later pages append to the existing adapter, which a first page must already have
            // created; the scroll listener only requests more once the adapter holds data.
            gMarketAdapter.data.addAll(listCampaigns);
            gMarketAdapter.notifyDataSetChanged();
        }
    }

    private String getCatchName() {
        if (gCurrentFilterCat != null && !gCurrentFilterCat.equals("")) {
            return IsBuzzebeesMarket ? "market_bz_cat_" + gCurrentFilterCat : "market_mt_cat_" + gCurrentFilterCat;
        } else {
            return IsBuzzebeesMarket ? "market_bz_all" : "market_mt_all";
        }
    }

    //endregion
    public class MarketAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * data is the very list that ProcessJsonCampaign passes in, so adding to it and calling
         * notifyDataSetChanged is how later pages appear.
         */
        public ArrayList<CampaignView> data = new ArrayList<CampaignView>();
        private Context mContext;

        /**
         * Shared by all rows; groups the point cost in threes, so 12500 is shown as 12,500.
         */
        private NumberFormat formatter = new DecimalFormat("###,###,###");

        /**
         * The context is used only to obtain the inflater; ProcessJsonCampaign passes the
         * application context.
         */
        public MarketAdapter(Context context, ArrayList<CampaignView> d) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = d;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * With an empty list it returns null instead of throwing; with a non-empty list, an
         * out-of-range position still throws from ArrayList.get.
         */
        @Override
        public CampaignView getItem(int position) {
            /** to avoid error */
            if (data.size() == 0) {
                System.out.println("list size is zero...");
                return null;
            } else {

                return data.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is offered, and a new holder is filled by
            // findViewById on each call.
            View vi = convertView;

            final CampaignView campaign = data.get(position);

            ViewHolderMarketPlaceRow holder = new ViewHolderMarketPlaceRow();

            if (vi == null) {
                vi = inflater.inflate(R.layout.muangthai_market_muangthai_row, null);
            }

            holder.layoutCampaignRoot = (LinearLayout) vi.findViewById(R.id.layoutCampaignRoot);
            holder.imgCampaign = (ImageView) vi.findViewById(R.id.imgCampaign);
            holder.imgRibbon = (ImageView) vi.findViewById(R.id.imgRibbon);
            holder.tvType = (TextView) vi.findViewById(R.id.tvType);
            holder.tvPointNumber = (TextView) vi.findViewById(R.id.tvPointNumber);
            holder.tvDetail = (TextView) vi.findViewById(R.id.tvDetail);
            holder.tvAgency = (TextView) vi.findViewById(R.id.tvAgency);
            holder.tvPoint = (TextView) vi.findViewById(R.id.tvPoint);
            holder.imgPointPink = (ImageView) vi.findViewById(R.id.imgPointPink);
            holder.btnRedeem = (Button) vi.findViewById(R.id.btnRedeem);

            holder.tvType.setTypeface(gFontDefault);
            holder.tvPointNumber.setTypeface(gFontDefault);
            holder.tvDetail.setTypeface(gFontDefault);
            holder.tvAgency.setTypeface(gFontDefault);
            holder.tvPoint.setTypeface(gFontDefault);

            holder.tvDetail.setText(campaign.Name.trim());
            holder.tvAgency.setText(campaign.AgencyName.trim());
            String point;


            // PointPerUnit must be an integer string here. Integer.valueOf picks the plural label
            // for values above 1, so 1 gives point_label and 250 gives points_label.
            if (Integer.valueOf(campaign.PointPerUnit) > 1) {
                point = ValidateUtils.value(campaign.PointPerUnit, "0", true, true) + " " + getString(R.string.points_label);
            } else {
                point = ValidateUtils.value(campaign.PointPerUnit, "0", true, true) + " " + getString(R.string.point_label);
            }
            holder.tvPoint.setText(point);
            holder.tvPointNumber.setText(formatter.format(BBUtil.CTypeDouble(campaign.PointPerUnit)));

            String type;
            // Type codes choose the action label: "0" market_draw; "1" and "2"
            // mk_detail_cmd_redeem; "3" mk_detail_cmd_buy; "5" and "6"
            // campaign_detail_ad_botton_post_watchad; any other code falls back to the redeem
            // label. Type must be non-null, since equals is called on it.
            if (campaign.Type.equals("0")) {
                type = getString(R.string.market_draw);
            } else if (campaign.Type.equals("1") || campaign.Type.equals("2")) {
                type = getString(R.string.mk_detail_cmd_redeem);
            } else if (campaign.Type.equals("3")) {
                type = getString(R.string.mk_detail_cmd_buy);
            } else if (campaign.Type.equals("5") || campaign.Type.equals("6")) {
                type = getString(R.string.campaign_detail_ad_botton_post_watchad);
            } else {
                type = getString(R.string.mk_detail_cmd_redeem);
            }
            // The type label appears upper-cased above the button and unchanged on the button.
            holder.tvType.setText(type.toUpperCase());
            holder.btnRedeem.setText(type);

            if (IsBuzzebeesMarket) {
                holder.btnRedeem.setBackgroundColor(Color.parseColor("#286db7"));
                holder.tvType.setTextColor(Color.parseColor("#286db7"));
                holder.tvPointNumber.setTextColor(Color.parseColor("#286db7"));
                holder.imgPointPink.setImageResource(R.drawable.icon_point_25_x_25_blue);

            } else if (IsWOWMarket) {
                // When the stored balance is below the campaign cost, the button label set above
                // is replaced: with 300 points and a cost of 500, 300 < 500, so the button shows
                // convert_point_btn.
                if (UserLogin.GetPoints(getActivity()) < BBUtil.CTypeDouble(campaign.PointPerUnit)) {
                    String type2 = getString(R.string.convert_point_btn);
                    holder.btnRedeem.setText(type2);
                }

                holder.btnRedeem.setBackgroundColor(Color.parseColor("#286db7"));
                holder.tvType.setTextColor(Color.parseColor("#286db7"));
                holder.tvPointNumber.setTextColor(Color.parseColor("#286db7"));
                holder.imgPointPink.setImageResource(R.drawable.icon_point_25_x_25_blue);

            } else {
                holder.btnRedeem.setBackgroundColor(Color.parseColor("#d32380"));
            }

            // Glide keeps both source and transformed images in its disk cache and loads into this
            // row's image view; a recycled row has its image replaced by this request.
            Glide.with(getActivity())
                    .load(campaign.FullImageUrlLarge())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgCampaign);

            // A new listener is attached on every bind, so it captures this row's campaign.
            holder.btnRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //region ::If User Not Login would be request to login::
                    if (UserLogin.GetTokenBuzzeBees(getContext()).equals("")) {
                        // An empty token counts as signed out and leads to the sign-in dialog
                        // instead of the redeem flow.
                        RedeemAction.showDialogSignIn(getActivity(), getActivity().getString(R.string.menu_setting_signin));
                    } else {
                        String category;
                        if (IsWOWMarket) {
                            category = "WOW DEAL";
                        } else if (IsBuzzebeesMarket) {
                            category = "Marketplace";
                        } else {
                            category = "SMILE DEAL";
                        }
                        GATracker.sendAnalyticsEvent(category, "Click Redeem", campaign.ID + "|" + campaign.Name, (long) 1);
                        // Type "3" campaigns also log an add-to-cart event whose value is the
                        // point cost, so PointPerUnit must parse as a long here.
                        if (ValidateUtils.value(campaign.Type).equals("3")) {
                            GATracker.sendAnalyticsEvent(category, "Click Add to Cart", campaign.ID + "|" + campaign.Name, Long.valueOf(campaign.PointPerUnit));
                        }
                        RedeemAction.onCallMarketDetail(getActivity(), campaign.ID);

                    }
                    //endregion
                }
            });


            // Tapping the row body opens the detail screen with the campaign and a "type" extra
            // naming the mode ("social", "wow" or "smile"). Each branch also logs a click under
            // the mode's screen name, and a second click is logged under "Deal".
            holder.layoutCampaignRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), CampaignDetailMuangThaiActivity.class);
                    intent.putExtra("campaign", campaign);
                    String category;
                    if (IsBuzzebeesMarket) {
                        intent.putExtra("type", "social");
                        category = "Marketplace";

                        GATracker.sendAnalyticsEvent(category, "Click Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
                    } else if (IsWOWMarket) {
                        intent.putExtra("type", "wow");
                        category = "WOW DEAL";

                        GATracker.sendAnalyticsEvent(category, "Click Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
                    } else {
                        intent.putExtra("type", "smile");
                        category = "SMILE DEAL";

                        GATracker.sendAnalyticsEvent(category, "Click Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
                    }
                    GATracker.sendAnalyticsEvent("Deal", "Click Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
                    startActivity(intent);
                }
            });

            //region ::GA::
            if (IsBuzzebeesMarket) {
                GATracker.sendAnalyticsEvent("Marketplace", "View Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
            } else if (IsWOWMarket) {
                GATracker.sendAnalyticsEvent("WOW DEAL", "View Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
            } else {
                GATracker.sendAnalyticsEvent("SMILE DEAL", "View Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
            }
            // Together with the mode-specific event above, each bind of a row sends two view
            // events, and rebinding after scrolling sends them again.
            GATracker.sendAnalyticsEvent("Deal", "View Campaign", campaign.ID + "|" + campaign.Name, (long) 1);
            //endregion

            return vi;
        }

        /**
         * This class is using to hold the views in campaign row...
         */
        private class ViewHolderMarketPlaceRow {
            LinearLayout layoutCampaignRoot;
            ImageView imgCampaign, imgRibbon;
            TextView tvType, tvPointNumber, tvDetail, tvAgency, tvPoint;
            ImageView imgPointPink;
            Button btnRedeem;
        }
    }

    /**
     * Renders the category rows built by ProcessJsonCampaignCategory. The doFilter methods change
     * IsSelected on its data and call notifyDataSetChanged, and getView turns that flag into the
     * icon, background and text colors.
     */
    private class MarketCategoryAdapter extends BaseAdapter {

        private ArrayList<CampaignCategory> data;
        private LayoutInflater gInflater;

        public MarketCategoryAdapter(Context pContext, ArrayList<CampaignCategory> d) {
            data = d;
            gInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * addItem and addItemFirst change the list without notifying the view, so a caller must
         * call notifyDataSetChanged afterwards for the change to show.
         */
        public void addItem(CampaignCategory objCampaignCategory) {
            data.add(objCampaignCategory);
        }

        public void addItemFirst(CampaignCategory objCampaignCategory) {
            data.add(0, objCampaignCategory);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CampaignCategory objCampaignCategory = data.get(position);
            ViewHolderMarketFilterRow holderFilterRow;
            // Views created here store their holder in the tag, so a recycled view without a tag
            // is inflated afresh rather than cast.
            if (view == null || view.getTag() == null) {
                //region ::Inflate View Layout and Holder::
                view = gInflater.inflate(R.layout.muangthai_category_row, viewGroup, false);
                holderFilterRow = new ViewHolderMarketFilterRow();
                holderFilterRow.ivFilterImage = (ImageView) view.findViewById(R.id.imgCategory);
                holderFilterRow.tvFilterName = (TextView) view.findViewById(R.id.tvCategoryName);
                holderFilterRow.layoutCategoryRoot = (LinearLayout) view.findViewById(R.id.layoutCategoryRoot);

                view.setTag(holderFilterRow);
                //endregion
            } else {
                holderFilterRow = (ViewHolderMarketFilterRow) view.getTag();
            }

            // The three fixed rows use bundled icons with active and inactive variants; other rows
            // load their images from the server below.
            if (objCampaignCategory.Name_En.toLowerCase().equals("all")) {

                if (objCampaignCategory.IsSelected) {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.ic_cat_all_active);
                } else {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.ic_cat_all_inactive);
                }
            } else if (objCampaignCategory.Name_En.toLowerCase().equals("free")) {

                if (objCampaignCategory.IsSelected) {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.bz_down_free_icon_orange);
                } else {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.bz_down_free_icon);
                }
            }
            //region ::DEAL::
            else if (objCampaignCategory.Name_En.toLowerCase().equals("get")) {
                if (objCampaignCategory.IsSelected) {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.bz_down_deal_icon_orange);
                } else {
                    holderFilterRow.ivFilterImage.setImageResource(R.drawable.bz_down_deal_icon);
                }
            }
            //endregion
            else {
                // A row without an ID uses its own image_url. A row with an ID loads the server
                // picture for "<ID>_active" or "<ID>_inactive" depending on selection; for
                // example, ID 12 when selected gives api/campaigncat/12_active/picture.
                if (ValidateUtils.value(objCampaignCategory.ID).equals("")) {
                    Glide.with(getActivity())
                            .load(objCampaignCategory.ImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holderFilterRow.ivFilterImage);
                } else if (objCampaignCategory.IsSelected) {
                    String cat_img_url = AppSetting.API_URL_BUZZEBEES + "api/campaigncat/" + objCampaignCategory.ID + "_active/picture";

                    Glide.with(getActivity())
                            .load(cat_img_url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holderFilterRow.ivFilterImage);
                } else {
                    String cat_img_url = AppSetting.API_URL_BUZZEBEES + "api/campaigncat/" + objCampaignCategory.ID + "_inactive/picture";

                    Glide.with(getActivity())
                            .load(cat_img_url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holderFilterRow.ivFilterImage);
                }
            }
            String screenName;
            if (IsBuzzebeesMarket) {
                screenName = "Marketplace";
            } else if (IsWOWMarket) {
                screenName = "WOW DEAL";
            } else {
                screenName = "SMILE DEAL";
            }

            // The fixed rows show labels from string resources rather than the server name; every
            // other row shows its Name.
            if (objCampaignCategory.Name_En.toLowerCase().equals("all")) {
                holderFilterRow.tvFilterName.setText(getString(R.string.market_all));
                GATracker.sendAnalyticsEvent(screenName, "View Subcategory", "All", (long) 1);
            } else if (objCampaignCategory.Name_En.toLowerCase().equals("free")) {
                holderFilterRow.tvFilterName.setText(getString(R.string.market_free));
                GATracker.sendAnalyticsEvent(screenName, "View Subcategory", "Free", (long) 1);
            }
            //region ::DEAL::
            else if (objCampaignCategory.Name_En.toLowerCase().equals("get")) {
                holderFilterRow.tvFilterName.setText(getString(R.string.market_deal));
                GATracker.sendAnalyticsEvent(screenName, "View Subcategory", "Deal", (long) 1);
            }
            //endregion
            else {

                holderFilterRow.tvFilterName.setText(objCampaignCategory.Name);

                // The analytics label is "Cat|Name" when the row has a Cat value, so Cat "A" and
                // Name "Food" give "A|Food"; otherwise it is just the name.
                String label;
                if (!ValidateUtils.value(objCampaignCategory.Cat).equals(""))
                    label = objCampaignCategory.Cat + "|" + objCampaignCategory.Name;
                else
                    label = objCampaignCategory.Name;

                GATracker.sendAnalyticsEvent(screenName, "View Subcategory", label, (long) 1);
            }

            // Selected rows get a mode-specific background and text color, and unselected rows
            // reset both; the reset matters because row views are recycled between positions.
            if (objCampaignCategory.IsSelected) {
                if (IsBuzzebeesMarket) {
                    holderFilterRow.layoutCategoryRoot.setBackgroundColor(Color.parseColor("#DCDCDC"));
                } else {
                    holderFilterRow.layoutCategoryRoot.setBackgroundColor(Color.parseColor("#F1309D"));
                }
                if (!IsBuzzebeesMarket) {
                    holderFilterRow.tvFilterName.setTextColor(Color.parseColor("#d32481"));
                } else {
                    holderFilterRow.tvFilterName.setTextColor(Color.parseColor("#e6821e"));
                }
            } else {
                holderFilterRow.layoutCategoryRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holderFilterRow.tvFilterName.setTextColor(Color.parseColor("#3f3f3f"));
            }

            return view;
        }

        /**
         * This class is using to hold the category row views ...
         */
        class ViewHolderMarketFilterRow {
            public ImageView ivFilterImage;
            public TextView tvFilterName;
            public LinearLayout layoutCategoryRoot;
        }
    }

    /**
     * Treats the value passed as pixels as dp and converts it to physical pixels, rounding to the
     * nearest. At density 2.0, 100 dp gives 100 × 2.0 + 0.5 = 200.5, truncated to 200; at density
     * 1.5 the same 100 gives 150.5, truncated to 150.
     */
    public int GetPixelFromDips(float pixels) {
        /** Get the screen's density scale */
        final float scale = getResources().getDisplayMetrics().density;
        /** Convert the dps to pixels, based on density scale */
        return (int) (pixels * scale + 0.5f);
    }

}
