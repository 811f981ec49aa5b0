/*
 * Parses JSON wall results into a persistent list of stream posts plus one profile header, and
 * builds the follow-up event query. One flow calls ProcessJsonStep1 on a named multi-result array
 * (covers, posts, profiles, places), then GetQueryForStep2 to build a URL for the events those
 * posts link to, then ProcessJsonStep2 to copy event details and the user's reply status onto the
 * matching posts. ProcessJsonGraph is a separate entry point for a flat "data" array with paging.
 * Every path appends to gQueryStreams, hangs reply posts under their parent and removes them from
 * the top level.
 */
package ic.buzzebees.lib.util;

import android.content.Context;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.bean.QueryProfile;
import ic.buzzebees.lib.bean.QueryStream;
import ic.buzzebees.lib.bean.QueryStreamComment;
import ic.buzzebees.lib.bean.QueryStreamWith;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallDataUtil {
	private final String LOGCAT = "buzzebees.wall";
	
	// Properties!
	public QueryProfile gQueryProfile = new QueryProfile();
	/**
	 * After any processing call this holds only top-level posts; posts with a non-empty
	 * parent_post_id live only in their parent's child_stream list.
	 */
	public ArrayList<QueryStream> gQueryStreams = new ArrayList<QueryStream>();
	
	/**
	 * Returns true only when the top-level list grew, so a page made up entirely of reply posts
	 * returns false. Unlike parseQueryStreams, it does not filter duplicates or stop at a time
	 * gap.
	 */
	public boolean ProcessJsonGraph(String json_text, int intLastIndexStream, String pTokenFacebook, String logic_facebook_photo_url) throws Exception {
		// create JSONObject json result here!!
		JSONObject jsonRoot = new JSONObject(json_text);
		// A missing "data" key throws out of the method before any state changes, while a bad
		// single entry is only logged and skipped in the loop below.
		JSONArray json_data = jsonRoot.getJSONArray("data");
		
		int old_size = gQueryStreams.size();
		
		ArrayList<QueryStream> newQueryStreams;
		newQueryStreams = new ArrayList<QueryStream>();
		
		int i;
		for (i = 0; i < json_data.length(); i++) {
			try {
	        	JSONObject jsonFqlResultSet = json_data.getJSONObject(i);
	        	QueryStream newQueryStream = new QueryStream(jsonFqlResultSet, pTokenFacebook, logic_facebook_photo_url, true);
	        	// Overwritten per entry, so it ends holding the created_time of the last entry
	        	// that parsed.
	        	LibConst.wall_last_created_time = newQueryStream.created_time;
	        	
	        	newQueryStreams.add(newQueryStream);
			} catch(Exception e) {
				LogUtil.LogI("MyLog", "(Exception|ProcessJsonGraph): " + e.getMessage());
			}
		}

    	// The new posts are appended first so parent linking below can see both old and new
    	// entries in one pass.
    	gQueryStreams.addAll(newQueryStreams);
    	
	    // Set parent streams.
	    for (i = 0; i < gQueryStreams.size(); i++) {
	    	QueryStream objQueryStreamA = gQueryStreams.get(i);
	    	// Only a top-level post can adopt children, and only from the entries directly after
	    	// it: the inner scan stops at the first entry whose parent_post_id differs. For
	    	// example, with order [A, A's reply, B's reply], only the first reply is attached to
	    	// A.
	    	if (objQueryStreamA.parent_post_id.equals("")) {
	    		int j; 
	    		for (j = (i + 1); j < gQueryStreams.size(); j++) {
	    			QueryStream objQueryStreamB = gQueryStreams.get(j);
	    			if (objQueryStreamB.parent_post_id.equals(objQueryStreamA.post_id)) {
	    				objQueryStreamB.parent_stream = objQueryStreamA;
	    				objQueryStreamA.child_stream.add(objQueryStreamB);
	    			} else {
	    				// Ending the inner scan here means children must sit contiguously right
	    				// after their parent in list order to be linked.
	    				break;
	    			}
	    		} // for (j = (i + 1); j < gQueryStreams.size(); j++) {
	    	} // if (objQueryStreamA.parent_post_id.equals("")) {
	    } // for (i = 0; i < gQueryStreams.size(); i++) {
	    
	    // Remove all child_stream entries from gQueryStreams.
	    for (i = (gQueryStreams.size() - 1); i >= 0; i--) {
	    	QueryStream objQueryStream = gQueryStreams.get(i);
	    	if (!objQueryStream.parent_post_id.equals(""))
	    		gQueryStreams.remove(i);
	    }

	    // create next_url!
	    try {
	    	// With no "paging" object the exception is swallowed and LibConst.gUrlNextGraph keeps
	    	// its previous value rather than being cleared.
	    	JSONObject jsonObjectPaging = jsonRoot.getJSONObject("paging");
	    	LibConst.gUrlNextGraph = JsonUtil.getString(jsonObjectPaging, "next");
	    } catch (Exception e) {
	    }
	    
	    // old_size was measured before appending and children have since been removed, so this
	    // compares top-level counts only.
	    return (gQueryStreams.size() > old_size);
	}
	
	/**
	 * The result sets are located by their "name" field, not by position; if a name occurs twice,
	 * the later index wins. The method returns only what parseQueryStreams reports, so it is false
	 * when no posts set is present.
	 */
	public boolean ProcessJsonStep1(String json_text, int intLastIndexStream, String pTokenFacebook, String logic_facebook_photo_url) throws Exception {
    	JSONArray jsonRoot = new JSONArray(json_text);
		boolean isFoundStream=false;
    	int indexQueryCovers = -1, indexQueryPosts = -1, indexQueryProfiles = -1, indexQueryPlaces = -1, i;
    	for (i = 0; i < jsonRoot.length(); i++) {
        	JSONObject jsonObject = jsonRoot.getJSONObject(i);
        	if (jsonObject.getString("name").equals("covers"))
        		indexQueryCovers = i;
        	else if (jsonObject.getString("name").equals("posts"))
        		indexQueryPosts = i;
        	else if (jsonObject.getString("name").equals("profiles"))
        		indexQueryProfiles = i;
        	else if (jsonObject.getString("name").equals("places"))
        		indexQueryPlaces = i;
        }
    	
    	// Each set is parsed in its own try, so a malformed covers set does not prevent posts,
    	// profiles or places from being read.
    	if (indexQueryCovers >= 0) {
        	try {
        		JSONObject jsonObject = jsonRoot.getJSONObject(indexQueryCovers);
        		JSONArray jsonQueryCovers = jsonObject.getJSONArray("fql_result_set");
        		
        		parseQueryCovers(jsonQueryCovers);
        	} catch(JSONException e) {
    			LogUtil.LogI("MyLog", "(JSONException|queryCover): " + e.getMessage());
        	}
    	} // if (indexQueryCovers >= 0) {
    	
    	if (indexQueryPosts >= 0) {
        	try {
        		JSONObject jsonObject = jsonRoot.getJSONObject(indexQueryPosts);
        		JSONArray jsonQueryStreams = jsonObject.getJSONArray("fql_result_set");
        		
        		isFoundStream = parseQueryStreams(jsonQueryStreams, pTokenFacebook, logic_facebook_photo_url);
        	} catch(JSONException e) {
        		LogUtil.LogI("MyLog", "(JSONException|queryUser): " + e.getMessage());
        	}
    	} // if (indexQueryPosts >= 0) {
    	
    	// Profiles and places are handled after posts because they only annotate streams already
    	// in gQueryStreams from index intLastIndexStream on.
    	if (indexQueryProfiles >= 0) {
        	try {
        	   	JSONObject jsonObjectProfiles = jsonRoot.getJSONObject(indexQueryProfiles);
        	   	JSONArray jsonQueryProfiles = jsonObjectProfiles.getJSONArray("fql_result_set");
        	   	
        	   	parseQueryProfiles(jsonQueryProfiles, intLastIndexStream);
        	} catch (JSONException e) {
        		LogUtil.LogI("MyLog", "(JSONException|queryCover): " + e.getMessage());
        	}
    	} // if (indexQueryProfiles >= 0) {
    	
    	if (indexQueryPlaces >= 0) {
    		try {
    			JSONObject jsonObjectPlaces = jsonRoot.getJSONObject(indexQueryPlaces);
        	   	JSONArray jsonQueryPlaces = jsonObjectPlaces.getJSONArray("fql_result_set");
        	   	
        	   	parseQueryPlaces(jsonQueryPlaces, intLastIndexStream);
        	} catch (JSONException e) {
        		LogUtil.LogI("MyLog", "(JSONException|queryStreams): " + e.getMessage());
        	}        	
    	} // if (indexQueryPlaces >= 0) {
    	
    	return isFoundStream;
	} // public boolean ProcessJsonStep1(String json_text, int intLastIndexStream, String pTokenFacebook, String logic_facebook_photo_url) throws Exception {
	
	/**
	 * Returns an empty string when no stream from intLastIndexStream onward links to an event, so
	 * the caller can skip the second request. As a side effect it calls initialStatusTrail on
	 * every scanned stream.
	 */
	public String GetQueryForStep2(int intLastIndexStream, Context appContext) {
		String strURL = "";
		
	    HashMap<String, String> map_events = new HashMap<String, String>();
		for (int i = intLastIndexStream; i < gQueryStreams.size(); i++) {
		    QueryStream queryStream = gQueryStreams.get(i);
		    queryStream.initialStatusTrail();

		    // Ids are trimmed, and blanks and the literal text "null" are ignored; the map's keys
		    // collapse duplicates so each event is requested once.
		    if (!queryStream.action_links_href_eventid.trim().equals("") && !queryStream.action_links_href_eventid.trim().equals("null") && !map_events.containsKey(queryStream.action_links_href_eventid.trim()))
		    	map_events.put(queryStream.action_links_href_eventid.trim(), queryStream.action_links_href_eventid.trim());
		} // for (int i = intLastIndexStream; i < gQueryStreams.size(); i++) {
		
		// 2.1
		String list_event = "", comma_event = "";
		// HashMap iteration order is unspecified, so the id order in the list can vary. For ids 11
		// and 22, list_event becomes either "11, 22" or "22, 11".
		Collection<String> c3 = map_events.values();
		Iterator<String> itr3 = c3.iterator();
		while (itr3.hasNext()) {
			list_event += (comma_event + itr3.next());
			comma_event = ", ";
		}

		strURL += FQLUtil.URL_API_FQL_MULTIQUERY;
		strURL += "{";
		boolean is_query=false;
		String comma_query = "";
		// The event query and the member query share the same condition, so either both are added
		// or neither is; the separator is only needed before the second one.
		if (!list_event.equals("")) {
			strURL += (comma_query + "\"queryEventInStreams\":\"" + FQLUtil.GET_FQL_ListOfEvent(list_event) + "\"");
			is_query=true;
			comma_query = ",";
		}
		
		if (!list_event.equals("")) {
			// The member query is scoped to the logged-in user's id, which is why ProcessJsonStep2
			// stores its rsvp_status as "your" status.
			strURL += (comma_query + "\"queryEventMemberInEvents\":\"" + FQLUtil.GET_FQL_ListOfEventMember(list_event, LibUserLogin.GetFacebookUID(appContext)) + "\"");
			is_query=true;
		}
		
		strURL += "}";
		// These parameters are appended even when no query was added, but the whole string is
		// discarded just below in that case.
		strURL += "&access_token=" + LibUserLogin.GetTokenFacebook(appContext);
		strURL += "&format=json";
		if(!is_query)
			strURL="";
		return strURL;
	} // public String GetQueryForStep2(int intLastIndexStream, Context appContext) {
	
	/**
	 * Only streams from intLastIndexStream onward are updated. The event result set is handled
	 * before the member set because member rows are matched on event_eid, which is filled in by
	 * the first block.
	 */
	public void ProcessJsonStep2(String json_text, int intLastIndexStream) throws Exception { 
		JSONArray jsonRoot = new JSONArray(json_text);
    	int indexQueryEvent = -1, indexQueryEventMember = -1, i;
    	for (i = 0; i < jsonRoot.length(); i++) {
        	JSONObject jsonObject = jsonRoot.getJSONObject(i);
        	if (jsonObject.getString("name").equals("queryEventInStreams"))
        		indexQueryEvent = i;
        	else if (jsonObject.getString("name").equals("queryEventMemberInEvents"))
        		indexQueryEventMember = i;
        }
    	
    	if (indexQueryEvent >= 0) {
        	try {
        		JSONObject jsonObject = jsonRoot.getJSONObject(indexQueryEvent);
        		JSONArray jsonQueryEvent = jsonObject.getJSONArray("fql_result_set");
        		
        		for (i = 0; i < jsonQueryEvent.length(); i++) {
        			JSONObject jsonEvent = jsonQueryEvent.getJSONObject(i);
        			
        			String eid = jsonEvent.getString("eid");
        			
        			for (int j = intLastIndexStream; j < gQueryStreams.size(); j++) {
        				QueryStream stream = gQueryStreams.get(j);
        				// Every stream linking to the same event gets the same details, so several
        				// posts can share one event result.
        				if (stream.action_links_href_eventid.equals(eid)) {
        					stream.event_eid = JsonUtil.getString(jsonEvent, "eid");
        					stream.event_name = JsonUtil.getString(jsonEvent, "name");
        					
        					stream.event_pic_small = JsonUtil.getString(jsonEvent, "pic_small");
        					stream.event_pic_big = JsonUtil.getString(jsonEvent, "pic_big");
        					stream.event_pic_square = JsonUtil.getString(jsonEvent, "pic_square");
        					stream.event_pic = JsonUtil.getString(jsonEvent, "pic");
        					
        					stream.event_host = JsonUtil.getString(jsonEvent, "host");
        					stream.event_description = JsonUtil.getString(jsonEvent, "description");
        					stream.event_start_time = JsonUtil.getString(jsonEvent, "start_time");
        					// If the string form of start_time yields no readable date, the same
        					// key is re-read as a number and replaced with its readable form built
        					// from that number; end_time below follows the same fallback.
        					if (stream.get_event_start_date_timeHuman()==null || stream.get_event_start_date_timeHuman().equals("")) {
        						stream.event_start_time_long = JsonUtil.getLong(jsonEvent, "start_time");
        						stream.event_start_time = stream.get_event_start_time_long_timeHuman(); 
        					}
        					stream.event_end_time = JsonUtil.getString(jsonEvent, "end_time");
        					if (stream.get_event_end_date_timeHuman()==null || stream.get_event_end_date_timeHuman().equals("")) {
        						stream.event_end_time_long = JsonUtil.getLong(jsonEvent, "end_time");
        						stream.event_end_time = stream.get_event_end_time_long_timeHuman(); 
        					}
        					stream.event_creator = JsonUtil.getString(jsonEvent, "creator");
        					stream.event_update_time = JsonUtil.getLong(jsonEvent, "update_time");
   
        					stream.event_location = JsonUtil.getString(jsonEvent, "location");
        					stream.event_timezone = JsonUtil.getString(jsonEvent, "timezone");
        					
        					stream.event_privacy = JsonUtil.getString(jsonEvent, "privacy");
        					stream.event_hide_guest_list = JsonUtil.getBoolean(jsonEvent, "hide_guest_list");
        					stream.event_can_invite_friends = JsonUtil.getBoolean(jsonEvent, "can_invite_friends");
        					
        					stream.event_attending_count = JsonUtil.getInt(jsonEvent, "attending_count");
        					stream.event_unsure_count = JsonUtil.getInt(jsonEvent, "unsure_count");
        					stream.event_declined_count = JsonUtil.getInt(jsonEvent, "declined_count");
        					stream.event_not_replied_count = JsonUtil.getInt(jsonEvent, "not_replied_count");
        				} // if (stream.action_links_href_eventid.equals(eid)) {
        			} // for (int j = intLastIndexStream; j < gQueryStreams.size(); j++) {
        		} // for (i = 0; i < jsonQueryEvent.length(); i++) {
        	} catch(JSONException e) {
        		LogUtil.LogI("MyLog", "(JSONException|queryEvent): " + e.getMessage());
        	}
    	} // if (indexQueryEvent >= 0) {
    	
    	if (indexQueryEventMember >= 0) {
    		try {
    			JSONObject jsonObject = jsonRoot.getJSONObject(indexQueryEventMember);
        		JSONArray jsonQueryEventMember = jsonObject.getJSONArray("fql_result_set");
        		
        		for (i = 0; i < jsonQueryEventMember.length(); i++) {
        			JSONObject jsonEventMember = jsonQueryEventMember.getJSONObject(i);
        			
        			String eid = jsonEventMember.getString("eid");
        			
        			for (int j = intLastIndexStream; j < gQueryStreams.size(); j++) {
        				QueryStream stream = gQueryStreams.get(j);
        				// A stream whose event had no row in the event set keeps its existing
        				// event_eid, so it only matches here if that value happens to equal a
        				// member row's eid.
        				if (stream.event_eid.equals(eid)) {
        					stream.event_member_your_rsvp_status = JsonUtil.getString(jsonEventMember, "rsvp_status");
        				}
        			}
        		} // for (i = 0; i < jsonQueryEventMember.length(); i++) {
        	} catch (JSONException e) {
        		LogUtil.LogI("MyLog", "(JSONException|queryEventMember): " + e.getMessage());
        	}    		
    	} // if (indexQueryEventMember >= 0) {
	} // public void ProcessJsonStep2(String json_text, int intLastIndexStream) throws Exception { 

	/**
	 * Only the first row is read. An empty array makes getJSONObject(0) throw; that is caught and
	 * logged, leaving a fresh empty profile in place.
	 */
	private void parseQueryCovers(JSONArray jsonQueryCovers) throws JSONException {
		try {
			// The profile is reset before parsing, so a failure partway leaves the fields read so
			// far and defaults for the rest, never data from an earlier call.
			gQueryProfile = new QueryProfile();
	    
	    	JSONObject jsonFqlResultSet = jsonQueryCovers.getJSONObject(0);
	    	// for fanpage!
	    	gQueryProfile.name = JsonUtil.getString(jsonFqlResultSet, "name");
	    	// for group!
	    	gQueryProfile.group_icon68 = JsonUtil.getString(jsonFqlResultSet, "icon68");
	    	// A missing pic_cover throws here after name and group_icon68 are already set, so
	    	// those two survive without cover fields.
	    	JSONObject jsonObjectPicCover = jsonFqlResultSet.getJSONObject("pic_cover");
	    	gQueryProfile.cover_source = JsonUtil.getString(jsonObjectPicCover, "source");
	    	gQueryProfile.offset_y = JsonUtil.getInt(jsonObjectPicCover, "offset_y");
		} catch(Exception e) {
			LogUtil.LogI("MyLog", "(Exception|parseQueryCovers): " + e.getMessage());
		}
	}
	
	/**
	 * Walks the rows newest-first and stops at a large time gap or at an empty post_id. It skips
	 * posts repeated in this batch or already stored, then links replies and returns whether the
	 * top-level count grew.
	 */
	private boolean parseQueryStreams(JSONArray jsonQueryStreams, String pTokenFacebook, String logic_facebook_photo_url) {
		int old_size = gQueryStreams.size();
		
		ArrayList<QueryStream> newQueryStreams;
		newQueryStreams = new ArrayList<QueryStream>();
		ArrayList<QueryStream> newQueryStreamsTemp;
		newQueryStreamsTemp = new ArrayList<QueryStream>();
		
		// This value is never reassigned, so the else-branch below fires only for a row whose
		// post_id is the empty string.
		String strPostIdTemp = "";
		long float_difftime, last_created_time = 0;
		
		for (int i = 0; i < jsonQueryStreams.length(); i++) {
			try {
	        	JSONObject jsonFqlResultSet = jsonQueryStreams.getJSONObject(i);
	        	QueryStream newQueryStream = new QueryStream(jsonFqlResultSet, pTokenFacebook, logic_facebook_photo_url);
	        	// On the first row last_created_time is 0, so the difference is negative and never
	        	// triggers the stop.
	        	float_difftime = last_created_time - newQueryStream.created_time;
	        	// Stops once the gap to the previous row exceeds 14400 seconds (four hours), but
	        	// only after at least five new posts were accepted. Example: previous 1,000,000,
	        	// current 985,000 gives 15,000, so with five or more posts collected the loop
	        	// ends.
	        	if (float_difftime > 14400 && newQueryStreams.size() >= 5) {
		        	LogUtil.LogI(LOGCAT, "skip more than 4 hours(" + float_difftime + ")");
		        	// This break sits inside the try but still leaves the for loop; rows after the
		        	// gap are not read at all.
		        	break;
	        	}
	        	last_created_time = newQueryStream.created_time;
	        	LibConst.wall_last_created_time = newQueryStream.created_time;
	        	
	        	boolean dupicateStream = false; 
	        	// newQueryStreamsTemp remembers the first occurrence of each post_id in this
	        	// batch, so later repeats in the same response are ignored.
	        	if (!newQueryStream.post_id.equals(strPostIdTemp)) {
	        		for (int j = 0; j < newQueryStreamsTemp.size(); j++) {
	        			QueryStream queryStream = newQueryStreamsTemp.get(j);
	        			if (queryStream.post_id.equals(newQueryStream.post_id)) {
		        			dupicateStream = true;
	        				break;
	        			}
	        		} // for (int j = 0; j < newQueryStreamsTemp.size(); j++) {
	        		if (dupicateStream==false) {
	        			newQueryStreamsTemp.add(newQueryStream);
	        		}
		        	// A post is kept only if it is new in this batch and not already stored as a
		        	// top-level post or as a child of one.
		        	if (!CheckExistStream(gQueryStreams, newQueryStream)) {
		        		if (dupicateStream==false) {
		        			newQueryStreams.add(newQueryStream);
		        		}
		        	}
	        	} else {
	        		break;
	        	} // if (!newQueryStream.post_id.equals(strPostIdTemp)) {
			} catch(Exception e) {
				LogUtil.LogI("MyLog", "(Exception|parseQueryStreams): " + e.getMessage());
			}
		} // for (int i = 0; i < jsonQueryStreams.length(); i++) {

    	// The linking and removal below repeat the steps in ProcessJsonGraph: children must
    	// directly follow their parent to be attached, and all posts with a parent are then
    	// removed from the top level.
    	gQueryStreams.addAll(newQueryStreams);
    	
	    // Set parent streams.
	    for (int i = 0; i < gQueryStreams.size(); i++) {
	    	QueryStream objQueryStreamA = gQueryStreams.get(i);
	    	if (objQueryStreamA.parent_post_id.equals("")) {
	    		int j; 
	    		for (j = (i + 1); j < gQueryStreams.size(); j++) {
	    			QueryStream objQueryStreamB = gQueryStreams.get(j);
	    			if (objQueryStreamB.parent_post_id.equals(objQueryStreamA.post_id)) {
	    				objQueryStreamB.parent_stream = objQueryStreamA;
	    				objQueryStreamA.child_stream.add(objQueryStreamB);
	    			} else {
	    				break;
	    			}
	    		} // for (j = (i + 1); j < gQueryStreams.size(); j++) {
	    	} // if (objQueryStreamA.parent_post_id.equals("")) {
	    } // for (int i = 0; i < gQueryStreams.size(); i++) {
	    
	    // Remove all child_stream entries from gQueryStreams.
	    for (int i = (gQueryStreams.size() - 1); i >= 0; i--) {
	    	QueryStream objQueryStream = gQueryStreams.get(i);
	    	if (!objQueryStream.parent_post_id.equals(""))
	    		gQueryStreams.remove(i);
	    }
	    
        return (gQueryStreams.size() > old_size);
	} // private boolean parseQueryStreams(JSONArray jsonQueryStreams, String pTokenFacebook, String logic_facebook_photo_url) {
	
	/**
	 * Copies each profile's name and type onto matching sources, actors, comment authors and tags
	 * of streams from pIntLastIndexStream on, and onto each one's children. A profile row missing
	 * id, name or type is skipped by the catch.
	 */
	private void parseQueryProfiles(JSONArray jsonQueryProfiles, int pIntLastIndexStream) throws JSONException  {
		for (int i = 0; i < jsonQueryProfiles.length(); i++) {
			try {
				JSONObject jsonProfile = jsonQueryProfiles.getJSONObject(i);
				
	    		String id = jsonProfile.getString("id");
	    		String name = jsonProfile.getString("name");
	    		String type = jsonProfile.getString("type");
	    		
	    		for (int j = pIntLastIndexStream; j < gQueryStreams.size(); j++) {
	    			QueryStream stream = gQueryStreams.get(j);
	    			
	    			if (stream.source_id.equals(id)) {
	    				stream.source_name = name;
	    				stream.source_type = type;
	    			}
	    			
	    			if (stream.actor_id.equals(id)) {
	    				stream.actor_name = name;
	    				stream.actor_type = type;
	    			}

	    			int k;
	    			for (k = 0; k < stream.comments.size(); k++) {
	    				QueryStreamComment comment = stream.comments.get(k);
	    				if (comment.fromid.equals(id)) {
	    					comment.fromname = name;
	    					comment.fromtype = type;
	    				}
	    			} // for (k = 0; k < stream.comments.size(); k++) {
	    			
	    			for (k = 0; k < stream.with_tags.size(); k++) {
	    				QueryStreamWith withTag = stream.with_tags.get(k);
	    				if (withTag.id.equals(id)) {
	    					withTag.name = name;
	    				}
	    			} // for (k = 0; k < stream.with_tags.size(); k++) {
	    			
	    			// Children were removed from the top-level list, so this nested pass is the
	    			// only way their names and tags get filled in.
	    			for (k = 0; k < stream.child_stream.size(); k++) {
	    				QueryStream childStream = stream.child_stream.get(k);
	    				
		    			if (childStream.source_id.equals(id)) {
		    				childStream.source_name = name;
		    				childStream.source_type = type;
		    			}
		    			
		    			if (childStream.actor_id.equals(id)) {
		    				childStream.actor_name = name;
		    				childStream.actor_type = type;
		    			}
		    			
		    			int l;
		    			for (l = 0; l < childStream.comments.size(); l++) {
		    				QueryStreamComment comment = childStream.comments.get(l);
		    				if (comment.fromid.equals(id)) {
		    					comment.fromname = name;
		    					comment.fromtype = type;
		    				}
		    			} // for (l = 0; l < childStream.comments.size(); l++) {
		    			
		    			for (l = 0; l < childStream.with_tags.size(); l++) {
		    				QueryStreamWith withTag = childStream.with_tags.get(l);
		    				if (withTag.id.equals(id)) {
		    					withTag.name = name;
		    				}
		    			} // for (l = 0; l < childStream.with_tags.size(); l++) {
	    			} // for (k = 0; k < stream.child_stream.size(); k++) {
	    		} // for (int j = pIntLastIndexStream; j < gQueryStreams.size(); j++) {
			} catch(Exception e) {
				LogUtil.LogI("MyLog", "(Exception|parseQueryProfiles): " + e.getMessage());
			}
		}  // for (int i = 0; i < jsonQueryProfiles.length(); i++) {
	} // private void parseQueryProfiles(JSONArray jsonQueryProfiles, int pIntLastIndexStream) {
	
	/**
	 * Sets place_name on each stream from pIntLastIndexStream onward whose place equals the row's
	 * page_id; rows missing either key are logged and skipped.
	 */
	private void parseQueryPlaces(JSONArray jsonQueryPlaces, int pIntLastIndexStream) throws JSONException {
		for (int i = 0; i < jsonQueryPlaces.length(); i++) {
			try {
				JSONObject jsonPlace = jsonQueryPlaces.getJSONObject(i);
				
	    		String page_id = jsonPlace.getString("page_id");
	    		String name = jsonPlace.getString("name");
	    		
	    		for (int j = pIntLastIndexStream; j < gQueryStreams.size(); j++) {
	    			QueryStream stream = gQueryStreams.get(j);
	    			if (stream.place.equals(page_id)) {
	    				stream.place_name = name;
	    			}
	    		} // for (int j = pIntLastIndexStream; j < gQueryStreams.size(); j++) {
			} catch(Exception e) {
				LogUtil.LogI("MyLog", "(Exception|parseQueryPlaces): " + e.getMessage());
			}
		} // for (int i = 0; i < jsonQueryPlaces.length(); i++) {
	} // private void parseQueryPlaces(JSONArray jsonQueryPlaces, int pIntLastIndexStream) {

	/**
	 * Looks one level deep: a match is either a stored top-level post_id or the post_id of one of
	 * its direct children. An empty list returns false.
	 */
	private static boolean CheckExistStream(ArrayList<QueryStream> query_streams, QueryStream new_stream) {
		int i, j;
		boolean isExist = false; 
		for (i = 0; i < query_streams.size(); i++) {
			QueryStream oldStream = query_streams.get(i);
			if (oldStream.post_id.equals(new_stream.post_id)) {
				isExist = true;
				break;
			}
			
			// check child stream?
			for (j = 0; j < oldStream.child_stream.size(); j++) {
				QueryStream oldChildStream = oldStream.child_stream.get(j);
				if (oldChildStream.post_id.equals(new_stream.post_id)) {
					isExist = true;
					// This break only leaves the child loop; the check after it ends the outer
					// loop as well.
					break;
				}
			}
			
			if (isExist)
				break;
		} 
		return isExist;
	} // private static boolean CheckExistStream(ArrayList<QueryStream> query_streams, QueryStream new_stream) {

} // public class WallDataUtil {
