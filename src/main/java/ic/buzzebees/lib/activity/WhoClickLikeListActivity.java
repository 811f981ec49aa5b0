/*
 * Shows the users who liked the post or comment passed in through the intent, and lets them be
 * searched by name. onCreate wires the views and runs a first search; after that, every text
 * change and every Enter or D-pad center press calls showWhoClickLike. That method builds an FQL
 * query, cancels the previous request and sends a new one tagged with a fresh sequence number.
 * WhoClickLikeRequestListener parses the reply's "data" array and, on the UI thread, sets a new
 * WhoClickLikeListAdapter over it, but only if its number still equals mSearchSeq.
 */
package ic.buzzebees.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.QueryStream;
import ic.buzzebees.lib.bean.QueryStreamComment;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoClickLikeListActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	protected WhoClickLikeListActivity gActivity;

	private ProgressBar pbLoadingList;

	protected ListView whoClickLikeList;

	private Handler mHandler;

	private EditText etTextSearch;

	private Uri uri;

	/**
	 * Holds the last parsed "data" array; being static it is shared by every instance of this
	 * activity.
	 */
	protected static JSONArray jsonArray = null;

	private QueryStream gQueryStream;
	private QueryStreamComment gQueryStreamComment;
	/**
	 * Bumped before each request; each listener keeps its own copy. Typing "ab" sends seq 1 for
	 * "a" and seq 2 for "ab", so a late reply to seq 1 sees mSearchSeq == 2 and is dropped.
	 */
	private int mSearchSeq = 0;
	/**
	 * Handle of the newest request, kept so the next search can cancel it.
	 */
	private RequestHandle mSearchRequest;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bz_who_click_like_list);

		mHandler = new Handler();

		gActivity = this;

		// If the font asset cannot be loaded, the header keeps its default typeface.
		try {
			TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
			if (tvPageHeader != null) {
				Typeface font = Typeface.createFromAsset(getAssets(),
						"fonts/tahoma.ttf");
				tvPageHeader.setTypeface(font);
			}
		} catch (Exception e) {

		}
		
		// Both extras are optional; a missing or wrong-typed extra leaves the field null.
		try {
			gQueryStream = (QueryStream) getIntent().getSerializableExtra("currentPost");
		} catch (Exception e) {
			gQueryStream = null;
		}
		
		try {
			gQueryStreamComment = (QueryStreamComment) getIntent().getSerializableExtra("currentComment");
		} catch (Exception e) {
			gQueryStreamComment = null;
		}

		RelativeLayout layoutBackButton = (RelativeLayout) findViewById(R.id.layoutBackButton);
		layoutBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Slides the screen out to the right as it closes.
				overridePendingTransition(R.anim.bz_enter_from_left,
						R.anim.bz_exit_out_right);
			}
		});

		pbLoadingList = (ProgressBar) findViewById(R.id.pbLoadingList);

		whoClickLikeList = (ListView) findViewById(R.id.listWhoClickLike);
		whoClickLikeList.setOnItemClickListener(this);

		etTextSearch = (EditText) findViewById(R.id.etTextSearch);
		etTextSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke sends a new request; only the reply to the latest one sets the
				// list.
				showWhoClickLike(etTextSearch.getText().toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		etTextSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtil.LogI("MyLog", "001");
				if (event.getAction() == KeyEvent.ACTION_DOWN) { // to avoid one
																	// event
																	// dispatch
																	// to twice
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						showWhoClickLike(etTextSearch.getText().toString()
								.trim());
						// Enter/Center key click event here
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		// With an empty field this loads the first 100 likers, ordered by name.
		showWhoClickLike(etTextSearch.getText().toString().trim());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

	}

	/**
	 * Back sets RESULT_OK with an intent carrying uri, then consumes the key so the default back
	 * handling does not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			uri = Uri.parse("content://someURI"); // assign some data to the
													// returning Intent

			final Intent data = new Intent(null, uri);

			// set the data into the intent object
			setResult(RESULT_OK, data);
			gActivity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private void showWhoClickLike(final String pKeyword) {
		// Posted with runOnUiThread, so the progress bar can be shown whichever thread calls this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pbLoadingList.setVisibility(View.VISIBLE);

			}
		});

		String id = "";
		String query = "";

		query += "https://graph.facebook.com/fql?q=";

		if (gQueryStream != null)
		{
			 id = gQueryStream.post_id;
		}
		
		// The comment id is assigned last, so it wins when both a post and a comment were given;
		// with neither, id stays "".
		if (gQueryStreamComment != null)
		{
			 id = gQueryStreamComment.id;
		}
		
		String strID;

		// Ids with an underscore are matched on post_id and others on object_id: "123_456" uses
		// post_id, "789" uses object_id.
		if(id.indexOf("_") == -1){
			strID = "object_id";
		}
		else{
			strID = "post_id";
		}
		
		String url0 = "select uid,name,pic_square from user where uid in (SELECT user_id FROM like WHERE "
				+ strID + " = '" + id +"') ";
		
		
		// An empty keyword lists up to 100 likers; any other keyword adds a case-insensitive name
		// match and has no limit.
		if (pKeyword.equals("")) {
			query += url0 + " order by name limit 100 offset 0";
		} else {
			// escape the keyword so it cannot end the quoted string literal
			String safeKeyword = pKeyword.replace("\\", "\\\\").replace("'", "\\'");
			// For the input O'Neil the literal becomes 'O\'Neil'.
			query += url0 + " and (strpos(lower(name),lower('" + safeKeyword
					+ "')) >=0) order by name";
		}

		// The token must follow the query text, because the log line below cuts the string at
		// "&access_token=".
		query += "&access_token=" + LibUserLogin.GetTokenFacebook(getApplicationContext()) + "&format=json";
		AsyncHttpClient client = new AsyncHttpClient();
		// Cancelling saves a wasted reply; a reply that arrives anyway is still dropped by the
		// sequence check.
		if (mSearchRequest != null) {
			mSearchRequest.cancel(true);
		}
		// Pre-increment, so the listener holds the same value now stored in mSearchSeq.
		mSearchRequest = client.get(getApplicationContext(), query,
				new WhoClickLikeRequestListener(++mSearchSeq));

		// the access token is left out of the log
		LogUtil.LogI("MyLog", "query=" + query.substring(0, query.indexOf("&access_token=")));
	}

	/**
	 * Clearing the text fires onTextChanged, which reloads the unfiltered list.
	 */
	public void doDeleteTextSearch(View v) {
		etTextSearch.setText("");
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void doGotoWall(View v) {

	}

	/**
	 * Binds one JSONArray of user objects, each read for uid, name and pic_square.
	 */
	private class WhoClickLikeListAdapter extends BaseAdapter {
		private JSONArray jsonArray;
		private LayoutInflater mInflater;
		private WhoClickLikeListActivity whoClickLikeListActivity;

		private class ViewHolder {
			ImageView profile_pic;
			TextView name;
			RelativeLayout layoutMain;
		}

		public WhoClickLikeListAdapter(
				WhoClickLikeListActivity pWhoClickLikeListActivity,
				JSONArray pjsonArray) {
			whoClickLikeListActivity = pWhoClickLikeListActivity;
			jsonArray = pjsonArray;
			mInflater = (LayoutInflater) whoClickLikeListActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LogUtil.LogI("MyLog", "mInflater");
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			JSONObject jsonObject = null;
			try {
				jsonObject = jsonArray.getJSONObject(position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			View hView = convertView;
			ViewHolder holder;

			// A row's views are looked up once and cached in a ViewHolder on its tag; recycled
			// rows reuse them.
			if (convertView == null) {
				hView = mInflater.inflate(R.layout.bz_who_click_like_row, null);

				holder = new ViewHolder();
				holder.layoutMain = (RelativeLayout) hView
						.findViewById(R.id.layoutMain);
				holder.profile_pic = (ImageView) hView
						.findViewById(R.id.imgUser);
				holder.name = (TextView) hView.findViewById(R.id.tvName);

				hView.setTag(holder);
				
			}

			holder = (ViewHolder) hView.getTag();

			try {
				// Loads the square picture with a placeholder shown until it arrives, caching on
				// disk.
				Glide.with(getApplicationContext())
						.load(jsonObject.getString("pic_square"))
						.placeholder(R.drawable.bz_image_profile_fb_m)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.profile_pic);
			} catch (JSONException e) {
				holder.name.setText("");
			}

			try {
				holder.name.setText(jsonObject.getString("name"));
			} catch (JSONException e) {
				holder.name.setText("");
			}

			// Rows alternate backgrounds: position 2 is white, position 3 light grey.
			if (position % 2 == 0) {
				holder.layoutMain.setBackgroundColor(Color.WHITE);
			} else {
				holder.layoutMain.setBackgroundColor(Color.argb(255, 240, 240,
						242));
			}

			
			try {
				// Stores the user's uid on the row layout, or null when the object has none.
				holder.layoutMain.setTag(jsonObject.getString("uid"));
			} catch (JSONException e) {
				holder.layoutMain.setTag(null);
			}

			return hView;
		}
	}

	/**
	 * Handles one search reply, remembering the sequence number of the request it was made for.
	 */
	private class WhoClickLikeRequestListener extends
			AsyncHttpResponseHandler {
		private final int mSeq;

		WhoClickLikeRequestListener(int pSeq) {
			mSeq = pSeq;
		}

		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {

			String response_text = StringUtil.NewString(responseBody);

			LogUtil.LogI("MyLog", "(WhoClickLikeRequestListener|onComplete)response={" + response_code + "}:" + response_text);

			// Once the activity is finishing, or a newer search was sent, the response is dropped
			// and no views are touched.
			if (!isFinishing() && mSeq == mSearchSeq) {

				try {
					// Parsing runs on the callback thread; only the adapter swap is posted to the
					// UI thread. On a parse error the list keeps its old adapter.
					jsonArray = new JSONObject(response_text)
							.getJSONArray("data");

					LogUtil.LogI("MyLog", " runOnUiThread  ");
					runOnUiThread(new Runnable() {

						public void run() {
							whoClickLikeList
									.setAdapter(new WhoClickLikeListAdapter(
											gActivity, jsonArray));
						}
					});

				} catch (JSONException e) {
					LogUtil.LogI("MyLog", "(ActivityRequestListener|JSONException):" + e.getMessage());
				}

				// Hidden whether or not parsing succeeded, as long as this reply is still the
				// latest.
				runOnUiThread(new Runnable() {

					public void run() {
						pbLoadingList.setVisibility(View.GONE);
					}
				});
			}
		}
		
		/**
		 * A failed request goes through the same path as a success: the same staleness check,
		 * parsing and progress bar handling.
		 */
		@Override
		public void onFailure(int response_code, Header[] headers,
				byte[] responseBody, Throwable error) {
			onSuccess(response_code, headers, responseBody);
		}
	}
}
