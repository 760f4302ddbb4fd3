// Stand-in for the AppMetrica analytics SDK (io.appmetrica.analytics), which is not served here:
// only the calls the app makes; events are written to the log and sent nowhere.
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AppMetrica {
    private static final String TAG = "AppMetrica";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.d(TAG, "activate " + config.getApiKey());
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, eventName + " " + attributes);
    }
}
