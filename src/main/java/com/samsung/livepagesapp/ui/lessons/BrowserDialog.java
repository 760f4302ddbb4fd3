/*
 * Asks the user, through a yes/cancel dialog, before opening a link in another app. Only the yes
 * button sends an ACTION_VIEW intent for the link. Cancel does nothing. If no installed app can
 * handle the intent, a long toast reports it instead of the call failing.
 */
package com.samsung.livepagesapp.ui.lessons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.DialogHelper;

public final class BrowserDialog {

    public static void openInBrowserAfterAsking(Context context, String link) {
        DialogHelper.showYesCancelDialog(context,
                R.string.dialog_open_in_browser_message,
                R.string.dialog_open_in_browser_title,
                new DialogHelper.OnDialogBtnListener() {
                    @Override
                    public void onYes() {
                        // The link is parsed only here, after the user agrees.
                        openLink(context, link);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private static void openLink(Context context, String link) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity, such as the application context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the no-handler case is caught; other exceptions from startActivity propagate.
            Toast.makeText(context, R.string.dialog_no_browser_installed_error, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
