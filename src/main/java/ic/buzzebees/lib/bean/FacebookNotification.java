/*
 * Maps one notification record from a JSON object onto public fields, each read through JsonUtil
 * by a key equal to the field name.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FacebookNotification implements Serializable {
	public String notification_id;
	public String sender_id;
	public String recipient_id;
	/**
	 * The times are kept as the raw strings from JSON and are not parsed.
	 */
	public String created_time;
	public String updated_time;
	public String title_html;
	public String title_text;
	public String body_html;
	public String body_text;
	public String href;
	public String app_id;
	/**
	 * is_unread is read as a boolean, while is_hidden is kept as a string.
	 */
	public boolean is_unread;
	public String is_hidden;
	public String object_id;
	public String object_type;
	public String icon_url;
	
	/**
	 * Leaves every string field null and is_unread false.
	 */
	public FacebookNotification() {
	}
	
	/**
	 * The keys match the field names exactly, so renaming a field also means changing its key
	 * string here.
	 */
	public FacebookNotification(JSONObject inObjectJson) {
		super();
		
		notification_id = JsonUtil.getString(inObjectJson, "notification_id");
		sender_id = JsonUtil.getString(inObjectJson, "sender_id");
		recipient_id = JsonUtil.getString(inObjectJson, "recipient_id");
		created_time = JsonUtil.getString(inObjectJson, "created_time");
		updated_time = JsonUtil.getString(inObjectJson, "updated_time");
		title_html = JsonUtil.getString(inObjectJson, "title_html");
		title_text = JsonUtil.getString(inObjectJson, "title_text");
		body_html = JsonUtil.getString(inObjectJson, "body_html");
		body_text = JsonUtil.getString(inObjectJson, "body_text");
		href = JsonUtil.getString(inObjectJson, "href");
		app_id = JsonUtil.getString(inObjectJson, "app_id");
		is_unread = JsonUtil.getBoolean(inObjectJson, "is_unread");
		is_hidden = JsonUtil.getString(inObjectJson, "is_hidden");
		object_id = JsonUtil.getString(inObjectJson, "object_id");
		object_type = JsonUtil.getString(inObjectJson, "object_type");
		icon_url = JsonUtil.getString(inObjectJson, "icon_url");
		
	}
}
