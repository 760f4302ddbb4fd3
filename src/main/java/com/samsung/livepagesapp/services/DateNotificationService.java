/*
 * Runs a started service that, once a minute on the main thread, looks for a quote whose push date
 * falls on today's month and day and shows a notification for it. Static start and stop send
 * intents to the service; start is skipped while the static started flag, set in onStartCommand
 * and cleared in onDestroy, is true. Each task run reposts itself, and onDestroy cancels the
 * chain. Sent notifications are recorded in preferences under a per-day, per-quote key, so each
 * quote notifies at most once per day, and only from noon on.
 */
package com.samsung.livepagesapp.services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.view.ui.activity.ActivityContainer;

import java.util.ArrayList;
import java.util.Calendar;

public class DateNotificationService extends Service {

    /**
     * Preference file holding one boolean per sent day-and-quote key.
     */
    private static final String PREF_NAME = "DateNotificationServicePref";
    private static final String EXTRA_QUOTE_ID = "EXTRA_QUOTE_ID";
    /**
     * 60000 ms between task runs.
     */
    private static final long PERIOD_OF_TASK = 1 * 60 * 1000; // in milliseconds

    /**
     * started is set only once onStartCommand runs, so two quick calls can both send intents; the
     * removeCallbacks in onStartCommand keeps that from doubling the loop.
     */
    public static void start(Activity activity) {
        if (started) return;
        Intent intent = new Intent(activity, DateNotificationService.class);
        activity.startService(intent);
    }

    public static void stop(Activity activity) {
        Intent intent = new Intent(activity, DateNotificationService.class);
        activity.stopService(intent);
    }

    private static boolean started = false;
    private Handler handler = null;

    private boolean testPushMode = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DateNotificationService", "Service started");
        started = true;

        // One chain of the task runs, however many start intents arrive.
        getHandler().removeCallbacks(taskRunnable);
        getHandler().post(taskRunnable);

        // START_STICKY asks the system to restart the service after killing it; the intent is not
        // read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created lazily on the main looper, so task and its database lookup run on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    private Runnable taskRunnable = new Runnable() {
        public void run() {
            task();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("DateNotificationService", "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DateNotificationService", "Service destroyed");
        started = false;
        if (handler != null) {
            handler.removeCallbacks(taskRunnable);
        }
    }

    private void task() {
        Log.d("DateNotificationService", "task ran");

        // find quotes w/ push date and show notifications if needed
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Quote quote = findQuoteForDate(month, day);
        if (quote != null) {
            createNotificationForDate(year, month, day, getApplicationContext(), quote);
        }

        // Rescheduling after each run keeps the loop going until onDestroy removes the callback.
        getHandler().postDelayed(taskRunnable, PERIOD_OF_TASK);
    }

    /**
     * Returns the first quote that matches; the year is ignored, so a push date repeats every
     * year.
     */
    private Quote findQuoteForDate(int month, int day) {
        ArrayList<Quote> quotes = DataService.getQuotesWithPushDate();
        if (quotes == null) return null;

        // When true, the date is ignored and a quote is picked by day of month, for example day 17
        // with 5 quotes gives index 2.
        if(testPushMode){
            if(quotes.size() > 0) {
                return quotes.get(day % quotes.size());
            } else {
                return null;
            }
        }

        for (Quote quote : quotes) {
            if (quote.getPushDate() == null) continue;
            if (checkDate(quote, month, day)) {
                return quote;
            }
        }
        return null;
    }

    /**
     * Hour uses the 24-hour clock: 11:59 gives false, 12:00 gives true.
     */
    private boolean canSend() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 12;
    }

    /**
     * Both sides use Calendar's zero-based month, so they compare consistently.
     */
    private boolean checkDate(Quote quote, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar .setTimeInMillis(quote.getPushDate());
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        return (month2 == month && day2 == day);
    }

    private void createNotificationForDate(int year, int month, int day, Context context, Quote quote) {
        // Joins year, zero-based month, day and quote id with hyphens, so a key covers one quote
        // on one calendar day.
        String key = year + "-" + month + "-" + day + "-" + quote.getId();

        // check sent or not
        if (Preferences.create(getApplicationContext()).getAppPref(PREF_NAME, key, false)) {
            return;
        }

        // send push only after 12-00
        if(!canSend()) {
            return;
        }

        // save sent status
        Preferences.create(getApplicationContext()).saveAppPref(PREF_NAME, key, true);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "NOTIFICATIONS_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(quote.getPushText())
                .setAutoCancel(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(context.getString(R.string.app_name));
        inboxStyle.addLine(StringUtil.prepareText(quote.getPushText()).toString());

        mBuilder.setStyle(inboxStyle);

        Intent intent = new Intent(context, ActivityContainer.class);
        intent.putExtra(EXTRA_QUOTE_ID, quote.getId());
        intent.putExtra("EXTRA_BOOK_ID", quote.getBook());
        intent.putExtra("BookState.current_chapter_id", quote.getChapterCode());
        intent.putExtra("BookState.current_chapter_element_id", "push_" + quote.getCode());

        // Adding the parent stack gives back navigation from ActivityContainer through its
        // declared parent activities.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(ActivityContainer.class);
        stackBuilder.addNextIntent(intent);

        // Every notification here uses request code 0 with FLAG_UPDATE_CURRENT, so a newer one
        // rewrites the extras of any outstanding earlier one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Using the quote id as the notification id makes a repeat for the same quote replace the
        // earlier notification.
        notificationManager.notify(quote.getId(), mBuilder.build());
    }

}
