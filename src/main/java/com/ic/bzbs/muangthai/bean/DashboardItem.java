/*
 * Models one dashboard tile, which can hold child tiles read from "subcampaigndetails". That makes
 * the JSON constructor recursive. The no-arg constructor sets every string to "" and the list to
 * an empty list. The image_url_* methods change the URL only for campaign tiles. clone is shallow,
 * so a copy shares sub_dashboard_items with the original.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardItem implements Serializable, Cloneable {

    public String image_url;
    public String type;
    public String line1;
    public String line2;
    public int id;
    public String cat;
    public String subcat;
    public String url;
    public String menu;
    public String size;
    public String and_ns;

    public String agency_id;
    public String ga_label;
    public String ga_campaign_name;
    public String ga_category_name;

    public ArrayList<DashboardItem> sub_dashboard_items;

    /**
     * Adds "-thumbnail" before every "?" only when type equals "campaign", ignoring case. For type
     * "Campaign" and "/p.jpg?x=1", it gives "/p.jpg-thumbnail?x=1". Other types get image_url
     * unchanged. type and image_url must not be null.
     */
    public String image_url_thumb() {
        String str = type;
        if (str.toLowerCase().equals("campaign")) {
            return image_url.replace("?", "-thumbnail?");
        } else {
            return image_url;
        }
    }

    /**
     * Same rule as image_url_thumb, with the "-small" suffix.
     */
    public String image_url_small() {
        String str = type;
        if (str.toLowerCase().equals("campaign")) {
            return image_url.replace("?", "-small?");
        } else {
            return image_url;
        }
    }

    /**
     * Same rule as image_url_thumb, with the "-large" suffix.
     */
    public String image_url_large() {
        String str = type;
        if (str.toLowerCase().equals("campaign")) {
            return image_url.replace("?", "-large?");
        } else {
            return image_url;
        }
    }


    /**
     * Sets every field to a non-null empty value, so the image_url_* methods can run on a new,
     * blank item.
     */
    public DashboardItem() {
        image_url = "";
        type = "";
        line1 = "";
        line2 = "";
        id = 0;
        cat = "";
        subcat = "";
        url = "";
        menu = "";
        size = "";
        and_ns = "";

        agency_id = "";
        ga_label = "";
        ga_campaign_name = "";
        ga_category_name = "";

        sub_dashboard_items = new ArrayList<DashboardItem>();
    }

    /**
     * Shallow copy: the clone and the original share the same sub_dashboard_items list.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public DashboardItem(JSONObject jObj) {

        image_url = JsonUtil.getString(jObj, "image_url");
        type = JsonUtil.getString(jObj, "type");
        line1 = JsonUtil.getString(jObj, "line1");
        line2 = JsonUtil.getString(jObj, "line2");
        id = JsonUtil.getInt(jObj, "id");
        cat = JsonUtil.getString(jObj, "cat");
        subcat = JsonUtil.getString(jObj, "subcat");
        url = JsonUtil.getString(jObj, "url");
        menu = JsonUtil.getString(jObj, "menu");
        size = JsonUtil.getString(jObj, "size");
        and_ns = JsonUtil.getString(jObj, "and_ns");

        agency_id = JsonUtil.getString(jObj, "agency_id");
        ga_label = JsonUtil.getString(jObj, "ga_label");
        ga_campaign_name = JsonUtil.getString(jObj, "ga_campaign_name");
        ga_category_name = JsonUtil.getString(jObj, "ga_category_name");
        // The list is created before reading the array, so it is never null after construction.
        // Any exception, including a missing key, is swallowed and keeps the children already
        // added. Each child goes through this same constructor, so nested "subcampaigndetails" are
        // read to any depth.
        try {
            sub_dashboard_items = new ArrayList<DashboardItem>();
            JSONArray joArray = jObj.getJSONArray("subcampaigndetails");
            for (int i = 0; i < joArray.length(); i++) {
                JSONObject sub = joArray.getJSONObject(i);

                sub_dashboard_items.add(new DashboardItem(sub));

            }

        } catch (Exception e) {
        }

    }

}
