/*
 * Holds one campaign gallery image and derives sized image URLs from it. When FullImageUrl is set,
 * the size suffix is spliced in front of its query string; otherwise a picture URL is built from
 * the API base and the gallery ID.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignGallery implements Serializable {
	
	public String ID;
	public String CampaignID;
	public String Caption;
	public String ImageUrl;
	public String FullImageUrl;
	
	/**
	 * Only FullImageUrl is initialised here, so the size methods take the fallback branch.
	 */
	public CampaignGallery() {
		FullImageUrl = "";
	}
	
	public CampaignGallery(JSONObject inObjectJson) {
		super();
		
		ID  = JsonUtil.getString(inObjectJson, "ID");
		CampaignID = JsonUtil.getString(inObjectJson, "CampaignID");
		Caption = JsonUtil.getString(inObjectJson, "Caption");
		ImageUrl = JsonUtil.getString(inObjectJson, "ImageUrl");
		FullImageUrl = JsonUtil.getString(inObjectJson, "FullImageUrl");
	}
	
	public String FullImageUrlThumb(){
		if (!FullImageUrl.equals("")) {
			// Every "?" is replaced, so "x.jpg?v=1" becomes "x.jpg-thumbnail?v=1"; a URL with no
			// "?" comes back unchanged.
			return FullImageUrl.replace("?", "-thumbnail?");
		}
		
		return (LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=thumbnail");
	}

	public String FullImageUrlSmall(){
		if (!FullImageUrl.equals("")) {
			return FullImageUrl.replace("?", "-small?");
		}
		
		return (LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=small");
	}
	
	public String FullImageUrlLarge(){
		if (!FullImageUrl.equals("")) {
			return FullImageUrl.replace("?", "-large?");
		}
		
		return (LibConst.API_URL_BUZZEBEES + "api/campaign/" + ID + "/picture?type=large");
	}	
}
