/*
 * Drives the app from launch to the cover page in two Robolectric tests, using AppHost to set
 * Wi-Fi and launch and AppDriver to read the top page and tap views. Each test sets the Wi-Fi
 * state before calling AppHost.launch. The online test runs with the local server and checks that
 * the splash has stored books, chapters, routes and book 1's data and icon files before the
 * language choice. It then checks that the tutorial's first skip jumps to its last page and the
 * second skip opens the cover. The offline test starts no server and expects the same language
 * dialog and cover with no books loaded.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheLauncherThroughSplashLanguageAndTutorialToTheCover() throws Exception {
        // The finally block stops the server even when an assertion fails, so the next test that
        // starts one can bind its port again.
        LocalServer server = LocalServer.start();
        try {
            AppHost.setWifi(true);
            AppHost.launch();
            assertEquals(PageEnum.SPLASH, AppDriver.top());
            assertNotNull("language dialog", AppDriver.find(R.id.languageEnButton));
            assertEquals(2, DataService.getBooks().size());
            assertTrue(DataService.getChapters().size() > 0);
            assertEquals("the book's routes", 3, DataService.getRoutes().size());
            Book book = DataService.getBook(1);
            // File.length gives 0 for a file that does not exist, so this checks both that book
            // 1's data file was written and that it is not empty.
            assertTrue(new File(FileUtil.getBookDataPath(RuntimeEnvironment.getApplication(), book)).length() > 0);
            assertTrue(new File(FileUtil.getBookIconPath(RuntimeEnvironment.getApplication(), book)).length() > 0);
            AppDriver.tap(R.id.languageEnButton);
            assertEquals(PageEnum.TUTORIAL, AppDriver.top());
            ViewPager pager = (ViewPager) AppDriver.find(R.id.pager);
            assertEquals(4, pager.getAdapter().getCount());
            // On a four-page pager the first skip does not leave the tutorial: it moves to index
            // 3, the last page, and only a second skip opens the cover.
            AppDriver.tap(R.id.skip);
            assertEquals(3, pager.getCurrentItem());
            AppDriver.tap(R.id.skip);
            assertEquals(PageEnum.COVER, AppDriver.top());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineTheSplashSkipsLoadingAndStillAsksForTheLanguageAndOpensTheCover() throws Exception {
        AppHost.setWifi(false);
        AppHost.launch();
        // A book list that was never loaded may be null rather than empty, so either counts as no
        // data.
        assertTrue(DataService.getBooks() == null || DataService.getBooks().isEmpty());
        assertNotNull("language dialog", AppDriver.find(R.id.languageEnButton));
        // With no device registered there is no stored user, and the cover still opens.
        AppDriver.tap(R.id.languageEnButton);
        // Skip is tapped at most twice, and only while the tutorial is on top, so the test holds
        // whether or not the tutorial appears offline; two taps match what the online test needs
        // from the first page.
        for (int i = 0; i < 2 && AppDriver.top() == PageEnum.TUTORIAL; i++) {
            AppDriver.tap(R.id.skip);
        }
        assertEquals(PageEnum.COVER, AppDriver.top());
    }
}
