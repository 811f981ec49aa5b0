/*
 * Static broadcaster for post events: each static on... method calls the matching PostListener
 * callback on every registered listener, in the order they were added. The names differ by side:
 * onPostSuccess calls onPostSucceed, onPostSuccessReview calls onPostReviewSucceed, and
 * onPostError calls onPostFail.
 */
package ic.buzzebees.lib.event;

import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.bean.PostData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class PostEvents {

	/**
	 * Listeners stay referenced until they are removed or cleared, and a listener added twice
	 * receives every event twice.
	 */
	private static LinkedList<PostListener> mPostListeners = new LinkedList<PostListener>();

	public interface PostListener {
        void onRefreshPoints();      
        void onPostBegin();
        void onPostSucceed(String result, int last_points, ArrayList<BadgeAlert> alerts);
        void onPostReviewSucceed(JSONObject ws, int last_points, ArrayList<BadgeAlert> alerts);
        void onPostFail(String error, PostData postData);
	}
  
    public static void addPostListener(PostListener listener) {
        mPostListeners.add(listener);
    }

    public static void removePostListener(PostListener listener) {
    	mPostListeners.remove(listener);
    }

    public static void clearPostListener() {
    	mPostListeners.clear();
    }
    
    public static void onPostBegin() {
        // A listener that adds or removes listeners from inside its callback makes the list's
        // fail-fast iterator throw ConcurrentModificationException.
        for (PostListener listener : mPostListeners) {
        	listener.onPostBegin();
        }    	
    }

    public static void onPostSuccess(String result, int last_points, ArrayList<BadgeAlert> alerts) {
        for (PostListener listener : mPostListeners) {
        	listener.onPostSucceed(result, last_points, alerts);
        }    	
    }

    public static void onPostSuccessReview(JSONObject jsonRoot, int last_points, ArrayList<BadgeAlert> alerts) {
        for (PostListener listener : mPostListeners) {
        	listener.onPostReviewSucceed(jsonRoot, last_points, alerts);
        }    	
    }

    public static void onPostError(String error, PostData postData) {
        // The same PostData object is handed to each listener in turn, so changes one listener
        // makes to it are seen by the listeners after it.
        for (PostListener listener : mPostListeners) {
        	listener.onPostFail(error, postData);
        }    	
    }
    
    public static void onRefreshPoints() {
        for (PostListener listener : mPostListeners) {
        	listener.onRefreshPoints();
        }    	
    }    
}
