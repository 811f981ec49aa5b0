/*
 * Keeps the signed-in user's session and profile values, plus a few device-level settings, as
 * typed entries in two private SharedPreferences files, and provides the logout paths that wipe
 * them. Nearly every member is a static getter/setter pair around one key. Getters return a fixed
 * default when the key is absent, and setters write through an editor and return the result of the
 * synchronous commit(). ResetLoginData and ClearAllData erase the PREF_KEY_USERLOGIN file and
 * leave the PREF_KEY_USERDEVICE file alone, so the intro, terms, navigation-target and keyboard
 * settings outlive a logout. Push messages are stored as one serialized list, and a token variant
 * for point purchases is derived from the stored BuzzeBees token.
 */
package com.ic.bzbs.muangthai;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.ic.bzbs.muangthai.activity.LoginActivity;
import com.ic.bzbs.muangthai.bean.MessageGCM;
import com.ic.bzbs.muangthai.util.GCMUtil;
import com.ic.bzbs.muangthai.util.ObjectSerializer;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.util.LocalFileHelper;

import java.util.ArrayList;
import java.util.Date;

public class UserLogin {
	/**
	 * Names the preferences file for session data. ClearPreferencesFromCurrentBuzzeBeesToken
	 * empties this whole file, so any value stored here is lost on ResetLoginData, ClearAllData or
	 * Logout.
	 */
	public static String PREF_KEY_USERLOGIN = "UserLogin";
	/**
	 * Names the file for device-level settings such as IsCondition, IsPlayingIntro, AutoGotoPage
	 * and KeyboardHeight. No method in this class clears it.
	 */
	public static String PREF_KEY_USERDEVICE = "UserDevice";

    /**
     * Holds labels in parentheses, each followed by a numeric id in braces. Only the braced ids
     * matter, because IS_ADMIN searches for "{" + id + "}" anywhere in the string.
     */
    public static String ID_ADMIN = "(Demo App){100004153410428},(user.alpha.01){100006407738570},(Anna Brown){100006291181618},(Ben Carter){1751247024},(Chris Dalton){1584455209631},(Dana Ellis){1607131338422},(userbeta){1084857009},(Evan Foster){100005217489636},(Fiona Grant){1000595092},(Gina Hart){682916828},(Henry Irwin){100001080248961},(\ufffd\u787a\ufffd\u04b9 \ufffd\ufffd\ufffd){100003759290285},(Ian Jones){100000537824053},(Jack Keller){100000595721795},(Kate Lewis){100003939262095},(Liam Moore){100003763346702},(Mia Nolan){1270290084},(Noah Owens){100000457725713},(Olivia Price){100003907882009},(Paul Quinn){1073075453},(Quinn Reed){100000205187418},(Rachel Scott){100000458053838},(Sam Turner){713132344},(Tina Underwood){552554091},(Uma Vance){100004734994762},(Victor Walsh){100003809100483},(Sample Company){100004925317433},(userGamma){786040320}";


    public static boolean IS_ADMIN(Context appContext) {
        // Uses a plain substring search, and the braces on both sides stop an id from matching
        // inside a longer one. For example, a stored id of 1234 matches only {1234}, not {12345}.
        return ID_ADMIN.contains("{" + GetFacebookUID(appContext) + "}");
    }

    public static String GetProfileImage(Context appContext) {
        Date date = new Date();
        // Uses the deprecated java.util.Date getters. getDay is the day of the week (0–6),
        // getMonth is zero-based and getYear counts from 1900, so values 3, 2 and 115 give the
        // path segment 3-2-115. The segment therefore differs from one day to the next.
        String strDate = (date.getDay() + "-" + date.getMonth() + "-" + date.getYear());
        // Reads the BuzzeBees token at call time, so the URL only carries a usable token after
        // login has stored one.
        return AppSetting.API_URL_BUZZEBEES + "api/profile/me/picture/" + strDate + "?token=" + GetTokenBuzzeBees(appContext);
    }

	public static String GetTokenFacebook(Context appContext) {
        // Mode 0 is Context.MODE_PRIVATE. An absent key yields an empty string, the same default
        // every string getter in this class uses.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("TokenFacebook", "");
    }
	public static boolean SetTokenFacebook(Context appContext, String token) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TokenFacebook", token);
		// commit() writes synchronously and returns whether the write succeeded, unlike apply(). A
		// caller on the main thread waits for the disk write.
		return editor.commit();
	}

    public static String GetTokenBuzzeBees(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("TokenBuzzeBees", "");
    }
    public static boolean SetTokenBuzzeBees(Context appContext, String token) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenBuzzeBees", token);
        return editor.commit();
    }

    /**
     * Keeps the plain and encoded MuangThai tokens under separate keys. Nothing here derives one
     * from the other, so each is stored only by its own setter.
     */
    public static boolean SetTokenMuangThai(Context appContext, String token) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenMuangThai", token);
        return editor.commit();
    }
    public static String GetTokenMuangThai(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("TokenMuangThai", "");
    }
    public static boolean SetTokenMuangThaiEncode(Context appContext, String token) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenMuangThaiEncode", token);
        return editor.commit();
    }
    public static String GetTokenMuangThaiEncode(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("TokenMuangThaiEncode", "");
    }

    public static boolean GetIsCondition(Context appContext) {
        // Reads from the device file, so the value stays after logout. It is false until
        // SetIsCondition stores true.
        return appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0).getBoolean("IsCondition", false);
    }
    public static boolean SetIsCondition(Context appContext, boolean is_condition) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsCondition", is_condition);
        return editor.commit();
    }

    public static boolean GetIsPlayingIntro(Context appContext) {
        // Also reads from the device file and survives logout. It is false until explicitly set.
        return appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0).getBoolean("IsPlayingIntro", false);
    }
    public static boolean SetIsPlayingIntro(Context appContext, boolean is_playing_intro) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsPlayingIntro", is_playing_intro);
        return editor.commit();
    }


	/**
	 * Stores the value as an opaque string that nothing in this class interprets.
	 */
	public static String Get_logic_facebook_photo_url(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("logic_facebook_photo_url", "");
    }
	public static boolean Set_logic_facebook_photo_url(Context appContext, String logic) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("logic_facebook_photo_url", logic);
		return editor.commit();
	}

    public static String Get_logic_facebook_newsfeed(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("logic_facebook_newsfeed", "");
    }
    public static boolean Set_logic_facebook_newsfeed(Context appContext, String logic) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logic_facebook_newsfeed", logic);
        return editor.commit();
    }
	
	/**
	 * Returns the id that IS_ADMIN looks up in ID_ADMIN.
	 */
	public static String GetFacebookUID(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("FacebookUID", "");
    }
	public static boolean SetFacebookUID(Context appContext, String uid) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FacebookUID", uid);
		return editor.commit();
	}
	
	public static String GetFacebookName(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("FacebookName", "");
    }
	public static boolean SetFacebookName(Context appContext, String name) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FacebookName", name);
		return editor.commit();
	}
	
	public static String GetFirstName(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("FirstName", "");
    }
	public static boolean SetFirstName(Context appContext, String FirstName) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FirstName", FirstName);
		return editor.commit();
	}
	
	public static String GetLastName(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("LastName", "");
    }
	public static boolean SetLastName(Context appContext, String LastName) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LastName", LastName);
		return editor.commit();
	}
	
	public static String GetAddress(Context appContext) {
        // Unlike the other string getters, trims the stored address on read, so leading or
        // trailing spaces saved by SetAddress are not returned.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("Address", "").trim();
    }
	public static boolean SetAddress(Context appContext, String address) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Address", address);
		return editor.commit();
	}
	
	public static boolean GetIsNotificationOpen(Context appContext) {
        // Reads key IsNotificationOn, the same key GetIsNotificationOn uses, so both getter/setter
        // pairs see and change one flag. An absent key defaults to true, so notifications count as
        // on until a setter stores false.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("IsNotificationOn", true);
    }
	public static boolean SetIsNotificationOpen(Context appContext, boolean IsNotificationOpen) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsNotificationOn", IsNotificationOpen);
		return editor.commit();
	}
	
	public static long GetPoints(Context appContext) {
        // Holds points as a long that defaults to 0. PointsSmile is a separate counter under its
        // own key.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getLong("Points", 0);
    }
	public static boolean SetPoints(Context appContext, long points) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("Points", points);
		return editor.commit();
	}

    public static long GetPointsSmile(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getLong("PointsSmile", 0);
    }
    public static boolean SetPointsSmile(Context appContext, long points) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("PointsSmile", points);
        return editor.commit();
    }
	
	public static String GetUserType(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("UserType", "");
    }
	public static boolean SetUserType(Context appContext, String user_type) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("UserType", user_type);
		return editor.commit();
	}

	public static String GetAutoGotoPage(Context appContext) {
        // Keeps the auto-navigation target and its parameter in the device file, so a stored
        // target survives logout. Both default to an empty string.
        return appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0).getString("AutoGotoPage", "");
    }
	public static boolean SetAutoGotoPage(Context appContext, String page) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AutoGotoPage", page);
		return editor.commit();
	}
	
	public static String GetAutoGotoPageParam(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0).getString("AutoGotoPageParam", "");
    }
	public static boolean SetAutoGotoPageParam(Context appContext, String page_param) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AutoGotoPageParam", page_param);
		return editor.commit();
	}
	
	public static String GetRank(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("Rank", "");
    }
	public static boolean SetRank(Context appContext, String rank) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Rank", rank);
		return editor.commit();
	}

	public static long GetLastResumeTime(Context appContext) {
        // Returns 0 when nothing has been stored yet.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getLong("LastResumeTime", 0);
    }
	public static boolean SetLastResumeTime(Context appContext, long pLastResumeTime) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LastResumeTime", pLastResumeTime);
		return editor.commit();
	}

    public static long GetLastNotiTime(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getLong("LastNotiTime", 0);
    }
    /**
     * Writes LastNotiTime, a value kept apart from LastResumeTime despite the parameter name.
     */
    public static boolean SetLastNotiTime(Context appContext, long pLastResumeTime) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LastNotiTime", pLastResumeTime);
        return editor.commit();
    }
	
	public static String GetGCM_ID(Context appContext) {
        // Holds the push registration id in the session file, so it is wiped along with everything
        // else there on logout.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("GCM_ID", "");
    }
	public static boolean SetGCM_ID(Context appContext, String gcm_id) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("GCM_ID", gcm_id);
		return editor.commit();
	}
	
	
	public static boolean GetCanRedeem(Context appContext) {
        // Defaults to false, so redemption reads as not allowed until a value is stored.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("canRedeem", false);
    }

	public static boolean SetCanRedeem(Context appContext, boolean canRedeem) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("canRedeem", canRedeem);
		return editor.commit();
	}
	
	
	
	
	public static String GetStickerOrder(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("sticker_order", "");
    }
	public static boolean SetStickerOrder(Context appContext, String sticker_order) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sticker_order", sticker_order);
		return editor.commit();
	}
	
	public static boolean GetIsNotificationOn(Context appContext) {
        // Shares its key and its true default with GetIsNotificationOpen.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("IsNotificationOn", true);
    }
	public static boolean SetIsNotificationOn(Context appContext, boolean isOn) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsNotificationOn", isOn);
		return editor.commit();
	}
	
	public static int GetNotificationUnReadCount(Context appContext) {
		// Reports a negative stored value as 0, so a stored -2 reads as 0.
		int count = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getInt("NotificationUnReadCount", 0);
		if(count < 0) {
			count = 0;
		}
        return count;
    }
	public static boolean SetNotificationUnReadCount(Context appContext, int count) {
		// Clamps before the write, so decrementing past zero, for example passing count - 1 when
		// the count is 0, stores 0 rather than -1.
		if(count < 0) {
			count = 0;
		}
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NotificationUnReadCount", count);
		return editor.commit();
	}
	
	public static String GetNotificationList(Context appContext) {
        // Returns the raw stored string, or an empty string when the key is absent.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("NotificationList", "");
    }

    public static void AppendMessageGCM(Context appContext, MessageGCM objMessageGCM) {
        // Keeps the whole list as one serialized string under key MessageGCM, so each append
        // reads, rebuilds and rewrites the entire list.
        String str_MessageGCM = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("MessageGCM", "");
        ArrayList<MessageGCM> arrayMessageGCM;
        try {
            if(str_MessageGCM == null || str_MessageGCM.equals("")) {
                arrayMessageGCM = new ArrayList<MessageGCM>();
            } else {
                // The cast is checked only against ArrayList. If the stored value deserializes to
                // another type, the resulting ClassCastException is handled by the catch below.
                arrayMessageGCM = (ArrayList<MessageGCM>) ObjectSerializer.deserialize(str_MessageGCM);
            }
        }catch (Exception e){
            // Starts a fresh list on any read failure, so the earlier messages are overwritten
            // when this append is written.
            arrayMessageGCM = new ArrayList<MessageGCM>();
        }
        // Inserts at index 0 to put the newest message first. GetAllMessageGCM returns them in
        // this newest-first order.
        arrayMessageGCM.add(0, objMessageGCM);

        // Insert data
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // If serialization throws, putString is skipped and the commit below writes nothing
            // new. The previous list then stays stored without the new message.
            editor.putString("MessageGCM", ObjectSerializer.serialize(arrayMessageGCM));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ignores the commit result, so callers cannot tell whether the append reached storage.
        editor.commit();
    }

    public static ArrayList<MessageGCM> GetAllMessageGCM(Context appContext) {
        // Works as the read-only counterpart of AppendMessageGCM, using the same key and the same
        // fallback.
        String str_MessageGCM = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("MessageGCM", "");
        ArrayList<MessageGCM> arrayMessageGCM;
        try {
            if(str_MessageGCM == null || str_MessageGCM.equals("")) {
                arrayMessageGCM = new ArrayList<MessageGCM>();
            } else {
                arrayMessageGCM = (ArrayList<MessageGCM>) ObjectSerializer.deserialize(str_MessageGCM);
            }
        }catch (Exception e){
            // Returns an empty list for an unreadable value instead of throwing. The stored string
            // itself is left as is until the next append overwrites it.
            arrayMessageGCM = new ArrayList<MessageGCM>();
        }
        // Returns an empty list when nothing is stored or the stored value cannot be read.
        return arrayMessageGCM;
    }


    public static String GetLastUpdateDevice(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("LastUpdateDevice", "");
    }
    public static boolean SetLastUpdateDevice(Context appContext, String data) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastUpdateDevice", data);
        return editor.commit();
    }

	public static String GetUserId(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getString("userId", "");
    }
	public static boolean SetUserId(Context appContext, String pStrUserId) {
	    SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("userId", pStrUserId);
	    return editor.commit();
	}


    public static String GetTokenBuzzeBeesForBuyPoint(Context appContext) {
        // Rearranges the stored token for point purchases. A token that starts with a dot loses
        // the dot and has its last five characters moved to the front, so .ABCDE12345 becomes
        // 12345ABCDE.
        String token = GetTokenBuzzeBees(appContext);
        String token_for_buy = "";
        // A token shorter than six characters is returned unchanged.
        if(token != null && token.length() < 6) {
            return token;
        }
        // Past the length check the token has at least six characters, so both substring calls
        // below stay in range. With exactly six characters, as in .12345, the middle part is empty
        // and the result is 12345.
        if(token != null && !token.equals("")) {
            String token_1_digit_frist = token.substring(0, 1); //เอา 1 ตัวแรก
            String token_5_digit_last = token.substring(token.length() - 5, token.length()); //เอา 5 ตัวหลัง
            String token_cut_1_digit_and_5_digit_last = token.substring(1, token.length() - 5); //ตัด 1 ตัวแรก และ 5 ตัวหลัง
            if(token_1_digit_frist.equals(".")) {
                token_for_buy = token_5_digit_last + token_cut_1_digit_and_5_digit_last;
            } else {
                // Uses a token that does not start with a dot unchanged.
                token_for_buy = token;
            }
        }
        // Returns an empty string for a null token, which skips both branches.
        return token_for_buy;
    }

    public static boolean GetIsshowDialogHasNewVersion(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("IsshowDialogHasNewVersion", false);
    }
	public static boolean SetIsshowDialogHasNewVersion(Context appContext, boolean isShow) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsshowDialogHasNewVersion", isShow);
		return editor.commit();
	}

    public static boolean GetIsshowDialogAskPublishPermission(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("IsshowDialogAskPublishPermission", false);
    }
    public static boolean SetIsshowDialogAskPublishPermission(Context appContext, boolean isShow) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsshowDialogAskPublishPermission", isShow);
        return editor.commit();
    }

    public static boolean GetIsShowShoppingBasket(Context appContext) {
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("IsShowShoppingBasket", false);
    }
    public static boolean SetIsShowShoppingBasket(Context appContext, boolean is_show_shopping_basket) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsShowShoppingBasket", is_show_shopping_basket);
        return editor.commit();
    }

    public static int GetShoppingBasketCount(Context appContext) {
        // Stores the basket count exactly as given. Unlike the unread notification count, negative
        // values are not clamped.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getInt("ShoppingBasketCount", 0);
    }
    public static boolean SetShoppingBasketCount(Context appContext, int ShoppingBasketCount) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ShoppingBasketCount", ShoppingBasketCount);
        return editor.commit();
    }

    public static int GetKeyboardHeight(Context appContext) {
        // Keeps the keyboard height in the device file, where it survives logout and is 0 until
        // stored.
        return appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0).getInt("KeyboardHeight", 0);
    }
    public static boolean SetKeyboardHeight(Context appContext, int height) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERDEVICE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KeyboardHeight", height);
        return editor.commit();
    }


    /**
     * @param context
     * @return [true = มี Session] [false = ไม่มี Session]
     */
    public static boolean CheckSessionBuzzeBees(Context context) {
        // Treats a null context and an empty token both as no session. A token made only of spaces
        // still counts as a session because it is not trimmed.
        boolean uSession = false;
        if(context != null) {
            String uToken = GetTokenBuzzeBees(context);
            if(uToken != null && !uToken.equals("")) {
                uSession = true;
            }
        }
        return uSession;
    }

    public static void ResetLoginData(Context appContext) {
        // Clears the library's pending-post and cache files first, then the app's and the
        // library's session preference files. The device file is kept.
        LocalFileHelper.clearPostAsyncFile(appContext);
        LocalFileHelper.clearCatchFile(appContext);
        ClearPreferencesFromCurrentBuzzeBeesToken(appContext);
        ClearPreferencesFromCurrentBuzzeBeesTokenLibs(appContext);

        //Clear notification
        NotificationManager nMgr = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app is currently showing.
        nMgr.cancelAll();
        // Only this reset path calls GCMUtil.unRegisterGCM. ClearAllData performs the same
        // clearing without it.
        GCMUtil.unRegisterGCM(appContext);
        try {
            // Runs the Facebook SDK logout last and swallows any exception from it, so the method
            // still returns normally after the clearing above.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            //No implement
        }
    }
    public static void ClearPreferencesFromCurrentBuzzeBeesToken(Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = savedSession.edit();
        // clear() drops every key in the file, not only the token. That includes profile fields,
        // points, the push message list, the registration id and the dialog and basket flags.
        editor.clear();
        editor.commit();
    }
    public static void ClearPreferencesFromCurrentBuzzeBeesTokenLibs(Context context) {
        // Applies the same full wipe to the file named by LibUserLogin.PREF_KEY_USERLOGIN.
        SharedPreferences savedSession = context.getSharedPreferences(LibUserLogin.PREF_KEY_USERLOGIN, 0);
        SharedPreferences.Editor editor = savedSession.edit();
        editor.clear();
        editor.commit();
    }



    /**
     * Does what ResetLoginData does except the unRegisterGCM call. Using the application context
     * for one file and the activity for the other makes no difference, since both resolve to the
     * same app-private preference files.
     */
    public static void ClearAllData(Activity activity) {
        LocalFileHelper.clearPostAsyncFile(activity);
        LocalFileHelper.clearCatchFile(activity);
        ClearPreferencesFromCurrentBuzzeBeesToken(activity.getApplicationContext());
        ClearPreferencesFromCurrentBuzzeBeesTokenLibs(activity);

        //Clear notification
        NotificationManager nMgr = (NotificationManager)activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            //No implement
        }
    }


    public static void Logout(Activity activity, boolean auto_login_muangthai) {
        ClearAllData(activity);
        Logg.i("ClearAllData(activity);");
        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        // With CLEAR_TOP, any activities above an existing LoginActivity in the task are finished.
        // This method does not call finish() on the calling activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("auto_login_muangthai", auto_login_muangthai);
        activity.startActivity(intent);
    }

    /**
     * Returns true when the user is not logged in, meaning no BuzzeBees token is stored, and shows
     * a short login prompt toast in that case. Toast.makeText needs a thread with a Looper,
     * normally the main thread.
     */
    public static boolean getNotUserFunction(Context mContext) {
        boolean b = false;
        if (GetTokenBuzzeBees(mContext).equals("")) {
            Toast.makeText(mContext,
                    "กรุณาล็อคอินเข้าสู่ระบบ",
                    Toast.LENGTH_SHORT).show();
            b = true;
        }
        return b;
    }
	// --------------------------------------------------   
	//HashTagListConfig
	public static boolean isHashTagListConfig(Context appContext) {
        // Defaults to false. Because it is stored in the session file, it goes back to false after
        // a logout.
        return appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0).getBoolean("HashTagListConfig", false);
    }

	public static boolean setHashTagListConfig(Context appContext, boolean HashTagListConfig) {
		SharedPreferences prefs = appContext.getSharedPreferences(PREF_KEY_USERLOGIN, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("HashTagListConfig", HashTagListConfig);
		return editor.commit();
	}

}
