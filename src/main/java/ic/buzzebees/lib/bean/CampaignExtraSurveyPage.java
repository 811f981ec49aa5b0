/*
 * Builds one survey page from a JSON object: scalar fields are copied through JsonUtil, the
 * "fields" array is read as strings, and each element of the "inputs" array becomes a
 * CampaignExtraSurveyPageInput. Every field gets a non-null default first. The two arrays are
 * parsed in separate try blocks, so a missing or malformed "fields" array does not stop "inputs"
 * from being read.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignExtraSurveyPage implements Serializable, Cloneable {
	
	public String title;
	public String html_question;
	public String type;
	public String answer;
	public boolean force_correct_answer;
	public String order_by;
	public ArrayList<String> fields;
	public ArrayList<CampaignExtraSurveyPageInput> inputs;
	/**
	 * user_answer is not read from JSON and starts empty.
	 */
	public String user_answer;
	
	public CampaignExtraSurveyPage(JSONObject inObjectJson) {
		super();
		
		title = "";	
		html_question = "";
		type = "";
		answer = "";
		force_correct_answer = false;			
		order_by = "";
		fields = new ArrayList<String>();
		inputs = new ArrayList<CampaignExtraSurveyPageInput>();
		user_answer = "";
		
		title = JsonUtil.getString(inObjectJson, "title");
		html_question = JsonUtil.getString(inObjectJson, "html_question");
		type = JsonUtil.getString(inObjectJson, "type");
		answer = JsonUtil.getString(inObjectJson, "answer");
		force_correct_answer = JsonUtil.getBoolean(inObjectJson, "force_correct_answer");
		order_by = JsonUtil.getString(inObjectJson, "order_by");
		
		try {
			// getJSONArray throws JSONException when the key is absent or not an array, and the
			// list then stays empty; strings added before a failing element are kept.
			JSONArray json_items = inObjectJson.getJSONArray("fields");
			
			for (int i=0; i<json_items.length(); i++) {
				String json_item = json_items.getString(i);
				
				fields.add(json_item);
			}			
		} catch (JSONException ex) {
			LogUtil.LogI("MyLog", "(JSONException):" + ex.getMessage());
		}
		
		try {	
			JSONArray json_items = inObjectJson.getJSONArray("inputs");
			
			for (int i=0; i<json_items.length(); i++) {
				JSONObject json_item = json_items.getJSONObject(i);

				CampaignExtraSurveyPageInput objCampaignExtraSurveyPageInput = new CampaignExtraSurveyPageInput(json_item);
				
				inputs.add(objCampaignExtraSurveyPageInput);
			}			
		} catch (JSONException ex) {
			LogUtil.LogI("MyLog", "(JSONException):" + ex.getMessage());
		}		
		
	}
	
	/**
	 * Object.clone copies references, so a clone shares the fields and inputs lists with the
	 * original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
