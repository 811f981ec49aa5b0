/*
 * Shows a blurred dialog that collects a shipping name, address, zipcode and province, district
 * and sub-district before a campaign item is redeemed. Creating the dialog requests the user's
 * profile. The profile callback fills the form and looks up the zipcode, and the lookup returns
 * the rows from which the three spinners are built in cascade: province, then district, then
 * sub-district. On OK the fields are checked in order and the item gets the composed shipping
 * address. Then either the address is posted to the profile first, or the redeem flow starts at
 * once. Both network handlers share the postcode rows, the name and code lists and the progress
 * dialog with the spinner builders.
 */
package com.ic.bzbs.muangthai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.model.profile.PostCodeModel;
import com.ic.bzbs.muangthai.model.profile.ProfileModel;
import com.ic.bzbs.muangthai.model.profile.UpdateProfileModel;
import com.ic.bzbs.muangthai.util.LanguageUtils;
import com.ic.bzbs.muangthai.util.RedeemAction;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ScreenUtils;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import ic.buzzebees.lib.util.GATracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blur settings come from the arguments and reach the base class through the overridden getters at
 * the end. The campaign item also travels in the arguments, as JSON.
 */
public class MarketDetailAddressDialog extends BlurDialogFragment {

	private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
	private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
	private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
	private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
	
	/**
	 * Argument key for the campaign item, stored as a Gson-produced JSON string.
	 */
	public static final String BUNDLE_KEY_DATA = ":data";   
	
	private boolean mDimming;
	private boolean mDebug;
	private int mRadius;    
	private float mDownScaleFactor;

	/**
	 * These are static, so every instance shares them; newInstance and onAttach overwrite the
	 * activity and onAttach overwrites the item, so the latest dialog's values win.
	 */
	private static CampaignView itemPlaceDetailModel;
	private static Activity activity;
	/**
	 * Progress dialog shared by the profile and zipcode requests. Each request creates a new one,
	 * and the response handlers dismiss whichever one is current.
	 */
	private ProgressDialog gDialog;

	/**
	 * Tags passed to ResponseListener to choose the branch that handles a response. They are
	 * compared by value in equals and switch, so the strings only need to differ.
	 */
	private final String TAG_SEARCH_ZIPCODE = "SEARCH_ZIPCODE";
	private final String TAG_UPDATE_PROFILE = "UPDATE_PROFILE";

	Spinner spnProvince, spnDistrict, spnSubDistrict;
	String userLocale;

	/**
	 * Display names without the prompt entry, so each list index is the matching spinner position
	 * minus one. Each spinner builder rebuilds its own list.
	 */
	private List<String> ShippingListProvinceName;
	private List<String> ShippingListDistrictName;
	private List<String> ShippingListSubDistrictName;
	/**
	 * Codes from the loaded profile, set in setupWidget. _district_code and _subdistrict_code
	 * choose which entry the district and sub-district spinners preselect. An empty code matches
	 * nothing, so the first real entry is chosen.
	 */
	private String _province_code = "", _district_code = "", _subdistrict_code = "";
	
	/**
	 * Codes aligned with the district and sub-district name lists, so they are also one behind the
	 * spinner positions.
	 */
	private ArrayList<String> listDistrictCode;
	private ArrayList<String> listSubDistrictCode;
	/**
	 * Postcode rows for the current zipcode. It is null when the zipcode is short or empty, or
	 * when the lookup fails or returns no rows, and then each spinner holds only its prompt.
	 */
	private List<PostCodeModel> model;
	private String ShippingAddress;

	private String mobile, address, zipcode;
	private UpdateProfileModel updateProfileModel;
	
	private ProgressDialog mDialog;
	/**
	 * Profile parsed by GetProfileDataListener. It is null until a 200 response arrives, and it is
	 * updated with the saved shipping fields after a successful post.
	 */
	protected ProfileModel mProfile;

	/**
	 * Create a new instance of this dialog with the blur settings and the campaign item as arguments.
	 */
	public static MarketDetailAddressDialog newInstance(Activity pActivity, CampaignView item, int blurRadius, float downScaleFactor, boolean dimming, boolean debug) {
		MarketDetailAddressDialog f = new MarketDetailAddressDialog();
		
		// The activity is held statically rather than in the arguments. After a restore, onAttach
		// sets it again to the activity the dialog is recreated in.
		activity = pActivity;

		Bundle args = new Bundle();
		args.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius); //radius
		args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor); //factor
		args.putBoolean(BUNDLE_KEY_DIMMING, dimming); //dimming
		args.putBoolean(BUNDLE_KEY_DEBUG, debug); //debug
		// The item is stored as JSON so that onAttach can rebuild it, including when the fragment
		// is recreated from its arguments.
		args.putString(BUNDLE_KEY_DATA, new Gson().toJson(item));
		f.setArguments(args);

		return f;
	}

	/**
	 * Runs before onCreateDialog, so the blur values and the item are ready when the dialog is
	 * built. If the JSON can't be parsed, the trace is printed and the static item keeps its
	 * previous value.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MarketDetailAddressDialog.activity = activity;

		Bundle args = getArguments();
		mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
		mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
		mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
		mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
		
		try {
			JSONObject jsonRoot = new JSONObject(args.getString(BUNDLE_KEY_DATA));
			
			itemPlaceDetailModel = new CampaignView(jsonRoot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The static activity is the context for the dialog, the inflation and every later
		// request, so onAttach must have run before this.
		final Dialog dialog = new Dialog(activity, R.style.Dialog_No_Border);
		final View v = LayoutInflater.from(activity).inflate(R.layout.dialog_marketplace_address, null, false);
		
		// The holder binds its views and sizes the buttons and content area in its constructor,
		// before any listener is attached.
		final ViewHolder holder = new ViewHolder(v);

		dialog.setTitle(null);

		ScreenUtils.initScreen(activity);

		// Fixed here. The spinner builders compare it with the English language constant to choose
		// between English and local names.
		userLocale = "th";
		
		// Starts the asynchronous profile request. The form is filled only when a 200 response
		// arrives while the fragment is still added.
		getProfileData(holder);

		// The spinner builders and the response handlers read these fields rather than the holder,
		// so they are copied here.
		spnProvince = holder.spnProvince;
		spnDistrict = holder.spnDistrict;
		spnSubDistrict = holder.spnSubDistrict;

		holder.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				dismiss();
			}
		});
		
		holder.btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and only the first failing one shows its message.
				// Zipcode lengths 1 to 4 pass the empty check and fail the next one. Position 0 of
				// each spinner is its prompt, so it counts as no choice.
				if (holder.edtName.getText().length() <= 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.profile_setting_label_varidate_first_name), "");		
				}
				else if (holder.edtSurName.getText().length() <= 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.profile_setting_label_varidate_last_name), "");		
				}
				else if (holder.edtAddress.getText().length() <= 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_profile_address_input), "");		
				}
				else if (holder.edtZipCode.getText().length() <= 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_profile_zipcode_input), "");		
				}
				else if (holder.edtZipCode.getText().length() < 5) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_profile_zipcode_invalid), "");		
				}
				else if (holder.spnProvince.getSelectedItemPosition() == 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_province_selector), "");		
				}
				else if (holder.spnDistrict.getSelectedItemPosition() == 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_district_selector), "");		
				}
				else if (holder.spnSubDistrict.getSelectedItemPosition() == 0) {
					DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_subdistrict_selector), "");		
				} else {
					// Spinner positions are one ahead of the name lists because of the prompt. For
					// example, sub-district position 2 reads ShippingListSubDistrictName index 1.
					// The text is the address label and the typed address, followed by a label and
					// a name for the province, district and sub-district, with each part led by a
					// space.
					ShippingAddress = " " + activity.getString(R.string.address_text) + " " + holder.edtAddress.getText().toString().trim() + " " + activity.getString(R.string.province_text) + " " + ShippingListProvinceName.get(holder.spnProvince.getSelectedItemPosition() - 1);
					ShippingAddress += " " + activity.getString(R.string.district_text) + " " + ShippingListDistrictName.get(holder.spnDistrict.getSelectedItemPosition() - 1) + " " + activity.getString(R.string.sub_district_text) + " " + ShippingListSubDistrictName.get(holder.spnSubDistrict.getSelectedItemPosition() - 1);

					// The item carries the trimmed shipping details into the redeem dialogs that
					// follow.
					itemPlaceDetailModel.ShippingAddress = ShippingAddress;
					itemPlaceDetailModel.ShippingZipcode = holder.edtZipCode.getText().toString().trim();
					itemPlaceDetailModel.ShippingFirstName = holder.edtName.getText().toString().trim();
					itemPlaceDetailModel.ShippingLastName = holder.edtSurName.getText().toString().trim();

					if (holder.checkTerms.isChecked()) { //Send address data to api for update profile
						updateShippingAddress(holder);
					} else { //Proceed to redeem without saving the address
						// Category and item are each joined with a pipe, and the item's points per
						// unit are passed as the event value.
						GATracker.sendAnalyticsEvent(itemPlaceDetailModel.CategoryID + "|" + itemPlaceDetailModel.CategoryName, "Click Redeem", itemPlaceDetailModel.ID + "|" + itemPlaceDetailModel.Name, Long.valueOf(itemPlaceDetailModel.PointPerUnit));

						// Type "0" opens the draw conditions dialog; any other value opens the
						// deals conditions dialog.
						if (ValidateUtils.value(itemPlaceDetailModel.Type).equals("0")) {
							RedeemAction.showDialogConditionDraws(activity, itemPlaceDetailModel);
						} else {
							RedeemAction.showDialogConditionDealsGet(activity, itemPlaceDetailModel);
						}
					}

					// Runs in both branches right after the post or the redeem dialog starts. A
					// reply to a posted address therefore arrives after this dialog is gone, and
					// it is handled through the static activity and the item.
					dismiss();
				}
			}
		});

        dialog.setContentView(v);
   		dialog.setCancelable(true);
   		// Back press closes the dialog, but a touch outside it does not.
   		dialog.setCanceledOnTouchOutside(false);
   		
   		dialog.show();

        return dialog;
	}

	/**
	 * Builds the progress dialog without showing it here; the listener dismisses it. The token
	 * goes in the query string, and the uid and holder are handed to the listener.
	 */
	private void getProfileData(ViewHolder holder) {
		gDialog = new ProgressDialog(activity);
		gDialog.setMessage(getString(R.string.please_wait));

		String uid = UserLogin.GetFacebookUID(activity);
		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(activity);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(activity, url, new GetProfileDataListener(uid, holder));
	}

    /**
     * Fills the form from the profile and wires the zipcode watcher, so mProfile must be set
     * first. When the profile's shipping address is non-empty, all shipping fields are used.
     * Otherwise the name and address come from the stored login data, and the zipcode and codes
     * come from the main profile fields.
     */
    public void setupWidget(final ViewHolder holder) {				
		if (!mProfile.getShippingAddress().equals("")) {
			holder.edtName.setText(mProfile.getShippingFirstName());
			holder.edtSurName.setText(mProfile.getShippingLastName());
			holder.edtAddress.setText(mProfile.getShippingAddress());
			holder.edtZipCode.setText(mProfile.getShippingZipcode());
			
			// Null codes become empty strings, so the equals checks in the spinner builders cannot
			// throw and simply match nothing.
			_province_code = (mProfile.getShippingProvinceCode() != null) ? mProfile.getShippingProvinceCode() : "";
			_district_code = (mProfile.getShippingDistrictCode() != null) ? mProfile.getShippingDistrictCode() : "";
			_subdistrict_code = (mProfile.getShippingSubDistrictCode() != null) ? mProfile.getShippingSubDistrictCode() : "";
		}
		else {
			holder.edtName.setText(UserLogin.GetFirstName(activity));
			holder.edtSurName.setText(UserLogin.GetLastName(activity));
			holder.edtAddress.setText(UserLogin.GetAddress(activity));
			holder.edtZipCode.setText(mProfile.getZipcode());
			
			_province_code = (mProfile.getProvinceCode() != null) ? mProfile.getProvinceCode() : "";
			_district_code = (mProfile.getDistrictCode() != null) ? mProfile.getDistrictCode() : "";
			_subdistrict_code = (mProfile.getSubDistrictCode() != null) ? mProfile.getSubDistrictCode() : "";
			
		}

        // The box starts ticked, so by default OK saves the address to the profile before
        // redeeming. Its listener does nothing.
        holder.checkTerms.setChecked(true);
        holder.checkTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		holder.edtZipCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// At 5 or more characters, every further edit starts a new lookup. Shorter text
				// clears the rows, disables the spinners and rebuilds them with prompts only.
				if (holder.edtZipCode.getText().length() >= 5 ) {
					searchZipcode(holder.edtZipCode.getText().toString().trim());
				}  else {
					model = null;

					spnProvince.setEnabled(false);
					spnDistrict.setEnabled(false);
					spnSubDistrict.setEnabled(false);

					// Posting the rebuild lets it run after the current text change callback has
					// returned.
					new Handler().post(new Runnable() {
						   @Override
						   public void run() {
								setProvinceSpinner();
						   }
					});
				}
			}
		});

        // The watcher was added after the text was set, so the starting zipcode is looked up here.
        // Any non-empty value is searched, even one shorter than 5 characters. An empty value just
        // builds the prompt-only spinners.
        if (!holder.edtZipCode.getText().toString().trim().equals("")) {
        	searchZipcode(holder.edtZipCode.getText().toString().trim());
		} else {
	        setProvinceSpinner();
		}
	}

    /**
     * Shows a fresh progress dialog for the lookup, and ResponseListener later dismisses it and
     * rebuilds the spinners from the result. An empty zipcode skips the request, clears the rows
     * and posts a prompt-only rebuild.
     */
    protected void searchZipcode(String zipcode) {
		gDialog = new ProgressDialog(activity);
		gDialog.setMessage(getString(R.string.please_wait));

		if (gDialog != null) {
			gDialog.show();

			if (zipcode.equals("")) {
				gDialog.dismiss();

				model = null;

				new Handler().post(new Runnable() {
					   @Override
					   public void run() {
							setProvinceSpinner();
					   }
				});
			} else {
				String url = AppSetting.API_URL_BUZZEBEES + "api/main/postcode?zip_code=" + zipcode;

				AsyncHttpClient client = new AsyncHttpClient();
				client.get(activity, url, new ResponseListener(TAG_SEARCH_ZIPCODE));
			}
		}
	}

	/**
	 * Builds the province spinner and then, through setDistrictSpinner and setSubDistrictSpinner,
	 * the other two, so one call rebuilds all three. Only the first row's province is used, so the
	 * spinner holds the prompt plus at most one province, selected at position 1. With no rows it
	 * holds just the prompt at position 0, and the province code passed on is empty.
	 */
	protected void setProvinceSpinner() {
		List<String> listProvinceName = new ArrayList<String>();
		ShippingListProvinceName = new ArrayList<String>();

		listProvinceName.add(getString(R.string.province_prompt));

		int position = 1;

		if(model != null){
			// The stored name follows LanguageUtils.isEnglish, while the displayed name follows
			// userLocale.
			ShippingListProvinceName.add(LanguageUtils.isEnglish(activity) ? model.get(0).getProvinceName_EN() : model.get(0).getProvinceName());

			listProvinceName.add(userLocale.equals(AppSetting.LANGUAGE_EN) ? model.get(0).getProvinceName_EN() : model.get(0).getProvinceName());
		} else {
			position = 0;
		}

		String s = (model != null) ? model.get(0).getProvinceCode() : "";

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_marketplace_address_spinner_row, listProvinceName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnProvince.setAdapter(dataAdapter);
		spnProvince.setSelection(position);

		setDistrictSpinner(s);
	}

	/**
	 * Adds an entry whenever a row's English district name differs from the previous row's, so
	 * consecutive rows of one district collapse into one entry. For example, rows with districts
	 * A, A, B and _district_code equal to B's code give prompt, A, B and position 2. With no
	 * match, position becomes 1, the first district. With no rows or an empty province code, only
	 * the prompt is shown, at position 0.
	 */
	protected void setDistrictSpinner(String Province_code) {
		List<String> listDistrictName = new ArrayList<String>();
		ShippingListDistrictName = new ArrayList<String>();
		
		listDistrictName.add(getString(R.string.district_prompt));
		listDistrictCode = new ArrayList<String>();

		int position = 0, j = 0;
		String district_code = "", district_tmp = "";
		
		if (model != null && !Province_code.equals("")) {
			for (int i = 0; i < model.size(); i++) {				
				if (!district_tmp.equals(model.get(i).getDistrictName_EN())) {					
					String district = userLocale.equals(AppSetting.LANGUAGE_EN) ? model.get(i).getDistrictName_EN() : model.get(i).getDistrictName();

					ShippingListDistrictName.add(district);
					listDistrictName.add(district);
					listDistrictCode.add(model.get(i).getDistrictCode());

					if (_district_code.equals(model.get(i).getDistrictCode())) {
						position = j + 1;
					}
					j++;
				}
				district_tmp = model.get(i).getDistrictName_EN();
			}
			if (position == 0) {
				position = 1;
			}
		}
		// The code at position minus one belongs to the selected district and drives the
		// sub-district list. It stays empty when no district was added.
		if (listDistrictCode.size() > 0) {
			district_code = (position > 0) ? listDistrictCode.get(position - 1).toString() : "";
		}

    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_marketplace_address_spinner_row, listDistrictName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnDistrict.setAdapter(dataAdapter);
		spnDistrict.setSelection(position);

		setSubDistrictSpinner(district_code);
	}

	/**
	 * Collapses consecutive rows by English sub-district name in the same way, with
	 * _subdistrict_code choosing the preselected entry and 1 as the default. Entries come from
	 * every row, not only those of the selected district; District_code only decides whether any
	 * are listed.
	 */
	protected void setSubDistrictSpinner(String District_code) {
		List<String> listSubDistrictName = new ArrayList<String>();
		ShippingListSubDistrictName = new ArrayList<String>();
		
		listSubDistrictName.add(getString(R.string.subdistrict_prompt));
		listSubDistrictCode = new ArrayList<String>();

		int position = 0, j = 0;
		String subdistrict_tmp = "";

		if (model != null && !District_code.equals("")) {
			for (int i = 0; i < model.size(); i++) {
					if (!subdistrict_tmp.equals(model.get(i).getSubDistrictName_EN())) {
						String subDistrict = userLocale.equals(AppSetting.LANGUAGE_EN) ? model.get(i).getSubDistrictName_EN() : model.get(i).getSubDistrictName();
						
						listSubDistrictName.add(subDistrict);
						ShippingListSubDistrictName.add(subDistrict);
						listSubDistrictCode.add(model.get(i).getSubDistrictCode());

						if (_subdistrict_code.equals(model.get(i).getSubDistrictCode())) {
							position = j + 1;
						}
						j++;
					}
					subdistrict_tmp = model.get(i).getSubDistrictName_EN();
			}
			if (position == 0) {
				position = 1;
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_marketplace_address_spinner_row, listSubDistrictName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnSubDistrict.setAdapter(dataAdapter);
		spnSubDistrict.setSelection(position);
	}

    /**
     * Posts the shipping fields as form parameters, handled by ResponseListener under the update
     * tag; on 200 that handler updates mProfile and starts the redeem flow. Without postcode rows
     * it shows the connection error and returns, so nothing is posted and the redeem flow does not
     * start.
     */
    protected void updateShippingAddress(ViewHolder holder) {
		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me/shipping/?token=" + UserLogin.GetTokenBuzzeBees(activity);

		if (model == null) {
			DialogUtils.showDialogMessage(activity, "", getString(R.string.string_close), getResources().getString(R.string.message_error_connection), "");
			return;
		}

		String province_code = "";
		String district_code = ""; 
		String subdistrict_code = "";

		// Codes are read at spinner position minus one. The province code comes from that row of
		// model, and the district and sub-district codes come from the lists built with the
		// spinners.
		province_code = (model != null) ? String.valueOf(model.get(spnProvince.getSelectedItemPosition() - 1).getProvinceCode()) : "";
		district_code = (model != null) ? String.valueOf(listDistrictCode.get(spnDistrict.getSelectedItemPosition() - 1)) : "";
		subdistrict_code = (model != null) ? String.valueOf(listSubDistrictCode.get(spnSubDistrict.getSelectedItemPosition() - 1)) : "";
		
		// Recomposes the same address text as the OK handler and stores it, with the zipcode, on
		// the item again.
		ShippingAddress = " " + activity.getString(R.string.address_text) + " " + holder.edtAddress.getText().toString().trim() + " " + activity.getString(R.string.province_text) + " " + ShippingListProvinceName.get(holder.spnProvince.getSelectedItemPosition() - 1);
		ShippingAddress += " " + activity.getString(R.string.district_text) + " " + ShippingListDistrictName.get(holder.spnDistrict.getSelectedItemPosition() - 1) + " " + activity.getString(R.string.sub_district_text) + " " + ShippingListSubDistrictName.get(holder.spnSubDistrict.getSelectedItemPosition() - 1);

		itemPlaceDetailModel.ShippingAddress = ShippingAddress;
		itemPlaceDetailModel.ShippingZipcode = holder.edtZipCode.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		// Names and address are sent as typed, untrimmed, while the item holds trimmed copies.
		params.add("shippingfirstname", holder.edtName.getText().toString());
		params.add("shippinglastname", holder.edtSurName.getText().toString());
		params.add("shipping_address", holder.edtAddress.getText().toString());
		params.add("shipping_zipcode", holder.edtZipCode.getText().toString());
		params.add("shipping_province_code", province_code);
		params.add("shipping_district_code", district_code);
		params.add("shipping_subdistrict_code", subdistrict_code);
		params.add("shipping_province_name", ShippingListProvinceName.get(holder.spnProvince.getSelectedItemPosition() - 1));
		params.add("shipping_district_name", ShippingListDistrictName.get(holder.spnDistrict.getSelectedItemPosition() - 1));
		params.add("shipping_subdistrict_name", ShippingListSubDistrictName.get(holder.spnSubDistrict.getSelectedItemPosition() - 1));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new ResponseListener(TAG_UPDATE_PROFILE));
	}

	@Override
	protected boolean isDebugEnable() {
		return mDebug;
	}

	@Override
	protected boolean isDimmingEnable() {
		return mDimming;
	}

	/**
	 * The action bar is always blurred, whatever the arguments say.
	 */
	@Override
	protected boolean isActionBarBlurred() {
		return true;
	}

	@Override
	protected float getDownScaleFactor() {
		return mDownScaleFactor;
	}

	@Override
	protected int getBlurRadius() {
		return mRadius;
	}
	
	/**
	 * Holds the dialog's bound views. Binding happens first in the constructor, so every field is
	 * set before setupWidget reads it.
	 */
	class ViewHolder {
        @Bind(R.id.edtName)
        EditText edtName;

        @Bind(R.id.edtSurname)
        EditText edtSurName;
        
        @Bind(R.id.edtAddress)
        EditText edtAddress;
        
        @Bind(R.id.edtZipCode)
        EditText edtZipCode;

        @Bind(R.id.checkTerms)
        CheckBox checkTerms;
        
        @Bind(R.id.btnOK)
        Button btnOK;
        
        @Bind(R.id.btnClose)
        Button btnClose;

        @Bind(R.id.LayoutMainComman)
        LinearLayout LayoutMainComman;

        @Bind(R.id.layout_root)
        LinearLayout layoutRoot;

        @Bind(R.id.contentList)
        LinearLayout contentList;
        
        @Bind(R.id.spnProvince)
        Spinner spnProvince;

        @Bind(R.id.spnDistrict)
        Spinner spnDistrict;

        @Bind(R.id.spnSubDistrict)
        Spinner spnSubDistrict;
        
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            setupWidget();
        }

        private void setupWidget() {
        	FrameLayout.LayoutParams params = null;  
        	
        	// On screens up to 1532 pixels wide, both buttons share one weighted params object:
        	// zero width, 40 dips high, weight 1 and 10-pixel side margins, so they split the row
        	// equally. Both branches give the content area a 560-dip width.
        	if (ScreenUtils.getScreenWidth(activity) <= 1532) {
        		LinearLayout.LayoutParams BtnParam = new LinearLayout.LayoutParams(GetPixelFromDips(0), GetPixelFromDips(40), 1.0f);
         		BtnParam.setMargins(10, 0, 10, 0);
         		btnOK.setLayoutParams(BtnParam);

         		BtnParam.setMargins(10, 0, 10, 0);
         		btnClose.setLayoutParams(BtnParam);

         		params = new FrameLayout.LayoutParams(GetPixelFromDips(560), ViewGroup.LayoutParams.WRAP_CONTENT);  
        	} else {
        		params = new FrameLayout.LayoutParams(GetPixelFromDips(560), ViewGroup.LayoutParams.WRAP_CONTENT);  
        	}        		

        	contentList.setLayoutParams(params);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Handles the zipcode lookup and the profile update, chosen by tag. onFailure routes into
	 * onSuccess, so the status code alone picks the success or the error branch.
	 */
	public class ResponseListener extends AsyncHttpResponseHandler {
		String tag;

		public ResponseListener(String tag) {
			this.tag = tag;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers,
				byte[] responseBody) {
			// Dismisses whichever progress dialog is current before the result is handled.
			if (gDialog != null) {
				gDialog.dismiss();
			}

			Logg.i(tag);
			Logg.json(ValidateUtils.castResponse(responseBody));

			// A zipcode answer that arrives after the dialog was closed has no form left to fill.
			if (tag.equals(TAG_SEARCH_ZIPCODE) && !isAdded()) {
				return;
			}

			if (response_code == 200) {
				switch (tag) {
				case TAG_SEARCH_ZIPCODE:
					model = new Gson().fromJson(ValidateUtils.castResponse(responseBody),
							new TypeToken<List<PostCodeModel>>() {
							}.getType());

					// An empty result list becomes null, so later code tests a single condition
					// for no rows.
					model = (model.size() > 0) ? model : null;

					Logg.json(new Gson().toJson(model));

					// With no rows, the spinners are disabled and the invalid-zipcode message is
					// shown; with rows, they are enabled. Either way all three spinners are
					// rebuilt from the new result.
					if (model == null) {
						spnProvince.setEnabled(false);
						spnDistrict.setEnabled(false);
						spnSubDistrict.setEnabled(false);

						DialogUtils.showDialogMessage(activity, "", getString(R.string.cancel), getString(R.string.alert_profile_zipcode_invalid), "");
					} else {
						spnProvince.setEnabled(true);
						spnDistrict.setEnabled(true);
						spnSubDistrict.setEnabled(true);
					}

					setProvinceSpinner();  //If change zipcode, load all model

					break;

				case TAG_UPDATE_PROFILE:
					// This local shadows the field model that holds the postcode rows. The profile
					// reply is kept in updateProfileModel.
					UpdateProfileModel model = new Gson().fromJson(ValidateUtils.castResponse(responseBody), UpdateProfileModel.class);
					
					updateProfileModel = model;

					// The shipping values come from the server's reply rather than the form, and
					// they are copied into the profile.
					mProfile.setShippingFirstName(updateProfileModel.getShippingFirstName());
					mProfile.setShippingLastName(updateProfileModel.getShippingLastName());
					mProfile.setShippingAddress(updateProfileModel.getShippingAddress());
					mProfile.setShippingZipcode(updateProfileModel.getShippingZipcode());
					mProfile.setShippingProvinceCode(updateProfileModel.getShippingProvinceCode());
					mProfile.setShippingDistrictCode(updateProfileModel.getShippingDistrictCode());
					mProfile.setShippingSubDistrictCode(updateProfileModel.getShippingSubDistrictCode());

					// On this path the redeem flow starts only after the address was saved with
					// status 200.
					GATracker.sendAnalyticsEvent(itemPlaceDetailModel.CategoryID + "|" + itemPlaceDetailModel.CategoryName, "Click Redeem", itemPlaceDetailModel.ID + "|" + itemPlaceDetailModel.Name, Long.valueOf(itemPlaceDetailModel.PointPerUnit));
					
					if (ValidateUtils.value(itemPlaceDetailModel.Type).equals("0")) {
						RedeemAction.showDialogConditionDraws(activity, itemPlaceDetailModel);
					} else {
						RedeemAction.showDialogConditionDealsGet(activity, itemPlaceDetailModel);
					}
					
					break;
				}
			} else {
				// A failed lookup clears the rows and rebuilds the spinners with prompts only.
				switch (tag) {
				case TAG_SEARCH_ZIPCODE:
					model = null;
					
					setProvinceSpinner();
					
					break;
					
				case TAG_UPDATE_PROFILE:
					// The fallback connection message is replaced by error.message from the reply
					// body when that parses. Otherwise the JSON error is printed and the fallback
					// is shown.
					String Message = activity.getString(R.string.message_error_connection);
					JSONObject jsonObj;
					
					try {
						jsonObj = new JSONObject(ValidateUtils.castResponse(responseBody));
						jsonObj = jsonObj.getJSONObject("error");
						
						Message = jsonObj.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					DialogUtils.showDialogMessage(activity, "", activity.getString(R.string.cancel), Message, "");
					
					break;
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Failures reuse the success handler, and a non-200 status code sends them down the
			// error branches.
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Carries the holder to setupWidget once the profile arrives.
	 */
	public class GetProfileDataListener extends AsyncHttpResponseHandler {
		String uid = "";
		ViewHolder mHolder;
		
		public GetProfileDataListener(String pUid, ViewHolder holder) {
			uid = pUid;
			mHolder = holder;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers,
				byte[] responseBody) {
			if (gDialog != null) {
				gDialog.dismiss();
			}

			// A profile that fails to load, or loads after the dialog was closed, leaves the form
			// empty, and spinners are never built. mProfile stays null.
			if (response_code == 200 && isAdded()) {				
				// Parsed into mProfile before setupWidget runs, because setupWidget reads the
				// profile fields.
				mProfile = new Gson().fromJson(ValidateUtils.castResponse(responseBody), ProfileModel.class);

				setupWidget(mHolder);
			}
		}
		
		@Override
		public void onFailure(int response_code, Header[] headers,
				byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}

	/**
	 * Converts dips to pixels using the display density, rounding to nearest by adding 0.5 before
	 * the cast truncates. For example, 40 dips at density 1.5 gives 60.5, which becomes 60; at
	 * density 2 it gives 80.5, which becomes 80.
	 */
	protected int GetPixelFromDips(float pixels) {
	    final float scale = getResources().getDisplayMetrics().density;
	    return (int) (pixels * scale + 0.5f);
	}
}
