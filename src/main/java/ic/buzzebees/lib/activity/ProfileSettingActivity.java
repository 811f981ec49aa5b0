/*
 * Shows and edits the signed-in user's profile. On create, it fills the screen from a locally
 * cached JSON copy and then from the remote profile endpoint, whose 200 reply redraws the fields
 * and replaces the cache. The fields the user may edit, the photo menu, gender list and date
 * picker all depend on the login mode read in initialLayout. doGoToUpdate checks the form and
 * posts it with any chosen photo; a successful reply stores the returned token, locale and names,
 * then rebuilds the whole screen. gObjCameraData carries the picked or captured photo and is saved
 * across recreation, and every toast goes through gHandler.
 */
package ic.buzzebees.lib.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.CameraData;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.ImageUtils;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate creates gHandler before anything can call showToast, and binds
 * all views in initialLayout before the profile loaders write into them.
 */
public class ProfileSettingActivity extends FragmentActivity {
	/**
	 * Log tag passed to every LogUtil call.
	 */
	private String TAG = ProfileSettingActivity.class.getName();
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int RC_BrowseImage = 1;
	private static final int RC_TakePhoto = 2;
	/**
	 * Context menu item ids, used both when building the menu and when dispatching the selected
	 * item.
	 */
	private final int MENU_BrowseImage = 0;
	private final int MENU_TakePhoto = 1;
	private final int MENU_DeletePhoto = 2;
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it from the HTTP callbacks
	 * touch views on that thread.
	 */
	private Handler gHandler;

	private static final int DIALOG_ID_DATE = 10;
	/**
	 * Set true by the birthday touch listener and checked in onDateSet before it writes the chosen
	 * date.
	 */
	private boolean gIsSelectStartDateTime = true;

	// ///////////////////////////take photo by camera//////////////////////
	private static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Static so that getOutputMediaFile can leave the new camera file and its path here for
	 * onContextItemSelected to copy into gObjCameraData before the camera starts.
	 */
	private Uri fileUri;
	private CameraData gObjCameraData;
	private static File mediaFile;
	private static String path;

	// /////////////////////////////LAYOUT_CONTROL///////////////////////////
	private ImageView gImgProfile;
	private EditText gTvFirstName;
	private EditText gTvLastName;
	private EditText gTvSex;
	private EditText gTvBirthday;
	private EditText gTvMobile;
	private EditText gTvEmail;
	private EditText gTvAddress;
	private ToggleButton gToggleNotificationButton;
	private ProgressBar gPbLoadingProfile;
	private TextView tvFullName;
	private TextView gTvDisplayLanguage;
	private ImageView gImgDisplayLanguage;
	private LinearLayout LayoutSelectLanguage;

	// /////////////////////////////ACTIVITY-LIFE-CYCLE/////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The language is applied before setContentView, so the layout is inflated with it; the
		// update reply repeats this same order when it rebuilds the screen.
		LanguageSetting.SetLanguage(getApplicationContext());
		setContentView(R.layout.bz_profile_setting);

		// Must exist before initialLayout and the loaders run, because their error paths call
		// showToast, which posts to this handler.
		gHandler = new Handler();
		initialLayout();
		getProfilePicture();
		getProfileData();

		// A new screen starts with empty camera data; a recreated one gets the photo state back
		// from the bundle.
		if (savedInstanceState == null) {
			gObjCameraData = new CameraData();
		} else {
			restoreInstanceState(savedInstanceState);
		}

		// Keeps the keyboard hidden on entry, even though the first fields are EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK and an intent holding a fixed data URI, so the
		// caller always sees a success result. The doBack button finishes without setting any
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Uri data = Uri.parse("content://someURI");
			Intent intent = new Intent(null, data);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles both photo sources. For a gallery pick, the returned content URI is resolved to a
	 * file path through the MediaStore DATA column. For a camera capture, the file path chosen
	 * before the camera started is read back. Either path is decoded by ImageUtils.showImage, and
	 * a non-null bitmap becomes both the profile image and gObjCameraData.gBitmapImage, which
	 * doGoToUpdate later uploads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		if (resultCode == RESULT_OK && requestCode == RC_BrowseImage) {
			Bitmap bmp;
			gObjCameraData.gPhotoUri = i.getData();

			// The path stays null when the provider returns no cursor, no first row, or no DATA
			// column.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(gObjCameraData.gPhotoUri, filePathColumn, null,
					null, null);
			String filePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0) {
					filePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}

			bmp = ImageUtils.showImage(filePath);

			// A null bitmap leaves the previous photo and gBitmapImage untouched and only shows a
			// toast.
			if (bmp == null) {
				showToast("You can not select this picture, try to select another picture.");

			} else {
				gObjCameraData.gBitmapImage = bmp;

				if (gImgProfile != null) {
					gImgProfile.setImageBitmap(null);
				}

				gImgProfile.setImageBitmap(bmp);

				// Release Bitmap
				if (bmp != null && bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == RC_TakePhoto) {

			Bitmap bmp;
			// after the picture take, storage picture on sdcard
			bmp = ImageUtils.showImage(gObjCameraData.gPath);

			if (bmp != null) {
				gObjCameraData.gBitmapImage = bmp;

				if (gImgProfile != null) {
					gImgProfile.setImageBitmap(null);
				}

				gImgProfile.setImageBitmap(bmp);

				// Release Bitmap
				if (bmp != null && bmp.isRecycled()) {
					bmp.isRecycled();
				}

			} else {
				// A failed decode clears the held bitmap, so the Delete Photo menu item no longer
				// appears and no image is uploaded.
				gObjCameraData.gBitmapImage = null;
			}
		}
	}

	/**
	 * Builds the birthday picker for DIALOG_ID_DATE and returns null for any other id. Through the
	 * framework's managed dialogs, showDialog calls this once per id and reuses the dialog, so it
	 * opens on the date it was built. Date.getYear counts from 1900: a value of 90 becomes 1990.
	 * getMonth is already zero-based, as DatePickerDialog expects.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Date date;
		date = new Date();
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ID_DATE:
			dialog = new DatePickerDialog(this, mDateSetListener, date.getYear() + 1900,
					date.getMonth(), date.getDate());
			break;

		default:
			break;
		}

		return dialog;
	}

	/**
	 * Runs the choice made in the photo context menu. Browse and Take Photo record the mode in
	 * gObjCameraData and start an activity whose result arrives in onActivityResult. Delete drops
	 * the held bitmap and URI and shows the default drawable. Returning false when no capture file
	 * could be created reports the item as not handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem mi) {
		Intent i;

		switch (mi.getItemId()) {
		case MENU_BrowseImage:
			gObjCameraData.gIsModeTakePhoto = false;
			i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(i, "Select Picture"), RC_BrowseImage);
			break;
		case MENU_TakePhoto:
			gObjCameraData.gIsModeTakePhoto = true;
			i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Besides returning the URI, this call sets the static mediaFile and path fields that
			// the next lines copy.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

			if (fileUri != null && !fileUri.equals("")) {
				gObjCameraData.gPhotoUri = fileUri;
				gObjCameraData.gMediaFile = mediaFile;
				gObjCameraData.gPath = path;

				// The camera app writes the full-size picture to this file, and onActivityResult
				// decodes it from gPath.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
				startActivityForResult(i, RC_TakePhoto); // after take a photo
			} else {
				showToast("Please check your memory card.");
				return false;
			}
			break;
		case MENU_DeletePhoto:
			if (gObjCameraData != null) {
				if (gObjCameraData.gBitmapImage != null) {
					if (gObjCameraData.gBitmapImage.isRecycled()) {
						gObjCameraData.gBitmapImage.recycle();
					}
					gObjCameraData.gBitmapImage = null;
				}

				if (gObjCameraData.gPhotoUri != null) {
					gObjCameraData.gPhotoUri = null;
				}

				if (gImgProfile != null) {
					// Only the bitmap and URI are cleared here; gPath keeps its value.
					BBUtil.setImageResource(gImgProfile, R.drawable.bz_t1_1, getApplicationContext());
				}
			}
			break;
		}
		return true;
	}

	/** Create a file Uri for saving an image */
	private Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);

		// Returns null when getOutputMediaFile could not create the directory or the type is not
		// MEDIA_TYPE_IMAGE; the Take Photo handler treats null as a storage problem.
		if (mediaFile != null) {
			return Uri.fromFile(mediaFile);
		} else {
			return null;
		}
	}

	/** Create a File for saving an image */
	private File getOutputMediaFile(int type) {

		// The capture file goes in a fixed subfolder of the shared Pictures directory, and the
		// folder is created on first use. A failed mkdirs returns null.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MUANGTHAI");

		LogUtil.LogI(TAG, "begin check mediaStorageDir.exists()");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			LogUtil.LogI(TAG, "begin check mediaStorageDir.mkdirs()");
			if (!mediaStorageDir.mkdirs()) {
				LogUtil.LogI(TAG, "failed to create directory");
				return null;
			}
		}
		LogUtil.LogI(TAG, "end check mediaStorageDir.exists()");

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The name is built from a seconds-resolution timestamp, in the form
		// BB_IMG_yyyyMMdd_HHmmss.jpg. Two captures in the same second get the same name. path and
		// mediaFile name the same file, and both are static fields read right after this call.
		if (type == MEDIA_TYPE_IMAGE) {

			path = mediaStorageDir.getPath() + File.separator + "BB_IMG_" + timeStamp + ".jpg";

			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "BB_IMG_" + timeStamp
					+ ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	@Override
	public void onCreateContextMenu(ContextMenu cm, View v, ContextMenu.ContextMenuInfo cminf) {
		// The menu is rebuilt on every open. Delete Photo is offered only while a bitmap is held,
		// so it appears after a pick or capture and not for the image Glide loaded from the
		// server.
		cm.clear();

		cm.setHeaderTitle("Post photo on profile");
		cm.add(0, MENU_BrowseImage, 0, "Choose From Gallery");
		cm.add(0, MENU_TakePhoto, 1, "Take Photo");

		if (gObjCameraData != null && gObjCameraData.gBitmapImage != null) {
			cm.add(0, MENU_DeletePhoto, 2, "Delete Photo");
		} else {
			cm.removeItem(MENU_DeletePhoto);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The camera data and this marker are written; restoreInstanceState checks for the marker
		// to tell a recreated screen from a new one.
		savedInstanceState.putSerializable("gObjCameraData", gObjCameraData);
		savedInstanceState.putBoolean("onSaveInstanceState", true);
	}

	/**
	 * Does nothing extra; photo state is restored from onCreate through restoreInstanceState,
	 * after the views exist.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// //////////////////////////CUSTOM-FUNCTION///////////////////////////
	private void restoreInstanceState(Bundle savedInstanceState) {
		// The marker key written in onSaveInstanceState limits the restore to bundles this
		// activity saved itself.
		if (savedInstanceState.containsKey("onSaveInstanceState")) {
			CameraData retain = (CameraData) savedInstanceState.getSerializable("gObjCameraData");

			if (retain == null && gObjCameraData == null) {
				gObjCameraData = new CameraData();
			} else {
				gObjCameraData = retain;
				// Re-decodes the photo from the saved file path rather than from a bitmap, so a
				// captured photo is shown again after recreation.
				Bitmap bitmap = BitmapFactory.decodeFile(gObjCameraData.gPath);

				if (bitmap != null) {
					if (gImgProfile != null) {
						gImgProfile.setImageBitmap(null);
					}

					gImgProfile.setImageBitmap(bitmap);

					gObjCameraData.gBitmapImage = bitmap;

					// Release Bitmap
					if (bitmap != null && bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

			}
		}
	}

	/**
	 * Get Profile Picture
	 */
	private void getProfilePicture() {
		// Glide loads the stored profile image URL into the view with full disk caching. Any
		// exception is ignored, which leaves the layout's default image.
		try {
			Glide.with(getApplicationContext())
					.load(LibUserLogin.GetProfileImage(getApplicationContext()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(gImgProfile);
		} catch (Exception ex) {
		}
	}

	/**
	 * Get Profile Data
	 */
	private void getProfileData() {
		// The bar is hidden only when the remote reply is handled in GetProfileDataListener.
		gPbLoadingProfile.setVisibility(View.VISIBLE);
		// The cache file name is keyed per user as "profiles_" plus this uid, and the remote
		// listener saves under the same key.
		String uid = LibUserLogin.GetFacebookUID(getApplicationContext());
		String catch_profiles = LocalFileHelper.readCatchFromSD("profiles_" + uid,
				getApplicationContext());

		// The token is read fresh on every call, so a reload after an update uses the token the
		// update reply stored.
		String url = LibConst.API_URL_BUZZEBEES + "api/profile/me/user?token="
				+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext());

		// load data on local cache
		if (!catch_profiles.equals("")) {
			// A non-empty cache fills the screen at once; the remote reply then overwrites it.
			LogUtil.LogI(TAG, "catch_profiles " + catch_profiles);
			ProcessJsonProfileAndGenUI(catch_profiles);
		}

		// load data on remote service
		LogUtil.LogI(TAG, "url " + LibConst.API_URL_BUZZEBEES + "api/profile/me/user");
		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs asynchronously, and its listener posts UI work back through gHandler.
		client.get(getApplicationContext(), url, new GetProfileDataListener(uid));
	}

	/**
	 * Process profile data and generate UI
	 * 
	 * @param response_text
	 */
	private void ProcessJsonProfileAndGenUI(String response_text) {
		try {
			// Any parse or view error lands in the outer catch and shows one toast, so a bad cache
			// entry or reply leaves the fields partly filled.
			JSONObject jsonRoot = new JSONObject(response_text);

			// The header shows the account's FirstName and LastName, while the editable fields use
			// the shipping names, which are the ones doGoToUpdate sends back.
			tvFullName.setText(JsonUtil.getString(jsonRoot, "FirstName") + " "
					+ JsonUtil.getString(jsonRoot, "LastName"));

			gTvFirstName.setText(JsonUtil.getString(jsonRoot, "ShippingFirstName"));
			gTvLastName.setText(JsonUtil.getString(jsonRoot, "ShippingLastName"));

			String strGender = JsonUtil.getString(jsonRoot, "Gender");

			// The exact-case codes "F" and "M" or the words female and male in any case map to the
			// two labels; for example "MALE" gives Male. Any other value, such as "f", leaves the
			// field as it was.
			if (!strGender.equals("")) {
				if (strGender.trim().equals("F")
						|| strGender.trim().toLowerCase().equals("female")) {
					gTvSex.setText("Female");
				} else if (strGender.trim().equals("M")
						|| strGender.trim().toLowerCase().equals("male")) {
					gTvSex.setText("Male");
				}
			}

			String birth_date = JsonUtil.getString(jsonRoot, "BirthDate"); // unix_time

			LogUtil.LogI(TAG, "birth_date " + birth_date);

			if (!birth_date.equals("")) {
				// convert unix time to simple date
				Long date = Long.valueOf(birth_date) * 1000L;
				// BirthDate holds seconds and Date expects milliseconds; for example 86400 becomes
				// 86400000 ms. The value is formatted as dd/MM/yyyy in the device time zone, the
				// same pattern doGoToUpdate parses back.
				Date dateObj = new Date(date);
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				String text = df.format(dateObj);

				gTvBirthday.setText(text);
			}

			String phoneNumber = "+00000000000";

			// Any failure reading the line number, such as a missing permission, keeps the
			// placeholder.
			try {
				TelephonyManager phoneManager = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);

				String lineNumber = phoneManager.getLine1Number();

				// When the line number is empty, the placeholder is kept.
				if (lineNumber != null && !lineNumber.equals("")) {
					phoneNumber = lineNumber;
				}

			} catch (Exception e) {
			}

			String contact_Number = JsonUtil.getString(jsonRoot, "Contact_Number");

			// The number from the profile wins, and the device number or placeholder is used only
			// when it is missing or empty.
			if (contact_Number != null && !contact_Number.equals("")) {
				gTvMobile.setText(contact_Number);
			} else {
				gTvMobile.setText(phoneNumber);
			}

			gTvEmail.setText(JsonUtil.getString(jsonRoot, "Email"));
			gTvAddress.setText(JsonUtil.getString(jsonRoot, "Address"));
			LibUserLogin.SetAddress(getApplicationContext(), JsonUtil.getString(jsonRoot, "Address"));
			// Set display on/off
			if (LibUserLogin.GetIsNotificationOn(getApplicationContext())) {
				gToggleNotificationButton.setChecked(true);
			} else {
				gToggleNotificationButton.setChecked(false);
			}

			String localeID = JsonUtil.getString(jsonRoot, "Locale"); // Thai LCID
			// Every value other than "1054", including an empty one, shows the English label and
			// flag.
			if (localeID.equals("1054")) {
				gTvDisplayLanguage.setText(getString(R.string.profile_setting_select_language_th));
				BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.bz_icon_flag_thai_2x,
						getApplicationContext());
			} else {
				gTvDisplayLanguage.setText(getString(R.string.profile_setting_select_language_en));
				BBUtil.setImageResource(gImgDisplayLanguage, R.drawable.bz_icon_flag_uk_2x,
						getApplicationContext());
			}

		} catch (Exception ex) {
			showToast("Error while load profile data.");
		}
	}

	/**
	 * Initial all UI and default values.
	 */
	private void initialLayout() {
		// The typeface block runs in its own try. If the font asset or a view is missing, the
		// remaining setTypeface calls are skipped, but the bindings below still run.
		try {
			Typeface font_HEADER = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

			TextView tvHeaderCaption = (TextView) findViewById(R.id.tvPageHeader);
			tvFullName = (TextView) findViewById(R.id.tvFullName);
			TextView tvLogoProfileSettingWith = (TextView) findViewById(R.id.tvLogoProfileSettingWith);
			TextView tvPersonal = (TextView) findViewById(R.id.tvPersonal);
			TextView tvFirstname0 = (TextView) findViewById(R.id.tvFirstname0);
			TextView tvFirstname = (TextView) findViewById(R.id.tvFirstname);
			TextView tvLastname0 = (TextView) findViewById(R.id.tvLastname0);
			TextView tvLastname = (TextView) findViewById(R.id.tvLastname);
			TextView tvSex0 = (TextView) findViewById(R.id.tvSex0);
			TextView tvSex = (TextView) findViewById(R.id.tvSex);
			TextView tvBirthday0 = (TextView) findViewById(R.id.tvBirthday0);
			TextView tvBirthday = (TextView) findViewById(R.id.tvBirthday);
			TextView tvContact = (TextView) findViewById(R.id.tvContact);
			TextView tvMobile = (TextView) findViewById(R.id.tvMobile);
			TextView tvMobile0 = (TextView) findViewById(R.id.tvMobile0);
			TextView tvEmail0 = (TextView) findViewById(R.id.tvEmail0);
			TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
			TextView tvAddress0 = (TextView) findViewById(R.id.tvAddress0);
			TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
			TextView tvLanguage0 = (TextView) findViewById(R.id.tvLanguage0);
			TextView tvNotification0 = (TextView) findViewById(R.id.tvNotification0);
			TextView tvDisplayLanguage = (TextView) findViewById(R.id.tvDisplayLanguage);
			ToggleButton toggleNotificationButton = (ToggleButton) findViewById(R.id.toggleNotificationButton);
			Button btUpdate = (Button) findViewById(R.id.btUpdate);

			tvHeaderCaption.setTypeface(font_HEADER);
			tvFullName.setTypeface(font);
			tvLogoProfileSettingWith.setTypeface(font);
			tvPersonal.setTypeface(font);
			tvFirstname0.setTypeface(font);
			tvFirstname.setTypeface(font);
			tvLastname0.setTypeface(font);
			tvLastname.setTypeface(font);
			tvSex0.setTypeface(font);
			tvSex.setTypeface(font);
			tvBirthday0.setTypeface(font);
			tvBirthday.setTypeface(font);
			tvContact.setTypeface(font);
			tvMobile.setTypeface(font);
			tvMobile0.setTypeface(font);
			tvEmail0.setTypeface(font);
			tvEmail.setTypeface(font);
			tvAddress0.setTypeface(font);
			tvAddress.setTypeface(font);
			tvLanguage0.setTypeface(font);
			tvDisplayLanguage.setTypeface(font);
			tvNotification0.setTypeface(font);
			toggleNotificationButton.setTypeface(font);
			btUpdate.setTypeface(font);

		} catch (Exception e) {
		}

		// These bindings must run on every setContentView, because the update reply inflates a new
		// view tree and the old references would point at detached views.
		gPbLoadingProfile = (ProgressBar) findViewById(R.id.pbLoadingProfile);
		BBUtil.setProgressBarColor(gPbLoadingProfile, "#cccccc");
		gImgProfile = (ImageView) findViewById(R.id.imgProfile);
		gTvFirstName = (EditText) findViewById(R.id.tvFirstname);
		gTvLastName = (EditText) findViewById(R.id.tvLastname);
		gTvSex = (EditText) findViewById(R.id.tvSex);
		gTvBirthday = (EditText) findViewById(R.id.tvBirthday);
		gTvMobile = (EditText) findViewById(R.id.tvMobile);
		gTvEmail = (EditText) findViewById(R.id.tvEmail);
		gTvAddress = (EditText) findViewById(R.id.tvAddress);
		gToggleNotificationButton = (ToggleButton) findViewById(R.id.toggleNotificationButton);
		LayoutSelectLanguage = (LinearLayout) findViewById(R.id.LayoutSelectLanguage);
		gTvDisplayLanguage = (TextView) findViewById(R.id.tvDisplayLanguage);
		gImgDisplayLanguage = (ImageView) findViewById(R.id.imgDisplayLanguage);

		ImageView gImgLockKey1 = (ImageView) findViewById(R.id.imgLockKey1);
		ImageView gImgLockKey2 = (ImageView) findViewById(R.id.imgLockKey2);
		ImageView gImgLockKey3 = (ImageView) findViewById(R.id.imgLockKey3);
		ImageView gImgLockKey4 = (ImageView) findViewById(R.id.imgLockKey4);
		ImageView gImgLockKey5 = (ImageView) findViewById(R.id.imgLockKey5);
		ImageView gImgLockKey6 = (ImageView) findViewById(R.id.imgLockKey6);

		// The dialog index maps straight into this array, so the labels written here match the
		// case-insensitive female and male checks in doGoToUpdate.
		final String[] itemsGender = { "Female", "Male" };

		final ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.bz_spinner_item, itemsGender);

		// Login mode "2" makes the photo, gender, birthday, mobile and email editable through
		// menus and dialogs, and shows three required icons. Mode "1" leaves only the names
		// editable, and the photo click and the gender and birthday dialogs are not wired. Any
		// other mode takes neither branch, so the fields keep their layout defaults.
		if (LibUserLogin.GetModeLogin(getApplicationContext()).equals("2")) {
			gImgProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					registerForContextMenu(v);
					openContextMenu(v);
				}
			});

			gTvFirstName.setEnabled(true);

			gTvLastName.setEnabled(true);

			gTvSex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new AlertDialog.Builder(ProfileSettingActivity.this).setTitle("Gender")
							.setAdapter(adapterGender, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									gTvSex.setText(itemsGender[which]);
									dialog.dismiss();
								}
							}).create().show();

				}
			});

			// The birthday is chosen only through the date picker; the touch listener consumes the
			// event, so the field is not edited by typing.
			gTvBirthday.setOnTouchListener(SelectDateStart);

			gTvMobile.setEnabled(true);

			gTvEmail.setEnabled(true);

			gImgLockKey1.setVisibility(View.VISIBLE);
			gImgLockKey2.setVisibility(View.VISIBLE);
			gImgLockKey3.setVisibility(View.VISIBLE);
			gImgLockKey4.setVisibility(View.GONE);
			gImgLockKey5.setVisibility(View.GONE);
			gImgLockKey6.setVisibility(View.GONE);

			// Lock Key
			BBUtil.setImageResource(gImgLockKey1, R.drawable.bz_icon_required, getApplicationContext());
			BBUtil.setImageResource(gImgLockKey2, R.drawable.bz_icon_required, getApplicationContext());
			BBUtil.setImageResource(gImgLockKey3, R.drawable.bz_icon_required, getApplicationContext());

		} else if (LibUserLogin.GetModeLogin(getApplicationContext()).equals("1")) {
			gTvFirstName.setEnabled(true);

			gTvLastName.setEnabled(true);

			gTvSex.setEnabled(false);

			gTvBirthday.setEnabled(false);

			gTvMobile.setEnabled(false);

			gTvEmail.setEnabled(false);

			gImgLockKey1.setVisibility(View.GONE);
			gImgLockKey2.setVisibility(View.GONE);
			gImgLockKey3.setVisibility(View.VISIBLE);
			gImgLockKey4.setVisibility(View.VISIBLE);
			gImgLockKey5.setVisibility(View.VISIBLE);
			gImgLockKey6.setVisibility(View.VISIBLE);
		}

		// Set display on/off
		if (LibUserLogin.GetIsNotificationOn(getApplicationContext())) {
			// This sets the same state again after the cached or remote profile has been
			// processed; both read one stored preference.
			gToggleNotificationButton.setChecked(true);
		} else {
			gToggleNotificationButton.setChecked(false);
		}

		// The selection is matched by label text, so these strings must be the same resources that
		// ProcessJsonProfileAndGenUI and doGoToUpdate compare against.
		final String[] itemsLanguage = {
				getString(R.string.profile_setting_select_language_th),
				getString(R.string.profile_setting_select_language_en) };

		final ArrayAdapter<String> adapterLanguage = new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, itemsLanguage);

		LayoutSelectLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Holo theme is applied to the activity before each language dialog is built.
				setTheme(android.R.style.Theme_Holo);
				new AlertDialog.Builder(ProfileSettingActivity.this).setTitle(
						getString(R.string.profile_setting_select_language)).setAdapter(
						adapterLanguage, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the label and flag change here. The locale value sent to
								// the server is derived from this label in doGoToUpdate.
								if (itemsLanguage[which].equals(getString(R.string.profile_setting_select_language_en))) {
									gTvDisplayLanguage
											.setText(getString(R.string.profile_setting_select_language_en));
									gImgDisplayLanguage.setImageResource(R.drawable.bz_icon_flag_uk_2x);
								} else {
									gTvDisplayLanguage
											.setText(getString(R.string.profile_setting_select_language_th));
									gImgDisplayLanguage.setImageResource(R.drawable.bz_icon_flag_thai_2x);
								}

								dialog.dismiss();
							}
						}).create().show();
			}
		});
	}

	/**
	 * Do back to previous page.
	 * 
	 * @param v
	 */
	public void doBack(View v) {
		finish();
	}

	/**
	 * validate data and go to update.
	 * 
	 * @param v
	 */
	public void doGoToUpdate(View v) {
		// Checks run in order, with the first failure returning early: network, then a non-blank
		// first name, then a non-blank last name.
		ConnectionDetector cd = new ConnectionDetector(this.getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			showToast(getApplicationContext().getString(R.string.no_network_connection));
			return;
		} else if (gTvFirstName.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.profile_setting_label_varidate_first_name));
			return;
		} else if (gTvLastName.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.profile_setting_label_varidate_last_name));
			return;
		} else {
			gPbLoadingProfile.setVisibility(View.VISIBLE);

			if (gImgProfile == null && gTvFirstName.getText().toString().equals("")
					&& gTvLastName.getText().toString().equals("")
					&& gTvSex.getText().toString().equals("")) {
				showToast(getString(R.string.profile_setting_label_validate_data));
				gPbLoadingProfile.setVisibility(View.GONE);
			} else {
				// The form is posted to the same profile URL as the load, with the current token.
				String url = LibConst.API_URL_BUZZEBEES
						+ "api/profile/me/user?token="
						+ LibUserLogin.GetTokenBuzzeBees(getApplicationContext());

				LogUtil.LogI(TAG, "url= " + LibConst.API_URL_BUZZEBEES + "api/profile/me/user");

				RequestParams paramsRequestParams = new RequestParams();

				// set Image file
				if (gImgProfile != null && gObjCameraData.gBitmapImage != null) {
					// The held bitmap is compressed to JPEG at quality 100 and attached as a
					// stream under "data". The image Glide loaded from the server is never
					// re-sent.
					try {
						Bitmap selectedImage = gObjCameraData.gBitmapImage;

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] bitmapdata = bos.toByteArray();

						LogUtil.LogI(TAG, "bitmapdata " + bitmapdata);

						paramsRequestParams.put("data", new ByteArrayInputStream(bitmapdata));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Gender is sent only when the field reads female or male in any case; other text
				// omits the parameter.
				if (gTvSex.getText().toString().toLowerCase().equals("female")) {
					paramsRequestParams.put("gender", "female");
					LogUtil.LogI(TAG, "gender female");
				} else if (gTvSex.getText().toString().toLowerCase().equals("male")) {
					paramsRequestParams.put("gender", "male");
					LogUtil.LogI(TAG, "gender male");
				}

				// Reverses the display conversion: dd/MM/yyyy is parsed in the device zone and
				// sent as epoch seconds, so 86400000 ms becomes "86400".
				if (!gTvBirthday.getText().toString().equals("")) {
					String str_date = gTvBirthday.getText().toString();
					Date date = null;
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					try {
						date = formatter.parse(str_date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					paramsRequestParams.put("birthdate", String.valueOf(date.getTime() / 1000L));
					LogUtil.LogI(TAG, "birthdate " + date.getTime() / 1000L);
				}

				// Email, both shipping names and the contact number are always sent, even when
				// empty.
				paramsRequestParams.put("email", gTvEmail.getText().toString());
				LogUtil.LogI(TAG, "email " + gTvEmail.getText().toString());

				paramsRequestParams.put("ShippingFirstName", gTvFirstName.getText().toString());
				LogUtil.LogI(TAG, "firstname " + gTvFirstName.getText().toString());

				paramsRequestParams.put("ShippingLastName", gTvLastName.getText().toString());
				LogUtil.LogI(TAG, "lastname " + gTvLastName.getText().toString());

				paramsRequestParams.put("Contact_Number", gTvMobile.getText().toString());
				LogUtil.LogI(TAG, "contact_number " + gTvMobile.getText().toString());

				// A non-empty address is required for the request to be sent at all. Without it,
				// the later branch shows the validation toast and hides the progress bar.
				if (gTvAddress != null && !gTvAddress.getText().toString().equals("")) {
					paramsRequestParams.put("address", gTvAddress.getText().toString());
					LogUtil.LogI(TAG, "address " + gTvAddress.getText().toString());

					// An English label sends "1033", and any other label sends "1054", the same
					// code that ProcessJsonProfileAndGenUI reads as Thai.
					if (gTvDisplayLanguage.getText().toString()
							.equals(getApplicationContext().getString(R.string.profile_setting_select_language_en))) {
						paramsRequestParams.put("locale", "1033");
						LogUtil.LogI(TAG, "locale " + gTvDisplayLanguage.getText().toString());
					} else {
						paramsRequestParams.put("locale", "1054");
						LogUtil.LogI(TAG, "locale " + gTvDisplayLanguage.getText().toString());
					}

					// The notification flag is sent only when the toggle differs from the stored
					// preference. The preference is saved locally before the request, whatever the
					// request's outcome.
					if (gToggleNotificationButton.isChecked() != LibUserLogin.GetIsNotificationOn(
							getApplicationContext())) {
						LibUserLogin.SetIsNotificationOn(getApplicationContext(),
								gToggleNotificationButton.isChecked());
						if (LibUserLogin.GetIsNotificationOn(getApplicationContext())) {
							paramsRequestParams.put("notification", "true");
						} else {
							paramsRequestParams.put("notification", "false");
						}
					}

					AsyncHttpClient myClient = new AsyncHttpClient();
					myClient.setTimeout(2 * 60 * 1000); // Timeout in 2 minutes.
					LogUtil.LogI(TAG, "url=" + LibConst.API_URL_BUZZEBEES + "api/profile/me/user");
					// The reply is handled by AsyncHttpResponseListener, which hides the progress
					// bar on both success and failure.
					myClient.post(url, paramsRequestParams, new AsyncHttpResponseListener());
				} else {
					if (getApplicationContext() != null) {
						showToast(getApplicationContext().getString(R.string.profile_setting_label_varidate_email));
					}
					gPbLoadingProfile.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Set on date time listener
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Start date
			if (gIsSelectStartDateTime) {
				// The picker's month is zero-based, so one is added. For example, day 5, month
				// index 0 and year 1990 give "05/01/1990", the pattern doGoToUpdate parses.
				gTvBirthday.setText(String.format("%02d", dayOfMonth) + "/"
						+ String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year));
			}
		}
	};

	/**
	 * Opens the managed date dialog for any touch event on the birthday field. Returning true
	 * consumes the event, so the EditText does not take focus or open the keyboard.
	 */
	private View.OnTouchListener SelectDateStart = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gIsSelectStartDateTime = true;
			showDialog(DIALOG_ID_DATE);
			return true;
		}
	};

	/**
	 * Show toast on the UI thread.
	 */
	private void showToast(final String msg) {
		// Posting to gHandler lets both UI code and HTTP callbacks call this; the toast appears on
		// the next pass of the handler's looper.
		gHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(ProfileSettingActivity.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Handles the profile update reply. Success stores the returned token and locale along with
	 * the entered names and address, then rebuilds the screen from scratch. Failure only shows a
	 * toast and hides the progress bar.
	 */
	public class AsyncHttpResponseListener extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			// The body is converted on the callback thread, and all view and preference work is
			// deferred into the posted runnable.
			final String response_text = StringUtil.NewString(responseBody);

			// the response carries the new token, so its body is not logged
			LogUtil.LogI(TAG, "response received");

			gHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						// The new token is stored before getProfileData runs below, because that
						// method builds its URL from the stored token.
						LibUserLogin.SetTokenBuzzeBees(getApplicationContext(),
								JsonUtil.getString(jsonRoot, "Token"));

						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						LogUtil.LogI(TAG, "set new locale");
						LogUtil.LogI(TAG, "locale " + JsonUtil.getString(jsonRoot, "Locale"));
						// The locale from the reply is stored and applied before the layout is
						// inflated again, in the same order onCreate uses.
						LibUserLogin.SetLocale(getApplicationContext(),
								JsonUtil.getString(jsonRoot, "Locale"));
						LanguageSetting.SetLanguage(getApplicationContext());
						LibUserLogin.SetFirstName(getApplicationContext(),
								gTvFirstName.getText().toString());
						LibUserLogin.SetLastName(getApplicationContext(),
								gTvLastName.getText().toString());
						LibUserLogin.SetAddress(getApplicationContext(),
								gTvAddress.getText().toString());

						// Replacing the content view discards every old view, so initialLayout
						// must rebind all fields before the picture and profile loaders write to
						// them.
						setContentView(R.layout.bz_profile_setting);
						initialLayout();
						getProfilePicture();
						getProfileData();
						showToast(getString(R.string.profile_setting_label_save_completed));
					} catch (Exception ex) {
						showToast("error " + ex.toString());
					}

					// Runs after the rebuild, so it hides the progress bar that initialLayout has
					// just rebound.
					gPbLoadingProfile.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody,
				Throwable error) {
			// The toast call posts a second runnable through the same handler.
			gHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast("Can not update data!");
					gPbLoadingProfile.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Handles the profile load reply. It is built with the uid so a 200 reply is cached under the
	 * same file name getProfileData read from.
	 */
	public class GetProfileDataListener extends AsyncHttpResponseHandler {
		String uid = "";

		public GetProfileDataListener(String pUid) {
			uid = pUid;
		}

		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);

			LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : "
					+ response_text);

			// Skips UI work once the activity is finishing, so a late reply does not touch a
			// closing screen.
			if (!isFinishing()) {
				gHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only a 200 code updates the screen and the cache; any other code keeps
						// the fields as they are, which may be the cached data, and shows a toast.
						if (response_code == 200) {
							ProcessJsonProfileAndGenUI(response_text);

							LocalFileHelper.saveCatchToSD("profiles_" + uid, response_text,
									getApplicationContext());
						} else {
							showToast("Can not load profile data.");
						}

						gPbLoadingProfile.setVisibility(View.GONE);
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Failures take the success path, so their status code decides the outcome: a non-200
			// code shows the load error toast and hides the progress bar.
			onSuccess(response_code, headers, responseBody);
		}
	}

}
