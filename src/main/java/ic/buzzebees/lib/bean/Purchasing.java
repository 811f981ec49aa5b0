/*
 * Holds one purchased or redeemed item as a flat set of public fields. The fields are filled
 * either by hand after the no-arg constructor or in one pass from a server JSON object. The JSON
 * constructor reads each field through JsonUtil using a key spelled exactly like the field name.
 * Along the way it derives NeverExpire and inverts IsConditionPass instead of copying them.
 * Instances are Serializable, and clone duplicates every field value at once.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is public and mutable, so any code holding a reference reads and changes values
 * directly rather than through accessors.
 */
public class Purchasing implements Serializable, Cloneable {
    public String ID;
    public String RedeemKey;
    public String Name;
    public String AgencyID;
    public String AgencyName;
    public long Type;
    public long RedeemDate;
    public boolean IsUsed;
    public long UsedDate;
    public long VoucherExpireDate;
    public long CurrentDate;
    /**
     * Boxed Long read through getLongNullable, so unlike the primitive longs it can hold null, and
     * code that unboxes it must check for null first.
     */
    public Long ExpireIn;
    /**
     * Set to the negation of the JSON IsConditionPass value, so true here means the server object
     * carried false for that key.
     */
    public boolean IsConditionPass;
    public boolean Delivered;
    public boolean IsShipped;
    public String ParcelNo;
    public long ShippingDate;
    public boolean IsSpecificPrintVoucher;
    public boolean IsWinner;
    public boolean HasWinner;
    public String Detail;
    public String Condition;
    public String ReferenceCode;
    public String CategoryID;
    public String CategoryName;
    public long StartDate;
    public long ExpireDate;
    public String Location;
    public String Website;
    public long Discount;
    public long OriginalPrice;
    public long PricePerUnit;
    public long PointPerUnit;
    public long Quantity;
    public long RedeemMostPerPerson;
    public long PeopleLike;
    public long PeopleDislike;
    public long ItemCountSold;
    public boolean Under18;
    public long StatusID;
    public String TermsAndConditions;
    public long CreateDate;
    public String CreateBy;
    public long ModifyDate;
    public String ModifyBy;
    public long Buzz;
    public long Score;

    public String AgencyAddress;
    public String AgencyCity;
    public String AgencyCountry;
    public String AgencyZipCode;
    public String AgencyTel;

    public long DayRemain;
    public String RefID;
    public String Serial;
    public String Barcode;
    public int MinutesValidAfterUsed;
    public String FlagUsedBy;
    public int LocationAgencyId;
    public String PrivilegeMessage;
    /**
     * Not read from its own key; the constructor sets it from whether the string form of ExpireIn
     * is empty.
     */
    public boolean NeverExpire;
    /**
     * These initializers only survive when the no-arg constructor is used, since the JSON
     * constructor assigns each of these fields again.
     */
    public String FullImageUrl = "";
    public boolean IsInstalledApp = false;
    public long InstalledAppDate;
    public String InstallAppUrl = "";
    public String AdsMessage = "";
    public String InstallPackageName = "";
    public String VerifyTypeAndroid = "";
    public String VerifyingMessage = "";
    public String InstallingMessage = "";
    public String InterfaceDisplay = "";
    public String PointType = "";

    /**
     * Leaves every field at its Java default (null, 0, false) or at the empty-string and false
     * initializers declared above.
     */
    public Purchasing() {

    }

    /**
     * Copies each value from the JSON object by the key of the same name, and no read depends on
     * another. NeverExpire and IsConditionPass are derived rather than copied. What a missing key
     * yields depends on the JsonUtil getters.
     */
    public Purchasing(JSONObject jsonObject) {

        ID = JsonUtil.getString(jsonObject, "ID");
        RedeemKey = JsonUtil.getString(jsonObject, "RedeemKey");
        Name = JsonUtil.getString(jsonObject, "Name");
        AgencyID = JsonUtil.getString(jsonObject, "AgencyID");
        AgencyName = JsonUtil.getString(jsonObject, "AgencyName");
        Type = JsonUtil.getLong(jsonObject, "Type");
        RedeemDate = JsonUtil.getLong(jsonObject, "RedeemDate");
        IsUsed = JsonUtil.getBoolean(jsonObject, "IsUsed");
        UsedDate = JsonUtil.getLong(jsonObject, "UsedDate");
        VoucherExpireDate = JsonUtil.getLong(jsonObject, "VoucherExpireDate");
        CurrentDate = JsonUtil.getLong(jsonObject, "CurrentDate");
        // ExpireIn is read twice: here as a nullable number, and again further down as a string to
        // decide NeverExpire.
        ExpireIn = JsonUtil.getLongNullable(jsonObject, "ExpireIn");
        // stored as the inverse of the server value
        IsConditionPass = !JsonUtil.getBoolean(jsonObject, "IsConditionPass");
        Delivered = JsonUtil.getBoolean(jsonObject, "Delivered");
        IsShipped = JsonUtil.getBoolean(jsonObject, "IsShipped");
        ParcelNo = JsonUtil.getString(jsonObject, "ParcelNo");
        ShippingDate = JsonUtil.getLong(jsonObject, "ShippingDate");
        IsSpecificPrintVoucher = JsonUtil.getBoolean(jsonObject, "IsSpecificPrintVoucher");
        IsWinner = JsonUtil.getBoolean(jsonObject, "IsWinner");
        HasWinner = JsonUtil.getBoolean(jsonObject, "HasWinner");
        Detail = JsonUtil.getString(jsonObject, "Detail");
        Condition = JsonUtil.getString(jsonObject, "Condition");
        ReferenceCode = JsonUtil.getString(jsonObject, "ReferenceCode");
        CategoryID = JsonUtil.getString(jsonObject, "CategoryID");
        CategoryName = JsonUtil.getString(jsonObject, "CategoryName");
        StartDate = JsonUtil.getLong(jsonObject, "StartDate");
        ExpireDate = JsonUtil.getLong(jsonObject, "ExpireDate");
        Location = JsonUtil.getString(jsonObject, "Location");
        Website = JsonUtil.getString(jsonObject, "Website");
        Discount = JsonUtil.getLong(jsonObject, "Discount");
        OriginalPrice = JsonUtil.getLong(jsonObject, "OriginalPrice");
        PricePerUnit = JsonUtil.getLong(jsonObject, "PricePerUnit");
        PointPerUnit = JsonUtil.getLong(jsonObject, "PointPerUnit");
        Quantity = JsonUtil.getLong(jsonObject, "Quantity");
        RedeemMostPerPerson = JsonUtil.getLong(jsonObject, "RedeemMostPerPerson");
        PeopleLike = JsonUtil.getLong(jsonObject, "PeopleLike");
        PeopleDislike = JsonUtil.getLong(jsonObject, "PeopleDislike");
        ItemCountSold = JsonUtil.getLong(jsonObject, "ItemCountSold");
        Under18 = JsonUtil.getBoolean(jsonObject, "Under18");
        StatusID = JsonUtil.getLong(jsonObject, "StatusID");
        TermsAndConditions = JsonUtil.getString(jsonObject, "TermsAndConditions");
        CreateDate = JsonUtil.getLong(jsonObject, "CreateDate");
        CreateBy = JsonUtil.getString(jsonObject, "CreateBy");
        ModifyDate = JsonUtil.getLong(jsonObject, "ModifyDate");
        ModifyBy = JsonUtil.getString(jsonObject, "ModifyBy");
        Buzz = JsonUtil.getLong(jsonObject, "Buzz");
        Score = JsonUtil.getLong(jsonObject, "Score");
        AgencyAddress = JsonUtil.getString(jsonObject, "AgencyAddress");
        AgencyCity = JsonUtil.getString(jsonObject, "AgencyCity");
        AgencyCountry = JsonUtil.getString(jsonObject, "AgencyCountry");
        AgencyZipCode = JsonUtil.getString(jsonObject, "AgencyZipCode");
        AgencyTel = JsonUtil.getString(jsonObject, "AgencyTel");
        DayRemain = JsonUtil.getLong(jsonObject, "DayRemain");
        RefID = JsonUtil.getString(jsonObject, "RefID");
        Serial = JsonUtil.getString(jsonObject, "Serial");
        Barcode = JsonUtil.getString(jsonObject, "Barcode");
        // This field and LocationAgencyId use the int getter to match their int types, while the
        // other numeric fields are read as long.
        MinutesValidAfterUsed = JsonUtil.getInt(jsonObject, "MinutesValidAfterUsed");
        FlagUsedBy = JsonUtil.getString(jsonObject, "FlagUsedBy");
        LocationAgencyId = JsonUtil.getInt(jsonObject, "LocationAgencyId");
        PrivilegeMessage = JsonUtil.getString(jsonObject, "PrivilegeMessage");
        // NeverExpire is true exactly when the string read for ExpireIn is empty. Lowercasing
        // cannot turn non-empty text into empty text, so it does not change the outcome; any
        // non-empty string, such as one holding digits, gives false.
        if (JsonUtil.getString(jsonObject, "ExpireIn").toLowerCase().equals("")) {
            NeverExpire = true;
        } else {
            NeverExpire = false;
        }
        FullImageUrl = JsonUtil.getString(jsonObject, "FullImageUrl");
        IsInstalledApp = JsonUtil.getBoolean(jsonObject, "IsInstalledApp");
        InstalledAppDate = JsonUtil.getLong(jsonObject, "InstalledAppDate");
        InstallAppUrl = JsonUtil.getString(jsonObject, "InstallAppUrl");
        AdsMessage = JsonUtil.getString(jsonObject, "AdsMessage");
        InstallPackageName = JsonUtil.getString(jsonObject, "InstallPackageName");
        VerifyTypeAndroid = JsonUtil.getString(jsonObject, "VerifyTypeAndroid");
        VerifyingMessage = JsonUtil.getString(jsonObject, "VerifyingMessage");
        InstallingMessage = JsonUtil.getString(jsonObject, "InstallingMessage");
        InterfaceDisplay = JsonUtil.getString(jsonObject, "InterfaceDisplay");
        PointType = JsonUtil.getString(jsonObject, "PointType");

    }

    /**
     * Object.clone copies each field value into a new Purchasing, and because the class implements
     * Cloneable the declared exception is not thrown here. Strings and the boxed Long are
     * immutable, so sharing them does not let changes to one object leak into the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
