/*
 * Resolves string and color resources through a weakly held Context, so the provider never keeps
 * it alive. set must run before either lookup, or the lookup throws.
 */
package com.samsung.livepagesapp.view.util;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ResourceProvider implements IResourceProvider {

    private WeakReference<Context> refContext;

    @Override
    public String getString(int resId) {
        return refContext.get().getString(resId);
    }

    @Override
    public int getColor(int resId) {
        return refContext.get().getResources().getColor(resId);
    }

    @Override
    public void set(Context context) {
        refContext = new WeakReference<>(context);
    }
}
