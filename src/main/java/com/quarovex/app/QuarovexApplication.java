/*
 * Runs once at process start. It records the device language, marks the paid build by comparing
 * the package name, and prepares ResHelper. It then applies any language chosen in the shared
 * preferences to the app's resources and to the default Locale.
 */
package com.quarovex.app;

import android.content.Context;
import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Records the system language and applies the language chosen in the settings
 * (Constants.languageNumKey: 0 = system, otherwise an index into language_codes from 1).
 */
public class QuarovexApplication extends Application
{
    public static String currentLocale;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Read before any override is applied, so it keeps the system language rather than the one
        // chosen in the settings.
        currentLocale = Locale.getDefault().getLanguage();
        Constants.isPaid = getPackageName().equals("com.as.quarovex");
        // Must come before the array lookup below, which needs an id from ResHelper.
        ResHelper.init(this);
        int languageNum = getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getInt(Constants.languageNumKey, 0);
        if (languageNum > 0)
        {
            // Setting 1 maps to the first code, so languageNum 2 picks language_codes[1]. The
            // stored value has to stay within the array's length.
            Locale locale = new Locale(getResources().getStringArray(ResHelper.getArrayId("language_codes"))[languageNum - 1]);
            Locale.setDefault(locale);
            // The current configuration is copied and only its locale changed, so every other
            // setting is written back unchanged.
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }
}
