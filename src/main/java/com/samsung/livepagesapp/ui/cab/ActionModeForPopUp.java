/*
 * Adds no behaviour: the Copy item, the title choice and the proxy calls all come from
 * SelectActionModeCallback, so pop-ups get their own type with the same bar.
 */
package com.samsung.livepagesapp.ui.cab;

import android.content.Context;

/**
 * The selection action bar used by pop-ups, where the whole pop-up or one of its rows is copied.
 */
public class ActionModeForPopUp extends SelectActionModeCallback {

    public ActionModeForPopUp(Context context, ActionHandlerProxy proxy, boolean showTitle) {
        super(context, proxy, showTitle);
    }
}
