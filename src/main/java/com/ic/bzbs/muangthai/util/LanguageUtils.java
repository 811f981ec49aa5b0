/*
 * Switches the app locale among Thai, Lao and English by setting the JVM default locale and
 * updating the Resources configuration, and reads the current choice back. Thai is detected by its
 * language code, Lao and English by substrings of the locale string. The setter and the readers
 * must keep agreeing on these locale strings.
 */
package com.ic.bzbs.muangthai.util;

import android.content.Context;
import android.content.res.Configuration;

import com.ic.bzbs.muangthai.util.lib_utils.Logg;

import java.util.Locale;

public class LanguageUtils {
    public static enum LANGUAGE {
        TH,EN,LAOS
    }
    /**
     *
     * @param activity
     * @param lang
     * pass TH for thai, LAOS for lao, anything else sets english
     */
    public static LANGUAGE setLanguage(Context activity, LANGUAGE lang){
        // Returns the language actually applied; EN and a null argument both fall through to
        // English.
        if(lang==LANGUAGE.TH){
            // change locale
            Locale locale = new Locale("th");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Passing null display metrics updates only the configuration and leaves the metrics
            // unchanged.
            activity.getResources().updateConfiguration(config, null);
            return LANGUAGE.TH;
        } else if(lang==LANGUAGE.LAOS){
            Locale locale = new Locale("lo");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, null);
            return LANGUAGE.LAOS;
        } else {
            // "en_US" becomes the whole language code and is lowercased, so toString gives
            // "en_us". isEnglish still matches because the string contains both "en" and "us".
            Locale locale = new Locale("en_US");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, null);
            return LANGUAGE.EN;
        }
    }

    public static LANGUAGE getLanguage(Context activity){
        Locale currentLocale = activity.getResources().getConfiguration().locale;

        // Logs details of the default locale for diagnosis only; the result depends on the
        // resources locale, not on the default.
        Logg.i(Locale.getDefault().getLanguage()+"\n"+
                Locale.getDefault().getISO3Language()+"\n"+
                Locale.getDefault().getCountry()+"\n"+
                Locale.getDefault().getISO3Country()+"\n"+
                Locale.getDefault().getDisplayCountry()+"\n"+
                Locale.getDefault().getDisplayName()+"\n"+
                Locale.getDefault().toString()+"\n"+
                Locale.getDefault().getDisplayLanguage());

        // Thai is matched on the language code alone and is tested before the substring check
        // for "lo".
        if("th".equals(currentLocale.getLanguage().toLowerCase())){
            return LANGUAGE.TH;
        } else if(currentLocale.toString().toLowerCase().contains("lo")){
            return LANGUAGE.LAOS;
        } else {
            return LANGUAGE.EN;
        }
    }

    public static boolean isEnglish(Context context){
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // Both substrings must appear: "en_us" from setLanguage and a standard "en_US" match,
        // while "en_GB" does not.
        return currentLocale.toString().toLowerCase().contains("en") && currentLocale.toString().toLowerCase().contains("us");
    }

    public static boolean isLaos(Context context){
        Locale currentLocale = context.getResources().getConfiguration().locale;
        return currentLocale.toString().toLowerCase().contains("lo");
    }

    public static boolean isThai(Context context){
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // Same rule as the Thai branch of getLanguage, so the two always agree.
        return "th".equals(currentLocale.getLanguage().toLowerCase());
    }
}
