/*
 * Builds a photo record from a JSON object. It reads the top-level fields first, then the album,
 * from, images, likes, comments and paging parts, each inside its own try block. A missing or
 * malformed part throws only inside its block, so that part keeps its field defaults while the
 * others still load. The from part is read before the comments because each parsed comment is
 * seeded with the photo's from_id.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoDetail implements Serializable {
	public String id = "";
	public String album_id = "";
	public String album_name = "";
	public String name = "";
	public String from_category = "";
	public String from_name="";
	public String from_id = "";
	public String created_time = "";
	public String link = "";
	public String images_source = "";
	public int images_width = 0;
	public int images_height = 0;
	public int like_count = 0;
	public int comment_count = 0;

	//Like Infomation
	public boolean like_info_loaded = false;
	/**
	 * Neither constructor here sets the like_info fields, so they keep their defaults, with
	 * like_info_loaded false.
	 */
	public boolean like_info_can_like = false;
	public int like_info_like_count = 0;
	public boolean like_info_user_likes = false;
	
	public ArrayList<QueryStreamComment> comments = new ArrayList<QueryStreamComment>();
	public UrlNav comments_url_nav = new UrlNav();

	public PhotoDetail() {
		
	}
	
	public PhotoDetail(JSONObject jsonObject) {
		//Get Properties
		this.id = JsonUtil.getString(jsonObject,"id");
		this.name = JsonUtil.getString(jsonObject,"name");
		this.created_time = JsonUtil.getString(jsonObject,"created_time");
		this.link = JsonUtil.getString(jsonObject,"link");
				
		//	"album":{
		try{
			JSONObject json_album = jsonObject.getJSONObject("album");
			this.album_id = JsonUtil.getString(json_album,"id");
			this.album_name = JsonUtil.getString(json_album,"name");
		} catch (Exception ex) { }
		
		//	"from":{
		try{
			JSONObject json_from = jsonObject.getJSONObject("from");
			this.from_category = JsonUtil.getString(json_from,"category");
			this.from_name = JsonUtil.getString(json_from,"name");
			this.from_id = JsonUtil.getString(json_from,"id");
		} catch (Exception ex) { }
		
		//	"images":[{
		try{
			JSONArray json_images = jsonObject.getJSONArray("images");
			// Only the first entry of images is used. An empty array leaves source empty and both
			// sizes at 0.
			if (json_images.length()>=1) {
				JSONObject json_image = json_images.getJSONObject(0);
				this.images_source = JsonUtil.getString(json_image,"source");
				this.images_width = JsonUtil.getInt(json_image,"width");
				this.images_height = JsonUtil.getInt(json_image,"height");
			}
		} catch (Exception ex) { }

		//Get like count
		try {
			// The counts come from likes.summary.total_count and comments.summary.total_count; if
			// either path is missing, that count stays 0.
			this.like_count = JsonUtil.getInt(jsonObject.getJSONObject("likes").getJSONObject("summary"),"total_count");
		} catch (Exception ex) { }
		
		//Get comment count
		try {
			this.comment_count = JsonUtil.getInt(jsonObject.getJSONObject("comments").getJSONObject("summary"),"total_count");
		} catch (Exception ex) { }

		//Comments Data
		try {
			// The list is replaced before any lookup, so a photo without comments ends with an
			// empty list. An exception partway through the loop keeps the comments already added,
			// drops the rest and skips the paging link.
			this.comments = new ArrayList<QueryStreamComment>();
			JSONObject json_comments = jsonObject.getJSONObject("comments");
			JSONArray json_comments_data = json_comments.getJSONArray("data");
			for(int i=0;i<json_comments_data.length();i++) {
				// Both constructor arguments are the photo owner's from_id. The comment's own
				// author fields are overwritten below when its from part exists.
				QueryStreamComment comment = new QueryStreamComment(this.from_id, this.from_id);
				
				JSONObject json_comment = json_comments_data.getJSONObject(i);
				//Get id
				comment.id = JsonUtil.getString(json_comment,"id");
				
				//Get From
				try{
					JSONObject json_comment_from = json_comment.getJSONObject("from");
					comment.fromid = JsonUtil.getString(json_comment_from,"id");
					comment.fromname = JsonUtil.getString(json_comment_from,"name");
				} catch (Exception ex) { }
				
				//Get like
				comment.likes = JsonUtil.getInt(json_comment,"like_count");
				
				//Get Text
				comment.text = JsonUtil.getString(json_comment,"message");
				
				//Get using like
				comment.user_likes = JsonUtil.getBoolean(json_comment,"user_likes");
				
				// Set true for every parsed comment without reading the JSON.
				comment.can_like = true;

				this.comments.add(comment);
			}
			
			// Only the next-page link is stored. When paging is absent, url_next stays as the
			// UrlNav constructor left it.
			JSONObject json_comments_paging = json_comments.getJSONObject("paging");
			this.comments_url_nav.url_next = JsonUtil.getString(json_comments_paging,"next");
		} catch (Exception ex) { }
	}
}
