/*
 * Holds a link notification: a message and the URL it points to, both copied as strings from a
 * JSON object.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LinkNotification implements Serializable {

    public String message;
    public String url;

    public LinkNotification() {

    }

    public LinkNotification(JSONObject jObj) {

        message = JsonUtil.getString(jObj, "message");
        url = JsonUtil.getString(jObj, "url");

    }


}
