/*
 * Stores the chosen language in app preferences and applies it to a context's resources and to the
 * JVM default locale. onAttach reads the stored code, falling back to the device language, and
 * passes it to setLocale. setLocale writes the code back and then updates resources, so the first
 * attach stores the device language.
 */
package com.samsung.livepagesapp.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.samsung.livepagesapp.dao.Preferences;

import java.util.Locale;

public class LocaleHelper {

    public static final String PREFERENCES_LANGUAGE = "PREFERENCES_LANGUAGE";
    public static final String PREFERENCES_LANGUAGE_RU = "ru";
    public static final String PREFERENCES_LANGUAGE_EN = "en";
    public static final String PREFERENCES_LANGUAGE_DEFAULT = PREFERENCES_LANGUAGE_RU;
    public static final String PREFERENCES_LANGUAGE_DIALOG_SHOWN = "PREFERENCES_LANGUAGE_DIALOG_SHOWN";

    public static Context onAttach(Context context) {
        String lang = getPersistedData(Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }


    public static Context setLocale(Context context, String language) {
        persist(language);
        return updateResources(context, language);
    }

    private static void persist(String language) {
        Preferences.get().saveAppPref("APP", PREFERENCES_LANGUAGE, language);
    }

    private static String getPersistedData(String defaultLanguage) {
        return Preferences.get().getAppPref("APP", PREFERENCES_LANGUAGE, defaultLanguage);
    }

    /**
     * When nothing is stored, falls back to the device language, not PREFERENCES_LANGUAGE_DEFAULT.
     */
    public static String getLanguage() {
        return getPersistedData(Locale.getDefault().getLanguage());
    }

    /**
     * From API 24 a new configuration context is returned and must be used in place of the
     * argument. On older versions the shared Resources are updated in place and the same context
     * comes back.
     */
    public static Context updateResources(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesN(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesN(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes Locale.getDefault for the whole process, which getLanguage and onAttach
        // then see as their fallback.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

}
