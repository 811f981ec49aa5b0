/*
 * Fetches a JSON list of manual entries from a remote endpoint and shows their titles in a list.
 * Tapping a row opens the library's web view screen with that entry's Image value and its title in
 * the user's language. onCreate finds the views, sends an analytics screen event and starts the
 * request. GetUserManualListener parses a 200 response on the UI thread into UserManualItem
 * objects, then installs the adapter and click handler. Failures go through the same success path,
 * so the progress bar is hidden for every outcome.
 */
package com.ic.bzbs.muangthai.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.bean.UserManualItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManualActivity extends FragmentActivity {
	/**
	 * Written once in onCreate and read later from the response callback on the UI thread.
	 */
	ListView lvList;
	private ProgressBar gPbLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manual);
		TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
		Typeface gFontDefault = Typeface.createFromAsset(getAssets(),"fonts/Boon-Book.otf");
		tvPageHeader.setTypeface(gFontDefault);

		lvList = (ListView) findViewById(R.id.lvList);
		gPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// The tracker is given a context before the screen name is sent.
		GATracker.initialTrackerContext(getApplicationContext());
		GATracker.sendAnalyticsScreen("User Manual");
		
		loadUserManual();
	}

	// Loading User Manual
	private void loadUserManual() {
		// The device locale is appended as a query parameter, so the server can return entries for
		// that language.
		String url = AppSetting.API_URL_BZBS_BLOB + "buzzebees/MUP/manual?device_app_id=YOUR_APP_ID&device_locale="+ LibUserLogin.GetLocale(getApplicationContext());
		LogUtil.LogI("TAG", "(loadUserManual)url="+ url);
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is asynchronous; parsing and hiding the progress bar happen later in
		// GetUserManualListener.
		client.get(getApplicationContext(), url,new GetUserManualListener());
	}

	// Listener for loadUserManual()
	private class GetUserManualListener extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(final int response_code, Header[] headers,byte[] responseBody) {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI("TAG", "(GetUserManualListener)response_code=" + response_code+ ",response_text=" + response_text);
			
			// Once the activity is finishing, no list or progress bar work is done, so the views
			// of a closing screen are not touched.
			if(!UserManualActivity.this.isFinishing())
			{
				// Only a 200 response is parsed into rows. Any other code, including failures
				// routed from onFailure, just hides the progress bar below.
				if (response_code == 200) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try 
							{
								final ArrayList<UserManualItem> gArrayListUserManualItem = new ArrayList<UserManualItem>();
								// A body that is not a JSON array throws here and is caught at the
								// outer handler, so no adapter is set. A bad element inside the
								// array only drops that one row, through the inner catch.
								JSONArray jsonArray = new JSONArray(response_text);
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									try 
									{
										 JSONObject json_UserManualItem = jsonArray.getJSONObject(i);
										 
										 gArrayListUserManualItem.add(new UserManualItem(json_UserManualItem));

									} 
									catch (JSONException e) 
									{
										LogUtil.LogI("TAG","(ProcessJsonUserManualItem|onComplete|for|JSONException):"+ e.getMessage());
									}
								}

								UserManualItemListAdapter adapter = new UserManualItemListAdapter(gArrayListUserManualItem);
								lvList.setAdapter(adapter);
								
								//OnItemClick
								lvList.setOnItemClickListener(new OnItemClickListener() {
							        @Override
							        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							        {
							    		Intent intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
							    		intent.putExtra("url", gArrayListUserManualItem.get(position).Image);
							    		// The EN text is sent only when the locale equals
							    		// LANGUAGE_EN; every other locale gets the TH text.
							    		if(LibUserLogin.GetLocale(getApplicationContext()).equals(AppSetting.LANGUAGE_EN))
							    			intent.putExtra("message",gArrayListUserManualItem.get(position).EN);
							    		else
							    			intent.putExtra("message",gArrayListUserManualItem.get(position).TH);
							    		
										startActivity(intent);
							        }
							    });

							} catch (JSONException e) {
								LogUtil.LogI("TAG","(ProcessJsonUserManualItem|onComplete|JSONException):"+ e.getMessage());
							}
						}
					});
				}
				
				// Hides the progress bar whatever the response code was. The hide is posted to the
				// Looper of the thread running this callback.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						gPbLoading.setVisibility(View.GONE);
					}
				});
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers,byte[] responseBody, Throwable error) {
			// The failure is handled by onSuccess, so the finishing check and the 200 check apply
			// here too.
			onSuccess(response_code, headers, responseBody);
			
			// This posts the hide a second time, and unlike the post inside onSuccess, it runs
			// even when the activity is finishing.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					gPbLoading.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Adapts the parsed list for the ListView. It keeps the list it was given rather than copying
	 * it.
	 */
	private class UserManualItemListAdapter extends BaseAdapter {
		private ArrayList<UserManualItem> data;

		public UserManualItemListAdapter(ArrayList<UserManualItem> items) {
			data = items;
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position itself, not the UserManualItem; the click handler reads from its
		 * own captured list instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			UserManualItem item = data.get(position);

			   View vi = convertView;
		        ViewHolderUserManualItemRow holder;
		          
		        // A row is inflated when there is no recycled view or the recycled view has no
		        // holder tag. Otherwise the stored holder is reused, which avoids findViewById on
		        // every bind.
		        if(convertView == null || vi.getTag() == null)
		        {     
		            LayoutInflater inflater = getLayoutInflater();
		            vi = inflater.inflate(R.layout.user_manual_row, parent,false);

		            holder = new ViewHolderUserManualItemRow();
		  
		            holder.tvTitle = (TextView) vi.findViewById(R.id.tvTitle);

		            vi.setTag(holder);
		        } else {
		            holder = (ViewHolderUserManualItemRow)vi.getTag();
		        }

				// Uses the same rule as the click handler: English only for LANGUAGE_EN, Thai for
				// any other locale.
				if(LibUserLogin.GetLocale(getApplicationContext()).equals(AppSetting.LANGUAGE_EN))
					holder.tvTitle.setText(item.EN);
				else
					holder.tvTitle.setText(item.TH);

		        return vi;
		}
		
		

		class ViewHolderUserManualItemRow {
			public TextView tvTitle;
		}
	}

	/**
	 * Closes the screen; the View argument is not used.
	 */
	public void doBack(View v) {
		finish();
	}

	// GetPixels
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
}
