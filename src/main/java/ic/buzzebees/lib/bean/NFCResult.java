/*
 * Parses the result of an NFC tag lookup. Scalar fields come from the JSON object, and each
 * element of its "plans" array becomes an NFCPlan, which goes into planes_promp or planes_action
 * by the prefix of its Type. Both constructors start from empty strings, zero, false and two new
 * lists, so the lists are never null.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFCResult implements Serializable, Cloneable {
	
	/**
	 * Log tag used when the plans array cannot be parsed.
	 */
	private final String LOGCAT = "buzzebees.nfc";
	
	public String type;
	public String agency_id;
	public String location_id;
	public String fb_place_id;
	public String nfc_info;
	public long created_time;
	public boolean is_write_back;
	public String alert_no_plan;
	public ArrayList<NFCPlan> planes_promp;
	public ArrayList<NFCPlan> planes_action;
	
	public NFCResult() {

		type = "";
		agency_id = "";
		location_id = "";
		fb_place_id = "";
		nfc_info = "";
		created_time = 0;
		is_write_back = false;	
		alert_no_plan = "";
		planes_promp = new ArrayList<NFCPlan>();
		planes_action = new ArrayList<NFCPlan>();
		
	}
	public NFCResult(JSONObject inObjectJson) {
		super();
		
		type = "";
		agency_id = "";
		location_id = "";
		fb_place_id = "";
		nfc_info = "";
		created_time = 0;
		is_write_back = false;	
		alert_no_plan = "";		
		planes_promp = new ArrayList<NFCPlan>();
		planes_action = new ArrayList<NFCPlan>();
		
		type = JsonUtil.getString(inObjectJson, "type");
		agency_id = JsonUtil.getString(inObjectJson, "agency_id");
		location_id = JsonUtil.getString(inObjectJson, "location_id");
		fb_place_id = JsonUtil.getString(inObjectJson, "fb_place_id");
		nfc_info = JsonUtil.getString(inObjectJson, "nfc_info");
		created_time = JsonUtil.getLong(inObjectJson, "created_time");
		is_write_back = JsonUtil.getBoolean(inObjectJson, "is_write_back");
		alert_no_plan = JsonUtil.getString(inObjectJson, "alert_no_plan");
		
		try {
			// A missing "plans" key or a non-object element throws JSONException; plans added
			// before that point stay in their lists and the rest are skipped.
			JSONArray json_plans = inObjectJson.getJSONArray("plans");
			
			// Redeem, campaign and share plans are prompted; all others are actions
			for (int i=0; i<json_plans.length(); i++) {
				JSONObject jsonPlan = json_plans.getJSONObject(i);

				NFCPlan objNFCPlan = new NFCPlan(jsonPlan);
				
				// The match ignores case and checks only the start, so "RedeemCode" and "SHARE"
				// are prompted, while "checkin" becomes an action.
				if (objNFCPlan.Type .toLowerCase().startsWith("redeem")) {
					planes_promp.add(objNFCPlan);
				}
				else if(objNFCPlan.Type.toLowerCase().startsWith("campaign"))
				{
					planes_promp.add(objNFCPlan);
				}
				else if(objNFCPlan.Type.toLowerCase().startsWith("share"))
				{
					planes_promp.add(objNFCPlan);
				}
				else {
					planes_action.add(objNFCPlan);
				}
			}			
		} catch (JSONException ex) {
			LogUtil.LogE(LOGCAT, "(NFCResult|JSONException):" + ex.getMessage());
		}		
	}
	
	/**
	 * This is a shallow copy, so the clone shares both plan lists with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}	
}
