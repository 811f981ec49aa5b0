/*
 * Runs the redeem flow for a campaign. It checks sign-in, the campaign condition, the point
 * balance and the user type, then either opens a web checkout, asks for an address, or shows a
 * condition dialog whose OK button posts the redeem request and shows a result or error dialog.
 * Callers start either at onCallMarketDetail, which fetches the campaign by ID first, or at
 * onRedeem with a CampaignView they already hold. Nested AsyncHttpResponseHandler subclasses
 * handle the responses, and each one sends failures through onSuccess. All steps share one static
 * progress dialog, and the web views report back to the calling activity under the two request
 * codes.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.ConvertPointActivity;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.ProfileMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.dialog.DialogUtils;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DeviceHelper;
import ic.buzzebees.lib.util.DialogUtilVersion2;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds only static members, so callers use it without an instance. Every step takes the current
 * Activity as its context, dialog owner and result target.
 */
public class RedeemAction {
	
	//=================Constant===============
	
	public static int RC_WEBVIEW_CUSTOMINPUT=10;
	/**
	 * Request code shared by doBuyPoint and goBuyMarketPlace, so both web flows come back to the
	 * caller under this same code.
	 */
	public static int RC_WEBVIEW_BUY_POINT=21;
	
	//========================================
	static ProgressDialog dialog;
	/**
	 * onRedeem resets this to false each time a campaign passes the condition check; no other
	 * shown code changes it.
	 */
	public static boolean isWebsite=false;
	
	/**
	 * Call api get campaign detail and do actions to do the action of redeeming
	 * @param mActivity
	 * @param idCampaign
	 */
	public static void onCallMarketDetail(Activity mActivity , int idCampaign){
		// Progress is shown before the request and hidden by GetCampaignListener as soon as any
		// response arrives, whether it succeeded or failed.
		showProgress(mActivity,mActivity.getString(R.string.please_wait),true);
		// The request uses the stored token and asks for the full campaign record in JSON, which
		// GetCampaignListener turns into a CampaignView.
		String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + idCampaign + "?token=" + UserLogin.GetTokenBuzzeBees(mActivity)
				+ "&format=json&type=full";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(mActivity, url, new GetCampaignListener(mActivity));
	}
	
	public static void onRedeem( final Activity mActivity , final CampaignView paramCampaign , String color , String size , String quantity , String typePoint) 
	{

		// The early exits run in order: a null campaign, a restricted user and a failed campaign
		// condition each stop before any dialog other than the toast, and before any network call.
		if(paramCampaign == null)
		{
			return;
		}

		// When UserLogin.getNotUserFunction returns true, the method returns at once and shows
		// nothing itself.
		if( UserLogin.getNotUserFunction(mActivity) )
		{
			return;
		}

		if( !paramCampaign.IsConditionPass )
		{
			// A campaign whose condition fails only gets the server-supplied ConditionAlert text
			// as a short toast.
			showToast( mActivity , paramCampaign.ConditionAlert);
			return;
		}

		isWebsite=false;

		// An empty stored token means the user is not signed in, so the sign-in prompt takes
		// priority over every other branch.
		if( UserLogin.GetTokenBuzzeBees(mActivity).equals("") )
		{
			showDialogSignIn( mActivity , mActivity.getString(R.string.menu_setting_signin) );
		}

		//==================Delivery campaigns ask for the shipping address first===============================
		else if( paramCampaign.IsDelivery && (
				ValidateUtils.value(paramCampaign.Type).equals("0") 
				|| ValidateUtils.value(paramCampaign.Type).equals("1") 
				|| ValidateUtils.value(paramCampaign.Type).equals("2") 
				|| ( ValidateUtils.value(paramCampaign.Type).equals("8") && !ValidateUtils.value(paramCampaign.InterfaceDisplay).equals("web")))
				){
			// Delivery campaigns of Type 0, 1 or 2, and of Type 8 unless InterfaceDisplay is web,
			// go to the address dialog in DialogUtils instead of the point checks below.
			DialogUtils.getDialogMarketPlaceAddress(mActivity, paramCampaign);   
		}

		else{
			// Any exception in this check, such as one from a null CategoryID, is swallowed, and
			// the flow falls through to the point check.
			try
			{
				// With no token from GetTokenMuangThai, a campaign in the smile or wow category,
				// by its own or its parent category, cannot go on, and the user is asked to log in
				// instead.
				if( UserLogin.GetTokenMuangThai(mActivity).equals("") && ( paramCampaign.CategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.CategoryID.equals(AppSetting.CAT_WOW) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_WOW)))
				{   

					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(mActivity.getString(R.string.string_message));
					builder.setMessage(mActivity.getString(R.string.please_login_smile_club))
					.setCancelable(false)
					.setPositiveButton(mActivity.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface p_dialog , int id) {

							p_dialog.cancel();
							// The page key and campaign ID are stored through UserLogin's
							// auto-goto setters before Logout is called, so both are saved before
							// the session ends.
							UserLogin.SetAutoGotoPage( mActivity ,  "campaign_muangthai" );
							UserLogin.SetAutoGotoPageParam( mActivity , String.valueOf(paramCampaign.ID) );
							UserLogin.Logout( mActivity , true );

						}
					})
					.setNegativeButton(mActivity.getString(R.string.string_no), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface p_dialog , int id){
							p_dialog.cancel();

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					// Returning here keeps the point checks from running while the login prompt is
					// open.
					return;
				}
			}catch(Exception e){}

			//-------------------------------------------------------------------------------------------------
			//------------------------------------- check points -------------------------------------------
			//--------------------------------------------------------------------------------------------

			if( paramCampaign.IsConditionPass )
			{    

				
				// The early return above means IsConditionPass is always true at this point. The
				// balance defaults to the general points and switches to the smile balance only
				// when typePoint is smile, compared ignoring case.
				long longUserPoints = UserLogin.GetPoints(mActivity);
				if( typePoint.equalsIgnoreCase("smile"))
				{
					longUserPoints = UserLogin.GetPointsSmile(mActivity);
				}


				// PointPerUnit is parsed as a double. A value of 0 or less skips this shortfall
				// branch, so free campaigns go straight to the redeem dispatch. Example:
				// PointPerUnit "500" with a balance of 300 lands here, while a balance of 500 does
				// not.
				if( BBUtil.CTypeDouble( paramCampaign.PointPerUnit) > 0 && longUserPoints < BBUtil.CTypeDouble( paramCampaign.PointPerUnit ) )
				{

					// A wow campaign short of points sends two analytics events and then opens
					// ConvertPointActivity, with no message dialog.
					if( typePoint.equalsIgnoreCase("wow"))
					{


						GATracker.sendAnalyticsEvent("Deal", "Click Convert Point",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
						GATracker.sendAnalyticsEvent("WOW DEAL", "Click Convert Point",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);

						mActivity.startActivity( new Intent( mActivity , ConvertPointActivity.class) );


					}
					else
					{


						// Any exception inside the shortfall messages is swallowed, and the user
						// then sees no dialog.
						try
						{
							String tokenMuangthai = UserLogin.GetTokenMuangThai(mActivity);

							//wow deal
							if( typePoint.equals("wow"))
							{
								if( tokenMuangthai.equals(""))
								{
									showDialogLoginMuangThai( mActivity , paramCampaign );
								}
								else if( UserLogin.GetUserType(mActivity).equals("1") || UserLogin.GetUserType(mActivity).equals("2"))
								{
									DialogUtils.showDialogMessage( mActivity , mActivity.getString(R.string.string_ok) ,  ""   , mActivity.getString(R.string.point_isnt_enough_smileclub) , "");

								}
							}

							//in case of smile deal
							else if( typePoint.equals("smile"))
							{
								//user type 1
								if( UserLogin.GetUserType(mActivity).equals("1"))
								{
									// Smile is matched case-sensitively here. User type 1 only
									// gets the not-enough message; any other type gets the prompt
									// that logs out and keeps this campaign as the next page.
									DialogUtils.showDialogMessage( mActivity , mActivity.getString(R.string.string_ok) , ""  ,  mActivity.getString(R.string.point_isnt_enough_smileclub) , "");

								}//other users
								else
								{
									showDialogLoginMuangThai( mActivity , paramCampaign );
								}	
							}

							//marketplace deal
							else
							{
								// Any other typePoint, including the empty marketplace value, only
								// gets the marketplace not-enough message.
								DialogUtils.showDialogMessage( mActivity , mActivity.getString(R.string.string_ok) , "" ,  mActivity.getString(R.string.point_isnt_enough_marketplace) , "");
							}
						}catch(Exception e){}
					}
				} 
				else 
				{    
					// canRedeem stays false for any typePoint other than smile, wow or the empty
					// string, and for smile or wow users without the required type.
					boolean canRedeem=false;

					UserLogin.GetTokenMuangThai(mActivity);

					//smile deal needs user type 1
					if( typePoint.equals("smile"))
					{
						if( UserLogin.GetUserType(mActivity).equals("1"))
							canRedeem=true;
					}

					//wow deal needs user type 1 or 2
					if( typePoint.equals("wow"))
					{
						if( UserLogin.GetUserType(mActivity).equals("1") || UserLogin.GetUserType(mActivity).equals("2"))
							canRedeem=true;
						
					}
					
					//check normal market place.
					if( typePoint.equals(""))
					{
						// Marketplace campaigns, marked by an empty typePoint, need no user type
						// check.
						canRedeem=true;
					}

					if( !canRedeem )
					{
						// A user without the needed type gets the same logout prompt as a point
						// shortfall, which on yes saves this campaign as the auto-goto target.
						showDialogLoginMuangThai( mActivity , paramCampaign );
					}
					else
					{
						//================================================ start do tasking redeem here ====================================================================
						
						if( !paramCampaign.Type.equals("0") ) //not draws
						{
							// Both the non-draw and the draw branch hold the same dispatch by
							// Type. The net result: Type 0 opens the draws dialog, Type 3 and Type
							// 8 with web InterfaceDisplay go to doBuy, and Type 8 otherwise and
							// every other Type open the deals-get dialog. Each path also sends two
							// analytics events, the second with PointPerUnit parsed by
							// Long.valueOf.
							if( paramCampaign.Type.equals("8")   )
							{
								// InterfaceDisplay is lower-cased first, so WEB or Web also choose
								// the web checkout.
								if( paramCampaign.InterfaceDisplay.toLowerCase().equals("web") )
								{
									doBuy( mActivity, paramCampaign , color,size,quantity );

									GATracker.sendAnalyticsEvent("Deal", "Click Add to Cart",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Add to Cart",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));

								}
								else
								{
									showDialogConditionDealsGet( mActivity , paramCampaign );



									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
								}
								 
							}else if(paramCampaign.Type.equals("3")  )
							{
								// Type 3 always buys through the website checkout. In this branch
								// the events are sent before doBuy opens the web view.
								GATracker.sendAnalyticsEvent("Deal", "Click Add to Cart",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
								GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Add to Cart",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));

								doBuy( mActivity, paramCampaign, color,size,quantity );
							}
							else
							{
								if( paramCampaign.Type.equals("0") )
								{
									showDialogConditionDraws( mActivity , paramCampaign );
									
									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
								}
								else
								{
									showDialogConditionDealsGet( mActivity , paramCampaign );
									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
								}
							}
						}

						//if it's draws
						else 
						{
							if( paramCampaign.Type.equals("8")  )
							{
								if( paramCampaign.InterfaceDisplay.toLowerCase().equals("web") )
								{
									doBuy( mActivity, paramCampaign , color,size,quantity );

									GATracker.sendAnalyticsEvent("Deal", "Click Add to Cart",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Add to Cart",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));

								}
								else
								{
									showDialogConditionDealsGet( mActivity , paramCampaign );
									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));


								}
								 
							}else if(paramCampaign.Type.equals("3") )
							{
								doBuy( mActivity, paramCampaign, color,size,quantity );

								GATracker.sendAnalyticsEvent("Deal", "Click Add to Cart",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
								GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Add to Cart",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));

							}
							else
							{
								if( paramCampaign.Type.equals("0") )
								{
									// Draw campaigns confirm through showDialogConditionDraws,
									// whose OK button posts the redeem request and reports through
									// PostDrawsListener.
									showDialogConditionDraws( mActivity , paramCampaign );

									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));

								}
								else
								{
									showDialogConditionDealsGet( mActivity , paramCampaign );

									GATracker.sendAnalyticsEvent("Deal", "Click Redeem",ValidateUtils.value(paramCampaign.ID ) + "|" +ValidateUtils.value(paramCampaign.Name) , 1l);
									GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +paramCampaign.CategoryName, "Click Redeem",paramCampaign.ID + "|"+paramCampaign.Name, Long.valueOf(paramCampaign.PointPerUnit));
								}
							}
						}
					}

					//==========  end enough point ==================================================
				}
			}
		}
	}
	
	/**
	 * The labels are crossed with the button roles: the positive button carries R.string.no and
	 * only closes, while the negative carries R.string.yes and opens LoginActivity.
	 */
	public static void showDialogSignIn(final Activity mActivity , String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage( message )
				.setCancelable(false)
				.setPositiveButton(mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface p_dialog, int id) {
						p_dialog.cancel();

					}
				})
				.setNegativeButton(mActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface p_dialog, int id) {
						p_dialog.cancel();

						Intent intent = new Intent(mActivity, LoginActivity.class);
						// NEW_TASK together with CLEAR_TASK empties the current task, so the login
						// screen starts alone and Back cannot return to the campaign screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

						mActivity.startActivity(intent);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void showDialogLoginMuangThai(final Activity mActivity , final CampaignView paramCampaign) {
		
				// Shown when the balance or the user type does not allow redeeming. Yes saves this
				// campaign as the auto-goto target and logs out; No only closes.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(mActivity.getString(R.string.string_message));
				builder.setMessage(mActivity.getString(R.string.point_isnt_enough_generaluser))
						.setCancelable(false)
						.setPositiveButton(mActivity.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog, int id) {

								p_dialog.cancel();
								// A campaign ID of "0" or empty is not written as a target, so no
								// auto-goto page is set for a campaign without a usable ID.
								if( !ValidateUtils.value(paramCampaign.ID).equals("0") && !ValidateUtils.value(paramCampaign.ID).equals("") ){
									UserLogin.SetAutoGotoPage( mActivity ,  "campaign_muangthai" );
									UserLogin.SetAutoGotoPageParam( mActivity , String.valueOf(paramCampaign.ID) );
								}
								
								// Logout runs whether or not a target was saved.
								UserLogin.Logout( mActivity , true );  

							}
						})
						.setNegativeButton(mActivity.getString(R.string.string_no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog, int id) {
								p_dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
		 
	}
	
	
	private static void showDialogPointNotEnough( final Activity mActivity ) {
		
		// A plain alert with only an OK button and the smile club not-enough text; the button just
		// closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle( mActivity.getString(R.string.string_message));
		builder.setMessage(  mActivity.getString(R.string.point_isnt_enough_smileclub)  )
				.setCancelable(false)
				.setPositiveButton( mActivity.getString(R.string.string_ok), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface p_dialog, int id) {
								p_dialog.cancel();
								
							}
						}
					);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private static void showDialogBuyPoint( final Activity mActivity , final CampaignView paramCampaign) {
		
		// Stops early when the activity is finishing, so no dialog is attached to a window that is
		// going away.
		if (mActivity.isFinishing()) { return; }
		
		Typeface font_header  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		final Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");  

		// A custom dialog built from dialog_new_show_buy_point, with no title bar. Back cannot
		// cancel it, so it closes only through its two buttons.
		final Dialog dialogSerial = new Dialog(mActivity);
		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSerial.setContentView(R.layout.dialog_new_show_buy_point);
		dialogSerial.setCancelable(false);
		
		Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
		Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
		
		btnOK.setTypeface(gFontDefault);
		btnClose.setTypeface(gFontDefault);

		((TextView) dialogSerial.findViewById(R.id.tvDealsGet1)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet2)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet3)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet4)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet5)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet6)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet7)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet9)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDealsGet8)).setTypeface(gFontDefault);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSerial.dismiss();

			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the buy-point web view is opened.
				dialogSerial.dismiss();
				doBuyPoint( mActivity , paramCampaign );
			}
		});  

		// The transparent window background lets the layout's own shape show instead of the
		// default dialog frame.
		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogSerial.show();
	}
	
	public static void doBuyPoint( Activity mActivity , CampaignView paramCampaign ){
		Intent intent = new Intent( mActivity , WebViewBzbsActivity.class );
		
		// The page address is built from the API base, the buy-point token, the campaign ID, the
		// literal return marker bzbs_buy_return_url and header=false.
		String url =    
				AppSetting.API_URL_BUZZEBEES + "payment/buypoint.aspx?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity) + "&campaignId=" +   paramCampaign.ID + "&return_url=" + "bzbs_buy_return_url" + "&header=false";
		try{
			if (url.startsWith("https://") || url.startsWith("http://")) {
			} else {
				url = "http://" + url;
			}  
		}catch(Exception e){}   
		 
		intent.putExtra("url", url);
		// Started for result with RC_WEBVIEW_BUY_POINT, so the caller is told when the web flow
		// ends.
		mActivity.startActivityForResult( intent , RC_WEBVIEW_BUY_POINT);
	}
	 
	/**
	 * 1. if have address -> continue action = call buzzee api and redeem it
	 * 2. if no address -> alert menu address
	 * @param mActivity
	 * @param pCampaign
	 */
	private static void checkAddressBeforeRedeem( Activity mActivity  , CampaignView pCampaign   ,  String color ,  String size , String quantity ){
		
		// The progress dialog shows the address-check text and is hidden by
		// CheckAddressBeforeRedeemListener. Color, size and quantity travel in that listener for a
		// later doBuy.
		showProgress(mActivity, mActivity.getString(R.string.profile_setting_checking_address) ,  true);
		String url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(mActivity);    
		AsyncHttpClient client = new AsyncHttpClient();  
		client.get(   
				 mActivity      
				,url      
				,new  CheckAddressBeforeRedeemListener(  pCampaign , mActivity ,  color ,  size , quantity)     
				);        
	}
	
	/**
	 * Turns the campaign-detail response into a CampaignView, works out its point type and hands
	 * it to onRedeem.
	 */
	public static class GetCampaignListener extends AsyncHttpResponseHandler{
		
		private Activity mActivity;
		
		public GetCampaignListener( Activity mActivity ){
			this.mActivity = mActivity;    
		}
		
		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			// Progress is hidden first, even when the activity is finishing and nothing else
			// happens.
			showProgress(mActivity, false);
			String response_text = StringUtil.NewString(responseBody);
			if (!mActivity.isFinishing())
			{
				if (response_code == 200) {
					try{
						JSONObject jsonRoot = new JSONObject(response_text);
						CampaignView campaign = new CampaignView(jsonRoot);
						
						// typePoint defaults to the empty marketplace value. Split-point campaigns
						// become smile, and the wow category test runs last, so a split-point
						// campaign in the wow category ends up as wow.
						String typePoint = "";
						
						if( campaign.IsSplitPointSystem ){
							typePoint = "smile";
						}
						
						if (AppSetting.CAT_WOW.equals(campaign.CategoryID) || AppSetting.CAT_WOW.equals(campaign.ParentCategoryID)) {
							typePoint = "wow";
						}
						
						// Color, size and quantity are empty because no product options are chosen
						// on this path, so goBuyMarketPlace adds no option parameters.
						onRedeem(mActivity, campaign, "", "", "", typePoint);
					}catch(Exception e){
						// Any exception from parsing or from onRedeem is reported with this
						// generic toast.
						showToast(mActivity, "Invalid campaign data format!");
					}
				}
				else {
					showToast(mActivity, "Can not get campaign data!");
				}
			}
		}
		
		@Override
		public void onFailure(int response_code, Header[] headers,  byte[] responseBody, Throwable error) {
			// Failures go through onSuccess, so a non-200 code ends in the "Can not get campaign
			// data!" toast.
			onSuccess(response_code, headers, responseBody);
		}
		
	}
	
	/**
	 * Keeps the campaign and the chosen options until the profile response shows whether an
	 * address is on file.
	 */
	private static class CheckAddressBeforeRedeemListener extends AsyncHttpResponseHandler{
		
		private CampaignView paramCampaign;
		private Activity mActivity;
		
		private String color;
		private String size;
		private String quantity;

		public CheckAddressBeforeRedeemListener(CampaignView pCampaign , Activity mActivity  ,  String color ,  String size , String quantity)  {
			paramCampaign = pCampaign;   
			this.mActivity = mActivity;  
			
			this.color = color;
			this.size = size;
			this.quantity = quantity;
		}  

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) { 
			final String response_text = ValidateUtils.castResponse(responseBody);
			Logg.i( response_text );  
			// When the activity is finishing, nothing is done, not even hiding the progress
			// dialog.
			if (!mActivity.isFinishing()) {
				showProgress(mActivity, false);
				// This Handler is bound to the looper of the thread running this callback, and the
				// parsing and dialogs are posted to it.
				final android.os.Handler mHandler = new android.os.Handler();  

				if (response_code == 200) {
					mHandler.post(new Runnable() {    
						public void run() {
							try{
								JSONObject json = new JSONObject(response_text);  
								String strAddress = JsonUtil.getString(json,"Address");  

								// The fetched address is stored even when it is empty, so the
								// stored value always follows the server.
								UserLogin.SetAddress(mActivity, strAddress);
  
								// With an address on file, Type 3 goes to doBuy, Type 0 to the
								// draws dialog and any other Type to the deals-get dialog.
								if( strAddress != null && !strAddress.equals("") ){                
									if( paramCampaign.Type.equals("3") ){
										doBuy( mActivity, paramCampaign ,  color ,  size , quantity);
									}else if( paramCampaign.Type.equals("0") ){
										showDialogConditionDraws( mActivity , paramCampaign );
									}else{
										showDialogConditionDealsGet( mActivity , paramCampaign );
									} 
								}else{                                                                                                                                         

									// Without an address, Yes opens ProfileMuangThaiActivity so
									// the user can enter one. No redeem happens on either button.
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setTitle(mActivity.getString(R.string.app_name))
									.setMessage(mActivity.getString(R.string.profile_setting_alert_address))  
									.setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();
											Intent intent = new Intent( mActivity, ProfileMuangThaiActivity.class);  
											mActivity.startActivity(intent);
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface p_dialog, int id) {
											p_dialog.cancel();

										}
									});
									AlertDialog alert = builder.create();
									alert.show();

								}

							}catch(Exception e){    
								// A JSON error here leaves the user with the address-check error
								// toast.
								showToast(mActivity, mActivity.getString(R.string.profile_setting_checking_address_error));

							} 
						}
					});

				} else {
					showToast(mActivity, mActivity.getString(R.string.profile_setting_checking_address_error));    
				}

			}

		}

		@Override
		public void onFailure(int response_code,Header[] headers,byte[] responseBody,Throwable error)  {

			// Sending failures into onSuccess means a failed request gets the same non-200 toast.
			onSuccess(response_code,headers,responseBody);   
		} 
	} 

	public static void doBuy( Activity mActivity, CampaignView paramCampaign , String color , String size , String quantity) {

		// A thin entry point that passes everything to goBuyMarketPlace.
		goBuyMarketPlace( mActivity,  paramCampaign , color , size , quantity );
	}
	
	private static void goBuyMarketPlace( Activity mActivity , CampaignView pCampain , String color ,  String size , String quantity ) {

		if(pCampain != null) 
		{
			// A campaign with an empty Website does nothing here and shows no message.
			boolean isWebsiteEmpty = BBUtil.CtypeString(pCampain.Website).equals("");
			try
			{

				if (!isWebsiteEmpty) 
				{

					String url = BBUtil.CtypeString(pCampain.Website);

					try
					{
						// If either lookup throws, the exception is swallowed and any placeholders
						// not yet replaced stay in the URL.
						url = url.replaceAll("<uid>", UserLogin.GetFacebookUID(mActivity));
						url = url.replaceAll("<deviceId>", new DeviceHelper(mActivity).getDeviceId());
					}catch(Exception e){}

					if (url.startsWith("https://") || url.startsWith("http://")) {
					} else {
						url = "http://" + url;
					}

					// Options are added only when they are non-null and non-empty, under the names
					// type, size and qty. For example, color red, an empty size and quantity 2
					// give &type=red&qty=2.
					String option = "";
					if (color != null && !color.equals(""))
						option += "&type=" + color;    
					if (size != null && !size.equals(""))
						option += "&size=" + size;
					if (quantity != null && !quantity.equals(""))
						option += "&qty=" + quantity;

					// The first added parameter starts with & when the Website already has a query
					// string and with ? otherwise. return_url is the app scheme from
					// WebViewBzbsActivity plus //views/index with this campaign ID.
					if ( url.contains("?") )   
					{  
						url += "&token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity) + option + "&return_url=" + WebViewBzbsActivity.getAppScheme()
						+ "//views/index?id=" + pCampain.ID +  "&header=false"  ;
					}  
					else
					{    
						url += "?token=" +  UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity) + option + "&return_url=" + WebViewBzbsActivity.getAppScheme()
						+ "//views/index?id=" + pCampain.ID+  "&header=false" ;
					}

					Intent intent = new Intent( mActivity , WebViewBzbsActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("header",mActivity.getString(R.string.marketplace_shopping_header));
					// Uses RC_WEBVIEW_BUY_POINT, the same request code as doBuyPoint, and passes
					// the shopping header text as an extra.
					mActivity.startActivityForResult(intent , RedeemAction.RC_WEBVIEW_BUY_POINT);

				}
			}catch(Exception e){}

		}

	}
	
	/**
	 * Confirmation dialog for non-draw redeems. It shows the campaign image, agency, name and
	 * conditions; OK then either opens the custom input page or posts the redeem request to the
	 * API.
	 */
	public static void showDialogConditionDealsGet(final Activity mActivity , final CampaignView paramCampaign) {      

		if (mActivity.isFinishing()) { return; }

		final Dialog dialogSerial = new Dialog(mActivity);
		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialogSerial.setContentView(R.layout.dialog_new_condition);
		dialogSerial.setCancelable(false); 
		final Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");

		ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
		TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1);

		TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);
		// Linkify.ALL with LinkMovementMethod turns web addresses, phone numbers and email
		// addresses in the conditions into tappable links.
		tvCondition3.setAutoLinkMask(Linkify.ALL);
		tvCondition3.setMovementMethod(LinkMovementMethod.getInstance());
		  
  
		Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);
		Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

		TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
		// The "redeemed on" time is the device time when the dialog opens, formatted with the
		// default locale, not a time from the server.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String currentDateandTime = sdf.format(new Date());
		tvShowTimeRedeem.setText(mActivity.getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);


		Typeface font_header  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		Typeface font  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		tvCampaignDesc.setTypeface(font_header);  
		tvShowTimeRedeem.setTypeface(font);
		btnOK.setTypeface(font);
		btnClose.setTypeface(font); 

		((TextView) dialogSerial.findViewById(R.id.tvCondition1)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvCondition2)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvCondition3)).setTypeface(gFontDefault);

		// A non-empty CustomInput relabels OK as registration, to match the branch in its click
		// handler.
		if( paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("") ){

			btnOK.setText( mActivity.getString(R.string.dialog_new_serial_label_button_registration));
		}

		Glide.with( mActivity )
		.load(paramCampaign.FullImageUrlLarge())
		.into(imgCampaign);


		tvCampaignDesc.setText(paramCampaign.AgencyName);
		tvCondition1.setText(paramCampaign.Name);

		// Conditions containing <br, in any letter case, are rendered as HTML. Others are shown as
		// plain text, so angle brackets in them stay visible.
		if( paramCampaign.Condition.toLowerCase().contains("<br")){
			tvCondition3.setText( Html.fromHtml(paramCampaign.Condition ));
		}
		else{
			tvCondition3.setText( paramCampaign.Condition );
		}
   
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSerial.dismiss(); 

				//======return a result to the calling activity ===========
				Uri uri = Uri.parse("content://someURI");  
				// Sets RESULT_OK on the hosting activity without finishing it. Whoever started
				// that activity for result sees RESULT_OK with this data URI once it finishes.
				Intent intent = new Intent(null, uri);  
				mActivity.setResult(mActivity.RESULT_OK, intent);
				//==========================================================
			} 
		});  

		btnOK.setOnClickListener(new View.OnClickListener() { 
			@Override     
			public void onClick(View view) {
				dialogSerial.dismiss();
				
				//withOut call api redeem
				if( paramCampaign.CustomInput != null && !paramCampaign.CustomInput.equals("")){
					// The custom input path makes no redeem API call and hands over to
					// showCustominput instead.
					dialogSerial.dismiss();

					//======return a result to the calling activity ===========
					Uri uri = Uri.parse("content://someURI");  
					Intent intent = new Intent(null, uri);  
					mActivity.setResult(mActivity.RESULT_OK, intent);
					//==========================================================    
					showCustominput( mActivity , paramCampaign );
				}else{  
					// Assigned straight to the shared field rather than through showProgress;
					// PostDealsGetListener dismisses this same reference.
					dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.please_wait), true, true); 
					
					String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(mActivity);



					// Shipping names default to empty strings through ValidateUtils.value, while
					// the address and zipcode are sent as the campaign holds them.
					String shippingFirstName = "";
					String shippingLastName = "";

					if( paramCampaign != null ){
						shippingFirstName = ValidateUtils.value( paramCampaign.ShippingFirstName , "" );
						shippingLastName = ValidateUtils.value( paramCampaign.ShippingLastName , "" );
					}

					RequestParams params = new RequestParams();
					params.add("address", paramCampaign.ShippingAddress);
					params.add("zipcode", paramCampaign.ShippingZipcode);
					params.add("shippingFirstName", shippingFirstName);
					params.add("shippingLastName", shippingLastName);


					AsyncHttpClient client = new AsyncHttpClient();  
					// PostDealsGetListener handles the response and shows the serial dialog, the
					// delivery dialog or an error.
					client.post( mActivity , url , params , new PostDealsGetListener(  paramCampaign , mActivity ) );
				}
			}         
		});   

		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    
		dialogSerial.show();
	}

	/**
	 * Handles the deals-get redeem response. It refreshes points on the pager screens, then shows
	 * the serial dialog, the delivery dialog or the error dialog.
	 */
	public static class PostDealsGetListener extends AsyncHttpResponseHandler{

		private CampaignView paramCampaign;
		private Activity mActivity;

		public  PostDealsGetListener(CampaignView pCampaign , Activity mActivity){
			paramCampaign = pCampaign;    
			this.mActivity = mActivity;     
		}

		@Override 
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			final String response_text = ValidateUtils.castResponse(responseBody);
			if (!mActivity.isFinishing()) {
				// Dismisses the dialog that the OK button assigned. The null check covers a
				// response that arrives when no progress dialog was ever shown.
				if (dialog != null) {
					dialog.dismiss();
				}  

				// runOnUiThread keeps the dashboard updates and the dialogs on the main thread.
				mActivity.runOnUiThread(new Runnable() { 
					public void run() {

						// Points are refreshed for every response, success or error, and only when
						// the host is one of the two pager activities.
						if(mActivity instanceof ViewPagerActivity || mActivity instanceof MuangthaiMarketPagerActivity){
							DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
							DashboardFragmentNew.setPoint( mActivity , mActivity.getWindow().getDecorView() );
						}
						
						if (response_code == 200) { 

							try{ 
								JSONObject jsonRoot = new JSONObject(response_text); 
								String privilegeMessage = JsonUtil.getString(jsonRoot, "PrivilegeMessage");
								String serial = JsonUtil.getString(jsonRoot, "Serial");
								// ExpireIn from the response is written into the campaign object,
								// so the serial dialog receives it.
								paramCampaign.ExpireIn = JsonUtil.getLongNullable(jsonRoot, "ExpireIn");

								Date dateNow  = new Date();
								long expireIn =  dateNow.getTime()/1000;
								long redeemDate = 0; 

								android.os.Handler mHandler = new android.os.Handler();


								// Delivery campaigns get the sent-by-post notice. Others get the
								// serial dialog with the serial, the barcode and the privilege
								// message, a redeemDate of 0 and this Handler.
								if (paramCampaign.IsDelivery) {
									showDialogSentByPost(mActivity, paramCampaign);
								}else {
									DialogUtilVersion2.showDialogSerial3TypeCode(mActivity, redeemDate, paramCampaign.ID, paramCampaign.AgencyName, paramCampaign.Name, paramCampaign.ExpireIn, serial,paramCampaign.Barcode, privilegeMessage, paramCampaign.Type, mHandler,false);

								}
							}catch(Exception e){

								// A parse error puts the exception's own message into the error
								// dialog.
								String error_message = e.getMessage();
								showDialogError( mActivity , error_message  ,  true  , paramCampaign);
							}
						}
						else
						{

							// The error text comes from error.message in the body. When that is
							// missing or the body is not JSON, the raw response text is shown
							// instead.
							String message = "";
							try { 
								JSONObject json_result = new JSONObject(response_text);    
								JSONObject json_error = json_result.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							}
							catch (Exception e) {
							}
							if (message.equals(""))
								message = response_text;

							showDialogError( mActivity , message  ,  true  , paramCampaign);
						}  

					}

				});  
			} 

		}

		@Override
		public void onFailure( int response_code,Header[] headers, byte[] responseBody,Throwable error) {   

			// Sends HTTP failures into onSuccess so they reach the non-200 error branch.
			onSuccess(response_code, headers , responseBody);
		} 


	}

	/**
	 * Error dialog used by both redeem listeners. pIsShowCampaign only toggles the header layout;
	 * the agency name is read either way, so paramCampaign must not be null.
	 */
	private static void showDialogError( Activity mActivity , String pError  , boolean pIsShowCampaign  , CampaignView paramCampaign) {
		  
		if (mActivity.isFinishing()) { return; } 

		final Dialog dialogSerial = new Dialog(mActivity);
		
		Typeface gFontHeader  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		final Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		
		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSerial.setContentView(R.layout.dialog_new_error);
		dialogSerial.setCancelable(false); 
		final RelativeLayout LayoutHeader   = (RelativeLayout) dialogSerial.findViewById(R.id.LayoutHeader);
		final TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		final TextView tvError = (TextView) dialogSerial.findViewById(R.id.tvError);
		final Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
		

		tvCampaignDesc.setTypeface(gFontHeader);  
		tvError.setTypeface(gFontDefault);
		btnClose.setTypeface(gFontDefault); 
		
		if( pIsShowCampaign ){
			LayoutHeader.setVisibility( View.VISIBLE );
		}else{
			LayoutHeader.setVisibility( View.GONE );
		}
		 

		tvCampaignDesc.setText(paramCampaign.AgencyName);
		tvError.setText( pError ); 
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSerial.dismiss(); 
				//======return a result to the calling activity ===========
				Uri uri = Uri.parse("content://someURI");  
				Intent intent = new Intent(null, uri);  
				mActivity.setResult(mActivity.RESULT_OK, intent);
				//==========================================================
			} 
		});  
		
		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    
		dialogSerial.show();
		
		 
 
	}
	
	/**
	 * Confirmation dialog for draw campaigns. It reuses the dialog_new_condition layout, has no
	 * image or custom input branch, and its OK button always posts the redeem request.
	 */
	public static void showDialogConditionDraws(final Activity mActivity , final CampaignView paramCampaign){

		if (mActivity.isFinishing()) { return; }

		final Dialog dialogSerial = new Dialog(mActivity);
		final Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");

		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSerial.setContentView(R.layout.dialog_new_condition);
		dialogSerial.setCancelable(false);

		TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
		TextView tvCondition1 = (TextView) dialogSerial.findViewById(R.id.tvCondition1); 
		TextView tvCondition3 = (TextView) dialogSerial.findViewById(R.id.tvCondition3);    
		tvCondition3.setAutoLinkMask(Linkify.ALL);
		tvCondition3.setMovementMethod(LinkMovementMethod.getInstance()); 
 

		Button btnOK = (Button) dialogSerial.findViewById(R.id.btnOK);   
		Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

		Typeface font_header  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		Typeface font  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");

		tvCampaignDesc.setTypeface(font_header);  
		tvShowTimeRedeem.setTypeface(font);
		btnOK.setTypeface(font);
		btnClose.setTypeface(font); 

		((TextView) dialogSerial.findViewById(R.id.tvCondition1)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvCondition2)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvCondition3)).setTypeface(gFontDefault);
		 
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String currentDateandTime = sdf.format(new Date());
		tvShowTimeRedeem.setText(mActivity.getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

		tvCampaignDesc.setText(paramCampaign.AgencyName);
		tvCondition1.setText(paramCampaign.Name);

		if( paramCampaign.Condition.toLowerCase().contains("<br")){
			tvCondition3.setText( Html.fromHtml(paramCampaign.Condition) );
		}
		else{
			tvCondition3.setText( paramCampaign.Condition);
		}
		    
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the deals-get dialog, Close here only dismisses and does not set the
				// activity result.
				dialogSerial.dismiss();

				Uri uri = Uri.parse("content://someURI");  
				Intent intent = new Intent(null, uri);  
			} 
		});  

		btnOK.setOnClickListener(new View.OnClickListener() { 
			@Override     
			public void onClick(View view) {
				dialogSerial.dismiss();

				// Uses showProgress, so PostDrawsListener hides it through the same helper.
				showProgress(mActivity, mActivity.getString(R.string.please_wait), true);
				String url = AppSetting.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/redeem?token=" + UserLogin.GetTokenBuzzeBees(mActivity);

				String shippingFirstName = "";
				String shippingLastName = "";

				if( paramCampaign != null ){
					shippingFirstName = ValidateUtils.value( paramCampaign.ShippingFirstName , "" );
					shippingLastName = ValidateUtils.value( paramCampaign.ShippingLastName , "" );
				}


				RequestParams params = new RequestParams();
				params.add("address", paramCampaign.ShippingAddress);
				params.add("zipcode", paramCampaign.ShippingZipcode);

				params.add("shippingFirstName", shippingFirstName );
				params.add("shippingLastName", shippingLastName );

				AsyncHttpClient client = new AsyncHttpClient();
				// Sends the same redeem request and fields as the deals-get path; only the
				// listener differs.
				client.post( mActivity , url , params , new PostDrawsListener(  paramCampaign , mActivity ) );

			}         
		});

		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
		dialogSerial.show();
	} 
  

	/**
	 * Handles the draw redeem response: a 200 shows the draws confirmation, and any other status
	 * shows the server's error message.
	 */
	public static class PostDrawsListener extends AsyncHttpResponseHandler{

		private CampaignView paramCampaign;
		private Activity mActivity;

		public PostDrawsListener(CampaignView pCampaign , Activity mActivity){
			paramCampaign = pCampaign;    
			this.mActivity = mActivity;

		} 	 

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) { 

			final String response_text = StringUtil.NewString(responseBody);

			if (!mActivity.isFinishing()) {
				// Progress is hidden only while the activity is still alive.
				showProgress(mActivity, false);

				mActivity.runOnUiThread(new Runnable() { 

					public void run() {  

						if(mActivity instanceof ViewPagerActivity || mActivity instanceof MuangthaiMarketPagerActivity){
							DashboardFragmentNew.setPointsFromCatchAndRefresh(mActivity);
							DashboardFragmentNew.setPoint( mActivity , mActivity.getWindow().getDecorView() );
						}
						
						if (response_code == 200) { 

							// The success body is not parsed; the confirmation uses only fields
							// the campaign already holds.
							showDialogDraws( mActivity , paramCampaign );

						} else {
							// Same error extraction as PostDealsGetListener: error.message if
							// present, otherwise the raw body text.
							String message = "";
							try {
								JSONObject json_root = new JSONObject(response_text);
								JSONObject json_error = json_root.getJSONObject("error");
								message = JsonUtil.getString(json_error, "message");
							} catch (Exception e) {
							}
							if (message.equals(""))
								message = response_text; 
							showDialogError( mActivity , message  ,  true  , paramCampaign);
						}        
					}
				});

			}

		}

		@Override 
		public void onFailure(int response_code, Header[] headers,byte[] responseBody, Throwable error) {

			// Failures are sent through onSuccess so they end in the error dialog branch.
			onSuccess(response_code, headers,responseBody); 
		}

	} 
	  

	/**
	 * Final confirmation for a draw. It shows the redeem time and the voucher expiry date, and
	 * Close marks the activity result as RESULT_OK.
	 */
	private static void showDialogDraws( Activity mActivity , CampaignView paramCampaign ) {


		if (mActivity.isFinishing()) { return; }

		final Dialog dialogSerial = new Dialog(mActivity);
		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSerial.setContentView(R.layout.dialog_new_draws);
		dialogSerial.setCancelable(false);

		Typeface gFontHeader  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		final Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");

		TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String currentDateandTime = sdf.format(new Date());
		tvShowTimeRedeem.setText(mActivity.getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

		TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		TextView tvSerial5 = (TextView) dialogSerial.findViewById(R.id.tvDraws5);
		Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

		tvCampaignDesc.setTypeface(gFontHeader);
		tvShowTimeRedeem.setTypeface(gFontDefault);
		tvSerial5.setTypeface(gFontDefault);

		btnClose.setTypeface(gFontDefault);

		((TextView) dialogSerial.findViewById(R.id.tvDraws1)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws2)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws3)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws4)).setTypeface(gFontDefault);

		tvCampaignDesc.setText(paramCampaign.AgencyName);

		String strPreText = tvSerial5.getText().toString();
		// VoucherExpireDate is in seconds and is multiplied by 1000L to get milliseconds before
		// formatting; for example, 86400 becomes 86400000. The L keeps the product in long
		// arithmetic.
		String dateHuman = new SimpleDateFormat("dd MMM yyyy").format(new Date(paramCampaign.VoucherExpireDate*1000L));

		// The date is appended to the label text from the layout with one space between them.
		tvSerial5.setText(strPreText + " " + dateHuman);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSerial.dismiss();

				//======return a result to the calling activity ===========
				Uri uri = Uri.parse("content://someURI");  
				Intent intent = new Intent(null, uri);  
				mActivity.setResult(mActivity.RESULT_OK, intent);
				//==========================================================
			} 
		}); 

		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogSerial.show();
	}
	

	/**
	 * Notice shown after a delivery campaign is redeemed; Close only dismisses it.
	 */
	private static void showDialogSentByPost( Activity mActivity , CampaignView paramCampaign ) {

		if (mActivity.isFinishing()) { return; } 
		// Also hides the shared progress dialog in case it is still showing.
		showProgress(mActivity, false);  
		
		Typeface gFontHeader  = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");
		Typeface gFontDefault = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Boon-Book.otf");  
		
		final Dialog dialogSerial = new Dialog(mActivity);
		dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialogSerial.setContentView(R.layout.dialog_new_sent_by_post);
		dialogSerial.setCancelable(false);

		TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String currentDateandTime = sdf.format(new Date());
		tvShowTimeRedeem.setText(mActivity.getString(R.string.dialog_new_serial_show_redeemed_on) + " " + currentDateandTime);

		TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
		Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);
		
		tvCampaignDesc.setTypeface(gFontHeader);
		tvShowTimeRedeem.setTypeface(gFontDefault);  

		btnClose.setTypeface(gFontDefault);

		((TextView) dialogSerial.findViewById(R.id.tvDraws1)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws2)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws3)).setTypeface(gFontDefault);
		((TextView) dialogSerial.findViewById(R.id.tvDraws4)).setTypeface(gFontDefault);

		tvCampaignDesc.setText(paramCampaign.AgencyName);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSerial.dismiss(); 
			}
		});  
		
		dialogSerial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    
		dialogSerial.show();
	}


	/**
	 * Turns the campaign's CustomInput template into a page address and opens it in
	 * WebViewBzbsActivity for result.
	 */
	private static void showCustominput( Activity mActivity , CampaignView paramCampaign ){

		String url = paramCampaign.CustomInput;
		// String.replace swaps every literal occurrence of each placeholder. For example,
		// {campaign_id} with ID 42 becomes 42, while {return_url} and {cancel_url} become the
		// fixed markers bzbs_return_url and bzbs_cancel_url.
		url = url.replace("{campaign_id}",  BBUtil.CtypeString(paramCampaign.ID) );
		url = url.replace("{token}",   UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity) ).replace("{return_url}", "bzbs_return_url").replace("{cancel_url}", "bzbs_cancel_url");

		url = url.replace("{locale}",  LibUserLogin.GetLocale(mActivity) );
		url = url.replace("{user_id}",  UserLogin.GetUserId(mActivity) );
		Intent intent = new Intent( mActivity , WebViewBzbsActivity.class );

		// After the scheme check, the buy-point token is added once more as a token query
		// parameter, starting with & when a query string already exists.
		try{
			if (url.startsWith("https://") || url.startsWith("http://")) {
			} else {
				url = "http://" + url;
			}
			if ( url.contains("?") ){
				url += "&token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity);
			}else{
				url += "?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(mActivity);
			}

		}catch(Exception e){}

		intent.putExtra("url", url); 
		// Opened with RC_WEBVIEW_CUSTOMINPUT so the result can be told apart from the buy-point
		// web views.
		mActivity.startActivityForResult( intent , RedeemAction.RC_WEBVIEW_CUSTOMINPUT ); 
	} 
	
	
	/**
	 * Overload with an empty message, used by the listeners to hide the progress dialog.
	 */
	public static void showProgress(Activity mActivity, boolean isShow) {
		showProgress(mActivity, "", isShow);
	}

	/**
	 * Four cases. A dialog exists and hide: it is dismissed but the reference is kept. A dialog
	 * exists and show: a new one is created and replaces the reference. No dialog and show: one is
	 * created. No dialog and hide: nothing happens.
	 */
	public static void showProgress(Activity mActivity, String message, boolean isShow) {
		if (dialog != null)
		{
			if (!isShow)
			{
				dialog.dismiss();
			}
			else
			{
				// Indeterminate and cancelable, so the user can close it with Back while the
				// request is still running.
				dialog = ProgressDialog.show(mActivity, "", message, true, true);
			}
		}
		else
		{
			if (isShow)
			{
				dialog = ProgressDialog.show(mActivity, "", message, true, true);
			}
		}
	}
	/**
	 * Returns the shown toast so a caller can cancel it early.
	 */
	public static Toast showToast(Context ctx, CharSequence msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	
}
