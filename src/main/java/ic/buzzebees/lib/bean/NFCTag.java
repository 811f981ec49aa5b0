/*
 * Describes one action an NFC tag triggers, with the fields that action needs, and can chain a
 * second action after it. The NFCPlan constructor picks the action by matching the lowercased plan
 * type and copies the matching plan fields. If the type holds an underscore after its first
 * character, it then calls parseNextNFCTag, which matches the type's suffix to build NextNFCTag.
 * For example, type "checkin_redeem" gives a CheckIn tag whose NextNFCTag is an auto ReDeem for
 * the plan's CampaignId. The JSON constructor restores a flat tag from named keys, and the
 * two-string constructor makes a near-empty tag that parseNextNFCTag fills.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class NFCTag implements Serializable{
	//Media
	public String MediaType = "";
	
	//Action
	public String ActionName = "";
	
	//Status
	public String Status_Message = "";
	
	//Share
	public String Share_app_id = "";
	public String Share_name = "";
	public String Share_caption = "";
	public String Share_picture = "";
	public String Share_link ="";
	public String Share_description = "";
	public boolean Share_RequireForReDeem = false;
	
	//CheckIn
	public String CheckIn_PlaceID ="";
	public String CheckIn_Message ="";
	/**
	 * Boxed, so these are null until a check-in branch sets them to 0.0 or the JSON constructor
	 * reads them; unboxing them before then throws.
	 */
	public Double CheckIn_Latitude;
	public Double CheckIn_Longitude;
	
	//ReDeem
	public int ReDeem_CampaignID;
	public boolean ReDeem_Auto=false;
	public boolean ReDeem_WriteBack=false;;
	
	//OpenApp
	public String OpenApp_NameSpace = "";
	
	//OpenUrl
	public String OpenUrl_Link = "";
	
	//NFCWriteBack
	public String NFCWriteBack = "";
	
	/**
	 * Second action to run after this one; within this class only parseNextNFCTag assigns it, so
	 * tags from the JSON or two-string constructor keep null.
	 */
	public NFCTag NextNFCTag = null;
	
	//Execute Result
	public NFCResult objNFCResult = null;
	
	/**
	 * nfcPlan and its Type must be non-null, since Type is lowercased before any check. If no
	 * branch matches, ActionName stays empty and only MediaType and objNFCResult are set.
	 */
	public NFCTag(String pMediaType, NFCPlan nfcPlan, NFCResult nfcResult){
		this.MediaType = pMediaType;
		this.objNFCResult = nfcResult;
		
		// Branches are tested in order and the first hit wins. Redeem, campaign, checkin, post and
		// share match by prefix, so a chained type such as "post_share" is routed here by its
		// first part.
		if (nfcPlan.Type.toLowerCase().startsWith("redeem")) { //ReDeem
			this.ActionName = "ReDeem";
			this.ReDeem_CampaignID = nfcPlan.CampaignId;
			ReDeem_Auto = true;
			ReDeem_WriteBack = false;
		}
		else if (nfcPlan.Type.toLowerCase().startsWith("campaign")) { //Go Campaign
			this.ActionName = "ReDeem";
			this.ReDeem_CampaignID = nfcPlan.CampaignId;
			ReDeem_Auto = false;
			ReDeem_WriteBack = false;
		}
		else if (nfcPlan.Type.toLowerCase().startsWith("checkin")) { //Check In
			this.ActionName = "CheckIn";
			this.CheckIn_PlaceID = nfcPlan.Place;
			this.CheckIn_Message = nfcPlan.Message;
			this.CheckIn_Latitude = 0.0;
			this.CheckIn_Longitude = 0.0;
		}
		else if (nfcPlan.Type.toLowerCase().startsWith("post")) { //Post Status
			this.ActionName = "Status";
			this.Status_Message = nfcPlan.Message;
		}
		else if (nfcPlan.Type.toLowerCase().startsWith("share")) { //Share
			this.ActionName = "Share";
			this.Share_app_id = "YOUR_FACEBOOK_APP_ID";
			this.Share_name = nfcPlan.Share_name;
			this.Share_caption = nfcPlan.Share_caption;
			this.Share_picture = nfcPlan.Share_picture;
			this.Share_link = nfcPlan.Share_link;
			this.Share_description = nfcPlan.Share_description;
			this.Share_RequireForReDeem = nfcPlan.Share_RequireForReDeem; 
		}
		else if (nfcPlan.Type.toLowerCase().equals("openapp")) { //Open App
			this.ActionName = "OpenApp";
			this.OpenApp_NameSpace = nfcPlan.AndroidApp;				
		}
		else if (nfcPlan.Type.toLowerCase().equals("link")) { //Open Url
			this.ActionName = "OpenUrl";
			this.OpenApp_NameSpace = nfcPlan.Url;
			this.OpenUrl_Link = nfcPlan.Url;
		}
		else if (nfcPlan.Type.toLowerCase().equals("video")) { //Open Url
			this.ActionName = "OpenUrl";
			this.OpenApp_NameSpace = nfcPlan.Url;
			this.OpenUrl_Link = nfcPlan.Url;
		}
		
		// indexOf runs on the raw Type. A result above zero means an underscore sits past the
		// first character, so a leading underscore alone starts no chain.
		if(nfcPlan.Type.indexOf("_")>0){
			this.parseNextNFCTag(pMediaType, nfcPlan);
		}
	}
	
	public NFCTag(String pMediaType, String pActionName){
		this.MediaType = pMediaType;
		this.ActionName = pActionName;
	}
	
	/**
	 * Reads only the flat action fields. OpenApp_NameSpace, OpenUrl_Link, NextNFCTag and
	 * objNFCResult keep their defaults, and MediaType comes from the argument, not the JSON.
	 */
	public NFCTag(String pMediaType, JSONObject jsonObject){
		this.MediaType = pMediaType;
		this.ActionName = JsonUtil.getString(jsonObject,"ActionName");
		
		//Status
		this.Status_Message = JsonUtil.getString(jsonObject,"Status_Message");
		
		//Share
		this.Share_app_id = JsonUtil.getString(jsonObject,"Share_app_id");
		this.Share_name = JsonUtil.getString(jsonObject,"Share_name");
		this.Share_caption = JsonUtil.getString(jsonObject,"Share_caption");
		this.Share_picture = JsonUtil.getString(jsonObject,"Share_picture");
		this.Share_link = JsonUtil.getString(jsonObject,"Share_link");
		this.Share_description = JsonUtil.getString(jsonObject,"Share_description");
		this.Share_RequireForReDeem = JsonUtil.getBoolean(jsonObject,"Share_RequireForReDeem");
		
		//CheckIn
		this.CheckIn_PlaceID = JsonUtil.getString(jsonObject,"CheckIn_PlaceID");
		this.CheckIn_Message = JsonUtil.getString(jsonObject,"CheckIn_Message");
		
		this.CheckIn_Latitude =  JsonUtil.getDouble(jsonObject,"CheckIn_Latitude");
		this.CheckIn_Longitude = JsonUtil.getDouble(jsonObject,"CheckIn_Longitude");
		
		//ReDeem
		this.ReDeem_CampaignID = JsonUtil.getInt(jsonObject,"ReDeem_CampaignID");
		this.ReDeem_Auto = JsonUtil.getBoolean(jsonObject,"ReDeem_Auto");
		this.ReDeem_WriteBack = JsonUtil.getBoolean(jsonObject,"ReDeem_WriteBack");
	}
	
	/**
	 * Builds at most one follow-up tag, testing suffixes in the order redeem, campaign, checkin,
	 * post, share; any other suffix leaves NextNFCTag unchanged. It also overwrites this tag's
	 * MediaType. Redeem sets ReDeem_Auto true, campaign sets it false, and neither writes back.
	 */
	public void parseNextNFCTag(String pMediaType, NFCPlan nfcPlan){
		this.MediaType = pMediaType;
		NFCTag objNextNFCTag=null;
		if (nfcPlan.Type.toLowerCase().endsWith("redeem")) { //ReDeem
			objNextNFCTag = new NFCTag(pMediaType,"ReDeem");
			objNextNFCTag.ReDeem_CampaignID = nfcPlan.CampaignId;
			objNextNFCTag.ReDeem_Auto = true;
			objNextNFCTag.ReDeem_WriteBack = false;
			this.NextNFCTag = objNextNFCTag;
		}
		else if (nfcPlan.Type.toLowerCase().endsWith("campaign")) { //Go Campaign
			objNextNFCTag = new NFCTag(pMediaType,"ReDeem");
			objNextNFCTag.ReDeem_CampaignID = nfcPlan.CampaignId;
			objNextNFCTag.ReDeem_Auto = false;
			objNextNFCTag.ReDeem_WriteBack = false;
			this.NextNFCTag = objNextNFCTag;
		}
		else if (nfcPlan.Type.toLowerCase().endsWith("checkin")) { //Check In
			objNextNFCTag = new NFCTag(pMediaType,"CheckIn");
			objNextNFCTag.CheckIn_PlaceID = nfcPlan.Place;
			objNextNFCTag.CheckIn_Message = nfcPlan.Message;
			objNextNFCTag.CheckIn_Latitude = 0.0;
			objNextNFCTag.CheckIn_Longitude = 0.0;			
			this.NextNFCTag = objNextNFCTag;
		}
		else if (nfcPlan.Type.toLowerCase().endsWith("post")) { //Post Status
			objNextNFCTag = new NFCTag(pMediaType,"Status");
			objNextNFCTag.Status_Message = nfcPlan.Message;			
			this.NextNFCTag = objNextNFCTag;
		}
		else if (nfcPlan.Type.toLowerCase().endsWith("share")) { //Share
			objNextNFCTag = new NFCTag(pMediaType,"Share");
			objNextNFCTag.Share_app_id = "YOUR_FACEBOOK_APP_ID";
			objNextNFCTag.Share_name = nfcPlan.Message;
			objNextNFCTag.Share_caption = nfcPlan.Share_caption;
			objNextNFCTag.Share_picture = nfcPlan.Share_picture;
			objNextNFCTag.Share_link = nfcPlan.Share_link;
			objNextNFCTag.Share_description = nfcPlan.Share_description;
			objNextNFCTag.Share_RequireForReDeem = nfcPlan.Share_RequireForReDeem; 
			this.NextNFCTag = objNextNFCTag;
		}
	}
}
