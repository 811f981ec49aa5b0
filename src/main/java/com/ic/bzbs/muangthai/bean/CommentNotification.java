/*
 * Holds one comment notification (partition key, buzz key, type, user ID and message), each copied
 * as a string from a JSON object.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentNotification implements Serializable {

    public String PartitionKey;
    public String BuzzKey;
    public String Type;
    public String UserId;
    public String Message;

    public CommentNotification() {

    }

    /**
     * Reads each field from the JSON key with the same name.
     */
    public CommentNotification(JSONObject jObj) {

        PartitionKey = JsonUtil.getString(jObj, "PartitionKey");
        BuzzKey = JsonUtil.getString(jObj, "BuzzKey");
        Type = JsonUtil.getString(jObj, "Type");
        UserId = JsonUtil.getString(jObj, "UserId");
        Message = JsonUtil.getString(jObj, "Message");

    }


}
