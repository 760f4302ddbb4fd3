/*
 * Drives the app under Robolectric against a LocalServer that is started before each test and
 * stopped after it, and checks its map pages end to end: the places map of the default book, a
 * character's route drawn stop by stop, and the relation map and routes of the play chosen from
 * the book list. Each test starts at the cover through AppDriver and opens a page from the left
 * menu. From there it acts only through taps, clicks and back presses, calling AppHost.waitForUser
 * after a click the app handles later. Assertions read the GoogleMap's markers, polylines, camera
 * and info window, and the views found on screen, with two static helpers that pick pin views out
 * of a map layout and count map layers.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.maps.charactermap.ArrowMovingPin;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest {

    /**
     * Started anew for each test and stopped after it, so no test shares another's server.
     */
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
    public void placesShowTheBookLocationsLayersListAndAPlaceInfoView() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_MAP);
        assertEquals(PageEnum.PLACES, AppDriver.top());
        // The places page lists its markers in this order; index 1 is the salt lake, whose
        // position is checked again once it is picked from the list.
        GoogleMap map = AppDriver.map(activity);
        assertEquals(Arrays.asList("Port Anvel", "The salt lake", "The northern pass"), AppDriver.titles(map));
        assertEquals(new LatLng(57.12, 33.05), map.getMarkers().get(1).getPosition());

        // The third-period button must lie whole on screen before it is tapped, and the tap must
        // leave exactly one period layer, counted through layerCount.
        AppDriver.tap(R.id.btn_show_policy);
        AppDriver.assertWhole(AppDriver.find(R.id.btn_policy_period3));
        AppDriver.tap(R.id.btn_policy_period3);
        assertEquals("one period layer on the map", 1, layerCount(map));
        AppDriver.tap(R.id.btn_legend);
        // Two indents, the two pin kinds and the 1815 states.
        assertEquals(21, ((ListView) AppDriver.find(R.id.legendListView)).getCount());
        // Closing the legend takes its list out of every window, so find returns null.
        AppDriver.tap(R.id.removeView);
        assertNull(AppDriver.find(R.id.legendListView));

        // The right nav icon opens the places list with one row per marker. Clicking row 1 must
        // close the list, open the salt lake's info window and move the camera onto its position,
        // 57.12, 33.05, at zoom 12.
        AppDriver.tap(R.id.nav_icon_right);
        RecyclerView places = (RecyclerView) AppDriver.find(R.id.rvList);
        assertEquals(3, places.getAdapter().getItemCount());
        places.getChildAt(1).performClick();
        AppHost.waitForUser();
        assertNull("the list closes", AppDriver.find(R.id.rvList));
        assertEquals("The salt lake", map.getInfoWindowMarker().getTitle());
        assertEquals(new LatLng(57.12, 33.05), map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);

        // Tapping the pin title's clickable parent opens the place info, whose title is the place
        // name upper-cased.
        AppDriver.tapParent(AppDriver.find(R.id.pin_title));
        assertEquals("THE SALT LAKE", AppDriver.text(R.id.placeInfoTitle));
        assertEquals("A wide salt lake two weeks south of the port.", AppDriver.text(R.id.placeInfoDescription));
    }

    @Test
    public void aRouteIsDrawnStopByStopForTheChosenCharacterAndBackReturnsToTheCover() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_ROUTES);
        assertEquals(PageEnum.ROUTES, AppDriver.top());
        // The routes page lists only people who have a route. Picking its one row starts her route
        // at stop 1, with both stops as markers and no line yet.
        ListView persons = (ListView) AppDriver.find(R.id.personsList);
        assertEquals("only Sofia has a route", 1, persons.getCount());
        persons.performItemClick(persons.getChildAt(0), 0, 0);
        AppHost.waitForUser();

        GoogleMap map = AppDriver.map(activity);
        assertEquals(Arrays.asList("Port Anvel", "The salt lake"), AppDriver.titles(map));
        assertEquals("Sofia Ren", AppDriver.text(R.id.personName));
        assertEquals("1", AppDriver.text(R.id.tvCurrentPos));
        assertEquals(0, map.getPolylines().size());
        // The stop counter and the next button must lie whole on screen, with their tops at or
        // below the bottom edge of the person bar's bounds returned by assertWhole.
        int barBottom = AppDriver.assertWhole(AppDriver.find(R.id.personRoute)).bottom;
        assertTrue("below the person bar", AppDriver.assertWhole(AppDriver.find(R.id.tvCurrentPos)).top >= barBottom);
        assertTrue("below the person bar", AppDriver.assertWhole(AppDriver.find(R.id.ivNext)).top >= barBottom);

        // One step to stop 2 draws a single polyline from the port to the salt lake and centres
        // the camera between them: (59.93 + 57.12) / 2 = 58.525 and (30.31 + 33.05) / 2 = 31.68.
        AppDriver.tap(R.id.ivNext);
        assertEquals("2", AppDriver.text(R.id.tvCurrentPos));
        assertEquals("The salt lake", map.getInfoWindowMarker().getTitle());
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(59.93, 30.31), new LatLng(57.12, 33.05)), map.getPolylines().get(0).getPoints());
        assertEquals(new LatLng(58.525, 31.68), map.getCameraPosition().target);

        // Back leaves the route and its map together: the cover is on top, the navigator holds
        // only it, and its book chooser is shown.
        AppDriver.back(activity);
        assertEquals(PageEnum.COVER, AppDriver.top());
        assertEquals(1, Application.getInstance().getNavigator().getSize());
        assertNotNull(AppDriver.find(R.id.lk_book_choose));
    }

    @Test
    public void thePlaysRelationsMapPlacesItsPointsAndShowsACharactersRoute() throws Exception {
        Activity activity = AppDriver.startToCover();
        AppDriver.tap(R.id.lk_book_choose);
        // Row 1 of the book list is the play, chosen through its set button.
        ListView books = (ListView) AppDriver.find(R.id.listView);
        books.getChildAt(1).findViewById(R.id.buttonButtonSet).performClick();
        AppHost.waitForUser();
        // The play opens; its cover has the menu.
        while (AppDriver.top() != PageEnum.COVER) {
            AppDriver.back(activity);
        }
        // For the play, the same map menu item opens the character map instead of the places page.
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_MAP);
        assertEquals(PageEnum.CHARACTER_MAP, AppDriver.top());
        ViewGroup relations = (ViewGroup) AppDriver.find(R.id.charMapLayout);
        assertNotNull(relations);
        // Heroes are counted as direct children of the relation layout that hold an avatar view;
        // findViewById also matches the child itself.
        int avatars = 0;
        for (int i = 0; i < relations.getChildCount(); i++) {
            if (relations.getChildAt(i).findViewById(R.id.avatar) != null) avatars++;
        }
        assertEquals("three heroes", 3, avatars);
        List<View> pins = pins(relations);
        assertEquals("a flag and an object", 2, pins.size());

        // Clicking the flag pin adds an ArrowMovingPin pop-up to the same layout. The scan keeps
        // the last such child, and pins leaves pop-ups out.
        pins.get(0).performClick();
        AppHost.waitForUser();
        View popup = null;
        for (int i = 0; i < relations.getChildCount(); i++) {
            if (relations.getChildAt(i) instanceof ArrowMovingPin) popup = relations.getChildAt(i);
        }
        assertNotNull("the flag's pop-up", popup);
        // Clicking the pop-up opens the place info of the flag's place.
        popup.performClick();
        AppHost.waitForUser();
        assertEquals("THE OLD WELL", AppDriver.text(R.id.placeInfoTitle));
        assertEquals("Where Ben and Clara meet.", AppDriver.text(R.id.placeInfoDescription));
        AppDriver.tap(R.id.removeView);

        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_ROUTES);
        // The play's routes page also lists one person. His route map's stop pins are read in
        // child order and carry their stop numbers.
        ListView persons = (ListView) AppDriver.find(R.id.personsList);
        assertEquals("only Ben has a route", 1, persons.getCount());
        persons.performItemClick(persons.getChildAt(0), 0, 0);
        AppHost.waitForUser();
        assertEquals("Ben Lind", AppDriver.text(R.id.nameBarPersonName));
        List<String> stops = new ArrayList<>();
        for (View pin : pins((ViewGroup) AppDriver.find(R.id.routeMapLayout))) stops.add(((TextView) pin).getText().toString());
        assertEquals(Arrays.asList("1", "2"), stops);
    }

    /** The relation map's flag and object pins, in the order they were placed. */
    private static List<View> pins(ViewGroup layout) {
        List<View> pins = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Only direct TextView children count, in child order, and any ArrowMovingPin is left
            // out; avatars and other views never count.
            if (child instanceof TextView && !(child instanceof ArrowMovingPin)) pins.add(child);
        }
        return pins;
    }

    /**
     * Reads the size of the map's private layers list by reflection. It throws
     * ReflectiveOperationException, failing the test, if GoogleMap has no such field.
     */
    private static int layerCount(GoogleMap map) throws ReflectiveOperationException {
        java.lang.reflect.Field layers = GoogleMap.class.getDeclaredField("layers");
        layers.setAccessible(true);
        return ((List<?>) layers.get(map)).size();
    }
}
