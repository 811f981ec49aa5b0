/*
 * Builds a slide-out menu as a list fragment whose eleven rows, tagged 0 to 10, are drawn by
 * MenuSlideAdapter, plus a settings panel that slides over the list when row 9 is tapped. Every
 * other row hands its tag to ViewPagerActivity.switchFragmentContent. The settings panel toggles
 * notifications, switches the locale between LANGUAGE_TH and LANGUAGE_EN, opens the terms and
 * about screens, and fetches a refund form image through DownloadManager. When the
 * download-complete broadcast for that id arrives, the image is offered in a share chooser. The
 * two profile POSTs share gDialog and return through gHandler, which onCreate creates and which
 * showToast also uses.
 */
package com.ic.bzbs.muangthai.fragment;

import android.Manifest;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.AboutBuzzebeesActivity;
import com.ic.bzbs.muangthai.activity.TermConditionActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.util.GCMUtil;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.File;

import org.json.JSONObject;

public class MenuSlideListFragment extends ListFragment {
	private String TAG = MenuSlideListFragment.class.getName();
	private MenuSlideAdapter adapter;
	/**
	 * Number of SampleItem rows that onResume and changeLanguage create, with tags 0 through 10.
	 * getView has cases only for 0 to 10, so raising this without adding a case leaves the extra
	 * row's icon and text unset, or carried over from a recycled view.
	 */
	private int MENU_COUNT = 11;
	/**
	 * Created in onCreate on the main thread, so Runnables posted from the HTTP callbacks and from
	 * showToast run on the main thread and may touch views.
	 */
	private Handler gHandler;
	/**
	 * Holds the last progress dialog shown by doGoToUpdate or changeLanguage. Both response
	 * handlers and onPause dismiss whatever this field refers to at that moment.
	 */
	private ProgressDialog gDialog;
	
	private ScrollView contentSetting;
	private RelativeLayout contentMenu;
	private TextView gTvHeaderMenu;
	private ImageView gImgDisplayLanguage;
	private TextView gTvDisplayLanguage;
	private LinearLayout gLayoutSelectLanguage;
	
	private LinearLayout LayoutBack;
	private TextView tvBack;
	private TextView tvMenuName1;
	private TextView tvMenuName2;
	private TextView tvMenuName3;
	private TextView tvMenuName4;
	
	Animation animSlideIn,animSlideOut;
	/**
	 * Static, so one pair is shared by every instance. Each onCreateView reloads them, and
	 * doBackMainMenu plays them when the settings panel closes.
	 */
	static Animation animSlideBackIn,animSlideBackOut;
	/**
	 * True while the settings panel is showing. onListItemClick sets it for row 9 and
	 * doBackMainMenu clears it. Being public static, code outside this fragment can read it.
	 */
	public static boolean isMenuSetting = false;
	
	 private View gRootView;
	 
	 /**
	  * Result of the latest downloadFile call. It is reset to true at the start of each call, so a
	  * false from an earlier call never carries over.
	  */
	 private Boolean state = true;
	 /**
	  * Id returned by DownloadManager.enqueue. The completion receiver in sendForm ignores any
	  * broadcast whose EXTRA_DOWNLOAD_ID differs from it, so completions of other downloads do not
	  * trigger the share.
	  */
	 private long lastDownload = -1L;
	 
	 /**
	  * Request code for the storage permission request; onRequestPermissionsResult matches it to
	  * resume sendForm.
	  */
	 private final int REQUEST_CODE_ASK_PERMISSIONS = 200;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gHandler = new Handler();
        FacebookSdk.sdkInitialize(getActivity());
        
        LanguageSetting.SetLanguage(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final LinearLayout LayoutSettingNoti;
		TextView tvVersion;
		
		// ListFragment.setListAdapter needs this layout to contain a ListView with the id
		// android.R.id.list, because the menu rows are bound to that list rather than to a view
		// found here.
		gRootView = inflater.inflate(R.layout.menu_slide_list, null);
		gImgDisplayLanguage = (ImageView)gRootView.findViewById(R.id.imgDisplayLanguage);
		gLayoutSelectLanguage = (LinearLayout)gRootView.findViewById(R.id.LayoutSelectLanguage);
		gTvHeaderMenu = (TextView)gRootView.findViewById(R.id.tvHeaderMenu);
		gTvDisplayLanguage = (TextView)gRootView.findViewById(R.id.tvDisplayLanguage);
		contentMenu = (RelativeLayout)gRootView.findViewById(R.id.contentMenu);
		contentSetting = (ScrollView)gRootView.findViewById(R.id.contentSetting);
		LayoutBack = (LinearLayout)gRootView.findViewById(R.id.LayoutBack);
		
		// The enter-from-right and leave-left pair plays when the settings panel opens; the pair
		// loaded below plays in reverse when it closes.
		animSlideIn = AnimationUtils.loadAnimation
                (getActivity(), R.anim.animation_enter_from_right);
		animSlideOut = AnimationUtils.loadAnimation
                (getActivity(), R.anim.animation_leave_left);
		
		animSlideBackIn = AnimationUtils.loadAnimation
                (getActivity(), R.anim.animation_enter_from_left);
		animSlideBackOut = AnimationUtils.loadAnimation
	            (getActivity(), R.anim.animation_leave_right);
		
		LayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBackMainMenu();
			}
		});
		
		tvBack = (TextView)gRootView.findViewById(R.id.tvBack);
		tvMenuName1 = (TextView)gRootView.findViewById(R.id.tvMenuName1);
		tvMenuName2 = (TextView)gRootView.findViewById(R.id.tvMenuName2);
		tvMenuName3 = (TextView)gRootView.findViewById(R.id.tvMenuName3);
		tvMenuName4 = (TextView)gRootView.findViewById(R.id.tvMenuName4);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Boon-Book.otf");
		tvMenuName1.setTypeface(font);
		tvMenuName2.setTypeface(font);
		tvMenuName3.setTypeface(font);
		tvMenuName4.setTypeface(font);
		
		// The label is the item_11 string plus the noti_on or noti_off suffix, chosen from the
		// stored open flag. AsyncHttpResponseListener rewrites it after the server reply.
		if(UserLogin.GetIsNotificationOpen(getActivity())){
			tvMenuName1.setText(getActivity().getString(R.string.menu_slide_main_item_11) + " " +getActivity().getString(R.string.noti_on));
		}else{
			tvMenuName1.setText(getActivity().getString(R.string.menu_slide_main_item_11) + " " +getActivity().getString(R.string.noti_off));
		}
		
		LayoutSettingNoti = (LinearLayout)gRootView.findViewById(R.id.LayoutSettingNoti);
		LinearLayout LayoutSettingLanguage = (LinearLayout)gRootView.findViewById(R.id.LayoutSettingLanguage);
		LinearLayout LayoutSettingTerm = (LinearLayout)gRootView.findViewById(R.id.LayoutSettingTerm);
		LinearLayout LayoutSettingAbout = (LinearLayout)gRootView.findViewById(R.id.LayoutSettingAbout);
		LinearLayout LayoutSettingRefund = (LinearLayout)gRootView.findViewById(R.id.LayoutSettingRefund);
		
		// This check runs only when the view is created. The click handler below therefore repeats
		// it, and offers sign-in if the token has become empty since then.
		if(UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
			 LayoutSettingNoti.setVisibility(View.GONE);
		}
		
		LayoutSettingNoti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserLogin.GetTokenBuzzeBees(getActivity()).equals("")){
					((ViewPagerActivity)getActivity()).showDialogSignIn(getString(R.string.menu_setting_signin), "");
				}else{
					doGoToUpdate(v);
				}
			}
		});
		
		LayoutSettingLanguage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The language changes first; then the panel closes, so the main list shows the
				// rebuilt adapter in the new language.
				changeLanguage();
				doBackMainMenu();
			}
		});
		
		LayoutSettingTerm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the settings panel and calls showContent on the hosting ViewPagerActivity
				// before starting the terms screen. The About row below follows the same order.
				if(getActivity() != null){
					doBackMainMenu();
					if(getActivity() instanceof ViewPagerActivity){
						ViewPagerActivity vp = (ViewPagerActivity)getActivity();
						vp.showContent();
					}
					getActivity().startActivity(new Intent(getActivity(),TermConditionActivity.class));
				}
			}
		});
		
		LayoutSettingAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					doBackMainMenu();
					if(getActivity() instanceof ViewPagerActivity){
						ViewPagerActivity vp = (ViewPagerActivity)getActivity();
						vp.showContent();
					}
					getActivity().startActivity(new Intent(getActivity(),AboutBuzzebeesActivity.class));
				}
			}
		});
		
		LayoutSettingRefund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Check the SDK version and whether the permission is already granted or not.
				try{ 
					// On Android 6.0 and later, a missing read permission triggers a request for
					// both read and write, and the click returns. sendForm then runs from
					// onRequestPermissionsResult once the request is granted. Any exception thrown
					// by the check or by sendForm ends in the same toast.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						 int hasPermissionReadStorage = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
						 if (hasPermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
						     requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
						    		 Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
						     return;
						 }
						 
						 sendForm();
					}else{
						// Before Android 6.0 permissions are granted at install time.
						sendForm();
					}
				}catch(Exception e){
					showToast("Can not access permission: READ_EXTERNAL_STORAGE!");
				}
				
			}
		});
		
		tvVersion = (TextView)gRootView.findViewById(R.id.tvVersion);
		// The text is the app name, a line break, then "Version " and the package versionName. For
		// versionName "2.1" the second line reads "Version 2.1"; if the lookup fails, getVersion
		// returns "" and the line ends after "Version ".
		tvVersion.setText(getString(R.string.app_name) + "\nVersion " + getVersion());
		 
		 return gRootView;
	}
	
	
	protected void sendForm() {
       // The form lives at a fixed path under AppSetting.API_URL_BZBS_BLOB; downloadFile stores it
       // as refund-form.jpg in the REFUND folder of external storage.
       String refund_url = AppSetting.API_URL_BZBS_BLOB + "buzzebees/refund-form.jpg";
       
       Logg.i(refund_url);
       Logg.i(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/REFUND/refund-form.jpg").toString());
       
       // The share intent is built only when downloadFile returns true; the attachment points at
       // the same path the download request targets, and is shared once that download is done.
       if(downloadFile(refund_url)){
       	final Intent i = new Intent(Intent.ACTION_SEND);
    		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.refund_form));
    		i.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.refund_form_detail));
    		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/REFUND/refund-form.jpg"));
    		i.setType("application/image");
    		// The receiver is registered on the application context rather than the activity, and
    		// it unregisters itself only when a broadcast with the matching id arrives. Broadcasts
    		// for other downloads leave it registered.
    		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
    			@Override
    			public void onReceive(Context context, Intent intent) {
    				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != lastDownload) {
    					return;
    				}
    				// Unregistering comes before every early return below, so the share runs at
    				// most once for this download even if the fragment has detached.
    				context.unregisterReceiver(this);
    				if (getActivity() == null) {
    					return;
    				}
    				// A completion broadcast alone is not taken as success. The chooser opens only
    				// if the file is actually present at the path shared in EXTRA_STREAM;
    				// otherwise a FAIL toast is shown.
    				if (!isFileExists(Environment.getExternalStorageDirectory() + "/REFUND/refund-form.jpg")) {
    					showToast("FAIL");
    					return;
    				}
    				try {
    					startActivity(Intent.createChooser(i, getString(R.string.app_name)));
    				} catch (ActivityNotFoundException ex) {
    					Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    				}
    			}
    		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
       }else{
       	showToast("FAIL");
       }
	}


	/**
	 * Prepares the target folder, removes any earlier copy, enqueues the download and checks its
	 * status once, straight away. It returns false only for a null cursor or an immediate
	 * STATUS_FAILED; lastDownload is set even in those cases.
	 */
	public Boolean downloadFile(String uRl) {
		
		File direct = new File(Environment.getExternalStorageDirectory()+ "/REFUND");
		
		// mkdirs creates the REFUND folder and any missing parents. Its boolean result is not
		// checked.
		if(!direct.exists()){
			direct.mkdirs();
		}
		
		// Deleting an earlier copy means the receiver's existence check can only pass on a file
		// written by this download, not on a stale one.
		if(isFileExists(direct + "/refund-form.jpg")){
			deleteFileExits(direct + "/refund-form.jpg");
		}
		
		DownloadManager mgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(uRl);
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		
		state = true;
		
		// Allows Wi-Fi or mobile data but not roaming. setDestinationInExternalPublicDir with
		// "/REFUND" and "refund-form.jpg" resolves to the same file the receiver checks and
		// EXTRA_STREAM points at.
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE)
	       .setAllowedOverRoaming(false).setTitle("REFUND")
	       .setDescription("Something useful. No, really.")
	       .setDestinationInExternalPublicDir("/REFUND", "refund-form.jpg");
	    lastDownload = mgr.enqueue(request);
	    
	    Query q = new Query();
	    q.setFilterById(lastDownload);
	    // The query runs right after enqueue, so the status read below reflects only how far the
	    // download has got at that instant.
	    Cursor c = mgr.query(q);
	    if (c == null) {
	        state = false;
	    } else {
	        c.moveToFirst();
	        // Only a download already reported as failed turns the result to false; any other
	        // status, including pending or running, leaves it true, and a null cursor also gives
	        // false.
	        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
	        case DownloadManager.STATUS_FAILED:
	            state = false;
	            break;
	        default:
	            break;
	        }
	   }
	 
		return state;
	}
	
	/**
	 * Plain existence test on a path string; used by downloadFile and by the completion receiver.
	 */
	private boolean isFileExists(String path){
		File file_exits = new File(path);
		return file_exits.exists();
	}
	
	/**
	 * Returns File.delete's result, which downloadFile does not check.
	 */
	private boolean deleteFileExits(String path){
		File fileDelete = new File(path);
		return fileDelete.delete();
	}

    /**
     * Only the first grant result, READ_EXTERNAL_STORAGE, decides the outcome; the write result at
     * index 1 is not consulted. An empty grantResults array, as on an interrupted request, takes
     * the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:            
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                	sendForm();
                } else {
                    // Permission Denied
                	showToast("Can not access permission: READ_EXTERNAL_STORAGE!");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter items are added in order, so position equals tag. Hidden rows set only their
		// inner LayoutMenu to GONE and keep their list slot, so the check on position 9 below
		// still means tag 9, the settings row.
		SampleItem container = (SampleItem) getListAdapter().getItem(position);
		Logg.i("onListItemClick   " + container.tag);
		if(getActivity() != null){
			 if(position == 9){
				isMenuSetting = true;
				// Starts the slide animations, then swaps visibility. The language selector is
				// hidden and the back link shown; doBackMainMenu undoes each of these changes.
				contentSetting.startAnimation(animSlideIn);
				contentMenu.startAnimation(animSlideOut);
				contentMenu.setVisibility(View.INVISIBLE);
				contentSetting.setVisibility(View.VISIBLE);
				gLayoutSelectLanguage.setVisibility(View.GONE);
				LayoutBack.setVisibility(View.VISIBLE);
			 }else{
				if(getActivity() instanceof ViewPagerActivity){
					ViewPagerActivity vp = (ViewPagerActivity)getActivity();
					vp.switchFragmentContent(container.tag);
				}
			 }
		 }
	}
	
	/**
	 * Restores the main list. It is called from the back link, the language row, and the terms and
	 * about rows.
	 */
	public void doBackMainMenu(){
		isMenuSetting = false;
		contentSetting.startAnimation(animSlideBackOut);
		contentMenu.startAnimation(animSlideBackIn);
		contentMenu.setVisibility(View.VISIBLE);
		contentSetting.setVisibility(View.INVISIBLE);
		gLayoutSelectLanguage.setVisibility(View.VISIBLE);
		LayoutBack.setVisibility(View.GONE);
	}
	
	public void doGoToUpdate(View v)
	{
		if(getActivity() != null){
			String token_buzzebees = UserLogin.GetTokenBuzzeBees(getActivity());
			
			if(!token_buzzebees.equals("")) // server buzzebees
			{
				// With no connection, only a toast is shown; no flag is changed and no request is
				// sent.
				ConnectionDetector cd = new ConnectionDetector(getActivity());
     			if(cd.isConnectingToInternet() == false)
     			{
     				showToast(getActivity().getString(R.string.no_network_connection));
     			}else{   				
     				// The last argument makes the dialog cancelable, so the user can dismiss it
     				// before the reply arrives.
     				gDialog = ProgressDialog.show(getActivity(),"",getActivity().getString(R.string.please_wait),true,true);
         			// The token goes in the query string, and the notification value goes in the
         			// POST body.
         			String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/user?token=" + UserLogin.GetTokenBuzzeBees(getActivity());
         				     			
         			RequestParams paramsRequestParams = new RequestParams();
         			// The value posted is the opposite of the stored open flag, so each tap asks
         			// the server to toggle. The local flag is written before the reply.
         			boolean isNotiSettingChange = false;
         			if(UserLogin.GetIsNotificationOpen(getActivity())) {
         				paramsRequestParams.put("notification", "false");
         				isNotiSettingChange = false;
         			}else{
         				paramsRequestParams.put("notification", "true");
         				isNotiSettingChange = true;
         			}
         				// Two stored flags are involved. The on flag written here decides GCM
         				// registration, while the open flag drives the label and is overwritten
         				// from the reply. For example, if the open flag is true, "false" is
         				// posted, the on flag becomes false and unRegisterGCM runs.
         				UserLogin.SetIsNotificationOn(getActivity(),isNotiSettingChange);
         				if(UserLogin.GetIsNotificationOn(getActivity())){
         					GCMUtil.registerGCM(getActivity());
         				}else{
         					GCMUtil.unRegisterGCM(getActivity());
         				}
         			
         			AsyncHttpClient myClient = new AsyncHttpClient();
         			// The timeout is set in milliseconds: 1000 × 120 = 120000.
         			myClient.setTimeout(1000 * 120); // 120 seconds
         			AsyncHttpResponseListener myListener = new AsyncHttpResponseListener(); 
         			myClient.post(url, paramsRequestParams, myListener);
     			}
			}
		}
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		LogUtil.LogI(TAG, "onResume ");
	   	if(getActivity() != null){
	   		// Reapplies the stored language on every resume, then rebuilds the header text, the
	   		// language label and the flag, so they follow a locale changed elsewhere.
	   		LanguageSetting.SetLanguage(getActivity().getApplicationContext());
	   		
	   			gTvHeaderMenu.setText(getString(R.string.menu_slide_main_header));
				LogUtil.LogI(TAG, "UserLogin.GetLocale := " + LibUserLogin.GetLocale(getActivity().getApplicationContext()));
				// Only a locale equal to LANGUAGE_EN shows the English label and UK flag; any
				// other value, including an unset one, shows the Thai label and flag.
				if(LibUserLogin.GetLocale(getActivity().getApplicationContext()).equals(AppSetting.LANGUAGE_EN))
				{
					gTvDisplayLanguage.setText(getActivity().getString(R.string.profile_setting_select_language_en));
					BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.icon_flag_uk_2x,getActivity().getApplicationContext());
				}else{
					gTvDisplayLanguage.setText(getActivity().getString(R.string.profile_setting_select_language_th));
					BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.icon_flag_thai_2x,getActivity().getApplicationContext());
				}
			
				
				// A fresh adapter with eleven new items is built on each resume, so getView
				// redraws every row in the current language and with the current tokens.
				adapter = new MenuSlideAdapter(getActivity());
				for (int i = 0; i < MENU_COUNT; i++) {
					adapter.add(new SampleItem(i));
				}
				
				setListAdapter(adapter);
	   	}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// The header and language label get the custom font here because their views are bound in
		// onCreateView, which runs before this method.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Boon-Book.otf");
		gTvHeaderMenu.setTypeface(font);
		gTvDisplayLanguage.setTypeface(font);
		// The selector on the main list calls changeLanguage without doBackMainMenu, because it is
		// hidden while the settings panel is showing.
		gLayoutSelectLanguage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeLanguage();
			}
		});
	}
	
	/**
	 * Flips the locale: LANGUAGE_TH becomes LANGUAGE_EN, and any other value becomes LANGUAGE_TH.
	 * The new locale is stored and every visible label, including the rebuilt list, is updated
	 * before the POST is sent, so the UI changes even if the request later fails.
	 */
	private void changeLanguage()
	{
		if(getActivity() != null){
			String token_buzzebees = UserLogin.GetTokenBuzzeBees(getActivity().getApplicationContext());
			gDialog = ProgressDialog.show(getActivity(),"",getActivity().getString(R.string.please_wait),true,true);
			String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + token_buzzebees;
			AsyncHttpClient myClient = new AsyncHttpClient();
			myClient.setTimeout(1000 * 120); // 120 seconds
			AsyncHttpResponseHandlerListener myListener = new AsyncHttpResponseHandlerListener();
			RequestParams paramsRequestParams = new RequestParams();
			if(LibUserLogin.GetLocale(getActivity().getApplicationContext()).equals(AppSetting.LANGUAGE_TH)){
				LibUserLogin.SetLocale(getActivity().getApplicationContext(),AppSetting.LANGUAGE_EN);
				paramsRequestParams.put("locale", AppSetting.LANGUAGE_EN);
				gTvDisplayLanguage.setText(getActivity().getString(R.string.profile_setting_select_language_en));
				BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.icon_flag_uk_2x,getActivity().getApplicationContext());
			}else{
				LibUserLogin.SetLocale(getActivity().getApplicationContext(),AppSetting.LANGUAGE_TH);
				paramsRequestParams.put("locale", AppSetting.LANGUAGE_TH);
				gTvDisplayLanguage.setText(getActivity().getString(R.string.profile_setting_select_language_th));
				BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.icon_flag_thai_2x,getActivity().getApplicationContext());
			}
			LanguageSetting.SetLanguage(getActivity().getApplicationContext());
			adapter = new MenuSlideAdapter(getActivity().getApplicationContext());
			for (int i = 0; i < MENU_COUNT; i++) {
				adapter.add(new SampleItem(i));
			}
			
			setListAdapter(adapter);
			
			// tvMenuName1 is reset to the bare item_11 text, without the on/off suffix. The suffix
			// returns only after a notification reply or the next onCreateView.
			tvMenuName1.setText(getActivity().getString(R.string.menu_slide_main_item_11));
			tvMenuName2.setText(getActivity().getString(R.string.menu_slide_main_item_12));
			tvMenuName3.setText(getActivity().getString(R.string.menu_slide_main_item_13));
			tvMenuName4.setText(getActivity().getString(R.string.menu_slide_main_item_14));
			
			gTvHeaderMenu.setText(getActivity().getString(R.string.menu_slide_main_header));
			tvBack.setText(getActivity().getString(R.string.menu_back));
			
			// The reply goes to AsyncHttpResponseHandlerListener, which stores the returned token
			// and calls switchLanguageContent.
			myClient.post(url, paramsRequestParams, myListener);
		}
	}
	
	/**
	 * Posting through gHandler lets callers on any thread show a toast. The null check runs when
	 * the Runnable executes, so a toast queued after the fragment detaches is dropped.
	 */
	private void showToast(String msg) {
		final String msg_ = msg;
		gHandler.post(new Runnable() {
			@Override
			public void run() {
				if(getActivity() != null){
					Toast toast = Toast.makeText(getActivity(), msg_,Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses whichever dialog gDialog last referred to when the fragment pauses.
		if(gDialog != null) gDialog.dismiss();
	}
	
    @Override
    public void onDestroyView() {
       super.onDestroyView();
       // Only gRootView is cleared here; the other view fields keep their references until the
       // next onCreateView reassigns them.
       gRootView = null;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	 /**
	  * Reads this package's versionName; a NameNotFoundException yields an empty string.
	  */
	 private String getVersion() {
			String versionName = "";
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(
						getActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			return versionName;
	 }

	private class MenuSlideAdapter extends ArrayAdapter<SampleItem> {
		public MenuSlideAdapter(Context context) {
			// The resource id is 0 because getView inflates menu_slide_row itself instead of
			// relying on ArrayAdapter's own row inflation.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			view = convertView;
			ViewHolder holder = null;
			// A new row and ViewHolder are created when there is no view to reuse, or when the
			// reused view carries no holder tag; otherwise the cached holder is taken from the
			// tag.
			if(convertView == null || view.getTag() == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_slide_row, null);
				holder = new ViewHolder();
				holder.LayoutMenu = (RelativeLayout)convertView.findViewById(R.id.LayoutMenu);
				holder.LayoutHeaderMenu = (RelativeLayout)convertView.findViewById(R.id.LayoutHeaderMenu);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
				holder.tvMenuName = (TextView)convertView.findViewById(R.id.tvMenuName);
				holder.tvHeaderMenuName = (TextView)convertView.findViewById(R.id.tvHeaderMenuName);  
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Boon-Book.otf");
			holder.tvMenuName.setTypeface(font);
			holder.tvHeaderMenuName.setTypeface(font);
			
			SampleItem item = getItem(position);
			
			// Each case first sets LayoutMenu back to VISIBLE, because a recycled row may still be
			// hidden from a tag it showed earlier. String numbers differ from tags from 8 on: tag
			// 8 uses item_9 and tag 9 uses item_10.
			switch (item.tag) 
			{
				case 0:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.slidemenu_setting_profile,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_0);
					// Profile (tag 0), tag 1 and tag 6 are hidden when the GetTokenBuzzeBees token
					// is empty; tag 3 depends on the Facebook token instead.
					if(UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
						 holder.LayoutMenu.setVisibility(View.GONE);
					}
				}
				break;
				case 1:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.slidemenu_history,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_1);
					if(UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
						 holder.LayoutMenu.setVisibility(View.GONE);
					}
				}
				break;
				case 2:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.menu_muangthai_survice_app,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_2);
				}
				break;
				case 3:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
						BBUtil.setImageResource(holder.imgIcon, R.drawable.icon_menu_slide_newsfeed,getActivity().getApplicationContext());
						
					holder.tvMenuName.setText(R.string.menu_slide_main_item_3);
					if(UserLogin.GetTokenFacebook(getActivity()).equals("")) {
						holder.LayoutMenu.setVisibility(View.GONE);
					}
				}
				break;
				case 4:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.slidemenu_marketplace_page,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_4);
				}
				break;
				case 5:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.menu_manual,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_5);
				}
				break;
				case 6:
				{	
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.slidemenu_reques,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_6);
					if(UserLogin.GetTokenBuzzeBees(getActivity()).equals("")) {
						 holder.LayoutMenu.setVisibility(View.GONE);
					}
				}
				break;
				case 7:{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);;
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.pager_smile,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_7);
				}
				break;
				case 8:{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
					BBUtil.setImageResource(holder.imgIcon, R.drawable.menu_qr_code,getActivity().getApplicationContext());
					holder.tvMenuName.setText(R.string.menu_slide_main_item_9);
				}
				break;
				case 9:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					if(getActivity() != null)
						BBUtil.setImageResource(holder.imgIcon, R.drawable.menu_setting,getActivity().getApplicationContext());
					
					holder.tvMenuName.setText(R.string.menu_slide_main_item_10);
				}
				break;
				case 10:
				{
					holder.LayoutHeaderMenu.setVisibility(View.GONE);
					holder.LayoutMenu.setVisibility(View.VISIBLE);
					
					String token_buzzebees = UserLogin.GetTokenBuzzeBees(getActivity());
					String token_facebook = UserLogin.GetTokenFacebook(getActivity());
					String token_muang_thai = UserLogin.GetTokenMuangThai(getActivity());
					// If any of the three tokens is non-null and non-empty, the row shows
					// slidemenu_logout_page with item_8; only when all three are empty or null
					// does it show menu_logout_page with item_15.
					if((token_buzzebees != null && !token_buzzebees.equals(""))||(token_facebook != null && !token_facebook.equals(""))||(token_muang_thai != null && !token_muang_thai.equals(""))){
						if(getActivity() != null)
							BBUtil.setImageResource(holder.imgIcon, R.drawable.slidemenu_logout_page,getActivity().getApplicationContext());
						holder.tvMenuName.setText(R.string.menu_slide_main_item_8);
					}else{
						if(getActivity() != null)
							BBUtil.setImageResource(holder.imgIcon, R.drawable.menu_logout_page,getActivity().getApplicationContext());
						holder.tvMenuName.setText(R.string.menu_slide_main_item_15);
					}
				}
				break;
			}
		
			
			return convertView;
		}
	}
	
	/**
	 * Caches the five views found in a row so that reused rows skip the findViewById calls.
	 */
	private class ViewHolder{
		public ImageView imgIcon;
		public TextView tvMenuName;
		public RelativeLayout LayoutMenu;
		public RelativeLayout LayoutHeaderMenu;
		public TextView tvHeaderMenuName;
	}

	/**
	 * The tag identifies a row: getView uses it to pick the icon and text, and onListItemClick
	 * passes it to switchFragmentContent.
	 */
	private class SampleItem {
		public int tag;
		public SampleItem(int text) {
			tag = text;
		}
	}
	
	/**
	 * Handles the reply to the notification POST. The body is read on the callback thread, then
	 * parsed on gHandler; any exception, such as malformed JSON, is swallowed, and the dialog is
	 * still dismissed.
	 */
	public class AsyncHttpResponseListener extends AsyncHttpResponseHandler {
	     
		String response_text;
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) 
        {
        	response_text = StringUtil.NewString(responseBody);
			
			gHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						JSONObject jsonRoot = new JSONObject(response_text);
						// The token from the reply is stored in place of the current one.
						UserLogin.SetTokenBuzzeBees(getActivity(),JsonUtil.getString(jsonRoot,"Token"));
						
						boolean NotificationEnable;
						// The server's NotificationEnable, not the value that was posted, decides
						// the stored open flag and the on/off suffix on the label.
						NotificationEnable = BBUtil.CtypeBoolean(JsonUtil.getString(jsonRoot,"NotificationEnable"));
						if(!NotificationEnable){
							UserLogin.SetIsNotificationOpen(getActivity(),false);
							tvMenuName1.setText(getActivity().getString(R.string.menu_slide_main_item_11) + " " +getActivity().getString(R.string.noti_off));
						}else{
							UserLogin.SetIsNotificationOpen(getActivity(),true);
							tvMenuName1.setText(getActivity().getString(R.string.menu_slide_main_item_11) + " " +getActivity().getString(R.string.noti_on));
						}
						
						try{
							Thread.sleep(1000);
						}catch(Exception e){
							
						}
						
						// The reply's Locale is stored and applied before the save-completed
						// toast.
						LibUserLogin.SetLocale(getActivity(),JsonUtil.getString(jsonRoot,"Locale"));
						LanguageSetting.SetLanguage(getActivity());
						showToast(getString(R.string.profile_setting_label_save_completed));
					}catch(Exception e){
					}
					gDialog.dismiss();
				}
			});
         }
         /**
          * Only the dialog is dismissed; the on flag and GCM registration already changed in
          * doGoToUpdate are left as they are.
          */
         @Override
         public void onFailure(int response_code, Header[] headers, byte[] responseBody,Throwable error) {
         	
         	gHandler.post(new Runnable() {
 				@Override
 				public void run() {
 				     gDialog.dismiss();
 				}
 			});
         }	
	}
	
	/**
	 * Handles the reply to the locale POST sent by changeLanguage. A parse failure shows an error
	 * toast, but the dialog is still dismissed and switchLanguageContent still runs.
	 */
	private class AsyncHttpResponseHandlerListener extends AsyncHttpResponseHandler 
	{
  		String response_text;
   		@Override
   		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) 
   		{
   			response_text = StringUtil.NewString(responseBody);
   			LogUtil.LogI(TAG, "response" + response_text);
   			gHandler.post(new Runnable() {
 				@Override
 				public void run() {
 					try{
 						JSONObject jsonRoot = new JSONObject(response_text);
 						UserLogin.SetTokenBuzzeBees(getActivity().getApplicationContext(),JsonUtil.getString(jsonRoot,"Token"));
 					}catch(Exception e){
 						showToast("error " + e.toString());
 					}
 					
					if(gDialog != null) gDialog.dismiss();
					if(getActivity() != null && getActivity() instanceof ViewPagerActivity) {
						ViewPagerActivity vp = (ViewPagerActivity)getActivity();
						vp.switchLanguageContent();
		 			}
				}    
 			});
   		}
   		/**
   		 * On failure the body is logged and the dialog dismissed. The locale already saved by
   		 * changeLanguage stays, and switchLanguageContent is not called.
   		 */
   		@Override
   		public void onFailure(int response_code, Header[] headers, byte[] responseBody,Throwable error) 
   		{
			String response_text = StringUtil.NewString(responseBody);
	    	LogUtil.LogI(TAG, "response" + response_text);
    		gHandler.post(new Runnable() {
 				@Override
 				public void run() {
 					if(!UserLogin.GetTokenBuzzeBees(getActivity()).equals("")){
 					}
 					if(gDialog != null) gDialog.dismiss();
 			  }
 			});
   		}
   		
	}
	
}
