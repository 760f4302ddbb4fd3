/*
 * Sends each RestAPI request to the local server, which is started once for the whole class. Wi-Fi
 * is simulated by setting Robolectric's active NetworkInfo. StoringListener saves each reply into
 * DataService the way the splash screen does and counts it down on a latch. await runs pending
 * main-looper tasks between short waits until every expected reply has arrived or ten seconds
 * pass. Separate tests cover a reply that reaches onError and, with Wi-Fi off, a reply served
 * again from cache.
 */
package com.samsung.livepagesapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.samsung.livepagesapp.api.Entity.BooksResponse;
import com.samsung.livepagesapp.api.Entity.ChapterTypesResponse;
import com.samsung.livepagesapp.api.Entity.ChaptersResponse;
import com.samsung.livepagesapp.api.Entity.CharactersResponse;
import com.samsung.livepagesapp.api.Entity.IllustrationsResponse;
import com.samsung.livepagesapp.api.Entity.LocationResponse;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RelationResponse;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.server.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** RestAPI against the local server, with the replies stored the way the splash screen does. */
@RunWith(RobolectricTestRunner.class)
public class RestAPITest {

    /**
     * Shared by every test in the class; started in startServer and stopped in stopServer.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void setWifi(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi NetworkInfo; setting null instead makes the connectivity manager
        // report no active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? wifi : null);
    }

    /**
     * Robolectric's main looper runs posted tasks only when it is idled, so each round first runs
     * them and then waits 10 ms on the latch. A single blocking await on this thread would leave
     * any callback posted to the main looper unrun.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(10, TimeUnit.MILLISECONDS);
        }
        // If the ten seconds run out, the count left is the number of replies that never came.
        assertEquals("replies still missing", 0, latch.getCount());
    }

    /** Stores every reply in DataService and counts it down. */
    private static class StoringListener extends ResponseListener {
        final CountDownLatch latch;
        StatusEntity status;

        /**
         * The count must equal the number of callbacks expected; one too many makes await fail
         * after its timeout.
         */
        StoringListener(int replies) {
            latch = new CountDownLatch(replies);
        }

        private void done() {
            assertFalse(isHasError());
            latch.countDown();
        }

        @Override public void onGetStatus(int bookId, StatusEntity r) { super.onGetStatus(bookId, r); status = r; done(); }
        @Override public void onGetBooks(BooksResponse r) { super.onGetBooks(r); DataService.setBooks(r.getBooks()); done(); }
        /**
         * onGetRanks gives no book id, so ranks are always stored for book 1.
         */
        @Override public void onGetRanks(RanksResponse r) { super.onGetRanks(r); DataService.setRanks(1, r.getRanks()); done(); }
        @Override public void onGetPersons(int id, PersonsResponse r) { super.onGetPersons(id, r); DataService.setPersons(id, r.getPersons()); done(); }
        @Override public void onGetCharacters(int id, CharactersResponse r) { super.onGetCharacters(id, r); DataService.setCharacters(id, r.getCharacters()); done(); }
        @Override public void onGetChapterTypes(int id, ChapterTypesResponse r) { super.onGetChapterTypes(id, r); DataService.setChapterTypes(id, r.getChapterTypes()); done(); }
        @Override public void onGetChapters(int id, ChaptersResponse r) { super.onGetChapters(id, r); DataService.setChapters(id, r.getChapters()); done(); }
        @Override public void onGetTimelineEvents(int id, TimeLineEventsResponse r) { super.onGetTimelineEvents(id, r); DataService.setTimelineEvents(id, r.getTimeLineEvents()); done(); }
        @Override public void onGetQuizzes(int id, QuizzesResponse r) { super.onGetQuizzes(id, r); DataService.setQuizzes(id, r.getQuizzes()); done(); }
        @Override public void onGetQuotes(int id, QuotesResponse r) { super.onGetQuotes(id, r); DataService.setQuotes(id, r.getQuotes()); done(); }
        @Override public void onGetRefs(int id, RefsResponse r) { super.onGetRefs(id, r); DataService.setRefs(id, r.getRefs()); done(); }
        @Override public void onGetQuizThemes(int id, QuizThemesResponse r) { super.onGetQuizThemes(id, r); DataService.setQuizThemes(id, r.getQuizThemes(), r.getAtSchoolUrl()); done(); }
        @Override public void onGetIllustrations(int id, IllustrationsResponse r) { super.onGetIllustrations(id, r); DataService.setIllustrations(id, r.getIllustrations()); done(); }
        @Override public void getLocations(int id, LocationResponse r) { super.getLocations(id, r); DataService.setLocations(id, r.getLocations()); done(); }
        @Override public void onGetRoutes(int id, RouteResponse r) { super.onGetRoutes(id, r); DataService.setRoutes(id, r.getRoutes()); done(); }
        @Override public void onGetBookRelations(int id, RelationResponse r) { super.onGetBookRelations(id, r); DataService.setRawRelations(id, r.getRawRelations()); done(); }
        @Override public void onGetBookLessons(int id, LessonResponse r) { super.onGetBookLessons(id, r); DataService.setRawLessons(id, r.getRawLessons()); done(); }
    }

    @Test
    public void everyKindOfDataLandsInDataService() throws Exception {
        setWifi(true);
        // Book 1 is selected first because the assertions below read the data through getters that
        // take no book id.
        DataService.get().setSelectedBookId(1);
        // 18 matches the 18 calls below, each expected to produce exactly one callback;
        // getRelations is called twice, for books 2 and 1.
        StoringListener listener = new StoringListener(18);
        RestAPI api = new RestAPI(listener, RuntimeEnvironment.getApplication());
        api.getServiceRequest(1);
        api.getBooks();
        api.getRanksRequest(1);
        api.getPersons(1);
        api.getCharacters(1);
        api.getChapterTypes(1);
        api.getChapters(1);
        api.getTimelineEvents(1);
        api.getQuizzes(1);
        api.getQuotes(1);
        api.getRefs(1);
        api.getQuizThemes(1);
        api.getIllustrations(1);
        api.getLocations(1);
        api.getRoutes(1);
        api.getLessons(1);
        // Relations are fetched for both books because getRelation(2, 1) is checked below.
        api.getRelations(2);
        api.getRelations(1);
        await(listener.latch);

        // Positive timestamps show that the status reply stamped the chapters and routes.
        assertTrue(listener.status.getChapter().getTimestamp() > 0);
        assertTrue("the routes' stamp", listener.status.getRoute().getTimestamp() > 0);
        assertEquals(2, DataService.getBooks().size());
        assertEquals("MAPS", DataService.getBook(1).getSchemeType());
        assertEquals(3, DataService.getPersons().size());
        assertEquals(2, DataService.getCharacters().size());
        assertEquals(4, DataService.getChapters().size());
        assertEquals(3, DataService.getTimelineEvents().size());
        assertEquals(3, DataService.getQuizzes().size());
        assertEquals(8, DataService.getQuotes().size());
        assertEquals(2, DataService.getRefs().size());
        assertEquals(2, DataService.getQuizThemes().size());
        assertEquals(1, DataService.getIllustrations().size());
        assertEquals(3, DataService.getLocations().size());
        assertEquals(3, DataService.getRoutes().size());
        assertEquals(2, DataService.getLessons(1).size());
        // fill resolves the quote's location, so q2 must come back linked to Port Anvel.
        assertEquals("Port Anvel", DataService.fill(DataService.getQuoteByCode("q2")).getLocationa().getName());
        assertEquals(3, DataService.getRelation(2, 1).getHeroes().size());
    }

    @Test
    public void aReplyThatIsNotOkReachesOnError() throws Exception {
        setWifi(true);
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener write the message, since a captured
        // local must be effectively final.
        String[] error = {null};
        new RestAPI(new ResponseListener() {
            @Override
            public void onError(String message) {
                error[0] = message;
                latch.countDown();
            }
        }, RuntimeEnvironment.getApplication()).getPersons(99);
        await(latch);
        // The message passed to onError for this reply must be the empty string.
        assertEquals("", error[0]);
    }

    /**
     * The first request, made online, fills the cache; the same request is then made with Wi-Fi
     * off.
     */
    @Test
    public void offlineTheCachedReplyIsServed() throws Exception {
        setWifi(true);
        StoringListener online = new StoringListener(1);
        RestAPI api = new RestAPI(online, RuntimeEnvironment.getApplication());
        api.getRefs(1);
        await(online.latch);

        setWifi(false);
        // Confirms that RestAPI's speed check sees no fast connection, so the request below should
        // take the offline path.
        assertFalse(HTTPHelper.isConnectionVeryFast(RuntimeEnvironment.getApplication()));
        RefsResponse[] cached = {null};
        // The listener is swapped on the same RestAPI instance so the repeat request goes through
        // the same object.
        api.setResponseListener(new ResponseListener() {
            @Override
            public void onGetRefs(int bookId, RefsResponse response) {
                cached[0] = response;
            }
        });
        api.getRefs(1);
        // The check follows the call with no await, so the cached reply must be delivered during
        // getRefs itself.
        assertNotNull(cached[0]);
        assertEquals("r1", cached[0].getRefs().get(0).getCode());
    }
}
