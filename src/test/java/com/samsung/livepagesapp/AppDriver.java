/*
 * Test helpers that move the app as a user would. Each action clicks a shown view and then calls
 * AppHost.waitForUser before the next step. Views are looked up across every window, so dialogs
 * count. Navigation state is read from the app's navigator.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.view.PageEnum;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would, through the host: taps on views, in the activity or a dialog. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Launcher, language dialog (English), tutorial skipped: the cover. */
    public static Activity startToCover() throws Exception {
        AppHost.setWifi(true);
        Activity activity = AppHost.launch();
        tap(R.id.languageEnButton);
        // At most two skip taps, and the loop stops as soon as the top page is no longer the
        // tutorial; a tutorial still shown after that fails the assertion below.
        for (int i = 0; i < 2 && top() == PageEnum.TUTORIAL; i++) {
            tap(R.id.skip);
        }
        assertEquals(PageEnum.COVER, top());
        return activity;
    }

    public static PageEnum top() {
        return Application.getInstance().getNavigator().getTop();
    }

    /** Finds a shown view by id in any window, the topmost first. */
    public static View find(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Window roots are walked from last to first, so a view in a dialog wins over a view with
        // the same id beneath it; hidden views are passed over.
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static void tap(int id) {
        View view = find(id);
        assertNotNull("no view shown with id " + id, view);
        view.performClick();
        AppHost.waitForUser();
    }

    /** Taps the view through its nearest parent that listens for clicks. */
    public static void tapParent(View view) {
        // Stops at the first ancestor with a click listener; if none has one, the topmost View
        // ancestor is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.waitForUser();
    }

    /** The text of the shown view with this id, or null when none is shown. */
    public static String text(int id) {
        View view = find(id);
        // The view must be a TextView; any other type throws ClassCastException rather than giving
        // null.
        return view == null ? null : String.valueOf(((TextView) view).getText());
    }

    /** The device's Back key. */
    public static void back(Activity activity) {
        activity.onBackPressed();
        AppHost.waitForUser();
    }

    /** The toolbar's menu button, then the drawer's row, as a tap on it would pick it. */
    public static void openMenu(Activity activity, LeftMenuDrawerLayout.MENU_ITEMS item) {
        tap(R.id.nav_icon);
        ListView list = activity.findViewById(R.id.leftMenuListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == item.getValue()) {
                // The row's view is taken from the laid-out children, offset by the first visible
                // position: row 5 with row 3 first visible is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, item.getValue());
                AppHost.waitForUser();
                return;
            }
        }
        // Reached only when no adapter row carries the item's id.
        throw new AssertionError("no menu row " + item);
    }

    /** The view lies whole on screen: its visible rect in the window is as large as the view. */
    public static Rect assertWhole(View view) {
        Rect rect = new Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        // Both sizes are compared as one WxH string, so a failure shows width and height together,
        // e.g. 100x40 expected but 100x25 for a view cut at the bottom.
        assertEquals(view.getWidth() + "x" + view.getHeight(), rect.width() + "x" + rect.height());
        return rect;
    }

    /** The stand-in map shown on the page. */
    public static GoogleMap map(Activity activity) throws ReflectiveOperationException {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        // A breadth-first walk: each fragment's children are appended to the list being iterated,
        // so the index loop reaches nested fragments without recursion.
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (fragment instanceof SupportMapFragment && fragment.isVisible()) {
                // The GoogleMap is read from the fragment's declared field named map through
                // reflection.
                java.lang.reflect.Field map = SupportMapFragment.class.getDeclaredField("map");
                map.setAccessible(true);
                return (GoogleMap) map.get(fragment);
            }
            all.addAll(fragment.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no map shown");
    }

    /** The titles of the map's markers, in the order they were added. */
    public static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    /**
     * Ends the app's process of the test before: the app's singletons (toothpick scopes with the
     * navigator, preferences, data, book state) would otherwise outlive it in this JVM and reach
     * the next test. TestApplication calls it before each test's app starts.
     */
    public static void endProcess() throws ReflectiveOperationException {
        // Drops every open scope first, then sets each listed static field to null; a class or
        // field name that no longer exists throws, so the list must follow those names.
        toothpick.Toothpick.reset();
        String[][] singletons = {{"dao.Preferences", "inst"}, {"dao.DataService", "instance"},
                {"ui.book.BookStateModel", "instance"}};
        for (String[] singleton : singletons) {
            java.lang.reflect.Field field = Class.forName("com.samsung.livepagesapp." + singleton[0])
                    .getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
