/*
 * Supplies strings and colours by resource id, from a context passed to set.
 */
package com.samsung.livepagesapp.view.util;

import android.content.Context;

public interface IResourceProvider {

    void set(Context context);
    String getString(int itemResId);
    int getColor(int itemResId);
}
