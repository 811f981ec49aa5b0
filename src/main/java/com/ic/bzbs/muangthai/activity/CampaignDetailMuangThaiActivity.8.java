package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MarketGalleryView;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DialogUtilVersion2;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignDetailMuangThaiActivity 
extends FragmentActivity
{
	private String TAG = CampaignDetailMuangThaiActivity.class.getName();
	Activity mActivity;
	private Handler mHandler;
	private CampaignView paramCampaign;
	private ProgressDialog gDialog;
	private ArrayList<MarketGalleryView> gMarketGalleryView = new ArrayList<MarketGalleryView>();

	public class GetGalleryListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetGalleryListener|onComplete)response={" + response_code + "}:" + response_text);
			LogUtil.LogI("onComplete", " !isFinishing() " +!isFinishing());
			// Results that arrive after the activity has begun finishing are dropped, so no dialog
			// or view update is attempted on a closing window.
			if(!isFinishing())
			{
				try {

					if(response_code == 200)
					{
						JSONArray jsonArray = new JSONArray(response_text);
						// A fresh list is built on every successful load, so repeated loads
						// replace the gallery instead of adding duplicates.
						gMarketGalleryView = new ArrayList<MarketGalleryView>();
						for(int i=0; i<jsonArray.length(); i++)
						{
							// A malformed entry is logged and skipped; the remaining entries are
							// still added.
							try {
								JSONObject json_market_gallery = jsonArray.getJSONObject(i);
								gMarketGalleryView.add(new MarketGalleryView(json_market_gallery));
							} catch (JSONException e) {
								LogUtil.LogI("MyLog", "(GetMarketGalleryListener|onComplete|for|JSONException):" + e.getMessage());
							}
						}

						// The HTTP callback may not run on the main thread, so the gallery views
						// are updated through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setUI_Gallery();
							}
						});

					}
					else
					{
						// Any non-200 status, including a failed connection, ends with only this
						// toast; the gallery keeps its earlier contents.
						String err_message = "Error while load market gallery...";
						showToast(err_message);
					}
				} catch (JSONException e) {
					LogUtil.LogI("MyLog", "(GetListener|onComplete|JSONException):" + e.getMessage());
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Both onFailure and onSuccess run the same code, so every non-200 response, including
			// a failed connection, is handled in onSuccess by its status code. A connection that
			// never reaches the server can arrive here with a null body.
			onSuccess(response_code, headers, responseBody);
		}
	}

	public class PostUsedListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostUsedListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				// gDialog can be null when this request was started without a progress dialog.
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Points and the top bar are refreshed before the status code is checked,
						// so they update even when the use request failed.
						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);

						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);

						if(response_code == 200)
						{
							try {
								JSONObject jsonRoot = new JSONObject(response_text);

								String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
								final String serial = JsonUtil.getString(jsonRoot, "Serial");
								// ExpireIn is taken from the response and overwrites the
								// campaign's value before the serial dialog shows it.
								paramCampaign.ExpireIn = JsonUtil.getLong(jsonRoot, "ExpireIn");
							
								Date dateNow = new Date();
								long l = dateNow.getTime() / 1000;
								long l1 = dateNow.getTime() / 1000;
								// A redeemDate of 0 is passed to the serial dialog; the l and l1
								// timestamps above are not passed on.
								long redeemDate = 0;
								DialogUtilVersion2.showDialogSerial3TypeCode(
										CampaignDetailMuangThaiActivity.this
										, redeemDate
										, paramCampaign.ID
										, paramCampaign.AgencyName
										, paramCampaign.Name
										, paramCampaign.ExpireIn
										, serial
										, paramCampaign.Barcode
										, privilegeMessage
										, paramCampaign.Type
										, mHandler
										, false);
								// Reloading the campaign after a redeem brings back counts the
								// server has changed.
								getCampaign(paramCampaign.ID);
							} catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else
						{
							// The error text comes from error.message in the body; if the body is
							// not JSON or has no message, the raw response text is shown instead.
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Routed through onSuccess so a non-200 status still dismisses the progress dialog and
			// shows the server's error message instead of leaving the dialog open.
			onSuccess(response_code, headers, responseBody);
		}
	}

	public class PostDrawsListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDrawListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog!=null)
				{
					gDialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
												
						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
						
						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
						
						if(response_code == 200)
						{
							// A 200 only opens the draws dialog; the response body is not read.
							showDialogDraws();
						}
						else
						{
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}

	private class GetProfileDataListener 
	extends AsyncHttpResponseHandler {

		/**
		 * pUid is accepted but not stored.
		 */
		public GetProfileDataListener(String pUid) {
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "response_code : " + response_code + " response_text : " + response_text);
			if(!isFinishing())
			{
				if(response_code == HttpURLConnection.HTTP_OK)
				{
					// The profile is parsed on mHandler's thread, so UserLogin is updated in the
					// order the handler runs its messages.
					mHandler.post(new Runnable() {
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								
								String ShippingFirstName = JsonUtil.getString(jsonRoot, "ShippingFirstName");
								String ShippingLastName = JsonUtil.getString(jsonRoot, "ShippingLastName");
								
								final String strAddress = JsonUtil.getString(jsonRoot, "Address");
								
								// The shipping names are saved only with a non-empty address, so a
								// blank address leaves all three stored values as they were.
								if (strAddress != null && !strAddress.equals("")) {
									UserLogin.SetAddress(getApplicationContext(), strAddress);
									
									UserLogin.SetFirstName(getApplicationContext(), ShippingFirstName);
									UserLogin.SetLastName(getApplicationContext(), ShippingLastName);
								}
							} catch (Exception e) {
								showToast("Error while load profile data.");
							}
						}
					});
				}
				else
				{
					showToast("Can not load check address profile data.");
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	public class PostWinnerListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostWinnerListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(response_code == HttpURLConnection.HTTP_OK)
						{
							try {
								JSONObject jsonRoot = new JSONObject(response_text);

								// hasWinner and isWinner are read but not used; the dialog depends
								// only on WinnerMessage.
								boolean hasWinner = JsonUtil.getBoolean(jsonRoot, "HasWinner");
								boolean isWinner = JsonUtil.getBoolean(jsonRoot, "IsWinner");
								String strWinnerMessage = JsonUtil.getString(jsonRoot, "WinnerMessage");
								showDialogWinner(strWinnerMessage);
							} catch (Exception e) {
								String error_message = e.getMessage();
								showDialogError(error_message, true);
							}
						}
						else
						{
							String message = "";
							try {
								JSONObject json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
	
	private class CheckAddressBeforePurchasingListener 
	extends AsyncHttpResponseHandler {
		private CampaignView gCampaign;

		public CheckAddressBeforePurchasingListener(CampaignView pCampaign) {
			gCampaign = pCampaign;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(CheckAddressBeforePurchasingListener|onSuccess)response_code : " + response_code + " response_text : " + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}
				if(response_code == HttpURLConnection.HTTP_OK)
				{
					mHandler.post(new Runnable() {
						public void run() {
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								
								// trim() is called before the null check below, so a null from
								// getString would throw here and end in the catch toast rather
								// than in the address alert.
								final String strAddress = JsonUtil.getString(jsonRoot, "Address").trim();
								// The trimmed address is saved even when it is empty, so a stored
								// address is overwritten by a blank one.
								UserLogin.SetAddress(getApplicationContext(), strAddress);
								
								// An empty address blocks both redeem and purchase; the user can
								// only go to the profile screen or dismiss the dialog.
								if(strAddress == null || strAddress.equals(""))
								{
									// Show alert
									AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
									builder.setTitle(getString(R.string.app_name))
									.setMessage(getString(R.string.profile_setting_alert_address)).setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();
											
											Intent intent = new Intent(getApplicationContext(), ProfileMuangThaiActivity.class);
											startActivity(intent);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();
										}
									});
									AlertDialog alert = builder.create();
									alert.show();
								}
								else
								{
									// Redeem only when RedeemCount is positive and UseCount has
									// reached it; a RedeemCount of zero, or counts that differ,
									// falls through to the purchase dialog.
									if(gCampaign.RedeemCount > 0  && gCampaign.UseCount == gCampaign.RedeemCount)
									{
										// if redeem finish => do redeem.
										gDialog = ProgressDialog.show(CampaignDetailMuangThaiActivity.this, "", getString(R.string.please_wait), true, true);
										String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + gCampaign.ID + "/use?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());
										LogUtil.LogI(TAG, "OK redeem url=" + url);
										AsyncHttpClient client = new AsyncHttpClient();
										client.post(getApplicationContext(), url, null, new PostUsedListener());
									}
									else
									{
										// if redeem not finish => do purchase.
										showDialogDealsGet();
									}
								}
							} catch (Exception e) {
								showToast(getString(R.string.profile_setting_checking_address_error));
							}
						}
					});
				}
				else
				{
					showToast(getString(R.string.profile_setting_checking_address_error));
				}
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Sharing the onSuccess path means a failed address check still dismisses gDialog and
			// shows the address-checking error toast.
			onSuccess(response_code, headers, responseBody);
		}
	}

	public class PostDealsGetListener 
	extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostDealsGetListener|onComplete)response={" + response_code + "}:" + response_text);
			if(!isFinishing())
			{
				if(gDialog != null)
				{
					gDialog.dismiss();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
						
						ViewPagerActivity.setupTopbarMenu(mActivity, mActivity.getWindow().getDecorView(), paramCampaign.IsSplitPointSystem);
						
						if(response_code == 200)
						{
							// A delivered campaign shows the sent-by-post dialog without parsing
							// the body or reloading the campaign.
							if(BBUtil.CtypeBoolean(paramCampaign.Delivered))
							{
								showDialogSentByPost();
							}
							else
							{
								try {
									JSONObject jsonRoot = new JSONObject(response_text);

									String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
									final String serial = JsonUtil.getString(jsonRoot, "Serial");
									// The nullable getter is used here, unlike the getLong call in
									// the redeem path.
									paramCampaign.ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");
									Date dateNow = new Date();
									long l = dateNow.getTime() / 1000;
									long l1 = dateNow.getTime() / 1000;
									long redeemDate = 0;
									// IsDelivery is checked after parsing, so a delivery campaign
									// still updates ExpireIn and reloads before the post dialog
									// opens.
									if(paramCampaign.IsDelivery)
									{
										showDialogSentByPost();
									}
									else
									{
										DialogUtilVersion2.showDialogSerial3TypeCode(
												CampaignDetailMuangThaiActivity.this
												, redeemDate
												, paramCampaign.ID
												, paramCampaign.AgencyName
												, paramCampaign.Name
												, paramCampaign.ExpireIn
												, serial
												, paramCampaign.Barcode
												, privilegeMessage
												, paramCampaign.Type
												, mHandler
												, false);
									}
									// Reloaded whether the serial or the post dialog was shown.
									getCampaign(paramCampaign.ID);
								} catch (Exception e) {
									String error_message = e.getMessage();
									showDialogError(error_message, true);
								}
							}
						}
						else
						{
							String message = "";
							JSONObject json_result;
							try {
								json_result = new JSONObject(response_text);
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if(message.equals(""))
							{
								message = response_text;
							}
							showDialogError(message, true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}

}
