/*
 * Shows the signed-in user's notifications in a full-screen, bottom-anchored dialog with
 * pull-to-refresh, and updates the unread counter on the dashboard. The first list comes from the
 * response code and body passed to the constructor; each refresh fetches the list again, and the
 * listener sends the result back through the same rendering path. Rendering, toasts and dashboard
 * updates are all posted to a Handler so they run on the thread that owns it. A tapped row closes
 * the dialog and opens the screen that matches its object type. Each time the list is processed,
 * every unread item is reported to the server as read.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.RequestHelpReviewOfReviewActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.bean.BuzzebeesNotification;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.fragment.DashboardFragmentNew;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.activity.MarketReviewOfReviewActivity;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal.PullToRefreshBase;
import ic.buzzebees.lib.control.newpull.PullToRefreshListView;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.ConnectionDetector;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LanguageSetting;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogNotification extends Dialog {
	private String LOGCAT = DialogNotification.class.getName();			
	/**
	 * Replaced in onCreate; runnables posted here run on the thread that created the current
	 * instance, which is what lets network callbacks touch the views.
	 */
	private Handler mHandler = new Handler();
	private boolean isSlide = false;
	/**
	 * The constructor sets these to the response of an earlier fetch, and onCreate renders them
	 * before any network call is made.
	 */
	int response_code = 0;
	String response_text = "";
	private LinearLayout contentStatus;
	private TextView tvStatus;

	
	private View vTop;
	private PullToRefreshListView mPullRefreshListView;
	private ListView gListOrder;
	private NotificationListAdapter adapter;
    /**
     * Shared by the refresh listener, which counts into it, and setNotificationUnread, which sets
     * it back to zero; getNotification also resets it before each fetch.
     */
    public int gUnreadCount = 0;
	private final int gListPerPage = 25;
    private int gSumListPerPage = 0;
    Context _context;
	
	/** Scroller **/        
    private int mListPosition = 0,mItemPosition = 0;
	
	/**
	 * Only stores the values; the dialog's views do not exist until onCreate, so parsing happens
	 * there.
	 */
	public DialogNotification(Context context, int response_code , String response_text) {
        super(context);
        _context = context;
        this.response_code = response_code;
        this.response_text = response_text;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog);    
        // Fills the screen with a transparent background and no dimming, so the layout itself
        // decides what is covered; failures on older platforms are ignored.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
        try{
            getWindow().setBackgroundDrawable(new ColorDrawable(0));   
        }catch(Exception e1){} 
        getWindow().setGravity(Gravity.BOTTOM);
	    //Set dim backgroud to zero
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try{
                getWindow().setDimAmount(0.0f);
            }catch(Exception e1){}
        }    
        
    	mHandler = new Handler(); 
        // Image frame height for campaign rows is two thirds of the screen width less 120dp, e.g.
        // a 1080px screen at density 3 gives (1080 - 360) * 2 / 3 = 480px; built here because
        // getView reads it later.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (DashboardFragmentNew.gScreenWidth - GetPixelFromDips(120.0f))*2/3);
        paramsImg = new RelativeLayout.LayoutParams((DashboardFragmentNew.gScreenWidth - GetPixelFromDips(68.0f))
      		  , (DashboardFragmentNew.gScreenWidth - GetPixelFromDips(68.0f))*2/3 );
        contentStatus = (LinearLayout)findViewById(R.id.contentStatus);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        vTop = (View)findViewById(R.id.vTop);
        
        
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.mPullRefreshListView);
        // Clicks and adapters go on the inner ListView, not on the pull-to-refresh wrapper.
        gListOrder =mPullRefreshListView.getRefreshableView(); 
        gListOrder.setSelector(android.R.color.transparent);
        gListOrder.setVerticalScrollBarEnabled(false);
        mPullRefreshListView.onRefreshComplete();
        vTop.setOnClickListener(new doClose());
        
        // Renders the constructor's response; the rendering is posted, so it runs after onCreate
        // returns.
        processJsonNotilist(response_code,response_text);
        gListOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				try	{
					// Dismisses before acting, so a screen started by doNotification is not
					// covered by the dialog; any exception is shown as a toast.
					DialogNotification.this.dismiss();
					// Subtracts one to map the clicked row to its index in listNoti, which assumes
					// one row sits above the data.
					doNotification(listNoti,position - 1);
				}catch (Exception ex){showToast("ex "+ex.toString());}	
			}
        });
        
        //Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		    	// Drops the current adapter and scroll state so the next processed response starts
		    	// a fresh list.
		    	gSumListPerPage = 0;
		    	adapter = null;
		    	mListPosition = 0;
				mItemPosition = 0;
				getNotification();
		    }
		});
		
		
		findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}

		});
		
	}
    
	/**
	 * Does nothing without a non-empty token, so the refresh indicator then stays until another
	 * event clears it.
	 */
	private void getNotification(){
		String strTokenBuzzeBees = UserLogin.GetTokenBuzzeBees(_context);
		if(strTokenBuzzeBees!=null && !strTokenBuzzeBees.equals("")) {	
			gUnreadCount = 0;
			// The token is sent in the query string; only the base path is logged.
			String url = AppSetting.API_URL_BUZZEBEES + "api/noti?token="+strTokenBuzzeBees+"&format=json";	
			LogUtil.LogI(LOGCAT , "url="+AppSetting.API_URL_BUZZEBEES + "api/noti");

			AsyncHttpClient client = new AsyncHttpClient();
			// The stored response is passed to the listener, but onSuccess replaces it with the
			// new status and body.
			client.get(_context,url,new GetBuzzebeesNotificationListener(response_code,response_text));
		}	
	}

	/**
	 * Replaced on every successful parse; the item click handler reads this field, so clicks
	 * always act on the most recently rendered list.
	 */
	ArrayList<BuzzebeesNotification> listNoti = new ArrayList<BuzzebeesNotification>();	
	/**
	 * On status 200 it parses a JSON array into a new list, caches the raw body, binds a new
	 * adapter and shows "No Notification" if the list is empty. Any other status shows either the
	 * no-network text or "code : body". In both cases it then stops the refresh indicator and
	 * marks the list as read.
	 */
	public void processJsonNotilist(final int response_code ,final String response_text){
		 LogUtil.LogI(LOGCAT , "processJsonNotilist:" + response_text);        	
        mHandler.post(new Runnable(){ 
			public void run(){	  
		        try {	
		        	if(response_code == 200){
			        	listNoti = new ArrayList<BuzzebeesNotification>();
			        	listNoti.clear();
			        	JSONArray jsonRoot = new JSONArray(response_text);  
			        	for(int i = 0; i < jsonRoot.length(); i++) {	        		
			        		try {	  
			                	JSONObject jsonDashboard = jsonRoot.getJSONObject(i); 	
			                	// A malformed entry is logged and skipped, so one bad object does
			                	// not drop the rest of the list.
			                	listNoti.add(new BuzzebeesNotification(jsonDashboard));			                		                		                    		                    
			                }catch(JSONException e) {                              
			                	LogUtil.LogE(LOGCAT, "(GetCampaignListener|onComplete|for|JSONException):"+e.getMessage());   
			                }                                            
			            } 
			       
				        // Stores the raw body under "notilist_caches" only after a 200 response
				        // that parsed as an array.
				        LocalFileHelper.saveCatchToSD("notilist_caches", response_text,_context);	
	
		        		// A new adapter on every call means a refresh replaces the rows rather
		        		// than appending to them.
		        		adapter = new NotificationListAdapter(_context,listNoti);
		        	   	gListOrder.setAdapter(adapter);	
		        	   	
			            if(listNoti.size() ==0){
			            	contentStatus.setVisibility(View.VISIBLE);
			            	tvStatus.setText("No Notification");
			             }else{
			            	 contentStatus.setVisibility(View.GONE);
			             }
			            
			            if(mPullRefreshListView!=null){
					        mPullRefreshListView.onRefreshComplete();
				        }
		        	}else{
		        		// For a failed response, the connection check chooses between the
		        		// localized no-network text and the raw status and body.
		        		contentStatus.setVisibility(View.VISIBLE);	        	
		        		ConnectionDetector cd = new ConnectionDetector(_context);
		        		if(!cd.isConnectingToInternet()){
		        			tvStatus.setText(_context.getString(R.string.no_network_connection));
		        		}else{
		        			tvStatus.setText(response_code+" : "+response_text);
		        		}
		        	}
			    }catch (JSONException e) {
		        	LogUtil.LogE("OAT","" + e);
			       }         
			    
		        if(mPullRefreshListView!=null){
			        mPullRefreshListView.onRefreshComplete();
		        }
				// Runs even after a failure; with an empty or null list only the dashboard counter
				// is updated.
				setNotificationUnread(listNoti,0);
		}});    

	 }	
	
	/**
	 * Replaces the text with a relative age from a timestamp in epoch seconds, choosing seconds,
	 * minutes, hours or days. Math.abs makes a future time count the same as a past one. Example:
	 * 90,000 ms gives 90000/60000 = 1, so the single-minute label is used; 45,000 ms gives "45 "
	 * plus the seconds label.
	 */
	public void setNotificationTime(TextView tvTime,String notificationTime){
		  long epoch = Long.parseLong(notificationTime); 
		  Date  nTime = new Date(epoch*1000);	  
		  Calendar c = Calendar.getInstance();		 
		  long timeCurrent = c.getTimeInMillis();
		  long timeUpdate = nTime.getTime();
		  long timeago = Math.abs(timeCurrent - timeUpdate);
	
		  // The boundaries overlap at exactly 60,000, 3,600,000 and 86,400,000 ms; the earlier
		  // branch wins, so exactly one minute shows as 60 seconds.
		  if(timeago <= 60000){
			  int time =  (int)(timeago/1000);
			  if(time ==1){
				  tvTime.setText(_context.getString(R.string.notification_lable_time_1));		  
			  }else{
				  tvTime.setText(Integer.toString(time)+" "+_context.getString(R.string.notification_lable_time_2));		  
			  }		  
		  }else if(timeago <= 3600000 && timeago >= 60000){
			  int time = (int)(timeago/60000);
			  if(time ==1){
				  tvTime.setText(_context.getString(R.string.notification_lable_time_3));			  
			  }else{
				  tvTime.setText(Integer.toString(time)+" "+_context.getString(R.string.notification_lable_time_4));			  
			  }	  
		  }else if(timeago <= 86400000 && timeago >= 3600000){
			  // Between one hour and one day the count is truncated, so 7,100,000 ms shows as 1
			  // hour with the singular label.
			  int time = (int)(timeago/3600000);
			  if(time ==1){
				  tvTime.setText(_context.getString(R.string.notification_lable_time_5));		 	
			  }else{
				  tvTime.setText(Integer.toString(time)+" "+_context.getString(R.string.notification_lable_time_6));
			  }  
		  }else{
			  int time = (int)(timeago/86400000);
			  if(time ==1){
				  tvTime.setText(_context.getString(R.string.notification_lable_time_7));			  
			  }else{
				  tvTime.setText(Integer.toString(time)+" "+_context.getString(R.string.notification_lable_time_8));			 
			  }	  
		  }	  
	}
    
	/**
	    Do processing for Notification 
	*/	
	public void doNotification(ArrayList<BuzzebeesNotification> listNoti,final int position){
		// Marks the list read first, then branches on the item's ObjectType; an index out of range
		// or a missing field object is caught and shown as a generic toast.
		try{
			if(listNoti != null){	
				setNotificationUnread(listNoti,position);		
				if(listNoti.get(position).ObjectType.equals("campaign")){
					CampaignView campaign = listNoti.get(position).campaignObject;
					GATracker.sendAnalyticsEvent("notification","click_campaign",""+campaign.ID, (long) 0);
    	     	    // Campaign types "5" and "6" are logged to analytics but do not open the
    	     	    // campaign detail screen.
    	     	    if (campaign != null && !campaign.Type.equals("5")&& !campaign.Type.equals("6")){	
    	     			Intent intent = new Intent(_context, CampaignDetailMuangThaiActivity.class);
    	     			intent.putExtra("campaign",campaign);	     			 
    	     			_context.startActivity(intent);  
    	     		}		
	    		}else if(listNoti.get(position).ObjectType.equals("badge")){
	    			// Badge notifications have no action.
	    		}else if(listNoti.get(position).ObjectType.equals("message")){
	    			GATracker.sendAnalyticsEvent("notification", "click_message", "message", (long) 0);
					// Message text can only be shown when the dialog was created with a
					// ViewPagerActivity as its context; any other context does nothing.
					if (_context instanceof ViewPagerActivity){
						((ViewPagerActivity)_context).showDialogMessage(_context, listNoti.get(position).messageObject.message);
					}
	    		}else if(listNoti.get(position).ObjectType.equals("comment")){
					// A comment on a campaign opens the review thread; any other comment type
					// opens the request-help thread. Both receive the BuzzKey.
					if(listNoti.get(position).commentObject.Type.equals("campaign")){
						GATracker.sendAnalyticsEvent("notification","click_reply_review","review", (long) 0);
						Intent intent = new Intent(_context, MarketReviewOfReviewActivity.class);
						LogUtil.LogI(LOGCAT, "BuzzKey=" + listNoti.get(position).commentObject.BuzzKey);
		    			intent.putExtra("BuzzKey",listNoti.get(position).commentObject.BuzzKey);
		    			_context.startActivity(intent);
					}else{
						GATracker.sendAnalyticsEvent("notification","click_reply_request_help","request_help", (long) 0);
						Intent intent = new Intent(_context, RequestHelpReviewOfReviewActivity.class);
						LogUtil.LogI(LOGCAT, "BuzzKey=" + listNoti.get(position).commentObject.BuzzKey);
		    			intent.putExtra("BuzzKey",listNoti.get(position).commentObject.BuzzKey);
		    			_context.startActivity(intent);
					}
	    		}else if(listNoti.get(position).ObjectType.equals("link")){
	    			GATracker.sendAnalyticsEvent("notification","click_link","link", (long) 0);
	    			Intent intent = new Intent (_context,WebViewBzbsActivity.class);
	    			intent.putExtra("message", listNoti.get(position).linkObject.message);
	    			// Replaces a "<token>" placeholder in the link with the user's token before
	    			// opening the web view.
	    			intent.putExtra("url", listNoti.get(position).linkObject.url.
	    					replace("<token>", UserLogin.GetTokenBuzzeBees(_context)));			 	
	    			_context.startActivity(intent);
	    		}else if(listNoti.get(position).ObjectType.equals("cat")){
	    			GATracker.sendAnalyticsEvent("notification","click_cat","cat", (long) 0);
					String strCategoryId = listNoti.get(position).categoryObject.ID+"";
					Intent intent = new Intent(_context,MuangthaiMarketPagerActivity.class);
					intent.putExtra("cat_id", strCategoryId);
					
                    // The category id, converted to a string, is compared with two app constants
                    // to choose the "type" extra; any other id gets "bzbs".
                    if(strCategoryId.equals(AppSetting.CAT_SMILE))intent.putExtra("type", "smile");
                    else if(strCategoryId.equals(AppSetting.CAT_WOW))intent.putExtra("type", "wow");
                    else intent.putExtra("type", "bzbs");
					_context.startActivity(intent);
	    		}	    																
			}
		}catch (Exception ex){showToast("Can't access data. Please try again later.");}
	}
    /**
	    Marks every unread notification as read on the server,
	    resets the stored unread count and app badge,
	    and hides the unread counter on the dashboard.
	 */
	public void setNotificationUnread(ArrayList<BuzzebeesNotification> listNoti,int position){
		// Sends one read request per unread item, even though items may already have been reported
		// on an earlier pass; the position argument is not used.
		if(listNoti!=null && listNoti.size()>0){
			for(int i=0;i<listNoti.size();i++){
				BuzzebeesNotification notification = listNoti.get(i);
				if(!notification.IsRead){
					setBuzzebeesNoificationUnread(notification.RowKey);
				}	
			}
			try{
				// Clears the stored count and the launcher badge only when the list is non-empty;
				// failures are ignored.
				UserLogin.SetNotificationUnReadCount(_context, 0);
				AppIconNotiUtil.setBadge(_context, 0);		
			}catch(Exception ex){}	
		}	
		// The counter is set to zero before it is checked, so this runnable hides the dashboard
		// counter.
		mHandler.post(new Runnable(){ 
			public void run(){	 
				gUnreadCount = 0;		
				if(gUnreadCount>0){
					DashboardFragmentNew.tvNotiUnread.setText(BBUtil.formatK(gUnreadCount));
					DashboardFragmentNew.tvNotiUnread.setVisibility(View.VISIBLE);
				}else{
					DashboardFragmentNew.tvNotiUnread.setVisibility(View.GONE);
				}		
			}
		});  
	}
	
	/**
	 * Posts a single notification id with the token to the read endpoint. It is skipped only when
	 * the token equals an empty string.
	 */
	private void setBuzzebeesNoificationUnread(String notificationID)
	{
		String strToken = UserLogin.GetTokenBuzzeBees(_context);
		if(!strToken.equals(""))
		{
			String url = AppSetting.API_URL_BUZZEBEES+"api/noti/read";	
			LogUtil.LogI(LOGCAT, "(setBuzzebeesNoificationUnread)url="+url);
			RequestParams params = new RequestParams();
			params.put("ids",notificationID);
			params.put("token",UserLogin.GetTokenBuzzeBees(_context));	
	 		
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(_context, url, params, new  GetBuzzebeesUnreadNotificationListener());			
		}	
	}
	
	/**
	 * Both callbacks are empty, so the result of a read request has no effect on the list or the
	 * counter.
	 */
	public class GetBuzzebeesUnreadNotificationListener extends AsyncHttpResponseHandler	{  
		  
	@Override public void onSuccess(int response_code  ,  Header[] headers, byte[] response) {}
	@Override public void onFailure(int response_code, Header[] headers, byte[] bytes, Throwable throwable) {}
	}
	
	
    
    /**
     * Binds BuzzebeesNotification items to noti_list_row views, choosing the image, sender and
     * text by ObjectType.
     */
    private  class NotificationListAdapter extends BaseAdapter {
    	public ArrayList<BuzzebeesNotification> data = new ArrayList<BuzzebeesNotification>();
        private final Context mContext;
        private final LruCache<Integer, Bitmap> mMemoryCache;
             
        public NotificationListAdapter(Context context , ArrayList<BuzzebeesNotification> d)  { 
            mContext = context;	 
            data = d;	            
            // The cache limit is the maximum heap in kilobytes, e.g. a 256 MB heap gives 262,144,
            // and sizeOf also reports kilobytes, so both use the same unit.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {  
                @Override  protected int sizeOf(Integer key, Bitmap bitmap) { 
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;  
                }  
            };      	                   
        }  
        
        
        /**
         * Typed accessor used in place of getItem; returns null for an empty list and throws for
         * an out-of-range index on a non-empty one.
         */
        public BuzzebeesNotification getItems(int position) { 
           	BuzzebeesNotification value = null;
        	if (data.size() == 0){
                System.out.println("list size is zero...");
            }else{ 
            	value = data.get(position);
            }         
            return value;  
        }
       
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Returns 0 for an empty list, which together with contentStatus shows the empty state.
         */
        public int getCount() {  
        	int _count = 0;  
            if (data.size() == 0){
                System.out.println("list size is zero...");
            }else{
            	_count = data.size();
            }     
            return _count;   
        }  
       
        public ArrayList<BuzzebeesNotification> getListResult()  {   
        	ArrayList<BuzzebeesNotification> _list = null;
        	_list = data;
            return _list;   
       }    
         
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Holds the row's child views so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
			LinearLayout contentItem;
        	ImageView imgAgency;
        	TextView tvAgency;
        	TextView tvNotiDescription;
        	TextView tvNotiTime;
        	FrameLayout flImgNoti;
        	RelativeLayout contentImgNoti;
        	ImageView imgNoti; 
      	}
        
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {   
        	ViewHolder viewHolder;
        	// A new row is inflated only when the list has no recycled view to offer; otherwise
        	// the holder stored in its tag is reused.
        	if (convertView == null) {
        		 LayoutInflater inflater = LayoutInflater.from(mContext);
        		 convertView = inflater.inflate(R.layout.noti_list_row, parent, false);
        		 viewHolder = new ViewHolder();
     	    	 viewHolder.contentItem = (LinearLayout) convertView.findViewById(R.id.contentItem);
     	    	 viewHolder.imgAgency = (ImageView) convertView.findViewById(R.id.imgAgency);
     	    	 viewHolder.tvAgency = (TextView) convertView.findViewById(R.id.tvAgency);
     	    	 viewHolder.tvNotiDescription = (TextView) convertView.findViewById(R.id.tvNotiDescription);
     	    	 viewHolder.tvNotiTime = (TextView) convertView.findViewById(R.id.tvNotiTime);
     	    	 viewHolder.flImgNoti = (FrameLayout) convertView.findViewById(R.id.flImgNoti);
             	 viewHolder.contentImgNoti= (RelativeLayout) convertView.findViewById(R.id.contentImgNoti);
             	 viewHolder.imgNoti= (ImageView) convertView.findViewById(R.id.imgNoti);  
        		 convertView.setTag(viewHolder);
        	} else {
        		viewHolder = (ViewHolder) convertView.getTag();
        	}
        	BuzzebeesNotification notification = data.get(position);       	
        	// Unread rows get a translucent tinted background and read rows get white; this is set
        	// on every bind so recycled rows do not keep the old state.
        	if(!notification.IsRead){
        		viewHolder.contentItem.setBackgroundColor(Color.parseColor("#7096e5dc"));
        	}else{
        		viewHolder.contentItem.setBackgroundColor(Color.WHITE);
        	}
        	
        	
        	// Set data bind
	   	   		
	   		
	   		if(notification.ObjectType.equals("campaign")){
	   			viewHolder.flImgNoti.setVisibility(View.VISIBLE);
	   			// Campaign images use the screen-width-based height computed in onCreate.
	   			viewHolder.contentImgNoti.setLayoutParams(params);
		 		String img_url = notification.campaignObject.FullImageUrl; 
		 		Logg.i(img_url);
				Glide.with(_context)
				.load(img_url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(viewHolder.imgAgency);
		 	   		
				viewHolder.tvAgency.setText(notification.campaignObject.AgencyName);
				viewHolder.tvNotiDescription.setText(notification.campaignObject.Name);
			 	
				// The formatted date is shown first and then replaced by setNotificationTime with
				// the relative age from CreateTime.
				Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
				String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(mContext)).format(date);
			 	
				viewHolder.tvNotiTime.setText(strDate);
				setNotificationTime( viewHolder.tvNotiTime, notification.CreateTime);
				 		
			}else if(notification.ObjectType.equals("badge")){
	 			viewHolder.flImgNoti.setVisibility(View.VISIBLE);
	 			viewHolder.imgNoti.setVisibility(View.VISIBLE);
	 			// Clears the sender image, because badge artwork goes into imgNoti instead.
	 			viewHolder.imgAgency.setImageResource(0);
	 				
		    	// The badge image is fetched from the API by badge id in the large size.
		    	String img_url = AppSetting.API_URL_BUZZEBEES+"api/badge/"+notification.badgeObject.id+"/picture?type=large";		    			    	
		    	Glide.with(_context)
		    	.load(img_url)
		    	.diskCacheStrategy(DiskCacheStrategy.ALL)
		    	.into(viewHolder.imgNoti);
		    	
			    String newline = System.getProperty("line.separator");
			    viewHolder.tvAgency.setText(_context.getString(R.string.app_name));
			    // Description is the badge name, a platform line break, then the points earned.
			    viewHolder.tvNotiDescription.setText(notification.badgeObject.name+newline+"You earned "+notification.badgeObject.points+" points.");
			    
		    	Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
		 	   	String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(mContext)).format(date);
		 	   	
		 	   	viewHolder.tvNotiTime.setText(strDate);
		 		setNotificationTime(viewHolder.tvNotiTime, notification.CreateTime);

			}else if(notification.ObjectType.equals("message")){
			   	viewHolder.flImgNoti.setVisibility(View.GONE);
				// Falls back to the bundled message icon and the app name when the agency logo or
				// name is null or empty.
				if(notification.messageObject.AgencyLogo != null && !notification.messageObject.AgencyLogo.equals("")){
					Glide.with(_context)
					.load(notification.messageObject.AgencyLogo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(viewHolder.imgAgency);
				}else{
					viewHolder.imgAgency.setImageResource(R.drawable.message_icon);
				}
		    		
				if(notification.messageObject.AgencyName != null && !notification.messageObject.AgencyName.equals("")){
					viewHolder.tvAgency.setText(notification.messageObject.AgencyName);
				}else{
					viewHolder.tvAgency.setText(mContext.getString(R.string.app_name));
				}
				viewHolder.tvNotiDescription.setText(notification.messageObject.message);
			 	Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
			 	String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(_context)).format(date);
			 	 	
				viewHolder.tvNotiTime.setText(strDate);
				 setNotificationTime( viewHolder.tvNotiTime, notification.CreateTime);
			}else if(notification.ObjectType.equals("cat")){
			   	viewHolder.flImgNoti.setVisibility(View.GONE);
				Glide.with(_context)
				.load(notification.categoryObject.AgencyLogo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(viewHolder.imgAgency);
				viewHolder.tvAgency.setText(notification.categoryObject.AgencyName);
				viewHolder.tvNotiDescription.setText(notification.categoryObject.Name);
			 	Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
			 	String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(_context)).format(date);
			 	 	
				viewHolder.tvNotiTime.setText(strDate);
				 setNotificationTime( viewHolder.tvNotiTime, notification.CreateTime);
		   }else if(notification.ObjectType.equals("comment")){
			    viewHolder.flImgNoti.setVisibility(View.GONE);
			 	viewHolder.imgAgency.setImageResource(R.drawable.notification_toast_comments);

				viewHolder.tvAgency.setText(mContext.getString(R.string.app_name));
				viewHolder.tvNotiDescription.setText(notification.commentObject.Message);
			  	Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
			  	String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(_context)).format(date);
			 	 	
				viewHolder.tvNotiTime.setText(strDate);
				setNotificationTime( viewHolder.tvNotiTime, notification.CreateTime);
			 	
		   }else if(notification.ObjectType.equals("link")){
			    // Resource id 0 clears both images, and the image frame is hidden, so link rows
			    // show only text.
			    int icon = 0;
			    viewHolder.imgNoti.setImageResource(icon);
			    viewHolder.imgNoti.setVisibility(View.GONE);
			    viewHolder.flImgNoti.setVisibility(View.GONE);
			    viewHolder.imgAgency.setImageResource(icon);
			    viewHolder.tvNotiDescription.setText(notification.linkObject.message);
			  	Date date = new Date(Long.valueOf((notification.Timestamp))* 1000);
			  	String strDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa",LanguageSetting.GetLocale(_context)).format(date);
				viewHolder.tvAgency.setText(mContext.getString(R.string.app_name));
				viewHolder.tvNotiTime.setText(strDate);
				setNotificationTime( viewHolder.tvNotiTime, notification.CreateTime);
			 	
		   }else{
				// Any unrecognized ObjectType shows the app name with a placeholder description
				// and no image.
				viewHolder.tvAgency.setText(mContext.getString(R.string.app_name));
				viewHolder.imgNoti.setVisibility(View.GONE);
				viewHolder.tvNotiDescription.setText("unknow notification");
	   		}   
	   		// Set once, the first time this item is bound.
	   		if(!notification.IsCallUnreaded){
   	   	    	notification.IsCallUnreaded = true;
   	   	    }  
        	return convertView;    
        }  
    }
	
	/**
	 * Posts to the handler so it can be called from network callbacks as well as the UI thread.
	 */
	private void showToast(final String msg){
		   mHandler.post(new Runnable(){ 
			   public void run(){		     
				   Toast toast = Toast.makeText(_context,msg,Toast.LENGTH_LONG);  		    
					toast.show();
		        }
		   }); 
	 }
	 
	/**
	 * Handles a refresh fetch: it counts unread items for the dashboard counter, then passes the
	 * response to processJsonNotilist to rebuild the list.
	 */
	class GetBuzzebeesNotificationListener extends AsyncHttpResponseHandler	{  
		int response_code = 0;
		String response_text = "";
		
		public GetBuzzebeesNotificationListener(int response_code,String response_text) {
			this.response_code = response_code;
			this.response_text = response_text;
	    }
		
		@Override public void onSuccess(int response_code  ,  Header[] headers, byte[] response) {
    		// Decodes the body to text and stores it with the status, overwriting the values given
    		// to the constructor.
    		String response_text= StringUtil.NewString(response);
    		LogUtil.LogI(LOGCAT, "(GetBuzzebeesNotificationListener|onComplete)response={" +response_code+"}:"+response_text);
    		
    		this.response_code = response_code;
    		this.response_text = response_text;	
    		if(response_code ==200){
	    		try{
			    	JSONArray jsonRoot = new JSONArray(response_text); 
					for(int i = 0; i < jsonRoot.length(); i++) {
		              JSONObject jsonNoti = jsonRoot.getJSONObject(i);
		              BuzzebeesNotification bNoti = new BuzzebeesNotification(jsonNoti);
		              // Adds to the shared counter, which getNotification reset before the
		              // request.
		              if(!bNoti.IsRead){
		            	  gUnreadCount++;
		              }		
		       		}
					mHandler.post(new Runnable(){ 
						public void run(){	
							 DashboardFragmentNew.tvNotiUnread.setVisibility(View.GONE);
							 // 1 to 99 shows the formatted count, more than 99 shows "99+", and 0
							 // hides the counter. This runnable is queued before the one from
							 // processJsonNotilist.
							 if(gUnreadCount>0 && gUnreadCount <100){  //Read Unread from Buzzebees Notification List
								 DashboardFragmentNew.tvNotiUnread.setText(BBUtil.formatK(gUnreadCount));
								 DashboardFragmentNew.tvNotiUnread.setVisibility(View.VISIBLE);
					         }else if(gUnreadCount>99){//Read Unread from Buzzebees Notification List
					        	 DashboardFragmentNew.tvNotiUnread.setText("99+");
						         DashboardFragmentNew.tvNotiUnread.setVisibility(View.VISIBLE);
					         }else{
					        	 DashboardFragmentNew.tvNotiUnread.setVisibility(View.GONE);
					         }	
					}});  
					
				}catch(JSONException e){}      		
    		}	 
			// Called for every status code, so a non-200 success still shows the status message.
			processJsonNotilist(response_code,response_text);   		     		     		
		}  
		
		
		/**
		 * Only stops the refresh indicator; the list already shown and the status text stay as
		 * they were.
		 */
		@Override public void onFailure(int response_code, Header[] headers, byte[] bytes, Throwable throwable) {    	
	        if(mPullRefreshListView!=null){
		        mPullRefreshListView.onRefreshComplete();
	        }
		    
		}        

	 } 
	            
	/**
	 * Attached to the top area, so tapping the space above the list closes the dialog.
	 */
	private class doClose implements View.OnClickListener
 	{  
    	@Override public void onClick(View v) {  
    		dismiss();   
       }   
    }
    
	/**
	 * Assigned in onCreate and read by getView, so the adapter can only bind rows after onCreate
	 * has run.
	 */
	FrameLayout.LayoutParams params ;
    RelativeLayout.LayoutParams paramsImg;
    /**
     * Converts dp to pixels with rounding, e.g. 68dp at density 2.0 gives (int)(136 + 0.5) = 136.
     */
    public int GetPixelFromDips(float pixels)
    {
        final float scale = _context.getResources().getDisplayMetrics().density;       
        return (int) (pixels * scale + 0.5f);
    }
    
}
