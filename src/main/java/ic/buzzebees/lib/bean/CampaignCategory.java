/*
 * Parses a category from JSON, including its "subitems" array, whose entries are parsed
 * recursively into further CampaignCategory objects to form a tree.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignCategory implements Serializable, Cloneable {
	public String ID;
	public String Name;
	public String Name_En;
	public String Name_Th;
	public int Count;
	public String Mode;
	public String Cat;
	public String ImageUrl;
	/**
	 * Detail, CreateDate, ModifyDate, Active and IsSelected are not read from JSON and keep Java
	 * defaults unless other code sets them.
	 */
	public String Detail;
	public String CreateDate;
	public String ModifyDate;
	public boolean Active;
	public String listConfig;
	public ArrayList<CampaignCategory> subitems = new ArrayList<CampaignCategory>();
	public boolean IsSelected;
	public CampaignCategory() {
	}
	
	public CampaignCategory(JSONObject pJSONObject) {
		ID = JsonUtil.getString(pJSONObject, "id");	
		Name = JsonUtil.getString(pJSONObject, "name");
		Name_En = JsonUtil.getString(pJSONObject, "name_en");
		Name_Th = JsonUtil.getString(pJSONObject, "name_th");
		Count = JsonUtil.getInt(pJSONObject, "count");
		Mode = JsonUtil.getString(pJSONObject, "mode");
		Cat = JsonUtil.getString(pJSONObject, "cat");
		ImageUrl = JsonUtil.getString(pJSONObject, "image_url");
		listConfig = JsonUtil.getString(pJSONObject, "list_config");      
		// A missing "subitems" key throws and is logged, leaving the empty initial list, so leaf
		// categories end with an empty list; a non-object element stops the loop with earlier
		// children kept.
		try {
			JSONArray jsonArray = pJSONObject.getJSONArray("subitems");		
			subitems = new ArrayList<CampaignCategory>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				subitems.add(new CampaignCategory(jsonObject));
			}		
		} catch (JSONException e) {
			LogUtil.LogI("MyLog", "(JSONException|CampaignCategoty):" + e.getMessage());
		}
	}

	/**
	 * Shallow copy: clone and original share the same subitems list.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
