/*
 * Shows short toasts using the application context, so callers need no Activity; the int overload
 * takes a string resource id rather than text.
 */
package com.samsung.livepagesapp.util;

import android.content.Context;
import android.widget.Toast;

import com.samsung.livepagesapp.app.Application;

public class HelperPopup {


    public static void showToast(String msg) {
        Context context = Application.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void showToast(int msg) {
        Context context = Application.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
