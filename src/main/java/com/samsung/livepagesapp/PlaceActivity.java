/*
 * Hosts a map screen that switches between showing all locations and one person's route, stacking
 * info cards, legends and a person selector as fragments above the map in a single container. The
 * toolbar mode and the launch extras decide which view appears, and onMapLoaded applies a pending
 * route request once the map is ready. The person whose route is shown is kept in app preferences
 * under one key, with -1 meaning none. That saved id drives showRoute, the popup analytics and the
 * route panel. navigate reattaches a fragment that already exists under its tag or else adds it to
 * the back stack, and onBack pops the top card or closes the screen.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.map.CustomMapFragment;
import com.samsung.livepagesapp.ui.map.InfoView;
import com.samsung.livepagesapp.ui.map.LegendView;
import com.samsung.livepagesapp.ui.map.MapMarker;
import com.samsung.livepagesapp.ui.map.MapToolBar;
import com.samsung.livepagesapp.ui.map.MapcustomViewCallBack;
import com.samsung.livepagesapp.ui.map.PersonRouteView;
import com.samsung.livepagesapp.ui.map.PolicyControls;
import com.samsung.livepagesapp.ui.map.RoutePersonSelector;
import com.samsung.livepagesapp.util.Flurry;

import java.util.ArrayList;

public class PlaceActivity extends BaseActionBarActivityWithDrawable
        implements CustomMapFragment.popupListenerCallBack, MapcustomViewCallBack {

    /**
     * Map fragment obtained from CustomMapFragment.sharedInstance; every location and route load
     * on this screen goes through it.
     */
    private CustomMapFragment mapPlace;
    private PersonRouteView personView;
    private MapToolBar toolBar;

    /**
     * Set when the screen is opened with a person id; onMapLoaded reads it to start in route mode,
     * and showRoute clears it.
     */
    private boolean showRoute = false;
    /**
     * Mode last chosen in the toolbar, handed back to the toolbar whenever the back stack changes
     * or the map comes back on top.
     */
    private MapToolBar.MODE current_mode = MapToolBar.MODE.MAP;

    /**
     * Set when the route panel is closed, so that closing an info card then reopens the person
     * selector; showPersonSelector clears it.
     */
    private boolean showSelector = false;

    private static final String EXTRA_LOCATION_ID = "EXTRA_LOCATION_ID";
    private static final String EXTRA_PERSON_ID = "EXTRA_PERSON_ID";


    /**
     * Preferences key, in the "APP" group, under which the id of the person whose route is shown
     * is stored.
     */
    private static final String LAST_PERSON_ROUTE_KEY = "LAST_PERSON_ROUTE";

    /**
     * Keeps the toolbar in step with current_mode after every push or pop on the support back
     * stack.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            toolBar.onFragmentChange(current_mode);
        }
    };

    private void initMapFragment() {
        // Any exception during map setup is only logged and printed.
        try {

            mapPlace = CustomMapFragment.sharedInstance(this.getFragmentManager());
            mapPlace.setCallBack(this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.addOnBackStackChangedListener(backStackListener);
            // Added to the back stack as its first entry; onBack closes the screen rather than
            // popping it.
            fragmentManager.beginTransaction().
                    add(R.id.container, mapPlace, "MapFragment").
                    addToBackStack("MapFragment").
                    commit();

        } catch (Exception e) {
            Log.e("Debug", "Exception e!!!!");
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_map);

        toolBar = (MapToolBar) findViewById(R.id.mapToolBar);
        // The navigation button opens the drawer; the right action records the chosen mode and
        // switches between the full map and the route.
        toolBar.setToolBarListener(new MapToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onRightFire(MapToolBar.MODE mode) {
                current_mode = mode;
                if (mode == MapToolBar.MODE.MAP)
                    showMap();
                else
                    showRoute();
            }
        });

        setSupportActionBar(toolBar);

        // The map fragment has to exist before the extras are read, because a location id is
        // passed straight to it.
        initMapFragment();

        personView = (PersonRouteView) findViewById(R.id.personRoute);
        personView.setCallBack(this);


        // A person id takes precedence over a location id, and the route is drawn later, when the
        // map reports it has loaded. Example: show(parent, 7) saves 7 and sets showRoute, so
        // onMapLoaded puts the toolbar in ROUTE mode and calls showRoute.
        if (getIntent().hasExtra(EXTRA_PERSON_ID)) {
            int personId = getIntent().getIntExtra(EXTRA_PERSON_ID, -1);
            if (personId != -1) {
                saveLastShowRoute(personId);
                showRoute = true;
            }
        } else if (getIntent().hasExtra(EXTRA_LOCATION_ID)) {
            // The location id arrives as a string from showMap(Activity, String) and is parsed
            // here.
            int locationId = Integer.parseInt(getIntent().getStringExtra(EXTRA_LOCATION_ID));
            if (locationId != -1) {
                mapPlace.navigateToLocation(locationId);
            }
        }


    }


    /**
     * Hides the route panel and redraws every location on a cleared map; if a card or selector
     * covers the map, onBack pops it.
     */
    private void showMap() {

        personView.setVisibility(View.GONE);
        Fragment current = getCurrentFragment();

        mapPlace.clearMapObject();
        mapPlace.loadLocation(DataService.getLocations());


        if (current instanceof CustomMapFragment)
            toolBar.onFragmentChange(current_mode);
        else
            onBack();


    }

    /**
     * Returns the saved person id, or -1 when none has been saved or the route was closed.
     */
    private int getLastShowRoute() {
        return Preferences.get().getAppPref("APP", LAST_PERSON_ROUTE_KEY, -1);
    }

    public void saveLastShowRoute(int id) {
        Preferences.get().saveAppPref("APP", LAST_PERSON_ROUTE_KEY, id);
    }


    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_MAP;
    }

    /**
     * Starts the screen through the application's activity stack with no extras, so the map loads
     * all locations.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, PlaceActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }


    /**
     * Opens the screen on the given person's route; the id is read in onCreate.
     */
    public static void show(Activity parent, int personId) {

        Intent intent = new Intent(parent, PlaceActivity.class);
        intent.putExtra(EXTRA_PERSON_ID, personId);

        Application.getInstance().getStack().push(parent, intent);

    }

    @Override
    public void showLegend(PolicyControls.PolicyPeriod period) {
        LegendView legendView = LegendView.sharedInstance(period);
        legendView.setCallBack(this);
        navigate(legendView, "LegendView");
    }


    @Override
    public void showPopup(final MapMarker marker) {

        // A visible route panel means a person route is active, so the event also records that
        // person's name, looked up from the saved id.
        if (personView.getVisibility() == View.VISIBLE) {
            Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD", marker.getTitle(),
                    DataService.getPerson(getLastShowRoute()).getName());
        } else
            Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_CARD", marker.getTitle());


        // A new card is built on each call, but navigate reattaches an existing "InfoView"
        // fragment if there is one, and this instance is then unused.
        InfoView infoView = new InfoView();
        infoView.setMarker(marker);
        infoView.setCallBack(this);
        navigate(infoView, "InfoView");

    }

    /**
     * Draws the remembered person's route, or opens the person selector when the saved id is -1.
     */
    public void showRoute() {

        int personId = getLastShowRoute();
        if (personId != -1) {
            showMapForPerson(DataService.getPerson(personId));
        } else
            showPersonSelector();

        // Clears the launch request, so a later onMapLoaded loads locations instead of the route.
        showRoute = false;
    }

    private void showPersonSelector() {
        RoutePersonSelector routeSelector = RoutePersonSelector.sharedInstance();
        routeSelector.setData(DataService.getPersons());

        routeSelector.setTimeLinePersonsListItemListener(new RoutePersonSelector.TimeLinePersonsListItemListener() {
            @Override
            public void onSelectionChanged(final ArrayList<Person> selectedItems) {


                // The selection is handled on the UI thread before views and fragments are
                // touched. Only the first selected person is used, and an empty selection does
                // nothing.
                PlaceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedItems.size() > 0) {
                            Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_PERSON", selectedItems.get(0).getName());

                            showMapForPerson(selectedItems.get(0));
                        }
                    }
                });

            }
        });

        showSelector = false;
        navigate(routeSelector, "RouteSelector");
    }

    private void showMapForPerson(Person person) {

        // Returns without doing anything for a null person, or when the map fragment is not
        // attached to the activity, since routes can only be drawn on a live map.
        if (person == null || mapPlace.isRemoving() || mapPlace.isDetached() || !mapPlace.isAdded())
            return;

        Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_ROUTES ");


        // Saved before drawing, so later popups and showRoute refer to this person.
        saveLastShowRoute(person.getId());

        personView.showView(person.getName());
        mapPlace.clearMapObject();
        mapPlace.loadRouters(person);

        // When the selector or a card is on top, it is popped so the route map shows; otherwise
        // only the toolbar is refreshed.
        Fragment current = getCurrentFragment();
        if (current instanceof CustomMapFragment)
            toolBar.onFragmentChange(current_mode);
        else
            onBack();

    }

    private Fragment getCurrentFragment() {

        return getSupportFragmentManager().findFragmentById(R.id.container);

    }

    private void navigate(Fragment target, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already registered under the tag is just reattached and target is ignored;
        // otherwise target is added to the container and pushed on the back stack under the tag.
        // An IllegalStateException from the commit is swallowed.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        try {
            if (fragment != null)
                fragmentManager
                        .beginTransaction()
                        .attach(fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commit();
            else
                fragmentManager
                        .beginTransaction()
                        .addToBackStack(tag)
                        .add(R.id.container, target, tag)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commit();

        } catch (IllegalStateException ise) {
        }

    }

    /**
     * Pops the card or selector on top; with the map itself on top, the screen closes instead.
     */
    private void onBack() {
        if (getCurrentFragment() instanceof CustomMapFragment) {
            onBackPressed();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    /* Для карточки места показывает кнопку закрытия маршрута */
    @Override
    public void show(Fragment fragment) {
        if (fragment instanceof InfoView){
            personView.showHideCloseButton(true);
        }
    }

    @Override
    public void hidePersonRouteView() {
        personView.setVisibility(View.GONE);
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        layout.invalidate();

        showSelector = true;
        saveLastShowRoute(-1);
    }

    @Override
    public void showPersonRouteView(Person item) {
        // Draws the route the same way as showMapForPerson, but without its attachment checks or
        // back-stack handling.
        saveLastShowRoute(item.getId());
        personView.showView(item.getName());
        mapPlace.clearMapObject();
        mapPlace.loadRouters(item);

        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        layout.invalidate();
    }

    @Override
    public void close(Fragment fragment) {

        // A null fragment means the route itself is being closed. Resetting the saved id to -1
        // makes showRoute fall through to the person selector.
        if (fragment == null) {
            personView.setVisibility(View.GONE);
            saveLastShowRoute(-1);
            showRoute();
        } else if (fragment instanceof InfoView) {
            // Closing an info card hides the route close button, pops the card, and reopens the
            // selector if the route panel was closed.
            personView.showHideCloseButton(false);
            onBack();

            if (showSelector)
                showPersonSelector();
        } else
            onBack();


    }

    @Override
    public void onMapAttached() {

    }

    @Override
    public void onMapLoaded() {
        // Runs once the map is ready, applying a person route requested at launch or otherwise
        // loading all locations.
        if (showRoute) {
            toolBar.setMode(MapToolBar.MODE.ROUTE);
            showRoute();
        } else {
            mapPlace.loadLocation(DataService.getLocations());
        }
    }

    @Override
    public void onMapLayerLoaded(PolicyControls.PolicyPeriod period) {

    }

    /**
     * Opens the screen centred on one location; the id is passed as a string and parsed in
     * onCreate.
     */
    public static void showMap(Activity parent, String locationId) {

        Intent intent = new Intent(parent, PlaceActivity.class);
        intent.putExtra(EXTRA_LOCATION_ID, locationId);

        Application.getInstance().getStack().push(parent, intent);
    }


    /**
     * The progress dialog currently shown, or null when there is none; hideProgress dismisses it
     * and clears the field.
     */
    ProgressDialog dialog = null;

    public void showProgress() {
        try {
            // Shows an indeterminate dialog with an empty title; a failure while creating it is
            // only printed.
            dialog = ProgressDialog.show(PlaceActivity.this, "",
                    "Подождите, идет загрузка данных...", true);
            if (dialog != null)
                dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
