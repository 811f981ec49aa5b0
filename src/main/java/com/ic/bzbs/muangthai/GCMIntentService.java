package com.ic.bzbs.muangthai;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.activity.MuangthaiMarketPagerActivity;
import com.ic.bzbs.muangthai.activity.ViewPagerActivity;
import com.ic.bzbs.muangthai.bean.MessageGCM;
import com.ic.bzbs.muangthai.util.GCMUtil;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.event.NotiEvents;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Receives push messages for the signed-in user, filters repeats, records each accepted message
 * and, when notifications are switched on, posts a system notification whose tap target depends on
 * the message type.
 */
public class GCMIntentService extends GCMBaseIntentService
{
 
  	private static String TAG = GCMIntentService.class.getName();
   
 	/***********************************************************************************************/
  	// Constructor
 	/***********************************************************************************************/ 
    public GCMIntentService()
    {
        // The sender id passed here must match the one the server sends with, or registration
        // gives no usable id.
        super("YOUR_GCM_SENDER_ID");
        LogUtil.LogI(TAG,"APP_NOTIFICATION_ID=YOUR_GCM_SENDER_ID");
    } 

 	/***********************************************************************************************/
	// Method
 	/***********************************************************************************************/
    @Override
    protected void onRegistered(Context ctxt, String regId) 
    {
    	LogUtil.LogD(TAG,"onRegistered: "+regId);

    	// The registration id is stored before the device update call so that the call can read it
    	// from the stored login data.
    	UserLogin.SetGCM_ID(ctxt,regId);

    	GCMUtil.callUpdateDeviceNoti(ctxt);
    }
 
    @Override
    protected void onUnregistered(Context ctxt, String regId) 
    {
    	LogUtil.LogD(TAG,"onUnregistered: "+regId);
    }
 
 	/**
 	 * Shared across every message and every notification type, so the one-minute sound limit
 	 * applies to the app as a whole. A value of -1 means no sound has been played yet, so the
 	 * first notification always plays a sound.
 	 */
 	private static long gLastTimePlaySound=-1;

    @Override
    protected void onMessage(Context ctxt, final Intent message) {
        try

        {
            // Messages that arrive while no user is signed in (null or empty token) are dropped
            // silently and are neither stored nor counted.
            String strToken = UserLogin.GetTokenBuzzeBees(ctxt);
            if(strToken != null && strToken.equals("") == false) //Validate User Login
            {

                LogUtil.LogD(TAG, "onMessage");

                Bundle extras = message.getExtras();

                MessageGCM newMessageGCM = new MessageGCM();
                // Only the listed keys are copied. Any other extra is logged and ignored, and a
                // key that is missing leaves its field at the value MessageGCM sets by default.
                for(String key : extras.keySet()) {
                    if (key != null) {
                        String value = extras.getString(key);
                        LogUtil.LogD(TAG, String.format("  onMessage: %s=%s", key, value));

                        if (key.equals("collapse_key")) {
                            newMessageGCM.collapse_key = value;
                        } else if (key.equals("from")) {
                            newMessageGCM.from = value;
                        } else if (key.equals("type")) {
                            newMessageGCM.type = value;
                        } else if (key.equals("alert")) {
                            newMessageGCM.alert = value;
                        } else if (key.equals("object_id")) {
                            newMessageGCM.object_id = value;
                        } else if (key.equals("subject")) {
                            newMessageGCM.subject = value;
                        } else if (key.equals("agency_id")) {
                            newMessageGCM.agency_id = value;
                        } else if (key.equals("url")) {
                            newMessageGCM.url = value;
                        }
                    }
                }

                ArrayList<MessageGCM> listMessageGCM = UserLogin.GetAllMessageGCM(ctxt);

                boolean isSameNoti = false;
                // The calls to equals here and on type below need object_id and type to be
                // non-null. A NullPointerException from a missing key is caught by the outer
                // handler, which only logs it.
                if(newMessageGCM.object_id.equals("") == false)
                {
                    // For "cat" and "dashboard" the object id is not a unique message id, so every
                    // copy is shown again. For other types, a message is treated as a repeat of
                    // any stored message with the same object_id and is dropped.
                    if(newMessageGCM.type.equals("cat") || newMessageGCM.type.equals("dashboard")) //cat must be every time(no filter)
                    {
                        isSameNoti = false;
                    }
                    else
                    {
                        for(int i = 0;i< listMessageGCM.size();i++)
                        {
                            MessageGCM oldMessageGCM = listMessageGCM.get(i);
                            if(oldMessageGCM.object_id.equals(newMessageGCM.object_id))
                            {
                                isSameNoti = true;
                                break;
                            }
                        }
                    }
                }
                if(isSameNoti == false)
                {
                    // The app name is the default title. Only "campaign" messages with a non-empty
                    // subject replace it.
                    String applicationName = ctxt.getString(R.string.app_name);
                    if(newMessageGCM.type.equals("campaign"))
                    {
                        if(newMessageGCM.subject != null && newMessageGCM.subject.equals("") == false)
                        {
                            applicationName = newMessageGCM.subject;
                        }
                    }

                    // The millisecond time is cast down to an int. This truncation is accepted
                    // because the value only needs to differ between calls, so each PendingIntent
                    // gets its own request code and does not replace an earlier one.
                    int intRequestCode = (int) System.currentTimeMillis();//Make Diff Object


                    if (newMessageGCM.type.equals("campaign") || newMessageGCM.type.equals("ads")) {
                        // When the push already carries the agency, the notification is posted at
                        // once. Without it, the campaign is fetched first to learn the agency and
                        // category.
                        if(newMessageGCM.agency_id != null && newMessageGCM.agency_id.equals("") == false)
                        {
                            processNotiCampaign(ctxt,intRequestCode,newMessageGCM,applicationName,newMessageGCM.object_id,newMessageGCM.agency_id);
                        }
                        else
                        {
                            String url = AppSetting.API_URL_BUZZEBEES+"api/campaign/" + newMessageGCM.object_id;

                            LogUtil.LogI(TAG, "url=" + url);

                            AsyncHttpClient client = new SyncHttpClient();

                            // The request runs on this worker thread, so the notification is posted only
                            // after the response arrives. If the request fails or the response
                            // cannot be parsed, the message is not stored, not counted and not
                            // shown.
                            client.get(getApplicationContext(), url, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int response_code, Header[] headers, byte[] response_body) {
                                    String response_text = new String(response_body);
                                    LogUtil.LogI(TAG, "(getCampaign|onComplete)response_code=" + response_code + ",response=" + response_text);

                                    try {
                                        JSONObject jsonRoot = new JSONObject(response_text);
                                        Campaign campaign = new Campaign(jsonRoot);

                                        // The fetched campaign's agency and parent category are
                                        // written into the message before it is stored, so stored
                                        // campaign messages always carry an agency.
                                        newMessageGCM.agency_id = campaign.AgencyID;
                                        newMessageGCM.cp_cat_id = campaign.ParentCategoryID;

                                        // The fetched path always uses the app name as the title,
                                        // even when the push carried a subject.
                                        processNotiCampaign(ctxt, intRequestCode, newMessageGCM, ctxt.getString(R.string.app_name), campaign.ID, campaign.AgencyID);
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(int response_code, Header[] headers, byte[] response_body, java.lang.Throwable e) {
                                    try {
                                        String response_text = new String(response_body);
                                        LogUtil.LogE(TAG, "(getCampaign|onFailure)response_code=" + response_code + ",response=" + response_text);
                                    } catch (Exception ex) {
                                        LogUtil.LogE(TAG, "(getCampaign|onFailure)response_code=" + response_code);

                                    }
                                }
                            });

                        }

                    } 
					else if (newMessageGCM.type.equals("badge")) {


                    }
					else if (newMessageGCM.type.equals("comment")) {
						
					}
					else if (newMessageGCM.type.equals("link")) {
                        // The unread count, stored history, in-app listeners and event bus are
                        // updated whether or not system notifications are on. Only the visible
                        // notification depends on the setting.
                        UserLogin.SetNotificationUnReadCount(ctxt, UserLogin.GetNotificationUnReadCount(ctxt) + 1);
                        UserLogin.AppendMessageGCM(ctxt, newMessageGCM);
                        onGCMMessage(newMessageGCM);
                        NotiEvents.onNotiReceived(newMessageGCM.alert);
                        if (UserLogin.GetIsNotificationOn(ctxt))
                        {
                            // Notification.Builder needs API level 11. Below that, the message is
                            // recorded but no notification is shown.
                            if (Build.VERSION.SDK_INT >= 11)
                            {
                                int intNotificationId = (int) System.currentTimeMillis();
                                Intent intent = new Intent(ctxt, WebViewBzbsActivity.class);
                                // A unique action makes each Intent distinct, so a new
                                // PendingIntent with its own extras is created rather than an
                                // existing one being reused.
                                intent.setAction("com.samsung.privilege.service" + System.currentTimeMillis());
                                intent.putExtra("url", newMessageGCM.url);
                                intent.putExtra("message", newMessageGCM.alert);
                                intent.putExtra("from_noti",true);
                                intent.putExtra("from_noti_type", newMessageGCM.type);
                                intent.putExtra("from_noti_alert", newMessageGCM.alert);
                                PendingIntent activity = PendingIntent.
                                        getActivity(ctxt, intRequestCode, intent, 0);

                                Notification.Builder builder = new Notification.Builder(ctxt);
                                builder.setSmallIcon(R.drawable.icon)
                                        .setContentTitle(applicationName)
                                        .setContentText(newMessageGCM.alert)
                                        .setAutoCancel(true)
                                        .setContentIntent(activity);
                                Date date = new Date();
                                // The sound plays at most once every 60000 ms (one minute). For
                                // example, if a sound played at t=0, a notification at t=30000 is
                                // silent and the next one after t=60000 plays a sound.
                                if(date.getTime() > gLastTimePlaySound+60000)
                                {
                                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                    gLastTimePlaySound = date.getTime();
                                }
                                NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification notification = builder.getNotification();
                                notificationManager.notify(intNotificationId, notification);

                                ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification", "View Link", newMessageGCM.url);
                            }
                        }
                    }
					else if (newMessageGCM.type.equals("cat"))
					{
                            UserLogin.SetNotificationUnReadCount(ctxt, UserLogin.GetNotificationUnReadCount(ctxt) + 1);
                            UserLogin.AppendMessageGCM(ctxt, newMessageGCM);
                            onGCMMessage(newMessageGCM);
                            NotiEvents.onNotiReceived(newMessageGCM.alert);
                            if (UserLogin.GetIsNotificationOn(ctxt)) 
                            {
                                boolean catGift = false;
                                // A "cat" message with no agency, or with the sponsor agency,
                                // opens the in-app pager. Any other agency opens the marketplace
                                // list for that category.
                                if(newMessageGCM.agency_id == null || newMessageGCM.agency_id.equals("") == true)
                                {
                                    // no agency given: treated as a sponsor category
                                    catGift = true;
                                }
                                else if(newMessageGCM.agency_id.equals(AppSetting.SPONSOR_ID))
                                {
                                    catGift = true;
                                }
                                if(catGift == true)
                                {
                                    if (Build.VERSION.SDK_INT >= 11) 
                                    {
                                        int intNotificationId = (int) System.currentTimeMillis();
                                        Intent intent = new Intent(ctxt, ViewPagerActivity.class);
                                        intent.setAction("com.samsung.privilege.service" + System.currentTimeMillis());
                                        intent.putExtra("messageGCM", newMessageGCM);
                                        intent.putExtra("from_noti",true);
                                        intent.putExtra("from_noti_type", newMessageGCM.type);
                                        intent.putExtra("from_noti_alert", newMessageGCM.alert);
                                        PendingIntent activity = PendingIntent.
                                                getActivity(ctxt, intRequestCode, intent, 0);

                                        Notification.Builder builder = new Notification.Builder(ctxt);
                                        builder.setSmallIcon(R.drawable.icon)
                                                .setContentTitle(applicationName)
                                                .setContentText(newMessageGCM.alert)
                                                .setAutoCancel(true)
                                                .setContentIntent(activity);
                                        Date date = new Date();
                                        if (date.getTime() > gLastTimePlaySound + 60000) {
                                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                            gLastTimePlaySound = date.getTime();
                                        }
                                        NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification notification = builder.getNotification();
                                        notificationManager.notify(intNotificationId, notification);

                                        ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification", "View Category", newMessageGCM.object_id + "|" + newMessageGCM.alert);
                                    }
                                }
                                else
                                {
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        int intNotificationId = (int) System.currentTimeMillis();
                                        Intent intent = new Intent(ctxt, MuangthaiMarketPagerActivity.class);
                                        intent.setAction("com.samsung.privilege.service" + System.currentTimeMillis());
                                        intent.putExtra("cat_id", newMessageGCM.object_id);
                                        intent.putExtra("type", "bzbs");
                                        intent.putExtra("from_noti",true);
                                        intent.putExtra("from_noti_type", newMessageGCM.type);
                                        intent.putExtra("from_noti_alert", newMessageGCM.alert);
                                        PendingIntent activity = PendingIntent.
                                                getActivity(ctxt, intRequestCode, intent, 0);

                                        Notification.Builder builder = new Notification.Builder(ctxt);
                                        builder.setSmallIcon(R.drawable.icon)
                                                .setContentTitle(applicationName)
                                                .setContentText(newMessageGCM.alert)
                                                .setAutoCancel(true)
                                                .setContentIntent(activity);
                                        Date date = new Date();
                                        if (date.getTime() > gLastTimePlaySound + 60000) {
                                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                            gLastTimePlaySound = date.getTime();
                                        }
                                        NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification notification = builder.getNotification();
                                        notificationManager.notify(intNotificationId, notification);

                                        ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification", "View Bzbs Category", newMessageGCM.object_id + "|" + newMessageGCM.alert);
                                    }
                                }

	                        }
	                    }
						else if (newMessageGCM.type.equals("ewallet_pay") || newMessageGCM.type.equals("ewallet_refund"))
						{

            				
	                    }


						else if (newMessageGCM.type.equals("message")) 
						{

                            UserLogin.SetNotificationUnReadCount(ctxt, UserLogin.GetNotificationUnReadCount(ctxt) + 1);
                            UserLogin.AppendMessageGCM(ctxt, newMessageGCM);
                            onGCMMessage(newMessageGCM);
                            NotiEvents.onNotiReceived(newMessageGCM.alert);
                            if (UserLogin.GetIsNotificationOn(ctxt)) 
                            {

                                if (Build.VERSION.SDK_INT >= 11) 
                                {
                                    int intNotificationId = (int) System.currentTimeMillis();
                                    Intent intent = new Intent(ctxt, ViewPagerActivity.class);
                                    intent.setAction("com.samsung.privilege.service" + System.currentTimeMillis());
                                    intent.putExtra("messageGCM", newMessageGCM);
                                    // Only "message" notifications pass their own notification id,
                                    // so the opened screen can refer to that notification.
                                    intent.putExtra("notificationId", intNotificationId);
                                    intent.putExtra("from_noti",true);
                                    intent.putExtra("from_noti_type", newMessageGCM.type);
                                    intent.putExtra("from_noti_alert", newMessageGCM.alert);
                                    PendingIntent activity = PendingIntent.
                                            getActivity(ctxt, intRequestCode, intent, 0);

                                    Notification.Builder builder = new Notification.Builder(ctxt);
                                    builder.setSmallIcon(R.drawable.icon)
                                            .setContentTitle(applicationName)
                                            .setContentText(newMessageGCM.alert)
                                            .setAutoCancel(true)
                                            .setContentIntent(activity);
                                    Date date = new Date();
                                    if(date.getTime() > gLastTimePlaySound+60000)
                                    {
                                        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                        gLastTimePlaySound = date.getTime();
                                    }
                                    NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification notification = builder.getNotification();
                                    notificationManager.notify(intNotificationId, notification);

                                    ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification","View Msg", ValidateUtils.value(newMessageGCM.alert));
                                }
                            }
	                    }
						else if (newMessageGCM.type.equals("dashboard")) {
	                       
	                    }

                }
            }

        }

        catch (Exception ex)
        {
            LogUtil.LogE(TAG,"onMessage:Exception="+ex.getMessage());

        }

    }

    /**
     * Records a campaign message and, if notifications are on, posts a notification that opens the
     * campaign detail screen. campaignID is converted to an integer for the extra.
     */
    private void processNotiCampaign(Context ctxt,int intRequestCode,MessageGCM messageGCM,String applicationName,String campaignID,String agencyID)
    {
        UserLogin.SetNotificationUnReadCount(ctxt, UserLogin.GetNotificationUnReadCount(ctxt) + 1);
        UserLogin.AppendMessageGCM(ctxt, messageGCM);
        onGCMMessage(messageGCM);
        NotiEvents.onNotiReceived(messageGCM.alert);
        if (UserLogin.GetIsNotificationOn(ctxt)) {


            if (Build.VERSION.SDK_INT >= 11)
            {
                int intNotificationId = (int)System.currentTimeMillis();
                Intent intent = new Intent(ctxt, CampaignDetailMuangThaiActivity.class);
                // With NO_HISTORY, the detail screen opened from the notification is not kept on
                // the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setAction("com.samsung.privilege.service"+System.currentTimeMillis());
                intent.putExtra("campaign_id", BBUtil.CTypeInteger(campaignID));
                intent.putExtra("from_noti",true);
                intent.putExtra("from_noti_type", messageGCM.type);
                intent.putExtra("from_noti_alert", messageGCM.alert);
                PendingIntent activity = PendingIntent.
                        getActivity(ctxt, intRequestCode, intent, 0);

                Notification.Builder builder = new Notification.Builder(ctxt);
                builder.setSmallIcon(R.drawable.icon)
                        .setContentTitle(applicationName)
                        .setContentText(messageGCM.alert)
                        .setAutoCancel(true)
                        .setContentIntent(activity);
                Date date = new Date();
                if(date.getTime() > gLastTimePlaySound+60000)
                {
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    gLastTimePlaySound = date.getTime();
                }
                NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.getNotification();
                notificationManager.notify(intNotificationId, notification);

                // agencyID must not be null here. Both callers pass a value, so the analytics
                // label tells sponsor campaigns apart from the others.
                if(messageGCM.agency_id.equals(AppSetting.SPONSOR_ID) == true) {
                    ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification", "View Campaign", messageGCM.object_id + "|" + messageGCM.alert);
                }
                else
                {
                    ic.buzzebees.lib.util.GATracker.sendAnalyticsEvent("Push Notification", "View Bzbs Campaign", messageGCM.object_id + "|" + messageGCM.alert);
                }
            }
        }
    }
  
    @Override
    protected void onError(Context ctxt, String errorMsg) 
    {
    	LogUtil.LogD("GCM","onError: "+errorMsg);
    }
 
    @Override
    protected boolean onRecoverableError(Context ctxt, String errorMsg) 
    {
    	LogUtil.LogD("GCM","onRecoverableError: "+errorMsg);
        
        // Returning true lets the base service retry after a recoverable error.
        return(true);
    }
 
    /**
     * This is a static list with no synchronization, and listeners stay registered until they are
     * removed. Callers must remove their listener to avoid holding references to it.
     */
    private static LinkedList<GCMMessageListener> mGCMMessageListeners = new LinkedList<GCMMessageListener>();
    
    public interface GCMMessageListener
    {
        public void onGCMMessage(MessageGCM messageGCM);
    }
    
    public static void addGCMMessageListener(GCMMessageListener listener)
    {
        mGCMMessageListeners.add(listener);
    }

    public static void removeGCMMessageListener(GCMMessageListener listener)
    {
        mGCMMessageListeners.remove(listener);
    }

    public static void clearGCMMessageListener()
    {
        mGCMMessageListeners.clear();
    }
    
    /**
     * Listeners are called in the order they were added. Adding or removing a listener from inside
     * a callback changes the list while it is being iterated, which throws
     * ConcurrentModificationException.
     */
    public static void onGCMMessage(MessageGCM messageGCM)
    {
        for(GCMMessageListener listener : mGCMMessageListeners) 
        {
            listener.onGCMMessage(messageGCM);
        }    
    }
    
}
