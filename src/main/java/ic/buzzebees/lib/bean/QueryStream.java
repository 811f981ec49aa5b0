/*
 * Holds one feed post as public fields, filled from one of two JSON shapes and read back as
 * display strings. The three-argument constructor reads a flat record, including attachment media,
 * stickers, comment and like info, tags and a numeric type. It then calls initialLayoutData, which
 * picks layout_name ("PHOTO", "EVENT" or "STATUS") and the loading_more flags from what was
 * parsed. The four-argument constructor reads a nested record and never calls initialLayoutData,
 * so its objects keep layout_name "" and type 0. getHeader, getStatus and the attachment getters
 * branch on layout_name, type and the media lists to choose which parsed text to show.
 */
package ic.buzzebees.lib.bean;

import android.content.Context;

import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryStream implements Serializable, Cloneable {
	public boolean isObject = false;
	
	public int post_async_status = 0;
	public String post_async_id = "";
	public String post_async_desc = "";
	public String post_async_photo = "";
	
	/** LAYOUT **/
	public String layout_name = "";
	public QueryStream parent_stream = null;
	public ArrayList<QueryStream> child_stream = new ArrayList<QueryStream>();
	
	/**
	 * Set only by initialLayoutData. They mark a post whose first link or photo lacks a source or
	 * permalink but whose post_id has an underscore-separated second part.
	 */
	public boolean loading_more_instagram = false;
	public boolean loading_more_buzzebees = false;
	/** LAYOUT **/
	
	/** DATABASE **/
	public String post_id = "";
	public String parent_post_id = "";
	public String viewer_id = "";
	public String app_id = "";
	public String source_id = "";
	public String filter_key = "";
	public String attribution = "";
	public long updated_time = 0;
	public long created_time = 0;
	public String actor_id = "";
	public String target_id = "";
	public String message = "";
	public String action_links_text = "";
	public String action_links_href = "";
	public String action_links_href_eventid = "";
	/**
	 * Both constructors replace these lists while parsing. initialLayoutData and the header
	 * getters read only element 0 of each.
	 */
	public ArrayList<QueryStreamMedia> media_photos = new ArrayList<QueryStreamMedia>();
	public ArrayList<QueryStreamMedia> media_videos = new ArrayList<QueryStreamMedia>();
	public ArrayList<QueryStreamMedia> media_links = new ArrayList<QueryStreamMedia>();
	
	public String attachment_name = "";
	public String attachment_href = "";
	public String attachment_caption = "";
	public String attachment_description = "";
	public String attachment_icon = "";
	public String attachment_fb_object_type = "";
	public String attachment_fb_object_id = "";
	public String attachment_properties_text = "";
	
	public String attachment_image_src_buzzebees = "";
	
	public String impressions = "";
	public boolean comments_can_remove = false;
	public boolean comments_can_post = false;
	public int comments_count = 0;
	public ArrayList<QueryStreamComment> comments = new ArrayList<QueryStreamComment>();
	public UrlNav comments_url_nav = new UrlNav();
	
	public String likes_href = "";
	public int likes_count = 0;
	public boolean likes_user_likes = false;
	public boolean likes_can_like = false;
	
	public String place = "";
	public String permalink = "";
	public String xid = "";
	
	public String type_graph = "";
	public String description = "";
	public ArrayList<DescriptionTag> description_tags = new ArrayList<DescriptionTag>();
	public ArrayList<QueryStreamWith> with_tags = new ArrayList<QueryStreamWith>();
	
	public String event_eid = "";
	public String event_name = "";
	public String event_pic_small = "";
	public String event_pic_big = "";
	public String event_pic_square = "";
	public String event_pic = "";
	public String event_host = "";
	public String event_description = "";
	public String event_creator = "";
	/**
	 * The *_long fields hold epoch seconds and feed the *_long_timeHuman getters. The String forms
	 * feed the BBUtil-based getters. The String forms have no initializer, so they stay null
	 * unless assigned elsewhere.
	 */
	public long event_start_time_long = 0;
	public long event_end_time_long = 0;
	public String event_start_time;
	public String event_end_time;
	public String event_location = "";
	public String event_timezone = "";
	public String event_privacy = "";
	public boolean event_hide_guest_list = false;
	public boolean event_can_invite_friends = false;
	public String event_member_your_rsvp_status = "";
	public int event_attending_count = 0;
	public int event_unsure_count = 0;
	public int event_declined_count = 0;
	public int event_not_replied_count = 0;
	public long event_update_time = 0;
	
	public String source_name = "";
	public String source_type = "";
	public String actor_name = "";
	public String actor_type = "";
	public String place_name = "";
	
	/**
	 * Compared with 80 in getHeader and getStatus, and with 257 in initialLayoutData. It stays 0
	 * for objects built by the four-argument constructor.
	 */
	public int type = 0;
	public int buzzebees_type = 0;
	/**
	 * When non-empty, these take precedence over the numeric times in getUpdateTimeHuman and
	 * getCreateTimeHuman.
	 */
	public String updated_time_string = "";
	public String created_time_string = "";
	/** DATABASE **/
	
	public int media_photos_selected_index = 0;
	
	/**
	 * Of this group, only text_show_trail is written by the code here, in initialStatusTrail.
	 */
	public boolean is_text_show_all = false;
	public String text_show_all = "";
	public String text_show_trim = "";
	public String text_show_trail = "";
	
	
	/**
	 * Object.clone gives a shallow copy, so the clone shares every list (media, comments, tags,
	 * child_stream), comments_url_nav and parent_stream with the source. Adding to a list in one
	 * copy shows in the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 
	}

	/**
	 * Returns true when BBUtil.daysBetweenDates(start, now) is zero or more, where start is parsed
	 * from event_start_time. Any exception along the way is logged and yields false.
	 */
	public boolean IsEventInSchedule() {
		boolean isEventInSchedule = false;
		try {
			// Formatting the current time and parsing it back drops the milliseconds, so "now" is
			// truncated to whole seconds before comparison.
			String DATE_FORMAT_4 = "yyyy-MM-dd'T'HH:mm:ss";
			DateFormat format4 = new SimpleDateFormat(DATE_FORMAT_4);
			String strCurrentDate = format4.format(new Date());
			Date objCurrentDate = format4.parse(strCurrentDate);
			
			if (this.get_event_start_date_timeHuman()!="" && objCurrentDate != null) {
				if (BBUtil.daysBetweenDates(this.get_event_start_timeDate(),objCurrentDate) >= 0) {
					isEventInSchedule = true;
				}
			}
		}
		catch(Exception e) {
			LogUtil.LogI("MyLog", "(Exception|IsEventInSchedule):" + e.getMessage());
		}
		return isEventInSchedule;
	}
	
	public String get_event_start_time_long_timeHuman() {
		String dateHuman = "";
		if (this.event_start_time_long != 0) {
			// Subtracts 60*60*14 = 50400 seconds (14 hours) before formatting. For example, a
			// stored value of 100000 is shown as the instant 49600 seconds after the epoch, in the
			// device's default time zone. A value of 0 returns "" rather than the epoch.
			long newDate_long_seconds = this.event_start_time_long - (60 * 60 * 14);
			
			String DATE_FORMAT_4 = "yyyy-MM-dd'T'HH:mm:ss";
			DateFormat format4 = new SimpleDateFormat(DATE_FORMAT_4);
			
			dateHuman = format4.format(new Date(newDate_long_seconds*1000));
		}
		
		return dateHuman;
	}
	
	/**
	 * Same transformation as the start variant: end seconds minus 50400, times 1000 for
	 * milliseconds, formatted without a zone marker. Zero gives "".
	 */
	public String get_event_end_time_long_timeHuman() {
		String dateHuman = "";
		if (this.event_end_time_long != 0) {
			long newDate_long_seconds = this.event_end_time_long - (60 * 60 * 14);
			
			String DATE_FORMAT_4 = "yyyy-MM-dd'T'HH:mm:ss";
			DateFormat format4 = new SimpleDateFormat(DATE_FORMAT_4);
			
			dateHuman = format4.format(new Date(newDate_long_seconds*1000));
		}
		
		return dateHuman;
	}
	
	/**
	 * Reformats the event_start_time string into "dd MMM yyyy HH:mm" via BBUtil. IsEventInSchedule
	 * uses this result only to check that it is not the empty literal.
	 */
	public String get_event_start_date_timeHuman() {
		String dateHuman = "";
		dateHuman = BBUtil.CtypeDateStringToString(this.event_start_time, "", "dd MMM yyyy HH:mm");
		return dateHuman;
	}
	
	public String get_event_end_date_timeHuman() {
		String dateHuman = "";
		dateHuman = BBUtil.CtypeDateStringToString(this.event_end_time, "", "dd MMM yyyy HH:mm");
		return dateHuman;
	}
	
	/**
	 * Returns whatever BBUtil.GetDateFromString gives for event_start_time. IsEventInSchedule
	 * passes it straight to daysBetweenDates.
	 */
	public Date get_event_start_timeDate() {
		Date date = null;
		date = BBUtil.GetDateFromString(this.event_start_time);
		return date;
	}
	
	/**
	 * The numeric fallback is updated_time, which holds epoch seconds from the flat constructor or
	 * the BBUtil conversion of the date string in the graph constructor.
	 */
	public String getUpdateTimeHuman(Context appContext) {
		if(this.updated_time_string.equals(""))
			return BBUtil.CDateToTime(this.updated_time, appContext);
		else return this.updated_time_string;
	}
	
	/**
	 * Mirrors getUpdateTimeHuman for created_time and created_time_string.
	 */
	public String getCreateTimeHuman(Context appContext) {
		if(this.created_time_string.equals(""))
			return BBUtil.CDateToTime(this.created_time, appContext);
		else return this.created_time_string;
	}
	
	/**
	 * Both parts come from the "yyyy-MM-dd HH:mm" getters below, so characters 0 to 9 are the date
	 * and 11 onward is the time. When the dates match, the end's date is dropped, for example
	 * "<date> 10:00 - 12:00". Otherwise the two full values are joined by CRLF.
	 */
	public String getEventStartEndTimeHuman() {
		String start = this.getEventStartTimeHuman();
		String end = this.getEventEndTimeHuman();
		String dateHuman = "";
		try {
			// A string shorter than ten characters, such as an empty result, makes substring
			// throw. The catch then falls back to the CRLF-joined pair.
			if (start.substring(0,10).equals(end.substring(0,10))) {
				dateHuman = start + " - " + end.substring(11);
			} else {
				dateHuman = start + "\r\n" + end;
			}
		} catch(Exception ex) {
			dateHuman = start + "\r\n" + end;
		}
		return dateHuman;
	}
	
	public String getEventStartTimeHuman() {
		return BBUtil.CtypeDateStringToString(this.event_start_time, "", "yyyy-MM-dd HH:mm");
	}
	
	public String getEventEndTimeHuman() {
		return BBUtil.CtypeDateStringToString(this.event_end_time, "", "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * event_update_time is in seconds, so it is multiplied by 1000. A value of 0 formats as the
	 * Unix epoch in the default time zone rather than returning "".
	 */
	public String getEventUpdateTimeHuman() {
		String DATE_FORMAT_4 = "yyyy-MM-dd HH:mm";
		DateFormat format4 = new SimpleDateFormat(DATE_FORMAT_4);
		return format4.format(new Date(this.event_update_time*1000));
	}

	/**
	 * getHeader data query
	 * @return String
	 */
	public String getHeader() {
		String strHeader = "";
		
		// For PHOTO with type 80, the header is description (or the literal "share a link.")
		// followed by attachment_href on a new line.
		if (layout_name.equals("PHOTO")) {
			if (type == 80) {
				if (!description.equals("")) {
					strHeader = description;
				} else {
					strHeader = "share a link.";
				}
				
				if (!attachment_href.equals("")) {
					if (!strHeader.equals("")) {
						strHeader += "\r\n" + attachment_href;
					} else {
						strHeader += attachment_href;
					}
				}
			} else {
				// Reads media_photos element 0 without a size check. initialLayoutData only picks
				// PHOTO when media_photos has an entry, so this holds for objects from the flat
				// constructor. A layout_name set by hand with no photos would throw. Fallback
				// order is alt, then message, then description.
				if (!this.media_photos.get(0).alt.equals("")) {
					strHeader = this.media_photos.get(0).alt;
				} else if (!this.message.equals("")) {
					strHeader = this.message;
				} else if (!this.description.equals("")) {
					strHeader = this.description;
				}
			}
		} else if (layout_name.equals("EVENT")) {
			strHeader = this.event_name;
		} else if (type == 80) {
			if (!description.equals("")) {
				strHeader = description;
			} else {
				strHeader = "share a link.";
			}
			
			if (!attachment_href.equals("")) {
				strHeader += "\r\n" + attachment_href;
			}
		}
		
		return strHeader;
	}
	
	/**
	 * getStatus data query
	 * @return String
	 */
	public String getStatus() {
		String strStatus = "";
		
		// Both PHOTO branches build the same text: attachment_name plus CRLF, then caption, or
		// description when caption is empty.
		if (layout_name.equals("PHOTO")) {
			if (type == 80) {
				if (!attachment_name.equals("")) {
					strStatus = attachment_name + "\r\n";
				}
				
				if (!attachment_caption.equals("")) {
					strStatus += attachment_caption;
				} else if (!attachment_description.equals("")) {
					strStatus += attachment_description;
				}
			} else {
				if (!attachment_name.equals("")) {
					strStatus = attachment_name + "\r\n";
				}
				
				if (!attachment_caption.equals("")) {
					strStatus += attachment_caption;
				} else if (!attachment_description.equals("")) {
					strStatus += attachment_description;
				}
			}
		} else if (layout_name.equals("EVENT")) {
			strStatus = this.event_description;
		} else if (type == 80) {
			if (!attachment_name.equals("")) {
				strStatus = attachment_name;
			}
			
			if (!attachment_caption.equals("")) {
				if (!strStatus.equals("")) {
					strStatus += "\r\n" + attachment_caption;
				} else {
					strStatus += attachment_caption;
				}
			}
		} else {
			// This default branch covers STATUS posts and every object from the graph constructor,
			// whose layout_name stays "".
			if (!this.message.equals("")) {
				strStatus = this.message;
			} else if (!this.description.equals("")) {
				strStatus = this.description;
			}
		}
		return strStatus;
	}
	
	/**
	 * Builds text_show_trail from with_tags, place_name and source_name. It must run before
	 * isStatusValid, which reads the result. For tags A and B at place P: " <sep> with A, B at P".
	 * With tags but no place, the trail is just "A, B".
	 */
	public void initialStatusTrail() {
		String trail = "";
		String comma = "";
		for (int i=0; i<this.with_tags.size(); i++) {
			trail += comma + this.with_tags.get(i).name;
			comma = ", ";
		}
		
		if (!this.place_name.equals("")) {
			if (!trail.equals("")) {
				trail = " \ufffd with " + trail + " at " + this.place_name;
			} else {
				trail = " \ufffd at " + this.place_name;
			}
		}
		
		// Adds " on X's timeline" only when actor and source ids differ. The graph constructor
		// copies the same "from" id into both, so its posts never get this suffix.
		if (!this.actor_id.equals(this.source_id)) {
			if (!source_name.equals("")) {
				trail += " on " + this.source_name + "'s timeline";
			}
		}
		
		if (!trail.equals("")) {
			this.text_show_trail = trail;
		} else {
			this.text_show_trail = "";
		}
	}
	
	/**
	 * True when message is non-empty or a trail exists. Because text_show_trail starts "", a post
	 * with an empty message reads as invalid until initialStatusTrail has run.
	 */
	public boolean isStatusValid() {
		boolean isValidateStatus = false;
		
		if (!this.message.equals("")) {
			isValidateStatus = true;
		} else if (!this.text_show_trail.equals("")) {
			isValidateStatus = true;
		}
		
		return isValidateStatus;
	}
	
	public String getAttachmentHeader() {
		String strHeader = "";
		
		strHeader = this.attachment_name;
		
		return strHeader;
	}
	
	/**
	 * Returns "" when there are no link media. Otherwise it uses the first link's alt, then
	 * attachment_name, then attachment_href.
	 */
	public String getAttachmentHeaderLink() {
		String strHeader = "";
		
		if (this.media_links.size() > 0) {
			if (!this.media_links.get(0).alt.equals("")) {
				strHeader = this.media_links.get(0).alt;
			} else if (!this.attachment_name.equals("")) {
				strHeader = this.attachment_name;
			} else {
				strHeader = this.attachment_href;
			}
		}
		
		return strHeader;
	}
	
	/**
	 * Returns "" with no video media. Otherwise it uses the first video's alt, falling back to
	 * attachment_name.
	 */
	public String getAttachmentHeaderVideo() {
		String strHeader = "";
		
		if (this.media_videos.size() > 0) {
			if (!this.media_videos.get(0).alt.equals("")) {
				strHeader = this.media_videos.get(0).alt;
			} else {
				strHeader = this.attachment_name;
			}
		}
		
		return strHeader;
	}
	
	/**
	 * Joins caption and description with CRLF when both exist, or returns whichever one is set, or
	 * "".
	 */
	public String getAttachmentDescription() {
		String strHeader = "";
		
		if (!this.attachment_caption.equals("")) {
			strHeader = this.attachment_caption;
		}
		
		if (!this.attachment_description.equals("")) {
			if (strHeader.equals("")) {
				strHeader += this.attachment_description;
			} else {
				strHeader += "\r\n" + this.attachment_description;
			}
		}
		
		return strHeader;
	}
	
	public QueryStream() {
	}
	
	/**
	 * Each optional JSON section sits in its own try block, so a missing key skips only that
	 * section. Assignments made earlier in the same block before the throw are kept.
	 * pTokenFacebook is only forwarded to initialLayoutData. logic_facebook_photo_url goes to each
	 * QueryStreamMedia.
	 */
	public QueryStream(JSONObject json, String pTokenFacebook, String logic_facebook_photo_url) {
		JSONArray jsonArr;
		
		this.post_id = JsonUtil.getString(json, "post_id");
		this.parent_post_id = JsonUtil.getString(json, "parent_post_id");
		
		this.app_id = JsonUtil.getString(json, "app_id");
		this.source_id = JsonUtil.getString(json, "source_id");
		this.updated_time = JsonUtil.getLong(json, "updated_time");
		this.created_time = JsonUtil.getLong(json, "created_time");
		this.actor_id = JsonUtil.getString(json, "actor_id");
		
		this.message = JsonUtil.getString(json, "message");
		
		this.place = JsonUtil.getString(json, "place");
		this.permalink = JsonUtil.getString(json, "permalink");
		this.description = JsonUtil.getString(json, "description");
		
		try {
			// only the first action link is used
			jsonArr = json.getJSONArray("action_links");
			for (int i=0; i<jsonArr.length();i++) {
				JSONObject jsonAction_link = jsonArr.getJSONObject(i);
				
				this.action_links_text = JsonUtil.getString(jsonAction_link, "text");
				this.action_links_href = JsonUtil.getString(jsonAction_link, "href");
				
				// The href is lowercased and stripped of "/events/" and every "/", so
				// "/events/123/" yields the id "123". initialLayoutData later checks the same
				// prefix to choose EVENT.
				if (this.action_links_href.toLowerCase().startsWith("/events/")) {
					this.action_links_href_eventid = this.action_links_href.toLowerCase().replace("/events/", "").replace("/", "");
				}
				
				break;
			}
		} catch(JSONException e) {
		}
		
		try {
			JSONObject jsonAttachment = json.getJSONObject("attachment");
			
			boolean isIcon = false;
			
			// If the attachment has no "media" array, this throws and every attachment field below
			// stays "". The media lists then keep their field defaults.
			JSONArray jsonMedias = jsonAttachment.getJSONArray("media");
			
			// The lists are reset before sorting, so each media entry lands in exactly one list by
			// its type string. Entries of any other type are dropped.
			media_photos = new ArrayList<QueryStreamMedia>();
			media_videos = new ArrayList<QueryStreamMedia>();
			media_links = new ArrayList<QueryStreamMedia>();
			
			for (int i=0; i<jsonMedias.length();i++) {
				JSONObject obj_media = jsonMedias.getJSONObject(i);
				
				QueryStreamMedia qStreamMedia = new QueryStreamMedia(obj_media, logic_facebook_photo_url);
				if (qStreamMedia.type.equals("photo")) {
					media_photos.add(qStreamMedia);
				} else if (qStreamMedia.type.equals("video")) {
					media_videos.add(qStreamMedia);
				} else if (qStreamMedia.type.equals("link")) {
					String attchment_description = JsonUtil.getString(jsonAttachment, "description");
					
					// A link whose attachment description is a key in the sticker mapping is not
					// kept as a link. Instead the post's message moves into description and the
					// sticker key becomes message.
					if (StickerUtil.STICKERS_MAPPING(null).get(attchment_description) != null) {
						isIcon = true;
						description = message;
						message = attchment_description;
					} else {
						media_links.add(qStreamMedia);
					}
				}
			}
			
			// The same sticker check is repeated when no link media triggered it, so a sticker
			// description also swaps message and description for posts with only photos, videos or
			// no media.
			if (!isIcon) {
				String attchment_description = JsonUtil.getString(jsonAttachment, "description");
				
				if (StickerUtil.STICKERS_MAPPING(null).get(attchment_description) != null) {
					isIcon = true;
					description = message;
					message = attchment_description;
				}
			}
			
			// Sticker posts skip all attachment_* fields. getStatus and getAttachmentDescription
			// therefore see them as empty for such posts.
			if (!isIcon) {
				//Main Attachment
				this.attachment_name = JsonUtil.getString(jsonAttachment, "name");
				this.attachment_href = JsonUtil.getString(jsonAttachment, "href");
				this.attachment_caption = JsonUtil.getString(jsonAttachment, "caption");
				this.attachment_description = JsonUtil.getString(jsonAttachment, "description");
				this.attachment_icon = JsonUtil.getString(jsonAttachment, "icon");
				this.attachment_fb_object_type = JsonUtil.getString(jsonAttachment, "fb_object_type");
				this.attachment_fb_object_id = JsonUtil.getString(jsonAttachment, "fb_object_id");
				
				// Only the text of the first property is kept. A missing "properties" array throws
				// after the main attachment fields are already set, so those values survive.
				jsonArr = jsonAttachment.getJSONArray("properties");
				for (int i=0; i<jsonArr.length(); i++) {
					JSONObject jsonproperty = jsonArr.getJSONObject(i);
					
					this.attachment_properties_text = JsonUtil.getString(jsonproperty, "text");
					
					break;
				}
			}
		} catch(JSONException e) {
		}
		
		// Both permission flags are read from the single "can_comment" key, so they always hold
		// the same value here.
		try {
			JSONObject jsonComment = json.getJSONObject("comment_info");
			
			this.comments_can_remove = JsonUtil.getBoolean(jsonComment, "can_comment");
			this.comments_can_post = JsonUtil.getBoolean(jsonComment, "can_comment");
			this.comments_count = JsonUtil.getInt(jsonComment, "comment_count");
		} catch (JSONException e) {
			
		}
		
		try {
			JSONObject jsonLike = json.getJSONObject("likes");
			
			this.likes_href = JsonUtil.getString(jsonLike, "href"); 
			this.likes_count = JsonUtil.getInt(jsonLike, "count");
			this.likes_user_likes = JsonUtil.getBoolean(jsonLike, "user_likes");
			this.likes_can_like = JsonUtil.getBoolean(jsonLike, "can_like");
		} catch (JSONException e) {
			
		}
		
		// Each key of description_tags maps to an array, and only its first object becomes a
		// DescriptionTag. The inner catch drops a malformed entry without stopping the loop.
		try {
			JSONObject jsonTags = json.getJSONObject("description_tags");
			
			Iterator iter = jsonTags.keys();
			
			this.description_tags = new ArrayList<DescriptionTag>();
			while (iter.hasNext()) {
				try {
					String keyDescription = (String) iter.next();
					
					JSONArray jsonTagObjects = jsonTags.getJSONArray(keyDescription);
					
					DescriptionTag descriptionTag = new DescriptionTag();
					descriptionTag.id = JsonUtil.getString(jsonTagObjects.getJSONObject(0), "id");
					descriptionTag.name = JsonUtil.getString(jsonTagObjects.getJSONObject(0), "name");
					descriptionTag.offset = JsonUtil.getInt(jsonTagObjects.getJSONObject(0), "offset");
					descriptionTag.length = JsonUtil.getInt(jsonTagObjects.getJSONObject(0), "length");
					descriptionTag.type = JsonUtil.getString(jsonTagObjects.getJSONObject(0), "type");
					
					description_tags.add(descriptionTag);
				} catch (Exception ex) { }
			}
		} catch (JSONException e) {
			
		}
		
		// Each array element is passed as a raw string to QueryStreamWith. initialStatusTrail
		// later joins their names.
		try {
			jsonArr = json.getJSONArray("with_tags");
			
			this.with_tags = new ArrayList<QueryStreamWith>();
			
			for (int i=0; i<jsonArr.length(); i++) {
				QueryStreamWith with = new QueryStreamWith(jsonArr.getString(i));
				
				this.with_tags.add(with);
			}
		} catch (JSONException e) {
			
		}
		
		// type is read last because initialLayoutData, called next, depends on it and on every
		// list and link parsed above.
		this.type = JsonUtil.getInt(json, "type");
		
		initialLayoutData(pTokenFacebook);
	}
	
	/**
	 * Reads the nested shape: string timestamps converted through BBUtil, author under "from", and
	 * photos under "attachments". It does not call initialLayoutData, so layout_name stays "",
	 * type stays 0 and both loading_more flags stay false.
	 */
	@SuppressWarnings("unchecked")
	public QueryStream(JSONObject json, String pTokenFacebook, String logic_facebook_photo_url, boolean is_graph) {
		this.post_id = JsonUtil.getString(json, "id");
		this.updated_time = BBUtil.CTypeDateTimeToLong(JsonUtil.getString(json, "updated_time"));
		this.created_time = BBUtil.CTypeDateTimeToLong(JsonUtil.getString(json, "created_time"));
		this.message = JsonUtil.getString(json, "message");
		this.description = JsonUtil.getString(json, "description");
		this.permalink = JsonUtil.getString(json, "link");
		this.type_graph = JsonUtil.getString(json, "type");
		
		try {
			JSONObject json_from = json.getJSONObject("from");
			
			this.source_id = JsonUtil.getString(json_from, "id");
			this.source_name = JsonUtil.getString(json_from, "name");
			
			// Actor and source both take the "from" object, which makes actor_id equal source_id
			// for these posts.
			this.actor_id = JsonUtil.getString(json_from, "id");
			this.actor_name = JsonUtil.getString(json_from, "name");
		} catch (Exception ex) {}
		
		try {
			JSONObject json_place = json.getJSONObject("place");
			
			this.place = JsonUtil.getString(json_place, "name");
		} catch (Exception ex) { }
		
		// Attachments
		try {
			this.media_photos = new ArrayList<QueryStreamMedia>();
			this.media_videos = new ArrayList<QueryStreamMedia>();
			this.media_links = new ArrayList<QueryStreamMedia>();
			
			// full_picture becomes a single photo with only its source set. It is the result
			// whenever the attachments section is absent or fails before any replacement.
			if (!JsonUtil.getString(json, "full_picture").equals("")) {
				QueryStreamMedia o_media_photo = new QueryStreamMedia();
				o_media_photo.photo_images_src = JsonUtil.getString(json, "full_picture");
				this.media_photos.add(o_media_photo);
			}
			
			JSONObject json_attachemnts = json.getJSONObject("attachments");
			JSONArray json_attachemnts_data = json_attachemnts.getJSONArray("data");
			
			// A non-empty data array replaces the full_picture entry with one photo per item that
			// has media.image. Each photo is added before its target id is read, so an item
			// without "target" still yields a photo with the default photo_fbid.
			if (json_attachemnts_data.length() > 0) {
				this.media_photos = new ArrayList<QueryStreamMedia>();
				for (int i=0; i<json_attachemnts_data.length(); i++) {
					try {
						JSONObject json_attachemnts_data_media_image = json_attachemnts_data.getJSONObject(i).getJSONObject("media").getJSONObject("image");
						
						QueryStreamMedia o_media_photo = new QueryStreamMedia();
						o_media_photo.photo_images_src = JsonUtil.getString(json_attachemnts_data_media_image, "src");
						o_media_photo.photo_images_width = JsonUtil.getInt(json_attachemnts_data_media_image, "width");
						o_media_photo.photo_images_height = JsonUtil.getInt(json_attachemnts_data_media_image, "height");
						this.media_photos.add(o_media_photo);
						
						o_media_photo.photo_fbid = JsonUtil.getString(json_attachemnts.getJSONArray("data").getJSONObject(i).getJSONObject("target"), "id");
					} catch (Exception ex) {}
				}
				
				// If the first item has subattachments with entries, those replace the list built
				// above. If it has no "subattachments", the exception reaches the outer catch and
				// the photos from the data items are kept.
				json_attachemnts_data = json_attachemnts.getJSONArray("data").getJSONObject(0).getJSONObject("subattachments").getJSONArray("data");
				if (json_attachemnts_data.length() > 0) {
					this.media_photos = new ArrayList<QueryStreamMedia>();
					for (int i=0; i<json_attachemnts_data.length(); i++) {
						try {
							JSONObject json_attachemnts_data_media_image = json_attachemnts_data.getJSONObject(i).getJSONObject("media").getJSONObject("image");
							
							QueryStreamMedia o_media_photo = new QueryStreamMedia();
							o_media_photo.photo_images_src = JsonUtil.getString(json_attachemnts_data_media_image, "src");
							o_media_photo.photo_images_width = JsonUtil.getInt(json_attachemnts_data_media_image, "width");
							o_media_photo.photo_images_height = JsonUtil.getInt(json_attachemnts_data_media_image, "height");
							this.media_photos.add(o_media_photo);
							
							o_media_photo.photo_fbid = JsonUtil.getString(json_attachemnts_data.getJSONObject(i).getJSONObject("target"), "id");
						} catch (Exception ex) {}
					}
				}
				
			} else {
				// With an empty data array, getJSONObject(0) throws into the outer catch, so this
				// branch leaves media_photos as the full_picture result.
				json_attachemnts_data = json_attachemnts.getJSONArray("data").getJSONObject(0).getJSONObject("subattachments").getJSONArray("data");
				if (json_attachemnts_data.length() > 0) {						
					this.media_photos = new ArrayList<QueryStreamMedia>();
					for (int i=0; i<json_attachemnts_data.length(); i++) {
						try {
							JSONObject json_attachemnts_data_media_image = json_attachemnts_data.getJSONObject(i).getJSONObject("media").getJSONObject("image");
							
							QueryStreamMedia o_media_photo = new QueryStreamMedia();
							o_media_photo.photo_images_src = JsonUtil.getString(json_attachemnts_data_media_image, "src");
							o_media_photo.photo_images_width = JsonUtil.getInt(json_attachemnts_data_media_image, "width");
							o_media_photo.photo_images_height = JsonUtil.getInt(json_attachemnts_data_media_image, "height");
							this.media_photos.add(o_media_photo);
							
							o_media_photo.photo_fbid = JsonUtil.getString(json_attachemnts_data.getJSONObject(i).getJSONObject("target"), "id");
						} catch (Exception ex) {}
					}
				}
			}
		} catch (Exception ex) {}
		
		// Comments
		try {
			// A present summary turns both comment flags on and takes the count from total_count.
			// A missing one keeps the defaults of false and 0.
			JSONObject json_comments_summary = json.getJSONObject("comments").getJSONObject("summary");
			
			this.comments_can_remove = true;
			this.comments_can_post = true;
			this.comments_count = JsonUtil.getInt(json_comments_summary, "total_count");
		} catch (JSONException e) {}
		
		// Likes
		try {
			// Likes get only a count from the summary. user_likes is forced false and can_like
			// true whenever the summary exists.
			JSONObject json_likes_summary = json.getJSONObject("likes").getJSONObject("summary");
			
			this.likes_href = ""; 
			this.likes_count = JsonUtil.getInt(json_likes_summary, "total_count");
			this.likes_user_likes = false;
			this.likes_can_like = true;
		} catch (JSONException e) {}
	}
	
	/**
	 * Initial Layout data query
	 */
	private void initialLayoutData(String pTokenFacebook) {
		String strViewName = "";
		
		/*Check "PHOTO" Layout*/
		if (strViewName.equals("")) {
			// The first choice is PHOTO when the first photo carries a non-empty photo_fbid,
			// otherwise STATUS.
			if (media_photos.size() > 0) {
				if (!this.media_photos.get(0).photo_fbid.equals("")) {
					strViewName = "PHOTO";
				} else {
					strViewName = "STATUS";
				}
			} else {
				strViewName = "STATUS";
			}
		}
		
		/*Check "EVENT" Layout*/
		if (!strViewName.equals("PHOTO")) {
			// Any non-PHOTO post whose action href starts with "/events/" becomes EVENT.
			// Everything else is reset to STATUS.
			if (this.action_links_href.toLowerCase().startsWith("/events/")) {
				strViewName = "EVENT";
			} else {
				strViewName = "STATUS";
			}
		}
		
		// For type 257 STATUS posts, a photo with a photo_fbid promotes the post to PHOTO. With no
		// photos at all, a post_id of the form "X_Y" adds a synthetic photo whose photo_fbid is
		// "Y". An id without exactly one underscore leaves STATUS.
		if (strViewName.equals("STATUS") && type == 257) {
			if (media_photos.size() > 0) {
				if (!this.media_photos.get(0).photo_fbid.equals("")) {
					strViewName = "PHOTO";
				}
			} else { //get photo from post_id
				String[] arr_temp = post_id.split("_");
				
				if (arr_temp.length == 2) {
					QueryStreamMedia qm = new QueryStreamMedia();
					qm.photo_fbid = arr_temp[1];
					qm.type = "photo";
					this.media_photos.add(qm);
					
					strViewName = "PHOTO";
				}
			}
		}
		
		if (strViewName.equals("")) {
			strViewName = "STATUS";
		}
		
		this.loading_more_instagram = false;
		// For these two app_id values, loading_more_instagram is true only when the first link
		// media has an empty src and post_id splits on "_" into more than one part.
		if (this.app_id.equals("124024574287414") || this.app_id.equals("193048140809145")) {
			//Check for Instagram
			if (this.media_links.size() > 0) {
				if (this.media_links.get(0).src.equals("")) {
					String[] arr_id = post_id.split("_");
					
					if (arr_id.length > 1) {
						this.loading_more_instagram = true;
					} else {
						this.loading_more_instagram = false;
					}
				}
			}
		} else {
			//Check for buzzebees
			this.loading_more_buzzebees = false;
			// For other app ids, link media set loading_more_buzzebees when permalink or the first
			// link's href is empty. Without links, photos set it when permalink is empty. Both
			// cases also need an underscore in post_id.
			if (this.media_links.size() > 0) {
				if (permalink.equals("") || this.media_links.get(0).href.equals("")) {
					String[] arr_id = post_id.split("_");
					
					if (arr_id.length > 1) {
						this.loading_more_buzzebees = true;
					} else {
						this.loading_more_buzzebees = false;
					}
				}
			} else if (this.media_photos.size() > 0) {
				if (permalink.equals("")) {
					String[] arr_id = post_id.split("_");
					
					if (arr_id.length > 1) {
						this.loading_more_buzzebees = true;
					} else {
						this.loading_more_buzzebees = false;
					}
				}
			}
		}
		
		// Assigned last, after the flags, so getHeader and getStatus see the final choice.
		layout_name = strViewName;
	}
}
