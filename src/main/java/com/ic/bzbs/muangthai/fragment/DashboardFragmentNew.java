/*
 * Shows the signed-in user's dashboard screen: a scrolling list of server-driven dashboard tiles,
 * an optional two-column grid of special campaigns, a notification badge, a cart counter and a
 * first-run intro pager. Dashboard JSON is shown from the local cache at once, refreshed over
 * HTTP, cached again, and regrouped by initDashboardData into row models for DashboardAdapter.
 * Every network call uses a loopj AsyncHttpClient whose listener sends failures back through its
 * own onSuccess, so a non-200 code is handled by the same code path. The listeners run Gson and
 * JSON parsing and then update the views on the UI thread through runOnUiThread or gHandler.
 * Several results are also written to shared state (UserLogin preferences, AppSetting statics and
 * the static tvNotiUnread badge) so other screens can read them.
 */
package com.ic.bzbs.muangthai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.BaseActivity;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.adapter.DashboardAdapter;
import com.ic.bzbs.muangthai.adapter.MarketPlaceListAdapter;
import com.ic.bzbs.muangthai.bean.BuzzebeesNotification;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.DashboardItem;
import com.ic.bzbs.muangthai.holder.DashboardNewHolder;
import com.ic.bzbs.muangthai.holder.IntroHolder;
import com.ic.bzbs.muangthai.listener.OnTabCartItemListener;
import com.ic.bzbs.muangthai.listener.OnTabIFragmentItemListener;
import com.ic.bzbs.muangthai.model.CartModel;
import com.ic.bzbs.muangthai.model.DashboardDataModel;
import com.ic.bzbs.muangthai.model.DashboardModel;
import com.ic.bzbs.muangthai.model.MarketPlaceListModel;
import com.ic.bzbs.muangthai.model.url.UrlModel;
import com.ic.bzbs.muangthai.service.GCMStarterService;
import com.ic.bzbs.muangthai.util.DialogMuangthai;
import com.ic.bzbs.muangthai.util.DialogNotification;
import com.ic.bzbs.muangthai.util.GCMUtil;
import com.ic.bzbs.muangthai.util.RedeemAction;
import com.ic.bzbs.muangthai.util.ResumeUtil;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained fragment: onCreate runs once per instance, while onCreateView and onDestroyView may run
 * several times, so view references are rebuilt on each onCreateView.
 */
public class DashboardFragmentNew extends Fragment {
	private String TAG = DashboardFragmentNew.class.getName();

	private Activity mActivity;
	private LinearLayout lnHashTagContain;
	private LinearLayout lnSmilePoint;
	private LinearLayout lnSocialPoint;
	private TextView txtSmilePointLabel;
	private TextView txtSocialPointLabel;
	private RecyclerView recyclerViewDashboard;
	private RecyclerView recyclerViewHashTag;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private ArrayList<CampaignView> listCamPaign;
	private ArrayList<DashboardModel> listDashboard;
	private ArrayList<MarketPlaceListModel> listHashTag;
	private DashboardAdapter dashboardAdapter;
	private MarketPlaceListAdapter marketPlaceAdapter;
	private LinearLayoutManager mLayoutManager;
	private GridLayoutManager hashTagLayoutManager;

	private Typeface gFont;

	private DashboardAdapter gDashboardAdapter;
	private DashboardNewHolder gViewHolder = new DashboardNewHolder();
	private IntroHolder gIntroHolder = new IntroHolder();

	/**
	 * Created in onCreate on the main thread; showToast and the notification listener post to it
	 * so that their view updates run on the UI thread.
	 */
	private Handler gHandler;
	private View gRootView;

	private TextView tvCartCount;

	/**
	 * Static, so these sizes are shared by every instance and can be read without a fragment
	 * reference; onCreate overwrites them each time it runs.
	 */
	public static int gScreenHeight;
	public static int gScreenWidth;
	/**
	 * Screen height minus 65 dp. For example, a 1920 px screen at density 2.0 gives 1920 - 130 =
	 * 1790.
	 */
	public static int gScreenHeightNoti;

	private TextView gTvPointSmile = null;
	private TextView gTvPointSocial = null;
	/**
	 * Last status code and body from the notifications request, handed to DialogNotification by
	 * doNotification; before any response they are 0 and the empty string.
	 */
	private int responseCodeNoti = 0;
	private String responseTextNoti = "";
	private ProgressDialog gDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both calls run before mActivity is assigned; they work because they call getActivity()
		// directly rather than reading the field.
		checkClearCache();
		loadCampaignCategory();

		this.mActivity = getActivity();
		GATracker.sendAnalyticsScreen("Dashboard");

		LanguageSetting.SetLanguage(getActivity().getApplicationContext());

		gFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Boon-Book.otf");

		// With the instance retained, the lists, adapters and flags in these fields survive a
		// configuration change; only the views are inflated again.
		setRetainInstance(true);
		gHandler = new Handler();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		gScreenHeight = displaymetrics.heightPixels;
		gScreenWidth = displaymetrics.widthPixels;
		// Uses GetPixelFromDips, so the 65 dp offset is converted with the device density and
		// rounded.
		gScreenHeightNoti = gScreenHeight - GetPixelFromDips(65);
	}

	/**
	 * Measures the app's root folder on external storage and starts DeleteFileTask when
	 * BBUtil.getUnitFileSize, called with unit argument 4, reports a size of at least 1. Any
	 * exception, including one from storage access, is swallowed, so fragment creation goes on.
	 */
	private void checkClearCache() {

		try {

			File root = new File(Environment.getExternalStorageDirectory(),
					AppSetting.PATH_ROOT_BUZZEBEES);
			long lngFileSize = BBUtil.getFolderSize(root);
			LogUtil.LogI(TAG, "lngFileSize " + lngFileSize);

			double dblSumFolderSize = BBUtil.getUnitFileSize(lngFileSize, 4);
			LogUtil.LogI(TAG, "dblSumFolderSize " + dblSumFolderSize);

			if (dblSumFolderSize >= 1) {
				DeleteFileTask deleteFileTask = new DeleteFileTask();

				// The root folder is passed as the task's only parameter; doInBackground reads it
				// back from params[0].
				deleteFileTask.execute(new Object[] { root });
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Inflates the layout, binds both view holders, wires the refresh, notification, cart and
	 * point-bar listeners, and then starts loading the dashboard from the cache. Because the
	 * instance is retained, every run replaces the holders and adapter built by the previous view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup parent,
			Bundle savedInstanceState) {

		this.mActivity = getActivity();
		gRootView = inflater.inflate(R.layout.dashboard_new_lasted, parent, false);

		gViewHolder = new DashboardNewHolder();
		gViewHolder.layoutHeader = (RelativeLayout) gRootView
				.findViewById(R.id.layoutHeader);
		gViewHolder.tvPageHeader = (TextView) gRootView
				.findViewById(R.id.tvPageHeader);
		gViewHolder.pbLoadingDashboard = (ProgressBar) gRootView
				.findViewById(R.id.pbLoadingDashboard);
		gViewHolder.layoutButtonMenu = (RelativeLayout) gRootView
				.findViewById(R.id.layoutButtonMenu);
		gViewHolder.imgFilterCategory = (ImageView) gRootView
				.findViewById(R.id.imgFilterCategory);
		gViewHolder.layoutButtonNotification = (RelativeLayout) gRootView
				.findViewById(R.id.layoutButtonNotification);
		gViewHolder.imgNotificationOn = (ImageView) gRootView
				.findViewById(R.id.imgNotificationOn);
		// Assigned to a static field, so the badge created by the most recent onCreateView is the
		// one every instance and the notification listener write to.
		tvNotiUnread = (TextView) gRootView.findViewById(R.id.tvNotiUnread);
		lnHashTagContain = (LinearLayout) gRootView
				.findViewById(R.id.lnHashTagContain);

		recyclerViewDashboard = (RecyclerView) gRootView
				.findViewById(R.id.recycler_view_dashboard);
		recyclerViewHashTag = (RecyclerView) gRootView
				.findViewById(R.id.recycler_view_hashtag);

		mSwipeRefreshLayout = (SwipeRefreshLayout) gRootView
				.findViewById(R.id.mSwipeRefreshLayout);

		gViewHolder.layoutNotification = (RelativeLayout) gRootView
				.findViewById(R.id.layoutNotification);
		gViewHolder.layoutScoreAlert = (RelativeLayout) gRootView
				.findViewById(R.id.layoutScoreAlert);
		gViewHolder.layoutBtnCart = (RelativeLayout) gRootView
				.findViewById(R.id.layoutBtnCart);

		tvCartCount = (TextView) gRootView.findViewById(R.id.tvCartCount);

		gIntroHolder = new IntroHolder();
		gIntroHolder.layoutIntroRoot0 = (RelativeLayout) gRootView
				.findViewById(R.id.layoutIntroRoot0);
		gIntroHolder.layoutIntroRoot = (RelativeLayout) gRootView
				.findViewById(R.id.layoutIntroRoot);
		gIntroHolder.imageIntro1 = (ImageView) gRootView
				.findViewById(R.id.imageIntro1);
		gIntroHolder.imageIntro2 = (ImageView) gRootView
				.findViewById(R.id.imageIntro2);

		gIntroHolder.layoutButtonRoot = (RelativeLayout) gRootView
				.findViewById(R.id.layoutButtonRoot);
		gIntroHolder.layoutButton = (LinearLayout) gRootView
				.findViewById(R.id.layoutButton);
		gIntroHolder.layoutBack = (RelativeLayout) gRootView
				.findViewById(R.id.layoutBack);
		gIntroHolder.layoutNext = (RelativeLayout) gRootView
				.findViewById(R.id.layoutNext);
		gIntroHolder.imageBack = (ImageView) gRootView
				.findViewById(R.id.imageBack);
		gIntroHolder.imageNext = (ImageView) gRootView
				.findViewById(R.id.imageNext);
		gIntroHolder.tvBack = (TextView) gRootView.findViewById(R.id.tvBack);
		gIntroHolder.tvNext = (TextView) gRootView.findViewById(R.id.tvNext);

		contentIntro = (LinearLayout) gRootView.findViewById(R.id.contentIntro);

		// Copies the display metrics into AppSetting statics before anything else on this screen
		// reads them.
		initScreenSize();
		if (savedInstanceState != null)
			restoreInstanceState(savedInstanceState);

		// Inflated with no parent; the loading image, point labels and point bars are looked up in
		// this view, not in gRootView.
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.dashboard_row_new, null);

		gViewHolder.imgLoading = (ImageView) headerView
				.findViewById(R.id.imgLoading);

		gViewHolder.layoutDashboardItem = (LinearLayout) headerView
				.findViewById(R.id.layoutDashboardItem);

		// Starts with an empty row list; loadDashboardFromCatch or GetDashboardListener supplies
		// rows later through setListDataNotify.
		ArrayList<DashboardDataModel> tempList = new ArrayList<>();
		dashboardAdapter = new DashboardAdapter(getActivity(), tempList);

		mLayoutManager = new LinearLayoutManager(mActivity);
		recyclerViewDashboard.setLayoutManager(mLayoutManager);
		recyclerViewDashboard.setAdapter(dashboardAdapter);
		// Nested scrolling is turned off so the list scrolls together with its container instead
		// of on its own.
		recyclerViewDashboard.setNestedScrollingEnabled(false);

		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Swipe is disabled until GetDashboardListener gets a response, so
						// overlapping refresh requests cannot start.
						mSwipeRefreshLayout.setEnabled(false);

						loadDashboard();
						if (UserLogin.isHashTagListConfig(mActivity)) {
							loadCampaignHashTag();
						} else {
							return;
						}
					}
				});

		try {
			gViewHolder.tvPageHeader.setTypeface(gFont);

			tvNotiUnread.setTypeface(gFont);

			tvTextSmile = (TextView) headerView.findViewById(R.id.tvTextSmile);

			tvTextSmile.setTypeface(gFont);

			// Plural label only when the stored smile points are above 1; 0 and 1 both get the
			// singular form.
			if (UserLogin.GetPointsSmile(getActivity()) > 1) {
				tvTextSmile.setText("Smile Points ");
			} else {
				tvTextSmile.setText("Smile Point ");
			}

		} catch (Exception ex) {

		}

		// User types "1" and "2" show first and last name with every space removed from each part.
		// For example, "Ann Marie" and "Lee" become "AnnMarie Lee". Other users get the Facebook
		// name, or " DASHBOARD " when that name is null or empty.
		if (UserLogin.GetUserType(getActivity()).equals("1")
				|| UserLogin.GetUserType(getActivity()).equals("2")) {
			gViewHolder.tvPageHeader.setText(UserLogin.GetFirstName(
					getActivity()).replaceAll(" ", "")
					+ " "
					+ UserLogin.GetLastName(getActivity()).replaceAll(" ", ""));
		} else {

			String strFacebookName = UserLogin.GetFacebookName(getActivity());
			if (strFacebookName != null && strFacebookName.equals("") == false) {
				gViewHolder.tvPageHeader.setText(strFacebookName);
			} else {
				gViewHolder.tvPageHeader.setText(" DASHBOARD ");
			}

		}

		// When both name parts are empty, the header would hold a single space; trimming finds it
		// blank and the header is cleared.
		if (gViewHolder.tvPageHeader.getText().toString().trim().length() == 0) {
			gViewHolder.tvPageHeader.setText("");
		}

		// Without a token there is no account to fetch notifications for, so the button is hidden.
		// getNotification also returns early in that case.
		if (UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
			gViewHolder.layoutButtonNotification.setVisibility(View.GONE);
		}

		gViewHolder.layoutButtonNotification
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doNotification(v);
					}
				});

		// Must run after gViewHolder.imgLoading is bound from headerView, because it shows that
		// image first.
		loadDashboardFromCatch();

		gTvPointSmile = (TextView) headerView.findViewById(R.id.tvPointSmile);
		gTvPointSocial = (TextView) headerView.findViewById(R.id.tvPointSocial);

		gTvPointSmile.setTypeface(gFont);
		gTvPointSocial.setTypeface(gFont);

		((TextView) headerView.findViewById(R.id.tvPointSmileCaption))
				.setTypeface(gFont);
		((TextView) headerView.findViewById(R.id.tvPointSocialCaption))
				.setTypeface(gFont);

		LinearLayout contentBarPink = (LinearLayout) headerView
				.findViewById(R.id.contentBarPink);
		contentBarPink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogMuangthai.showDialogPoint(getActivity());
			}

		});

		LinearLayout contentBarBlue = (LinearLayout) headerView
				.findViewById(R.id.contentBarBlue);
		contentBarBlue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogMuangthai.showDialogPoint(getActivity());
			}

		});

		// The cart count is requested and the cart button shown only for a signed-in user; the
		// click listener is attached whatever the login state.
		if (!UserLogin.GetTokenBuzzeBees(mActivity).equals("")) {
			callCountCart();
			gViewHolder.layoutBtnCart.setVisibility(View.VISIBLE);
		}
		gViewHolder.layoutBtnCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The basket page is opened in the library's web view activity, using a URL built
				// from the buy-point token and a localized header.
				String url = UrlModel.getUrlBasketToolbar(UserLogin
						.GetTokenBuzzeBeesForBuyPoint(mActivity));
				Logg.i(url);
				Intent intent = new Intent(mActivity, WebViewBzbsActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("header",
						getString(R.string.marketplace_shopping_header));
				startActivity(intent);
			}
		});

		setPoint(mActivity, gRootView);

		return gRootView;
	}

	/**
	 * The response is handled by GetCountCartListener, which updates tvCartCount; onResume calls
	 * this again so the badge stays current.
	 */
	public void callCountCart() {
		String url = UrlModel.getUrlCountCart(UserLogin
				.GetTokenBuzzeBees(mActivity));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(mActivity, url, new GetCountCartListener(mActivity,
				tvCartCount));
	}

	/**
	 * Waits 1000 ms and then lets ViewPagerActivity set up the top bar for the given root view.
	 * The Handler binds to the calling thread's Looper, so this must be called from the main
	 * thread.
	 */
	public static void setPoint(final Activity mActivity, final View rootView) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewPagerActivity.setupTopbarMenu(mActivity, rootView);
			}
		}, 1000);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Event binding is skipped when the fragment has no activity or the activity is finishing.
		if (getActivity() != null && !getActivity().isFinishing())
			bindingEvent();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Saves the application context in a static, runs the shared resume logic and then runs
		// the one-time view setup.
		AppSetting.APP_CONTEXT = getActivity().getApplicationContext();
		ResumeUtil.callResume(getActivity().getApplicationContext(),
				getActivity(), false);
		updateViewForUser();

		/* Clear the notification bar and restart the GCM starter service */
		try {
			// Clears every notification posted by the app and starts GCMStarterService; any
			// failure here is swallowed so that the resume can finish.
			NotificationManager nMgr = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancelAll();

			LogUtil.LogD("GCM",
					"BOOT_COMPLETED broadcast received. Executing starter service.");
			Intent intent = new Intent(getActivity().getApplicationContext(),
					GCMStarterService.class);
			getActivity().getApplicationContext().startService(intent);
		} catch (Exception ex) {

		}

		// The unread badge and the cart count are fetched again on every resume.
		getNotification();
		callCountCart();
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
	public void onDestroyView() {
		super.onDestroyView();

		// The holder and root view are dropped with the view. The one-time setup flag is reset so
		// updateViewForUser runs again when the next view is created.
		gViewHolder = null;
		gRootView = null;
		gIsUpdateViewForUser = false;
		if (dashboardAdapter != null) {
			dashboardAdapter.onDestroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Only a marker flag is stored; the lists and adapters live on in the retained instance, not
	 * in the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putBoolean("onSaveInstanceState", true);
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("onSaveInstanceState")) {

		}
	}

	/**
	 * Runs on every view creation, so AppSetting.dpi, screenWidth and screenHeight always match
	 * the current display configuration.
	 */
	private void initScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		AppSetting.dpi = metrics.densityDpi;
		AppSetting.screenWidth = metrics.widthPixels;
		AppSetting.screenHeight = metrics.heightPixels;
	}

	/**
	 * Called from onActivityCreated and from updateViewForUser, so the menu listener may be set
	 * twice; the second call replaces the first listener.
	 */
	private void bindingEvent() {

		if (gViewHolder.listDashboard != null) {
			gViewHolder.listDashboard.onRefreshComplete();
		}

		gViewHolder.layoutButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				GATracker.sendAnalyticsScreen("Menu");
				if (getActivity() != null
						&& (getActivity() instanceof BaseActivity)) {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.ShowSlidingMenu();

				}
			}
		});

	}

	public void showToast(final String msg) {
		gHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Guards updateViewForUser so its setup runs once per created view; onDestroyView sets it back
	 * to false.
	 */
	private boolean gIsUpdateViewForUser = false;

	/**
	 * Loads stickers, binds events, registers for push messages and, on the first launch only,
	 * plays the intro. The intro flag is saved before playIntro runs, so the intro is not shown
	 * again even if the user leaves it early.
	 */
	public void updateViewForUser() {

		if (gIsUpdateViewForUser == false) {

			StickerUtil.loadStickerSet(
					getActivity().getApplicationContext(),
					"YOUR_FACEBOOK_APP_ID");

			bindingEvent();
			GCMUtil.registerGCM(getActivity().getApplicationContext());

			if (UserLogin.GetIsPlayingIntro(getActivity()
					.getApplicationContext()) == false) {
				UserLogin.SetIsPlayingIntro(getActivity()
						.getApplicationContext(), true);
				playIntro();
			}
			gIsUpdateViewForUser = true;
		}
	}

	Integer[] arrImg;

	/**
	 * Shows the intro overlay. Pages are drawables named qt_img1 to qt_img5, looked up by name,
	 * plus one empty trailing page; a row of dot indicators is built, with the first dot starting
	 * as selected.
	 */
	private void playIntro() {
		if (getActivity() != null) {
			contentIntro.setVisibility(View.VISIBLE);
			ViewPager vpUserManual = (ViewPager) gRootView
					.findViewById(R.id.vpUserManual);
			final LinearLayout linCircle = (LinearLayout) gRootView
					.findViewById(R.id.linCircle);
			LinearLayout.LayoutParams params_circle = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params_circle.height = GetPixelFromDips(10);
			params_circle.width = GetPixelFromDips(10);
			params_circle.setMargins(GetPixelFromDips(3), GetPixelFromDips(3),
					GetPixelFromDips(3), GetPixelFromDips(3));
			// Five image pages; the pager adapter adds one more page, so there are six positions,
			// 0 to 5.
			int numPage = 5;

			int imageResourceId;
			arrImg = new Integer[numPage];
			for (int i = 0; i < 5; i++) {

				// getIdentifier looks up the drawable by name at runtime, so renaming one of these
				// drawables changes which image shows, not the build result.
				imageResourceId = this.getResources().getIdentifier(
						"qt_img" + (i + 1), "drawable",
						getActivity().getPackageName());
				arrImg[i] = imageResourceId;
			}
			// One dot per pager position, so it holds arrImg.length + 1 = 6 dots.
			final ImageView[] imgCircle = new ImageView[arrImg.length + 1];
			for (int i = 0; i <= arrImg.length; i++) {
				imgCircle[i] = new ImageView(getActivity());
				imgCircle[i].setLayoutParams(params_circle);
				if (i == 0)
					imgCircle[i].setImageResource(R.drawable.rounded_circle_selected);
				else
					imgCircle[i].setImageResource(R.drawable.rounded_circle);

				linCircle.addView(imgCircle[i]);
			}

			// A limit below 1 is raised to the pager's default, so neighbouring pages are still
			// kept in memory.
			vpUserManual.setOffscreenPageLimit(0);
			vpUserManual.setAdapter(new QTPagerAdapter(arrImg));
			vpUserManual
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Reaching position 5, the empty trailing page, closes the intro and
							// saves the played flag again.
							if (position == arrImg.length) {
								contentIntro.setVisibility(View.GONE);
								UserLogin
										.SetIsPlayingIntro(getActivity(), true);
							}
							for (int i = 0; i < arrImg.length; i++) {
								if (i == position)
									imgCircle[i]
											.setImageResource(R.drawable.rounded_circle_selected);
								else
									imgCircle[i]
											.setImageResource(R.drawable.rounded_circle);
							}

						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		}
	}

	private void loadMenuLanguage() {
		if (getActivity() != null) {
			if (getActivity() instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.loadMenuLanguageAgainAfterSetLocal();
			}
		}
	}

	/**
	 * Requests the updated points for the stored user id and token, if a token exists, and stores
	 * the result through GetPointsListener. Static, so any activity can trigger it without a
	 * fragment instance.
	 */
	public static void setPointsFromCatchAndRefresh(Activity mActivity) {
		if (!UserLogin.GetTokenBuzzeBees(mActivity).equals("")) {
			String url = AppSetting.API_URL_BUZZEBEES + "api/profile/"
					+ UserLogin.GetUserId(mActivity) + "/updated_points?token="
					+ UserLogin.GetTokenBuzzeBees(mActivity);
			LogUtil.LogI("OAT", "PointUrl= " + AppSetting.API_URL_BUZZEBEES
					+ "api/profile/" + UserLogin.GetUserId(mActivity)
					+ "/updated_points");

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(mActivity, url, new GetPointsListener(mActivity));
		}

	}

	/**
	 * Static so it holds only the given activity, not a fragment. It writes main points from
	 * "points" and smile points from "updated_points_other.points" into UserLogin.
	 */
	public static class GetPointsListener extends AsyncHttpResponseHandler {
		private Activity mActivity;

		public GetPointsListener(Activity mActivity) {
			this.mActivity = mActivity;
		}

		@Override
		public void onSuccess(int response_code,Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			Logg.i("(GetPointsListener|onComplete)response={" + response_code
					+ "}:" + response_text);
			// Nothing is stored when the activity is null or finishing.
			if (mActivity != null && !mActivity.isFinishing()) {

				try {
					JSONObject jsonRoot = new JSONObject(response_text);
					JSONObject jsonRootSmile = jsonRoot
							.getJSONObject("updated_points_other");
					UserLogin.SetPoints(mActivity,
							JsonUtil.getLong(jsonRoot, "points"));
					UserLogin.SetPointsSmile(mActivity,
							JsonUtil.getLong(jsonRootSmile, "points"));
				} catch (Exception ex) {
					// Any parse error, such as a missing "updated_points_other" object or a
					// non-JSON error body routed here from onFailure, resets both point values to
					// 0.
					try {
						UserLogin.SetPoints(mActivity, 0L);
						UserLogin.SetPointsSmile(mActivity, 0L);
					} catch (Exception ignore) {
					}
				}

			}
		}

		/**
		 * Failures take the success path, which then falls into the reset-to-zero branch whenever
		 * the body is not the expected JSON.
		 */
		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Shows cached rows at once when the cache is not empty, then hits the network only if
	 * LocalFileHelper reports a cache age above 0. An empty cache goes straight to the network.
	 * Hashtag campaigns are loaded afterwards only when UserLogin.isHashTagListConfig allows it.
	 */
	private void loadDashboardFromCatch() {

		gViewHolder.imgLoading.setVisibility(View.VISIBLE);

		String catch_dashboard_items = LocalFileHelper.readCatchFromSD(
				"dashboard_items", getActivity());

		// readCatchFromSD is compared with equals, so it has to return a non-null string here.
		if (!catch_dashboard_items.equals("")) {
			listDashboard = new Gson().fromJson(
					ValidateUtils.value(catch_dashboard_items),
					new TypeToken<List<DashboardModel>>() {
					}.getType());

			initDashboardData();
			if (LocalFileHelper.getCatchFileAge("dashboard_items", getActivity()) > 0) {
				loadDashboard();
			}
		} else {
			loadDashboard();
		}

		if (UserLogin.isHashTagListConfig(mActivity)) {
			loadCampaignHashTag();
		} else {
			return;
		}
	}

	/**
	 * Builds the dashboard URL from AppSetting.API_URL_BUZZEBEES. The request needs an attached
	 * activity and is skipped silently otherwise; GetDashboardListener handles the response.
	 */
	private void loadDashboard() {
		if (getActivity() != null) {
			String url = AppSetting.API_URL_BUZZEBEES
					+ "api/main/dashboard?app_name=muangthai_privilege&format=json";

			Logg.i(url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getActivity(), url, new GetDashboardListener());
		}
	}

	/*
	 * Groups the dashboard items into rows: two small items share a row,
	 * big/medium items and items with sub-campaigns take a row of their own.
	 */
	private void initDashboardData() {

		String TypeBig = "big";
		String TypeMedium = "medium";

		int count = 0;
		// A single model object is reused for every row. This works only because each row is
		// turned into JSON right after setListDashboard, so later changes do not touch rows
		// already written.
		DashboardDataModel dashboardDataModel = new DashboardDataModel();
		ArrayList<DashboardModel> listModel = new ArrayList<>();
		ArrayList<String> listJson = new ArrayList<>();

		// Rows are put together as JSON text fragments and parsed back at the end. An empty
		// listDashboard leaves just "[" and "]", which parses to an empty row list.
		listJson.add("[");
		for (int i = 0; i < listDashboard.size(); i++) {

			boolean isSmall = true;
			DashboardModel dashboardModel = listDashboard.get(i);

			// An item with sub-campaigns first flushes any pending small item into its own row,
			// then becomes a row alone and resets the small counter.
			if (dashboardModel.getSubcampaigndetails() != null) {
				if (listModel.size() != 0) {
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel) + ",");
					listModel = new ArrayList<>();
				}

				listModel.add(dashboardModel);

				dashboardDataModel.setListDashboard(listModel);
				listJson.add(new Gson().toJson(dashboardDataModel) + ",");
				listModel = new ArrayList<>();
				count = 0;
			} else {

				// An item with no size counts as small.
				if ((ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeBig))
						|| ValidateUtils.value(dashboardModel.getSize(), "").equalsIgnoreCase(TypeMedium)) {
					isSmall = false;

				} else {
					count++;
				}

				if (isSmall) {
					listModel.add(dashboardModel);

					// The second consecutive small item closes a row. For example, sizes small,
					// small, big, small give three rows: [small, small], [big] and [small].
					if (count == 2) {
						dashboardDataModel.setListDashboard(listModel);
						listJson.add(new Gson().toJson(dashboardDataModel) + ",");
						count = 0;
						listModel = new ArrayList<>();
					}
				}

				else {
					// count == 1 means one small item is still waiting; it is flushed into its own
					// row before the big or medium item. For example, small then big give [small]
					// and [big].
					if (count == 1) {
						dashboardDataModel.setListDashboard(listModel);
						listJson.add(new Gson().toJson(dashboardDataModel) + ",");
						listModel = new ArrayList<>();
					}

					listModel.add(dashboardModel);
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel) + ",");
					count = 0;
					listModel = new ArrayList<>();
				}
			}

			// On the last item, any pending small item is flushed and the trailing comma of the
			// final fragment is cut, so that the joined text is a valid JSON array.
			if (i == listDashboard.size() - 1) {
				if (listModel.size() != 0) {
					dashboardDataModel.setListDashboard(listModel);
					listJson.add(new Gson().toJson(dashboardDataModel) + ",");
					count = 0;
					listModel = new ArrayList<>();
				}

				listJson.set(
						listJson.size() - 1,
						listJson.get(listJson.size() - 1).substring(0,
								listJson.get(listJson.size() - 1).length() - 1));

			}
		}

		listJson.add("]");

		StringBuilder jsonResult = new StringBuilder();
		for (int i = 0; i < listJson.size(); i++) {
			jsonResult.append(listJson.get(i));
		}

		// The joined text is parsed back into fresh DashboardDataModel objects, one per row, and
		// handed to the adapter together with the list view.
		ArrayList<DashboardDataModel> listDashboardData = new Gson()
				.fromJson(jsonResult.toString(),
						new TypeToken<List<DashboardDataModel>>() {
						}.getType());

		Logg.json(new Gson().toJson(listDashboardData));

		dashboardAdapter.setListDataNotify(listDashboardData,
				recyclerViewDashboard);

	}

	/**
	 * Inner class, so it reads the fragment's current activity and views when the response
	 * arrives, not when the request was made.
	 */
	public class GetDashboardListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code,
				Header[] headers, byte[] responseBody) {

			final String response_text = StringUtil
					.NewString(responseBody);

			Logg.i("(GetDashboardListener|onComplete)response={"
					+ response_code + "}:");

			Logg.json(new Gson().toJson(response_text));

			// The response is dropped when the fragment is detached or its activity is finishing;
			// the swipe state is then not reset either.
			if (getActivity() != null && getActivity().isFinishing() == false) {
				if (response_code == 200) {

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Gson returns null for an empty body, and that case is replaced by an
							// empty list so initDashboardData can iterate it.
							listDashboard = new Gson().fromJson(response_text,
									new TypeToken<List<DashboardModel>>() {
									}.getType());
							if (listDashboard == null) {
								listDashboard = new ArrayList<>();
							}

							// An empty body is not cached, so an earlier good cache is kept. An
							// empty body still reaches initDashboardData, as an empty list.
							if (!response_text.equals("")) {
								LocalFileHelper.saveCatchToSD("dashboard_items",
										response_text, getActivity());
							}

							initDashboardData();

							// This re-enables pull-to-refresh, which onRefresh disables so that
							// only one refresh request runs at a time. Other responses re-enable
							// it in the runnable below.
							mSwipeRefreshLayout.setRefreshing(false);
							mSwipeRefreshLayout.setEnabled(true);
						}
					});

				} else {
					// Non-200 codes, including failures routed from onFailure, show a toast. Admin
					// users also see the raw response body.
					String err_message = "Error while load dashboard...";

					if (UserLogin.IS_ADMIN(getActivity()
							.getApplicationContext())) {
						err_message += "\r\n" + response_text;
					}

					showToast(err_message);
				}

				// Runs for success and error responses alike, re-enabling pull-to-refresh and
				// hiding the loading bar. gViewHolder is checked because onDestroyView sets it to
				// null.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);

						if (gViewHolder != null) {
							if (gViewHolder.pbLoadingDashboard != null) {
								gViewHolder.pbLoadingDashboard
										.setVisibility(View.GONE);
							}

							if (gViewHolder.listDashboard != null) {
								gViewHolder.listDashboard.onRefreshComplete();
							}

						}
					}
				});
			}
		}

		/**
		 * Failures pass their status code and body to onSuccess.
		 */
		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {

			onSuccess(response_code, headers, responseBody);
		}

	}

	/**
	 * Fetches special-config campaigns with the token in an Authorization header. It needs an
	 * attached activity and is skipped otherwise.
	 */
	private void loadCampaignHashTag() {
		if (getActivity() != null) {
			String url = AppSetting.API_URL_BUZZEBEES
					+ "api/campaign/?config=campaign_special&byConfig=true&device_app_id=YOUR_FACEBOOK_APP_ID";

			Logg.i(url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization",
					"token " + UserLogin.GetTokenBuzzeBees(mActivity));
			client.get(getActivity(), url, new GetCampaignHashTagListener());
		}
	}

	/**
	 * Parses the response twice: into MarketPlaceListModel objects for the grid and into
	 * CampaignView objects for the click handlers.
	 */
	public class GetCampaignHashTagListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code,
				Header[] headers, byte[] responseBody) {

			// Uses ValidateUtils.castResponse rather than StringUtil.NewString to turn the body
			// into text.
			final String response_text = ValidateUtils
					.castResponse(responseBody);

			if (getActivity() != null && getActivity().isFinishing() == false) {
				if (response_code == 200) {

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							listHashTag = new Gson()
									.fromJson(
											response_text,
											new TypeToken<List<MarketPlaceListModel>>() {
											}.getType());
							// A null or empty list leaves the hashtag container in whatever
							// visibility it had; only a non-empty list shows it.
							if (listHashTag != null && listHashTag.size() > 0) {

								lnHashTagContain.setVisibility(View.VISIBLE);

								// listCamPaign must be filled before the grid is bound, because
								// the click listeners read it by adapter position.
								ProcessJsonCampaign(response_text);
								initHashTagCampaign(response_text);
								
							} else {
								return;
							}

						}
					});

				} else {
					String err_message = "Error while load dashboard...";

					if (UserLogin.IS_ADMIN(getActivity()
							.getApplicationContext())) {
						err_message += "\r\n" + response_text;
					}

					showToast(err_message);
				}
			}
		}

		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {

			onSuccess(response_code, headers, responseBody);
		}

	}

	/**
	 * Creates a new adapter and a two-column grid on every successful response, replacing the
	 * previous ones, and then attaches the click listeners.
	 */
	private void initHashTagCampaign(String json_text) {

		marketPlaceAdapter = new MarketPlaceListAdapter(getActivity(),
				listHashTag);
		hashTagLayoutManager = new GridLayoutManager(mActivity, 2);

		recyclerViewHashTag.setLayoutManager(hashTagLayoutManager);
		recyclerViewHashTag.setAdapter(marketPlaceAdapter);
		recyclerViewHashTag.setNestedScrollingEnabled(false);

		setRecyclerViewOnClick();
	}

	/**
	 * Both listeners index listCamPaign with the grid position, so listCamPaign and listHashTag
	 * must come from the same JSON array in the same order.
	 */
	private void setRecyclerViewOnClick() {

		marketPlaceAdapter
				.setOnTabItemListener(new OnTabIFragmentItemListener() {
					@Override
					public void onTabItemListener(View v, int position) {

						// listCamPaign.get throws if the position is past the end of the list;
						// only null entries are filtered here.
						if (listCamPaign != null
								&& listCamPaign.get(position) != null) {

							CampaignView campaign = listCamPaign.get(position);

							Intent intent = new Intent(getActivity().getApplicationContext(),
									CampaignDetailMuangThaiActivity.class);

							// Campaigns from the sponsor agency open as "social" when their
							// category or parent category is CAT_WOW, otherwise as "smile".
							// Campaigns from any other agency open as "social".
							if (campaign.AgencyID
									.equals(AppSetting.SPONSOR_ID)) {
								if (campaign.CategoryID.equals(AppSetting.CAT_WOW)
										|| campaign.ParentCategoryID
												.equals(AppSetting.CAT_WOW))
									intent.putExtra("type", "social");
								else
									intent.putExtra("type", "smile");
							} else
								intent.putExtra("type", "social");

							GATracker.sendAnalyticsEvent(
									"Dashboard",
									"Click Campaign",
									ValidateUtils.value(campaign.ID) + "|"
											+ ValidateUtils.value(campaign.Name));
							intent.putExtra("campaign", campaign);
							intent.putExtra("campaign_id", campaign.ID);
							startActivity(intent);
							mActivity.overridePendingTransition(0, 0);
						}
					}
				});

		// Sends a redeem analytics event and opens the market detail for the campaign id, with no
		// transition animation.
		marketPlaceAdapter.setOnTabCartListener(new OnTabCartItemListener() {

			@Override
			public void onTabItemListener(View v, int position, int status) {
				if (listCamPaign != null && listCamPaign.get(position) != null) {
					GATracker.sendAnalyticsEvent(
							"Dashboard",
							"Click Redeem",
							ValidateUtils.value(listCamPaign.get(position).ID)
									+ "|"
									+ ValidateUtils.value(listCamPaign.get(
											position).Name));
					RedeemAction.onCallMarketDetail(mActivity,
							listCamPaign.get(position).ID);
					mActivity.overridePendingTransition(0, 0);
				}
			}
		});
	}

	/**
	 * Rebuilds listCamPaign from the raw array. An entry that fails to parse is logged and
	 * skipped, and invalid top-level JSON leaves the list empty.
	 */
	private void ProcessJsonCampaign(String json_text) {

		listCamPaign = new ArrayList<>();
		JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json_text);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json_campaign;
					try {
						json_campaign = jsonArray.getJSONObject(i);

						listCamPaign.add(new CampaignView(json_campaign));
					} catch (JSONException e) {

						LogUtil.LogI(TAG,
								"(GetCampaignListener|onComplete|for|JSONException):"
										+ e.getMessage());
					}

				}
			} catch (JSONException e) {

				LogUtil.LogI(TAG, "(GetCampaignListener|onComplete|JSONException):"
						+ e.getMessage());
			}

	}

	/**
	 * Maps the item type, compared in lower case, to an analytics event. Types "none", "menu" and
	 * unknown types send nothing. "link", "openapp", "bzbs_market" and "bzbs_dashboard" send only
	 * when ga_label is non-empty.
	 */
	private void SendGADashboardItem(DashboardItem dashboardItem) {
		// dashboardItem.type must not be null, since toLowerCase is called on it in every branch.
		if (dashboardItem.type.toLowerCase().equals("campaign")) {
			GATracker.sendAnalyticsEvent("Dashboard", "View Campaign",
					dashboardItem.id + "|" + dashboardItem.ga_campaign_name,
					1L);

		} else if (dashboardItem.type.toLowerCase().equals("bzbs_campaign")) {
			GATracker.sendAnalyticsEvent("Dashboard", "View BZB Campaign",
					dashboardItem.id + "|" + dashboardItem.ga_campaign_name,
					1L);

		} else if (dashboardItem.type.toLowerCase().equals("bzbs_campaign_ads")) {
			GATracker.sendAnalyticsEvent("Dashboard", "View BZB Campaign",
					dashboardItem.id + "|" + dashboardItem.ga_campaign_name,
					1L);

		} else if (dashboardItem.type.toLowerCase().equals("cat")) {
			GATracker.sendAnalyticsEvent("Dashboard", "View Category",
					dashboardItem.ga_label, 1L);

		} else if (dashboardItem.type.toLowerCase().equals("none")) {

		} else if (dashboardItem.type.toLowerCase().equals("link")) {
			if (dashboardItem.ga_label != null
					&& dashboardItem.ga_label.equals("") == false) {
				GATracker.sendAnalyticsEvent("Dashboard", "View Link",
						dashboardItem.ga_label, 1L);
			}

		} else if (dashboardItem.type.toLowerCase().equals("openapp")) {
			if (dashboardItem.ga_label != null
					&& dashboardItem.ga_label.equals("") == false) {
				GATracker.sendAnalyticsEvent("Dashboard", "View OpenApp",
						dashboardItem.ga_label, 1L);
			}

		} else if (dashboardItem.type.toLowerCase().equals("menu")) {

		} else if (dashboardItem.type.toLowerCase().equals("bzbs_market")) {

			if (dashboardItem.ga_label != null
					&& dashboardItem.ga_label.equals("") == false) {
				GATracker.sendAnalyticsEvent("Dashboard", "View Marketplace",
						dashboardItem.ga_label, 1L);
			}

		} else if (dashboardItem.type.toLowerCase().equals("bzbs_market_cate")
				|| dashboardItem.type.toLowerCase().equals("bzbs_cat")) {
			GATracker.sendAnalyticsEvent("Dashboard",
					"View BZB Category",
					dashboardItem.cat + "|" + dashboardItem.ga_category_name,
					1L);

		} else if (dashboardItem.type.toLowerCase().equals("bzbs_dashboard")) {

			if (dashboardItem.ga_label != null
					&& dashboardItem.ga_label.equals("") == false) {
				GATracker.sendAnalyticsEvent("Dashboard", "View BZB Dashboard",
						dashboardItem.ga_label, 1L);
			}

		} else {

		}

	}

	/**
	 * Each page inflates qt_content; pages 0 to 4 show their drawable and the extra last page
	 * hides the image. The inflater is taken from the activity when the adapter is built.
	 */
	private class QTPagerAdapter extends PagerAdapter {

		private Integer[] arrImg;
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		QTPagerAdapter(Integer[] arrImg) {
			this.arrImg = arrImg;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One more page than there are images; selecting that last position closes the intro.
			return (arrImg.length + 1);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.qt_content, view,
					false);
			ImageView imgGiftWelcome = (ImageView) imageLayout
					.findViewById(R.id.imgGiftWelcome);

			if (position < arrImg.length) {
				imgGiftWelcome.setVisibility(View.VISIBLE);
				imgGiftWelcome.setImageResource(arrImg[position]);
			} else {
				imgGiftWelcome.setVisibility(View.GONE);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Requests the full category menu with the token and caches the response as
	 * "campaign_category_all". It is called from onCreate, so getActivity() must already be
	 * attached.
	 */
	private void loadCampaignCategory() {
		String url = AppSetting.API_URL_BUZZEBEES
				+ "api/campaigncat/full_menu_ads?token="
				+ UserLogin.GetTokenBuzzeBees(getActivity().getBaseContext());
		LogUtil.LogI(
				TAG,
				"(loadCampaignCategory)url="
						+ AppSetting.API_URL_BUZZEBEES
						+ "api/campaigncat/full_menu_ads");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(), url, new GetCampaignCategoryListener());
	}

	/**
	 * Only status 200 is cached. The write is posted to the UI thread and any other code leaves
	 * the earlier cache in place.
	 */
	private class GetCampaignCategoryListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code,
				Header[] headers, byte[] responseBody) {

			final String response_text = StringUtil
					.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetCampaignCategoryListener|onComplete)response={" + response_code + "}:"
							+ response_text);

			if (getActivity() != null && getActivity().isFinishing() == false) {
				if (response_code == 200) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {

							LocalFileHelper.saveCatchToSD(
									"campaign_category_all", response_text,
									getActivity());
						}
					});

				}
			}
		}

		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}

	}

	private int RC_BARCODE_SCANNER = 123;
	TextView tvTextSmile;

	LinearLayout contentIntro;

	/**
	 * Opens the notification dialog with the last stored response. While the dialog is open the
	 * badge text is white and selected; closing it restores the other colour and fetches the
	 * notifications again, so the unread count is refreshed.
	 */
	public void doNotification(View v) {

		GATracker.sendAnalyticsScreen("Notification");

		DialogNotification dialog = new DialogNotification(getActivity(),
				responseCodeNoti, responseTextNoti);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				tvNotiUnread.setTextColor(Color.parseColor("#ffffff"));
				tvNotiUnread.setSelected(true);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getNotification();
				tvNotiUnread.setTextColor(Color.parseColor("#ec5367"));
				tvNotiUnread.setSelected(false);
			}
		});
		dialog.show();

	}

	/**
	 * Needs a token and returns early without one. The counter is set to zero before the request,
	 * and the listener then counts unread items into it.
	 */
	private void getNotification() {

		String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(getActivity());
		if (strTokenBuzzeBees == null || strTokenBuzzeBees.equals("")) {
			return;
		}

		gUnreadCount = 0;
		String url = AppSetting.API_URL_BUZZEBEES + "api/noti"
				+ "?token=" + strTokenBuzzeBees + "&format=json";
		LogUtil.LogI(TAG, "Notiurl=" + AppSetting.API_URL_BUZZEBEES + "api/noti");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(), url, new GetBuzzebeesNotificationListener());

	}

	/**
	 * Stores the code and body for doNotification. On 200 it counts the items whose IsRead is
	 * false and updates the badge; for other codes the text is stored without any count.
	 */
	class GetBuzzebeesNotificationListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code,
				Header[] headers, byte[] responseBody) {
			String response_text = StringUtil
					.NewString(responseBody);
			LogUtil.LogI(TAG,
					"(GetBuzzebeesNotificationListener|onComplete)response={" + response_code + "}:"
							+ response_text);

			// Stored before the status check, so the dialog always sees the latest code, including
			// failure codes routed from onFailure.
			responseCodeNoti = response_code;
			if (response_code == 200) {

				responseTextNoti = response_text;

				try {
					JSONArray jsonRoot = new JSONArray(response_text);
					for (int i1 = 0; i1 < jsonRoot.length(); i1++) {
						JSONObject jsonNoti = jsonRoot.getJSONObject(i1);

						BuzzebeesNotification bNoti = new BuzzebeesNotification(
								jsonNoti);

						// Each unread item adds one to gUnreadCount. The field is updated on the
						// callback thread and read later in the posted runnable.
						if (!bNoti.IsRead) {
							gUnreadCount++;
						}

					}

					gHandler.post(new Runnable() {
						@Override
						public void run() {
							tvNotiUnread.setVisibility(View.GONE);
							// Counts 1 to 99 are shown through BBUtil.formatK; 100 or more shows
							// "99+"; 0 hides the badge. A JSON error skips this block, so the
							// badge keeps its earlier state.
							if (gUnreadCount > 0 && gUnreadCount < 100) {
								tvNotiUnread.setText(BBUtil
										.formatK(gUnreadCount));
								tvNotiUnread.setVisibility(View.VISIBLE);
							} else if (gUnreadCount > 99) {
								tvNotiUnread.setText("99+");
								tvNotiUnread.setVisibility(View.VISIBLE);
							} else {
								tvNotiUnread.setVisibility(View.GONE);
							}
						}
					});

				} catch (JSONException e) {
					LogUtil.LogI(TAG,
							"(JSONException|GetBuzzebeesNotificationForCountListener|onComplete|1): Error "
									+ e.getMessage());
				}

			} else {

				// A non-200 body still replaces the stored text, so the dialog shows whatever the
				// server last returned.
				responseTextNoti = response_text;

			}

		}

		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {

			onSuccess(response_code, headers, responseBody);

		}

	}

	/**
	 * Static and public, so other classes can update the same badge; each onCreateView points it
	 * at the newest view.
	 */
	public static TextView tvNotiUnread;
	public int gUnreadCount = 0;

	/**
	 * Converts dp to pixels with the display density, rounding to nearest by adding 0.5 before
	 * truncation. For example, 10 dp at density 1.5 gives (int)(15.5) = 15, and 65 dp at 1.5 gives
	 * 98.
	 */
	public int GetPixelFromDips(float pixels) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Builds a SCAN intent and pins it to an activity in this app's own package whose class name
	 * contains "zxing". If none matches, the intent stays implicit.
	 */
	private Intent getZxingIntent(Context context) {

		Intent zxingIntent = new Intent("com.google.zxing.client.android.SCAN");

		final List<ResolveInfo> activityList = context.getPackageManager()
				.queryIntentActivities(zxingIntent, 0);

		for (int i = 0; i < activityList.size(); i++) {

			final ResolveInfo app = activityList.get(i);

			// Both checks must pass: the class name must contain "zxing" and the package must
			// match this app's own package.
			if ((app.activityInfo.name.contains("zxing"))
					&& getActivity().getPackageName().equals(
							app.activityInfo.packageName)) {

				zxingIntent.setClassName(app.activityInfo.packageName,
						app.activityInfo.name);
				break;
			}
		}
		return zxingIntent;
	}

	/**
	 * Non-cancelable prompt. The button set as positive carries the "no" label and only closes the
	 * dialog; the one set as negative carries "yes" and opens LoginActivity on a cleared task.
	 */
	public void showDialogSignIn(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog,
									int id) {
								p_dialog.cancel();
							}
						})
				.setNegativeButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog,
									int id) {
								p_dialog.cancel();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows a cancelable "please wait" dialog, logs the root path in the background and dismisses
	 * the dialog when it finishes. The dialog is stored in gDialog so that onPostExecute can reach
	 * it.
	 */
	private class DeleteFileTask extends AsyncTask<Object, Void, String> {
		protected void onPreExecute() {

			gDialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.please_wait), true, true);

		}

		@Override
		protected String doInBackground(Object... params) {
			// The first parameter must be a File; checkClearCache passes the storage root.
			File root = (File) params[0];
			if (root != null) {
				LogUtil.LogI(TAG, "doInBackground root " + root.getPath());
			}
			return "done";
		}

		@Override
		protected void onPostExecute(String unused) {
			if (gDialog != null) {
				gDialog.dismiss();
			}
		}
	}

	/**
	 * Static so it can be used without a fragment. It updates the given badge view and saves the
	 * count in UserLogin, doing so only for status 200 and a live activity.
	 */
	public static class GetCountCartListener extends AsyncHttpResponseHandler {
		private Activity mActivity;
		private TextView tvCartCount;

		public GetCountCartListener(Activity mActivity, TextView tvCartCount) {
			this.mActivity = mActivity;
			this.tvCartCount = tvCartCount;
		}

		@Override
		public void onSuccess(int response_code,
				Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil
					.NewString(responseBody);
			Logg.i("(GetPointsListener|onComplete)response={" + response_code
					+ "}:" + response_text);
			if (mActivity != null && !mActivity.isFinishing()) {
				if (response_code == 200) {
					// The body is parsed into a CartModel with Gson; cartModel is then read
					// without a null check.
					final CartModel cartModel = new Gson().fromJson(
							ValidateUtils.castResponse(responseBody),
							CartModel.class);

					// A positive count shows the badge; zero or a negative count hides it. The
					// count is stored in every case that reaches here.
					if (cartModel.getCart_count() > 0) {
						tvCartCount.setText(ValidateUtils.value(
								Integer.valueOf(cartModel.getCart_count()), "0", true, true));
						tvCartCount.setVisibility(View.VISIBLE);
					} else {
						tvCartCount.setVisibility(View.GONE);
					}

					UserLogin.SetShoppingBasketCount(mActivity,
							cartModel.getCart_count());
				}
			}

		}

		/**
		 * Failures pass through onSuccess, where any status other than 200 is ignored, so the
		 * badge and stored count stay as they were.
		 */
		@Override
		public void onFailure(int response_code,
				Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}

	}
}
