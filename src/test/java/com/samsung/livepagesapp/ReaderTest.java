/*
 * Drives the reader screen end to end under Robolectric, against a LocalServer started for each
 * test and an app brought up to the cover by AppDriver. The shadow WebView runs no page script, so
 * the script's side is played by hand. layOut waits for each new HTML load, replays page-finished
 * and the javascriptAccessor callbacks that report the page count and last-text rect, and keeps
 * that load in lastLoad, which tapPin later parses for pins. Every chapter load the reader makes
 * must be consumed by exactly one layOut call before pins are tapped or pages turned, or the next
 * layOut picks up a stale load. swipe turns pages with raw touch events, and each input is
 * followed by AppHost.waitForUser() before anything is asserted.
 */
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
import android.webkit.WebView;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.WebViewWithPagination;
import com.samsung.livepagesapp.view.PageEnum;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private LocalServer server;
    private Activity activity;
    /**
     * The load most recently consumed by layOut. layOut waits for a load object different from
     * this one, so it stays null only until the first layOut call.
     */
    private ShadowWebView.LoadDataWithBaseURL lastLoad;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        activity = AppDriver.startToCover();
    }

    @After
    public void stop() throws Exception {
        // Stopped after every test, so the next @Before starts its own server.
        server.stop();
    }

    @Test
    public void readsChapterPagesIntoTheNextChapterSavesProgressAndAsksForAnAchievementAtTheEnd() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        assertEquals(PageEnum.MAIN, AppDriver.top());
        // The first chapter is reported as three pages. Two forward swipes go from page 0 to page
        // 2, the last one, and a third swipe crosses into chapter c2.
        String html = layOut(3);
        assertTrue(html.contains("The letter came on a grey morning"));
        assertFalse(html.contains("The caravan left at dawn"));
        assertFalse(html.contains("@textSize@"));
        // aFootnoteLinkShowsTheRefTextFromTheServer hands this exact href to tapLink.
        assertTrue(html.contains("href=\"ref:r1#ref_r1\""));
        assertTrue(web().isShown());
        assertEquals("The Port", ((TextView) AppDriver.find(R.id.title)).getText().toString());
        assertEquals("c1", BookStateModel.getInstance().getLatestPos().getChapterID());

        // The point total is read before the swipes, so the later comparison shows only what
        // reading the chapter earned.
        int points = UserStateModel.load().getUser().getPoints().getTotal();
        swipe(true);
        swipe(true);
        // Page index 2 of a three-page chapter is expected as a chapter progress of 2/3.
        assertEquals(2f / 3, BookStateModel.getInstance().getLatestPos().getChapterProgress(), 0.001);
        // every page of the chapter read: a "chapterRead" action is posted and its points come back
        assertTrue(UserStateModel.load().getUser().getPoints().getTotal() > points);
        // Once the points have arrived, no user actions are left waiting in the stored state.
        assertTrue(UserStateModel.load().getUserActions().isEmpty());

        swipe(true);
        // From here each chapter is laid out as a single page, so every swipe leaves the current
        // chapter: c2, then the next chapter, then the last one.
        assertTrue(layOut(1).contains("The caravan left at dawn"));
        assertEquals("The Caravan", ((TextView) AppDriver.find(R.id.title)).getText().toString());
        assertEquals("c2", BookStateModel.getInstance().getLatestPos().getChapterID());
        swipe(true);
        layOut(1);
        // On the next-to-last chapter the achievement panel is still GONE. It appears only on the
        // book's last page.
        assertEquals(View.GONE, activity.findViewById(R.id.lNewAchieve).getVisibility());
        swipe(true);
        assertTrue(layOut(1).contains("They came home in June"));
        // the last page of the book: the server counts the book read and hands out an achievement
        assertTrue(activity.findViewById(R.id.lNewAchieve).isShown());
        assertEquals("First book", ((TextView) AppDriver.find(R.id.tvPersName)).getText().toString());
    }

    @Test
    public void settingsChangeThePageInPlaceAndAreSaved() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        // The HTML before any setting changes, kept so the font size can be compared afterwards.
        String before = layOut(3);
        // Moves to page 1 so that the "the page stays" check can show that a setting change does
        // not reset the reader to page 0.
        swipe(true);
        AppDriver.tap(R.id.properties);
        assertTrue(activity.findViewById(R.id.properties_pop_up).isShown());

        AppDriver.tap(R.id.themeNight);
        int night = activity.getColor(R.color.theme_night_bg);
        // Each setting makes the reader load the chapter again, which is why layOut(3) is called
        // after every tap. Without a new load, layOut times out. The mask drops the alpha byte, so
        // a colour of 0xFF112233 is expected as "#112233".
        assertTrue(layOut(3).contains(String.format("background-color: #%06X", night & 0xFFFFFF)));
        assertEquals(night, ((ColorDrawable) activity.findViewById(R.id.bookView).getBackground()).getColor());
        assertEquals("the page stays", 1, web().getPageNumber());
        AppDriver.tap(R.id.fontTypeGrotesk);
        assertTrue(layOut(3).contains("font-family: sans-serif"));
        AppDriver.tap(R.id.fontAlignJudtify);
        assertTrue(layOut(3).contains("text-align: justify"));
        SeekBar size = (SeekBar) AppDriver.find(R.id.fontSize);
        // Two steps up the font-size seek bar. The saved index is then expected to be the default
        // index plus 2.
        size.setProgress(size.getProgress() + 2);
        assertTrue(fontSize(layOut(3)) > fontSize(before));

        // The settings are read back from the app preferences as JSON stored under "BOOK1" and
        // "BookStateModel", with an empty string as the default.
        BookStateModel saved = Preferences.getObjectFromJSON(
                Preferences.get().getAppPref("BOOK1", "BookStateModel", ""), BookStateModel.class);
        assertEquals(night, (int) saved.getBgColor());
        assertEquals("sans-serif", saved.getFontType());
        assertEquals("justify", saved.getTextAlign());
        assertEquals(Consts.DEFAULT_TEXT_FONT_SIZE_INDEX + 2, saved.getFontSizeIndex(), 0);
    }

    @Test
    public void aFootnoteLinkShowsTheRefTextFromTheServer() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        layOut(3);
        // The href checked in the first test. Its footnote text is shown in a popup WebView and
        // checked through that WebView's last load.
        tapLink("ref:r1#ref_r1");
        View popup = AppDriver.find(R.id.ref_content_pop_up);
        assertTrue(popup != null);
        WebView text = popup.findViewById(R.id.content_view);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("A <b>pood</b> is an old measure of weight"));
    }

    @Test
    public void pinsShowTheQuotesExtraContentWhoseLinksOpenTimelineMapQuizAndPerson() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        layOut(3);
        // Pins are found by quote code in the current chapter's HTML, so layOut must have run
        // first.
        tapPin("q2");
        tapText(R.id.add_content_pop_up, "2 November 1890");
        assertEquals(PageEnum.TIMELINE, AppDriver.top());

        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_CONTENT);
        // The contents are used to jump to the chapter in volume 1 that holds quote q4.
        openFromContents(1, "The Salt Lake");
        layOut(1);
        tapPin("q4");
        tapText(R.id.add_content_pop_up, "The salt lake");
        assertEquals(PageEnum.PLACES, AppDriver.top());
        // The place's marker alone, with its popup over the map.
        assertEquals(Collections.singletonList("The salt lake"), AppDriver.titles(AppDriver.map(activity)));
        AppDriver.assertWhole(AppDriver.find(R.id.placeInfoTitle));
        assertEquals("THE SALT LAKE", AppDriver.text(R.id.placeInfoTitle));
        // Going back re-enters the reader, which loads the chapter again. That load has to be
        // consumed with layOut before the next pin can be found.
        AppDriver.back(activity);
        layOut(1);
        tapPin("q5");
        tapText(R.id.add_content_pop_up, "Who keeps the caravan journal?");
        assertEquals(PageEnum.QUIZ_ANSWER, AppDriver.top());
        AppDriver.back(activity);
        layOut(1);
        // q6 is on the following chapter, which needs its own layOut.
        swipe(true);
        layOut(1);
        tapPin("q6");
        tapText(R.id.add_content_pop_up, "Ilya Brant");
        assertEquals(PageEnum.TIMELINE_PERSON, AppDriver.top());
    }

    @Test
    public void aBookmarkAddedInTheReaderIsListedOpensTheReaderThereAndIsRemoved() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        layOut(3);
        swipe(true);
        // Plays the page script's reply with the text of the first element on the current page.
        // The bookmark made next is expected to carry this text as its description.
        call(shadowOf(web()).getJavascriptInterface("javascriptAccessor"), "jsOnGetFirstElementOnPage", "Ilya read it twice at the window.");
        AppHost.waitForUser();
        AppDriver.tap(R.id.bookmarks);
        assertEquals(1, BookStateModel.getInstance().getBookMarkList().getBookmarks().size());

        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_BOOKMARKS);
        assertEquals(PageEnum.BOOKMARKS, AppDriver.top());
        assertEquals("Ilya read it twice at the window.", ((TextView) AppDriver.find(R.id.bookmarkDescription)).getText().toString());
        AppDriver.tap(R.id.bookmarkGoTo);
        assertEquals(PageEnum.MAIN, AppDriver.top());
        layOut(3);
        // The bookmark was added after one swipe, so opening it must land on page 1 of c1.
        assertEquals(1, web().getPageNumber());
        assertEquals("c1", web().getChapterID());

        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_BOOKMARKS);
        AppDriver.tap(R.id.bookmarkRemove);
        assertTrue(BookStateModel.getInstance().getBookMarkList().getBookmarks().isEmpty());
        // With the only bookmark removed, no row with a go-to button is left.
        assertEquals(null, AppDriver.find(R.id.bookmarkGoTo));
    }

    @Test
    public void theContentsListVolumesPartsAndChaptersAndOpenTheReaderAtOne() throws Exception {
        AppDriver.tap(R.id.mainActivityButton);
        layOut(3);
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_CONTENT);
        assertEquals(PageEnum.TOC, AppDriver.top());
        ListView volumes = (ListView) AppDriver.find(R.id.toc_list0);
        // The contents list starts with the two volumes.
        assertEquals(2, volumes.getCount());
        // Volume 1 holds "The Return", which is expected to open chapter c4.
        openFromContents(1, "The Return");
        assertEquals(PageEnum.MAIN, AppDriver.top());
        assertTrue(layOut(1).contains("They came home in June"));
        assertEquals("c4", BookStateModel.getInstance().getLatestPos().getChapterID());
    }

    /** In the contents: taps the volume, then the chapter, then its "read" button in the description. */
    private void openFromContents(int volume, String chapter) {
        // Rows are picked by child index, which equals the list position only while the list is
        // not scrolled.
        ListView volumes = (ListView) AppDriver.find(R.id.toc_list0);
        volumes.performItemClick(volumes.getChildAt(volume), volume, volume);
        AppHost.waitForUser();
        ListView chapters = (ListView) AppDriver.find(R.id.toc_list2);
        // Every chapter row whose text contains the name is clicked, so the name must be unique
        // within the volume.
        for (int i = 0; i < chapters.getChildCount(); i++) {
            if (hasText(chapters.getChildAt(i), chapter)) {
                chapters.performItemClick(chapters.getChildAt(i), i, i);
            }
        }
        AppHost.waitForUser();
        View description = AppDriver.find(R.id.toc_pop_up);
        // The description popup is searched for the row showing the same chapter, and its go-to
        // button is pressed.
        for (View row : descendants(description)) {
            if (row.getId() == R.id.toc_menu_item && hasText(row, chapter)) {
                row.findViewById(R.id.go_to_content_view).performClick();
            }
        }
        AppHost.waitForUser();
    }

    /** The WebView hands a tapped link to its client. */
    private void tapLink(String url) {
        // The shadow WebView dispatches no taps, so the URL goes straight to the client's
        // shouldOverrideUrlLoading, the same path a tapped link takes.
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), url);
        AppHost.waitForUser();
    }

    /** Taps the pin that ChapterProcessor made for the quote in the loaded page. */
    private void tapPin(String quote) {
        // Only the HTML consumed by the last layOut is searched.
        for (Element link : Jsoup.parse(lastLoad.data).select("a.addcontent[href]")) {
            // The trailing "&" anchors the code, so "=q2&" does not match an href that contains
            // "=q20&".
            if (link.attr("href").contains("=" + quote + "&")) {
                tapLink(link.attr("href"));
                return;
            }
        }
        throw new AssertionError("no pin for " + quote);
    }

    /**
     * Clicks the first visible TextView whose whole text equals the given text, or fails with an
     * AssertionError.
     */
    private void tapText(int in, String text) {
        for (View view : descendants(AppDriver.find(in))) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
                view.performClick();
                AppHost.waitForUser();
                return;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /**
     * Unlike tapText, this matches a substring and ignores visibility.
     */
    private static boolean hasText(View root, String text) {
        for (View view : descendants(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree breadth first, starting with root itself. The list grows while it is being
     * read, and the index loop also visits the entries added along the way.
     */
    private static List<View> descendants(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }

    private static int fontSize(String html) {
        // Takes the first "font-size: Npx" declaration in the HTML. The assertion fails if there
        // is none.
        Matcher m = Pattern.compile("font-size: (\\d+)px").matcher(html);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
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
        // The check compares references, so only a genuinely new load ends the wait.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null && shadow.getLastLoadDataWithBaseURL() != lastLoad);
        lastLoad = shadow.getLastLoadDataWithBaseURL();
        shadow.getWebViewClient().onPageFinished(web, null);
        Object js = shadow.getJavascriptInterface("javascriptAccessor");
        // The page count is passed as "pages" followed by the number, together with a page width
        // of 360.
        call(js, "jsOnPagesCreated", "pages" + pages, "360");
        // laid out once its size holds still; then it asks for the last text's rect
        waitFor(web::isPageCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // For 3 pages this gives left 720 and right 1080, so the last text sits in the third
        // 360-wide column.
        String rect = "{ourW:360, top:40, left:" + (pages - 1) * 360 + ", right:" + pages * 360 + ", bottom:600}";
        call(js, "jsOnFindLastVisibleTextOnPage", rect);
        // Idled between the two replies, so the reader treats them as two separate answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        call(js, "jsOnFindLastVisibleTextOnPage", rect);
        AppHost.waitForUser();
        return lastLoad.data;
    }

    private static void call(Object target, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods whose parameters are all Strings and match args in
        // number. Any other signature throws NoSuchMethodException.
        Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, (Object[]) args);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 20 seconds. Each round sleeps 20 ms in real time, letting work on
        // other threads proceed, then idles the main looper by 20 ms so callbacks posted meanwhile
        // run.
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
        // The drag spans 80% to 20% of the catcher's width. With a width of 1000 a forward swipe
        // goes 800, 500, 200 at y 300, over 150 ms.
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
