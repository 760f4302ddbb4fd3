package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts the reader needs for its layout and font sizes.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True for large and xlarge screens; a null context counts as a phone.
     */
    public static boolean isTablet(Context context) {
        if (context == null) return false;
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
