/*
 * Represents one review post on a campaign, filled field by field from a JSON object, with helpers
 * that build the poster's profile picture URL and format the post time. The three text_show fields
 * are not read from JSON and keep their initial values until set elsewhere.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CampaignReview implements Serializable, Cloneable {
	
	public String PartitionKey;
	public String RowKey;
	public String BuzzKey;
	public long Timestamp;
	public long CreatedTime;
	public String UserId;
	public String Name;
	public String Message;
	public String Rating;
	public String PlaceId;
	public String PlaceName;
	public String PostId;
	public String PhotoId;
	public String ImageUrl;
	public double Height;
	public double Width;
	public int Likes;
	public boolean IsLiked;
	public int CommentCount;
	public String Sticker;
 	
	public boolean is_text_show_all = false;
	public String text_show_all = "";
	public String text_show_trim = "";
	
	/**
	 * Leaves every field null, zero or false, except the three initialised display fields.
	 */
	public CampaignReview() {		
		
	}
	
	public CampaignReview(JSONObject inObjectJson) {
		super();
		
		PartitionKey = JsonUtil.getString(inObjectJson, "PartitionKey");
		RowKey = JsonUtil.getString(inObjectJson, "RowKey");
		BuzzKey = JsonUtil.getString(inObjectJson, "BuzzKey");
		Timestamp = JsonUtil.getLong(inObjectJson, "Timestamp");
		CreatedTime = JsonUtil.getLong(inObjectJson, "CreatedTime");
		UserId = JsonUtil.getString(inObjectJson, "UserId");
		Name = JsonUtil.getString(inObjectJson, "Name");
		Message = JsonUtil.getString(inObjectJson, "Message");
		Rating = JsonUtil.getString(inObjectJson, "Rating");
		PlaceId = JsonUtil.getString(inObjectJson, "PlaceId");
		PlaceName = JsonUtil.getString(inObjectJson, "PlaceName");
		PostId = JsonUtil.getString(inObjectJson, "PostId");
		PhotoId = JsonUtil.getString(inObjectJson, "PhotoId");
		ImageUrl = JsonUtil.getString(inObjectJson, "ImageUrl");
		Height = JsonUtil.getDouble(inObjectJson, "Height");
		Width = JsonUtil.getDouble(inObjectJson, "Width");
		Likes = JsonUtil.getInt(inObjectJson, "Likes");
		IsLiked = JsonUtil.getBoolean(inObjectJson, "IsLiked");
		CommentCount = JsonUtil.getInt(inObjectJson, "CommentCount");
		Sticker = JsonUtil.getString(inObjectJson, "Sticker");
		
	}
	
	public String GetProfileImage()
	{
		Date date = new Date();
		// Date.getDay is the weekday (0–6), getMonth is zero-based and getYear counts from 1900,
		// so weekday 3 in the third month of 2024 gives "3-2-124", and the URL changes from day to
		// day.
		String strDate = date.getDay() + "-" + date.getMonth() + "-" + date.getYear();
		return (LibConst.API_URL_BUZZEBEES + "api/profile/" + UserId + "/picture/" + strDate);
	}
	
	public String getTimestamp_timeHuman(){
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");
		// Timestamp is in seconds and is multiplied by 1000 for Date. Formatting uses the default
		// locale and time zone, so a Timestamp of 60 gives "01 Jan 1970 00:01" in UTC.
		String dateHuman = format.format(new Date(Timestamp*1000));
		
		return dateHuman;  
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
