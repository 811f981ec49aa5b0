/*
 * Holds process-wide settings as static fields: service endpoints, IDs, image and cache tuning
 * values, shared UI state and permission lists. It also has helpers that keep per-type text logs
 * on external storage. InitialLibBuzzebeesConfig copies the URL fields and the values stored by
 * UserLogin into the library's LibConst and LibUserLogin. LOG sends entries to SaveLogOnSD,
 * ClearLogOnSD empties a log and ReadLogOnSD returns its text. All three log helpers build their
 * path from PATH_ROOT_BUZZEBEES, so changing that field moves every log file at once.
 */
package com.ic.bzbs.muangthai;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.bean.QueryStream;
import ic.buzzebees.lib.bean.QueryStreamComment;
import ic.buzzebees.lib.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static, so a value written anywhere is seen by every caller in the process, and
 * no instance is needed.
 */
public class AppSetting 
{
	//#############################################################################################
    public static boolean SHOW_LOGGER 												= true;
    public static final String AUTH_BUZZEBEES_PREFIX                                = "android_muangthai_privilege";
    /**
     * These IDs are kept as strings rather than numbers, so callers pass them on as text.
     */
    public static String CATGRP 													= "126";
	public static String SPONSOR_ID													= "6395";
	public static String CAT_WOW													= "1283";
	public static String CAT_SMILE													= "1282";
	public static String EMAIL_INQUIRY 												= "support@mail.example";
	
	public static final String NOTIFICATION_ID 										= "YOUR_GCM_SENDER_ID";
	
	public static final String APP_ID_FACEBOOK 										= "YOUR_FACEBOOK_APP_ID";
	public static final String APP_ID_INSTAGRAM 									= "YOUR_INSTAGRAM_APP_ID";
	
	public static final String PAGE_ID_BUZZEBEES									= "YOUR_FACEBOOK_PAGE_ID";
	
	public static final String API_URL_FACEBOOK 									= "https://graph.facebook.com/";
	/**
	 * InitialLibBuzzebeesConfig reads these fields when it is called. Assigning a new URL
	 * afterwards does not change LibConst until that method runs again.
	 */
	public static String API_URL_BUZZEBEES 											= "https://api.buzzebees.com/";
	public static String API_URL_CART 												= "https://api.buzzebees.com/payment/";
	public static String API_URL_BZBS_BLOB 											= "http://buzzebees.blob.core.windows.net/";
	public static String MISC_URL_BUZZEBEES											= "https://misc.buzzebees.com/";
	
    /**
     * Both stay null until some caller assigns them, and nothing in this class sets them, so any
     * reader must handle null.
     */
    public static Context APP_CONTEXT 												= null;
    public static Activity M_ACTIVITY 												= null;
    public static int ACCOUNT_USER													= 0;
    public static String gPREF_FILE_NAME 											= "BuzzeBees_IsAutoLogin"; 
    public static String URL_MUANGTHAI_LOGIN 										= "http://www.insurer.example/smileservice/DesktopModules/BH_SmileClubModules/Privilege/?request=login&appid=YOUR_APP_ID&returnscheme=BuzzibeeSmilePrivilege";
    public static String SPONSOR_PAGES 												= "";
    public static String PATH_ROOT_BUZZEBEES 										= "Insurer";
    public static boolean IS_SERVER_PRODUCTION										= true;
    public static boolean IS_SERVER_BUZZEBEES_DOWN									= false;
    //#############################################################################################
    public static final String FONTS_DEFAULT 										= "fonts/Boon-Book.otf";
    public static final String FONTS_DEFAULT_HEADER									= "fonts/PSL100.ttf";
    public static final String FONTS_DEFAULT_LOGO									= "fonts/PSL100.ttf";
    
    /**
     * Image and wall cache settings are plain mutable ints with these defaults. This class does
     * not read any of them, so their units and valid ranges come from the code that uses them.
     */
    public static int WEB_IMAGE_CACHE_MEMORY 										= 0;
    public static int WEB_IMAGE_RETRY_NUMBER 										= 0;
    public static int WEB_IMAGE_CONNECT_TIMEOUT 									= 5000;
    public static int WEB_IMAGE_READ_TIMEOUT 										= 10000;
    public static int WEB_IMAGE_SAMPLE_SIZE 										= 1;
    public static int WEB_IMAGE_TEMP_STORAGE 										= 512;
    public static int WEB_IMAGE_SAVE_QUALITY 										= 60;
    public static int WALL_IMAGE_FADEIN 											= 0;
    public static int WALL_MEM_CACHE_SIZE 											= 25;
    public static int WALL_DISK_CACHE_SIZE 											= 50;
    public static long wall_last_created_time 										= 0;
    public static boolean MODE_DEBUG_MEM 											= false;
    public static boolean MODE_IMAGE_ROUNDED 										= true;
    public static boolean WALL_DATA_CHANGED 										= false;
    public static int gIntDifferenceInXMoreThanInY 									= 30;
    public static boolean gIsAnimatingPoints 										= false;
    public static boolean gIsShowNotification 										= false;
    public static boolean gIsAnimatingBadgeAlert 									= false;
    public static String gLastUpdate 												= "";
    //#############################################################################################
    public static QueryStream gCurrentPost;
    public static QueryStreamComment gCurrentComment;
    public static int gNotification_Number;
    //#############################################################################################
    public static final String LANGUAGE_EN 											= "1033";
    public static final String LANGUAGE_TH 											= "1054";
    //#############################################################################################
    public static final String MARKETPLACE_TYPE_ALL 								= "all";
    public static final String MARKETPLACE_TYPE_DEAL 								= "deal";
    public static final String MARKETPLACE_TYPE_FREE 								= "free_ads";
    public static final String MARKETPLACE_TYPE_DRAW 							    = "draw";
    //#############################################################################################
    public static String has_new_version;
	public static String allow_use;
	//=============================================================================================
	public static final int MAX_SIZE_FILE 											= 1;
	
	//#############################################################################################
	private static String[] Permissons_Wall_Read 									= new String[] 	{"user_events",
																													"read_stream",
																													"user_status",
																													"user_videos",
																													"friends_status",
																													"friends_videos",
																													"user_photos",
																													"user_actions:instapp", 
																													"friends_photos",
																													"friends_actions:instapp"};
	private static String[] Permissons_Wall_Publish 								= new String[] 	{"publish_stream",
																													"manage_pages"};
	private static String[] Permissons_Friends_Read 								= new String[] 	{"user_groups",
																													"user_likes"};
	private static String[] Permissons_Notification_Read 							= new String[] 	{"read_friendlists"};	
	private static String[] Permissons_Notification_Publish 						= new String[] 	{"manage_notifications"};
	private static String[] Permissons_BzBs_Read 									= new String[] 	{"user_birthday",
																													 "email",
																													 "user_relationships"};
	
	/**
	 * Arrays.asList returns fixed-size lists backed by these arrays. add and remove throw
	 * UnsupportedOperationException, and set writes through into the private array.
	 */
	public static List<String> Permissons_Wall_Read_List 							= Arrays.asList	(Permissons_Wall_Read);
	public static List<String> Permissons_Wall_Publish_List 						= Arrays.asList	(Permissons_Wall_Publish);
	public static List<String> Permissons_Friends_Read_List 						= Arrays.asList	(Permissons_Friends_Read);
	public static List<String> Permissons_Notification_Read_List 					= Arrays.asList	(Permissons_Notification_Read);
	public static List<String> Permissons_Notification_Publish_List 				= Arrays.asList	(Permissons_Notification_Publish);
	public static List<String> Permissons_BzBs_Read_List 							= Arrays.asList	(Permissons_BzBs_Read);
	
	/**
	 * Screen values are 0 until set, so integer division by them before that throws
	 * ArithmeticException.
	 */
	public static int screenWidth 													= 0;
	public static int screenHeight 													= 0;
	public static int dpi 															= 0;
	
	//#############################################################################################
	public static String UriPlayStoreBuzzebees										= "com.ic.bzbs.muangthai";
	
	public static String UriPlayStoreSamsung										= "ic.galaxysocialplus";
		
	public static final String GA_TRACKING_ID 										= "UA-XXXXXXXX-X";
	
	//#############################################################################################
	//############################# DEFAULT SETTING FOR LIB ONLY ##################################
	//#############################################################################################
	public static void InitialLibBuzzebeesConfig(Context context)
	{
		// Pushes the endpoint strings into the library's own static fields, so library requests
		// use the same hosts as the app.
		LibConst.API_URL_BUZZEBEES = API_URL_BUZZEBEES;
		LibConst.API_URL_BZBS_BLOB = API_URL_BZBS_BLOB;
		
		//------------------------------------------------------------------------------------
		LibUserLogin.SetAppId(context, AppSetting.APP_ID_FACEBOOK);
		// Each setter copies the value that UserLogin stored into the library's store, so the
		// library starts with the same token, user and point values as the app.
		LibUserLogin.SetTokenBuzzeBees(context, UserLogin.GetTokenBuzzeBees(context));
		LibUserLogin.SetTokenFacebook(context, UserLogin.GetTokenFacebook(context));
		LibUserLogin.SetUserId(context, UserLogin.GetUserId(context));
		LibUserLogin.SetFacebookUID(context, UserLogin.GetFacebookUID(context));
		LibUserLogin.SetFacebookName(context, UserLogin.GetFacebookName(context));
		LibUserLogin.SetFirstName(context, UserLogin.GetFirstName(context));
		LibUserLogin.SetLastName(context, UserLogin.GetLastName(context));
		LibUserLogin.SetPoints(context, UserLogin.GetPoints(context));
		
		// The locale is read back from the library itself and stored again unchanged, rather than
		// being taken from UserLogin.
		LibUserLogin.SetLocale(context, LibUserLogin.GetLocale(context));
		
		// These two flags are forced to false on every call, overriding anything stored before.
		LibUserLogin.SetIsShowConditionInMarket(context, false);
		LibUserLogin.SetIsShowUseDialogInMarket(context, false);
		
		LibUserLogin.SetIsShowShoppingBasket(context, UserLogin.GetIsShowShoppingBasket(context));
	}
	
	//#############################################################################################
	//############################# SYSTEM LOG ON SDCARD ##########################################
	//#############################################################################################
	public static void LOG(String sLogType, String sBody)
	{
		// equals is called on sLogType, so a null type throws NullPointerException before any
		// branch runs. The match is case-sensitive, so "app" goes to the final else and is still
		// written.
		if(sLogType.equals("APP"))
		{
			// The APP, POINTS, REDEEM and fallback branches make the same call, so LOG differs
			// from SaveLogOnSD only in dropping "WALL".
			SaveLogOnSD(sLogType, sBody);	
		}
		//*********************************************************************************************
		else if(sLogType.equals("POINTS"))
		{	
			SaveLogOnSD(sLogType, sBody);	
		}
		//*********************************************************************************************
		else if(sLogType.equals("REDEEM"))
		{	
			SaveLogOnSD(sLogType, sBody);
		}
		//*********************************************************************************************
		else if(sLogType.equals("WALL"))
		{
			// WALL entries are not written to the log
		}
		//*********************************************************************************************
		else{
			// Any other type is written as well. For example, LOG("ERR", "x") appends x to
			// ERR.htm.
			SaveLogOnSD(sLogType, sBody);
		}
		//*********************************************************************************************
	}
	
	//#############################################################################################
	//############################# SAVE LOG FILE #################################################
	//#############################################################################################
	public static void SaveLogOnSD(String sLogType, String sBody)
	{
		try
		{
			// The path is external storage root / PATH_ROOT_BUZZEBEES / Logs, which is
			// Insurer/Logs with the default value.
			File root = new File(Environment.getExternalStorageDirectory(), AppSetting.PATH_ROOT_BUZZEBEES+"/Logs");
		        
			if (!root.exists()) 
			{
				// The result of mkdirs is ignored. If the folder cannot be made, opening the
				// FileWriter throws an IOException, which the handler below catches.
				root.mkdirs();
			}
			
			// The file name is the type plus ".htm", so "POINTS" maps to POINTS.htm and each type
			// has its own file.
			File gpxfile = new File(root, sLogType +".htm");
			// The true argument opens the file in append mode, so earlier entries stay and each
			// call adds one line to the end.
			FileWriter writer = new FileWriter(gpxfile, true);
			
			// Lines end in "\r\n". ReadLogOnSD's readLine strips that ending again.
			writer.append(sBody+"\r\n");
			
			writer.flush();
			writer.close();
		} 
		catch(IOException e) 
		{
			// IOException must be caught before Exception. In the reverse order this handler would
			// be unreachable and the code would not compile.
			LogUtil.LogI("MyLog","(IOException|generateNoteOnSD):"+e.getMessage());
		}
		//*********************************************************************************************
		catch(Exception e) 
		{
			// All other exceptions are logged too, so no failure reaches the caller and a write
			// can be lost without notice.
			LogUtil.LogI("MyLog","(Exception|generateNoteOnSD):"+e.getMessage());
		}
	}
	
	//#############################################################################################
	//############################# CLEAR LOG FILE ################################################
	//#############################################################################################
	public static void ClearLogOnSD(String sLogType)
	{
		try
		{
			File root = new File(Environment.getExternalStorageDirectory(), AppSetting.PATH_ROOT_BUZZEBEES+"/Logs");
		        
			if (!root.exists()) 
			{
				root.mkdirs();
			}
			
			File gpxfile = new File(root, sLogType +".htm");
			// Without the append flag, opening the file cuts it to zero length and creates it if
			// it is missing, so clearing works even before any entry was saved.
			FileWriter writer = new FileWriter(gpxfile);
			
			// Writes no characters. The file is already empty because opening it emptied it.
			writer.write("");
			
			writer.flush();
			writer.close();
		} 
		catch(IOException e) 
		{
			LogUtil.LogI("MyLog","(IOException|generateNoteOnSD):"+e.getMessage());
		}
		//*********************************************************************************************
		catch(Exception e) 
		{
			LogUtil.LogI("MyLog","(Exception|generateNoteOnSD):"+e.getMessage());
		}
	}
	
	//#############################################################################################
	//############################# READ LOG FILE #################################################
	//#############################################################################################
	public static String ReadLogOnSD(String sLogType)
	{
		File sdcard = Environment.getExternalStorageDirectory();

		//Get the text file
		File file = new File(sdcard, AppSetting.PATH_ROOT_BUZZEBEES+"/Logs/" + sLogType+".htm");

		//Read text from file
		StringBuilder text = new StringBuilder();

		try 
		{
		    // FileNotFoundException is a subclass of IOException, so a missing log is caught below
		    // and the method returns "".
		    BufferedReader br = new BufferedReader(new FileReader(file));
		    String line;

		    // Each line gets '\n' added back. For example, saving "a" and then "b" reads back as
		    // "a\nb\n".
		    while ((line = br.readLine()) != null) 
		    {
		        text.append(line);
		        text.append('\n');
		    }
		    br.close();
		}
		catch (IOException e) 
		{
		    // missing or unreadable log: return what was read so far
		}

		return text.toString();
	}
	
}
