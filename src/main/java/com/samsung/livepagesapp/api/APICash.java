/*
 * Keeps saved replies as strings in one named preferences store; get and save use the same store
 * name, so a value saved under a key is what get later returns for that key.
 */
package com.samsung.livepagesapp.api;

import com.samsung.livepagesapp.dao.Preferences;

/**
 * The last good reply of each request, kept as JSON under the request's URL without the sign, so
 * it can stand in for the server when the connection is too slow.
 */
public class APICash {

    private static final String PREFERENCES_API_CASH = "PREFERENCES_API_CASH";

    /** The saved reply, or "" when there is none. */
    public static String get(String key) {
        return Preferences.get().getAppPref(PREFERENCES_API_CASH, key, "");
    }

    public static void save(String key, String json) {
        Preferences.get().saveAppPref(PREFERENCES_API_CASH, key, json);
    }
}
