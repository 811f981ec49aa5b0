/*
 * Holds push message fields, each starting as an empty string, and flattens them into one line of
 * text.
 */
package com.ic.bzbs.muangthai.bean;

import java.io.Serializable;

public class MessageGCM implements Serializable {
	public String collapse_key 	= "";
	public String from 			= "";
	public String type 			= "";
	public String alert 		= "";
	public String object_id 	= "";
	public String subject 		= "";
	public String agency_id 	= "";
	public String url 			= "";
	public String cp_cat_id 	= "";
	
	public MessageGCM() {
		super();
	}
	
	@Override
	public String toString() {
		// Pairs are joined with %2C, the percent-encoded comma, while the values go in unencoded;
		// an empty field still appears as name=.
		String txt = "";
		txt += "collapse_key=" + collapse_key + "%2C";
		txt += "subject=" + subject + "%2C";
		txt += "from=" + from + "%2C";
		txt += "type=" + type + "%2C";
		txt += "alert=" + alert + "%2C";
		txt += "object_id=" + object_id + "%2C";
		txt += "agency_id=" + agency_id + "%2C";
		txt += "url=" + url + "%2C";
		txt += "cp_cat_id=" + cp_cat_id;
		
		return txt;
	}
	
}
