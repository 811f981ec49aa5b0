/*
 * Holds a badge's id, name, level, points and two description texts, filled either from a JSON
 * object key by key or from explicit values.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class BadgeAlert implements Serializable {
	public BadgeAlert () {
		
	}
	public BadgeAlert(JSONObject pJSONObject) {
		id = JsonUtil.getString(pJSONObject,"id");
		name = JsonUtil.getString(pJSONObject,"name");
		level = JsonUtil.getInt(pJSONObject,"level");
		points = JsonUtil.getInt(pJSONObject,"points");
		description = JsonUtil.getString(pJSONObject,"description");
		fb_description = JsonUtil.getString(pJSONObject,"fb_description");
		
	}
	/**
	 * Both descriptions start as empty strings because this constructor takes no description
	 * values.
	 */
	public BadgeAlert(String pID,String pName,int pLevel,int pPoints) {
		id = pID;
		name = pName;
		level = pLevel;
		points = pPoints;
		description = "";
		fb_description = "";
	}
	public String id;
	public String name;
	public int level;
	public int points;
	public String description;
	public String fb_description;
}
