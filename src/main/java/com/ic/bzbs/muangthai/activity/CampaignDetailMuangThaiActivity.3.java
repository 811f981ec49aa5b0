package com.ic.bzbs.muangthai.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MarketGalleryView;
import com.ic.bzbs.muangthai.util.ListSelectDialog;
import com.loopj.android.http.AsyncHttpClient;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CampaignDetailMuangThaiActivity extends FragmentActivity{


	private CampaignView paramCampaign;

	private TextView gTvCommentCount,gTvLike;
	private TextView tvAgencyName,tvCampaignName;

	private ImageView gImgLike;
	private ImageView imgRibbon;
	private TextView tvRedeemConditionAlter;
	private TextView tvPointNumber;
	private TextView tvPointCaption;
	private TextView tvPriceNumber;
	private TextView tvPriceOld;
	private TextView tvLocation,  tvWebSite, tvTel, tvDelivery;

	private View gincInfoBuyPoint;
	
	private TextView etDescription;
	private ProgressBar pbImgLike;

	private RelativeLayout layoutRedeem,layoutConditionAlter;
	
	private ViewPager gPagerImageCampaign;

	private String TAG = CampaignDetailMuangThaiActivity.class.getName();
	private String typePoint = ""; //smile, wow or marketplace

	/**
	 * Whole numbers with grouping, for example 1234567 formats as "1,234,567" and 12.6 rounds to
	 * "13".
	 */
	private NumberFormat formatter = new DecimalFormat("###,###,###"); //0 digit
	/**
	 * Up to two decimals, with trailing zeros dropped, for example 1234.5 formats as "1,234.5" and
	 * 10.0 as "10".
	 */
	private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##"); //with digit
	
	TextView tvColor, tvSize;
	ImageView imgColor, imgSize;
	EditText edtQuantity;
	
	int posColor = -1;
	int posQty = -1;

	private void setUI_Campaign(boolean isGetFromServer){
		if(paramCampaign.IsLike){
			BBUtil.setImageResource(gImgLike, R.drawable.ico_like_active, getApplicationContext());
		}else{
			BBUtil.setImageResource(gImgLike, R.drawable.ico_like_inactive, getApplicationContext());
		}
		
		gTvLike.setText(BBUtil.formatK(paramCampaign.PeopleLike));
		gTvCommentCount.setText(BBUtil.formatK(paramCampaign.Buzz));

		tvAgencyName.setText(paramCampaign.AgencyName);

		tvCampaignName.setText(paramCampaign.Name);
				
		setUI_Pager();

		// Pager images and the redeem block are only built from server data. Otherwise both
		// sections stay hidden.
		if(isGetFromServer){

			//======================== Pager Image
			ImageAdapter adapter = new ImageAdapter(this, paramCampaign.MarketGalleryView);
			gPagerImageCampaign.setAdapter(adapter);	

			//==================== Buy & Redeem
			if(paramCampaign.ConditionAlert != null && !paramCampaign.ConditionAlert.equals("")){
				tvRedeemConditionAlter.setText(paramCampaign.ConditionAlert);
				layoutRedeem.setVisibility(View.VISIBLE);
				layoutRedeem.setPadding(10, 10, 10, 10);
				gincInfoBuyPoint.setVisibility(View.GONE);
			}else{
				tvRedeemConditionAlter.setText("");
				layoutConditionAlter.setVisibility(View.GONE);
				layoutRedeem.setVisibility(View.VISIBLE);
				if(paramCampaign.IsRequirePoints){
					if(!typePoint.equals("smile"))
						gincInfoBuyPoint.setVisibility(View.VISIBLE);
				}else if (paramCampaign.Type.equals("2")){
					if(!typePoint.equals("smile"))
						gincInfoBuyPoint.setVisibility(View.VISIBLE);
				}else{

					gincInfoBuyPoint.setVisibility(View.GONE);
				}
			}
		}else{
			layoutRedeem.setVisibility(View.GONE);
			gincInfoBuyPoint.setVisibility(View.GONE);
		}


		tvPointNumber.setText( formatter.format(BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) );

		// The English plural "s" is added only when the locale id is "1033" and the point value is
		// above 1. A value of exactly 1 keeps the singular.
		if(BBUtil.CTypeDouble(paramCampaign.PointPerUnit)>1){
			if(LibUserLogin.GetLocale(getApplicationContext()).equals("1033")){
				tvPointCaption.setText(getString(R.string.market_point)+"s");
			}else{
				tvPointCaption.setText(getString(R.string.market_point));
			}
		}else{
			tvPointCaption.setText(getString(R.string.market_point));
		}

		// In Thai the amount comes first, followed by the localized baht word. Other languages put
		// the baht sign in front, for example "฿1,234.5".
		if(LanguageSetting.GetLocale(getApplicationContext()).getLanguage().equals("th")){
			tvPriceNumber.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit))  +" " + getString(R.string.campaign_detail_baht));
		}else{
			tvPriceNumber.setText("\u0e3f"+formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)) );
		}

		tvPointNumber.setVisibility(View.VISIBLE);

		// The original price gets a strike-through flag added to the existing paint flags, so
		// other flags are kept.
		tvPriceOld.setText("\u0e3f"+formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.OriginalPrice)));
		tvPriceOld.setPaintFlags(tvPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		double totalCurrentRedeem = paramCampaign.Qty;
		if(paramCampaign.isFromNoti){
			totalCurrentRedeem = paramCampaign.ItemRemain; 
		}
		double intRemain=paramCampaign.Qty ;
		// Ribbon priority is days, then items, then new. Only one ribbon shows. For example,
		// DayRemain "2" with Qty 5 shows the day-remain ribbon, not the item one. Only day counts
		// of 1 or 2 qualify.
		if( (BBUtil.CTypeInteger(paramCampaign.DayRemain)) > 0 && (BBUtil.CTypeInteger(paramCampaign.DayRemain)) < 3){
			imgRibbon.setVisibility(View.VISIBLE);
			BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_dayremain, getApplicationContext());
		}else if(intRemain > 0 && intRemain < 10){
			imgRibbon.setVisibility(View.VISIBLE);
			BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_itemremain, getApplicationContext());
		}else{
			// A campaign counts as new for DayProceed 3 or less, but only while stock remains.
			if(paramCampaign.DayProceed <= 3 && intRemain > 0){
				imgRibbon.setVisibility(View.VISIBLE);
				BBUtil.setImageResource(imgRibbon, R.drawable.ribbon_new, getApplicationContext());
			}else{
				imgRibbon.setVisibility(View.GONE);
			}
		}

		// The category check lets the parent category count too, so a sub-category of the smile or
		// wow category gets that point type. Smile wins if both match.
		if(paramCampaign.CategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_SMILE)){
			typePoint = "smile";
		}else if(paramCampaign.CategoryID.equals(AppSetting.CAT_WOW) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_WOW) ){
			typePoint = "wow";
		}else{ //mkp
			typePoint = "marketplace";
		}


		pbImgLike.setVisibility(View.GONE);
		setPointsFromCatchAndRefresh();
		
		tvColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgColor.setSelected(true);
				doOpenDialog("color",posColor);
			}
		});
		
		tvSize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A size can only be picked after a color, since the size list is opened for the
				// chosen color position.
				if(posColor != -1){ //already select color
					imgSize.setSelected(true);
					doOpenDialog("size",posColor);
				}else{
					showToast(getString(R.string.please_choose_color));
				}
			}
		});

	}
	
	public void doOpenDialog(String strStatus, int posColor){
		
		final ListSelectDialog dialog = new ListSelectDialog(this,
				android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,strStatus,paramCampaign.SubCampaignStyles_Styles, posColor);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		// The listener returns true for every key, so all key events go no further than this
		// dialog. Back also clears both selector highlights.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode,
	                KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                dialog.dismiss();
	                imgSize.setSelected(false);
	                imgColor.setSelected(false);
	            }
		return true;
	        }
	    });
		
	}
	
	/**
	 * Choosing a color invalidates the earlier size and quantity. Size is cleared, quantity goes
	 * back to "1" and posQty to -1.
	 */
	public void setDataColor(String data,int posColor){
		tvColor.setText(data);
		imgColor.setSelected(false);
		this.posColor = posColor;
		
		//reset size and quantity
		tvSize.setText("");
		edtQuantity.setText("1");
		posQty = -1;
	}
	
	public void setDataSize(String data,int posQty){
		tvSize.setText(data);
		imgSize.setSelected(false);
		this.posQty = posQty;
	}
	

	/**
	 * Points are fetched only when a token is stored. An empty token means the user is not logged
	 * in.
	 */
	private void setPointsFromCatchAndRefresh(){
		if(!UserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")){ //already Login
			getPoints();
		}
	}

	//GET POINT FROM SERVER
	private void getPoints(){
		String strUrlBase = AppSetting.API_URL_BUZZEBEES + "api/profile/"+UserLogin.GetUserId(getApplicationContext())+"/updated_points";
		String strUrl = strUrlBase + "?token="+UserLogin.GetTokenBuzzeBees(getApplicationContext());
		// Only the base URL is logged, so the token query parameter is kept out of the log.
		LogUtil.LogI(TAG, "getPoint=" + strUrlBase);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), strUrl, new GetPointsListener());
	}

	private void setUI_Info(){
		
		if(paramCampaign.Delivered.equals("true")){
			tvDelivery.setText(getString(R.string.mk_detail_info_tab_label_delivery)+ " " + getString(R.string.mk_detail_info_tab_delivery_by_post));
		}else{
			tvDelivery.setText(getString(R.string.mk_detail_info_tab_label_delivery)+ " " + getString(R.string.mk_detail_info_tab_delivery_at_shop));
		}

		if(paramCampaign.AgencyTel != null  && !paramCampaign.AgencyTel.equals("")){

			tvTel.setText(getString(R.string.mk_detail_info_tab_label_tel)+ " " + paramCampaign.AgencyTel);
		}else{
			tvTel.setText(getString(R.string.mk_detail_info_tab_label_tel)+ " ");
		}
		// Address, city and country are joined with spaces, so any missing part leaves an extra
		// space in the text.
		String strAddress = paramCampaign.AgencyAddress + " " + paramCampaign.AgencyCity + " " + paramCampaign.AgencyCountry;
		strAddress = getString(R.string.mk_detail_info_tab_label_location)+ " " + strAddress;
		tvLocation.setText(strAddress);

		if(paramCampaign.AgencyWebsite == null  || paramCampaign.AgencyWebsite.equals("")){
			tvWebSite.setText(getString(R.string.mk_detail_info_tab_label_website)+ " " );
		}else{
			tvWebSite.setText(getString(R.string.mk_detail_info_tab_label_website)+ " " + paramCampaign.AgencyWebsite);
		}
	}

	private void setUI_Description(){
		// An empty detail shows a single space. Text containing "<br", checked case-insensitively,
		// is parsed as HTML. Anything else is shown as plain text.
		if(paramCampaign.Detail != null && paramCampaign.Detail.equals("")){
			etDescription.setText(" ");
		}else if(paramCampaign.Detail != null && paramCampaign.Detail.toLowerCase().contains("<br")){
			etDescription.setText(Html.fromHtml(paramCampaign.Detail));
		}else{
			etDescription.setText(paramCampaign.Detail);
		}
	}
}
