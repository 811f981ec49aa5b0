/*
 * Builds one media attachment of a stream item from JSON and works out a display image URL for
 * photos. The constructor reads the common fields, then reads the photo or video sub-object
 * according to type. For photos it picks an image from the images array by the
 * logic_facebook_photo_url mode, then adjusts or replaces that choice using src. GetPhotoURL later
 * returns the chosen URL, or a Graph API picture URL built from photo_fbid when none was chosen.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryStreamMedia implements Serializable {

	public String href =""; /// url
	public String alt =""; /// text
	public String type =""; /// photo, video, link
	public String src =""; /// url image
	
	//////// photo
	public String photo_aid ="";
	public String photo_pid ="";
	public String photo_fbid ="";
	public String photo_owner ="";
	public String photo_owner_name = "";
	public String photo_index ="";
	public int photo_width = 0;
	public int photo_height = 0;
	public String photo_images_src = "";
	public int photo_images_width = 0;
	public int photo_images_height = 0;
	
	//////// video
	public String video_display_url = "";
	public String video_source_url = "";
	public String video_source_type = "";
	
	public String src_instagram = "";
	
	public QueryStreamMedia() {
		super();
	}
	
	/**
	 * A JSONException, such as a missing photo or video object, is logged and ends parsing, so
	 * later fields stay at their defaults.
	 */
	public QueryStreamMedia(JSONObject json,String logic_facebook_photo_url) {
		super();
		try {
			href = JsonUtil.getString(json, "href");
			alt = JsonUtil.getString(json, "alt");
			type = JsonUtil.getString(json, "type");
			src = JsonUtil.getString(json, "src");
			if(type.equals("photo")) {
				JSONObject json_photo = json.getJSONObject("photo");
				photo_aid = JsonUtil.getString(json_photo, "aid");
				photo_pid = JsonUtil.getString(json_photo, "pid");
				photo_fbid = JsonUtil.getString(json_photo, "fbid");
				photo_owner = JsonUtil.getString(json_photo, "owner");
				photo_index = JsonUtil.getString(json_photo, "index");
				photo_width = JsonUtil.getInt(json_photo, "width");
				photo_height = JsonUtil.getInt(json_photo, "height");
				
				LogUtil.LogI("PONG", "logic_facebook_photo_url=" + logic_facebook_photo_url);
				
				// Any exception while reading images is swallowed, so a missing array leaves
				// photo_images_src empty for the steps below.
				try {
					JSONArray json_images = json_photo.getJSONArray("images");
					if (json_images.length() > 0) {
						// logic_1 takes the first image whose src ends in _n.jpg, ignoring case;
						// if none matches, nothing is chosen.
						if (logic_facebook_photo_url.equals("logic_1")) {
							// เลือก ภาพ ที่ มี _n.jpg
							for (int i = 0; i < json_images.length(); i++) {
								JSONObject json_image = json_images.getJSONObject(i);
								if (JsonUtil.getString(json_image, "src").toLowerCase().endsWith("_n.jpg")) {
									photo_images_src = JsonUtil.getString(json_image, "src");
									photo_images_width = JsonUtil.getInt(json_image, "width");
									photo_images_height = JsonUtil.getInt(json_image, "height");
									break;
								}
							}
						} else if (logic_facebook_photo_url.equals("logic_2")) {
							// logic_2 keeps the image with the largest width times height. For
							// example, 640x480 (307200) then 960x720 (691200) picks the second.
							// Ties keep the earlier image, and an image with zero area is never
							// chosen.
							int size_image_max = 0;
							for (int i = 0; i < json_images.length(); i++) {
								JSONObject json_image = json_images.getJSONObject(i);
								int size_image = JsonUtil.getInt(json_image, "width") * JsonUtil.getInt(json_image, "height");
								if(size_image>size_image_max) {
									size_image_max = size_image;
									photo_images_src = JsonUtil.getString(json_image, "src");
									photo_images_width = JsonUtil.getInt(json_image, "width");
									photo_images_height = JsonUtil.getInt(json_image, "height");
								}
							}
						}
						
					} else if (logic_facebook_photo_url.equals("logic_1")) {

					} else if (logic_facebook_photo_url.equals("logic_2")) {

					}
				} catch (Exception e1) {
					
				}
				
				if(logic_facebook_photo_url.equals("logic_1")) {
					
				} else if(logic_facebook_photo_url.equals("logic_2")) {
					// A chosen URL with _n. after its first character is kept. Otherwise src is
					// used as is when it has a ? after its first character, or with _s. turned
					// into _n. when it has none.
					if (photo_images_src.indexOf("_n.") > 0) {
						
					} else {
						if (!src.equals("")) {
							if (src.indexOf("?") > 0) {
								photo_images_src = src;
							} else {
								String strBIG = src.replace("_s.", "_n.");
								photo_images_src = strBIG;
							}
						}
					}
				} else {
					// In any other mode, a chosen URL without ?oh has the listed path segments
					// stripped.
					if (photo_images_src != null && !photo_images_src.equals("") && !photo_images_src.toLowerCase().contains("?oh")) {
						photo_images_src = replace_string_photo_src_logic_3(photo_images_src);
					}
					
					// If no image was chosen, fall back to src. A src containing ?oh is taken
					// unchanged; otherwise it passes through replaceAll("_s.", "_n.") when it has
					// no ?, and is then stripped of the path segments.
					if(photo_images_src.equals("")) {
						if(src!=null && !src.equals("")) {
							if(src.toLowerCase().contains("?oh")) {
								photo_images_src = src;
							} else {
								if (src.toLowerCase().contains("?")) {
									photo_images_src = src;
								} else {
									photo_images_src = src.replaceAll("_s.", "_n.");
								}
								photo_images_src = replace_string_photo_src_logic_3(photo_images_src);
							}
						} else {
							photo_images_src = "";
						}
					}
					
					// In this mode, a src containing __gda__ clears the result even when an image
					// was chosen, so GetPhotoURL uses the Graph URL.
					if(src!=null && !src.equals("") && src.toLowerCase().contains("__gda__")) {
						photo_images_src = "";
					}
								
				}
				
			} else if(type.equals("video")) {
				JSONObject json_video = json.getJSONObject("video");
				video_display_url = JsonUtil.getString(json_video, "display_url");
				video_source_url = JsonUtil.getString(json_video, "source_url");
				video_source_type = JsonUtil.getString(json_video, "source_type");
			} else if(type.equals("link")) {
				
			}
		} catch (JSONException eJSON) {
			LogUtil.LogI("MyLog", "(JSONException|parseValue|QueryStreamMedia): " + eJSON.getMessage());
		}
	}
	
	/**
	 * Removes every occurrence of each listed path segment in turn; for example,
	 * .../p130x130/a.jpg becomes .../a.jpg.
	 */
	private String replace_string_photo_src_logic_3(String pic_url) {
		String str_return = pic_url;
		return (str_return.replaceAll("p130x130/", "")
				.replaceAll("s130x130/", "")
				.replaceAll("p118x90/", "")
				.replaceAll("s118x90/", "")
				.replaceAll("p75x225/", "")
				.replaceAll("p100x100/", "")
				.replaceAll("s100x100/", "")
				.replaceAll("s110x80/", "")
				.replaceAll("p128x128/", "")
				.replaceAll("s128x128/", "")
		);
	}
	
	/**
	 * Prefers the URL chosen during parsing. Only when that is empty does it build a Graph API
	 * picture URL from photo_fbid and the given access token.
	 */
	public String GetPhotoURL(String pTokenFacebook)
	{
		String str = "";
		if(!photo_images_src.equals("")) {
			str = photo_images_src;
		} else {
			str = "https://graph.facebook.com/" + photo_fbid + "/picture?access_token=" + pTokenFacebook;
		}
		return str;
	}
	
}
