/*
 * Shows the users who liked a review and lets the list be narrowed with a search box. onCreate
 * reads the CampaignReview extra, wires the search field and requests the unfiltered list. Every
 * text change or Enter press calls showWhoClickLike, which sends an async GET tagged with a fresh
 * sequence number. MarketReviewLikeListener parses the JSON array into CampaignReviewLike rows and
 * installs a new MarketReviewLikeAdapter, but only for the newest request and only while the
 * activity is not finishing. Back returns RESULT_OK to the caller.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.CampaignReview;
import ic.buzzebees.lib.bean.CampaignReviewLike;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketReviewLikeListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	private static String TAG = "MarketReviewLikeListActivity";
	/**
	 * Replaced by a new list on each accepted reply; the adapter built from it holds that same
	 * reference.
	 */
	private ArrayList<CampaignReviewLike> gMarketReviewLikes = new ArrayList<CampaignReviewLike>();
	private Handler mHandler;
	protected ListView whoClickLikeList;
	private ProgressBar pbLoadingList;
	private MarketReviewLikeAdapter gAdapter;
	/**
	 * Set to this in onCreate; onKeyDown finishes through it.
	 */
	protected MarketReviewLikeListActivity gActivity;
	private EditText etTextSearch;
	/**
	 * Its BuzzKey forms the path of every likes request, so showWhoClickLike needs this set; it
	 * becomes null when the extra is absent or the cast fails.
	 */
	private CampaignReview paramMarketReview;
	private Uri uri;
	/**
	 * Incremented before each request and captured by that request's listener, so only the reply
	 * whose captured value equals the current one is shown. Example: typing "a" then "b" sends
	 * request 1 for "a" and request 2 for "ab"; if reply 1 arrives last, 1 != 2 and it is ignored.
	 */
	private int mSearchSeq = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bz_market_review_like_list);
        mHandler = new Handler();
        gActivity = this;
        TextView tvPageHeader = (TextView)findViewById(R.id.tvPageHeader);
        FontUtil.SetFontDefault(tvPageHeader,getApplicationContext());      
        //---set color---//
        if (LibConst.PACKAGE_PARENT.equals("com.bzbs.platinum")) {
			String paramCatID = getIntent().getStringExtra("catId");
			RelativeLayout layoutHeader = (RelativeLayout)findViewById(R.id.layoutHeader);
			layoutHeader.setBackgroundColor(LibConst.GET_COLOR_CAT(paramCatID));
        }
        try {
        	// A failed cast lands in the catch below and leaves the review null.
        	paramMarketReview = (CampaignReview)getIntent().getSerializableExtra("MarketReview");
        }catch (Exception e) {
			paramMarketReview = null;
		}

        pbLoadingList = (ProgressBar) findViewById(R.id.pbLoadingList);
        BBUtil.setProgressBarColor(pbLoadingList, "#cccccc");
        whoClickLikeList = (ListView) findViewById(R.id.listWhoClickLike);
        whoClickLikeList.setOnItemClickListener(this);     
        etTextSearch = (EditText)findViewById(R.id.etTextSearch);
        FontUtil.SetFontDefault(etTextSearch,getApplicationContext());     
		// Each keystroke starts a new request for the trimmed text; mSearchSeq keeps late replies
		// to earlier keystrokes from overwriting newer results.
		etTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				showWhoClickLike(etTextSearch.getText().toString().trim());
			}					
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etTextSearch.setOnKeyListener(new View.OnKeyListener() {		
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only key-down of Enter or D-pad centre is consumed: it re-runs the search and
		        // hides the soft keyboard. Every other key returns false so the EditText still
		        // handles it.
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		                case KeyEvent.KEYCODE_DPAD_CENTER:
		                case KeyEvent.KEYCODE_ENTER:
		                	showWhoClickLike(etTextSearch.getText().toString().trim());
		        			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		                    return true;
		                default:
		                    break;
		            }
		        }
		        return false;
			}
		});   
		// Initial load; if the trimmed text is empty, no q parameter is added and the full list is
		// requested.
		showWhoClickLike(etTextSearch.getText().toString().trim());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: RESULT_OK is set with an intent carrying the fixed content URI before
        // finishing, so the caller's result handler sees OK.
        if(keyCode == KeyEvent.KEYCODE_BACK){
			uri = Uri.parse("content://someURI");
	    	Intent intent = new Intent(null, uri); 
	    	setResult(Activity.RESULT_OK, intent); 
	    	gActivity.finish();  
	    	return true ;
        }
    	return super.onKeyDown(keyCode, event);
    } 
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * The progress bar is shown first, and the listener's reply hides it. The keyword is
     * URL-encoded with Uri.encode, so "john doe" is sent as q=john%20doe.
     */
    private void showWhoClickLike(final String pKeyword){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			pbLoadingList.setVisibility(View.VISIBLE);
    		}
    	});
    	String url = LibConst.API_URL_BUZZEBEES+"api/buzz/"+paramMarketReview.BuzzKey+"/likes?token="+LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
    	// A null or empty keyword omits the q parameter, which requests the unfiltered list.
    	if (pKeyword != null && !pKeyword.equals("")) {
    		url += "&q="+Uri.encode(pKeyword);
    	}
    	// The regex replaces everything from token= up to the next '&' with ***. For example,
    	// "...likes?token=abc&q=x" is logged as "...likes?token=***&q=x".
    	Log.i(TAG,"url="+url.replaceAll("token=[^&]*", "token=***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url,
            new MarketReviewLikeListener(++mSearchSeq));
    }
    /**
     * Clearing the text fires onTextChanged, which reloads the unfiltered list.
     */
    public void doDeleteTextSearch(View v) {
    	etTextSearch.setText("");
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
  
    @Override
    protected void onPause() {
        super.onPause();
     }
    
    /**
     * Wraps the list it is given without copying it; a new adapter is made for each accepted
     * reply.
     */
    class MarketReviewLikeAdapter extends BaseAdapter {
    	private ArrayList<CampaignReviewLike> data;
    	public MarketReviewLikeAdapter(ArrayList<CampaignReviewLike> items) {
    		this.data = items;
    	}
    	
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CampaignReviewLike getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * Cached in the row's tag so that recycled rows skip the findViewById lookups.
         */
        class ViewHolderMarketReviewLikeRow {
        	public RelativeLayout layoutMain;
        	public ImageView imgUser;
        	public TextView tvName;
        }
        
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		CampaignReviewLike review_like = null;
    		try {
				review_like = (CampaignReviewLike) data.get(position).clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
    		//---new and reuse view---
       		View rowView = convertView;
    		ViewHolderMarketReviewLikeRow holder;
    		// A new row is inflated when there is no recycled view or the recycled view carries no
    		// holder tag; otherwise the cached holder is reused.
    		if (convertView == null || rowView.getTag() == null) {
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.bz_market_review_like_row, parent, false);
				holder = new ViewHolderMarketReviewLikeRow();	
		    	holder.layoutMain = (RelativeLayout)rowView.findViewById(R.id.layoutMain);
		    	holder.imgUser = (ImageView)rowView.findViewById(R.id.imgUser);
		    	holder.tvName = (TextView)rowView.findViewById(R.id.tvName);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolderMarketReviewLikeRow) rowView.getTag();
			}
			//---font---
			FontUtil.SetFontDefault(holder.tvName,getApplicationContext());			
			// The profile image URL is built with a context when a login token exists and with
			// null otherwise. Both paths cache the image on disk with DiskCacheStrategy.ALL.
			if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null) {
				Glide.with(getApplicationContext())
	        		.load(review_like.GetProfileImage(getApplicationContext()))
	        		.diskCacheStrategy(DiskCacheStrategy.ALL)
	        		.into(holder.imgUser);
			}else {		
				Glide.with(getApplicationContext())
				.load(review_like.GetProfileImage(null))
	    			.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.imgUser);
			}
			holder.tvName.setText(review_like.Name);
    		return rowView;
    	}
    }
    
	private class MarketReviewLikeListener extends AsyncHttpResponseHandler {
		/**
		 * The sequence number of the request this listener answers, compared with mSearchSeq when
		 * the reply arrives.
		 */
		private final int mSeq;

		MarketReviewLikeListener(int pSeq) {
			mSeq = pSeq;
		}

		@Override
		public void onSuccess(int response_code,Header[] headers,byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			Log.i(TAG,"(MarketReviewLikeListener|onComplete)response={"+response_code+"}:"+response_text);
			// A reply to an older search is dropped, so only the latest one sets the list.
			if (!isFinishing() && mSeq == mSearchSeq)
			{   		
	   	        try {
	   	            // The list is replaced before parsing. A body that is not a JSON array
	   	            // therefore leaves it empty, and that empty list is still installed, which
	   	            // clears the old rows. An element that fails on its own is skipped, and the
	   	            // other elements are kept.
	   	            gMarketReviewLikes = new ArrayList<CampaignReviewLike>();
	   	            JSONArray jsonRoot = new JSONArray(response_text);         
	   		        for(int i=0;i< jsonRoot.length();i++) {
	   		        	try {
		   		            JSONObject jsonMarketReviewLike = jsonRoot.getJSONObject(i);	   		         
		   		        	gMarketReviewLikes.add(new CampaignReviewLike(jsonMarketReviewLike));
		
	   		        	}catch(JSONException e) {
	   		           	 Log.i(TAG,"(MarketReviewLikeListener|onComplete|for|JSONException):"+e.getMessage());
	   		        	}
	   		        }
   	             }catch(Exception ex) {
   	            	 Log.i(TAG,"(initialLayoutByCatch|step1):"+ex.getMessage()); 
   	             }	              
  				// The adapter swap and the hiding of the progress bar are both posted to the UI
  				// thread.
  				runOnUiThread(new Runnable() { public void run() { whoClickLikeList.setAdapter(new MarketReviewLikeAdapter(gMarketReviewLikes)); }});
    			runOnUiThread(new Runnable() { public void run() { pbLoadingList.setVisibility(View.GONE); }});
			}
		}
		@Override
		public void onFailure(int response_code,Header[] headers,byte[] responseBody,Throwable error) {
			// Failures reuse the success path, so the stale-reply check still applies and the
			// progress bar is still hidden. An error body that is not a JSON array yields an empty
			// list.
			onSuccess(response_code, headers, responseBody);
		}
	}		
	
	public void doGotoWall(View v)
	{
		String uid = (String)v.getTag();
	}
}
