/*
 * Shows a searchable, pull-to-refresh list of places around the device's position. onCreate reads
 * the intent extras, builds the view and calls getLocation, which asks LocationManager for the
 * best enabled coarse provider; MyLocationListener, or a GPSTracker fallback after 10 seconds,
 * stores the coordinates and calls fetchPlaces. fetchPlaces builds the place API query and sends
 * it with AsyncHttpClient, and placesRequestListener hands the JSON to ProcessJsonPlace, which
 * adds Place objects to gArrayPlace and binds PlacesListNewAdapter. Scrolling to the end requests
 * the next page by the last place's rank, while a search or clear starts again from the first
 * page. gFetching, gIsLoadingMore and gIsHasData decide when a request may start, and gHandler
 * posts all UI work to the main thread.
 */
package ic.buzzebees.lib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.Place;
import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.GPSTracker;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place2Activity extends FragmentActivity {

	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String TAG = Place2Activity.class.getName();
	/**
	 * Trimmed search text; empty means fetchPlaces adds no q parameter and the request counts as
	 * unfiltered.
	 */
	private String gTextSearch = "";
	/**
	 * Values of gTabState that fetchPlaces maps to a mode parameter; any other value,
	 * BRANCH_LIST_STATE included, adds no mode.
	 */
	public static final int NEAR_BY_LIST_STATE = 1;
	public static final int PLACES_LIST_STATE = 2;
	public static final int DEALS_LIST_STATE = 3;
	public static final int TOP_REVIEWS_LIST_STATE = 4;
	public static final int BRANCH_LIST_STATE = 5;
	
	private int gTabState;
	/**
	 * Taken from the PAGE_MODE_ACTIVITY extra; the value 80 selects the campaign query, which
	 * reads gParamCampaign.ID, so that extra must then hold a Campaign.
	 */
	private int gParamPAGE_MODE;
	private Campaign gParamCampaign;
	/**
	 * Progress dialog shown by doGotoMap and dismissed before that call returns.
	 */
	private ProgressDialog gDialog;

	private Handler gHandler;
	/* Location Listener */
	protected LocationManager lm;
	protected MyLocationListener locationListener;
	/**
	 * Set by MyLocationListener; the 10-second fallback in getLocation only starts GPSTracker
	 * while this is still false.
	 */
	private boolean gFoundLocation = false;

	/**
	 * gRunnable2 to gRunnable5 keep the delayed onRefreshComplete tasks so that onDestroy can
	 * remove them from the list view; gRunnable0 runs the 10-second wait on its own thread.
	 */
	private Runnable gRunnable;
	private Runnable gRunnable0;
	private Runnable gRunnable1;
	private Runnable gRunnable2;
	private Runnable gRunnable3;
	private Runnable gRunnable4;
	private Runnable gRunnable5;

	private View footerListView;
	private ProgressBar gPbLoadingPage;
	private TextView gTvLoadingPage;
	private ArrayList<Place> gArrayPlace = new ArrayList<Place>();
	private PlacesListNewAdapter gAdapter;
	private Place gCurrentPlace;
	private double gCurrentLat;
	private double gCurrentLon;
	/**
	 * Page size: a response with at least this many items keeps paging on. For example, 25 items
	 * sets gIsHasData to true and 12 sets it to false.
	 */
	private int gListPerPage = 25;
	/**
	 * Rank of the last loaded place, sent as lastRank so the server continues after it.
	 */
	private long gLastRank;
	/**
	 * True while a next-page request is pending; together with gIsHasData it stops onScroll from
	 * asking again.
	 */
	private boolean gIsLoadingMore = false;
	private boolean gIsHasData = true;
	private boolean gIsFoundLocation = false;
	protected PullToRefreshListView gListNewPlace;

	/**
	 * List view scroll state and first visible row with its pixel offset, saved in
	 * onSaveInstanceState and read back on restore.
	 */
	private Parcelable mListState = null;
	private int mListPosition = 0;
	private int mItemPosition = 0;
	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";

	/**
	 * Set in onDestroy; the delayed tasks and the 10-second fallback check it so they skip work
	 * after the activity is gone.
	 */
	private boolean booleanCancelRunnable = false;
	/**
	 * Guard that lets only one place request run at a time.
	 */
	private boolean gFetching = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the main thread, so every runnable posted to it, including those from the
		// location thread and the HTTP callback, runs on the UI thread.
		gHandler = new Handler();
		booleanCancelRunnable = false;

		initialParam();
		onCreateView(savedInstanceState);
	}

	private void initialParam() {
		Intent intent = getIntent();
		// A missing extra yields 80, which selects campaign mode.
		gParamPAGE_MODE = Integer.valueOf(intent.getIntExtra("PAGE_MODE_ACTIVITY", 80));
		gParamCampaign = (Campaign) intent.getSerializableExtra("campaign");
	}

	public void onCreateView(Bundle savedInstanceState) {

		setContentView(R.layout.bz_place2);

		gPbLoadingPage = (ProgressBar) findViewById(R.id.pbLoadingPage);
		BBUtil.setProgressBarColor(gPbLoadingPage, "#cccccc");
		gTvLoadingPage = (TextView) findViewById(R.id.tvLoadingPage);

		gListNewPlace = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Inflated without a parent; its layoutRoot is made visible while the next page loads.
		footerListView = getLayoutInflater().inflate(R.layout.bz_list_footer, null);

		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		final EditText etTextSearch = (EditText) findViewById(R.id.etTextSearch);
		FontUtil.SetFontDefault(tvPageHeader, getApplicationContext(), 2, 1);
		FontUtil.SetFontDefault(etTextSearch, getApplicationContext());
		FontUtil.SetFontDefault(gTvLoadingPage, getApplicationContext());

		// Added only once, so a repeated call to onCreateView does not add a second footer.
		if (gListNewPlace.getFooterViewsCount() == 0) {
			gListNewPlace.addFooterView(footerListView);
		}

		gListNewPlace.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLocation();
			}
		});

		gListNewPlace.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When the last visible position equals the item count, the end of the list,
				// footer included, is on screen. For example, first 20 + visible 6 = 26 = total 26
				// triggers a load.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				if (gAdapter != null && gArrayPlace.size() > 0) {
					if (lastInScreen == totalItemCount) {
						if (!gIsLoadingMore && gIsHasData) {
							try {
								if (!gFetching) {
									// Posted, not called directly, so the fetch starts after the
									// current scroll callback has finished.
									gHandler.post(new Runnable() {
										@Override
										public void run() {
											fetchPlaces(true, gCurrentLat, gCurrentLon);
											footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
										}
									});
								}

							} catch (Exception ex) {
								LogUtil.LogI(TAG, "Error While Load More Place...:" + ex.getMessage());
							}
						}
					}
				}

			}
		});

		// Restoring after the listeners are set lets setLayoutByData bind the saved places without
		// a new request.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		}

		etTextSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;

				// Only key-down is handled, so one Enter press starts one search, not two.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						LogUtil.LogI(TAG, "onClick etTextSearch");
						String textSearch = etTextSearch.getText().toString();
						// Whitespace-only text such as "  " trims to empty, so it also searches
						// without a q parameter.
						if (textSearch != null && !textSearch.equals("")) {
							gTextSearch = textSearch.trim();
						} else {
							gTextSearch = "";
						}
						// A new search restarts from the first page with the last known
						// coordinates, which are 0,0 if no location has arrived yet.
						fetchPlaces(false, gCurrentLat, gCurrentLon);
						result = true;
						break;
					default:
						break;
					}
				}
				return result;
			}
		});

		ImageView imgDeleteTextSearch = (ImageView) findViewById(R.id.imgDeleteTextSearch);

		imgDeleteTextSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etTextSearch.setText("");
				gTextSearch = "";
				fetchPlaces(false, gCurrentLat, gCurrentLon);
			}
		});

		// Location lookup starts as soon as the view exists; the first place request follows once
		// coordinates arrive.
		getLocation();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the listeners registered with PostEvents whenever the activity leaves the
		// foreground.
		PostEvents.clearPostListener();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the callbacks are removed, so a delayed task that has already started still
		// skips onRefreshComplete.
		booleanCancelRunnable = true;
		// Remove call backs
		gListNewPlace.removeCallbacks(gRunnable1);
		gListNewPlace.removeCallbacks(gRunnable2);
		gListNewPlace.removeCallbacks(gRunnable3);
		gListNewPlace.removeCallbacks(gRunnable4);
		gListNewPlace.removeCallbacks(gRunnable5);
		// Stops location updates, since the listener was registered against the main looper and
		// would otherwise keep firing.
		if (lm != null && locationListener != null) {
			lm.removeUpdates(locationListener);
		}
		lm = null;
		locationListener = null;
		gTabState = 0;
		gParamPAGE_MODE = 0;
		gParamCampaign = null;
		gTextSearch = "";
		// With gHandler null, placesRequestListener.onSuccess returns early and showToast does
		// nothing, so late responses leave the UI alone.
		gHandler = null;
		gListNewPlace = null;
		gFoundLocation = false;
		footerListView = null;
		gPbLoadingPage = null;
		gTvLoadingPage = null;
		gAdapter = null;
		gArrayPlace = null;

		gCurrentPlace = null;
		gCurrentLat = 0;
		gCurrentLon = 0;
		gRunnable = null;
		gLastRank = 0;
		gIsLoadingMore = false;
		gIsHasData = true;
		gIsFoundLocation = false;
		mListState = null;
		mListPosition = 0;
		mItemPosition = 0;
		gps = null;
		gDialog = null;
		gRunnable1 = null;
		gRunnable2 = null;
		gRunnable3 = null;
		gRunnable4 = null;
		gRunnable5 = null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// call superclass to save any view hierarchy
		super.onSaveInstanceState(savedInstanceState);
		// Marker key that restoreInstanceState checks before reading any of the other values.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
		// Stored as Serializable, so Place must be serializable for the bundle to be written.
		savedInstanceState.putSerializable("gArrayPlace", gArrayPlace);
		savedInstanceState.putSerializable("gCurrentPlace", gCurrentPlace);
		savedInstanceState.putBoolean("gIsLoadingMore", gIsLoadingMore);
		savedInstanceState.putLong("gLastRank", gLastRank);
		savedInstanceState.putInt("gListPerPage", gListPerPage);
		savedInstanceState.putBoolean("gIsHasData", gIsHasData);
		savedInstanceState.putDouble("gCurrentLat", gCurrentLat);
		savedInstanceState.putDouble("gCurrentLon", gCurrentLon);
		try {
			// Save list view state and position
			mListState = gListNewPlace.onSaveInstanceState();
			savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
			mListPosition = gListNewPlace.getFirstVisiblePosition();
			savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
			// Pixel offset of the first visible row, or 0 when the list has no children.
			View itemView = gListNewPlace.getChildAt(0);
			mItemPosition = itemView == null ? 0 : itemView.getTop();
			savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
		} catch (Exception ex) {
		}
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		// Restore value of members from saved state
		if (savedInstanceState.containsKey("onSaveInstanceState")) {
			gArrayPlace = (ArrayList<Place>) savedInstanceState.getSerializable("gArrayPlace");
			gCurrentPlace = (Place) savedInstanceState.getSerializable("gCurrentPlace");
			gIsLoadingMore = savedInstanceState.getBoolean("gLoadingMore");
			gLastRank = savedInstanceState.getLong("gLastRank");
			gListPerPage = savedInstanceState.getInt("gListPerPage");
			gIsHasData = savedInstanceState.getBoolean("gHasData");
			gCurrentLat = savedInstanceState.getDouble("gCurrentLat");
			gCurrentLon = savedInstanceState.getDouble("gCurrentLon");

			// set data to layout
			try {
				// Errors while binding are ignored, so a failed restore leaves an empty list until
				// the next fetch.
				setLayoutByData();
			} catch (Exception ex) {
			}

			try {
				mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
				mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
				mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Binds gArrayPlace on the main thread: it creates the adapter if none exists, and sets no
	 * adapter when the list is empty so no rows show; otherwise it refreshes the existing adapter
	 * and shows the footer.
	 */
	private void setLayoutByData() {
		gHandler.post(new Runnable() {
			@Override
			public void run() {
				if (gAdapter == null) {
					// adapter
					gAdapter = new PlacesListNewAdapter(getApplicationContext(), gArrayPlace);
					// render list
					if (gArrayPlace != null && gArrayPlace.size() > 0) {
						gListNewPlace.setAdapter(gAdapter);
					} else {
						gListNewPlace.setAdapter(null);
					}
				} else {
					gAdapter.notifyDataSetChanged();
					gListNewPlace.refreshDrawableState();
					footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	//
	// Get current location
	//

	/** get location by GPS */
	private GPSTracker gps;

	/**
	 * Runs on a new thread that prepares its own Looper and ends in Looper.loop(), which returns once
	 * that looper quits after setup or when the GPS settings dialog is dismissed; the location
	 * updates themselves are delivered on the main looper.
	 * Each pull-to-refresh starts another such thread.
	 */
	private void getLocation() {
		new Thread() { // --start
			public void run() {
				// The looper lets this thread build the settings AlertDialog and later quit
				// through Looper.myLooper().
				Looper.prepare();
				gHandler.post(new Runnable() {
					@Override
					public void run() {
						if (gTvLoadingPage != null) {
							gTvLoadingPage.setText(getString(R.string.place_message_get_location_1));
							gTvLoadingPage.setVisibility(TextView.VISIBLE);
							gPbLoadingPage.setVisibility(TextView.VISIBLE);
						}
					}
				});

				// The manager and listener are created once and reused by every refresh.
				if (lm == null) {
					lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				}

				if (locationListener == null) {
					locationListener = new MyLocationListener();
				}

				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);

				// Passing true limits the choice to enabled providers; null means none is enabled.
				String provider = lm.getBestProvider(criteria, true);
				// Check the location manager for the enabled Provider.
				if ((provider != null) && (lm.isProviderEnabled(provider))) {
					// Request location updates at most once a minute
					lm.requestLocationUpdates(provider, 60000, 0f, locationListener, Looper.getMainLooper());
					// Fall back to the GPS tracker if no location arrived within 10 seconds
					gRunnable0 = new Runnable() {
						@Override
						public void run() {
							// Checked once before sleeping; a destroy during the 10-second wait
							// does not stop the later check of gFoundLocation.
							if (!booleanCancelRunnable) {
								try {
									// Sleeps 10000 ms on its own thread, so neither the UI nor the
									// location thread is blocked.
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									LogUtil.LogI(TAG, "(Exception|getLocation|try):" + e.getMessage());
								}
								try {
									if (!gFoundLocation) {
										gHandler.post(new Runnable() {
											@Override
											public void run() {
												getLocationByGPS();
											}
										});
									}
								} catch (Exception e) {
									String error = "Error while get your location!";
									showToast(error);
									LogUtil.LogI(TAG, "getLocation|error := " + e.toString());
								}
							}
						}
					};
					// Separate thread, because the location thread quits its looper right after
					// this.
					Thread thread0 = new Thread(null, gRunnable0, "MagentoBackground");
					thread0.start();
					// Quitting now makes Looper.loop return at once and the thread end, since
					// updates arrive on the main looper.
					Looper.myLooper().quit();
				} else {

					// Ends the pull-to-refresh spinner after one second when no provider is
					// available.
					gListNewPlace.postDelayed(gRunnable2 = new Runnable() {
						@Override
						public void run() {
							if (!booleanCancelRunnable) {
								// Call onRefreshComplete when the list has been refreshed.
								gListNewPlace.onRefreshComplete();
							}
						}
					}, 1000L);

					showToast("GPS not enabled, please enable GPS in the Location menu.");
					LogUtil.LogI(TAG, "GPS not enabled, prompt user to enable GPS in the Location menu.");
					new AlertDialog.Builder(Place2Activity.this)
					.setTitle(R.string.enable_gps_title)
					.setMessage(getString(R.string.enable_gps))
					.setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Open device setting menu "Location"
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancel closes the whole activity, since without a provider there is
							// nothing to list.
							finish();
						}
					}).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissal, by either button, ends this thread's Looper.loop.
							Looper.myLooper().quit();
						}
					});
				}
				// Blocks this thread until one of the quit calls above runs.
				Looper.loop(); 
			}
		}.start(); // end
	}

	/**
	 * Called on the main thread by the 10-second fallback: it reads GPSTracker once and fetches
	 * places if a position is available, otherwise it shows the tracker's settings alert. Any
	 * exception gives a toast, hides the loading views and ends the refresh spinner.
	 */
	private void getLocationByGPS() {

		try {
			gHandler.post(new Runnable() {
				@Override
				public void run() {
					gTvLoadingPage.setText(getString(R.string.place_message_get_location_2));
					gTvLoadingPage.setVisibility(TextView.VISIBLE);
					gPbLoadingPage.setVisibility(TextView.VISIBLE);
				}
			});
			gps = new GPSTracker(getApplicationContext());
			// check if GPS enabled
			if (gps.canGetLocation()) {
				gCurrentLat = gps.getLatitude();
				gCurrentLon = gps.getLongitude();
				
				LogUtil.LogI(TAG, "gCurrentLat(GPS) " + gCurrentLat);
				LogUtil.LogI(TAG, "gCurrentLon(GPS) " + gCurrentLon);
				fetchPlaces(false, gCurrentLat, gCurrentLon);
				// Stops the tracker after the single reading, so GPS is not kept running.
				gps.stopUsingGPS();
			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
		} catch (Exception e) {
			String error = "Error while get your location(GPS)!";
			showToast(error);

			gHandler.post(new Runnable() {
				@Override
				public void run() {
					gTvLoadingPage.setVisibility(TextView.GONE);
					gPbLoadingPage.setVisibility(TextView.GONE);
				}
			});

			gListNewPlace.postDelayed(gRunnable3 = new Runnable() {
				@Override
				public void run() {
					if (!booleanCancelRunnable) {
						// Call onRefreshComplete when the list has been refreshed.
						gListNewPlace.onRefreshComplete();
					}
				}
			}, 1000L);
		}
	}

	/**
	 * Carries the loadMore flag of one request to ProcessJsonPlace; failures are routed through
	 * onSuccess as well, so one place handles every outcome.
	 */
	private class placesRequestListener extends AsyncHttpResponseHandler {
		private boolean gLoadMore;
		private boolean gIsAll;
		private String gCacheName = null;

		public placesRequestListener(boolean pLoadMore, boolean pIsAll, String pCacheName) {
			gLoadMore = pLoadMore;
			gIsAll = pIsAll;
			gCacheName = pCacheName;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			// The body is decoded before the gHandler check so the response can be logged even
			// after destroy.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(placesRequestListener|onComplete)response={" + response_code + "}:" + response_text);
			// Activity destroyed; the response is dropped.
			if (gHandler == null) {
				return;
			}

			if (response_code == 200) {
				// Double posting makes ProcessJsonPlace run after the runnable posted below that
				// hides the loading views.
				gHandler.post(new Runnable() {
					@Override
					public void run() {
						gHandler.post(new Runnable() {
							@Override
							public void run() {
								ProcessJsonPlace(response_text, gLoadMore);
							}
						});
					}
				});

				gHandler.post(new Runnable() {
					@Override
					public void run() {
						gTvLoadingPage.setVisibility(TextView.GONE);
						gPbLoadingPage.setVisibility(TextView.GONE);
					}
				});

				// The spinner ends one second later, after parsing has been queued.
				gListNewPlace.postDelayed(gRunnable4 = new Runnable() {
					@Override
					public void run() {
						if (!booleanCancelRunnable) {
							// Call onRefreshComplete when the list has been refreshed.
							gListNewPlace.onRefreshComplete();
						}
					}
				}, 1000L);

				// Cleared here, before ProcessJsonPlace has run, so the next request may start
				// while this response is still being added.
				gFetching = false;
			} else {
				String err_message = "Error: nearby places could not be fetched";
				showToast(err_message);
				gFetching = false;
				// Reset so that a later scroll can try the next page again.
				gIsLoadingMore = false;
				gHandler.post(new Runnable() {
					@Override
					public void run() {
						gTvLoadingPage.setVisibility(TextView.GONE);
						gPbLoadingPage.setVisibility(TextView.GONE);
						gListNewPlace.onRefreshComplete();
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures go through the same path; any code other than 200 shows the error toast and
			// resets the flags.
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Holds the same list object as gArrayPlace, so places appended by ProcessJsonPlace show after
	 * notifyDataSetChanged; a new list for a first page needs a new adapter.
	 */
	private class PlacesListNewAdapter extends BaseAdapter {
		private LayoutInflater gInflater;
		private ArrayList<Place> data;
		private NumberFormat formatter = new DecimalFormat("###,###,###");
		private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");

		public PlacesListNewAdapter(Context context, ArrayList<Place> d) {
			gInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = d;
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position rather than the Place; the rows read places straight from data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			Place place = null;

			try {
				// Each row works on a clone; if cloning fails, place stays null and the field
				// reads below fail.
				place = (Place) data.get(position).clone();
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}
			ViewHolderPlaceItem holder = null;
			// A recycled row reuses its tagged holder; otherwise the row layout is inflated and
			// its views are looked up once.
			if ((convertView != null) && (rowView.getTag() != null)) {
				holder = (ViewHolderPlaceItem) rowView.getTag();
			} else {
				rowView = gInflater.inflate(R.layout.bz_place_fragment_row, parent, false);
				holder = new ViewHolderPlaceItem();
				holder.imgPlace = (ImageView) rowView.findViewById(R.id.imgPlace);
				holder.tvPlaceName = (TextView) rowView.findViewById(R.id.tvPlaceName);
				holder.tvPlaceWereHere = (TextView) rowView.findViewById(R.id.tvPlaceWereHere);
				holder.tvDistance = (TextView) rowView.findViewById(R.id.tvDistance);
				holder.tvCountReview = (TextView) rowView.findViewById(R.id.tvCountReview);
				holder.tvLabelReview = (TextView) rowView.findViewById(R.id.tvLabelReview);
				holder.tvLabelMap = (TextView) rowView.findViewById(R.id.tvLabelMap);
				holder.tvLabelMarketPlace = (TextView) rowView.findViewById(R.id.tvLabelMarketPlace);
				holder.tvLabelPlaceWereHere = (TextView) rowView.findViewById(R.id.tvLabelPlaceWereHere);
				holder.tvLabelDistance = (TextView) rowView.findViewById(R.id.tvLabelDistance);
				holder.layoutMain = (LinearLayout) rowView.findViewById(R.id.layoutMain);
				holder.LayoutReview = (RelativeLayout) rowView.findViewById(R.id.LayoutReview);
				holder.LayoutMap = (RelativeLayout) rowView.findViewById(R.id.LayoutMap);
				holder.LayoutMarketPlace = (RelativeLayout) rowView.findViewById(R.id.LayoutMarketPlace);
				rowView.setTag(holder);
			}

			// Fonts are applied again on every bind, recycled rows included.
			FontUtil.SetFontDefault(holder.tvPlaceName, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvPlaceWereHere, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvDistance, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvCountReview, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLabelReview, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLabelMap, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLabelMarketPlace, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLabelPlaceWereHere, getApplicationContext());
			FontUtil.SetFontDefault(holder.tvLabelDistance, getApplicationContext());

			try {
				String photo_src = "https://graph.facebook.com/" + place.id + "/picture?width=200&height=200";
				LogUtil.LogI(TAG, "photo_src " + photo_src);
				// Glide loads and disk-caches the place picture by place id; if starting the load
				// throws, the placeholder drawable is set instead.
				Glide.with(getApplicationContext()).load(photo_src).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgPlace);
			} catch (Exception ex) {
				BBUtil.setImageResource(holder.imgPlace, R.drawable.bz_place_unknow, getApplicationContext());
			}

			// format data

			try {
				holder.tvPlaceName.setText(place.name);
			} catch (Exception ex) {
				holder.tvPlaceName.setText("");
			}

			// formatter groups thousands, for example 12345 becomes "12,345"; formatterHasDigi
			// keeps up to two decimals, for example 1.234 becomes "1.23".
			holder.tvPlaceWereHere.setText(BBUtil.CtypeString(formatter.format(place.were_here_count)));
			holder.tvDistance.setText(BBUtil.CtypeString(formatterHasDigi.format(BBUtil.getKMFromM(place.distance))));
			holder.tvCountReview.setText("(" + BBUtil.formatK(place.buzz) + ")");

			// The tags carry the place to doPlaceReview and doGotoMap through the clicked view.
			holder.LayoutReview.setTag(place);
			holder.LayoutMap.setTag(place);
			if(place != null){
				if(place.isBuzzeBeesPlace){
					holder.LayoutMarketPlace.setVisibility(View.VISIBLE);
				}else{
					holder.LayoutMarketPlace.setVisibility(View.INVISIBLE);
				}
			}

			holder.LayoutMarketPlace.setVisibility(View.INVISIBLE);
			holder.LayoutReview.setVisibility(View.INVISIBLE);
			if (holder.LayoutReview != null) {
				holder.LayoutReview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doPlaceReview(v);
					}
				});
			}

			if (holder.LayoutMap != null) {
				holder.LayoutMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doGotoMap(v);
					}
				});
			}

			return rowView;
		}

		/**
		 * Needs both positions: a pair equal to 0,0 counts as unknown and shows an error toast
		 * instead of opening the route in the Maps app.
		 */
		public void doGotoMap(View v) {
			// Cancelable progress dialog, dismissed at the end of this same call.
			gDialog = ProgressDialog.show(Place2Activity.this, "", getString(R.string.please_wait), true, true);

			Place place = (Place) v.getTag();
			double latitude_saddr = gCurrentLat;
			double longitude_saddr = gCurrentLon;
			double latitude_daddr = place.latitude;
			double longitude_daddr = place.longitude;
			if ((latitude_saddr == 0 && longitude_saddr == 0) || (latitude_daddr == 0 && longitude_daddr == 0)) {
				showToast(getString(R.string.place_message_show_map_error1));
			} else {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + latitude_saddr + "," + longitude_saddr + "&daddr=" + latitude_daddr + "," + longitude_daddr));
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(intent);
			}

			if (gDialog != null) {
				gDialog.dismiss();
			}
		}

		public void doPlaceReview(View v) {
			showToast("PlaceReviewList2Activity.class");

			if (gDialog != null) {
				gDialog.dismiss();
			}
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolderPlaceItem {
			ImageView imgPlace;

			TextView tvPlaceName;
			TextView tvPlaceWereHere;
			TextView tvDistance;
			TextView tvCountReview;

			LinearLayout layoutMain;

			TextView tvLabelReview;
			TextView tvLabelMap;
			TextView tvLabelMarketPlace;
			TextView tvLabelPlaceWereHere;
			TextView tvLabelDistance;

			RelativeLayout LayoutReview;
			RelativeLayout LayoutMap;
			RelativeLayout LayoutMarketPlace;
		}
	}

	/**
	 * Parses a JSON array of places and appends them to gArrayPlace. Malformed elements are
	 * skipped but still counted; for example, 25 elements with one bad one add 24 places, yet
	 * count 25 keeps paging on.
	 */
	private void ProcessJsonPlace(String response_text, final boolean loadMore) {
		try {
			int count_item = 0;
			// An empty body leaves count_item at 0, which ends paging.
			if (!response_text.equals("")) {
				JSONArray jsonArray = new JSONArray(response_text);
				for (int i = 0; i < jsonArray.length(); i++) {

					try {
						JSONObject json_place_new = jsonArray.getJSONObject(i);
						gArrayPlace.add(new Place(json_place_new));
					} catch (JSONException e) {
						LogUtil.LogI(TAG, "(placesRequestListener|onComplete|for|JSONException):" + e.getMessage());
					}
				}
				count_item = jsonArray.length();
			}

			if (count_item != 0 && count_item >= gListPerPage) {
				// has data
				gIsHasData = true;
				if (gListNewPlace.getFooterViewsCount() == 0) {
					footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
				}
			} else {
				// no data
				gIsHasData = false;
				// On the last page the footer is removed, falling back to hiding its layoutRoot if
				// removal throws.
				if (gListNewPlace.getFooterViewsCount() != 0) {
					try {
						gListNewPlace.removeFooterView(footerListView);
					} catch (Exception ex) {
						footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
						LogUtil.LogI(TAG, "(Exception|removeFooterView):" + ex.getMessage());
					}
				}
			}

			gHandler.post(new Runnable() {
				@Override
				public void run() {
					// A first page or new search gets a new adapter over the new list; a next page
					// only refreshes the existing one.
					if (gAdapter == null || !loadMore) {
						// adapter
						gAdapter = new PlacesListNewAdapter(getApplicationContext(), gArrayPlace);
						// render list
						if (gArrayPlace != null && gArrayPlace.size() > 0) {
							gListNewPlace.setAdapter(gAdapter);
						} else {
							gListNewPlace.setAdapter(null);
						}
					} else {
						gAdapter.notifyDataSetChanged();
						gListNewPlace.refreshDrawableState();
						footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
					}
				}
			});

			// Reached only if parsing did not throw; an exception leaves the flag as it was.
			gIsLoadingMore = false;

		} catch (Exception e) {
			LogUtil.LogI(TAG, "(Exception|ProcessJsonPlace):" + e.getMessage());
		}

		// The loading views are hidden whatever the parse result.
		gPbLoadingPage.setVisibility(TextView.GONE);
		gTvLoadingPage.setVisibility(TextView.GONE);
	}

	/**
	 * gFetching admits one request at a time; a second call while a request is pending is dropped,
	 * not queued. The flag is cleared when placesRequestListener.onSuccess handles the response,
	 * whatever its code.
	 */
	private void fetchPlaces(final boolean pLoadMore, final double lat, final double lon) {
		if (gFetching) {
			LogUtil.LogI(TAG, "if (gFetching == true) {// do nothing...");
		} else {
			// Set before the request is posted, so calls arriving until the response is handled
			// are dropped.
			gFetching = true;
			LogUtil.LogI(TAG, "fetchPlaces(" + pLoadMore + ", " + lat + ", " + lon + ");");

			if (!pLoadMore) {
				gHandler.post(new Runnable() {
					@Override
					public void run() {
						gTvLoadingPage.setText(getString(R.string.place_message_get_location_3));
						gTvLoadingPage.setVisibility(TextView.VISIBLE);
						gPbLoadingPage.setVisibility(TextView.VISIBLE);
					}
				});
			}

			gHandler.post(new Runnable() {
				@Override
				public void run() {
					boolean isAll = true;
					String url;
					// Campaign mode searches the campaign's places around the current coordinates
					// with within_area=false.
					if (gParamPAGE_MODE == 80) {
						// places of the given campaign
						url = LibConst.API_URL_BUZZEBEES + "api/place?" + "campaignId=" + gParamCampaign.ID + "&center=" + lat + "," + lon + "&within_area=false&token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&access_token=" + LibUserLogin.GetTokenFacebook(getApplicationContext());
					} else {
						url = LibConst.API_URL_BUZZEBEES + "api/place?" + "center=" + lat + "," + lon + "&token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) + "&access_token=" + LibUserLogin.GetTokenFacebook(getApplicationContext());
						if (gTabState == PLACES_LIST_STATE) {
							url += "&mode=place";
						} else if (gTabState == DEALS_LIST_STATE) {
							url += "&mode=deal";
						} else if (gTabState == TOP_REVIEWS_LIST_STATE) {
							url += "&mode=review";
						} else if (gTabState == NEAR_BY_LIST_STATE) {
							url += "&mode=nearby";
						}
					}

					// Search text narrows the query and marks the request as not the full list.
					if (!gTextSearch.equals("")) {
						url += "&q=" + gTextSearch.trim();
						isAll = false;
					}

					// Paging continues after the last place's rank, for example a last rank of 42
					// adds lastRank=42; otherwise a new list replaces gArrayPlace for a fresh
					// first page.
					if (pLoadMore && gArrayPlace.size() != 0) {
						// continue after the rank of the last loaded place
						gIsLoadingMore = pLoadMore;
						Place place = gArrayPlace.get(gArrayPlace.size() - 1);
						gLastRank = place.rank;
						url += "&lastRank=" + gLastRank;
						isAll = false;
					} else {
						gIsLoadingMore = pLoadMore;
						gArrayPlace = new ArrayList<Place>();
					}

					String cache_name = null;
					// Both token values are masked before the URL is logged.
					LogUtil.LogI(TAG, "url=" + url.replaceAll("(token=)[^&]*", "$1***"));
					AsyncHttpClient client = new AsyncHttpClient();
					// The response comes back through placesRequestListener, which clears
					// gFetching.
					client.get(getApplicationContext(), url, new placesRequestListener(pLoadMore, isAll, cache_name));
				}
			});
		}

	}

	/**
	 * Posts the toast so it can be called from any thread; after onDestroy it does nothing.
	 */
	private void showToast(final String msg) {
		if (gHandler != null) {
			gHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(Place2Activity.this, msg, Toast.LENGTH_LONG);
					toast.show();
				}
			});
		}
	}

	/**
	 * Receives provider updates on the main looper and uses the first non-null fix to start the
	 * place request.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			LogUtil.LogI(TAG, "public void onLocationChanged(Location loc) {");
			if (gHandler != null) {
				if (loc != null) {
					// Marks the location as found so the 10-second fallback skips GPSTracker.
					gFoundLocation = true;
					gCurrentLat = loc.getLatitude();
					gCurrentLon = loc.getLongitude();

					LogUtil.LogI(TAG, "gCurrentLat " + gCurrentLat);
					LogUtil.LogI(TAG, "gCurrentLon " + gCurrentLon);

					gHandler.post(new Runnable() {
						@Override
						public void run() {
							gTvLoadingPage.setText(getString(R.string.place_message_get_location_4));
						}
					});

					// Updates stop after the first fix; the next pull-to-refresh requests them
					// again.
					lm.removeUpdates(this);
					fetchPlaces(false, gCurrentLat, gCurrentLon);
				} else {
					// A null location only ends the refresh spinner after one second; no request
					// is made.
					gListNewPlace.postDelayed(gRunnable5 = new Runnable() {
						@Override
						public void run() {
							if (!booleanCancelRunnable) {
								// Call onRefreshComplete when the list has been refreshed.
								gListNewPlace.onRefreshComplete();
							}
						}
					}, 1000L);
				}

			}

		}

		/**
		 * Provider changes are only logged; they do not trigger a new lookup.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			 LogUtil.LogI(TAG, "public void onProviderDisabled(String provider) {");
		}

		@Override
		public void onProviderEnabled(String provider) {
			 LogUtil.LogI(TAG, "public void onProviderEnabled(String provider) {");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			 LogUtil.LogI(TAG, "public void onStatusChanged(String provider, int status, Bundle extras) {");
		}
	}
}
