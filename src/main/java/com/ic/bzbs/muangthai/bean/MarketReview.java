/*
 * Maps one JSON review object onto public fields, one key per field, and derives two strings from
 * them: a profile picture URL built from the API base URL, the user id and the current date, and a
 * readable time from Timestamp. The no-argument constructor leaves every field at its default, and
 * clone makes a shallow field copy.
 */
package com.ic.bzbs.muangthai.bean;

import android.content.Context;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.UserLogin;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MarketReview implements Serializable, Cloneable {
    public String PartitionKey = null;
    public String RowKey = null;
    public String BuzzKey = null;
    public long Timestamp = 0;
    public long CreatedTime = 0;

    public String UserId = null;
    public String Name = null;
    public String Message = null;
    public String Rating = null;
    public String PlaceId = null;
    public String PlaceName = null;
    public String PostId = null;
    public String PhotoId = null;
    public String ImageUrl = null;
    public double Height = 0;
    public double Width = 0;
    public int Likes = 0;
    public boolean IsLiked = false;
    public int CommentCount = 0;
    public String Sticker = null;


    /**
     * Reads each field from the key of the same name through the matching JsonUtil getter, so JSON
     * key names and field names must stay in step.
     */
    public MarketReview(JSONObject itemJSON) {
        this.PartitionKey = JsonUtil.getString(itemJSON, "PartitionKey");
        this.RowKey = JsonUtil.getString(itemJSON, "RowKey");
        this.BuzzKey = JsonUtil.getString(itemJSON, "BuzzKey");
        this.Timestamp = JsonUtil.getLong(itemJSON, "Timestamp");
        this.CreatedTime = JsonUtil.getLong(itemJSON, "CreatedTime");

        this.UserId = JsonUtil.getString(itemJSON, "UserId");
        this.Name = JsonUtil.getString(itemJSON, "Name");
        this.Message = JsonUtil.getString(itemJSON, "Message");
        this.Rating = JsonUtil.getString(itemJSON, "Rating");
        this.PlaceId = JsonUtil.getString(itemJSON, "PlaceId");
        this.PlaceName = JsonUtil.getString(itemJSON, "PlaceName");
        this.PostId = JsonUtil.getString(itemJSON, "PostId");
        this.PhotoId = JsonUtil.getString(itemJSON, "PhotoId");
        this.ImageUrl = JsonUtil.getString(itemJSON, "ImageUrl");
        this.Height = JsonUtil.getDouble(itemJSON, "Height");
        this.Width = JsonUtil.getDouble(itemJSON, "Width");
        this.Likes = JsonUtil.getInt(itemJSON, "Likes");
        this.IsLiked = JsonUtil.getBoolean(itemJSON, "IsLiked");
        this.CommentCount = JsonUtil.getInt(itemJSON, "CommentCount");
        this.Sticker = JsonUtil.getString(itemJSON, "Sticker");

    }

    public MarketReview() {
        super();
    }

    public boolean is_text_show_all = false;
    public String text_show_all = "";
    public String text_show_trim = "";

    public String GetProfileImage(Context context) {
        String profile = null;
        Date date = new Date();
        // Date.getDay is the weekday 0–6, getMonth is 0–11 and getYear counts from 1900, so
        // weekday 3, month 2 and year 125 give the segment 3-2-125.
        String bb_image_time = date.getDay() + "-" + date.getMonth() + "-" + date.getYear();
        // The token query parameter is added only when a Context is there to look it up; without
        // one the URL carries no token.
        if (context != null) {
            profile = AppSetting.API_URL_BUZZEBEES + "api/profile/" + UserId + "/picture/" + bb_image_time + "?token=" + UserLogin.GetTokenBuzzeBees(context);
        } else {
            profile = AppSetting.API_URL_BUZZEBEES + "api/profile/" + UserId + "/picture/" + bb_image_time;
        }
        return profile;
    }

    public String getTimestamp_timeHuman() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        // Timestamp is taken as seconds and scaled to milliseconds for Date; the pattern is
        // applied in the device's default locale and time zone.
        String dateHuman = sdf.format(new Date(Timestamp * 1000L));
        return dateHuman;

    }

    /**
     * Object.clone copies each field directly, which is enough because every field is a primitive
     * or an immutable String.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
