/*
 * Checks that notifications open the right place in the app: a date notification for a quote,
 * posted by DateNotificationService, and a push message handled by FirebaseListenerService. Each
 * test starts the app at the cover against a LocalServer, presses back to leave it, triggers the
 * service, and reads the posted Notification through Robolectric's NotificationManager shadow. The
 * tap helper sends the notification's content intent and builds the started ActivityContainer from
 * it, so the assertions see the app as opened from the notification. The default time zone is
 * replaced for each test and restored afterwards.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.gsm.FirebaseListenerService;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.WebViewWithPagination;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.activity.ActivityContainer;
import com.samsung.livepagesapp.view.ui.fragment.FragmentMain;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private LocalServer server;
    /**
     * The default zone before the test, restored in stop because start replaces the JVM-wide
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // The open preference files outlive earlier tests' apps: start as a fresh install,
        // unregistered and with no language chosen.
        Preferences.get().clearAppPref("APP");
        // A zone where it is now past 12:00, the hour from which date notifications are sent.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts local time at 13:xx: at 05 UTC it is 13 - 5 = 8, giving GMT+08:00, and
        // at 20 UTC it is -7, giving GMT-07:00. The sign and a width of three keep two digits, and
        // offsets run from +13 at 00 UTC to -10 at 23 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - utcHour)));
    }

    @After
    public void stop() {
        // The zone is restored first, so it is reset even if stopping the server throws.
        TimeZone.setDefault(zone);
        server.stop();
    }

    @Test
    public void aQuotesPushDateNotificationOpensTheReaderAtItsChapterAndElement() throws Exception {
        Activity cover = AppDriver.startToCover();
        // The server's push quote q8 (chapter c2), its push date moved to today.
        int bookId = BookStateModel.getInstance(cover).getActualBookId();
        // A copy, so one quote can be replaced and the whole list written back with setQuotes.
        ArrayList<Quote> quotes = new ArrayList<>(DataService.getQuotes());
        Quote q8 = quotes.stream().filter(q -> q.getCode().equals("q8")).findFirst().get();
        // Round-trips q8 through JSON so only its pushDate changes in the copy stored back.
        JsonObject json = JsonParser.parseString(Preferences.getJSON(q8)).getAsJsonObject();
        Calendar today = Calendar.getInstance();
        // pushDate is day.month without padding, with one added because Calendar months start at
        // 0: 5 March gives 5.3.
        json.addProperty("pushDate", today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1));
        quotes.set(quotes.indexOf(q8), Preferences.getObjectFromJSON(json.toString(), Quote.class));
        DataService.setQuotes(bookId, quotes);
        cover.onBackPressed(); // the user leaves the app; the navigator's stack is empty

        // Start ids 1 and 2 stand for two runs on the same day. Idling the main looper lets the
        // first run post its notification, looked up by q8's id.
        ServiceController<DateNotificationService> service =
                Robolectric.buildService(DateNotificationService.class).create().startCommand(0, 1);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(notifications()).getNotification(q8.getId());
            assertEquals("On this day the caravan made its first camp",
                    notification.extras.getString(Notification.EXTRA_TEXT));
            // A second run the same day must not post again, so exactly one notification remains.
            service.startCommand(0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("one notification a quote a day", 1, shadowOf(notifications()).size());

            // Opened from the notification, the reader is on top with chapter c2 in its arguments.
            ActivityContainer app = tap(notification);
            assertEquals(PageEnum.MAIN, AppDriver.top());
            FragmentMain reader = (FragmentMain) app.getSupportFragmentManager()
                    .findFragmentByTag(PageEnum.MAIN.toString());
            assertEquals("c2", reader.getArguments().getString(FragmentMain.EXTRA_CHAPTER_DATA));
            // The reader loads the chapter and asks its page for the element, which the chapter holds.
            WebViewWithPagination web = app.findViewById(R.id.content_view0);
            assertEquals("push_q8", web.getRequestedPageElementId());
            // Jsoup parses the last HTML given to the web view, so the push_q8 element's text can
            // be compared with the quote.
            String chapter = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(chapter.contains("The caravan left at dawn"));
            assertEquals(q8.getQuote(), Jsoup.parse(chapter).getElementById("push_q8").text());
        } finally {
            // Destroying the service in finally stops it even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void aPushMessageNotificationOpensTheMessagesBookAndShowsTheMessage() throws Exception {
        Activity cover = AppDriver.startToCover();
        cover.onBackPressed();
        // onNewToken stores the token but leaves it unregistered.
        FirebaseListenerService service = Robolectric.buildService(FirebaseListenerService.class).create().get();
        service.onNewToken("new-token");
        assertEquals("new-token", DataService.getDeviceToken());
        assertFalse(DataService.isDeviceTokenRegistered());

        // The message data names book 2, and the first argument comes back as the notification's
        // text.
        service.onMessageReceived(new RemoteMessage("A new book is out", Collections.singletonMap("bookId", "2")));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("A new book is out", notification.extras.getString(Notification.EXTRA_TEXT));

        // Opening from the notification registers the token, switches to book 2, opens its play
        // reader and shows the message text in android.R.id.message.
        tap(notification);
        assertTrue("the splash registers the new token", DataService.isDeviceTokenRegistered());
        assertEquals(PageEnum.PLAY_READ, AppDriver.top());
        assertEquals(2, BookStateModel.getInstance(cover).getActualBookId());
        assertEquals("A new book is out", ((TextView) AppDriver.find(android.R.id.message)).getText().toString());
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** Taps the notification: its PendingIntent starts the activity, which the host then runs. */
    private static ActivityContainer tap(Notification notification) throws Exception {
        // send fires the PendingIntent. Robolectric records the activity start instead of
        // launching it, so the intent is taken back and must name ActivityContainer.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), started.getComponent().getClassName());
        // setup takes the new activity through create, start and resume before the host settles it
        // with waitForUser.
        ActivityContainer activity = Robolectric.buildActivity(ActivityContainer.class, started).setup().get();
        AppHost.waitForUser();
        return activity;
    }
}
