/*
 * Static wrappers that forward to UIHelper, with the height cast to whole pixels.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;

import com.samsung.livepagesapp.util.UIHelper;

/**
 * Screen facts the reader needs for its layout and font sizes, as UIHelper reads them.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        // The int cast truncates, so 1919.6 becomes 1919.
        return (int) UIHelper.getDisplayHeight(context);
    }

    /**
     * True for large and xlarge screens; a null context counts as a phone.
     */
    public static boolean isTablet(Context context) {
        return UIHelper.isTablet(context);
    }
}
