/*
 * Keeps the signed-in user's session and profile data in Android SharedPreferences through static
 * getter and setter pairs, each of which reads or writes one key of the private "LibUserLogin"
 * file; one flag lives in a second "KeyNotClear" file instead. The session checks build on these
 * pairs: the BuzzeBees check looks for a non-empty stored token, the Facebook check asks the
 * Facebook SDK for its current access token, and the admin check looks up the stored Facebook uid
 * in a fixed list. Getters fall back to a default when a key was never written, mostly "" or 0.
 * Each setter writes with commit() and returns whether that write succeeded.
 */
package ic.buzzebees.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;

import java.util.Date;

/**
 * All members are static and take a Context only to open a preference file, so callers need no
 * instance and no setup call before use.
 */
public class LibUserLogin 
{
	/**
	 * Name of the preference file that holds every per-user value below; each getter and setter
	 * reopens it with MODE_PRIVATE on every call.
	 */
	public static String PREF_KEY_USERLOGIN = "LibUserLogin";
	/**
	 * Name of a second preference file, read and written here only by the tutorial flag, so
	 * clearing the LibUserLogin file on its own leaves that flag in place.
	 */
	public static String PREF_KEY_NOTCLEAR = "KeyNotClear";
    // Admin entries are "(display name){facebook uid}"
    public static String ID_ADMIN = "(Admin 01){100006407738570},(Admin 02){100006291181618},(Admin 03){1751247024},(Admin 04){1084857009},(Admin 05){1495332876},(Admin 06){682916828},(Admin 07){100001080248961},(\ufffd\u787a\ufffd\u04b9 \ufffd\ufffd\ufffd){100003759290285},(Admin 09){100000537824053},(Admin 10){100000595721795},(Admin 11){100003939262095},(Admin 12){100003763346702},(Admin 13){1270290084},(Admin 14){100000457725713},(Admin 15){100003907882009},(Admin 16){1073075453},(Admin 17){100000205187418},(Admin 18){100000458053838},(Admin 19){713132344},(Admin 20){552554091},(Admin 21){100004734994762},(Admin 22){100003809100483},(Admin 23){100004925317433},(Admin 24){534115150}";

    /**
     * Wraps the stored uid in braces before the contains() test, so it must match a whole entry
     * between { and }; a uid that is only the first digits of a longer listed id does not match.
     * With no uid stored the search string is "{}", which no entry holds, so the result is false.
     */
    public static boolean IS_ADMIN(Context appContext) { return (ID_ADMIN.contains("{" + GetFacebookUID(appContext) + "}")); }
    /**
     * Reads from the KeyNotClear file, not the login file, and gives false until
     * SetIsPlayMarketBzBsTutorial has stored true.
     */
    public static boolean GetIsPlayMarketBzBsTutorial(Context appContext) { return appContext.getSharedPreferences(PREF_KEY_NOTCLEAR,Context.MODE_PRIVATE).getBoolean("IsPlayMarketBzBsTutorial", false); }
    /**
     * commit() writes synchronously before returning and yields false if the write failed; every
     * setter in this class returns that same result.
     */
    public static boolean SetIsPlayMarketBzBsTutorial(Context appContext,boolean pIsPlayMarketBzBsTutorial) { SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_NOTCLEAR,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putBoolean("IsPlayMarketBzBsTutorial",pIsPlayMarketBzBsTutorial);  return SharedPreferencesEditor.commit();  }

    /**
     * True whenever the Facebook SDK holds a current access token; it does not look at the token
     * saved by SetTokenFacebook, so the two can disagree.
     */
    public static  boolean CheckSessionFacebook(Context appContext)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null)
        {
            return true;
        }
        else return false;

    }

    /**
     * Treats the user as signed in to BuzzeBees only when a context is given and the stored token
     * is non-empty; before SetTokenBuzzeBees runs, the getter returns "" and the result is false.
     */
    public static boolean CheckSessionBuzzeBees(Context context)
    {
        if (context != null)
        {
            String token = GetTokenBuzzeBees(context);
            if (token != null && !token.equals(""))
            {
                return true;
            } else
            {
                return false;
            }
        }
        else return false;
    }
	
	public static void Logout(Activity activity)
	{
	}
	
	  /*---------------------------------------------------------------------
		GetModeLogin
		SetModeLogin
		-----------------------------------------------------------------------*/
		public static String GetModeLogin(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("ModeLoginString", "1");  }
		/**
		 * Stores the mode read by GetModeLogin, which returns "1" rather than "" when nothing was
		 * ever stored.
		 */
		public static boolean SetModeLogin(Context appContext,String pStrModeLogin)
		{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("ModeLoginString",pStrModeLogin);  return SharedPreferencesEditor.commit(); }

		/*---------------------------------------------------------------------
		GetAppId
		SetAppId
		-----------------------------------------------------------------------*/
		public static String GetAppId(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("AppId", "");  }
		/**
		 * The app id, like the other string getters here, falls back to "" when the key has never
		 * been written.
		 */
		public static boolean SetAppId(Context appContext,String pStrAppId)
		{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("AppId",pStrAppId);  return SharedPreferencesEditor.commit(); }
	
	/*---------------------------------------------------------------------
	GetUserId
	SetUserId
	-----------------------------------------------------------------------*/
	public static String GetUserId(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("userId", "");  }
	/**
	 * Saved under the lower-case key "userId", so any other code that reads this file directly
	 * must use that exact spelling.
	 */
	public static boolean SetUserId(Context appContext,String pStrUserId)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("userId",pStrUserId);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetTokenBuzzeBees
	SetTokenBuzzeBees
	-----------------------------------------------------------------------*/
	public static String GetTokenBuzzeBees(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("TokenBuzzeBees", "");  }
	/**
	 * Stores the raw token that CheckSessionBuzzeBees tests for emptiness and that
	 * GetTokenBuzzeBeesForBuyPoint reorders on read.
	 */
	public static boolean SetTokenBuzzeBees(Context appContext,String pStrTokenBuzzeBees)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("TokenBuzzeBees",pStrTokenBuzzeBees);  return SharedPreferencesEditor.commit(); }
    /**
     * Rotates the stored token back into order when it starts with "." by moving its last five
     * characters to the front and dropping the dot. For example, ".abcdefVWXYZ" becomes
     * "VWXYZabcdef". A token shorter than six characters, such as the default empty one, is
     * returned unchanged.
     */
    public static String GetTokenBuzzeBeesForBuyPoint(Context appContext)
    {
        String TokenBuzzeBees = GetTokenBuzzeBees(appContext);
        // Guards the substring calls below. Six characters is the shortest token with a first
        // character, five last ones and a middle that may be empty: ".ABCDE" gives the middle ""
        // and the result "ABCDE".
        if (TokenBuzzeBees.length() < 6)
        {
            return TokenBuzzeBees;
        }
        // Splits the token into three parts. For "Xabcdef12345" (12 characters) the first part is
        // "X", the last is substring(7, 12) = "12345" and the middle is substring(1, 7) =
        // "abcdef".
        String firstStringTokenBuzzeBees = TokenBuzzeBees.substring(0, 1);
        String lastStringTokenBuzzeBees = TokenBuzzeBees.substring(TokenBuzzeBees.length() - 5, TokenBuzzeBees.length());
        String subStringTokenBuzzeBees = TokenBuzzeBees.substring(1, TokenBuzzeBees.length() - 5);
        String TotalStringTokenBuzzeBees = "";
        // Only a leading dot triggers the reorder; any other token, such as "Xabcdef12345", is
        // returned exactly as stored.
        if (firstStringTokenBuzzeBees.equals("."))
        {
            TotalStringTokenBuzzeBees = lastStringTokenBuzzeBees + subStringTokenBuzzeBees;
        } else
        {
            TotalStringTokenBuzzeBees = TokenBuzzeBees;
        }
        return TotalStringTokenBuzzeBees;
    }


	/*---------------------------------------------------------------------
	GetTokenFacebook
	SetTokenFacebook
	-----------------------------------------------------------------------*/
	public static String GetTokenFacebook(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("TokenFacebook", "");  }
	/**
	 * Kept apart from the SDK's own access token, which CheckSessionFacebook reads instead of this
	 * value.
	 */
	public static boolean SetTokenFacebook(Context appContext,String pStrTokenFacebook)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("TokenFacebook",pStrTokenFacebook);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetFacebookUID
	SetFacebookUID
	-----------------------------------------------------------------------*/
	public static String GetFacebookUID(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("FacebookUID", "");  }
	/**
	 * The uid stored here is the value IS_ADMIN searches for in the admin list.
	 */
	public static boolean SetFacebookUID(Context appContext,String pStrFacebookUID)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("FacebookUID",pStrFacebookUID);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetFacebookName
	SetFacebookName
	-----------------------------------------------------------------------*/
	public static String GetFacebookName(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("FacebookName", "");  }
	/**
	 * Stores the display name as given; the first and last names below are separate keys and are
	 * not derived from it.
	 */
	public static boolean SetFacebookName(Context appContext,String pStrFacebookNameNew)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("FacebookName",pStrFacebookNameNew);  return SharedPreferencesEditor.commit(); }
	
	/*---------------------------------------------------------------------
	GetFirstName
	SetFirstName
	-----------------------------------------------------------------------*/
	public static String GetFirstName(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("FirstName", "");  }
	public static boolean SetFirstName(Context appContext,String pStrFirstNameNew)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("FirstName",pStrFirstNameNew);  return SharedPreferencesEditor.commit(); }
	
	/*---------------------------------------------------------------------
	GetLastName
	SetLastName
	-----------------------------------------------------------------------*/
	public static String GetLastName(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("LastName", "");  }
	public static boolean SetLastName(Context appContext,String pStrLastNameNew)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("LastName",pStrLastNameNew);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetAddress
	SetAddress
	-----------------------------------------------------------------------*/
	public static String GetAddress(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("Address", "");  }
	public static boolean SetAddress(Context appContext,String pStrAddress)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("Address",pStrAddress);  return SharedPreferencesEditor.commit(); }


    /**
     * True only when a non-empty address was stored; before any SetAddress call the getter's ""
     * default makes it false.
     */
    public static boolean IsHasAddress(Context appContext)
    {
        String strAddress = GetAddress(appContext);
        if (strAddress != null && !strAddress.equals(""))
        {
            return true;
        }
        else return false;
    }

	/*---------------------------------------------------------------------
	GetLocale
	SetLocale
	-----------------------------------------------------------------------*/
	public static String GetLocale(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("Locale", "");  }
	/**
	 * The locale is kept as a plain string with no format check, and GetLocale returns "" when it
	 * was never set.
	 */
	public static boolean SetLocale(Context appContext,String pStrLocale)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("Locale",pStrLocale);  return SharedPreferencesEditor.commit(); }


    /**
     * The flag reads false until Set_can_buy_point has committed true.
     */
    public static boolean Get_can_buy_point(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getBoolean("can_buy_point", false); }
    public static boolean Set_can_buy_point(Context appContext,boolean pBoolean)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putBoolean("can_buy_point",pBoolean);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetPoints
	SetPoints
	-----------------------------------------------------------------------*/
	public static long GetPoints(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getLong("Points", 0);  }
	/**
	 * Points are stored as a long; GetPoints returns 0 when nothing was ever stored.
	 */
	public static boolean SetPoints(Context appContext,long pLongPoints)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putLong("Points",pLongPoints);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetRank
	SetRank
	-----------------------------------------------------------------------*/
	public static String GetRank(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("Rank", "");  }
	/**
	 * Rank is kept as a string, not a number, with "" as its default.
	 */
	public static boolean SetRank(Context appContext,String pStrRank)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("Rank",pStrRank);  return SharedPreferencesEditor.commit(); }

	/*---------------------------------------------------------------------
	GetGCM_ID
	SetGCM_ID
	-----------------------------------------------------------------------*/
	public static String GetGCM_ID(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("GCM_ID", "");  }
	/**
	 * The registration id is stored as given, with "" returned by GetGCM_ID when none was saved.
	 */
	public static boolean SetGCM_ID(Context appContext,String pStrGCM_ID)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("GCM_ID",pStrGCM_ID);  return SharedPreferencesEditor.commit(); }
	
	/*---------------------------------------------------------------------
	GetIsNotificationOn
	SetIsNotificationOn
	-----------------------------------------------------------------------*/
	public static boolean GetIsNotificationOn(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getBoolean("IsNotificationOn", true);  }
	/**
	 * GetIsNotificationOn defaults to true, unlike the other flags in this file, so the setting
	 * counts as on until this method stores false.
	 */
	public static boolean SetIsNotificationOn(Context appContext,boolean pIsNotificationOn)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putBoolean("IsNotificationOn",pIsNotificationOn);  return SharedPreferencesEditor.commit(); }
	
	/*---------------------------------------------------------------------
	GetLastResumeTime
	SetLastResumeTime
	-----------------------------------------------------------------------*/
	public static long GetLastResumeTime(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getLong("LastResumeTime", (long)0);  }
	/**
	 * Stored as a long; GetLastResumeTime returns 0 when no time was ever stored.
	 */
	public static boolean SetLastResumeTime(Context appContext,long pLastResumeTime)
	{  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putLong("LastResumeTime",pLastResumeTime);  return SharedPreferencesEditor.commit(); }




    /**
     * Same pattern as the one-line setters, written out over several lines: a single putBoolean
     * followed by commit().
     */
    public static boolean Set_july_2013_breaking_changes(Context appContext,boolean pIsOnBreakingChanges)
    {
        SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();
        SharedPreferencesEditor.putBoolean("july_2013_breaking_changes",pIsOnBreakingChanges);
        return SharedPreferencesEditor.commit();
    }

    /**
     * Both logic_facebook keys hold plain strings that are stored and returned as given, with ""
     * as the default.
     */
    public static String Get_logic_facebook_photo_url(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("logic_facebook_photo_url", ""); }
    public static boolean Set_logic_facebook_photo_url(Context appContext,String pStrLogic_facebook_url)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("logic_facebook_photo_url",pStrLogic_facebook_url);  return SharedPreferencesEditor.commit(); }

    public static String Get_logic_facebook_newsfeed(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getString("logic_facebook_newsfeed", ""); }
    public static boolean Set_logic_facebook_newsfeed(Context appContext,String pStrLogic_facebook_newsfeed)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putString("logic_facebook_newsfeed",pStrLogic_facebook_newsfeed);  return SharedPreferencesEditor.commit(); }

    /**
     * getBoolean yields a primitive that is autoboxed here, so this Boolean getter never returns
     * null; it reads false by default.
     */
    public static Boolean GetIsShowConditionInMarket(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getBoolean("IsShowConditionInMarket", false); }
    public static boolean SetIsShowConditionInMarket(Context appContext,boolean pBooleanIsNeedShowCondition)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit(); SharedPreferencesEditor.putBoolean("IsShowConditionInMarket",pBooleanIsNeedShowCondition); return SharedPreferencesEditor.commit(); }

    public static Boolean GetIsShowUseDialogInMarket(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getBoolean("IsShowUseDialogInMarket", false); }
    public static boolean SetIsShowUseDialogInMarket(Context appContext,boolean pBooleanIsShowUseDialogInMarket)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit(); SharedPreferencesEditor.putBoolean("IsShowUseDialogInMarket",pBooleanIsShowUseDialogInMarket); return SharedPreferencesEditor.commit(); }

    /**
     * Unlike the two market getters above, this one returns a primitive boolean, also false by
     * default.
     */
    public static boolean GetIsShowShoppingBasket(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getBoolean("IsShowShoppingBasket", false); }
    public static boolean SetIsShowShoppingBasket(Context appContext, boolean is_show_shopping_basket)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit(); SharedPreferencesEditor.putBoolean("IsShowShoppingBasket",is_show_shopping_basket); return SharedPreferencesEditor.commit(); }


    /**
     * Builds the picture URL from the BuzzeBees API base plus a date segment made from the
     * deprecated Date getters: getDay() is the weekday (0 = Sunday), getMonth() counts from 0 and
     * getYear() counts years since 1900. A Monday in January therefore gives "1-0-" followed by
     * that year count. No stored preference is read.
     */
    public static String GetProfileImage(Context appContext)
    {
        Date date = new Date();
        String strDate = date.getDay() + "-" + date.getMonth() + "-" + date.getYear();
        return LibConst.API_URL_BUZZEBEES + "api/profile/me/picture/" + strDate;
    }


    /**
     * Reads the stored keyboard height, which is 0 until SetKeyboardHeight has saved a value.
     */
    public static int GetKeyboardHeight(Context appContext)  {  return appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).getInt("KeyboardHeight", 0);  }
    public static boolean SetKeyboardHeight(Context appContext,int pKeyboardHeight)
    {  SharedPreferences.Editor SharedPreferencesEditor =  appContext.getSharedPreferences(PREF_KEY_USERLOGIN,Context.MODE_PRIVATE).edit();  SharedPreferencesEditor.putInt("KeyboardHeight",pKeyboardHeight);  return SharedPreferencesEditor.commit(); }
}
