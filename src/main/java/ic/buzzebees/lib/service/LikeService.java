/*
 * Sends a like or unlike HTTP request for each intent and broadcasts the outcome. onHandleIntent
 * reads the action, URL, content and id extras and posts a runnable to a Handler. That runnable
 * sends a DELETE for "unlike" and a POST for anything else, adding the stored token when there is
 * one. ProcessActionLikeListener receives the reply on both success and failure. For a 200 body it
 * reads the points and rank, then calls publishResults, which rebroadcasts the result under the
 * NOTIFICATION action with the same extra keys. Every reply also fires a points refresh event.
 */
package ic.buzzebees.lib.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeService extends IntentService {

	/**
	 * These extra keys are shared by the incoming intent and the outgoing broadcast. Receivers
	 * must filter on the NOTIFICATION action string.
	 */
	public static final String URL = "url";
	public static final String ACTION = "action";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String POINTS = "points";
	public static final String RESULT = "result";
	public static final String NOTIFICATION = "ic.buzzebees.service.receiver";
	private Handler mHandler;
	private static final String LOGCAT = "LikeService";

	/**
	 * The Handler is created here, so it is bound to the Looper of the thread that constructs the
	 * service.
	 */
	public LikeService() {
		super("LikeService");
		mHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The extras are copied into finals so the runnable can capture them. The action extra is
		// required, because the runnable lowercases it with no null check.
		final String paramAction = intent.getStringExtra(ACTION);
		final String paramURL = intent.getStringExtra(URL);
		final String paramContent = intent.getStringExtra(CONTENT);
		final String paramID = intent.getStringExtra(ID);

		mHandler.post(new Runnable() {
		    @Override
		    public void run() {
		    	// The action is lowercased before comparing, so "UNLIKE" also takes the DELETE
		    	// path. Every other action, "like" included, goes out as a POST.
		    	if(paramAction.toLowerCase().equals("unlike")) {
		    		AsyncHttpClient client = new AsyncHttpClient();
					client.delete(
									getApplicationContext(), 
									paramURL,
					      			new ProcessActionLikeListener(paramAction, paramContent, paramID)
								);
		    	} else {
		    		//Attach the Buzzebees token when logged in
			    	RequestParams params = new RequestParams();
			    	String tokenBzbs = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
			    	// The token is added only when it is neither null nor empty. Without one, the
			    	// POST carries an empty parameter set.
			    	if(tokenBzbs != null && !tokenBzbs.equals("")) {
			    		params.put("token", tokenBzbs);
			    	}
		    		AsyncHttpClient client = new AsyncHttpClient();
		    		client.post(
		    					getApplicationContext(), 
		    					paramURL, 
		    					params, 
		    					new ProcessActionLikeListener(paramAction, paramContent, paramID)
		    				);
		    	}
		    }
		});
	}

	/**
	 * Broadcasts one outcome. result is Activity.RESULT_OK or RESULT_CANCELED. points is whatever
	 * a 200 body held, otherwise 0.
	 */
	private void publishResults(int result, String action, String content, String id, int points) {
		LogUtil.LogI(LOGCAT,"(publishResults)|RESULT:" + result + ", ACTION:" + action + ", CONTENT=" + content + ", ID=" + id + ", POINTS=" + points);
		Intent intent = new Intent(NOTIFICATION);
		intent.putExtra(RESULT, result);
		intent.putExtra(ACTION, action);
		intent.putExtra(CONTENT, content);
		intent.putExtra(ID, id);
		intent.putExtra(POINTS, points);
		sendBroadcast(intent);
	}

	/**
	 * Holds the action, content and id of a single request, so they can be echoed in the broadcast
	 * once the reply arrives.
	 */
	@SuppressWarnings("deprecation")
	public class ProcessActionLikeListener extends AsyncHttpResponseHandler {
		private String gAction = "";
		private String gContent = "";
		private String gID = "";

		public ProcessActionLikeListener(String pAction, String pContent, String pID) {
			this.gAction = pAction;
			this.gContent = pContent;
			this.gID = pID;
		}

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(LOGCAT,"(ProcessActionLikeListener|onComplete)response={"+response_code+"}:"+response_text);

			// Only status 200 counts as success. Any other code, including codes passed in from
			// onFailure, broadcasts RESULT_CANCELED with 0 points.
			if (response_code == 200) {
				int points = 0;
				// A body that is not JSON, or has no buzzebees object, is caught and logged below.
				// RESULT_OK is still broadcast, with points at 0.
				try {
					JSONObject json_buzzebees;
					json_buzzebees = new JSONObject(response_text).getJSONObject("buzzebees");
					
					//##++ Parse point ++##
					try {
						// Each optional section has its own try, so a missing points field leaves
						// 0 and does not skip the badge and rank checks.
						points = JsonUtil.getInt(json_buzzebees,"points");
					} catch (Exception e) {
						LogUtil.LogI(LOGCAT,"Not have {points}:"+e.getMessage());
					}
					if (points > 0 && LibConst.M_ACTIVITY != null) {
					}
					//##-- Parse point --##

					//##++ Check badges ++##
					try {
						JSONArray json_badges = json_buzzebees.getJSONArray("badges");
						for (int i = 0; i < json_badges.length(); i++) {
						}
					} catch (Exception e) {
						LogUtil.LogI(LOGCAT,"Not have {badges}:"+e.getMessage());
					}
					//##-- Check badges --##
					
					//##++ Check user rank ++##
					try {
						// A new_user_rank object replaces the stored rank. If it is absent, the
						// stored rank is left unchanged.
						JSONObject json_user_rank = json_buzzebees.getJSONObject("new_user_rank");
						String rank = JsonUtil.getString(json_user_rank, "rank");
						LibUserLogin.SetRank(getApplicationContext(), rank);
					} catch (Exception e) {
						LogUtil.LogI(LOGCAT,"Not have {new_user_rank}:"+e.getMessage());
					}
					//##-- Check user rank --##
				} catch (JSONException e) {
					LogUtil.LogE(LOGCAT,"(JSONException|ProcessActionLikeListener|onComplete):"+e.getMessage());
				}

				//---Result---
				publishResults(Activity.RESULT_OK, gAction, gContent, gID, points);

			} else {
				//Error
				publishResults(Activity.RESULT_CANCELED, gAction, gContent, gID, 0);
			}
			//Refresh points
			PostEvents.onRefreshPoints();
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures reuse the success path, so only the status code decides between RESULT_OK
			// and RESULT_CANCELED. The points refresh event fires after failures too.
			onSuccess(response_code, headers, responseBody);
		}
	}
}
