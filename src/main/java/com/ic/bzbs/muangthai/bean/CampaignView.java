/*
 * Holds one campaign read from a JSON object, plus the image URLs built from it. The JSON
 * constructor copies scalar keys into public fields. It then fills the gallery, sub-campaign and
 * style lists and parses two nested JSON strings: "Extra" and "TracesJson". The three FullImageUrl
 * methods read only FullImageUrl and ID, so they give correct results only after those fields are
 * set. clone returns a shallow copy, so a copy shares its lists and campaignExtra with the
 * original.
 */
package com.ic.bzbs.muangthai.bean;

import com.ic.bzbs.muangthai.AppSetting;

import ic.buzzebees.lib.bean.CampaignExtra;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignView implements Serializable, Cloneable {

    public String AgencyName = "";
    public int ID;
    public String AgencyID;
    public String Name = "";
    public String Detail;
    public String Condition;
    public String ReferenceCode;
    public String CategoryID;
    public String ParentCategoryID;
    public String CategoryName;
    public String StartDate;
    public String ExpireDate;
    public String Location;
    public String Website;
    public String Discount;
    public String OriginalPrice;
    public String PricePerUnit;
    public String PointPerUnit;
    public int Quantity;
    public int RedeemMostPerPerson;
    public int PeopleLike;
    public String PeopleDislike;
    public int ItemCountSold;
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
    public String AgencyAddress;
    public String AgencyCity;
    public String AgencyCountry;
    public String AgencyZipCode;
    public String AgencyTel;
    public String AgencyWebsite;
    public String LocationAgencyId;
    public String DayRemain;
    public String TracesJson;
    public boolean IsConditionPass;
    public int DayProceed;
    public String FanPageId;
    public boolean IsLike;
    public long RedeemDate;
    public long VoucherExpireDate;
    public long Qty;
    public String ConditionAlert;
    public boolean IsUsed;
    public Long ExpireIn;

    public String TracePlanId = "";
    public String Value = "";
    public String Caption = "";

    public boolean isFromNoti = false;
    public int ItemRemain = 0;
    public int UseCount = 0;
    public int RedeemCount = 0;
    public int RedeemMedia = 0;
    public String Barcode = "";
    public int MinutesValidAfterUsed = 0;
    public String FullImageUrl = "";

    public boolean IsSpecificPrintVoucher;
    public boolean IsWinner;
    public boolean HasWinner;
    public long NextRedeemDate;
    public String CustomInput;
    public String CustomCaption = "";
    public boolean IsRequirePoints;
    public long UserRequirePoints;
    public long UserPackagePoints;
    public BigDecimal UserPackagePrices = new BigDecimal(0);
    public BigDecimal UserSummaryPrices = new BigDecimal(0);

    public CampaignExtra campaignExtra = null;
    public String campaignExtra_video_download_uri = "";

    public ArrayList<MarketGalleryView> MarketGalleryView = new ArrayList<MarketGalleryView>();
    public ArrayList<SubCampaignsView> SubCampaignsView = new ArrayList<SubCampaignsView>();
    public ArrayList<SubCampaignStyles_Styles> SubCampaignStyles_Styles = new ArrayList<SubCampaignStyles_Styles>();

    public String InterfaceDisplay = "";
    public boolean IsSplitPointSystem = false;
    public boolean IsDelivery = false;

    //Delivery
    public String ShippingAddress = "";
    public String ShippingZipcode = "";
    public String ShippingFirstName = "";
    public String ShippingLastName = "";


    /**
     * If FullImageUrl is set, inserts "-thumbnail" before every "?" in it: "/img/5.jpg?v=2"
     * becomes "/img/5.jpg-thumbnail?v=2". A URL with no "?" comes back unchanged. Otherwise it
     * builds an API URL from ID; with ID 42 that is API_URL_BUZZEBEES +
     * "api/campaign/42/picture?type=thumbnail". FullImageUrl must not be null, because equals is
     * called on it.
     */
    public String FullImageUrlThumb() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-thumbnail?");
        } else {
            return AppSetting.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=thumbnail";
        }
    }

    /**
     * Works like FullImageUrlThumb, but with "-small" and type=small.
     */
    public String FullImageUrlSmall() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-small?");
        } else {
            return AppSetting.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=small";
        }
    }

    /**
     * Works like FullImageUrlThumb, but with "-large" and type=large.
     */
    public String FullImageUrlLarge() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-large?");
        } else {
            return AppSetting.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=large";
        }
    }


    /**
     * Leaves every field at its declared initial value, so the string fields given "" and the
     * lists start empty rather than null.
     */
    public CampaignView() {

    }


    /**
     * Field initializers run before this body, so each list starts as an empty list and stays
     * empty when its JSON key is absent.
     */
    public CampaignView(JSONObject jObj) {

        AgencyName = JsonUtil.getString(jObj, "AgencyName");
        ID = JsonUtil.getInt(jObj, "ID");

        AgencyID = JsonUtil.getString(jObj, "AgencyID");
        // Falls back to the "AgencyId" spelling when "AgencyID" gives null or an empty string.
        if (AgencyID == null || AgencyID.equals("")) {
            AgencyID = JsonUtil.getString(jObj, "AgencyId");
        }

        Name = JsonUtil.getString(jObj, "Name");
        Detail = JsonUtil.getString(jObj, "Detail");
        Condition = JsonUtil.getString(jObj, "Condition");
        ReferenceCode = JsonUtil.getString(jObj, "ReferenceCode");
        CategoryID = JsonUtil.getString(jObj, "CategoryID");
        ParentCategoryID = JsonUtil.getString(jObj, "ParentCategoryID");
        CategoryName = JsonUtil.getString(jObj, "CategoryName");
        StartDate = JsonUtil.getString(jObj, "StartDate");
        ExpireDate = JsonUtil.getString(jObj, "ExpireDate");
        Location = JsonUtil.getString(jObj, "Location");
        Website = JsonUtil.getString(jObj, "Website");

        Discount = JsonUtil.getString(jObj, "Discount");

        OriginalPrice = JsonUtil.getString(jObj, "OriginalPrice");
        PricePerUnit = JsonUtil.getString(jObj, "PricePerUnit");
        // The field is a String, but the value is read as an int and then converted to a string.
        PointPerUnit = String.valueOf(JsonUtil.getInt(jObj, "PointPerUnit"));
        Quantity = JsonUtil.getInt(jObj, "Quantity");
        RedeemMostPerPerson = JsonUtil.getInt(jObj, "RedeemMostPerPerson");
        PeopleLike = JsonUtil.getInt(jObj, "PeopleLike");
        PeopleDislike = JsonUtil.getString(jObj, "PeopleDislike");
        ItemCountSold = JsonUtil.getInt(jObj, "ItemCountSold");
        Under18 = JsonUtil.getString(jObj, "Under18");
        Delivered = JsonUtil.getString(jObj, "Delivered");
        StatusID = JsonUtil.getString(jObj, "StatusID");
        TermsAndConditions = JsonUtil.getString(jObj, "TermsAndConditions");
        CreateDate = JsonUtil.getString(jObj, "CreateDate");
        CreateBy = JsonUtil.getString(jObj, "CreateBy");
        ModifyDate = JsonUtil.getString(jObj, "ModifyDate");
        ModifyBy = JsonUtil.getString(jObj, "ModifyBy");
        Buzz = JsonUtil.getInt(jObj, "Buzz");
        Score = JsonUtil.getString(jObj, "Score");
        Type = JsonUtil.getString(jObj, "Type");
        AgencyAddress = JsonUtil.getString(jObj, "AgencyAddress");
        AgencyCity = JsonUtil.getString(jObj, "AgencyCity");
        AgencyCountry = JsonUtil.getString(jObj, "AgencyCountry");
        AgencyZipCode = JsonUtil.getString(jObj, "AgencyZipCode");
        AgencyTel = JsonUtil.getString(jObj, "AgencyTel");
        AgencyWebsite = JsonUtil.getString(jObj, "AgencyWebsite");

        LocationAgencyId = JsonUtil.getString(jObj, "LocationAgencyId");
        DayRemain = JsonUtil.getString(jObj, "DayRemain");
        TracesJson = JsonUtil.getString(jObj, "TracesJson");
        IsConditionPass = JsonUtil.getBoolean(jObj, "IsConditionPass");

        DayProceed = JsonUtil.getInt(jObj, "DayProceed");
        FanPageId = JsonUtil.getString(jObj, "FanPageId");
        IsLike = JsonUtil.getBoolean(jObj, "IsLike");
        UseCount = JsonUtil.getInt(jObj, "UseCount");
        RedeemDate = JsonUtil.getLong(jObj, "RedeemDate");
        RedeemCount = JsonUtil.getInt(jObj, "RedeemCount");

        VoucherExpireDate = JsonUtil.getLong(jObj, "VoucherExpireDate");
        Qty = JsonUtil.getLong(jObj, "Qty");
        ConditionAlert = JsonUtil.getString(jObj, "ConditionAlert");
        IsUsed = JsonUtil.getBoolean(jObj, "IsUsed");
        // ExpireIn is a boxed Long, so it can hold the nullable result, unlike the primitive long
        // fields above.
        ExpireIn = JsonUtil.getLongNullable(jObj, "ExpireIn");


        IsSpecificPrintVoucher = JsonUtil.getBoolean(jObj, "IsSpecificPrintVoucher");
        IsWinner = JsonUtil.getBoolean(jObj, "IsWinner");
        HasWinner = JsonUtil.getBoolean(jObj, "HasWinner");

        RedeemMedia = JsonUtil.getInt(jObj, "RedeemMedia");
        NextRedeemDate = JsonUtil.getLong(jObj, "NextRedeemDate");
        Barcode = JsonUtil.getString(jObj, "Barcode");
        MinutesValidAfterUsed = JsonUtil.getInt(jObj, "MinutesValidAfterUsed");
        FullImageUrl = JsonUtil.getString(jObj, "FullImageUrl");

        CustomInput = JsonUtil.getString(jObj, "CustomInput");
        CustomCaption = JsonUtil.getString(jObj, "CustomCaption");
        IsRequirePoints = JsonUtil.getBoolean(jObj, "IsRequirePoints");
        UserRequirePoints = JsonUtil.getLong(jObj, "UserRequirePoints");
        UserPackagePoints = JsonUtil.getLong(jObj, "UserPackagePoints");
        UserPackagePrices = JsonUtil.getBigDecimal(jObj, "UserPackagePrices");
        UserSummaryPrices = JsonUtil.getBigDecimal(jObj, "UserSummaryPrices");

        // "Extra" holds JSON text inside a string, so it is parsed a second time. If parsing
        // fails, the error is logged and campaignExtra stays null.
        String str_Extra = JsonUtil.getString(jObj, "Extra");
        if (str_Extra != null && !str_Extra.equals("")) {
            try {
                campaignExtra = new CampaignExtra(new JSONObject(str_Extra));
            } catch (JSONException e) {
                LogUtil.LogI("MyLog", "(JSONException|Extra):" + e.getMessage());
            }
        }

        try {
            // org.json's getJSONArray throws when "Pictures" is missing or is not an array; the
            // catch then logs the error. A failure part-way through the loop keeps the pictures
            // added so far.
            JSONArray joArray = jObj.getJSONArray("Pictures");
            MarketGalleryView = new ArrayList<MarketGalleryView>();
            for (int i = 0; i < joArray.length(); i++) {
                JSONObject joo = joArray.getJSONObject(i);
                MarketGalleryView.add(new MarketGalleryView(joo));

            }
        } catch (JSONException e) {
            LogUtil.LogI("MyLog", "(JSONException|Badge):" + e.getMessage());
        }


        try {
            // Same pattern as Pictures: a missing key leaves the empty list, and a failure
            // mid-loop keeps the entries already added.
            JSONArray joArray = jObj.getJSONArray("SubCampaigns");
            SubCampaignsView = new ArrayList<SubCampaignsView>();
            for (int i = 0; i < joArray.length(); i++) {
                JSONObject joo = joArray.getJSONObject(i);
                SubCampaignsView.add(new SubCampaignsView(joo));

            }
        } catch (JSONException e) {
            LogUtil.LogI("MyLog", "(JSONException|Badge):" + e.getMessage());
        }


        try {
            // The styles sit one level deeper, in an object under "SubCampaignStyles" with a
            // "styles" array. The outer catch handles a missing object. The inner catch takes any
            // Exception from reading the array.
            JSONObject joArray = jObj.getJSONObject("SubCampaignStyles");
            try {
                JSONArray joArray2 = joArray.getJSONArray("styles");
                SubCampaignStyles_Styles = new ArrayList<SubCampaignStyles_Styles>();
                for (int i = 0; i < joArray2.length(); i++) {
                    JSONObject joo = joArray2.getJSONObject(i);
                    SubCampaignStyles_Styles.add(new SubCampaignStyles_Styles(joo));

                }
            } catch (Exception ex) {
                LogUtil.LogI("MyLog", "(JSONException|Badge):" + ex.getMessage());
            }

        } catch (JSONException e) {
            LogUtil.LogI("MyLog", "(JSONException|Badge):" + e.getMessage());
        }


        // Parsing is skipped for null, empty or the literal "<null>".
        if (TracesJson != null && !TracesJson.equals("<null>") && !TracesJson.equals("")) {
            try {

                JSONArray joArray = new JSONArray(TracesJson);
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jObjTrace = joArray.getJSONObject(i);

                    // These three fields are overwritten on every pass, so only the last trace
                    // element's values remain. With two traces, the second one wins. A parse error
                    // is swallowed silently and keeps whatever was assigned before it.
                    TracePlanId = JsonUtil.getString(jObjTrace, "TracePlanId");
                    Value = JsonUtil.getString(jObjTrace, "Value");
                    Caption = JsonUtil.getString(jObjTrace, "Caption");

                }
            } catch (JSONException e) {

            }
        }

        InterfaceDisplay = JsonUtil.getString(jObj, "InterfaceDisplay");
        IsSplitPointSystem = JsonUtil.getBoolean(jObj, "IsSplitPointSystem");
        // IsDelivery is read as a boolean from the same "Delivered" key that fills the Delivered
        // string field.
        IsDelivery = JsonUtil.getBoolean(jObj, "Delivered");

    }

    /**
     * Object.clone gives a shallow copy: the lists, campaignExtra and the BigDecimals are shared
     * with the original object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
