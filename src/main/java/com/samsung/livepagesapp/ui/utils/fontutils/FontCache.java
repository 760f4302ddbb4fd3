/*
 * Memoizes Typeface objects by font name in a static table shared across the process, creating
 * each one on first request.
 */
package com.samsung.livepagesapp.ui.utils.fontutils;

import android.graphics.Typeface;

import com.samsung.livepagesapp.app.Application;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();
    private static final String ANTIKVA_FONT_FILE_PATH = "fonts/Roboto-Light.ttf";

    /**
     * Only two names resolve: the Times New Roman key, quote characters included, loads the
     * bundled Roboto-Light asset, and "sans-serif" maps to the system sans face. Other names and
     * asset load failures return null and are not cached, so each later call tries again.
     */
    public static Typeface get(String name) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                switch (name) {
                    case "\"Times New Roman\"":
                        tf = Typeface.createFromAsset(Application.getInstance().getApplicationContext().getAssets(),
                                ANTIKVA_FONT_FILE_PATH);
                        break;
                    case "sans-serif":
                        tf = Typeface.SANS_SERIF;
                        break;
                    default:

                }
            } catch (Exception e) {
                return null;
            }
            // Hashtable does not accept null values
            if (tf != null) {
                fontCache.put(name, tf);
            }
        }
        return tf;
    }


}
