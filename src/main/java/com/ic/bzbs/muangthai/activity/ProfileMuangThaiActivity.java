/*
 * Shows and edits the signed-in user's profile: it fills the form from a cached JSON copy and then
 * from the profile API, loads the profile picture, and posts edited fields plus an optional new
 * photo back to the server. A photo comes from the gallery or the camera through a context menu,
 * runtime permission checks and onActivityResult, and the decoded bitmap is kept in gPostData
 * until doUpdate sends it. Network callbacks post their UI work through gHandler, which onCreate
 * creates before any request starts. After a successful save, a second request refreshes the
 * stored address, and a changed locale triggers a full rebuild of the screen.
 */
package com.ic.bzbs.muangthai.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.util.ResumeUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.bean.CameraData;
import ic.buzzebees.lib.bean.PostData;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.ImageUtils;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ProfileMuangThaiActivity extends FragmentActivity
{
	private final String TAG = ProfileMuangThaiActivity.class.getName();
	/**
	 * Item ids for the profile-picture context menu, matched in onContextItemSelected.
	 */
	private final int MENU_BrowseImage = 0;
	private final int MENU_TakePhoto = 1;
	private final int MENU_DeletePhoto = 2;
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private final static int RC_BrowseImage = 1;
	private final static int RC_TakePhoto = 2;
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Id passed to showDialog by the birthday field and handled in onCreateDialog.
	 */
	private static final int DIALOG_ID_DATE = 10;
	/**
	 * Static because the static getOutputMediaFile writes them, and requestOpenCamera reads them
	 * straight after to copy the new capture target into gPostData.
	 */
	private static File mediaFile;
	private static String path;
	/**
	 * Holds the photo the user picked or took (bitmap, Uri, file path and media mode); doUpdate
	 * uploads its bitmap when one is set.
	 */
	private PostData gPostData = new PostData();
	private Uri gFileUri;
	/**
	 * Created in onCreate on the main thread, so runnables posted from network callbacks and from
	 * showToast run on the UI thread.
	 */
	private Handler gHandler;
	private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;
	private final int REQUEST_CODE_ASK_PERMISSIONS_READ_STORAGE = 200;
	private TextView tvNameCaption, tvFullName;
	private ProgressBar pbLoadingProfile;
	private ImageView imgProfile;
	private EditText etFirstname, etLastname, etAge, etBirthday, etCitizen, etAddress, etMobile, etEmail, etZipcode;
	private Spinner spSex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LanguageSetting.SetLanguage(getApplicationContext());
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Narrow screens get a compact layout; for example a 360-pixel-wide display uses
		// profile_muangthai_small, while 380 pixels or more uses profile_muangthai.
		if (displayMetrics.widthPixels < 380) {
			setContentView(R.layout.profile_muangthai_small);
		}
		else {
			setContentView(R.layout.profile_muangthai);
		}
		GATracker.initialTrackerContext(getApplicationContext());
		GATracker.sendAnalyticsScreen("Profile");
		gHandler = new Handler();
		// Views must be bound before the loaders run, because getProfileData shows
		// pbLoadingProfile at once and getProfilePicture loads into imgProfile.
		initialLayout();
		getProfileData();
		getProfilePicture();
		// Restores the pending camera path and Uri so that a capture started before recreation can
		// still be read in onActivityResult.
		if (savedInstanceState != null)
		{
			restoreInstanceState(savedInstanceState);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each granted branch re-runs the same action that asked for the permission, so the user
        // continues without tapping the menu again; only the first result is checked, which for
        // the camera request is CAMERA.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestOpenCamera();
                } else {
                    Toast.makeText(this, "PERMISSION CAMERA And READ_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_READ_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestBrowsePhoto();
                } else {
                    Toast.makeText(this, "PERMISSION READ_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	/**
	 * Creates a timestamped file under the public Pictures folder, records it in gPostData, and
	 * asks the camera app to write the full-size image there through EXTRA_OUTPUT. The
	 * RC_TakePhoto result later decodes gPostData.gPath.
	 */
	private void requestOpenCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getOutputMediaFileUri also sets the static mediaFile and path, so they must be read
		// after this call and not before.
		gFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (gFileUri != null && !gFileUri.equals("")) {
			gPostData.gPhotoUri = gFileUri;
			gPostData.gMediaFile = mediaFile;
			gPostData.gPath = path;
			i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, gFileUri);
			startActivityForResult(i, RC_TakePhoto);
			// Mode 11 marks a camera capture; it overrides the 12 that onContextItemSelected set
			// before dispatching.
			gPostData.gModeMedia = 11;
		} else {
			showToast("Please check your memory card.");
		}
	}

	/**
	 * Opens the image picker on external media; the chosen content Uri comes back to
	 * onActivityResult under RC_BrowseImage.
	 */
	private void requestBrowsePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, RC_BrowseImage);
		gPostData.gModeMedia = 12;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// A marker flag plus the pending photo path and Uri are stored, so a capture survives recreation.
		savedInstanceState.putBoolean("onSaveInstanceState", true);
		savedInstanceState.putString("gPath", gPostData.gPath);
		savedInstanceState.putParcelable("gPhotoUri", gPostData.gPhotoUri);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void restoreInstanceState(Bundle savedInstanceState)
	{
		// The marker key tells a bundle written by onSaveInstanceState apart from one without
		// these values.
		if (savedInstanceState.containsKey("onSaveInstanceState"))
		{
			CameraData data = (CameraData) savedInstanceState.getSerializable("gPostData");
			gPostData.gPath = savedInstanceState.getString("gPath");
			gPostData.gPhotoUri = savedInstanceState.getParcelable("gPhotoUri");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Date currentDate = new Date();
		switch (id) {
			case DIALOG_ID_DATE:
				// Date.getYear counts from 1900, so 1900 is added; getMonth is zero-based, as
				// DatePickerDialog expects. The picker therefore opens on today's date.
				dialog = new DatePickerDialog(ProfileMuangThaiActivity.this, mDateSetListener, 1900 + currentDate.getYear(), currentDate.getMonth(), currentDate.getDate());
				break;
		}
		return dialog;
	}

	@Override
	public void onCreateContextMenu(ContextMenu cm, View v, ContextMenu.ContextMenuInfo cminf)
	{
		// The menu is rebuilt each time it opens, so Delete Photo appears only while a bitmap is
		// held in gPostData.
		cm.clear();
		cm.setHeaderTitle("Change profile picture:");
		cm.add(0, MENU_BrowseImage, 0, "Choose From Gallery");
		cm.add(0, MENU_TakePhoto, 1, "Take Photo");
		if (gPostData != null && gPostData.gBitmapImage != null) {
			cm.add(0, MENU_DeletePhoto, 2, "Delete Photo");
		}
		else
			cm.removeItem(MENU_DeletePhoto);
	}

	@Override
    public boolean onContextItemSelected(MenuItem mi) {
		// Defaults the media mode to gallery before dispatch; the camera path sets 11 once the
		// intent starts.
		gPostData.gModeMedia = 12;
        switch (mi.getItemId()) {
            case MENU_BrowseImage:
				try {
					int currentapiVersion = Build.VERSION.SDK_INT;
					// From API 23 on, permissions are checked at run time; a missing one starts a
					// request, and onRequestPermissionsResult then calls requestBrowsePhoto.
					if (currentapiVersion >= Build.VERSION_CODES.M){
						int iHasPermissionReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
						if (iHasPermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_READ_STORAGE);
						} else {
							requestBrowsePhoto();
						}
					} else {
						requestBrowsePhoto();
					}
				} catch (Exception ex) {
					showToast("Can not browse photo!");
				}
                break;
            case MENU_TakePhoto:
				try {
					int currentapiVersion = Build.VERSION.SDK_INT;
					if (currentapiVersion >= Build.VERSION_CODES.M) {
						int iHasPermissionCamera = checkSelfPermission(Manifest.permission.CAMERA);
						int iHasPermissionReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
						// Both camera and storage access are needed, and either one missing
						// triggers a single request for both.
						if (iHasPermissionCamera != PackageManager.PERMISSION_GRANTED || iHasPermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
						} else {
							requestOpenCamera();
						}
					} else {
						requestOpenCamera();
					}
				}
				catch (Exception ex) {
					showToast("Can not open camera!");
				}
				break;
            // Dropping the bitmap and Uri means a later doUpdate sends no "data" part, and the
            // view falls back to the default drawable.
            case MENU_DeletePhoto:
				if (gPostData != null) {
					if (gPostData.gBitmapImage != null) {
						if (gPostData.gBitmapImage.isRecycled()) {
							gPostData.gBitmapImage.recycle();
						}
						gPostData.gBitmapImage = null;
					}
					if (gPostData.gPhotoUri != null) {
						gPostData.gPhotoUri = null;
					}
					if (imgProfile != null) {
						BBUtil.setImageResource(imgProfile, R.drawable.t1_1, getApplicationContext());
					}
				}
				break;
        }
        return true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		super.onActivityResult(requestCode, resultCode, i);
		// A gallery pick returns a content Uri; the MediaStore DATA column is queried to get a
		// file path that ImageUtils.showImage can decode.
		if (resultCode == RESULT_OK && requestCode == RC_BrowseImage) {
			gPostData.gPhotoUri = i.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(gPostData.gPhotoUri,filePathColumn, null, null, null);
			String filePath = null;
			// filePath stays null when the query returns no cursor, no row, or lacks the DATA
			// column; the bitmap check below then decides between the toast and the new image.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							filePath = cursor.getString(columnIndex);
						}
					}
				} finally {
					cursor.close();
				}
			}
			Bitmap bmp = ImageUtils.showImage(filePath);
			if (bmp == null)
			{
				showToast("You can not post this picture, try to select another picture.");
			}
			else
			{
				// Any earlier picked bitmap is released from gPostData before the new one replaces
				// it, so doUpdate always sends the latest choice.
				if (gPostData != null && gPostData.gBitmapImage != null) {
					if (gPostData.gBitmapImage.isRecycled()) {
						gPostData.gBitmapImage.recycle();
					}
					gPostData.gBitmapImage = null;
				}
				gPostData.gBitmapImage = bmp;
				if (imgProfile != null) {
					imgProfile.setImageBitmap(null);
				}
				imgProfile.setImageBitmap(bmp);
				if (bmp != null && bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		else if ((resultCode == RESULT_OK) && (requestCode == RC_TakePhoto))
		{
			// The camera writes to the file chosen in requestOpenCamera, so the image is decoded
			// from the stored gPath and not from the result intent.
			Bitmap bitmap = ImageUtils.showImage(gPostData.gPath);
			if (bitmap != null) {
				if (gPostData != null && gPostData.gBitmapImage != null) {
					if (gPostData.gBitmapImage.isRecycled()) {
						gPostData.gBitmapImage.recycle();
					}
					gPostData.gBitmapImage = null;
				}
				gPostData.gBitmapImage = bitmap;
				if (imgProfile != null) {
					imgProfile.setImageBitmap(null);
				}
				imgProfile.setImageBitmap(bitmap);
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			else {
				// A failed decode also clears any earlier bitmap, so doUpdate will not upload a
				// stale photo.
				if (gPostData != null && gPostData.gBitmapImage != null) {
					if (gPostData.gBitmapImage.isRecycled()) {
						gPostData.gBitmapImage.recycle();
					}
					gPostData.gBitmapImage = null;
				}
			}
		}
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type)
	{
		// Returns null when no file could be prepared, which requestOpenCamera reports as a memory
		// card problem.
		File file = getOutputMediaFile(type);
		if (file != null) {
			return Uri.fromFile(file);
		} else {
			return null;
		}
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type)
	{
		// The result is null if the folder cannot be made, an exception occurs, or the type is
		// unknown. Only MEDIA_TYPE_IMAGE also updates the static path.
		File file = null;
		try {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  "BuzzeBees");
			// Create the storage directory if it does not exist
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
				// The second-resolution timestamp gives names such as BB_IMG_ followed by the
				// date, an underscore and the time, then .jpg.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				if (type == MEDIA_TYPE_IMAGE){
					path = mediaStorageDir.getPath() + File.separator + "BB_IMG_"+ timeStamp + ".jpg";
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "BB_IMG_"+ timeStamp + ".jpg");
				} else if(type == MEDIA_TYPE_VIDEO) {
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
				} else {
					return file;
				}
				file = mediaFile;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return file;
	}

	private void getProfilePicture()
	{
		try
		{
			// The URL saved by the previous call is loaded first, so Glide's disk cache can show
			// the last picture at once while the fresh one loads.
			String catch_profile_source = LocalFileHelper.readCatchFromSD("profile_source", getApplicationContext());
			if (!catch_profile_source.equals(""))
			{
				Glide.with(getApplicationContext()).load(catch_profile_source).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);
			}

			Calendar c = Calendar.getInstance();
			Date dateNow = c.getTime();
			// The epoch-seconds time parameter changes the URL on each call, so Glide treats it as
			// a new key and fetches again instead of serving the earlier cached copy.
			String profile_source = AppSetting.API_URL_BUZZEBEES + "api/profile/me/picture?time=" + String.valueOf(dateNow.getTime() / 1000) + "&type=large&token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
			Glide.with(getApplicationContext()).load(profile_source).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);
			// Saved for the next visit's quick display in the first step above.
			LocalFileHelper.saveCatchToSD("profile_source", profile_source, getApplicationContext());
		} catch (Exception ex) {

			// do nothing
		}
	}

	private void getProfileData()
	{
		// The spinner stays visible until GetProfileDataListener hides it on the UI thread.
		pbLoadingProfile.setVisibility(View.VISIBLE);
		String uid = UserLogin.GetFacebookUID(getApplicationContext());
		// Cached profile JSON is keyed per user as "profiles_" plus the UID, so accounts on one
		// device do not share a cache.
		String catch_profiles = LocalFileHelper.readCatchFromSD("profiles_" + uid, getApplicationContext());
		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
		// The cached copy fills the form at once; the network result then overwrites it and
		// refreshes the cache.
		if (!catch_profiles.equals("")) {
			LogUtil.LogI(TAG, "catch_profiles " + catch_profiles);
			ProcessJsonProfileAndGenUI(catch_profiles);
		}
		LogUtil.LogI(TAG, "url " + AppSetting.API_URL_BUZZEBEES + "api/profile/me");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetProfileDataListener(uid));
	}

	/**
	 * Handles the profile GET. The UID is captured at request time, so the response is cached
	 * under the key used to read it.
	 */
	public class GetProfileDataListener extends AsyncHttpResponseHandler
	{
		String uid = "";
		public GetProfileDataListener(String pUid)
		{
			uid = pUid;
		}
		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
		{
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);
			// A response arriving after the activity starts finishing is dropped, so no views of a
			// closing screen are touched.
			if (!isFinishing())
			{
				gHandler.post(new Runnable()
				{
					public void run()
					{
						if (response_code == 200)
						{
							ProcessJsonProfileAndGenUI(response_text);
							LocalFileHelper.saveCatchToSD("profiles_" + uid, response_text, getApplicationContext());
						}
						else
							showToast("Can not load profile data.");
						pbLoadingProfile.setVisibility(View.GONE);
					};
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
		{
			// Failures take the same path, so a non-200 code shows the error toast and still hides
			// the spinner.
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Fills the header and form from a profile JSON object, used for both cached and fresh
	 * responses. Any parse or format error shows one toast; fields set before the error keep their
	 * new values.
	 */
	private void ProcessJsonProfileAndGenUI(String response_text){
		try	{
			JSONObject jsonRoot = new JSONObject(response_text);
			// All spaces are removed from each name part, so a first name "Ab Cd" is shown as
			// "AbCd".
			String strFirstname = JsonUtil.getString(jsonRoot,"FirstName").replaceAll(" ", "");
			String strLastname = JsonUtil.getString(jsonRoot,"LastName").replaceAll(" ", "");
			tvFullName.setText(strFirstname + " " + strLastname);
			tvNameCaption.setText(JsonUtil.getString(jsonRoot,"OtherUserId"));
            etFirstname.setText(JsonUtil.getString(jsonRoot,"ShippingFirstName"));
            etLastname.setText(JsonUtil.getString(jsonRoot,"ShippingLastName"));
			JsonUtil.getString(jsonRoot,"Gender");

			// BirthDate is epoch seconds. It is scaled to milliseconds and shown as day/month/year
			// in the device's default time zone, the same form mDateSetListener writes.
			String strBirthDate = JsonUtil.getString(jsonRoot,"BirthDate");
			LogUtil.LogI(TAG, "birth_date " + strBirthDate);
			if (!strBirthDate.equals("")) {
				Long BirthDate = Long.valueOf(strBirthDate);
				Date date = new Date(BirthDate * 1000L); // *1000 is to convert seconds to milliseconds
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				String formattedDate = df.format(date);
				etBirthday.setText(formattedDate);
			}
			try	{
				TelephonyManager phoneManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneManager.getLine1Number().equals(""))
				{
					phoneManager.getSubscriberId();
				}
			} catch (Exception e) {
			}
			String contact_number = JsonUtil.getString(jsonRoot,"Contact_Number");
			// Missing or empty contact numbers clear the field, so a cached number is not left
			// behind.
			if (contact_number != null && !contact_number.equals("")) etMobile.setText(contact_number);
			else etMobile.setText("");
			etAddress.setText(JsonUtil.getString(jsonRoot,"Address"));
			etZipcode.setText(JsonUtil.getString(jsonRoot,"Zipcode"));
			etEmail.setText(JsonUtil.getString(jsonRoot,"Email"));
		} catch (Exception ex) {
			showToast("Error while load profile data.");
		}
	}

	/**
	 * Binds every view the other methods use and applies the asset font. It runs again after a
	 * locale change rebuilds the layout, so it must stay safe to repeat.
	 */
	private void initialLayout() {
		Typeface font_HEADER = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
		TextView tvHeaderCaption = (TextView) findViewById(R.id.tvPageHeader);
		pbLoadingProfile = (ProgressBar) findViewById(R.id.pbLoadingProfile);
		imgProfile = (ImageView) findViewById(R.id.imgProfile);
		tvNameCaption = (TextView) findViewById(R.id.tvNameCaption);
		tvFullName = (TextView) findViewById(R.id.tvFullName);
		etFirstname = (EditText) findViewById(R.id.etFirstname);
		etLastname = (EditText) findViewById(R.id.etLastname);
		spSex = (Spinner) findViewById(R.id.spSex);
		etAge = (EditText) findViewById(R.id.etAge);
		etBirthday = (EditText) findViewById(R.id.etBirthday);
		etCitizen = (EditText) findViewById(R.id.etCitizen);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etZipcode = (EditText) findViewById(R.id.etZipcode);
		tvHeaderCaption.setTypeface(font_HEADER);
		tvNameCaption.setTypeface(font);
		tvFullName.setTypeface(font);
		etAge.setTypeface(font);
		etEmail.setTypeface(font);
		etZipcode.setTypeface(font);
		etBirthday.setTypeface(font);
		etCitizen.setTypeface(font);
		etAddress.setTypeface(font);
		etMobile.setTypeface(font);
		TextView tvAlert = (TextView) findViewById(R.id.tvAlert);
		tvAlert.setTypeface(font);
		initialSexSpinner();

		// Tapping the birthday field opens the date dialog from onCreateDialog instead of allowing
		// typing.
		etBirthday.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				showDialog(DIALOG_ID_DATE);
			}
		});

		LinearLayout layoutFirstname = (LinearLayout) findViewById(R.id.layoutFirstname);
		layoutFirstname.setVisibility(View.VISIBLE);

		LinearLayout layoutLastname = (LinearLayout) findViewById(R.id.layoutLastname);
		layoutLastname.setVisibility(View.VISIBLE);
	}

	/**
	 * The first entry "-" stands for no choice. All items share ID 0, so only their position tells
	 * them apart.
	 */
	private void initialSexSpinner()
	{
		List<LookupItem> list = new ArrayList<LookupItem>();

		list.add(new LookupItem(0, "-"));
		list.add(new LookupItem(0, getString(R.string.profile_setting_label_sex_male)));
		list.add(new LookupItem(0, getString(R.string.profile_setting_label_sex_female)));
		ArrayAdapter<LookupItem> dataAdapter = new ArrayAdapter<LookupItem>(this, R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSex.setAdapter(dataAdapter);
		spSex.setOnItemSelectedListener(new SexOnItemSelectedListener());
	}

	/**
	 * Spinner entry; toString returns NAME so ArrayAdapter shows it as the label. TYPE becomes
	 * "other" only through the three-argument constructor with true.
	 */
	private class LookupItem
	{
		public int ID;
		public String NAME;
		public String TYPE = "normal";

		public LookupItem(int id, String name)
		{
			ID = id;
			NAME = name;
			TYPE = "normal";
		}

		public LookupItem(int id, String name, boolean pIsRequireText)
		{
			ID = id;
			NAME = name;
			if (pIsRequireText) TYPE = "other";
		}

		@Override
		public String toString()
		{
			return NAME;
		}
	}

	private class SexOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		/**
		 * The chosen LookupItem is kept as the spinner's tag, and the tag is cleared when nothing
		 * is selected.
		 */
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			spSex.setTag(adapter.getItemAtPosition(pos));
		}

		public void onNothingSelected(AdapterView<?> adapter) {
			spSex.setTag(null);
		}
	}

	/**
	 * Registers the tapped view at once and opens its menu, which onCreateContextMenu builds.
	 */
	public void doSelectImage(View v)
	{
		registerForContextMenu(v);
		openContextMenu(v);
	}

	public void doBack(View v) {
		finish();
	}

	/**
	 * Checks run in order and stop at the first failure: network, then email, then mobile. The
	 * request is built only after all pass.
	 */
	public void doUpdate(View v) {
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			if (getApplicationContext() != null) {
				showToast(getApplicationContext().getString(R.string.no_network_connection));
			}
			return;
		}


		// An empty email is allowed; a non-empty one must match validateEmail.
		if ((etEmail.getText().toString().trim().length() == 0) || validateEmail(etEmail.getText().toString())) {
		} else {
			showToast("Invalid email");
			return;
		}

		// Length is counted after trimming the ends only, so "08123456" (8 characters) is
		// rejected, while inner spaces still count.
		if (etMobile.getText().toString().trim().length() < 10) {
			showToast("Please enter Mobile at least 10 characters.");
			return;
		}

		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/user?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
		RequestParams paramsRequestParams = new RequestParams();
		// The photo is sent only when a bitmap is held, re-encoded as JPEG at quality 100 under
		// the "data" field.
		if (imgProfile != null && gPostData.gBitmapImage != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				gPostData.gBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				paramsRequestParams.put("data", new ByteArrayInputStream(bitmapdata));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		paramsRequestParams.put("email", etEmail.getText().toString());
		paramsRequestParams.put("Zipcode", etZipcode.getText().toString());
		paramsRequestParams.put("contact_number", etMobile.getText().toString());
		paramsRequestParams.put("address", etAddress.getText().toString());
		paramsRequestParams.put("ShippingFirstName", etFirstname.getText().toString());
		paramsRequestParams.put("ShippingLastName", etLastname.getText().toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// The 120000 ms timeout, two minutes, leaves room for the photo upload.
		myClient.setTimeout(120000);
		myClient.post(url, paramsRequestParams, new AsyncHttpResponseListener());
	}

	public class AsyncHttpResponseListener extends AsyncHttpResponseHandler
	{
	/**
	 * Runs after the update POST returns a success status. The UI work is posted to gHandler, and
	 * the address refresh is started straight away from this callback.
	 */
	@Override
	public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
		{
			final String response_text = StringUtil.NewString(responseBody);
			gHandler.post(new Runnable()
			{
			public void run()
				{
					boolean blnIsAdmin = false;
					try	{
						JSONObject jsonRoot = new JSONObject(response_text);
                        // When the server's locale differs from the stored one, the new token is
                        // saved and the whole screen is rebuilt and reloaded with the standard
                        // layout.
                        if (!LibUserLogin.GetLocale(getApplicationContext()).equals(JsonUtil.getString(jsonRoot,"Locale")))
						{
							UserLogin.SetTokenBuzzeBees(getApplicationContext(), JsonUtil.getString(jsonRoot,"Token"));
							setContentView(R.layout.profile_muangthai);
							initialLayout();
							getProfileData();
							getProfilePicture();
						}
						showToast(getString(R.string.profile_setting_label_save_completed));

						ResumeUtil.callResume(getApplicationContext(), ProfileMuangThaiActivity.this, true);
					} catch (Exception ex) {
						try {
							blnIsAdmin = UserLogin.IS_ADMIN(getApplicationContext());
						}
						catch (Exception err){}
						// Parse errors are shown only to admin users; other users get no message.
						if (blnIsAdmin) showToast("error " + ex.toString());
					}

				}
			});
			// Starts the address refresh regardless of whether the posted runnable parsed the
			// response.
			GetProfileData2();
		}

	@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
	{
			final String response_text = StringUtil.NewString(responseBody);
			gHandler.post(new Runnable()
			{
				public void run()
				{
					boolean blnIsAdmin = false;
					try {
						blnIsAdmin = UserLogin.IS_ADMIN(getApplicationContext());
					}
					catch (Exception err){}
					// Failure details are shown only to admins.
					if (blnIsAdmin) showToast("error " + response_text);
				}
			});
		}
	}

	/**
	 * Fetches the user profile again so that a non-empty Address can be stored through
	 * UserLogin.SetAddress.
	 */
	private void GetProfileData2()
	{
		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/user?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetProfileData2Listener());
	}

	private class GetProfileData2Listener extends AsyncHttpResponseHandler
	{
	@Override
	public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
		{
			final String response_text = StringUtil.NewString(responseBody);
			gHandler.post(new Runnable()
			{
			public void run()
				{
					if (response_code == 200) {
						try {
							JSONObject jsonRoot = new JSONObject(response_text);
							String strAddress = JsonUtil.getString(jsonRoot,"Address");
							if (strAddress != null && !strAddress.equals("")) {
								UserLogin.SetAddress(getApplicationContext(), strAddress);
							}

						} catch (Exception ex) {
							LogUtil.LogE(TAG, "Error while load profile data.");
						}
					} else {
						LogUtil.LogE(TAG, "Can not load check address profile data.");
					}
				};
			});
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
		{
			// Failures go through onSuccess, where a non-200 code only logs an error.
			onSuccess(response_code, headers, responseBody);
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// monthOfYear is zero-based, so 1 is added; day 5 of monthOfYear 0 gives "05/01/"
			// followed by the four-digit year.
			etBirthday.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year));
		}
	};

	public boolean validateEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private void showToast(final String msg)
	{
		// Posting through gHandler lets callers on any thread show a toast; gHandler must already
		// exist, which onCreate ensures.
		gHandler.post(new Runnable()
		{
			public void run() {
				Toast toast = Toast.makeText(ProfileMuangThaiActivity.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
