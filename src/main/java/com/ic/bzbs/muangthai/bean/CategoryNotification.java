/*
 * Holds one notification category, with its agency's ID, logo and name, copied from a JSON object.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryNotification implements Serializable {

    public long ID;
    public String Name;
    public long AgencyId;
    public String AgencyLogo;
    public String AgencyName;

    public CategoryNotification() {

    }

    /**
     * Reads each field by its own key with JsonUtil. ID and AgencyId are read as longs.
     */
    public CategoryNotification(JSONObject jObj) {

        ID = JsonUtil.getLong(jObj, "ID");
        Name = JsonUtil.getString(jObj, "Name");
        AgencyId = JsonUtil.getLong(jObj, "AgencyId");
        AgencyLogo = JsonUtil.getString(jObj, "AgencyLogo");
        AgencyName = JsonUtil.getString(jObj, "AgencyName");

    }


}
