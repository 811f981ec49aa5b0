/*
 * Holds one comment that belongs to a parent post. It is either created with only its parent ids
 * or filled from a JSON object through JsonUtil lookups.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class QueryStreamComment implements Serializable {

	public String parent_post_id = "";
	public String parent_source_id = "";
	public String fromid = "";
	public String fromname = "";
	public String fromtype = "";
	public long time;
	public String text = "";
	public String id = "";
	public String post_fbid = ""; 
	public int likes;
	public boolean user_likes;
	public boolean can_like;
	public boolean is_private;
	public boolean is_text_show_all = false;
	public String text_show_all = "";
	public String text_show_trim = "";
	public String picture_src = "";
	public int picture_width = 0;
	public int picture_height = 0;
	
	/**
	 * Sets only the parent ids; every content field keeps its default.
	 */
	public QueryStreamComment(String parent_post_id,String parent_source_id) {
		this.parent_post_id = parent_post_id;
		this.parent_source_id = parent_source_id;
	}
	
	/**
	 * Copies fromid, time, text, id, likes, user_likes and post_fbid from the JSON. fromname,
	 * fromtype, is_private and the text and picture fields keep their defaults.
	 */
	public QueryStreamComment(JSONObject objResult,String parent_post_id,String parent_source_id) {
		this.parent_post_id = parent_post_id;
		this.parent_source_id = parent_source_id;
		fromid = JsonUtil.getString(objResult, "fromid");
		time = JsonUtil.getLong(objResult, "time");
		text = JsonUtil.getString(objResult, "text");
		id = JsonUtil.getString(objResult, "id");
		likes = JsonUtil.getInt(objResult, "likes");
		user_likes = JsonUtil.getBoolean(objResult, "user_likes");
		post_fbid = JsonUtil.getString(objResult, "post_fbid");
		
		// Set to true whatever the JSON holds.
		can_like = true;
		
	}

}
