/*
 * Describes one plan tied to an NFC tag, with timing, target links and share settings. The
 * no-argument constructor sets every field to an empty or zero default. The JSON constructor reads
 * each field through JsonUtil and fills PlanDetail from Id when it comes back empty. NFCResult
 * builds one of these for each element of its plans array and sorts them by Type.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class NFCPlan implements Serializable, Cloneable {
	
	public String PlanDetail;
	public String Id;
	public String AgencyId;
	/**
	 * StartTime and EndTime are copied as longs with no unit conversion.
	 */
	public long StartTime;
	public long EndTime;
	public String Type;
	public String NfcInfo;
	public String Url;
	public String AndroidApp;
	public String IosApp;	
	public String Message;
	public String Place;
	public int CampaignId;	
	public boolean RequiredActionBeforeRedeem;	
	public String Share_name;
	public String Share_caption;
	public String Share_picture;
	public String Share_link;
	public String Share_description;
	public boolean Share_RequireForReDeem;
	public NFCPlan() {
		
		PlanDetail = "";
		Id = "";
		AgencyId = "";
		StartTime = 0;
		EndTime = 0;
		Type = "";
		NfcInfo = "";
		Url = "";
		AndroidApp = "";
		IosApp = "";
		Message = "";
		Place = "";
		CampaignId = 0;
		RequiredActionBeforeRedeem = false;		
		Share_name = "";
		Share_caption = "";
		Share_picture = "";
		Share_link = "";
		Share_description = "";
		Share_RequireForReDeem  = false;
		
	}
	public NFCPlan(JSONObject inObjectJson) {
		super();
		
		PlanDetail = JsonUtil.getString(inObjectJson, "PlanDetail");
		
		// Fall back to the plan id when no detail is given
		if (PlanDetail.equals("")) {
			PlanDetail = JsonUtil.getString(inObjectJson, "Id");
		}
		
		// Id is read again here, so {"Id":"7"} with no PlanDetail leaves both PlanDetail and Id as
		// "7".
		Id = JsonUtil.getString(inObjectJson, "Id");
		AgencyId = JsonUtil.getString(inObjectJson, "AgencyId");
		StartTime = JsonUtil.getLong(inObjectJson, "StartTime");
		EndTime = JsonUtil.getLong(inObjectJson, "EndTime");
		Type = JsonUtil.getString(inObjectJson, "Type");
		NfcInfo = JsonUtil.getString(inObjectJson, "NfcInfo");
		Url = JsonUtil.getString(inObjectJson, "Url");
		AndroidApp = JsonUtil.getString(inObjectJson, "AndroidApp");
		IosApp = JsonUtil.getString(inObjectJson, "IosApp");
		Message = JsonUtil.getString(inObjectJson, "Message");
		Place = JsonUtil.getString(inObjectJson, "Place");				
		CampaignId = JsonUtil.getInt(inObjectJson, "CampaignId");
		RequiredActionBeforeRedeem = JsonUtil.getBoolean(inObjectJson, "RequiredActionBeforeRedeem");
		Share_name = JsonUtil.getString(inObjectJson, "Share_name");
		Share_caption = JsonUtil.getString(inObjectJson, "Share_caption");
		Share_picture = JsonUtil.getString(inObjectJson, "Share_picture");
		// Share_link is taken from the "Url" key, not from a "Share_link" key, so after this
		// constructor it always equals Url.
		Share_link = JsonUtil.getString(inObjectJson, "Url");
		Share_description  = JsonUtil.getString(inObjectJson, "Share_description");
		Share_RequireForReDeem = JsonUtil.getBoolean(inObjectJson, "Share_RequireForReDeem");
	}
	
	/**
	 * This is a shallow copy, but every field is a string or a primitive, so the clone stands
	 * apart from the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}	
}
