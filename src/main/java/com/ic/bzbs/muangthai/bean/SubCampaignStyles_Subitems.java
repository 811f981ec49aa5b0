/*
 * Holds one subitem's name and its integer quantity, price and points, read from JSON keys of the
 * same names; the no-argument constructor leaves name null and the numbers 0.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SubCampaignStyles_Subitems implements Serializable {
    public String name;
    public int quantity;
    public int price;
    public int points;

    public SubCampaignStyles_Subitems(JSONObject json_subitem) {
        this.name = JsonUtil.getString(json_subitem, "name");
        this.quantity = JsonUtil.getInt(json_subitem, "quantity");
        this.price = JsonUtil.getInt(json_subitem, "price");
        this.points = JsonUtil.getInt(json_subitem, "points");
    }

    public SubCampaignStyles_Subitems() {
        super();
    }
}
