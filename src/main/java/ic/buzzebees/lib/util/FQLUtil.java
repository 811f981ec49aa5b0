/*
 * Builds query strings in Facebook's FQL language by joining literal text with caller values;
 * nothing here sends a query. The stream builders select a fixed column list from stream, drop
 * hidden posts and four type codes, sort newest first and cap the row count. The list builders
 * look up profiles, places, events, event members and comments by an id list or a single id.
 * GET_FQL_StreamFromNotification reads a notification's object_type, href, sender and recipient
 * ids to choose a WHERE clause. The only shared state is the public static fields, which no method
 * here reads.
 */
package ic.buzzebees.lib.util;

import ic.buzzebees.lib.bean.FacebookNotification;
import ic.buzzebees.lib.bean.QueryStream;

public class FQLUtil
{
	/**
	 * Base address for a multi-query call; the queries text goes straight after "queries=" at the
	 * end.
	 */
	public static String URL_API_FQL_MULTIQUERY   = "https://api.facebook.com/method/fql.multiquery?queries=";
	/**
	 * Public and not final, so any caller can change these limits for every later reader.
	 */
	public static int    LIMIT_WALL_FIRST         = 25;
	public static int    LIMIT_WALL_NEXT          = 25;
	/****************************************************************************************************
	 * --- BEGIN FQL Code -------------------------------------------------------------------------------
	 ****************************************************************************************************/
	//-==================================================================================================
	public static String GET_FQL_StreamFilterType_friend_profiles(	String pStrCondition_uid_or_page_id
			, String pStrCondition_update_time_After
			, String pStrCondition_update_time_Before
			, int pLimitLoadStreams) 
	{
		// Both time arguments are spliced in raw, each followed by a space, so callers must pass
		// whole clauses such as "AND updated_time > 1000" or an empty string. Example: uid "100"
		// with two empty strings gives "WHERE source_id = 100 AND is_hidden = 0   AND type <> 11
		// ...".
		String strFQL = "";
		strFQL  = strFQL + "SELECT post_id, viewer_id, app_id, source_id, updated_time, created_time, filter_key, attribution, actor_id, target_id, ";
		strFQL  = strFQL + "message, app_data, action_links, attachment, impressions, comments, likes, place, privacy, permalink, xid, tagged_ids, ";
		strFQL  = strFQL + "message_tags, description, description_tags, type ";
		strFQL  = strFQL + "FROM stream ";
		strFQL  = strFQL + "WHERE source_id = " + pStrCondition_uid_or_page_id +" AND is_hidden = 0 " + pStrCondition_update_time_After + " " + pStrCondition_update_time_Before + " ";
		// Rows with any of these four type codes are left out of every stream builder.
		strFQL  = strFQL + "AND type <> 11 AND type <> 60 AND type <> 237 AND type <> 272 ";
		// The int goes in as text, so zero or a negative count is written into the LIMIT clause
		// unchanged.
		strFQL  = strFQL + "ORDER BY updated_time DESC LIMIT " + pLimitLoadStreams ;

		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_StreamFilterType_public_profiles(	String pStrCondition_uid_or_page_id
			, String pStrCondition_update_time_After
			, String pStrCondition_update_time_Before
			, int pLimitLoadStreams) 
	{
		// Builds the same string as GET_FQL_StreamFilterType_friend_profiles for the same
		// arguments, so a change to one has to be repeated in the other for them to stay equal.
		String strFQL = "";
		strFQL  = strFQL + "SELECT post_id, viewer_id, app_id, source_id, updated_time, created_time, filter_key, attribution, actor_id, target_id, ";
		strFQL  = strFQL + "message, app_data, action_links, attachment, impressions, comments, likes, place, privacy, permalink, xid, tagged_ids, ";
		strFQL  = strFQL + "message_tags, description, description_tags, type ";
		strFQL  = strFQL + "FROM stream ";
		strFQL  = strFQL + "WHERE source_id = " + pStrCondition_uid_or_page_id +" AND is_hidden = 0 " + pStrCondition_update_time_After + " " + pStrCondition_update_time_Before + " ";
		strFQL  = strFQL + "AND type <> 11 AND type <> 60 AND type <> 237 AND type <> 272 ";
		strFQL  = strFQL + "ORDER BY updated_time DESC LIMIT " + pLimitLoadStreams;

		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_StreamFilterType_newsfeed(	String pStrCondition_uid_or_page_id
			, String pStrCondition_update_time_After
			, String pStrCondition_update_time_Before
			, int pLimitLoadStreams) 
	{
		// A newsfeed request is handled exactly like the default filter.
		return GET_FQL_StreamFilterType_default(pStrCondition_uid_or_page_id
				, pStrCondition_update_time_After
				, pStrCondition_update_time_Before
				, pLimitLoadStreams);
	}	
	//-==================================================================================================
	public static String GET_FQL_StreamFilterType_default(	String pStrCondition_uid_or_page_id
			, String pStrCondition_update_time_After
			, String pStrCondition_update_time_Before
			, int pLimitLoadStreams) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT post_id, viewer_id, app_id, source_id, updated_time, created_time, filter_key, attribution, actor_id, target_id, ";
		strFQL  = strFQL + "message, app_data, action_links, attachment, impressions, comments, likes, place, privacy, permalink, xid, tagged_ids, ";
		strFQL  = strFQL + "message_tags, description, description_tags, type ";
		strFQL  = strFQL + "FROM stream ";
		// Matches rows through the newsfeed filter_key of the given uid instead of source_id, so
		// it returns that user's feed rather than posts on one wall.
		strFQL  = strFQL + "WHERE filter_key IN (SELECT filter_key FROM stream_filter WHERE uid = " + pStrCondition_uid_or_page_id +" AND type='newsfeed') AND is_hidden = 0 " + pStrCondition_update_time_After + " " + pStrCondition_update_time_Before + " ";
		strFQL  = strFQL + "AND type <> 11 AND type <> 60 AND type <> 237 AND type <> 272 ";
		strFQL  = strFQL + "ORDER BY updated_time DESC LIMIT " + pLimitLoadStreams;

		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_UserProfile(String pStrUID) 
	{
		String strFQL = "";
		// The id is not quoted, so either a numeric id or an FQL expression such as me() fits
		// here.
		strFQL = strFQL +"SELECT id, type, name FROM profile WHERE id = " + pStrUID;
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_UserCover(String pStrUID) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT pid, caption, src, src_small, src_big, src_big_width, src_big_height, created, modified ";
		strFQL  = strFQL + "FROM photo ";
		// The cover photo is found through the album whose name is exactly 'Cover Photos' for that
		// owner.
		strFQL  = strFQL + "WHERE pid IN (SELECT cover_pid FROM album WHERE owner = " + pStrUID +" AND name = 'Cover Photos')";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_ListOfPlace(String pStrListPlace) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT page_id, name, description, geometry, latitude, longitude, checkin_count, display_subtext ";
		strFQL  = strFQL + "FROM place ";
		// The argument must already be a comma-separated id list; an empty string yields "IN ()".
		strFQL  = strFQL + "WHERE page_id IN (" + pStrListPlace +")";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_ListOfProfile(String pStrListUser) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT id, type, name ";
		strFQL  = strFQL + "FROM profile ";
		// Same list rule as the place lookup: ids joined by commas, inserted without quotes.
		strFQL  = strFQL + "WHERE id IN (" + pStrListUser +")";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_ListOfEvent(String pStrListEvent) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT eid, name, pic_small, pic_big, pic_square, pic, host, description, start_time, end_time, ";
		strFQL  = strFQL + "creator, update_time, location, venue, timezone, privacy, hide_guest_list, can_invite_friends, ";
		strFQL  = strFQL + "attending_count, unsure_count, declined_count, not_replied_count ";
		strFQL  = strFQL + "FROM event ";
		strFQL  = strFQL + "WHERE eid IN (" + pStrListEvent +")";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_ListOfEventMember(String pStrListEvent, String pStrUID) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT eid, uid, rsvp_status ";
		strFQL  = strFQL + "FROM event_member ";
		// Restricts the member rows to one user, so the result gives that user's rsvp_status for
		// each listed event.
		strFQL  = strFQL + "WHERE eid IN (" + pStrListEvent +") AND uid = "+ pStrUID;
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_ListOfComment(QueryStream stream) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT id,post_fbid,fromid,object_id,text,time,likes,can_like,user_likes,is_private ";
		strFQL  = strFQL + "FROM comment ";
		// Reads stream.post_id directly, so a null stream throws NullPointerException; the id is
		// wrapped in single quotes.
		strFQL  = strFQL + "WHERE post_id = '"+stream.post_id+"'";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_StreamFromNotificationByObjectID(String object_id) 
	{
		String strFQL = "";
		strFQL  = strFQL + "SELECT post_id,parent_post_id,app_id,created_time,updated_time,actor_id,target_id,message,attachment,comments,likes,place,permalink,tagged_ids,message_tags,description,description_tags,type,with_tags,action_links ";
		strFQL  = strFQL + "FROM stream ";
		// The object id is used as the whole post_id, quoted.
		strFQL  = strFQL + "WHERE post_id = '"+object_id+"'";
		return strFQL;
	}
	//-==================================================================================================
	public static String GET_FQL_StreamFromNotification(FacebookNotification pNotification) 
	{
		// When the notification is null, or a branch below adds no condition, the result ends at
		// "FROM stream " with no WHERE clause.
		FacebookNotification notification = pNotification;
		String strFQL = "";
		strFQL  = strFQL + "SELECT post_id,parent_post_id,app_id,created_time,updated_time,actor_id,target_id,message,attachment,comments,likes,place,permalink,tagged_ids,message_tags,description,description_tags,type,with_tags,action_links ";
		strFQL  = strFQL + "FROM stream ";
		if(notification != null) {
			// object_type is compared with equals on the field itself, so it must not be null once
			// the notification is.
			if(notification.object_type.equals("checkin")) {
				// A checkin post id is built as "<sender_id>_<object_id>".
				strFQL = strFQL + "WHERE post_id = '" + notification.sender_id + "_" + notification.object_id + "'";						
				LogUtil.LogI("TOWLOG", "00000000000000000000000001");
			}
			else if(notification.object_type.equals("event")) {
				// Event comment notifications point at a post on the recipient's wall:
				// "<recipient_id>_<object_id>".
				if(notification.href.contains("comment_id")) {
					strFQL = strFQL + "WHERE post_id = '" + notification.recipient_id + "_" + notification.object_id + "'";
					LogUtil.LogI("TOWLOG", "00000000000000000000000002");
				}
				else {
					// Strip the events URL prefix and the trailing character
					String str = notification.href.replace("http://www.facebook.com/events/","");
					// Drops the last character, expected to be a slash; an empty remainder makes
					// substring throw. Example: ".../events/123/456/" becomes "123/456/" after
					// replace, then "123/456".
					str = str.substring(0,str.length()-1);

					if(str.contains("/")) {											
						// A "/declines" path is matched by the event object attached to a post on
						// the recipient's wall.
						if (str.contains("/declines")){
							strFQL = strFQL + "WHERE source_id = " + notification.recipient_id + " AND attachment.fb_object_id = '" + notification.object_id + "'";
							LogUtil.LogI("TOWLOG", "00000000000000000000000003");
						}
						else{
							// Splits at the first slash; with "123/456" the post id becomes
							// '123_456'.
							String strBefore_slash = str.substring(0, str.indexOf("/"));
							String strAfter_slash = str.substring(str.indexOf("/")+1);
							strFQL = strFQL + "WHERE post_id = '" + strBefore_slash + "_" + strAfter_slash + "'";												
							LogUtil.LogI("TOWLOG", "00000000000000000000000004");
						}
					}
					else{
						// With no slash, title_text decides whose wall holds the event post: the
						// sender's when it contains "invited you", otherwise the recipient's.
						if (notification.title_text.contains("invited you")){ // others invite you
							strFQL = strFQL + "WHERE source_id = " + notification.sender_id + " AND attachment.fb_object_id = '" + notification.object_id + "'";
							LogUtil.LogI("TOWLOG", "00000000000000000000000005");
						}
						else{ // you invited others
							strFQL = strFQL + "WHERE source_id = " + notification.recipient_id + " AND attachment.fb_object_id = '" + notification.object_id + "'";
							LogUtil.LogI("TOWLOG", "00000000000000000000000006");
						}
					}													
				}
			}
			else if(notification.object_type.equals("group")) {
				LogUtil.LogI("TOWLOG", "00000000000000000000000007");
				if( notification.href.contains("permalink")) {
					LogUtil.LogI("TOW", "permalink = " + notification.href);
					// Part of the href after "http://www.facebook.com/groups/" (31 characters)
					String str = notification.href.substring(notification.href.indexOf("http://www.facebook.com/groups/")+31);
					LogUtil.LogI("TOW", "str = " + str);
					// Example: ".../groups/111/permalink/222/" leaves str "111/permalink/222/" and
					// before "111".
					String before = str.substring(0,str.indexOf("/permalink/"));
					LogUtil.LogI("TOW", "before = " + before);

					String after;
					// The test is on "comment", which also holds for hrefs carrying "comment_id".
					if(notification.href.contains("comment"))
					{
						// 11 is the length of "/permalink/"; for
						// ".../111/permalink/222/?comment_id=9" the id ends before
						// "/?comment_id=", giving "222".
						after = str.substring(str.indexOf("/permalink/")+11,str.indexOf("/?comment_id="));	
					}
					else
					{
						// Without a comment the last character, expected to be the trailing slash,
						// is dropped: "222/" becomes "222", so the post id is '111_222'.
						after = str.substring(str.indexOf("/permalink/")+11,str.length()-1);
					}
					String notiObjectID = before + "_" + after;
					LogUtil.LogI("TOW", "notiObjectID = " + notiObjectID);
					strFQL = strFQL + "WHERE post_id = '" + notiObjectID+ "'";	    							    					
				}else if(notification.href.contains("comment")){
					LogUtil.LogI("TOW", "comment = " + notification.href);
					// Part of the href between "http://www.facebook.com/groups/" and "/?comment_id="
					String str = notification.href.substring(notification.href.indexOf("http://www.facebook.com/groups/")+31);
					// Example: ".../groups/111/333/?comment_id=9" leaves "111/333", which becomes
					// post id '111_333'.
					str = str.substring(0,str.indexOf("/?comment_id="));
					LogUtil.LogI("TOW", "str = " + str);
					String before = str.substring(0,str.indexOf("/"));
					LogUtil.LogI("TOW", "before = " + before);
					String after = str.substring(str.indexOf("/")+1);
					LogUtil.LogI("TOW", "after = " + after);
					String notiObjectID = before + "_" + after;
					LogUtil.LogI("TOW", "notiObjectID = " + notiObjectID);
					strFQL = strFQL + "WHERE post_id = '" + notiObjectID+ "'";	    							    					
				}else{
					LogUtil.LogI("TOW", "notification = " + notification.href);
					// Fallback for other group hrefs: searches the current user's newsfeed for
					// posts by the sender aimed at the object, with both ids unquoted.
					strFQL = strFQL + "WHERE filter_key in (SELECT filter_key FROM stream_filter WHERE uid = me() AND type='newsfeed') AND actor_id in("+ notification.sender_id + ") AND target_id in(" +  notification.object_id + ")";									    	
				}			
			}
			else if(notification.object_type.equals("stream")) {
				LogUtil.LogI("TOW", "notification.href =  " + notification.href);
				// An href containing "posts" means object_id already is the full post id.
				if(notification.href.contains("posts")) {
					LogUtil.LogI("TOW", "posts" + notification.href);
					strFQL = strFQL + "WHERE post_id = '" + notification.object_id + "'";	    							
				}
				else if(notification.href.contains("permalink")) {
					LogUtil.LogI("TOW", "permalink  ");
					if(notification.href.contains("story_fbid") &&  notification.href.contains("id")) { 
						// post_id is built as "<id>_<story_fbid>" from the href parameters
						String before = notification.href.substring(notification.href.indexOf("story_fbid=")+11,notification.href.indexOf("&id"));
						LogUtil.LogI("TOW", "story_fbid = " + before);

						String after ;
						if(notification.href.contains("comment")) 
						{
							// 4 is the length of "&id="; for
							// "...story_fbid=555&id=777&comment_id=9" this gives before "555",
							// after "777" and post id '777_555'.
							after = notification.href.substring(notification.href.indexOf("&id=")+4,notification.href.indexOf("&comment_id="));
							LogUtil.LogI("TOW", "id = " + after);	
						}
						else
						{
							// With no comment the id runs to the end of href.
							after= notification.href.substring(notification.href.indexOf("&id=")+4);
							LogUtil.LogI("TOW", "id = " + after);		
						}

						String notiObjectID = after + "_" + before;
						strFQL = strFQL + "WHERE post_id = '" + notiObjectID + "'";	    							    					
						LogUtil.LogI("TOW", "notiObjectID = " + notiObjectID);
					}else if(notification.href.contains("group")) {
						// 8 is the length of "/groups/"; the part after "/permalink/" loses its
						// last character, as in the group branch above.
						String before = notification.href.substring(notification.href.indexOf("/groups/")+8,notification.href.indexOf("/permalink"));
						LogUtil.LogI("TOW", "before = " + before);

						String after = notification.href.substring(notification.href.indexOf("/permalink/")+11,notification.href.length()-1);
						LogUtil.LogI("TOW", "after = " + after);
						String notiObjectID = before + "_" + after;
						strFQL = strFQL + "WHERE post_id = '" + notiObjectID + "'";	    	
					}
					else if(notification.href.contains("event")) {
						// Same layout as the group permalink, with "/events/" (8 characters) in
						// place of "/groups/".
						String before = notification.href.substring(notification.href.indexOf("/events/")+8,notification.href.indexOf("/permalink"));
						String after = notification.href.substring(notification.href.indexOf("/permalink/")+11,notification.href.length()-1);
						String notiObjectID = before + "_" + after;					
						strFQL = strFQL + "WHERE post_id = '" + notiObjectID + "'";
					}
					else if(notification.href.contains("photo")) {
						// Photo permalinks use object_id as the post id; a permalink href matching
						// none of these four patterns adds no WHERE clause.
						strFQL = strFQL + "WHERE post_id = '" + notification.object_id + "'";	    	
					}
				}
				LogUtil.LogI("TOWLOG", "00000000000000000000000008");
			}
			else {
				// Every object_type not handled above lands here.
				if(notification.href.contains("comment_id=")) {				
					// The part of object_id before "_" is taken as the poster's id
					String[] temp_array = notification.object_id.split("_");
					// Example: object_id "12_34" gives poster "12"; with no underscore, split
					// returns the whole id.
					String strPhoto_poster = temp_array[0];
					// When object_id has no underscore the two are equal, and no WHERE clause is
					// added.
					if( !strPhoto_poster.equals(notification.object_id))
					{
						strFQL = strFQL + "WHERE source_id =" + strPhoto_poster +" AND attachment.fb_object_id = '" + notification.object_id + "'";
						LogUtil.LogI("TOWLOG", "00000000000000000000000009");		

					}
					else
					{
						LogUtil.LogI("TOWLOG", "00000000000000000000000009_1");		
					}

				}else {
					// Without a comment id the object is looked for as an attachment on the
					// sender's wall.
					strFQL = strFQL + "WHERE source_id = " + notification.sender_id + " AND attachment.fb_object_id = '" + notification.object_id + "'";
					LogUtil.LogI("TOWLOG", "00000000000000000000000010");	    	
				}
			}
		}
		else {
			// Null notification: only a log line is written and the unfiltered select is returned.
			LogUtil.LogI("MyLog", "GET_FQL_StreamFromNotification : notification=null");
			LogUtil.LogI("TOWLOG", "00000000000000000000000011");
		}
		return strFQL;
	}

}
