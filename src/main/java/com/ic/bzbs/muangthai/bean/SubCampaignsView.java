/*
 * Reads a sub-campaign's display values from JSON keys named like its fields.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SubCampaignsView implements Serializable {
    public String Type = null;
    public String Size = null;
    public String Quantity = null;
    public int RedeemMostPerPerson = 0;
    public int ItemCountSold = 0;

    public SubCampaignsView(JSONObject itemJSON) {
        // Type, Size and Quantity are kept as strings, so Quantity is not numeric here, while
        // RedeemMostPerPerson and ItemCountSold are read as ints.
        this.Type = JsonUtil.getString(itemJSON, "Type");
        this.Size = JsonUtil.getString(itemJSON, "Size");
        this.Quantity = JsonUtil.getString(itemJSON, "Quantity");
        this.RedeemMostPerPerson = JsonUtil.getInt(itemJSON, "RedeemMostPerPerson");
        this.ItemCountSold = JsonUtil.getInt(itemJSON, "ItemCountSold");
        
    }

    public SubCampaignsView() {
        super();
    }
}
