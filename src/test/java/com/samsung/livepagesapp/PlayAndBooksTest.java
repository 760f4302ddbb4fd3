/*
 * Checks choosing the play from the book list and reading it, against a LocalServer started and
 * stopped around each test. The first test switches books and checks the stored book state, the
 * chapters fetched, the downloaded files and the restart of DateNotificationService. The second
 * walks the play reader's RecyclerView, reading rows through row, which scrolls a position into
 * view first, and textOf, which flattens a row's shown texts into one string. It also opens a
 * speech's pop-up and a footnote, toggles a bookmark and moves on to the next act.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.playread.viewholder.IllustrationViewHolder;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayAndBooksTest {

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
    public void choosingThePlayInTheBookListSwitchesTheBookAndOpensItsReader() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.tap(R.id.lk_book_choose);
        assertEquals(PageEnum.BOOK_LIST, AppDriver.top());
        ListView list = (ListView) AppDriver.find(R.id.listView);
        // getChildCount counts the rows laid out, here both books; row 1 is the play.
        assertEquals(2, list.getChildCount());
        assertEquals("THE LANTERN GARDEN", textOf(list.getChildAt(1).findViewById(R.id.bookNameTextView)));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the recorded services first leaves only the stop and start that the book switch
        // causes.
        app.clearStartedServices();

        list.getChildAt(1).findViewById(R.id.buttonButtonSet).performClick();
        AppHost.waitForUser();

        assertEquals(PageEnum.PLAY_READ, AppDriver.top());
        assertEquals(2, BookStateModel.getInstance(activity).getActualBookId());
        assertEquals("play", BookStateModel.getInstance(activity).getActualBookType());
        // The play's chapters are now the current ones, starting with a1, and its data and icon
        // files exist and are not empty.
        assertEquals("a1", DataService.getChapters().get(0).getCode());
        Book book = DataService.getBook(2);
        assertTrue(new File(FileUtil.getBookDataPath(activity, book)).length() > 0);
        assertTrue(new File(FileUtil.getBookIconPath(activity, book)).length() > 0);
        // Switching books stops and restarts the date notification service; Robolectric keeps
        // stopped and started services in separate queues.
        assertEquals(DateNotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(DateNotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void thePlayShowsCastActSpeechesPinsFootnotesSavedBookmarksAndTheNextAct() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.tap(R.id.lk_book_choose);
        ((ListView) AppDriver.find(R.id.listView)).getChildAt(1).findViewById(R.id.buttonButtonSet).performClick();
        AppHost.waitForUser();
        RecyclerView list = (RecyclerView) AppDriver.find(R.id.list);

        // textOf joins each row's shown texts with single spaces, so a cast row reads as its
        // initials, name and role in order.
        assertEquals("Characters", textOf(row(list, 0)));
        assertTrue(textOf(row(list, 1)).contains("The Lind family"));
        assertTrue(textOf(row(list, 1)).contains("Ben Lind her brother"));
        assertEquals("CV Clara Voss a neighbour", textOf(row(list, 2)));
        assertEquals("Act One", textOf(row(list, 3)));
        assertEquals("A garden full of paper lanterns. Evening.", textOf(row(list, 4)));
        // Row 5 is checked without a scroll of its own, so this relies on the scroll to row 4
        // having laid it out.
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof IllustrationViewHolder);
        assertEquals("ANNA Every lantern here was lit by our mother first.", textOf(row(list, 6)));
        assertEquals("lights a lantern", textOf(row(list, 7)));

        // The speech's add-content button opens a pop-up naming the speaker in full. It is closed,
        // and the host settled, before the next row is used.
        row(list, 6).findViewById(R.id.container_add_content).performClick();
        AppHost.waitForUser();
        assertTrue(textOf(AppDriver.find(R.id.add_content_pop_up)).contains("Anna Lind"));
        AppDriver.find(R.id.add_content_pop_up).findViewById(R.id.popup_close_btn).performClick();
        AppHost.waitForUser();

        // The first clickable span in row 9's text is clicked directly, as a tap on the word would
        // be, opening the footnote pop-up whose web view was given the note's HTML.
        TextView ben = row(list, 9).findViewById(R.id.text);
        ((Spanned) ben.getText()).getSpans(0, ben.length(), ClickableSpan.class)[0].onClick(ben);
        AppHost.waitForUser();
        WebView footnote = AppDriver.find(R.id.ref_content_pop_up).findViewById(R.id.content_view);
        assertTrue(shadowOf(footnote).getLastLoadDataWithBaseURL().data.contains("A paper lantern holds a small candle"));
        AppDriver.find(R.id.ref_content_pop_up).findViewById(R.id.popup_close_btn).performClick();
        AppHost.waitForUser();

        // The first bookmarks tap adds one bookmark at chapter a1 and the second removes it. The
        // JSON state read back from preferences must then hold none.
        AppDriver.tap(R.id.bookmarks);
        List<Bookmark> bookmarks = BookStateModel.getInstance(activity).getBookMarkList().getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("a1", bookmarks.get(0).getChapterID());
        AppDriver.tap(R.id.bookmarks);
        String saved = Preferences.get().getAppPref("BOOK2", "BookStateModel", "");
        assertTrue(Preferences.getObjectFromJSON(saved, BookStateModel.class).getBookMarkList().getBookmarks().isEmpty());

        // Only the scroll matters here: it lays out row 10 before the next-act button is tapped,
        // and the returned row is ignored.
        row(list, 10);
        // The next act replaces the list's rows: Act Two's title is row 0 and the act has five
        // rows.
        AppDriver.tap(R.id.button_next_act);
        assertEquals("Act Two", textOf(row(list, 0)));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /**
     * Scrolls to a position and waits so its holder is bound. findViewHolderForAdapterPosition
     * gives null for a row not laid out, which fails with the position in the message.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.waitForUser();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The shown texts of a view and its children, joined by spaces. */
    private static String textOf(View view) {
        // A hidden view adds nothing, and neither does its whole subtree.
        if (!view.isShown()) {
            return "";
        }
        // A TextView ends the descent with its trimmed text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = textOf(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Empty child texts are skipped, so no double spaces appear: "CV", "Clara
                    // Voss" and "a neighbour" give "CV Clara Voss a neighbour". A view that is
                    // neither a TextView nor a group gives an empty string.
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
