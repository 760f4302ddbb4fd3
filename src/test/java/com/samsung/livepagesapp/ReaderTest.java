package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.WebViewWithPagination;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private LocalServer server;
    private Activity activity;
    private ShadowWebView.LoadDataWithBaseURL lastLoad;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        activity = AppDriver.startToCover();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        AppDriver.endProcess();
    }

    @Test
    public void readsChapterPagesIntoTheNextChapterSavesProgressAndAsksForAnAchievementAtTheEnd() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        assertEquals(PageEnum.MAIN, AppDriver.top());
        String html = layOut(3);
        assertTrue(html.contains("The letter came on a grey morning"));
        assertFalse(html.contains("The caravan left at dawn"));
        assertFalse(html.contains("@textSize@"));
        assertTrue(html.contains("href=\"ref:r1#ref_r1\""));
        assertTrue(web().isShown());
        assertEquals("The Port", ((TextView) AppDriver.find(R.id.title)).getText().toString());
        assertEquals("c1", BookStateModel.getInstance().getLatestPos().getChapterID());

        int points = UserStateModel.load().getUser().getPoints().getTotal();
        swipe(true);
        swipe(true);
        assertEquals(2f / 3, BookStateModel.getInstance().getLatestPos().getChapterProgress(), 0.001);
        // every page of the chapter read: a "chapterRead" action is posted and its points come back
        assertTrue(UserStateModel.load().getUser().getPoints().getTotal() > points);
        assertTrue(UserStateModel.load().getUserActions().isEmpty());

        swipe(true);
        assertTrue(layOut(1).contains("The caravan left at dawn"));
        assertEquals("The Caravan", ((TextView) AppDriver.find(R.id.title)).getText().toString());
        assertEquals("c2", BookStateModel.getInstance().getLatestPos().getChapterID());
        swipe(true);
        layOut(1);
        assertEquals(View.GONE, activity.findViewById(R.id.lNewAchieve).getVisibility());
        swipe(true);
        assertTrue(layOut(1).contains("They came home in June"));
        // the last page of the book: the server counts the book read and hands out an achievement
        assertTrue(activity.findViewById(R.id.lNewAchieve).isShown());
        assertEquals("First book", ((TextView) AppDriver.find(R.id.tvPersName)).getText().toString());
    }

    private WebViewWithPagination web() {
        return activity.findViewById(R.id.content_view0);
    }

    /**
     * Plays the page's script for the chapter the reader loads next: the client's page-finished
     * hook, the page width, and the rect of the last text, which the reader asks for twice and
     * turns into the page count. Returns the loaded HTML.
     */
    private String layOut(int pages) throws Exception {
        WebViewWithPagination web = web();
        ShadowWebView shadow = shadowOf(web);
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null && shadow.getLastLoadDataWithBaseURL() != lastLoad);
        lastLoad = shadow.getLastLoadDataWithBaseURL();
        shadow.getWebViewClient().onPageFinished(web, null);
        Object js = shadow.getJavascriptInterface("javascriptAccessor");
        call(js, "jsOnPagesCreated", "pages" + pages, "360");
        // laid out once its size holds still; then it asks for the last text's rect
        waitFor(web::isPageCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String rect = "{ourW:360, top:40, left:" + (pages - 1) * 360 + ", right:" + pages * 360 + ", bottom:600}";
        call(js, "jsOnFindLastVisibleTextOnPage", rect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        call(js, "jsOnFindLastVisibleTextOnPage", rect);
        AppHost.waitForUser();
        return lastLoad.data;
    }

    private static void call(Object target, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, (Object[]) args);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A finger drag across the page: right to left turns forward. */
    private void swipe(boolean forward) {
        View catcher = activity.findViewById(R.id.touchCatcherLayout);
        float from = catcher.getWidth() * (forward ? 0.8f : 0.2f);
        float to = catcher.getWidth() * (forward ? 0.2f : 0.8f);
        long t = SystemClock.uptimeMillis();
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 300, 0));
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 300, 0));
        AppHost.waitForUser();
    }
}
