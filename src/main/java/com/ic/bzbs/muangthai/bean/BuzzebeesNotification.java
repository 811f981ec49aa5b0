/*
 * Parses one notification JSON object. The shared metadata is read by key, and then the nested
 * "Object" is parsed into at most one typed payload chosen by ObjectType. The other payload fields
 * stay null, and an unrecognised ObjectType sets none. A "campaign" builds two views of the same
 * object: a CampaignView marked as coming from a notification, and a CampaignNotification.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BuzzebeesNotification implements Serializable {
    public String PartitionKey;
    public String RowKey;
    public String Timestamp;
    public String ObjectType;
    public boolean IsRead;
    public String CreateTime;

    public String Object;
    public BadgeNotification badgeObject;
    public CampaignView campaignObject;
    public CampaignNotification campaignObject2;
    public CategoryNotification categoryObject;
    public MessageNotification messageObject;
    public CommentNotification commentObject;
    public LinkNotification linkObject;
    public boolean IsCallUnreaded = false;

    public BuzzebeesNotification(){};


    public BuzzebeesNotification(JSONObject json) {
        this.PartitionKey = JsonUtil.getString(json,"PartitionKey");
        this.RowKey = JsonUtil.getString(json, "RowKey");
        this.Timestamp = JsonUtil.getString(json, "Timestamp");
        this.ObjectType = JsonUtil.getString(json, "ObjectType");
        this.IsRead = JsonUtil.getBoolean(json, "IsRead");
        this.CreateTime = JsonUtil.getString(json, "CreateTime");
        // A missing or non-object "Object" key makes getJSONObject throw, and the exception is
        // only logged. The metadata above survives, but every payload stays null.
        try {
            JSONObject jsonObject = json.getJSONObject("Object");
            if(ObjectType.equals("campaign")){
                this.campaignObject = new CampaignView(jsonObject);
                this.campaignObject.isFromNoti = true;
                // The remaining count comes from the payload's Qty, and the condition check is
                // forced to pass for campaigns opened from a notification.
                this.campaignObject.ItemRemain = JsonUtil.getInt(jsonObject, "Qty");
                this.campaignObject.IsConditionPass = true;
                this.campaignObject2 = new CampaignNotification(jsonObject);
            } else if(ObjectType.equals("badge")){
                this.badgeObject = new BadgeNotification(jsonObject);
            } else if(ObjectType.equals("message")){
                this.messageObject = new MessageNotification(jsonObject);
            }else if(ObjectType.equals("cat")){
                this.categoryObject = new CategoryNotification(jsonObject);
            }else if(ObjectType.equals("comment")){
                this.commentObject = new CommentNotification(jsonObject);
            }else if(ObjectType.equals("link")){
                this.linkObject = new LinkNotification(jsonObject);
            }
        } catch (JSONException jsonEx) {
            LogUtil.LogI("MyLog", "(JSONException|Badge):" + jsonEx.getMessage());
        }
    }
}
