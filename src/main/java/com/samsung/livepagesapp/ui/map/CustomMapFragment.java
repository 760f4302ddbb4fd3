/*
 * A support Fragment that shows a Google map from a nested MapFragment and draws location markers,
 * a person's route line and period KML layers on it. onCreateView inflates the layout, wires the
 * zoom and policy controls to this fragment and requests the map asynchronously. onMapReady stores
 * the map and registers this fragment for camera, marker and info window events. loadLocation and
 * loadRouters fill the shared marker list, and putMarkers redraws markers, the active period layer
 * and the route from that state. Those loaders use the map directly, so they must run after
 * onMapReady. Events go out through popupListenerCallBack.
 */
package com.samsung.livepagesapp.ui.map;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.kml.KmlLayer;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class CustomMapFragment extends Fragment implements OnMapReadyCallback, CustomZoomControls.ZoomControlsInterface, PolicyControls.PolicyInterface, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {


    /**
     * Each sharedInstance call creates a new fragment and overwrites this field.
     */
    private static CustomMapFragment instance;

    private static float MIN_ZOOM = 4.0f;
    private static float MAX_ZOOM = 14.0f;
    /**
     * At integer zoom 9 or more, markers with isShowZoom2 are drawn; below 9, markers with
     * isShowZoom1 are drawn.
     */
    private static float MIN_ZOOM_TO_SHOW_CHILD = 9.0f;

    /**
     * These are static, so values written by navigateToLocation also apply to fragments created
     * later; onMapReady centres the first camera on them.
     */
    private static double INIT_LAT = 55.751667;
    private static double INIT_LON = 37.61778;
    private LayoutInflater mInflater;
    private MapFragment mapFragment;
    private FragmentManager manager;

    private GoogleMap mMap;
    private CustomZoomControls zoom;
    private PolicyControls policy;
    private ArrayList<MapMarker> mMyMarkersArray = new ArrayList<>();
    private HashMap<String, KmlLayer> mLayers = new HashMap<String, KmlLayer>();
    private PolylineOptions route;
    private Person person;
    private popupListenerCallBack callBack;
    private MapMarker chosenMarker = null;
    /**
     * Integer zoom of the last redraw, compared with each new zoom in putMarkers.
     */
    private int last_zoom = (int) MIN_ZOOM;
    private PolicyControls.PolicyPeriod _period = PolicyControls.PolicyPeriod.NONE;
    /**
     * Location id whose popup is shown on the next redraw; -1 means none.
     */
    private int interestingLocation = -1;
    /**
     * Rebuilt on each redraw from the positions of the drawn markers; the camera fits to it. With
     * no drawn markers, build() throws IllegalStateException, which the callers catch.
     */
    LatLngBounds.Builder b = null;


    public static CustomMapFragment sharedInstance(FragmentManager _manager) {
        instance = new CustomMapFragment();
        instance.manager = _manager;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mInflater = inflater;
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.custom_mapview, container, false);
            initialization(root);
            return root;
        } catch (RuntimeException e) {
            // The map could not be inflated (its nested map fragment may exist already): the
            // fragment gets no view, and the host's container stays where it is.
            e.printStackTrace();
        } catch (Exception e) {
            //NOP
        }
        return null;
    }

    /**
     * Uses the manager given to sharedInstance, or else the activity's framework FragmentManager,
     * to find the nested map fragment. onMapReady arrives later. If no manager or map fragment is
     * found, nothing is requested and mMap stays null.
     */
    private void setUpMap() {

        if (manager != null) {
            mapFragment = (MapFragment) manager.findFragmentById(R.id.googleMap);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        } else {
            if (getActivity() != null) {
                manager = getActivity().getFragmentManager();
                if (manager != null) {
                    mapFragment = (MapFragment) manager.findFragmentById(R.id.googleMap);
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                    }
                }
            }
        }

    }

    private void initialization(ViewGroup container) {
        zoom = container.findViewById(R.id.zoomsControls);
        zoom.setListener(this);
        policy = container.findViewById(R.id.policyControls);
        policy.setListener(this);
        // The legend controls are shown only when the current book is the WAR_BOOK_ID book.
        boolean showLegends = BookStateModel.getInstance(getActivity()).getActualBookId() == Consts.WAR_BOOK_ID;
        policy.setVisibility(showLegends ? View.VISIBLE : View.GONE);
        setUpMap();
    }

    /**
     * While the map is not ready, this starts another async request and throws; callers catch the
     * NullPointerException and skip the camera or clear step.
     */
    public GoogleMap getMap() throws NullPointerException {
        if (mMap == null) {
            setUpMap();
            throw new NullPointerException("Map is null! Need Reload");
        }
        return mMap;
    }


    public void setCallBack(popupListenerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The child is attached to every marker whose id equals the child's parent id.
     */
    private void bubble(MapMarker child) {

        for (MapMarker parent : mMyMarkersArray) {
            if (parent.getId() == child.getParentId()) {
                parent.addChild(child);
            }
        }

    }

    /**
     * True when any quote with the PLACES or ROUTES scenario points at this location's id.
     */
    private boolean findQuotes(Location location) {
        ArrayList<Quote> qs = DataService.getQuotes();
        for (Quote q : qs) {
            if (q.getScenarios() != null && (q.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue()) || q.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue()))) {
                if (q.getLocation() == location.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first pass adds one marker per location id not already in the list. The second pass
     * builds new marker objects for locations with a nonzero parent id and attaches them to their
     * parents. These children are separate objects from the list entries. A forced redraw at zoom
     * 4 follows. The camera is then fitted with 70 px padding, and any exception is ignored.
     */
    public void loadLocation(ArrayList<Location> locations) {

        for (Location l : locations) {
            MapMarker m = new MapMarker(getActivity(), l, false, findQuotes(l));
            MapMarker _temp = containsMarker(m);
            if (_temp == null) {
                mMyMarkersArray.add(m);
            }
        }

        for (Location l : locations) {
            MapMarker m = new MapMarker(getActivity(), l, false, findQuotes(l));
            if (m.getParentId() != 0) {
                bubble(m);
            }
        }

        putMarkers((int) MIN_ZOOM, true);
        try {
            getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 70));
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {}
    }

    /**
     * Only records the target. The camera moves to it, at zoom 14, on the next onMapReady, and its
     * popup opens on the next redraw that finds its marker.
     */
    public void navigateToLocation(int location_id) {
        Location _loc = DataService.getLocation(location_id);
        if (_loc != null) {
            INIT_LAT = _loc.getLat();
            INIT_LON = _loc.getLon();
            last_zoom = (int) MAX_ZOOM;
            interestingLocation = location_id;
        }
    }

    /**
     * The marker list, person and route are emptied, but the drawn map objects stay until the next
     * redraw.
     */
    public void clearMapObject() {
        mMyMarkersArray.clear();
        policy.trigger();
        person = null;
        route = null;
    }

    private MapMarker containsMarker(MapMarker m) {
        for (MapMarker _m : mMyMarkersArray) {
            if (_m.getId() == m.getId()) {
                return _m;
            }
        }
        return null;
    }

    /**
     * Returns the route index of the first marker at this location, or -1. A place visited twice
     * in one route therefore reuses its first index.
     */
    private int findPrewiew(Location _location) {

        for (MapMarker m : mMyMarkersArray) {
            if (m.getLocation() == _location.getId()) {
                return m.getRouteIndex();
            }
        }
        return -1;
    }

    /**
     * Collects ROUTES quotes that name the person. For each route match for that person, it adds a
     * route marker whose index comes from an existing marker at the same place or is parsed from
     * the match. A non-numeric index throws NumberFormatException out of this method.
     */
    public void loadRouters(Person forPerson) {
        person = forPerson;
        ArrayList<Quote> find_quotes = new ArrayList<>();
        ArrayList<Quote> _qs = DataService.getQuotes();
        for (Quote q : _qs) {
            if (q.getScenarios() != null && q.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())) {
                if (q.getPersons().contains(forPerson.getId())) {
                    find_quotes.add(q);
                }
            }
        }
        for (Quote q : find_quotes) {
            Location _location = DataService.getLocation(q.getLocation());
            if (_location != null) {
                for (Quote.RouteMatch r : q.getRouteIndex()) {
                    if (r.getId().equals(String.valueOf(forPerson.getId()))) {
                        int preview = findPrewiew(_location);
                        if (preview == -1) {
                            preview = Integer.parseInt(r.getIndex());
                        }
                        MapMarker rm = new MapMarker(getActivity(), _location, person.getId(), true, preview);
                        mMyMarkersArray.add(rm);
                    }
                }
            }
        }
        // Sorted by descending index, so indices 1, 3, 2 become 3, 2, 1, and the polyline joins
        // every listed marker in that order.
        Collections.sort(mMyMarkersArray, new IndexComparator());
        putMarkers((int) MIN_ZOOM, true);
        putRoutelines();
    }

    /**
     * Reads "map/<PERIOD>.kml" from assets on the calling thread, caches the layer under the
     * period name, adds it and tells the callback. On failure nothing is cached, so the next
     * showLayer tries again.
     */
    private void loadLayers(PolicyControls.PolicyPeriod period) {
        try {
            String fileName = "map/%s.kml".replace("%s", period.toString());
            KmlLayer kLayers = new KmlLayer(mMap, mInflater.getContext().getAssets().open(fileName), mInflater.getContext());
            mLayers.put(period.toString(), kLayers);
            kLayers.addLayerToMap();
            if (callBack != null) {
                callBack.onMapLayerLoaded(period);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The zoom is truncated, so 9.7 becomes 9.
        int z = (int) cameraPosition.zoom;
        putMarkers(z, false);

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MapMarker m = findMarker(marker);
        // The popup decision uses chosenMarker from the last marker click, while the popup itself
        // gets the marker matched to the clicked Marker.
        if (chosenMarker.isShowInfoView()) {
            if (callBack != null) {
                callBack.showPopup(m);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(new PinViewAdapter());

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(INIT_LAT, INIT_LON), last_zoom));

        // The built-in zoom buttons, compass and toolbar are off; the custom zoom controls call
        // zoomIn and zoomOut instead.
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (callBack != null) {
                    callBack.onMapLoaded();
                }
            }
        });
    }

    /**
     * Matches by Marker equality and returns null for a null or unknown marker.
     */
    private MapMarker findMarker(Marker marker) {
        if (marker != null) {
            for (MapMarker m : mMyMarkersArray) {
                if (marker.equals(m.getMarker())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first marker at this location id; -1 returns null.
     */
    private MapMarker findMarker(int location) {
        if (location != -1) {
            for (MapMarker m : mMyMarkersArray) {
                if (m.getLocation() == location) {
                    return m;
                }
            }
        }
        return null;
    }

    private void putRoutelines() {
        // The line is 3 times the scaled density wide, so 6 px at density 2. It is kept in route
        // so putMarkers can redraw it after clearing the map.
        float width = UIHelper.getScaledDensity(getActivity()) * 3;
        route = new PolylineOptions().geodesic(true).width(width);

        for (MapMarker m : mMyMarkersArray) {
            route.add(m.getPosition());
        }
        mMap.addPolyline(route);
        if(!mMyMarkersArray.isEmpty()) {
            try {
                // Fits to the bounds from the preceding putMarkers.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 70));
            } catch (IllegalStateException e) {}
        }
    }

    /**
     * Redraws only when forced or when the zoom differs by more than one level. From last_zoom 4,
     * zoom 5 is skipped and zoom 6 redraws. clear() removes every drawn object, so the period
     * layer and the route are added again after the markers.
     */
    private void putMarkers(int zoom, boolean forece) {
        int s = Math.abs(zoom - last_zoom);
        if (forece || s > 1) {
            last_zoom = zoom;
            b = new LatLngBounds.Builder();
            mMap.clear();
            if (zoom >= MIN_ZOOM_TO_SHOW_CHILD) {
                for (MapMarker m : mMyMarkersArray) {
                    if (m.isShowZoom2()) {
                        m.setMarker(mMap.addMarker(m.getMarkerOpt()));
                        b.include(m.getPosition());
                    }
                }


            } else {
                for (MapMarker m : mMyMarkersArray) {
                    if (m.isShowZoom1()) {
                        m.setMarker(mMap.addMarker(m.getMarkerOpt()));
                        b.include(m.getPosition());
                    }
                }
            }

            if (_period != PolicyControls.PolicyPeriod.NONE) {
                showLayer(_period);
            }

            if (route != null) {
                mMap.addPolyline(route);
            }

            if (interestingLocation != -1) {
                MapMarker m = findMarker(interestingLocation);
                if (m != null) {
                    if (callBack != null) {
                        callBack.showPopup(m);
                        // The pending location is cleared only when a callback exists; without one
                        // it is retried on every redraw.
                        interestingLocation = -1;
                    }

                }
            }
        }

    }

    /**
     * A cached layer is added again; an uncached one is loaded from assets.
     */
    private void showLayer(PolicyControls.PolicyPeriod period) {
        KmlLayer layer = mLayers.get(period.toString());
        if (layer != null) {
            try {
                layer.addLayerToMap();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }
        } else {
            loadLayers(period);
        }
    }

    /**
     * Removes every cached layer and forces a redraw at the current zoom. That redraw adds back
     * only the layer for _period, unless it is NONE, which is how showPeriod switches periods.
     */
    private void removeAllLayer() {
        for (KmlLayer kml : mLayers.values()) {
            kml.removeLayerFromMap();
        }
        try {
            getMap().clear();
            putMarkers(last_zoom, true);
        }catch (NullPointerException e ){}

    }

    /**
     * Stores the marker for the info window adapter and onInfoWindowClick, and logs its title,
     * plus the person's name in route mode. Returning false keeps the map's default of centring
     * and opening the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        chosenMarker = findMarker(marker);
        if(person == null) {
            Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE", chosenMarker.getTitle());
        }else {
            Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_PERSON_ONE_PLACE", chosenMarker.getTitle(), person.getName());
        }

        return false;
    }

    @Override
    public void showOrHideMap(boolean b) {
        // false switches period layers on, starting with PERIOD_1, and shows the legend button;
        // true switches them off.
        if (!b) {
            Flurry.getInstance().lodViewEvent("PLACE_POLITICAN_OPEN ");
            showLayer(PolicyControls.PolicyPeriod.PERIOD_1);
            _period = PolicyControls.PolicyPeriod.PERIOD_1;
            zoom.showHideLegendBtn(true);
        } else {
            _period = PolicyControls.PolicyPeriod.NONE;
            zoom.showHideLegendBtn(false);
            removeAllLayer();
        }
    }

    @Override
    public void showPeriod(PolicyControls.PolicyPeriod period) {
        _period = period;
        removeAllLayer();
    }

    @Override
    public void zoomIn() {
        if (mMap != null) {
            Flurry.getInstance().lodViewEvent("PLACE_ZOOM_IN");
            // Each tap moves half a level; the resulting camera change drives putMarkers.
            float z = mMap.getCameraPosition().zoom + 0.5f;
            mMap.animateCamera(CameraUpdateFactory.zoomTo(z));
        }
    }

    @Override
    public void zoomOut() {
        if (mMap != null) {
            Flurry.getInstance().lodViewEvent("PLACE_ZOOM_OUT");
            float z = mMap.getCameraPosition().zoom - 0.5f;
            mMap.animateCamera(CameraUpdateFactory.zoomTo(z));

        }
    }


    @Override
    public void legend() {
        if (callBack != null) {
            callBack.showLegend(_period);
        }
    }

    public interface popupListenerCallBack {

        void showPopup(MapMarker marker);

        void showLegend(PolicyControls.PolicyPeriod period);

        void onMapLayerLoaded(PolicyControls.PolicyPeriod period);

        void onMapLoaded();

        void onMapAttached();
    }

    // Sorts markers by descending route index
    private class IndexComparator implements Comparator<MapMarker> {
        @Override
        public int compare(MapMarker routerA, MapMarker routerOther) {
            int c = 0;

            if (routerA.getRouteIndex() > routerOther.getRouteIndex()) {
                c = 1;
            } else if (routerA.getRouteIndex() < routerOther.getRouteIndex()) {
                c = -1;
            }

            // Negating turns ascending into descending: indices 5 and 2 give c = 1, returned as
            // -1, so 5 sorts first.
            return -1 * c;
        }
    }


    /**
     * One inflated view is reused for every info window, filled from chosenMarker rather than the
     * marker argument. getInfoWindow never returns null, so the map does not fall back to
     * getInfoContents.
     */
    private class PinViewAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        PinViewAdapter() {
            myContentsView = mInflater.inflate(R.layout.pin_info, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            TextView tvTitle = myContentsView.findViewById(R.id.pin_title);
            if (chosenMarker != null) {
                tvTitle.setText(chosenMarker.getTitle());
                // Markers with an info view get the red background and a left margin of 6 scaled
                // units. Others get the plain background and a zero margin, which resets the
                // reused view.
                if (chosenMarker.isShowInfoView()) {
                    View _view = myContentsView.findViewById(R.id.ground);
                    _view.setBackgroundResource(R.drawable.pin_info_red);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _view.getLayoutParams();
                    lp.setMargins((int) (6 * UIHelper.getScaledDensity(myContentsView.getContext())), 0, 0, 0);
                    _view.setLayoutParams(lp);
                } else {
                    View _view = myContentsView.findViewById(R.id.ground);
                    _view.setBackgroundResource(R.drawable.pin_info);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _view.getLayoutParams();
                    lp.setMargins((int) (0 * UIHelper.getScaledDensity(myContentsView.getContext())), 0, 0, 0);
                    _view.setLayoutParams(lp);
                }
            } else {
                tvTitle.setText("");
            }

            return myContentsView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return myContentsView;
        }
    }

}
