/*
 * Records one like on a review, filled from a JSON object, and builds the liker's profile picture
 * URL from the API base and UserId.
 */
package ic.buzzebees.lib.bean;

import android.content.Context;
import android.util.Log;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignReviewLike implements Serializable, Cloneable{
	public String UserId = "";
	public String BuzzId = "";
	public String RowKey = "";
	public String Name = "";
	/**
	 * The fields keep their empty-string defaults.
	 */
	public CampaignReviewLike() {}
	
	public CampaignReviewLike(JSONObject inObjectJson) {
		super();
		
		UserId = JsonUtil.getString(inObjectJson, "UserId");
		BuzzId = JsonUtil.getString(inObjectJson, "BuzzId");
		RowKey = JsonUtil.getString(inObjectJson, "RowKey");
		Name = JsonUtil.getString(inObjectJson, "Name");
		
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String GetProfileImage(Context appContext){
		
		// The URL is logged at info level under the tag "PONG" and then returned; with the
		// no-argument constructor, UserId is empty.
		Log.i("PONG", LibConst.API_URL_BUZZEBEES + "api/profile/" + UserId + "/picture");
		return (LibConst.API_URL_BUZZEBEES + "api/profile/" + UserId + "/picture");
		
		
	}
}
