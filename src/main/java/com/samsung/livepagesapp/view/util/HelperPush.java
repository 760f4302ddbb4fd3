/*
 * Shows a push message carried in fragment arguments as a dismissible dialog with an OK button.
 */
package com.samsung.livepagesapp.view.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Consts;

public class HelperPush {

    private static final int DELAY_MILLIS_SHOW = 500;

    /**
     * Opens a dialog only when the bundle holds the message key; a null bundle or a missing key
     * does nothing.
     */
    public static void checkPush(Context context, Bundle arguments) {
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey(Consts.PUSH_MESSAGE_EXTRA)) {
            showPushDialog(context, arguments.getString(Consts.PUSH_MESSAGE_EXTRA));
        }
    }

    /**
     * Cancels all of this app's notifications, then shows the dialog on the main thread 500 ms
     * later, using the given context at that point.
     */
    public static void showPushDialog(Context context, String push) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        new Handler(Looper.getMainLooper()).postDelayed(() -> new AlertDialog.Builder(context)
                .setMessage(push)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .create()
                .show(), DELAY_MILLIS_SHOW);
    }

}
