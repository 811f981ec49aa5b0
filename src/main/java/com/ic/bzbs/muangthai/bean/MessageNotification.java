/*
 * Reads a notification's message and agency fields from JSON; the no-argument constructor leaves
 * the strings null and AgencyId at 0.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageNotification implements Serializable {
	public String message			= null;
	public long AgencyId 			= 0;
	public String AgencyLogo		= null;
	public String AgencyName 		= null;
	public MessageNotification (JSONObject itemJSON) {
		// The message key is lower-case while the agency keys start with capitals, each matching
		// its field name.
		message = JsonUtil.getString(itemJSON, "message");
		AgencyId = JsonUtil.getLong(itemJSON, "AgencyId");
		AgencyLogo = JsonUtil.getString(itemJSON, "AgencyLogo");
		AgencyName = JsonUtil.getString(itemJSON, "AgencyName");
	}
	
	public MessageNotification() {
		super();
	}
}
