/*
 * Turns a broadcast that carries title and description extras into a notification whose text is
 * the title. Tapping the notification opens the app's launch activity, with both extras copied
 * onto it, through a back stack built by TaskStackBuilder. Each notification is posted under the
 * same id, so a new one replaces the one before it.
 */
package com.samsung.livepagesapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.samsung.livepagesapp.view.ui.fragment.FragmentCover;
import com.samsung.livepagesapp.view.ui.fragment.FragmentSplashScreen;

import java.util.Calendar;

public class DatePushesBroadcastReceiver extends BroadcastReceiver {
    /**
     * These keys are used both to read the incoming broadcast and to pass the same values on to
     * the launched activity.
     */
    public static String TITLE = "title";
    public static String DESCRIPTION = "description";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() returns null for a broadcast with no extras, and the call would then throw
        // NullPointerException; a missing key only gives a null string.
        createNotification(context, intent.getExtras().getString(TITLE), intent.getExtras().getString(DESCRIPTION));
    }

    private void createNotification(Context context, String message, String description) {
        // On Android 8 and later the notification appears only if a channel with this id has been
        // created; the title is always the app name and the message is the body text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATIONS_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // putExtra would then throw.
        Intent activityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activityIntent.putExtra(TITLE, message);
        activityIntent.putExtra(DESCRIPTION, description);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent stack is built from the app's launch activity declared in the manifest.
        stackBuilder.addParentStack(activityIntent.getComponent());
        stackBuilder.addNextIntent(activityIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses the same
        // pending intent and overwrites its extras; Android 12 and later require an explicit
        // mutability flag.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the one already shown.
        notificationManager.notify(1, builder.build());

        Calendar calendar = Calendar.getInstance();
    }
}
