/*
 * Holds three strings read from the JSON keys TH, EN and Image; clone is a shallow copy and the
 * no-argument constructor leaves all three null.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class UserManualItem implements Serializable, Cloneable {
    public String TH;
    public String EN;
    public String Image;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public UserManualItem (JSONObject itemJSON) {
        super();
        this.TH = JsonUtil.getString(itemJSON, "TH");
        this.EN = JsonUtil.getString(itemJSON, "EN");
        this.Image = JsonUtil.getString(itemJSON, "Image");
    }
    public UserManualItem() {
        super();
    }
}
