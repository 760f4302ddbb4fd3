/*
 * Exercises the interactive section: before each test the local server is started, the app is
 * driven to the cover and the interactive page is opened. The tests then check the tiles, the
 * timeline, the fates page with two people, and the heroes page. tapTile, pickPerson and title
 * find views through AppDriver, and each click helper calls AppHost.waitForUser before returning
 * so that the page or list it opens is ready for assertions. The expected dates, names, tags such
 * as q2 and e1, and counts come from the sample book served to the app.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.timeline.TimeLineBg;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEvent;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayoutParams;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private LocalServer server;
    /**
     * Kept from startToCover because AppDriver.back needs the activity to send the back press to.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        activity = AppDriver.startToCover();
        AppDriver.tap(R.id.interactiveActivityButton);
        assertEquals(PageEnum.INTERACTIVE, AppDriver.top());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Tiles sit two to a TableRow, so tile i is in row i / 2 and column i % 2; for example, tile 2
     * is the first cell of the second row.
     */
    private static void tapTile(int index) {
        TableLayout table = (TableLayout) AppDriver.find(R.id.tableLayout);
        ((TableRow) table.getChildAt(index / 2)).getChildAt(index % 2).performClick();
        AppHost.waitForUser();
    }

    private static void pickPerson(int position) {
        ListView list = (ListView) AppDriver.find(R.id.personsList);
        // The click passes no view and uses the position as the item id as well, so picking an
        // entry depends only on its place in the list.
        list.performItemClick(null, position, position);
        AppHost.waitForUser();
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.time_line_item_title)).getText().toString();
    }

    @Test
    public void interactiveTilesOpenTheirPagesAndBackReturns() {
        TableLayout table = (TableLayout) AppDriver.find(R.id.tableLayout);
        // Three rows hold up to six tiles; only the first three are tapped below.
        assertEquals(3, table.getChildCount());
        assertEquals("Timeline", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0).findViewById(R.id.bgScenarioName)).getText().toString());
        // Tile order maps to pages: 0 opens the timeline, 1 the fates page and 2 the heroes page;
        // back must return to the interactive page after each one.
        PageEnum[] pages = {PageEnum.TIMELINE, PageEnum.TIMELINE_PERSON, PageEnum.HEROES};
        for (int i = 0; i < pages.length; i++) {
            tapTile(i);
            assertEquals(pages[i], AppDriver.top());
            AppDriver.back(activity);
            assertEquals(PageEnum.INTERACTIVE, AppDriver.top());
        }
    }

    @Test
    public void timelineShowsDatesInOrderWithPopUpsCalendarAndReading() {
        tapTile(0);
        TimeLineLayout timeline = (TimeLineLayout) AppDriver.find(R.id.timeLineLayout);
        String[] dates = {"2 NOVEMBER 1890", "3 SEPTEMBER 1891", "20 JANUARY 1892"};
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View item = timeline.getChildAt(i);
            TimeLineLayoutParams lp = (TimeLineLayoutParams) item.getLayoutParams();
            // Only items in row 0 are date headers; each header's column picks its expected date,
            // so column 0 must read "2 NOVEMBER 1890" and column 2 "20 JANUARY 1892".
            if (lp.row == 0) {
                assertEquals(dates[lp.col], title(item));
            }
        }
        assertEquals(0, ((TimeLineLayoutParams) timeline.findViewWithTag("q2").getLayoutParams()).col);
        assertEquals(2, ((TimeLineLayoutParams) timeline.findViewWithTag("e3").getLayoutParams()).col);

        timeline.findViewWithTag("e1").performClick();
        AppHost.waitForUser();
        // The view is looked up by tag again after the wait, and its background paint must have
        // taken the selected colour.
        TimeLineBg tapped = timeline.findViewWithTag("e1").findViewById(R.id.time_line_item_bg);
        assertEquals("the tapped event is marked", activity.getColor(R.color.timeline_item_selected), tapped.getPaintBg().getColor());
        assertEquals(View.VISIBLE, AppDriver.find(R.id.add_content_pop_up).getVisibility());
        assertNotNull(AppDriver.find(R.id.add_content_list));

        assertEquals("Calendar", AppDriver.text(R.id.showCalendarWord));
        AppDriver.assertWhole(AppDriver.find(R.id.showCalendarWord));
        AppDriver.tap(R.id.showCalendar);
        // Setting the date to the end moves the timeline to its last column, index 2 of the three
        // dates.
        AppDriver.tap(R.id.setDateToEnd);
        assertEquals(2, timeline.getActualCol());
        // A fresh layout pass must not reset the column chosen through the calendar.
        timeline.requestLayout();
        AppHost.waitForUser();
        assertEquals("a new layout pass keeps the place", 2, timeline.getActualCol());
        AppDriver.tap(R.id.showCalendar);
        // This click skips the wait that tap adds, so the calendar is reopened at once; it must
        // still be present afterwards.
        AppDriver.find(R.id.setDateToEnd).performClick();
        AppDriver.tap(R.id.showCalendar);
        assertNotNull("reopened at once, the calendar stays open", AppDriver.find(R.id.calendarPopUp));
        AppDriver.tap(R.id.cancelBtn);

        // Tapping quote q2 opens its pop-up, and its go-to-timeline button must lead to the main
        // page.
        timeline.findViewWithTag("q2").performClick();
        AppHost.waitForUser();
        AppDriver.tap(R.id.goToTimeLineBtn);
        assertEquals(PageEnum.MAIN, AppDriver.top());
    }

    @Test
    public void fatesPutTwoLivesSideBySideAndLeadToHeroes() {
        tapTile(1);
        pickPerson(0);
        // The name is shown as first and last name on two lines.
        assertEquals("Ilya\nBrant", ((TextView) AppDriver.find(R.id.topPersonName)).getText().toString());
        AppDriver.assertWhole(AppDriver.find(R.id.addSecondPersonBtn));
        AppDriver.tap(R.id.addSecondPersonBtn);
        pickPerson(1);
        assertEquals("Sofia\nRen", ((TextView) AppDriver.find(R.id.bottomPersonName)).getText().toString());
        TimeLineLayout timeline = (TimeLineLayout) AppDriver.find(R.id.timeLineLayout);
        TimeLineItemEvent shared = null;
        // Items off row 0 are events in the pair's lives; the loop keeps the last such child and
        // casts it to TimeLineItemEvent. If no child is off row 0, shared stays null and title
        // fails with a NullPointerException.
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (((TimeLineLayoutParams) timeline.getChildAt(i).getLayoutParams()).row != 0) {
                shared = (TimeLineItemEvent) timeline.getChildAt(i);
            }
        }
        assertEquals("The return", title(shared));
        shared.performClick();
        AppHost.waitForUser();
        assertNotNull(AppDriver.find(R.id.goToTimeLineBtn));
        AppDriver.tap(R.id.popup_close_btn);
        // The check is made on the view two parents above the name rather than on the name itself.
        AppDriver.assertWhole((View) AppDriver.find(R.id.bottomPersonNameGoToHeroes).getParent().getParent());
        AppDriver.tap(R.id.bottomPersonNameGoToHeroes);
        assertEquals(PageEnum.HEROES, AppDriver.top());
        // Leaving through the bottom person's heroes link opens the heroes page with that person,
        // Sofia, at the top.
        assertTrue(((TextView) AppDriver.find(R.id.topPersonName)).getText().toString().contains("Sofia"));
    }

    @Test
    public void heroShowsDescriptionAppearanceAndSpeechAndLeadsToFatesAndRoutes() {
        tapTile(2);
        pickPerson(0);
        assertEquals("A young salt merchant who leaves the port to find his missing father.",
                ((TextView) AppDriver.find(R.id.description)).getText().toString());
        // The appearance toggle puts the hero's appearance text in R.id.text; the quotes toggle
        // then shows a pager.
        AppDriver.tap(R.id.hashToggle);
        assertEquals("grey beard", ((TextView) AppDriver.find(R.id.text)).getText().toString());
        AppDriver.tap(R.id.quotesToggle);
        assertNotNull(AppDriver.find(R.id.pager));
        AppDriver.tap(R.id.showLives);
        assertEquals(PageEnum.TIMELINE_PERSON, AppDriver.top());
        assertEquals("Ilya\nBrant", ((TextView) AppDriver.find(R.id.topPersonName)).getText().toString());
        // Back from the fates page returns to heroes. The top person is then removed and the
        // second person picked before the route button, which must open the routes page.
        AppDriver.back(activity);
        AppDriver.tap(R.id.removeTopPerson);
        pickPerson(1);
        AppDriver.tap(R.id.showPath);
        assertEquals(PageEnum.ROUTES, AppDriver.top());
    }
}
