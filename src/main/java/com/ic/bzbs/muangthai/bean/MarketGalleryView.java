/*
 * Holds one gallery picture of a campaign, with size-specific URLs derived from FullImageUrl. Each
 * size method returns "" when FullImageUrl is empty. None of them falls back to ImageUrl.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MarketGalleryView implements Serializable {

    public String ID;
    public String CampaignID;
    public String Caption;
    public String ImageUrl;
    public String FullImageUrl = "";

    /**
     * Inserts "-thumbnail" before every "?": "/g.png?s=1" becomes "/g.png-thumbnail?s=1".
     * FullImageUrl must not be null, because equals is called on it.
     */
    public String FullImageUrlThumb() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-thumbnail?");
        } else {
            return "";
        }
    }

    public String FullImageUrlSmall() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-small?");
        } else {
            return "";
        }
    }

    public String FullImageUrlLarge() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl.replace("?", "-large?");
        } else {
            return "";
        }
    }

    /**
     * Returns FullImageUrl with no suffix, so the middle size is the stored URL itself.
     */
    public String FullImageUrlMiddle() {
        if (!FullImageUrl.equals("")) {
            return FullImageUrl;
        } else {
            return "";
        }
    }

    public MarketGalleryView() {

    }


    /**
     * FullImageUrl is overwritten here, so its "" default applies only to objects made with the
     * no-arg constructor.
     */
    public MarketGalleryView(JSONObject jObj) {

        ID = JsonUtil.getString(jObj, "ID");
        CampaignID = JsonUtil.getString(jObj, "CampaignID");
        Caption = JsonUtil.getString(jObj, "Caption");
        ImageUrl = JsonUtil.getString(jObj, "ImageUrl");
        FullImageUrl = JsonUtil.getString(jObj, "FullImageUrl");

    }


}
