/*
 * Wraps Android SharedPreferences for the app: named preference files are opened on first use and
 * cached, and a null name means the default preferences file. Typed save methods write one key and
 * commit. Typed getters read one key with a default, and the numeric and boolean getters fall back
 * to parsing a stored string when the key holds another type. A single process-wide instance is
 * made by create(context) and fetched with get(), which returns null until create has run.
 */
package com.samsung.livepagesapp.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class Preferences {

    private static final String LOG_TAG = "PREF";
    /**
     * Set by the first create call; get() returns null before that.
     */
    private static Preferences inst = null;
    private Context context = null;
    /**
     * Cache of opened files by name; the default file is fetched anew each time and never stored
     * here.
     */
    private HashMap<String, SharedPreferences> preferences = new HashMap<>();

    public static Preferences get() {
        return inst;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static Preferences create(Context context) {
        if (inst == null) inst = new Preferences(context);
        return inst;
    }

    public Preferences(Context context) {
        this.context = context;
    }

    private SharedPreferences getOrOpen(String preferences_name) {
        if (preferences_name == null) return PreferenceManager.getDefaultSharedPreferences(context);
        // MODE_PRIVATE limits the file to this app, and the cache means later calls reuse the same
        // SharedPreferences object.
        if (!preferences.containsKey(preferences_name)) preferences.put(preferences_name, context.getSharedPreferences(preferences_name, Context.MODE_PRIVATE));
        return preferences.get(preferences_name);
    }

    public void registerChangeListener(String preferences_name, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getOrOpen(preferences_name).registerOnSharedPreferenceChangeListener(listener);
    }

    public void unRegisterChangeListener(String preferences_name, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getOrOpen(preferences_name).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void saveAppPref(String preferences_name, String key, String value) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        edit.commit();
    }

    /**
     * The boxed value is unboxed for the editor, so a null value throws NullPointerException; the
     * same holds for the other numeric and boolean overloads.
     */
    public void saveAppPref(String preferences_name, String key, Float value) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    public void saveAppPref(String preferences_name,String key, Integer value) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public void saveAppPref(String preferences_name,String key, Long value) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public void saveAppPref(String preferences_name, String key, Boolean value) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Removes every key in the named file, or in the default file when the name is null.
     */
    public void clearAppPref(String preferences_name) {
        SharedPreferences.Editor edit = getOrOpen(preferences_name).edit();
        edit.clear();
        edit.commit();
    }

    public String getAppPref(String preferences_name, String key, String default_value) {
        return getOrOpen(preferences_name).getString(key, default_value);
    }

    public Integer getAppPref(String preferences_name, String key, Integer default_value) {
        try {
            return getOrOpen(preferences_name).getInt(key, default_value);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(getOrOpen(preferences_name).getString(key, default_value.toString()));
            } catch(Exception x) {
                return default_value;
            }
        }
    }

    public Long getAppPref(String preferences_name, String key, Long default_value) {
        try {
            return getOrOpen(preferences_name).getLong(key, default_value);
        } catch (ClassCastException e) {
            try {
                return Long.parseLong(getOrOpen(preferences_name).getString(key, default_value.toString()));
            } catch(Exception x) {
                return default_value;
            }
        }
    }
    public Float getAppPref(String preferences_name, String key, Float default_value) {
        try {
            return getOrOpen(preferences_name).getFloat(key, default_value);
        } catch (ClassCastException e) {
            try {
                return Float.parseFloat(getOrOpen(preferences_name).getString(key, default_value.toString()));
            } catch(Exception x) {
                return default_value;
            }
        }
    }

    public Boolean getAppPref(String preferences_name, String key, Boolean default_value) {
        try {
            return getOrOpen(preferences_name).getBoolean(key, default_value);
        } catch (ClassCastException e) {
            try {
                // parseBoolean never throws: it yields true only for "true" in any case, so a
                // stored "yes" returns false rather than the default.
                return Boolean.parseBoolean(getOrOpen(preferences_name).getString(key, default_value.toString()));
            } catch (Exception x) {
                return default_value;
            }
        }
    }

    @Deprecated
    public static <T> T getObjectFromJSON(String object, Class<T> tClass) {
        // Builds a fresh default Gson on each call; getJSON does the same.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(object, tClass);
    }

    public static String getJSON(Object object) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }
}
