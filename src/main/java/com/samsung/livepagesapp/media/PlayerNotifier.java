/*
 * Shows and updates one ongoing notification with a custom small layout: title, subtitle, cover,
 * and play/pause, next and close buttons. Each button fires a PendingIntent to PlayerIntentService
 * carrying one of the ACTION_PLAYER_* actions, which onHandleIntent maps to pause, resume or stop.
 * A single RemoteViews instance is kept across updates, so a null title or subtitle keeps the
 * earlier text. Every update and cancel targets the same NOTIFICATION_ID.
 */
package com.samsung.livepagesapp.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.samsung.livepagesapp.R;
import com.squareup.picasso.Picasso;

public class PlayerNotifier {

    public final static String ACTION_PLAYER_PAUSE = "com.samsung.livepagesapp.media.ACTION_PLAYER_PAUSE";
    public final static String ACTION_PLAYER_RESUME = "com.samsung.livepagesapp.media.ACTION_PLAYER_RESUME";
    public final static String ACTION_PLAYER_STOP = "com.samsung.livepagesapp.media.ACTION_PLAYER_STOP";
    public final static String ACTION_PLAYER_BACKWARDS = "com.samsung.livepagesapp.media.ACTION_PLAYER_BACKWARD";
    //@TODO next song and prev song
    public final static String ACTION_PLAYER_NEXT = "com.samsung.livepagesapp.media.ACTION_PLAYER_NEXT";

    /**
     * Fixed id: each update replaces the previous notification, cancelNotification removes it, and
     * Picasso re-posts under it once the cover loads.
     */
    private static final int NOTIFICATION_ID = 1;


    // RemoteViews inflated from the small notification layout
    RemoteViews contentViewSmall = null;

    private final NotificationManager mNotificationManager;

    public PlayerNotifier(Context context) {

        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        contentViewSmall = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout_small);


    }


    /**
     * Отображает уведомление над плеером
     *
     * @param context              контекст
     * @param title                заголовок
     * @param subtitle             подзаголовок
     * @param coverPreviewUrl      url до картинки превью
     * @param picasso              класс для загрузки картинки
     * @param play                 идёт ли воспроизведение
     */
    public void updateNotificationIfNeeded(Context context, String title, String subtitle, String coverPreviewUrl, Picasso picasso, boolean play) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.n_center_player);

        if (title != null) {
            contentViewSmall.setTextViewText(R.id.notif_title, title);
        }

        if (subtitle != null) {
            contentViewSmall.setTextViewText(R.id.notif_authors, subtitle);
        }


        Intent pauseResumeIntent = new Intent();

        pauseResumeIntent.setClass(context,PlayerIntentService.class);

        // The toggle sends the opposite of the current state: while playing it shows pause and
        // sends the pause action, while paused it shows play and sends resume.
        if (play) {

            contentViewSmall.setImageViewResource(R.id.playStopPlayerBtn, R.drawable.player_pause_icon);
            pauseResumeIntent.setAction(ACTION_PLAYER_PAUSE);
        } else {
            contentViewSmall.setImageViewResource(R.id.playStopPlayerBtn, R.drawable.player_play_icon);
            pauseResumeIntent.setAction(ACTION_PLAYER_RESUME);
        }


        // All three PendingIntents use request code 0 but different actions, so the system keeps
        // them as separate intents.
        PendingIntent spIntent = PendingIntent.getService(context, 0,
                pauseResumeIntent, 0);

        contentViewSmall.setOnClickPendingIntent(R.id.playStopPlayerBtn, spIntent);


        Intent nextSongIntent = new Intent();
        nextSongIntent.setClass(context,PlayerIntentService.class);
        nextSongIntent.setAction(ACTION_PLAYER_NEXT);
        PendingIntent npIntent = PendingIntent.getService(context, 0,
                nextSongIntent, 0);
        contentViewSmall.setImageViewResource(R.id.nextBtn, R.drawable.player_forward_icon);
        contentViewSmall.setOnClickPendingIntent(R.id.nextBtn, npIntent);

        Intent stopPlayerIntent = new Intent();
        stopPlayerIntent.setClass(context,PlayerIntentService.class);
        stopPlayerIntent.setAction(ACTION_PLAYER_STOP);
        PendingIntent stopIntent = PendingIntent.getService(context, 0,
                stopPlayerIntent, 0);

        contentViewSmall.setImageViewResource(
                R.id.closePlayerBtn, R.drawable.player_close_btn);

        contentViewSmall.setOnClickPendingIntent(R.id.closePlayerBtn, stopIntent);

        // Ongoing, so the user cannot swipe it away; the close button's stop action or
        // cancelNotification removes it.
        mBuilder.setOngoing(true);


        final Notification notification = mBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

        }


        // Sets the custom view directly on the built notification, replacing the builder's default
        // content.
        notification.contentView = contentViewSmall;

        if (picasso != null && coverPreviewUrl != null) {

            // Picasso's load into RemoteViews is posted to the main looper, while this method is
            // called from the service's worker thread. The notify below shows the notification at
            // once, and Picasso updates notif_image_cover and re-notifies under NOTIFICATION_ID
            // when the image arrives.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Scales the cover to the tour list preview size and center-crops it to fill
                    // the image view.
                    picasso.load(coverPreviewUrl)
                            .resizeDimen(R.dimen.tour_list_preview_width, R.dimen.tour_list_preview_height)
                            .centerCrop()
                            .into(contentViewSmall, R.id.notif_image_cover, NOTIFICATION_ID, notification);
                }
            });

        }
        mNotificationManager.notify(NOTIFICATION_ID, notification);


    }

    public void cancelNotification() {

        // Cancels by the shared id; called on unbind, destroy and the notification's stop action.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }


}
