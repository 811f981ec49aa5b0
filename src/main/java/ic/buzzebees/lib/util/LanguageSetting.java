/*
 * Switches the app's Resources and the JVM default locale to the language stored for the user, so
 * later resource lookups and locale-aware formatting follow it.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.content.res.Configuration;

import ic.buzzebees.lib.LibUserLogin;

import java.util.Locale;

/**
 * Applies the stored locale id (LibUserLogin.GetLocale: "1054" Thai, anything else English).
 */
public class LanguageSetting
{
    public static Locale GetLocale(Context appContext)
    {
        return "1054".equals(LibUserLogin.GetLocale(appContext)) ? new Locale("th") : Locale.ENGLISH;
    }

    public static void SetLanguage(Context appContext)
    {
        Locale locale = GetLocale(appContext);
        Locale.setDefault(locale);
        // Copies the current configuration so only the locale changes, then applies it to this
        // context's Resources with the existing display metrics.
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.locale = locale;
        appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
    }
}
