/*
 * Receives GCM push messages and either shows them inside the app or posts a system notification.
 * onMessageReceived takes the title from the notification title key, falling back to the "message"
 * key, and parses an optional JSON payload into a PayloadEntity. If the app is in the foreground
 * and its top activity is a BaseActionBarActivityWithDrawable or a TutorialActivity, that activity
 * shows a dialog with the title. In every other case sendNotification builds a notification.
 * Tapping it opens either ChooseBookActivity or the intent on top of the application's stack,
 * carrying the message and any payload extras.
 */
package com.samsung.livepagesapp.gsm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.samsung.livepagesapp.BaseActionBarActivityWithDrawable;
import com.samsung.livepagesapp.ChooseBookActivity;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.TutorialActivity;
import com.samsung.livepagesapp.api.Entity.PayloadEntity;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Application.ActivityCounter;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.util.Const;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.Calendar;

/**
 * Service implements with {@link GcmListenerService} to receiving message from GCM service
 */
public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    private static final String TAG = "Debug";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        String title = data.getString("gcm.notification.title");
        String payload = data.getString("payload");

        // A missing or empty notification title falls back to the plain "message" entry, which may
        // itself be null.
        if (StringUtil.isEmpty(title)) {
            title = data.getString("message");
        }

        // Stays null when the bundle has no payload entry, so the notification then carries only
        // the message extra.
        PayloadEntity payloadEntity = null;
        if (payload != null) {
            payloadEntity = Preferences.getObjectFromJSON(payload, PayloadEntity.class);
        }

        // Only these two activity types get an in-app dialog, and the dialog receives only the
        // title. A foreground app whose top activity is null or of another type still gets a
        // system notification.
        if (ActivityCounter.isAppForeground()) {
            if (ActivityCounter.getTop() != null && ActivityCounter.getTop() instanceof BaseActionBarActivityWithDrawable) {
                ((BaseActionBarActivityWithDrawable) ActivityCounter.getTop()).showPushDialog(title);
            } else if (ActivityCounter.getTop() != null && ActivityCounter.getTop() instanceof TutorialActivity) {
                ((TutorialActivity) ActivityCounter.getTop()).showPushDialog(title);
            } else {
                sendNotification(title, payloadEntity);
            }
        } else {
            sendNotification(title, payloadEntity);
        }

    }

    /**
     * Create and show a simple notification containing the received GCM message
     *
     * @param message GCM message received
     */
    private void sendNotification(final String message, final PayloadEntity entity) {
        final Intent intent;
        // Once the app has been destroyed, the tap starts a fresh ChooseBookActivity with
        // CLEAR_TOP. Otherwise the extras below are added to whatever Intent the application stack
        // reports as its top.
        if (ActivityCounter.isAppDestroy()) {
            intent = new Intent(this, ChooseBookActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To clean stack
        } else {
            intent = Application.getInstance().getStack().getTop();
        }
        intent.putExtra(Const.PUSH_MESSAGE_EXTRA, message);

        // The mask keeps the low 28 bits of the clock, so the request code is non-negative.
        // Distinct request codes make each PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification. Two messages in the same millisecond
        // would share a code.
        int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent pendingIntent;
        // The payload is written into a Bundle and merged into the intent. After that, both
        // branches create the PendingIntent the same way.
        if (entity != null) {
            Bundle bundle = new Bundle();
            entity.saveToTheBundle(bundle);
            intent.putExtras(bundle);
            pendingIntent = PendingIntent.getActivity(this, uniqueInt /*Request code*/, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, uniqueInt /*Request code*/, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        // On API 21 and later the nav icon is used as the small icon, tinted with the menu colour;
        // older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setSmallIcon(R.drawable.ic_nav);
            notificationBuilder.setColor(getResources().getColor(R.color.menu_item_content_bg));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

            notificationBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is the current time truncated to an int, which may be negative. Notifications
        // posted in different milliseconds get different ids and so do not replace one another.
        int id = (int) Calendar.getInstance().getTimeInMillis();
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);
    }

}
