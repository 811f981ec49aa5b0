/*
 * Builds a deal screen with a tab pager whose tabs depend on the stored user type, plus a
 * dashboard list fetched over HTTP. onCreate sets the layout. initialFont then sets up the
 * RecyclerView with an empty adapter and starts loadDashboard. After that, initialPager fills
 * mTitles, mVector and mParamPagers in step, one entry per tab, and hands them to PagerAdapter.
 * The dashboard response is parsed on the UI thread, and initDashboardData groups the items into
 * rows through a JSON round trip before passing them to the adapter. mPager and gButtonSizeWidth
 * are static, so each new instance overwrites the values shared with other classes.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.adapter.DashboardAdapter;
import com.ic.bzbs.muangthai.adapter.PagerAdapter;
import com.ic.bzbs.muangthai.adapter.ScrollingTabsAdapter;
import com.ic.bzbs.muangthai.bean.ParamPager;
import com.ic.bzbs.muangthai.control.ScrollingTabsView;
import com.ic.bzbs.muangthai.control.viewpager.CustomViewPager;
import com.ic.bzbs.muangthai.fragment.BuzzebeesMarketFragment;
import com.ic.bzbs.muangthai.fragment.MuangthaiMarketFragment;
import com.ic.bzbs.muangthai.fragment.WOWMarketFragment;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MuangthaiMarketPagerActivity extends FragmentActivity{
private String TAG=MuangthaiMarketPagerActivity.class.getName();
	public  LinearLayout lnWowDeal,lnSmileDeal,lnMarketPlace;
	/**
	 * Holds the number of tabs, set in initialPager; it is a count, not a pixel width.
	 */
	public static int gButtonSizeWidth=0;
	public static CustomViewPager mPager;
	public PagerAdapter mPagerAdapter;

	public ScrollingTabsView mScrollingTabs;
	public ScrollingTabsAdapter mScrollingTabsAdapter;

	/**
	 * Raw Vector of tab fragments; its index i matches mTitles and mParamPagers at i.
	 */
	public Vector mVector;
	
	public ArrayList<String> mTitles=new ArrayList<String>();
	public ArrayList<ParamPager> mParamPagers=new ArrayList<ParamPager>();
	
	private Activity mActivity;

	private RecyclerView recyclerViewDashboard;
	private DashboardAdapter dashboardAdapter;
	private ArrayList<DashboardModel> listDashboard;
	private LinearLayoutManager mLayoutManager;
	
	private Handler gHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.muangthai_market);

		GATracker.sendAnalyticsScreen("Deal");
		// Must be set before initialFont runs, because the adapter is built with it and
		// loadDashboard skips the request while it is null.
		mActivity = this;
		// Created on the main thread, so runnables posted by showToast run there.
		gHandler = new Handler();
		initialFont();
		initialPager();

		ViewPagerActivity.setTxtToolBar(getWindow().getDecorView(), getString(R.string.menu_slide_main_item_4));
		ViewPagerActivity.setupTopbarMenu(this,getWindow().getDecorView());
	}
	
	private void initialFont(){
		Typeface FontDefault = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

		recyclerViewDashboard = (RecyclerView)findViewById(R.id.recycler_view_dashboard);

		TextView tvPageHeader = (TextView)findViewById(R.id.tvPageHeader);
		TextView tvBack = (TextView)findViewById(R.id.tvBack);

		tvPageHeader.setTypeface(FontDefault);
		tvBack.setTypeface(FontDefault);

		// The adapter starts empty; rows arrive later through setListDataNotify once the dashboard
		// response is grouped.
		ArrayList<DashboardDataModel> tempList = new ArrayList<>();
		dashboardAdapter = new DashboardAdapter(mActivity, tempList, true);
		mLayoutManager = new LinearLayoutManager(mActivity);
		recyclerViewDashboard.setLayoutManager(mLayoutManager);
		recyclerViewDashboard.setAdapter(dashboardAdapter);
		recyclerViewDashboard.setNestedScrollingEnabled(false);

		// The request is asynchronous, so its response may arrive before or after initialPager
		// finishes.
		loadDashboard();
	}


	private void initialPager() {
		try     {
			mPager=(CustomViewPager)findViewById(R.id.pagerMarket);
			int selectpagerint=0;
			mVector=new Vector();

			Logg.i(ValidateUtils.value(UserLogin.GetUserType(getApplicationContext()),"")+"  Facebook token "+UserLogin.GetTokenFacebook(mActivity).equals(""));
			// The tab set depends on the user type: empty gives only the marketplace tab, any
			// other value adds WOW first, and "1" also adds SMILE, giving WOW, SMILE, marketplace.
			if (!ValidateUtils.value(UserLogin.GetUserType(getApplicationContext()),"").equals("")){
				GATracker.sendAnalyticsScreen("WOW DEAL");
				mTitles.add(getString(R.string.mt_market_pager_muangthai_wow_deal));
				mVector.add(Fragment.instantiate(getApplicationContext(), WOWMarketFragment.class.getName()));
				ParamPager objParamPagerDeal1 = new ParamPager();
				objParamPagerDeal1.CampaignList_FilterSponsor = AppSetting.SPONSOR_ID;
				objParamPagerDeal1.CampaignList_FilterCategory = getIntent().getStringExtra("subcat");
				// The filter-tab flag is set only when the intent's cat_id names this tab's
				// category.
				if ((getIntent().getStringExtra("cat_id") != null) && (getIntent().getStringExtra("cat_id").equals(AppSetting.CAT_WOW)))
					objParamPagerDeal1.CampaignList_FilterTab = true;
				mParamPagers.add(objParamPagerDeal1);

				if ((ValidateUtils.value(UserLogin.GetUserType(getApplicationContext()),"")).equals("1")){
					GATracker.sendAnalyticsScreen("SMILE DEAL");
					mTitles.add(getString(R.string.mt_market_pager_muangthai));
					mVector.add(Fragment.instantiate(getApplicationContext(), MuangthaiMarketFragment.class.getName()));
					ParamPager objParamPagerDeal2 = new ParamPager();
					objParamPagerDeal2.CampaignList_FilterSponsor = AppSetting.SPONSOR_ID;
					objParamPagerDeal2.CampaignList_FilterCategory = getIntent().getStringExtra("subcat");
					if ((getIntent().getStringExtra("cat_id") != null) && (getIntent().getStringExtra("cat_id").equals(AppSetting.CAT_SMILE)))
						objParamPagerDeal2.CampaignList_FilterTab = true;
					mParamPagers.add(objParamPagerDeal2);
				}
			}
			
			GATracker.sendAnalyticsScreen("MARKETPLACE");
			mTitles.add(getString(R.string.mt_market_pager_buzzebees));
			mVector.add(Fragment.instantiate(getApplicationContext(), BuzzebeesMarketFragment.class.getName()));
			ParamPager objParamPagerAll=new ParamPager();
			// The marketplace tab has no sponsor filter, and a cat_id of "0" marks it as the
			// filtered tab.
			objParamPagerAll.CampaignList_FilterSponsor=null;
			objParamPagerAll.CampaignList_FilterCategory=getIntent().getStringExtra("subcat");
			if ((getIntent().getStringExtra("cat_id")!=null)&&(getIntent().getStringExtra("cat_id").equals("0"))) objParamPagerAll.CampaignList_FilterTab=true;
			mParamPagers.add(objParamPagerAll);

			mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mVector, mParamPagers);
			mPager.setAdapter(mPagerAdapter);
			// Without a "type" extra the pager stays on tab 0. "bzbs" maps to 2 and "smile" to 1,
			// and any other value to 0; these positions follow the three-tab order.
			if(getIntent().getStringExtra("type")!=null){

				if(getIntent().getStringExtra("type").equals("bzbs")){
					selectpagerint=2;
				}else if(getIntent().getStringExtra("type").equals("smile")){
					selectpagerint=1;
				}else{
					selectpagerint=0;
				}
				mPager.setCurrentItem(selectpagerint);
			}
			// A limit equal to the tab count keeps every tab fragment alive instead of rebuilding
			// it on swipe.
			mPager.setOffscreenPageLimit(mTitles.size());
			mPager.setPageMargin(0);
			
			
			gButtonSizeWidth=mTitles.size();
			mScrollingTabs=(ScrollingTabsView)findViewById(R.id.scrollingTabsPagerMarket);
			mScrollingTabsAdapter=new ScrollingTabsAdapter(this, mTitles);
			mScrollingTabs.setAdapter(mScrollingTabsAdapter);
			mScrollingTabs.setViewPager(mPager);

			// Returning true consumes touches that reach this listener, so the strip does not act
			// on them itself; tab changes come through the click listener below.
			mScrollingTabs.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return(true);
				}
			});

			mScrollingTabs.setTabClickListener(new ScrollingTabsView.TabClickListener() {
				@Override
				public void onClick(int index) {
					mPager.setCurrentItem(index);
				}
			});
				
			// selectTab keeps the strip in step with swipes. Analytics are chosen by fixed
			// position, and any exception is swallowed so reporting never stops paging.
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override public void onPageSelected(int arg0) {
					try 	{
						mScrollingTabs.selectTab(arg0);
						if(arg0==0){
							GATracker.sendAnalyticsScreen("WOW DEAL");
							GATracker.sendAnalyticsEvent("Deal", "Click Category", AppSetting.CAT_WOW + "|WOW DEAL");
						}else if(arg0==1){
							GATracker.sendAnalyticsScreen("SMILE DEAL");
							GATracker.sendAnalyticsEvent("Deal", "Click Category", AppSetting.CAT_SMILE + "|SMILE DEAL");
						}else if(arg0==2){
							GATracker.sendAnalyticsScreen("MARKETPLACE");
							GATracker.sendAnalyticsEvent("Deal", "Click Marketplace");
						}else if(arg0==3){
							GATracker.sendAnalyticsScreen("Convert Point");
						}
					}catch(Exception ex){}
				}
				@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override public void onPageScrollStateChanged(int arg0) {}
			});
			
			
					
		} catch (Exception ex){
			// A failure anywhere above is only logged, leaving the pager set up as far as it got.
			LogUtil.LogE(TAG, "initialPager:"+ex.getMessage());
		}
	}
			 
	public void doBack(View view){
		 finish();
	 }

	 public void showToast(final String msg)
	 {
		 // Posting to the main-thread handler lets this be called from any thread.
		 gHandler.post(new Runnable() {
			 public void run() {
				 Toast toast = Toast.makeText(MuangthaiMarketPagerActivity.this, msg, Toast.LENGTH_LONG);
				 toast.show();
			 }

		 });
	 }


	private void loadDashboard() {
		if (mActivity!=null) {
			String url=AppSetting.API_URL_BUZZEBEES+"api/dashboard/muangthai_privilege_marketplace";

			Logg.i(url);
			AsyncHttpClient client = new AsyncHttpClient();
			// The response is delivered to GetDashboardListener; passing the activity as context
			// ties the request to it.
			client.get(mActivity, url, new GetDashboardListener());
		}
	}

	public class GetDashboardListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[]response) {
			final String response_text = StringUtil.NewString(response);
			Logg.i("(GetDashboardListener|onComplete)" + "response={" + response_code + "}" + ":");
			// Results that arrive after the screen has closed are dropped before any UI work.
			if(mActivity==null || mActivity.isFinishing()){
				return;
			}
			if (response_code == 200) {
				// Parsing and the adapter update run on the UI thread. A body that Gson reads as
				// null, such as an empty string, becomes an empty list so initDashboardData always
				// gets a list.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listDashboard = new Gson().fromJson(response_text, new TypeToken<List<DashboardModel>>(){}.getType());
						if (listDashboard == null) {
							listDashboard = new ArrayList<>();
						}
						initDashboardData();
					}
				});

			}else{
				String err_message = "Error while load dashboard...";
				if (UserLogin.IS_ADMIN(mActivity.getApplicationContext())) {
					err_message += "\r\n" + response_text;
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[]response, Throwable arg3) {
			// Failures go through the same path, where a non-200 code skips the dashboard update.
			onSuccess(response_code,headers,response);
		}
	}

	// Groups dashboard items into rows: small items in pairs, all others on their own row
	private void initDashboardData(){
		String TypeBig = "big";
		String TypeMedium = "medium";
		// Counts the small items in the row that is still open; a row closes at two.
		int count = 0;
		// This one object is reused for every row, but it is serialized right after each
		// setListDashboard, so each JSON string captures its row before the next change.
		DashboardDataModel dashboardDataModel = new DashboardDataModel();
		ArrayList<DashboardModel> listModel = new ArrayList<>();
		ArrayList<String> listJson = new ArrayList<>();

		// Each closed row adds one JSON object string ending in a comma; the final comma is
		// removed on the last item so the array parses.
		listJson.add("[");
		for (int i = 0; i < listDashboard.size(); i++) {
			DashboardModel dashboardModel = listDashboard.get(i);

			// An item with subcampaign details always gets its own row, and any open row is
			// flushed first.
			if((dashboardModel.getSubcampaigndetails()!=null)){
				if(listModel.size()!=0){
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel)+",");
					listModel = new ArrayList<>();
				}

				listModel.add(dashboardModel);
				dashboardDataModel.setListDashboard(listModel);
				listJson.add(new Gson().toJson(dashboardDataModel)+",");
				listModel = new ArrayList<>();
				count = 0;
			}else {

				boolean isSmall = false;
				// Any size other than big or medium, including a missing one, counts as small.
				if (!ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeBig) && !ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeMedium)) {
					isSmall = true;
					count += 1;
				}
				if (isSmall) {
					listModel.add(dashboardModel);
					if (count == 2) {
						dashboardDataModel.setListDashboard(listModel);
						listJson.add(new Gson().toJson(dashboardDataModel)+",");
						listModel = new ArrayList<>();
						count = 0;
					}
				} else {
					// A big or medium item after a single small one first closes that small item
					// as its own row. Sizes small, big, small, small, small give rows [small],
					// [big], [small, small], [small].
					if(count == 1){
						dashboardDataModel.setListDashboard(listModel);
						listJson.add(new Gson().toJson(dashboardDataModel)+",");
						listModel = new ArrayList<>();
					}
					listModel.add(dashboardModel);
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel)+",");
					listModel = new ArrayList<>();
					count = 0;
				}
			}

			// On the last item, an open row with one small item is flushed. The last string then
			// always ends in a comma, and that comma is trimmed. An empty list skips the loop and
			// yields "[]".
			if (i == listDashboard.size() - 1) {
				if (listModel.size() != 0) {
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel)+",");
					listModel = new ArrayList<>();
					count = 0;
				}
				listJson.set(listJson.size()-1, listJson.get(listJson.size()-1).substring(0, listJson.get(listJson.size()-1).length()-1));
			}
		}
		listJson.add("]");

		StringBuilder jsonResult = new StringBuilder();
		for (int i = 0; i < listJson.size(); i++) {
			jsonResult.append(listJson.get(i));
		}

		Logg.i("JSON " + jsonResult);
		// Parsing the string back produces a separate DashboardDataModel for each row, independent
		// of the reused object above.
		ArrayList<DashboardDataModel> listDashboardData = new Gson().fromJson(jsonResult.toString(), new TypeToken<List<DashboardDataModel>>(){}.getType());
		dashboardAdapter.setListDataNotify(listDashboardData, recyclerViewDashboard);
	}

	public void onEventDashboardClickItem(final DashboardModel dashboardItem){
		if(mActivity!=null){
			Logg.i(String.valueOf(Uri.parse(ValidateUtils.value(dashboardItem.getUrl()))));

			// The type is lowercased before comparing, so "Link" also matches. Other types are
			// ignored here.
			if(dashboardItem.getType().toLowerCase().equals("link")){
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
				openUrlIntent.setData(Uri.parse(ValidateUtils.value(dashboardItem.getUrl())));
				startActivity(openUrlIntent);
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs the top-bar setup again each time the screen comes back to the front.
		ViewPagerActivity.setupTopbarMenu(this, getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only if initialFont ran, so it is checked before it is told to
		// release its resources.
		if (dashboardAdapter != null) {
			dashboardAdapter.onDestroy();
		}
	}
}
