/*
 * Robolectric tests of the cover and what opens from it: its buttons, the drawer rows for two
 * kinds of book, the first-achievement overlay, language switching, the rate prompt and the
 * forced-update dialog. A local server runs around each test, the app is driven through AppDriver,
 * and the navigator's stack shows where a tap led. drawerRows and tapDrawerRow act on the drawer
 * as a finger would. nextStarted and startRatePrompt start by hand the dialog activity the app
 * asked for.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.ServiceBook;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout.MENU_ITEMS;
import com.samsung.livepagesapp.ui.dialogs.DialogActivity;
import com.samsung.livepagesapp.ui.dialogs.RateDialogState;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer slides open only while its window is drawn: native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void coverShowsBookAndPointsAndItsButtonsOpenTheirPages() throws Exception {
        Activity activity = AppDriver.startToCover();
        Book book = DataService.getBook(1);
        assertEquals(book.getName().toUpperCase(), AppDriver.text(R.id.bookNameTextView));
        assertEquals(book.getAuthor().toUpperCase(), AppDriver.text(R.id.bookAuthorTextView));
        assertEquals(UserStateModel.load().getUser().getPoints().getTotal() + "!", AppDriver.text(R.id.cover_experience));
        // buttons and pages are parallel arrays: tapping entry i must lead to page i.
        int[] buttons = {R.id.mainActivityButton, R.id.interactiveActivityButton, R.id.cover_help,
                R.id.cover_about, R.id.cover_lk, R.id.lk_book_choose};
        PageEnum[] pages = {PageEnum.MAIN, PageEnum.INTERACTIVE, PageEnum.TUTORIAL,
                PageEnum.ABOUT, PageEnum.AUTH_LK, PageEnum.BOOK_LIST};
        for (int i = 0; i < buttons.length; i++) {
            AppDriver.tap(buttons[i]);
            assertEquals(pages[i], AppDriver.top());
            if (pages[i] == PageEnum.ABOUT) {
                assertEquals(activity.getString(R.string.title_activity_about_project), AppDriver.text(R.id.title));
            }
            if (pages[i] == PageEnum.INTERACTIVE) {
                assertEquals(activity.getString(R.string.title_activity_interactive), AppDriver.text(R.id.title));
            }
            // Back after every page puts the cover on top again for the next button, so a page
            // that failed to close fails the next top check.
            AppDriver.back(activity);
            assertEquals(PageEnum.COVER, AppDriver.top());
        }
    }

    @Test
    public void drawerRowsOfTheFirstBookOpenTheirPagesOverTheCover() throws Exception {
        Activity activity = AppDriver.startToCover();
        // The full drawer for the first book, in the adapter's order; drawerRows reads every
        // adapter item, not only the rows on screen.
        List<MENU_ITEMS> all = Arrays.asList(MENU_ITEMS.MI_CHOOSE, MENU_ITEMS.MI_COVER, MENU_ITEMS.MI_READ,
                MENU_ITEMS.MI_CONTENT, MENU_ITEMS.MI_BOOKMARKS, MENU_ITEMS.MI_TIMELINE, MENU_ITEMS.MI_LIVES,
                MENU_ITEMS.MI_MAP, MENU_ITEMS.MI_ROUTES, MENU_ITEMS.MI_HEROES, MENU_ITEMS.MI_QUIZ,
                MENU_ITEMS.MI_LESSON, MENU_ITEMS.MI_LK, MENU_ITEMS.MI_HELP, MENU_ITEMS.MI_ABOUT_PROJECT,
                MENU_ITEMS.MI_LANG);
        assertEquals(all, drawerRows());
        MENU_ITEMS[] rows = {MENU_ITEMS.MI_READ, MENU_ITEMS.MI_CONTENT, MENU_ITEMS.MI_BOOKMARKS,
                MENU_ITEMS.MI_TIMELINE, MENU_ITEMS.MI_LIVES, MENU_ITEMS.MI_MAP, MENU_ITEMS.MI_ROUTES,
                MENU_ITEMS.MI_HEROES, MENU_ITEMS.MI_QUIZ, MENU_ITEMS.MI_LESSON, MENU_ITEMS.MI_LK,
                MENU_ITEMS.MI_HELP, MENU_ITEMS.MI_ABOUT_PROJECT, MENU_ITEMS.MI_CHOOSE};
        PageEnum[] pages = {PageEnum.MAIN, PageEnum.TOC, PageEnum.BOOKMARKS, PageEnum.TIMELINE,
                PageEnum.TIMELINE_PERSON, PageEnum.PLACES, PageEnum.ROUTES, PageEnum.HEROES,
                PageEnum.THEME_QUIZ, PageEnum.LESSONS, PageEnum.AUTH_LK, PageEnum.TUTORIAL,
                PageEnum.ABOUT, PageEnum.BOOK_LIST};
        for (int i = 0; i < rows.length; i++) {
            tapDrawerRow(rows[i]);
            // The row's name is the failure message, so a wrong page names the row that led to it.
            assertEquals(rows[i].toString(), pages[i], AppDriver.top());
            // A stack of two, the cover plus the page, shows that each row opens its page over the
            // cover instead of replacing it.
            assertEquals(2, Application.getInstance().getNavigator().getSize());
            // The last row, the book list, is left open, so the cover row below is tapped from it.
            if (i < rows.length - 1) {
                AppDriver.back(activity);
                assertEquals(PageEnum.COVER, AppDriver.top());
            }
        }
        tapDrawerRow(MENU_ITEMS.MI_COVER);
        assertEquals(PageEnum.COVER, AppDriver.top());
        assertEquals(1, Application.getInstance().getNavigator().getSize());
    }

    @Test
    public void aPlayChosenReadsInThePlayReaderAndItsDrawerHoldsFewerRows() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.tap(R.id.lk_book_choose);
        ListView books = (ListView) AppDriver.find(R.id.listView);
        // Child 1 is the second book in the list; its set button chooses it, and it opens in the
        // play reader.
        books.getChildAt(1).findViewById(R.id.buttonButtonSet).performClick();
        AppHost.waitForUser();
        assertEquals(PageEnum.PLAY_READ, AppDriver.top());
        // The reader may sit above one or more pages, so Back is pressed until the cover shows, at
        // most three times.
        for (int i = 0; i < 3 && AppDriver.top() != PageEnum.COVER; i++) {
            AppDriver.back(activity);
        }
        assertEquals(DataService.getBook(2).getName().toUpperCase(), AppDriver.text(R.id.bookNameTextView));
        // This book's drawer lacks the timeline, lives and lesson rows that the first book's
        // drawer has.
        assertEquals(Arrays.asList(MENU_ITEMS.MI_CHOOSE, MENU_ITEMS.MI_COVER, MENU_ITEMS.MI_READ,
                MENU_ITEMS.MI_CONTENT, MENU_ITEMS.MI_BOOKMARKS, MENU_ITEMS.MI_MAP, MENU_ITEMS.MI_ROUTES, MENU_ITEMS.MI_HEROES,
                MENU_ITEMS.MI_QUIZ, MENU_ITEMS.MI_LK, MENU_ITEMS.MI_HELP, MENU_ITEMS.MI_ABOUT_PROJECT,
                MENU_ITEMS.MI_LANG), drawerRows());
        AppDriver.tap(R.id.mainActivityButton);
        assertEquals(PageEnum.PLAY_READ, AppDriver.top());
        AppDriver.back(activity);
        tapDrawerRow(MENU_ITEMS.MI_MAP);
        // For this book the map row opens the character map rather than the places page.
        assertEquals(PageEnum.CHARACTER_MAP, AppDriver.top());
    }

    @Test
    public void firstAchievementOverlayShowsTheServersAchievementAndLinksToTheList() throws Exception {
        Activity activity = AppDriver.startToCover();
        assertNull(AppDriver.find(R.id.firstAchieveDialog));
        // The user finished the first book elsewhere; the cover's next check brings the achievement.
        ServiceBook.getApi().postAchievement(UserStateModel.load().getUser().getToken(), "1").execute();
        // Opening and leaving another page makes the cover check again, so the overlay is looked
        // for only after the return.
        AppDriver.tap(R.id.cover_about);
        AppDriver.back(activity);
        assertTrue(AppDriver.find(R.id.firstAchieveDialog) != null);
        assertEquals("First book", AppDriver.text(R.id.tvPersName));
        assertEquals("Beginning reader", AppDriver.text(R.id.tvNewAchieveBookStimulation));
        assertTrue(UserStateModel.load().getUser().getProfile().isFirstAchieveIsShowed());
        AppDriver.tap(R.id.btnMyAchieves);
        assertEquals(PageEnum.ACHIEVEMENT_LIST, AppDriver.top());
    }

    @Test
    public void switchingTheLanguageChangesTheInterfaceStrings() throws Exception {
        AppDriver.startToCover();
        assertEquals("Help", ((TextView) AppDriver.find(R.id.cover_help)).getText().toString());
        tapDrawerRow(MENU_ITEMS.MI_LANG);
        AppDriver.tap(R.id.languageRuButton);
        // Choosing a language again leads through the tutorial, so the same up-to-two skips apply.
        for (int i = 0; i < 2 && AppDriver.top() == PageEnum.TUTORIAL; i++) {
            AppDriver.tap(R.id.skip);
        }
        assertEquals(PageEnum.COVER, AppDriver.top());
        assertEquals("Помощь", ((TextView) AppDriver.find(R.id.cover_help)).getText().toString());
    }

    @Test
    public void aLanguageDialogRestoredAfterTheScreenTurnsClosesOnATap() throws Exception {
        Activity activity = AppDriver.startToCover();
        tapDrawerRow(MENU_ITEMS.MI_LANG);
        // recreate rebuilds the activity with the language dialog open, as a screen turn would;
        // the restored dialog must still respond.
        activity.recreate();
        AppHost.waitForUser();
        AppDriver.tap(R.id.languageRuButton);
        assertNull(AppDriver.find(R.id.languageRuButton));
    }

    @Test
    public void ratePromptComesOnTheTenthRunAndNeverStopsIt() throws Exception {
        RateDialogState state = RateDialogState.load();
        // Eight runs are saved before launch, and the launch itself counts one more, making 9.
        for (int i = 0; i < 8; i++) {
            state.incAppRuns();
        }
        state.save();
        Activity activity = AppDriver.startToCover();
        assertEquals(9, RateDialogState.load().getAppRuns());
        // On the ninth run the prompt activity finishes as soon as it is set up.
        assertTrue(startRatePrompt().isFinishing());
        AppDriver.back(activity);
        // Back on the cover ends the activity, so the next launch counts as a new run.
        assertTrue(activity.isFinishing());

        activity = AppHost.launch();
        assertEquals(PageEnum.COVER, AppDriver.top());
        assertEquals(10, RateDialogState.load().getAppRuns());
        // Run 10 is the first to show the prompt, with the run count in its text.
        Activity prompt = startRatePrompt();
        assertFalse(prompt.isFinishing());
        assertEquals("10", ((TextView) prompt.findViewById(R.id.numberOfAppTimes)).getText().toString());
        // removeRateWindow closes the prompt, and the later page opening starts no DialogActivity,
        // so the prompt does not come back.
        prompt.findViewById(R.id.removeRateWindow).performClick();
        assertTrue(prompt.isFinishing());
        AppDriver.tap(R.id.cover_about);
        assertNull(nextStarted(DialogActivity.class));
    }

    @Test
    public void anUpgradeReplyStopsTheSplashAtANonCancellableUpdateDialog() throws Exception {
        // The upgrade flag is static on the local server, so finally turns it off even when an
        // assertion fails and keeps it from reaching later tests.
        LocalServer.setUpgradeRequired(true);
        try {
            AppHost.setWifi(true);
            AppHost.launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("update"));
            // The app stays on the splash page behind the dialog, which cannot be cancelled.
            assertEquals(PageEnum.SPLASH, AppDriver.top());
        } finally {
            LocalServer.setUpgradeRequired(false);
        }
    }

    private static List<MENU_ITEMS> drawerRows() {
        ListView list = (ListView) AppDriver.find(R.id.leftMenuListView);
        // The drawer is opened only when its list is not already shown, so tapDrawerRow can call
        // this while the drawer is open.
        if (list == null) {
            AppDriver.tap(R.id.nav_icon);
            // The drawer slides on while its window is drawn, as frames would draw it.
            View root = AppDriver.find(R.id.drawer_layout).getRootView();
            // A throwaway ARGB bitmap of the root's size gives the canvas a target; the drawing
            // itself is discarded.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            AppHost.waitForUser();
            list = (ListView) AppDriver.find(R.id.leftMenuListView);
        }
        List<MENU_ITEMS> rows = new ArrayList<>();
        // Item ids come from the adapter, so rows scrolled out of view are listed too; each id
        // maps back through MENU_ITEMS.fromInt.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(MENU_ITEMS.fromInt((int) list.getAdapter().getItemId(i)));
        }
        return rows;
    }

    /** Opens the drawer and taps the row as a finger would: the book row by the list, the others by touch. */
    private static void tapDrawerRow(MENU_ITEMS item) {
        int position = drawerRows().indexOf(item);
        ListView list = (ListView) AppDriver.find(R.id.leftMenuListView);
        // setSelection brings the row into view, so after the wait it is among the list's children
        // at its position minus the first visible one.
        list.setSelection(position);
        AppHost.waitForUser();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The cover row goes through performItemClick with its adapter id; the others get a down
        // and an up touch at (1, 1) inside the row, the same path a finger's tap takes.
        if (item == MENU_ITEMS.MI_COVER) {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else {
            long now = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        AppHost.waitForUser();
    }

    /** The activity the app last asked to start, of that type, or null. */
    private static Intent nextStarted(Class<?> type) {
        Intent found = null;
        Intent intent;
        // Drains the whole queue of started activities and keeps the last match, so earlier starts
        // are consumed and a later call sees only newer ones.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return found;
    }

    private static Activity startRatePrompt() {
        Intent intent = nextStarted(DialogActivity.class);
        // setup takes the activity through create, start and resume with the app's own intent, so
        // the prompt's logic runs as if the system had started it.
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }
}
