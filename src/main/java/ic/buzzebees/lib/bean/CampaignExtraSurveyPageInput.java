/*
 * Copies one survey input definition out of a JSON object through JsonUtil, after giving every
 * field an empty or zero default.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignExtraSurveyPageInput implements Serializable, Cloneable {
	
	public String caption;
	public String type;
	public int min_length;
	public int max_length;
	public boolean required;
	public String direct_choice;
	public String url_image;
	public int index;
	
	public CampaignExtraSurveyPageInput(JSONObject inObjectJson) {
		super();
		
		caption = "";
		type = "";
		min_length = 0;
		max_length = 0;
		required = false;
		direct_choice = "";
		url_image = "";
		index = 0;
		
		caption = JsonUtil.getString(inObjectJson, "caption");
		type = JsonUtil.getString(inObjectJson, "type");
		min_length = JsonUtil.getInt(inObjectJson, "min_length");
		max_length = JsonUtil.getInt(inObjectJson, "max_length");
		required = JsonUtil.getBoolean(inObjectJson, "required");
		direct_choice = JsonUtil.getString(inObjectJson, "direct_choice");
		// url_image is filled from the "image_url" key, so the field name and the JSON key differ.
		url_image = JsonUtil.getString(inObjectJson, "image_url");
		index = JsonUtil.getInt(inObjectJson, "index");
		
	}
	
	/**
	 * This is a shallow copy, but every field is a string or a primitive, so the clone can be
	 * changed without touching the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
