/*
 * Hosts a map screen with a places mode and a routes mode, chosen from the fragment arguments.
 * onCreateView inflates the layout, sets up the toolbar and adds the map child fragment, and the
 * map's onMapLoaded callback then either loads locations or starts the route flow. The route flow
 * shows a person selector unless a person id is already set, then loads that person's routes on
 * the map. Overlays such as the info popup, legend, route selector and location list are child
 * fragments added to the shared container under fixed tags by navigate and removed by tag. The
 * fields personId and showSelector carry state between the selection and close callbacks.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.fragments.FragmentListPlaces;
import com.samsung.livepagesapp.ui.maps.common.FragmentInfoView;
import com.samsung.livepagesapp.ui.maps.common.IBlockingProgressIndicator;
import com.samsung.livepagesapp.ui.maps.common.IMapFragmentCallback;
import com.samsung.livepagesapp.ui.maps.geographical.CustomMapFragment;
import com.samsung.livepagesapp.ui.maps.geographical.LegendView;
import com.samsung.livepagesapp.ui.maps.geographical.MapMarker;
import com.samsung.livepagesapp.ui.maps.geographical.MapToolBar;
import com.samsung.livepagesapp.ui.maps.geographical.PersonRouteView;
import com.samsung.livepagesapp.ui.maps.geographical.PolicyControls;
import com.samsung.livepagesapp.ui.maps.geographical.RoutePersonSelector;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;

public class FragmentPlace extends FragmentBaseToolbar
        implements CustomMapFragment.popupListenerCallBack,
        IMapFragmentCallback,
        IBlockingProgressIndicator {

    public static final String EXTRA_SHOW_PATH = "EXTRA_SHOW_PATH";
    public static final String EXTRA_PERSON_ID = "EXTRA_PERSON_ID";
    public static final String EXTRA_LOCATION_ID = "EXTRA_LOCATION_ID";


    /**
     * Sentinel for personId and the default when the argument is absent; onMapLoaded and showRoute
     * test against it to pick places mode or the selector.
     */
    public static final int NO_PERSON_SELECTED = -1;

    /**
     * Tags are the only handle to overlays: navigate looks them up to avoid adding a second copy,
     * and removeFragment finds them by the same tag.
     */
    public static final String TAG_INFO_VIEW = "InfoView";
    public static final String TAG_LEGEND_VIEW = "LegendView";
    public static final String TAG_ROUTE_SELECTOR = "RouteSelector";

    /**
     * Dismissed and cleared by hideBlockingProgressIndicator; null means no dialog is showing.
     */
    ProgressDialog dialog = null;

    /** location selection interface tag */
    public static final String TAG_LOCATION_SELECTOR = "locationSelector";

    private PersonRouteView personView;
    private CustomMapFragment fragmentMap;

    /** view fields */
    private MapToolBar toolBar;

    /** current state fields */
    private boolean showRoute = false;
    /**
     * Set true once the person route view is hidden, so closing an info popup reopens the person
     * selector; reset to false whenever the selector is shown.
     */
    private boolean showSelector = false;
    private int personId = NO_PERSON_SELECTED;

    /**
     * The callback is set before the transaction so the map can report onMapLoaded back to this
     * fragment; the map is the only child added with a back stack entry, which onBack pops.
     */
    private void initMapFragment() {

        try {
            fragmentMap = new CustomMapFragment();
            fragmentMap.setCallBack(this);
            // commit is asynchronous, so the map is not yet attached when initViews continues;
            // drawing waits for onMapLoaded.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragmentMap, "MapFragment")
                    .addToBackStack("MapFragment")
                    .commit();
        }
        catch (Exception e){
            Log.e("Debug", "Exception e!!!!");
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.drawer_book_reader_map, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The toolbar must exist before the title step below, which may show its action button.
        initToolbar(view);
        initMapFragment();
        personView = view.findViewById(R.id.personRoute);
        personView.setCallBack(this);
        String title;

        // A missing argument bundle means places mode: showRoute false and no person.
        showRoute = getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_PATH, false);
        personId = getArguments() == null ? NO_PERSON_SELECTED : getArguments().getInt(EXTRA_PERSON_ID, NO_PERSON_SELECTED);

        // Example: personId 5 with showRoute false still gives "routes", since either condition
        // selects route mode.
        title = (personId != NO_PERSON_SELECTED || showRoute) ? "routes" : "places";
        ActionBarUtils.setActionBarTitleFor(((AppCompatActivity) view.getContext()).getSupportActionBar(), title);
        // Only places mode gets the action button that opens the location list.
        if (title.equals("places")){
            toolBar.showActionButton();
        }

    }

    /**
     * sets up the toolBar, its listener and its color scenario
     */
    private void initToolbar(View view) {
        toolBar = view.findViewById(R.id.mapToolBar);

        toolBar.setToolBarListener(new MapToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onAction() {
                FragmentListPlaces fragmentListPlaces = new FragmentListPlaces();
                // Picking a location closes the list overlay first, then hands the location to the
                // map.
                fragmentListPlaces.setOnItemClickListener(location -> {
                   removeFragment(TAG_LOCATION_SELECTOR);
                   fragmentMap.onClick(location);
                });
                navigate(fragmentListPlaces, TAG_LOCATION_SELECTOR);
            }

        });
        //colorize the toolbar by places or routes mode
        toolBar.setColorScenario(showRoute || personId != NO_PERSON_SELECTED ? R.color.menu_item_route_bg_pressed : R.color.menu_item_map_bg_pressed );

        ((AppCompatActivity) view.getContext()).setSupportActionBar(toolBar);
    }


    private int getArgumentPersonId() {
        return getArguments() == null ? NO_PERSON_SELECTED : getArguments().getInt(EXTRA_PERSON_ID, NO_PERSON_SELECTED);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        // The drawer highlight depends only on EXTRA_SHOW_PATH, so a person id without that flag
        // still highlights the map item.
        return getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_PATH) ? LeftMenuDrawerLayout.MENU_ITEMS.MI_ROUTES : LeftMenuDrawerLayout.MENU_ITEMS.MI_MAP;
    }

    /**
     * shows the legend info
     * @param period actual selected timeframe
     */
    @Override
    public void showLegend(PolicyControls.PolicyPeriod period) {
        // A shared instance is reused; if it is still registered under the tag, navigate re-adds
        // that one instead of a new fragment.
        LegendView legendView = LegendView.sharedInstance(period);
        legendView.setCallBack(this);
        navigate(legendView, TAG_LEGEND_VIEW);
    }

    @Override
    public void showPopup(MapMarker marker) {
        FragmentInfoView fragmentInfoView = new FragmentInfoView();
        fragmentInfoView.setMarker(marker);
        fragmentInfoView.setCallBack(this);
        navigate(fragmentInfoView, TAG_INFO_VIEW);
    }


    /**
     * Without a person, asks the user to choose one; otherwise draws the known person's routes
     * directly.
     */
    public void showRoute() {
        if(personId == NO_PERSON_SELECTED)
            showPersonSelector();
        else {
            Person person = DataService.getPerson(personId);
            showMapForPerson(person);
        }
    }

    /**
     * shows the person selector for the route to be drawn on screen
     */
    private void showPersonSelector() {
        final RoutePersonSelector selector = RoutePersonSelector.sharedInstance();
        selector.setData(DataService.getPersons());
        selector.clear();
        // The listener is wrapped in runOnUiThread before touching views; only the first person in
        // the list is used and an empty list does nothing.
        selector.setTimeLinePersonsListItemListener(list -> getActivity().runOnUiThread(() -> {
            if (list.size() > 0) {
                showMapForPerson(list.get(0));
            }

        }));
        showSelector = false;
        navigate(selector, TAG_ROUTE_SELECTOR);
    }


    private void showMapForPerson(Person person) {
        // A null person is ignored, and routes are loaded only while the map fragment is attached
        // and not being removed.
        if(person == null)return;
        if (fragmentMap.isRemoving() || fragmentMap.isDetached() || !fragmentMap.isAdded())return;

        // Recording the id means a later showRoute skips the selector; the selector overlay is
        // closed once routes are requested.
        personId = person.getId();
        personView.showView(person.getName());
        fragmentMap.loadRoutes(person);
        removeFragment(TAG_ROUTE_SELECTOR);
    }

    /**
     * removes the fragment from the views
     * @param tag info fragment tag
     */
    private void removeFragment(String tag){
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        // Nothing is registered under the tag, so there is nothing to remove.
        if(fragment == null)return;

        getChildFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }

    /**
     * navigates between views
     * @param nextFragment the next fragment to show on view
     * @param tag the fragment tag
     */
    private void navigate( Fragment nextFragment, String tag) {
        Fragment existing = getChildFragmentManager().findFragmentByTag(tag);
        // An overlay already added under this tag is left as is; one still known to the manager
        // but not added is re-added rather than replaced.
        if(existing == null || !existing.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, existing == null ? nextFragment : existing, tag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
    }

    private void onBack() {
        // Pops the latest child back stack entry; in the shown code only the map transaction adds
        // one.
        getChildFragmentManager().popBackStack();
    }


    @Override
    public void onFragmentShown(Fragment fragment) {
        // An info popup being shown reveals the person view's close button, which is hidden again
        // when the popup closes.
        if (fragment instanceof FragmentInfoView) {
            personView.showHideCloseButton(true);
        }
    }


    @Override
    public void hidePersonRouteView() {

        // Clearing personId and setting showSelector makes the next info popup close reopen the
        // selector.
        personView.setVisibility(View.GONE);
        getView().findViewById(R.id.container).invalidate();
        showSelector = true;
        personId = NO_PERSON_SELECTED;
    }

    @Override
    public void onFragmentCloseRequest(Fragment caller) {
        // A null caller is the person route view closing: with the person cleared, showRoute falls
        // through to the person selector.
        if (caller == null) {
            personView.setVisibility(View.GONE);
            personId = NO_PERSON_SELECTED;
            showRoute();
            return;
        }
        if (caller instanceof FragmentInfoView) {
            personView.showHideCloseButton(false);
            removeFragment(TAG_INFO_VIEW);

            // Reopens the selector only after the person route view was hidden.
            if (showSelector) {
                showPersonSelector();
            }

            return;
        }

        // The legend is removed by its tag; any other caller falls back to popping the child back
        // stack.
        if (caller instanceof LegendView){
            removeFragment(TAG_LEGEND_VIEW);
        }
        else {
            onBack();
        }

    }


    @Override
    public void onMapLayerLoaded(PolicyControls.PolicyPeriod policyPeriod) {

    }

    @Override
    public void onMapAttached() {

    }

    @Override
    public void onMapLoaded() {
        // Work waits for this callback because routes and locations can only be drawn on a loaded
        // map. Places mode with no person loads the locations, then shows all of them or jumps to
        // one location.
        if (personId == NO_PERSON_SELECTED && !showRoute) {
            String strLocationId;
            fragmentMap.loadLocations(DataService.getLocations());
            if (getArguments() != null && (strLocationId = getArguments().getString(EXTRA_LOCATION_ID)) != null) {
                // The location id comes in as a string, so a value that is not a number throws
                // NumberFormatException. An id of -1 means no location, and then all locations
                // stay shown.
                int locationId = Integer.parseInt(strLocationId);
                if (locationId != -1)
                    fragmentMap.navigateToLocation(locationId);
            }
        }
        else {
            // Route mode, or a known person, goes through showRoute, which draws the routes or
            // opens the selector.
            showRoute();
        }

    }

    @Override
    public void hideBlockingProgressIndicator() {
        // Clearing the field after dismissing keeps a repeated call from dismissing the same
        // dialog again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showBlockingProgressIndicator() {

    }

}
