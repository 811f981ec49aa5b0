/*
 * Builds a named style and its list of subitems from JSON, turning each element of the subitems
 * array into a SubCampaignStyles_Subitems.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCampaignStyles_Styles implements Serializable {
    public String name;
    public ArrayList<SubCampaignStyles_Subitems> SubCampaignStyles_Subitems = new ArrayList<>();


    public SubCampaignStyles_Styles(JSONObject jsonStyle) {

        this.name = JsonUtil.getString(jsonStyle, "name");
        // If subitems is missing the exception is only logged and the list stays empty; if a later
        // element fails, the items already added are kept.
        try {
            JSONArray json_subitems = jsonStyle.getJSONArray("subitems");
            SubCampaignStyles_Subitems = new ArrayList<>();
            for (int i = 0; i < json_subitems.length(); i++) {
                JSONObject json_subitem = json_subitems.getJSONObject(i);
                this.SubCampaignStyles_Subitems.add(new SubCampaignStyles_Subitems(json_subitem));
            }
        } catch (JSONException e) {
            LogUtil.LogI("MyLog", "(JSONException|styles):" + e.getMessage());
        }
    }

    /**
     * Leaves name null and the list empty.
     */
    public SubCampaignStyles_Styles() {
        super();
    }
}
