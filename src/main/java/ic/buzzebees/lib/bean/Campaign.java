/*
 * Holds one campaign record parsed from a JSON object, mostly as flat string, number and flag
 * fields copied key by key. The constructor also expands nested data: the "Extra" string into a
 * CampaignExtra, the "Pictures" array into CampaignGallery items, and the "TracesJson" string into
 * three trace fields. Each nested step has its own try block, so a malformed or missing part is
 * logged or ignored and the rest of the object still fills in. The image URL helpers derive sized
 * picture addresses from FullImageUrl or, when it is empty, from the campaign ID.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Serializable, Cloneable{
	public String AgencyName;
	public String ID;
	public String AgencyID;
	public String Name;
	public String Detail;
	public String Condition;
	public String ReferenceCode;
	public String CategoryID;
	public String CategoryName;
	/**
	 * The JSON constructor overwrites this default with whatever JsonUtil returns for the key, so
	 * the empty string is only certain after the no-argument constructor.
	 */
	public String ParentCategoryID = "";
	public String StartDate;
	public String ExpireDate;
	public String Location;
	public String Website;
	public String Discount;
	public String OriginalPrice;
	public String PricePerUnit;
	public String PointPerUnit;
	public String Quantity;
	public String RedeemMostPerPerson;
	public int PeopleLike;
	public String PeopleDislike;
	public String ItemCountSold;
	public String Under18;
	public String Delivered;
	public String StatusID;
	public String TermsAndConditions;
	public String CreateDate;
	public String CreateBy;
	public String ModifyDate;
	public String ModifyBy;
	public int Buzz;
	public String Score;
	public String Type;
	public String Barcode;
	public String AgencyAddress;
	public String AgencyCity;
	public String AgencyCountry;
	public String AgencyZipCode;
	public String AgencyTel;
	public String AgencyWebsite;
	public String DayRemain;
	public String TracesJson;
	/**
	 * TracePlanId, Value and Caption keep their empty defaults unless TracesJson parses as an
	 * array; with several traces they hold the last trace's values.
	 */
	public String TracePlanId = "";
	public String Value = "";
	public String Caption = "";
	public boolean IsConditionPass;
	public int DayProceed;
	public String FanPageId;
	public boolean IsLike;
	public long VoucherExpireDate;
	public long Qty;
	public String ConditionAlert;
	public boolean IsUsed;
	public long ExpireIn;
	public boolean IsSpecificPrintVoucher;
	public boolean IsWinner;
	public boolean HasWinner;
	/**
	 * isFromNoti, ItemRemain and campaignExtra_video_download_uri are never read from JSON here
	 * and keep these defaults until other code sets them.
	 */
	public boolean isFromNoti = false;
	public int ItemRemain = 0;
	public int UseCount = 0;
	public int RedeemCount = 0;
	public String FullImageUrl = "";
	public String CustomInput;
	public String CustomCaption = "";
	public BigDecimal UserPackagePrices = new BigDecimal(0);
	public BigDecimal UserSummaryPrices = new BigDecimal(0);
	public boolean IsRequirePoints;
	public long UserRequirePoints;
	public long UserPackagePoints;
	/**
	 * Stays null when "Extra" is absent, empty or not valid JSON; convertJsonExtra can set it
	 * later.
	 */
	public CampaignExtra campaignExtra = null;
	public String campaignExtra_video_download_uri = "";
	/**
	 * Raw "Extra" text kept beside the parsed campaignExtra; convertJsonExtra does not update it.
	 */
	public String jsonExtra = "";
	
	/**
	 * Starts as an empty list so it is non-null even when the "Pictures" array is missing.
	 */
	public ArrayList<CampaignGallery> MarketGalleryView = new ArrayList<CampaignGallery>();
	public String InterfaceDisplay = "";
	public String PointType = "";
	public Campaign () {
	}

	public Campaign(JSONObject pJSONObject) {
		AgencyName = JsonUtil.getString(pJSONObject, "AgencyName");
		ID = JsonUtil.getString(pJSONObject, "ID");

		// Falls back to the "AgencyId" key when "AgencyID" yields null or empty, so either key
		// spelling fills the field.
		AgencyID = JsonUtil.getString(pJSONObject, "AgencyID");
		if(AgencyID == null || AgencyID.equals(""))
		{
			AgencyID = JsonUtil.getString(pJSONObject, "AgencyId");
		}
		Name = JsonUtil.getString(pJSONObject, "Name");
		Detail = JsonUtil.getString(pJSONObject, "Detail");
		Condition = JsonUtil.getString(pJSONObject, "Condition");
		ReferenceCode = JsonUtil.getString(pJSONObject, "ReferenceCode");
		CategoryID = JsonUtil.getString(pJSONObject, "CategoryID");
		CategoryName = JsonUtil.getString(pJSONObject, "CategoryName");
		ParentCategoryID =   JsonUtil.getString(pJSONObject, "ParentCategoryID");
		StartDate = JsonUtil.getString(pJSONObject, "StartDate");
		ExpireDate = JsonUtil.getString(pJSONObject, "ExpireDate");
		Location = JsonUtil.getString(pJSONObject, "Location");
		Website = JsonUtil.getString(pJSONObject, "Website");
		Discount = JsonUtil.getString(pJSONObject, "Discount");
		OriginalPrice = JsonUtil.getString(pJSONObject, "OriginalPrice");
		PricePerUnit = JsonUtil.getString(pJSONObject, "PricePerUnit");
		PointPerUnit = JsonUtil.getString(pJSONObject, "PointPerUnit");
		Quantity = JsonUtil.getString(pJSONObject, "Quantity");
		RedeemMostPerPerson = JsonUtil.getString(pJSONObject,
				"RedeemMostPerPerson");
		PeopleLike = JsonUtil.getInt(pJSONObject, "PeopleLike");
		PeopleDislike = JsonUtil.getString(pJSONObject, "PeopleDislike");
		ItemCountSold = JsonUtil.getString(pJSONObject, "ItemCountSold");
		Under18 = JsonUtil.getString(pJSONObject, "Under18");
		Delivered = JsonUtil.getString(pJSONObject, "Delivered");
		StatusID = JsonUtil.getString(pJSONObject, "StatusID");
		TermsAndConditions = JsonUtil.getString(pJSONObject,
				"TermsAndConditions");
		CreateDate = JsonUtil.getString(pJSONObject, "CreateDate");
		CreateBy = JsonUtil.getString(pJSONObject, "CreateBy");
		ModifyDate = JsonUtil.getString(pJSONObject, "ModifyDate");
		ModifyBy = JsonUtil.getString(pJSONObject, "ModifyBy");
		Buzz = JsonUtil.getInt(pJSONObject, "Buzz");
		Score = JsonUtil.getString(pJSONObject, "Score");
		Type = JsonUtil.getString(pJSONObject, "Type");
		Barcode = JsonUtil.getString(pJSONObject, "Barcode");
		AgencyAddress = JsonUtil.getString(pJSONObject, "AgencyAddress");
		AgencyCity = JsonUtil.getString(pJSONObject, "AgencyCity");
		AgencyCountry = JsonUtil.getString(pJSONObject, "AgencyCountry");
		AgencyZipCode = JsonUtil.getString(pJSONObject, "AgencyZipCode");
		AgencyTel = JsonUtil.getString(pJSONObject, "AgencyTel");
		AgencyWebsite = JsonUtil.getString(pJSONObject, "AgencyWebsite");
		DayRemain = JsonUtil.getString(pJSONObject, "DayRemain");
		TracesJson = JsonUtil.getString(pJSONObject, "TracesJson");

		IsConditionPass = JsonUtil.getBoolean(pJSONObject, "IsConditionPass");
		DayProceed = JsonUtil.getInt(pJSONObject, "DayProceed");
		FanPageId = JsonUtil.getString(pJSONObject, "FanPageId");
		LogUtil.LogI("DevTrace", "FanPageId " + FanPageId + "AgencyID " + AgencyID);
		IsLike = JsonUtil.getBoolean(pJSONObject, "IsLike");
		UseCount = JsonUtil.getInt(pJSONObject, "UseCount");
		RedeemCount = JsonUtil.getInt(pJSONObject, "RedeemCount");

		VoucherExpireDate = JsonUtil
				.getLong(pJSONObject, "VoucherExpireDate");
		Qty = JsonUtil.getLong(pJSONObject, "Qty");
		ConditionAlert = JsonUtil.getString(pJSONObject, "ConditionAlert");
		IsUsed = JsonUtil.getBoolean(pJSONObject, "IsUsed");
		ExpireIn = JsonUtil.getLong(pJSONObject, "ExpireIn");
		IsSpecificPrintVoucher = JsonUtil.getBoolean(pJSONObject,
				"IsSpecificPrintVoucher");
		IsWinner = JsonUtil.getBoolean(pJSONObject, "IsWinner");
		HasWinner = JsonUtil.getBoolean(pJSONObject, "HasWinner");
		FullImageUrl = JsonUtil.getString(pJSONObject, "FullImageUrl");
		CustomInput = JsonUtil.getString(pJSONObject, "CustomInput");
		CustomCaption = JsonUtil.getString(pJSONObject, "CustomCaption");
		IsRequirePoints = JsonUtil.getBoolean(pJSONObject, "IsRequirePoints");
		UserRequirePoints = JsonUtil.getLong(pJSONObject, "UserRequirePoints");
		UserPackagePoints = JsonUtil.getLong(pJSONObject, "UserPackagePoints");
		UserPackagePrices = JsonUtil.getBigDecimal(pJSONObject, "UserPackagePrices");
		UserSummaryPrices = JsonUtil.getBigDecimal(pJSONObject, "UserSummaryPrices");
		// The raw text is parsed into campaignExtra only when non-empty; a parse failure is logged
		// and leaves campaignExtra null.
		jsonExtra = JsonUtil.getString(pJSONObject, "Extra");		
		if(jsonExtra != null && !jsonExtra.equals(""))
		{
		    try
		    {
		        
		        JSONObject jsonObject = new JSONObject(jsonExtra);
		        campaignExtra = new CampaignExtra(jsonObject);
		    }
		    catch (JSONException e)
		    {
		        LogUtil.LogI("MyLog", "(JSONException|Extra):" + e.getMessage());
		    }
		}
		// getJSONArray throws when "Pictures" is missing or not an array, which skips the rebuild
		// and keeps the empty initial list; a bad element mid-array stops the loop with earlier
		// pictures already added.
		try {
			JSONArray jsonArrayPictures = pJSONObject.getJSONArray("Pictures");

			MarketGalleryView = new ArrayList<CampaignGallery>();
			for (int i = 0; i < jsonArrayPictures.length(); i++) {
				JSONObject jsonPicture = jsonArrayPictures.getJSONObject(i);
				MarketGalleryView.add(new CampaignGallery(jsonPicture));
			}
		} catch (JSONException e) {
			LogUtil.LogI("MyLog", "(JSONException|Badge):" + e.getMessage());
		}

		// TracesJson is skipped when null, empty or the literal text "<null>".
		if(TracesJson != null && !TracesJson.equals("<null>") && !TracesJson.equals("")) {
			try {
				JSONArray jsonArrayTracesJson = new JSONArray(TracesJson);

				// Each pass overwrites the three trace fields, so with traces [A, B] they end up
				// holding B's values; parse errors are swallowed without logging, possibly after
				// some fields were already set.
				for (int i = 0; i < jsonArrayTracesJson.length(); i++) {
					JSONObject jsonTrace = jsonArrayTracesJson.getJSONObject(i);
					TracePlanId = JsonUtil.getString(jsonTrace, "TracePlanId");
					Value = JsonUtil.getString(jsonTrace, "Value");
					Caption = JsonUtil.getString(jsonTrace, "Caption");
				}
			} catch (JSONException e) {
			}
		}

		// Read after the nested blocks, so failures there never stop these two fields from being
		// set.
		InterfaceDisplay = JsonUtil.getString(pJSONObject, "InterfaceDisplay");
		PointType = JsonUtil.getString(pJSONObject, "PointType");
	}

    /**
     * With no FullImageUrl it asks the campaign picture API for type=thumbnail by ID; otherwise it
     * inserts "-thumbnail" before every "?", so "a.jpg?v=2" becomes "a.jpg-thumbnail?v=2", and a
     * URL without "?" comes back unchanged.
     */
    public String FullImageUrlThumb()
    {
        if(FullImageUrl.equals(""))
        {
        	return LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=thumbnail";
        }
        else
        {
            return FullImageUrl.replace("?", "-thumbnail?");
        }
    }
    /**
     * Same scheme as FullImageUrlThumb with the "small" size.
     */
    public String FullImageUrlSmall()
    {
        if(FullImageUrl.equals(""))
        {
        	return LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=small";
        }
        else
        {
            return FullImageUrl.replace("?", "-small?");
        }
    }
    /**
     * Same scheme with the "large" size.
     */
    public String FullImageUrlLarge()
    {
        if(FullImageUrl.equals(""))
        {
        	return LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=large";
        }
        else
        {
            return FullImageUrl.replace("?", "-large?");
        }
    }
    /**
     * Object.clone makes a shallow copy: the clone shares MarketGalleryView, campaignExtra and the
     * BigDecimal values with this object.
     */
    @Override
    public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
    
    /**
     * Parses pJsonExtra into a CampaignExtra, stores it in campaignExtra and returns it; null,
     * empty or malformed input returns null and leaves the current campaignExtra as it was.
     */
    public CampaignExtra convertJsonExtra(String pJsonExtra) {
    	if(pJsonExtra != null && !pJsonExtra.equals(""))
		{
		    try
		    {
		        
		    	JSONObject jsonObject = new JSONObject(pJsonExtra);
		        campaignExtra = new CampaignExtra(jsonObject);
		        
		        return campaignExtra;
		    }
		    catch (JSONException e)
		    {
		        LogUtil.LogI("MyLog", "(JSONException|Extra):" + e.getMessage());
		    }
		}
     
    	return null;
    }
}
