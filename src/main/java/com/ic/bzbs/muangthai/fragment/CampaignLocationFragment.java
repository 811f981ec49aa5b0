/*
 * Finds the device's position, asks a remote place API for the places of one campaign around that
 * point, and lists them in a pull-to-refresh list that loads more pages as the user scrolls;
 * tapping a row opens directions in the maps app. After the permission check, getLocation
 * registers MyLocationListener on the best enabled provider and starts a ten-second watchdog that
 * falls back to getLocationByGPS when no fix has arrived. Either path calls fetchPlaces, which
 * builds the request URL on the main thread and hands the body through placesRequestListener to
 * ProcessJsonPlace, which fills gArrayPlaceNewDetail and refreshes the adapter. gFetching,
 * gIsHasData and gIsLoadingMore are shared by the scroll listener, the location callbacks and the
 * HTTP callbacks to keep at most one request in flight and to stop paging after a short page.
 */
package com.ic.bzbs.muangthai.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.PlaceNewDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GPSTracker;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignLocationFragment extends Fragment {
    private static final String TAG = CampaignLocationFragment.class.getName();
    /**
     * Static, so every instance shares one value; each onCreateView overwrites it with the
     * inflater's context, and it is used for the location manager, adapters and toasts.
     */
    private static Context gContext;
    private String gTextSearch = "";
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread; background threads use it to touch views.
     */
    private Handler gHandler;
    /**
     * Set to true by MyLocationListener; the watchdog in getLocation reads it after ten seconds to
     * decide whether to fall back to getLocationByGPS.
     */
    private boolean gFoundLocation = false;
    private GPSTracker gps;

    /**
     * Campaign whose ID goes into the request URL; when it is null, fetchPlaces builds and sends
     * no request.
     */
    private CampaignView gParamCampaign;
	
	/**
	 * Rows shown in the list. fetchPlaces replaces it with a new list for a first page, and
	 * ProcessJsonPlace appends to it; the adapter keeps the list it was built with, so a replaced
	 * list needs a new adapter.
	 */
	private ArrayList<PlaceNewDetail> gArrayPlaceNewDetail = new ArrayList<>();

	private PlacesListNewAdapter gAdapter;

	/**
	 * Place chosen last, either through a row click or doGotoCheckin.
	 */
	private PlaceNewDetail gCurrentPlaceNewDetail;

    protected PullToRefreshListView gListNewPlace;
    /**
     * Loading footer kept attached while the server may have more pages and removed after a short
     * page.
     */
    private View footerListView;
    /**
     * Page size used to detect the last page: a reply with fewer items than this, for example 12
     * against 25, ends paging.
     */
    private int gListPerPage = 25;
    /**
     * Rank of the last loaded place, sent as lastRank so the server returns the page after it.
     */
    private long gLastRank;
    private boolean gIsLoadingMore = false;
    /**
     * Cleared once a short page arrives; while false, reaching the end of the list no longer
     * starts a load.
     */
    private boolean gIsHasData = true;
    /**
     * Header row shown in place of the list content when no places were returned.
     */
    private View header_no_data_ListView;

	private TextView gTvLoadingPage;
	private ProgressBar gPbLoadingPage;

	protected LocationManager lm;
	/**
	 * Created on the first getLocation call and reused by later calls; onDestroy unregisters it.
	 */
	protected MyLocationListener locationListener;

    /**
     * Filled by MyLocationListener or getLocationByGPS; doGetDirections treats 0 as not yet known.
     */
    private double gCurrentLat;
    private double gCurrentLon;

    /**
     * Bundle keys for the list's own saved state, its first visible position and that row's pixel
     * offset.
     */
    private static final String LIST_STATE_KEY = "listState";
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String ITEM_POSITION_KEY = "itemPosition";
    private Parcelable mListState = null;
    private int mListPosition = 0;
    private int mItemPosition = 0;

	/**
	 * Status texts read while the fragment is attached; runnables posted from background threads
	 * use these copies.
	 */
	private String strPlaces_getting_location = "";
	private String strPlaces_getting_gps = "";
	private String strPlaces_getting_places = "";
	private String strPlaces_getting_location_success = "";

    /**
     * Request code matched in onRequestPermissionsResult to recognise the location-permission
     * reply.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_ACCESS_FINE_LOCATION = 100;

    /*prevent double load between this and list of place*/
    private volatile boolean gFetching = false;

    /**
     * Requires arguments holding "TextSearch" and "ParamCampaign". With setRetainInstance the
     * instance and its fields survive configuration changes, so lists and coordinates persist
     * while the views are rebuilt.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain this fragment
		setRetainInstance(true);
        gHandler = new Handler();
        gTextSearch = getArguments().getString("TextSearch");
        gParamCampaign = (CampaignView)getArguments().getSerializable("ParamCampaign");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Stored in the static field so later callbacks that run without a view can still build
        // adapters, dialogs and toasts.
        gContext = inflater.getContext();
		View view = inflater.inflate(R.layout.campaign_location_fragment, container, false);

        // Inflated with no parent because it is added to and removed from the list as a header by
        // ProcessJsonPlace.
        header_no_data_ListView = getActivity().getLayoutInflater().inflate(R.layout.header_no_data, null);
        TextView tvInfo = (TextView)header_no_data_ListView.findViewById(R.id.tvInfo);

        gPbLoadingPage = (ProgressBar)view.findViewById(R.id.pbLoadingPage);
		gTvLoadingPage = (TextView)view.findViewById(R.id.tvLoadingPage);
		
		gListNewPlace = (ic.buzzebees.lib.control.PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		
		// Inflated with no parent; ProcessJsonPlace attaches it as the list footer only while more
		// pages are expected.
		footerListView = getActivity().getLayoutInflater().inflate(R.layout.wall_list_footer, null);

		if(getActivity() != null) {
			strPlaces_getting_location = getString(R.string.places_getting_location);
			strPlaces_getting_gps = getString(R.string.places_getting_gps);
			strPlaces_getting_places = getString(R.string.places_getting_places);
			strPlaces_getting_location_success = getString(R.string.places_getting_location_success);
		}
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Boon-Book.otf");
        tvInfo.setTypeface(font);
		TextView tvPageHeader = (TextView)view.findViewById(R.id.tvPageHeader);
        tvPageHeader.setTypeface(font);

		// Pulling down restarts the whole location lookup, which ends in a fresh first page rather
		// than re-sending the last request.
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index just past the last visible row; for example first 10 plus 8 visible gives
				// 18, which equals a total of 18 once the list is scrolled to its end.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if(gAdapter!=null && gArrayPlaceNewDetail.size() > 0){
					// Starts a load-more only at the end of the list and only when no load is
					// running, the last page has not been seen and no request is in flight.
					if ((lastInScreen == totalItemCount)&&(!gIsLoadingMore)&&(gIsHasData)&&(!gFetching)) {
						try {
							gRunnable = new Runnable() {
								public void run(){
									fetchPlaces(true, gCurrentLat, gCurrentLon);
								}
							};
							// Runs on a background thread; fetchPlaces is synchronized and checks
							// gFetching, so several scroll events in a row collapse into one
							// request.
							Thread thread =  new Thread(null, gRunnable, "MagentoBackground");
							thread.start();
						}catch (Exception ex) {
							LogUtil.LogI(TAG,"Error While Load More Place...:" + ex.getMessage());
						}
					}
				}
			}
		});

        gListNewPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            try {
                                // The list position is one higher than the data index, so position
                                // 1 maps to item 0; a tap on position 0 gives index -1, and the
                                // exception it throws is swallowed.
                                gCurrentPlaceNewDetail = (PlaceNewDetail)gArrayPlaceNewDetail.get(position - 1);
                                doCheckin(gCurrentPlaceNewDetail);
                            } catch (Exception ex) {

                            }
                        }

                        });
        return view;
	}

	private Runnable gRunnable = null;
	/**
	 * Builds a maps URL from the current position to the place and sends it straight to the maps
	 * app by component name instead of offering a chooser.
	 */
	public void doGetDirections(PlaceNewDetail pCurrentPlaceNewDetail) {
        double latitude_saddr = gCurrentLat;
        double longitude_saddr = gCurrentLon;
        double latitude_daddr = pCurrentPlaceNewDetail.latitude;
        double longitude_daddr = pCurrentPlaceNewDetail.longitude;
        // Any coordinate that is exactly 0 counts as unknown and the intent is not sent; for
        // example a current position still at 0,0 before the first fix makes the tap do nothing.
        if((latitude_saddr!=0)&&(longitude_saddr!=0)&&(latitude_daddr!=0)&&(longitude_daddr!=0)) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" +
                            latitude_saddr + "," + longitude_saddr + "&daddr=" + latitude_daddr + "," + longitude_daddr));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
	}

	/**
	 * Location lookup starts here, after the views exist, because getLocation writes to the
	 * loading views through the handler.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        //#### RUN-TIME ASK FOR PERMISSION ###############
        try {
            // Below API 23 the permission is granted at install time, so the lookup starts
            // directly; on newer versions a missing grant triggers the request and the lookup
            // waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPermissionACCESS_FINE_LOCATION = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasPermissionACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {
                                               Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_ASK_PERMISSIONS_ACCESS_FINE_LOCATION);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }
        }catch(Exception ex){
                showToast("Please allow the permission to find nearby location(ACCESS_FINE_LOCATION).");
            }
        //#### RUN-TIME ASK FOR PERMISSION ###### END ###
        }

    /**
     * Only the location request code is handled here; other codes go to the base class.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_ACCESS_FINE_LOCATION:
                // A cancelled request can deliver an empty result array, which counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    showToast("Please allow the permission to find nearby location.");
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
		// Listeners registered with PostEvents are cleared whenever the fragment leaves the
		// foreground.
		PostEvents.clearPostListener();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Stops location callbacks into a destroyed fragment; the null checks cover a fragment whose
	 * lookup never started.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lm != null && locationListener != null) {
			lm.removeUpdates(locationListener);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    /**
     * Saves the places, the paging state, the coordinates and the list scroll position; the bundle
     * can only be written if PlaceNewDetail objects are Serializable.
     */
    @Override
    public void onSaveInstanceState (Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        // Marker key that restoreInstanceState checks before reading any other value.
        savedInstanceState.putBoolean("onSaveInstanceState", true);
        savedInstanceState.putSerializable("gArrayPlaceNewDetail", gArrayPlaceNewDetail);
        savedInstanceState.putSerializable("gCurrentPlaceNewDetail", gCurrentPlaceNewDetail);
        savedInstanceState.putBoolean("gIsLoadingMore", gIsLoadingMore);
        savedInstanceState.putLong("gLastRank", gLastRank);
        savedInstanceState.putInt("gListPerPage", gListPerPage);
        savedInstanceState.putBoolean("gIsHasData", gIsHasData);
        savedInstanceState.putDouble("gCurrentLat", gCurrentLat);
        savedInstanceState.putDouble("gCurrentLon", gCurrentLon);

        try {
            mListState = gListNewPlace.onSaveInstanceState();
            savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
            mListPosition = gListNewPlace.getFirstVisiblePosition();
            savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
            // Offset of the first visible row; a row scrolled 40 pixels off the top gives -40, and
            // an empty list gives 0.
            View v = gListNewPlace.getChildAt(0);
            mItemPosition = (v == null) ? 0 : v.getTop();
            savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
        } catch(Exception ex) {

        }

    }

    /**
     * Restores the fields written by onSaveInstanceState when the marker key is present, rebuilds
     * the adapter through setLayoutByData, and reads the saved scroll state back into mListState,
     * mListPosition and mItemPosition.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState.containsKey("onSaveInstanceState")) {
            gArrayPlaceNewDetail = (ArrayList<PlaceNewDetail>) savedInstanceState.getSerializable("gArrayPlaceNewDetail");
            gCurrentPlaceNewDetail = (PlaceNewDetail) savedInstanceState.getSerializable("gCurrentPlaceNewDetail");
            gIsLoadingMore = savedInstanceState.getBoolean("gIsLoadingMore");
            gLastRank = savedInstanceState.getLong("gLastRank");
            gListPerPage = savedInstanceState.getInt("gListPerPage");
            gIsHasData = savedInstanceState.getBoolean("gIsHasData");
            gCurrentLat = savedInstanceState.getDouble("gCurrentLat");
            gCurrentLon = savedInstanceState.getDouble("gCurrentLon");
            try{
                setLayoutByData();
            }catch(Exception ex){
            }
            //## Restore last state for list of places
            try {
                // Retrieve list state and list/item positions
                mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
                mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
                mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
            } catch (Exception ex) {
            }
            //## Restore last state for list of places ..END
        }
    }
	
    /**
     * Any returning activity, including the location-settings screen started from the dialog in
     * getLocation, restarts the location lookup.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ){
    	super.onActivityResult(requestCode, resultCode, data);
    	getLocation();
    }

	/**
	 * The place is read from the view's tag, so the view must carry a PlaceNewDetail as its tag.
	 */
	public void doGotoCheckin(View v) {
		gCurrentPlaceNewDetail = (PlaceNewDetail)v.getTag();
		doCheckin(gCurrentPlaceNewDetail);
	}
	/**
	 * Choosing a place currently leads only to directions.
	 */
	private void doCheckin(PlaceNewDetail pPlaceNewDetail) {
		doGetDirections(pPlaceNewDetail);
	}

	/**
	 * Posted to the main thread so it can be called from any thread. The first call creates the
	 * adapter and attaches it only when there are places; later calls just refresh the existing
	 * one.
	 */
	private void setLayoutByData() {
        gHandler.post(new Runnable() {
		    @Override
		    public void run() {
               if (gAdapter == null) {
                    gAdapter = new PlacesListNewAdapter(gContext, gArrayPlaceNewDetail);
                    if((gArrayPlaceNewDetail!=null) && (gArrayPlaceNewDetail.size() > 0)) {
                        gListNewPlace.setAdapter(gAdapter);
                    } else {
                        gListNewPlace.setAdapter(null);
                    }
                 } else {
                gAdapter.notifyDataSetChanged();
                gListNewPlace.refreshDrawableState();
		    	}
            }
        });
    }

    /**
     * Runs on a new thread so provider lookup and the settings dialog do not block the caller.
     */
    public void getLocation() {
        
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Looper.prepare and the Looper.loop call at the end keep this thread alive with
                // its own message queue. This lets the AlertDialog built below be created off the
                // main thread. The loop ends once the dialog is dismissed, or at once when no
                // dialog is needed.
                Looper.prepare(); //For Preparing Message Pool for the child Thread
               
                // Loading texts are set through the handler because this code runs off the main
                // thread.
                gHandler.post(new Runnable() {

                        @Override
						public void run() {

                        gTvLoadingPage.setText(strPlaces_getting_location);
                        gTvLoadingPage.setVisibility(View.VISIBLE);
                        gPbLoadingPage.setVisibility(View.VISIBLE);
                    }
                });
                
                if (lm == null) {
                    lm = (LocationManager) gContext.getSystemService(Context.LOCATION_SERVICE);
                }

                //requirement for GPS
                if (locationListener == null) {
                    locationListener = new MyLocationListener();
                }

                // Coarse accuracy with enabledOnly true makes getBestProvider return only a
                // provider that is switched on, or null when none is.
                Criteria crit = new Criteria();
                crit.setAccuracy(Criteria.ACCURACY_COARSE);
                String best = lm.getBestProvider(crit, true);

                if (best != null && lm.isProviderEnabled(best)) {
                    // Updates every 60 seconds with no distance threshold, delivered on the main
                    // looper, so MyLocationListener runs on the UI thread rather than on this
                    // short-lived thread.
                    lm.requestLocationUpdates(best, 1000 * 60, 0, locationListener, Looper.getMainLooper());
                    // Watchdog: waits ten seconds on its own thread, then falls back to GPS if the
                    // listener has not delivered a fix in that time.
                    Runnable runnable = new Runnable() {
                        public void run () {           
                            try{                     
                                Thread.sleep(1000 * 10);
                            }catch(InterruptedException e){
								LogUtil.LogI(TAG, "(Exception|getLocation|try):" + e.getMessage());
                            }          
                            try{
                                // The fallback is posted, so getLocationByGPS runs on the main
                                // thread.
                                if(gFoundLocation==false) {
                                    // no location arrived in time, try GPS directly
                                    gHandler.post(new Runnable() {

                                        @Override
											public void run() {
                                            getLocationByGPS(); //Get the location by GPS
                                        }
                                    });
                                }
                            }catch(Exception e){
                        		// Any failure in the watchdog shows the nearby-error toast and
                        		// ends the pull-to-refresh spinner a second later.
                        		String str_error_nearby = getString(R.string.places_error_nearby);
								showToast(str_error_nearby);
								gListNewPlace.postDelayed(new Runnable() {

                                                                  @Override
															  public void run() {
                                                                      gListNewPlace.onRefreshComplete();
                                                                  }
                                                              }, 1000);
                            }
                        }
                    };
                    Thread thread =  new Thread(null, runnable, "MagentoBackground");
                    thread.start();
                    Looper.myLooper().quit();
                       
                } else { 
                    // No enabled provider: the refresh spinner is stopped after one second and the
                    // user is asked to enable location.
                    gListNewPlace.postDelayed(new Runnable() {

                                                      @Override
											  public void run() {
                                                          gListNewPlace.onRefreshComplete();
                                                      }
                                                  }, 1000);

                    new AlertDialog.Builder(gContext)
                        .setTitle(R.string.enable_gps_title).setMessage(getString(R.string.enable_gps))
                        .setPositiveButton(R.string.gps_settings,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
									public void onClick(DialogInterface dialog, int which) {
                                                                            // Opening location settings for a result means
                                                                            // returning from them calls onActivityResult, which
                                                                            // runs getLocation again.
                                                                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
                                                                        }
                                                                    }
                        )
                        .setNegativeButton(R.string.cancel,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
									public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                            // Cancelling closes the host activity, since the
                                                                            // screen has no position to work with.
                                                                            getActivity().finish();
                                                                        }
                                                                    }
                                                                    ).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                        @Override
                                                                        public void onDismiss(DialogInterface dialog) {
                                                                            Looper.myLooper().quit();
                                                                        }
                                                                    });
                }
                Looper.loop(); //Loop in the message queue
            }
        };

        thread.start();            
    }

    /**
     * Fallback when the provider listener gave no fix within ten seconds. When GPSTracker reports
     * it can get a location, its coordinates feed a first-page fetch; otherwise it shows its own
     * settings prompt and no fetch starts.
     */
    public void getLocationByGPS() {
        try {
            gHandler.post(new Runnable() {

                    @Override
                public void run() {
                    gTvLoadingPage.setText(strPlaces_getting_gps);
                    gTvLoadingPage.setVisibility(View.VISIBLE);
                    gPbLoadingPage.setVisibility(View.VISIBLE);
                }
            });
            // create class object
            gps = new GPSTracker(gContext);

            // check if GPS enabled     
            if(gps.canGetLocation()){
	            gCurrentLat = gps.getLatitude();
	            gCurrentLon = gps.getLongitude();
	            LogUtil.LogI(TAG, "gCurrentLat " + gCurrentLat);
	            LogUtil.LogI(TAG, "gCurrentLon " + gCurrentLon);
                // Called with loadMore false, so the place list is replaced and the loading text
                // is shown.
                fetchPlaces(false, gCurrentLat, gCurrentLon);
				gps.stopUsingGPS();
            } else{
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }   
         }catch(Exception ex){
    		// On any failure the user gets a toast, the loading indicators are hidden and the
    		// refresh spinner ends after one second.
    		String str_error_location_gps = getString(R.string.places_error_location_gps);
    		showToast(str_error_location_gps);
            gHandler.post(new Runnable() {

                    @Override
                public void run() {
                	    gTvLoadingPage.setVisibility(View.GONE);
                        gPbLoadingPage.setVisibility(View.GONE);
                    }
              });
    		gListNewPlace.postDelayed(new Runnable() {

				          @Override
						  public void run() {
							  gListNewPlace.onRefreshComplete();
						  	}
					      }, 1000);
         }
    }

    /**
     * Runs on the main thread through the handler post in placesRequestListener. Parses the reply
     * as a JSON array of places, appends each parsed place, decides whether more pages exist,
     * updates the adapter and toggles the empty-list header.
     */
    private void ProcessJsonPlace(String response_text, final boolean loadMore) {
        int count_item = 0;
        try{
    	    // An empty body leaves count_item at 0, which marks the last page.
    	    if(!response_text.equals("")) {
    	    	JSONArray jsonArray = new JSONArray(response_text);
		        // Counts every array entry, including ones that later fail to parse, so a reply of
		        // 25 entries with one bad entry still counts as a full page and paging continues.
		        count_item = jsonArray.length();
		        for(int i = 0; i < jsonArray.length(); i++) {
	                try {
	                    JSONObject json_place_new = jsonArray.getJSONObject(i);
	                    gArrayPlaceNewDetail.add(new PlaceNewDetail(json_place_new));
	                } catch (JSONException ex) {
								// A malformed entry is logged and skipped; the rest of the page is
								// still added.
								LogUtil.LogI(TAG, "(placesRequestListener|onComplete|for|JSONException):" + ex.getMessage());
	                }//## for->try->catch
	            }//## for
	        }//## if(!response_text.equals("")) {
	        // Example with a page size of 25: a reply of 25 keeps paging on, while 24 or 0 ends it
	        // and removes the footer.
	        if((count_item==0) || (count_item < gListPerPage)){ //## This is the last page
	        	gIsHasData = false;
	        	try {
	                gListNewPlace.removeFooterView(footerListView);
	            } catch(Exception ex) {
	            	// When the footer cannot be removed it is hidden instead, so the loading row
	            	// stops showing.
	            	footerListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
								LogUtil.LogI(TAG, "(Exception|removeFooterView):" +ex.getMessage());
	            }
	        } else {
	        	gIsHasData = true;
                try {
                    // The footer is added only when none is attached, so repeated full pages do
                    // not stack footers.
                    if(gListNewPlace.getFooterViewsCount()==0) {
                        gListNewPlace.addFooterView(footerListView);
                    }
	            } catch(Exception ex) {
                    //## add only once
                    if(gListNewPlace.getFooterViewsCount()==0) {
                        footerListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
                    }
	            	LogUtil.LogI(TAG, "Error while gListAward.addFooterView(footerListView);");
	            }
                }
		        gHandler.post(new Runnable() {
                        public void run() {
                            // A first page, or no adapter yet, needs a new adapter because
                            // fetchPlaces replaced the list object; for a load-more the adapter's
                            // list is the one just appended to, so a refresh is enough.
                            if (gAdapter == null || loadMore == false) {
                                gAdapter = new PlacesListNewAdapter(gContext, gArrayPlaceNewDetail);
                                if ((gArrayPlaceNewDetail != null) && (gArrayPlaceNewDetail.size() > 0)) {
                                    gListNewPlace.setAdapter(gAdapter);
                                } else {
                                    gListNewPlace.setAdapter(null);
                                }
                            } else {
				                gAdapter.notifyDataSetChanged();
				                gListNewPlace.refreshDrawableState();
		                	}
                        }
                    });
            // Places present: the no-data header is removed, or hidden if removal fails.
            if(gArrayPlaceNewDetail!=null && gArrayPlaceNewDetail.size() > 0) {
                try {
                    if(header_no_data_ListView != null) {
                        gListNewPlace.removeHeaderView(header_no_data_ListView);
                    }
                } catch(Exception ex) {
		            if(header_no_data_ListView != null) {
                        header_no_data_ListView.findViewById(R.id.layoutRoot).setVisibility(View.GONE);
                    }
                }
            } else {
                try {
                    if(header_no_data_ListView != null) {
                        // Removing before adding keeps at most one copy of the header when several
                        // empty replies arrive in a row.
                        gListNewPlace.removeHeaderView(header_no_data_ListView);
                        gListNewPlace.addHeaderView(header_no_data_ListView);
                    }
                } catch(Exception ex) {
		            if(header_no_data_ListView != null) {
                        header_no_data_ListView.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
                    }
                }
            }
			// Cleared only when nothing above threw; the indicators below are hidden in either
			// case.
			gIsLoadingMore = false;
		} catch(Exception ex){
					LogUtil.LogI(TAG, "(Exception|ProcessJsonPlace):" + ex.getMessage());
    	}
    	gPbLoadingPage.setVisibility(View.GONE);
        gTvLoadingPage.setVisibility(View.GONE);
    }

    /**
     * Entry point for every place request, from the scroll thread, the location listener or the
     * GPS fallback. synchronized together with gFetching lets only one request be in flight;
     * placesRequestListener clears gFetching when the reply arrives.
     */
    private synchronized void fetchPlaces(final boolean pLoadMore, final double lat, final double lon) {
        if (gFetching == true) {
			LogUtil.LogI(TAG, "if (gFetching == true) {// do nothing...");
            return;
        }
        gFetching = true;

		LogUtil.LogI(TAG, "fetchPlaces(" + pLoadMore + ", " + lat + ", " + lon + ");");

        // Only a first-page load shows the loading text; a load-more relies on the list footer.
        if (pLoadMore == false) {
            gHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        gTvLoadingPage.setText(strPlaces_getting_places);
                        gTvLoadingPage.setVisibility(View.VISIBLE);
                        gPbLoadingPage.setVisibility(View.VISIBLE);
                    }
                });
        }
        // The URL and request are built on the main thread, where getActivity and the shared list
        // are read.
        gHandler.post(new Runnable() {

                @Override
                public void run() {
                    String url = null;
                    String cache_name = null;
                    boolean is_all = true;
                    if(gParamCampaign != null) {
                        // The query carries the campaign ID, the search centre as
                        // latitude,longitude and within_area=false.
                        url = AppSetting.API_URL_BUZZEBEES + "api/place?campaignId=" + gParamCampaign.ID
                                + "&center=" + lat + "," + lon + "&within_area=false";
                        //add token if user login already
                        if ((UserLogin.GetTokenBuzzeBees(gContext) != null) && (!UserLogin.GetTokenBuzzeBees(gContext).equals(""))) {
                            url = url + "&token=" + UserLogin.GetTokenBuzzeBees(gContext);
                        }
                        if ((UserLogin.GetTokenFacebook(getActivity()) != null) && (!UserLogin.GetTokenFacebook(getActivity()).equals(""))) {
                            url = url + "&access_token=" + UserLogin.GetTokenFacebook(getActivity());
                        }
                        // A non-empty search text, trimmed, is sent as q.
                        if(!gTextSearch.equals("")) { //add search text eg:redbox
                            url = url + "&q=" + gTextSearch.trim();
                            is_all = false;
                        }
                        // Load-more continues after the last place held; for example if the last
                        // loaded place has rank 812 the URL gets &lastRank=812.
                        if(pLoadMore && gArrayPlaceNewDetail.size()!=0) { //load more places
                            gIsLoadingMore = pLoadMore;
                            gLastRank =  gArrayPlaceNewDetail.get(gArrayPlaceNewDetail.size()-1).rank;
                            url = url + "&lastRank=" + gLastRank;
                            is_all = false;
                        } else { //first time load places in this campaign
                            gIsLoadingMore = pLoadMore;
                            // First page, or a load-more with nothing loaded yet: a new empty list
                            // replaces the old one before the reply is appended to it.
                            gArrayPlaceNewDetail = new ArrayList<PlaceNewDetail>();
                        }
                        // tokens are masked before logging
                        LogUtil.LogI(TAG, "url=" + url.replaceAll("(token=)[^&]*", "$1***"));
                        // The response handler is created here on the main thread, so the library
                        // delivers its callbacks to that thread.
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Of the listener's constructor arguments only pLoadMore is kept; is_all
                        // and cache_name are passed but not stored.
                        client.get(getActivity(), url, new placesRequestListener(pLoadMore, is_all, cache_name));
                    }
                }
        });
    }

    /**
     * Posts the toast so it can be called from background threads.
     */
    private void showToast(final String msg) {
        gHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(gContext, msg, Toast.LENGTH_LONG);
					      	toast.show();
                        }
                    });
    }

	/**
	 * Receives the place reply. On status 200 it queues parsing and hides the indicators; on any
	 * other status it resets the fetch flags and shows an error.
	 */
	private class placesRequestListener extends AsyncHttpResponseHandler {
        private boolean gLoadMore;

        public placesRequestListener(boolean pLoadMore, boolean pIsAll, String pCacheName) {
            gLoadMore = pLoadMore;
        }

		@Override
		public void onSuccess(final int response_code, Header[] header, final byte[] responseBody) {
			// The raw body is logged together with the status code before any parsing.
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(placesRequestListener|onComplete)response={"
                                      + response_code + "}:" + response_text);
            if (response_code == 200) {
                // The nested post puts ProcessJsonPlace behind the indicator-hiding runnable
                // queued next: the queue holds the outer runnable then the hiding runnable, and
                // the inner post lands after both.
                gHandler.post(new Runnable() {
                                  public void run() {
                                      gHandler.post(new Runnable() {
                                                        public void run() {
                                                            ProcessJsonPlace(response_text, gLoadMore);
                                                        }
                                                    });
                                  }
                              });
                gHandler.post(new Runnable() {
                                  public void run() {
                                      gTvLoadingPage.setVisibility(View.GONE);
                                      gPbLoadingPage.setVisibility(View.GONE);
                                  }
                              });
                // The pull-to-refresh spinner is ended a second later, independent of when parsing
                // finishes.
                gListNewPlace.postDelayed(new Runnable() {

                                                  @Override
                                              public void run() {
                                                  gListNewPlace.onRefreshComplete();
                                              }
                                          }, 1000);
                // Clearing gFetching lets fetchPlaces run again for pull-to-refresh and
                // scroll-to-load-more.
                gFetching = false; //# allow to load live-page
            } else {
                // Flags are reset before the isAdded check so a later fetch is not blocked even
                // when no error can be shown.
                gFetching = false;
                gIsLoadingMore = false;
                // A reply that arrives after the screen was left has no screen to report to.
                if (!isAdded()) return;
                String err_message = getString(R.string.places_error_nearby);
                showToast(err_message);
                gHandler.post(new Runnable() {
                                  public void run() {
                                      gTvLoadingPage.setVisibility(View.GONE);
                                      gPbLoadingPage.setVisibility(View.GONE);
                                      gListNewPlace.onRefreshComplete();
                                  }
                              });
            }
		}

        @Override
        public void onFailure(int response_code, Header[] header, final byte[] responseBody, Throwable error) {
            // Failures take the same path as success. Their response code is not 200, so they end
            // in the error toast and clear gFetching.
            onSuccess(response_code, header, responseBody);
        }
	}

	/* START..Adapter For Place - List  */
	class PlacesListNewAdapter extends BaseAdapter {
		/**
		 * The list reference passed in at construction; places appended to it later appear after
		 * notifyDataSetChanged.
		 */
		private ArrayList<PlaceNewDetail> data;
		private LayoutInflater gInflater;

	    /**
	     * Whole numbers with grouping, for example 1500 becomes "1,500"; the second format keeps
	     * up to two decimals, so 3.456 becomes "3.46" and 2.5 stays "2.5".
	     */
	    private NumberFormat formatter = new DecimalFormat("###,###,###");
	    private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");

	    public PlacesListNewAdapter(Context c, ArrayList<PlaceNewDetail> d) {
	        gInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = d;
	    }

	    @Override
	    public int getCount() {
	        return data.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Each row works on a clone of the place, and that clone becomes the click payload stored
	     * on the row layout.
	     */
	    @Override
	    public View getView(final int position, final View convertView,
	            final ViewGroup parent) {
	        ViewHolderPlaceItem holder;
	        PlaceNewDetail itemObj = null;
	        View view = convertView;
	        try {
	            itemObj = (PlaceNewDetail) data.get(position).clone();
	        } catch (CloneNotSupportedException e1) {
	            e1.printStackTrace();
	        }
	        // A recycled view that has no holder tag is inflated afresh rather than reused.
	        if (view == null || view.getTag() == null) {
	            view = gInflater.inflate(R.layout.campaign_location_row, parent, false);
	            holder = new ViewHolderPlaceItem();
	            holder.tvPlaceName = (TextView) view.findViewById(R.id.tvPlaceName);
	            holder.tvPlaceWereHere = (TextView) view.findViewById(R.id.tvPlaceWereHere);
	            holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
	    		holder.layoutMain = (RelativeLayout)view.findViewById(R.id.layoutMain);
				try {
	                // The font is loaded for each newly inflated row; any failure leaves the
	                // default typeface.
	                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Boon-Book.otf");
					holder.tvPlaceName.setTypeface(font);
                    holder.tvPlaceWereHere.setTypeface(font);
					holder.tvDistance.setTypeface(font);
				} catch(Exception ex){
				}
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolderPlaceItem) view.getTag();
	        }

	        holder.tvPlaceName.setText(itemObj.name);
	        // The visit count line shows only for a positive count, for example 1500 becomes
	        // "1,500" followed by the label; zero hides the line.
	        if(itemObj.were_here_count > 0) {
	            holder.tvPlaceWereHere.setText(BBUtil.CtypeString(formatter.format(itemObj.were_here_count)) + " " + getString(R.string.places_ais_label_were_here));
	            holder.tvPlaceWereHere.setVisibility(View.VISIBLE);
	        } else {
	            holder.tvPlaceWereHere.setVisibility(View.GONE);
	        }
	        // The value BBUtil.getKMFromM returns for the place's distance is formatted with up to
	        // two decimals and followed by the distance label.
	        holder.tvDistance.setText(BBUtil.CtypeString(formatterHasDigi.format(BBUtil.getKMFromM(itemObj.distance)))
                                          + " " + getString(R.string.places_ais_label_distance));

	        holder.layoutMain.setTag(itemObj);
	            if (holder.layoutMain != null) {
	                // Tapping the row opens directions to the place stored in the row layout's
	                // tag.
	                holder.layoutMain.setOnClickListener(new View.OnClickListener() {

	                        @Override
	                        public void onClick(View v) {
	                            PlaceNewDetail placeNewDetail = (PlaceNewDetail)v.getTag();
	                           	//open google map
	                           	doGetDirections(placeNewDetail);
	                        }
	                    });
	            }
	        return view;
	    }

		/**
		 * Holds the row's views so recycled rows skip findViewById.
		 */
		class ViewHolderPlaceItem {
			TextView tvPlaceName;
			TextView tvPlaceWereHere;
			TextView tvDistance;
			RelativeLayout layoutMain;
		}
	}
	/* END..Adapter For Place - List */
	
	class MyLocationListener implements LocationListener {
        
        
        /**
         * Called on the main looper, as registered in getLocation. A fix marks the location as
         * found, stores the coordinates, shows the success text and starts a first-page fetch.
         */
        @Override
        public void onLocationChanged(Location loc) {
            LogUtil.LogI("buzzebees.places", "public void onLocationChanged(Location loc) {");
            if (loc != null) {
            	gFoundLocation = true;
				gCurrentLat = loc.getLatitude();
				gCurrentLon = loc.getLongitude();
                
                gHandler.post(new Runnable() {

                        @Override
					public void run() {
                        gTvLoadingPage.setText(strPlaces_getting_location_success);
                    }
                });
                
				// Updates are removed after the first fix so one lookup leads to one fetch; the
				// next refresh registers the listener again through getLocation.
				lm.removeUpdates(this);

				fetchPlaces(false, gCurrentLat, gCurrentLon);
            } else {
                // A null location only ends the refresh spinner; no fetch starts.
                gListNewPlace.postDelayed(new Runnable() {

                                                  @Override
											  public void run() {
                                            	    gListNewPlace.onRefreshComplete();
                                            	}
                                        	}, 1000);
            }
        }
        
        /**
         * Provider state changes are only logged; a provider that is off is noticed on the next
         * getLocation through getBestProvider.
         */
        public void onProviderDisabled(String provider) {
            LogUtil.LogI("buzzebees.places", "public void onProviderDisabled(String provider) {");
        }
        public void onProviderEnabled(String provider) {
            LogUtil.LogI("buzzebees.places", "public void onProviderEnabled(String provider) {");
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.LogI("buzzebees.places", "public void onStatusChanged(String provider, int status, Bundle extras) {");
        }
    }
}
