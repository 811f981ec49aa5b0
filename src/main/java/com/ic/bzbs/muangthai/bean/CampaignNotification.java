/*
 * Holds a campaign notification's details with every value kept as a string, even ones like Qty,
 * Rating and IsConditionPass. Each field is copied from the JSON key spelled exactly like it. The
 * no-argument constructor leaves all fields null, so callers must handle missing values.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignNotification implements Serializable {
    public String ID;
    public String Name;
    public String AgencyName;
    public String AgencyAddress;
    public String AgencyCity;
    public String AgencyCountry;
    public String AgencyZipCode;
    public String AgencyTel;
    public String PricePerUnit;
    public String PointPerUnit;
    public String Discount;
    public String Qty;
    public String Buzz;
    public String DayRemain;
    public String Type;
    public String Website;
    public String Delivered;
    public String RedeemMostPerPerson;
    public String TracesJson;
    public String Rating;
    public String IsConditionPass;
    public String AgencyLogo;

    /**
     * Each key is read on its own, so a missing key affects only its field and leaves the rest
     * intact. The key strings are case-sensitive and are written separately from the field names,
     * so renaming a field does not change what is read.
     */
    public CampaignNotification(JSONObject json)  {
        this.ID = JsonUtil.getString(json,"ID");
        this.Name = JsonUtil.getString(json, "Name");
        this.AgencyName = JsonUtil.getString(json, "AgencyName");
        this.AgencyAddress = JsonUtil.getString(json, "AgencyAddress");
        this.AgencyCity = JsonUtil.getString(json, "AgencyCity");
        this.AgencyCountry = JsonUtil.getString(json, "AgencyCountry");
        this.AgencyZipCode = JsonUtil.getString(json, "AgencyZipCode");
        this.AgencyTel = JsonUtil.getString(json, "AgencyTel");
        this.PricePerUnit = JsonUtil.getString(json, "PricePerUnit");
        this.PointPerUnit = JsonUtil.getString(json, "PointPerUnit");
        this.Discount = JsonUtil.getString(json, "Discount");
        this.Qty = JsonUtil.getString(json, "Qty");
        this.Discount = JsonUtil.getString(json, "Discount");
        this.Buzz = JsonUtil.getString(json, "Buzz");
        this.DayRemain = JsonUtil.getString(json, "DayRemain");
        this.Type = JsonUtil.getString(json, "Type");
        this.Website = JsonUtil.getString(json, "Website");
        this.Delivered = JsonUtil.getString(json, "Delivered");
        this.RedeemMostPerPerson = JsonUtil.getString(json, "RedeemMostPerPerson");
        this.TracesJson = JsonUtil.getString(json, "TracesJson");
        this.Rating = JsonUtil.getString(json, "Rating");
        // The value is stored as text here, while BuzzebeesNotification sets the boolean on its
        // CampaignView separately.
        this.IsConditionPass = JsonUtil.getString(json, "IsConditionPass");
        this.AgencyLogo = JsonUtil.getString(json, "AgencyLogo");
    }

    public CampaignNotification(){};
}
