/*
 * Shows a Google map of book locations, or of one character's route, built from DataService quotes
 * and locations. loadLocations or loadRoutes fill mMyMarkersArray, and putMarkers then clears the
 * map and redraws the markers, the current route line and any chosen KML policy layer, since
 * clearing wipes all of them. A marker can be selected by a tap, by location id or by the
 * prev/next buttons. Each of these goes through onSelectMarker, which sets chosenMarker before
 * opening the info window so PinViewAdapter can read its title. The map arrives later in
 * onMapReady, and putMarkers and the selection path use the map field directly, so they need
 * onMapReady to have run first.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.data.kml.KmlLayer;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.util.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

import toothpick.Scope;

public class CustomMapFragment extends Fragment implements OnMapReadyCallback,
        CustomZoomControls.ZoomControlsInterface,
        PolicyControls.PolicyInterface,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        View.OnClickListener {

	/**
	 * Zoom level that navigateToLocation switches to when focusing on a single location.
	 */
	private static final float MIN_ZOOM_TO_SHOW_CHILD = 9.f;
	/**
	 * Pixel padding kept around the two route endpoints when the camera is fitted to the route
	 * line.
	 */
	public static final int BOUNDS_PADDING = 300;

	private CustomZoomControls zoom;

	private PolicyControls vPolicy;

	/**
	 * Markers currently loaded. In route mode they are sorted by route index, so list position
	 * also gives route order for the prev/next buttons and the arrow line.
	 */
	private final ArrayList<MapMarker> mMyMarkersArray = new ArrayList<>();
	/**
	 * Parsed KML layers cached under the period's string, so each period is read from assets only
	 * the first time it is shown.
	 */
	private final HashMap<String, KmlLayer> mLayers = new HashMap<>();
	private final PolicyControls.PolicyPeriod DEFAULT_PERIOD = PolicyControls.PolicyPeriod.PERIOD_1;
	private final PolicyControls.PolicyPeriod LAVR_PERIOD = PolicyControls.PolicyPeriod.LAVR_PERIOD;

	private GoogleMap map;
	private LayoutInflater mInflater;

	/**
	 * Marker last selected. onMarkerClick sets it; the info window adapter and route navigation
	 * read it.
	 */
	private MapMarker chosenMarker = null;

	private View ivPrev;
	private View ivNext;
	private TextView tvCurrentPos;
	private BitmapDescriptor bitmapArrow;

	/**
	 * Camera start point used by onMapReady. It is static, so a target set by navigateToLocation
	 * carries over to later instances of this fragment.
	 */
	private static double INIT_LAT = 55.751667;
	private static double INIT_LON = 37.61778;

	/**
	 * Zoom used for the first camera position and reused by putMarkers redraws; it starts at
	 * MIN_ZOOM, that is 4.
	 */
	private int last_zoom = (int) MIN_ZOOM;

	private popupListenerCallBack callBack;

	private static final float MIN_ZOOM = 4.f;
	private static final float MAX_ZOOM = 12.f;
	private Person person;
	@Inject
	MetrikaHelper metrikaHelper;
	/**
	 * Policy layer that putMarkers draws again after each clear; NONE means no layer.
	 */
	private PolicyControls.PolicyPeriod _period = PolicyControls.PolicyPeriod.NONE;
	/**
	 * Location id to focus on, or -1. While it is set, addMarkersToMap places only that marker and
	 * putMarkers opens its popup.
	 */
	private int interestingLocation = -1;
	/**
	 * Polyline drawn between consecutive route stops; it is removed before a new one is drawn.
	 */
	private Polyline lineRoute;

	/**
	 * Endpoints of the route line, kept so the line can be drawn again after the map is cleared;
	 * null when no line should be drawn.
	 */
	private @Nullable RouteLineData routeLineData = null;
	private static class RouteLineData {
	    private final LatLng position;
		private final LatLng otherPosition;

		public RouteLineData(LatLng position, LatLng otherPosition) {
			this.position = position;
			this.otherPosition = otherPosition;
		}
	}

	/**
	 * Host hooks for popups, the legend, and map and layer load events.
	 */
	public interface popupListenerCallBack {
		void showPopup(MapMarker locationHolder);
		void showLegend(PolicyControls.PolicyPeriod period);
		void onMapLoaded();
		void onMapLayerLoaded(PolicyControls.PolicyPeriod period);
		void onMapAttached();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fills metrikaHelper from the custom map scope, so the field is set before any view work.
        Scope scope = ScopeHelper.getScope(ScopeEnum.FRAGMENT_CUSTOM_MAP);
        scope.inject(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		ViewGroup rootView = (ViewGroup) this.mInflater.inflate(R.layout.custom_mapview, container, false);

		ivPrev = rootView.findViewById(R.id.ivPrev);
		ivNext = rootView.findViewById(R.id.ivNext);
		tvCurrentPos = rootView.findViewById(R.id.tvCurrentPos);

		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);

		// The policy controls must be bound before setUpMap, because onMapReady calls
		// vPolicy.showPoliticalMap.
		initPolicy(rootView);
		setUpMap();
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivPrev) {
			onClickRoute(-1);
		}

		if (view.getId() == R.id.ivNext) onClickRoute(1);
	}

	public void onClick(Location location) {
		onClickLocation(location.getId());
	}

	/**
	 * Moves the selection by iterator steps through the list; with chosenMarker at index 2, -1
	 * selects index 1. With no selection it starts from the first marker. It stops at either end,
	 * or when the marker has no route index (-1).
	 */
	private void onClickRoute(int iterator) {
		MapMarker item = chosenMarker;
		if (item == null) {
			if (mMyMarkersArray.size() > 0) item = mMyMarkersArray.get(0);
		}

		if (item == null) return;
		if (item.getRouteIndex() == -1) return;

		int currentIndex = mMyMarkersArray.indexOf(item);
		int nextIndex = currentIndex + iterator;
		if (nextIndex < 0) return;
		if (nextIndex >= mMyMarkersArray.size()) return;

		MapMarker nextItem = mMyMarkersArray.get(nextIndex);
		onSelectMarker(nextItem);
	}

	private void setUpMap() {
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager().beginTransaction().add(R.id.flMap, mapFragment).commit();
		// The map is handed to onMapReady later; until then map stays null.
		mapFragment.getMapAsync(this);
	}

	private void initPolicy(ViewGroup rootView) {
		zoom = rootView.findViewById(R.id.zoomsControls);
		vPolicy = rootView.findViewById(R.id.policyControls);
		zoom.setListener(this);
		zoom.setVisibility(View.VISIBLE);
		int bookId = BookStateModel.getInstance(getActivity()).getActualBookId();
		vPolicy.setListener(CustomMapFragment.this);
		// One book gets the map-only control set and all others get every control. The policy
		// controls are shown only for the two books that isPoliticalMap accepts.
		vPolicy.setMode(bookId == Consts.LAVR_BOOK_ID ? PolicyControls.PolicyMode.MAP_ONLY : PolicyControls.PolicyMode.ALL_CONTROLS);

		int label = (bookId == Consts.LAVR_BOOK_ID) ? R.string.btn_political_map_lavr
				: R.string.btn_political_map;
		vPolicy.setText(getString(label));
		boolean isPoliticalMap = isPoliticalMap();
		vPolicy.setVisibility(isPoliticalMap ? View.VISIBLE : View.GONE);

	}

	private boolean isPoliticalMap() {
		int bookId = BookStateModel.getInstance(getActivity()).getActualBookId();
		return bookId == Consts.WAR_BOOK_ID || bookId == Consts.LAVR_BOOK_ID;
	}

	public void setCallBack(popupListenerCallBack _callBack) {
		callBack = _callBack;
	}

	/**
	 * Метод, который делит метки на группы
	 *
	 * @param markerElement
	 */
	private void bubble(MapMarker markerElement) {
	    // Attaches markerElement as a child of every loaded marker whose id equals its parent id.
	    // Because loadLocations keeps ids unique, that is at most one marker.
	    for (MapMarker item : mMyMarkersArray) {
	        if (item.getId() == markerElement.getParentId()) {
	        	item.addChild(markerElement);
			}
		}
	}

	/**
	 * True when any quote in the places or routes scenario points at this location; quotes without
	 * a scenario are skipped.
	 */
	private boolean findQuotes(Location item) {
		ArrayList<Quote> quotes = DataService.getQuotes();
		for (Quote quote : quotes) {
			if (quote.getScenarios() == null) continue;
			if ((quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue())
					|| quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue()))
					&& quote.getLocation() == item.getId()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Rebuilds the marker list in two passes. The first adds one marker per distinct id; the
	 * second attaches children, which needs every parent to be present already. The children are
	 * new MapMarker instances, separate from the ones in the list.
	 */
	public void loadLocations(ArrayList<Location> locations) {
		mMyMarkersArray.clear();

		for (Location item : locations) {
			MapMarker markerElement = new MapMarker(getActivity(), item, false, findQuotes(item));
			MapMarker exists = containsMarker(markerElement);
			if (exists == null) {
				mMyMarkersArray.add(markerElement);
			}
		}
		for (Location item : locations) {
			MapMarker markerElement = new MapMarker(getActivity(), item, false, findQuotes(item));
			// A parent id of 0 marks a top-level location.
			if (markerElement.getParentId() == 0) continue;

			bubble(markerElement);
		}
		putMarkers(MIN_ZOOM_INT);
	}

	/**
	 * Focuses on one location: the next redraw centers at zoom 9 on it and shows only its marker
	 * and popup. An unknown id keeps the old position and zoom and just redraws.
	 */
	public void navigateToLocation(int locationId) {
		Location location = DataService.getLocation(locationId);
		if (location != null) {
			INIT_LAT = location.getLat();
			INIT_LON = location.getLon();
			last_zoom = (int) MIN_ZOOM_TO_SHOW_CHILD;
			interestingLocation = locationId;
		}
		putMarkers(last_zoom);
	}

	/**
	 * Linear search by id; returns the first marker with that id, or null.
	 */
	private MapMarker containsMarker(MapMarker item) {
		for (MapMarker markerElement : mMyMarkersArray) {
			if (markerElement.getId() == item.getId()) return markerElement;
		}
		return null;
	}

	/*
	 *   Показать карту с маркерами маршрута персонажа
	 */
	public void loadRoutes(Person person) {
		// Route mode: the policy control is hidden, any old route line is dropped, and setting
		// person makes isRoutesMode true.
		mMyMarkersArray.clear();
		vPolicy.hide();
		routeLineData = null;

		this.person = person;
		ArrayList<Quote> routeQuotes = new ArrayList<>();

		ArrayList<Quote> allQuotes = DataService.getQuotes();
		for (Quote quote : allQuotes) {
			if (quote.getScenarios() == null) continue;
			// Keeps only the quotes of the routes scenario that list this person.
			if (quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())
					&& quote.getPersons().contains(person.getId()))
				routeQuotes.add(quote);
		}

		for (Quote quote : routeQuotes) {
			int locationId = quote.getLocation();
			Location location = DataService.getLocation(locationId);
			if (location == null) continue;

			// A quote can carry route indexes for several persons. Each entry whose id string
			// equals this person's id makes its own marker, so one location can appear more than
			// once.
			for (Quote.RouteMatch r : quote.getRouteIndex()) {
				if (r.getId().equals(String.valueOf(person.getId()))) {
					// The index is stored as text; a non-numeric value throws
					// NumberFormatException here.
					int routeIndex = Integer.parseInt(r.getIndex());
					MapMarker markerElement = new MapMarker(getActivity(), location, this.person.getId(), routeIndex);
					mMyMarkersArray.add(markerElement);
				}
			}
		}
		// Sorts by ascending route index, so list order follows the route; for example, indexes 3,
		// 1, 2 become 1, 2, 3.
		Collections.sort(mMyMarkersArray, new IndexComparator());
		putMarkers(MIN_ZOOM_INT);
		// Selects the first stop, which makes addRouteArrow center the camera on it.
		if (mMyMarkersArray.size() > 0) onClickLocation(mMyMarkersArray.get(0).getLocation());
	}

	/**
	 * Opens assets map/<period>.kml, with the period's toString put in place of %s, then caches
	 * the layer and adds it to the map. Any failure is printed, and the period then shows no
	 * layer.
	 */
	private void loadLayers(final PolicyControls.PolicyPeriod policyPeriod) {
		KmlLayer layer;
		try {
			String fileName = "map/%s.kml";
			fileName = fileName.replace("%s", policyPeriod.toString());
			layer = new KmlLayer(map, mInflater.getContext().getAssets().open(fileName), mInflater.getContext());
			// The layer is cached before it is added, so the next showLayer reuses the parsed
			// layer.
			mLayers.put(policyPeriod.toString(), layer);
			layer.addLayerToMap();
			if (callBack != null) callBack.onMapLayerLoaded(policyPeriod);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		MapMarker tmpMarker = findMarker(marker);
		if (chosenMarker.isShowInfoView()) {
			if (callBack != null) {
				callBack.showPopup(tmpMarker);
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setOnMarkerClickListener(CustomMapFragment.this);
		map.setOnInfoWindowClickListener(CustomMapFragment.this);
		map.setInfoWindowAdapter(new PinViewAdapter());

		// Uses the stored start point and zoom, which navigateToLocation may have changed before
		// the map arrived.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(INIT_LAT, INIT_LON), last_zoom));
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(true);
		map.getUiSettings().setMapToolbarEnabled(false);

		vPolicy.showPoliticalMap(isPoliticalMap());
		callBack.onMapLoaded();
	}

	private MapMarker findMarker(Marker marker) {
		if (marker == null) return null;

		for (MapMarker markerElement : mMyMarkersArray) {
			if (marker.equals(markerElement.getMarker())) return markerElement;
		}
		return null;
	}

	/**
	 * Selects the marker whose location id matches; an unknown id or -1 does nothing.
	 */
	public void onClickLocation(int selectedId) {
		MapMarker mapMarker = findMarker(selectedId);
		onSelectMarker(mapMarker);
	}

	/**
	 * onMarkerClick runs first so chosenMarker is current when showInfoWindow asks PinViewAdapter
	 * for the title. In route mode the camera is not moved here; the route line fit moves it
	 * instead.
	 */
	public void onSelectMarker(MapMarker mapMarker) {
		if (mapMarker == null) return;
		if (mapMarker.getMarker() == null) return;

		onMarkerClick(mapMarker.getMarker());

		mapMarker.getMarker().showInfoWindow();

		if (!isRoutesMode()) {
			animateMapToMarker(mapMarker);
		}
	}

	/**
	 * Zooms to level 12 on the marker over 250 ms.
	 */
	private void animateMapToMarker(MapMarker mapMarker) {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapMarker.getMarker().getPosition(), 12), 250, null);
	}

	private boolean isRoutesMode() {
		return person != null;
	}

	private MapMarker findMarker(int selectedId) {
		if (selectedId == -1) return null;
		for (MapMarker markerElement : mMyMarkersArray) {
			if (markerElement.getLocation() == selectedId) return markerElement;
		}
		return null;
	}

	/**
	 * Full redraw. Clearing the map removes markers, polylines and KML layer objects together, so
	 * the route line and the active layer are added back after the markers.
	 */
	private void putMarkers(int zoom) {
		last_zoom = zoom;

		map.clear();
		addMarkersToMap(zoom, interestingLocation);
		putRouteLineToMap();

		if (_period != PolicyControls.PolicyPeriod.NONE) {
			showLayer(_period);
		}

		if (interestingLocation != -1) {
			MapMarker marker = findMarker(interestingLocation);
			if (marker != null) {
				if (callBack != null) {
					callBack.showPopup(marker);
					// The focus is cleared only after a popup was shown. Without a callback, later
					// redraws still show only that marker.
					interestingLocation = -1;
				}
			}
		}
	}

	private void addMarkersToMap(final int zoom, int interestingLocation) {
		for (MapMarker markerElement : mMyMarkersArray) {
			// With a focus id set, only the marker at that location is added; otherwise all
			// markers are. Each MapMarker keeps its new Marker, so findMarker can match later taps
			// back to it.
			if (interestingLocation == -1 || markerElement.getLocation() == interestingLocation) {
				markerElement.setMarker(map.addMarker(markerElement.getMarkerOpt()));
			}
		}
	}

	/**
	 * Reuses a cached layer, or else loads it from assets and caches it.
	 */
	private void showLayer(PolicyControls.PolicyPeriod policyPeriod) {
		KmlLayer layer = mLayers.get(policyPeriod.toString());
		try {
			if (layer != null) layer.addLayerToMap();
			else loadLayers(policyPeriod);
		} catch (IOException | XmlPullParserException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes every cached layer. putMarkers then redraws and adds back only the layer of the
	 * current _period, if there is one.
	 */
	private void removeAllLayer() {
	    for (KmlLayer layer : mLayers.values()) {
	    	layer.removeLayerFromMap();
		}
		putMarkers(last_zoom);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		chosenMarker = findMarker(marker);

		checkShowRouteButtons(chosenMarker);
		// Returning false keeps the map's default tap handling, which opens the info window and
		// moves the camera.
		return false;
	}

	/**
	 * Route mode only: draws the arrow to this stop and updates the position label and buttons.
	 * With stops 1 to 5, stop 1 hides prev and stop 5 hides next.
	 */
	private void checkShowRouteButtons(MapMarker item) {
		if (person == null || item == null) return;

		int routeIndex = item.getRouteIndex();
		if (routeIndex == -1) return;

		addRouteArrow();

		tvCurrentPos.setText(String.valueOf(routeIndex));
		tvCurrentPos.setVisibility(View.VISIBLE);
		ivPrev.setVisibility(routeIndex > 1 ? View.VISIBLE : View.GONE);
		ivNext.setVisibility(routeIndex >= lastRouteIndex() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Route index of the last list item, which is the largest one after sorting; -1 when the list
	 * is empty.
	 */
	private int lastRouteIndex() {
		int lastIndex = this.mMyMarkersArray.size();
		if (lastIndex == 0) return -1;

		//first index is 0
		MapMarker lastItem = this.mMyMarkersArray.get(lastIndex - 1);
		return lastItem.getRouteIndex();
	}

	/**
	 * Метод, который анимируем полет (перебрасывает стрелку от одного объекта к другому)
	 */
	private void addRouteArrow() {
		if (lineRoute != null) lineRoute.remove();

		if (chosenMarker == null) return;

		//индекс элемента массива
		int index = mMyMarkersArray.indexOf(chosenMarker);
		// The previous list item is the previous stop. The first stop has none, so the camera just
		// zooms to it.
		--index;
		if (index < 0) {
			animateMapToMarker(chosenMarker);
			return;
		}

		MapMarker otherItem = mMyMarkersArray.get(index);
		// position is the previous stop and otherPosition is the chosen one, so the arrow end cap
		// points at the chosen stop.
		routeLineData = new RouteLineData(otherItem.getPosition(), chosenMarker.getPosition());
		putRouteLineToMap();
	}

	/**
	 * Draws the stored line with an arrow end cap and fits the camera to both ends with
	 * BOUNDS_PADDING.
	 */
	private void putRouteLineToMap() {
		if (routeLineData == null) return;
        lineRoute = map.addPolyline(new PolylineOptions()
                .clickable(false)
                .add(routeLineData.position, routeLineData.otherPosition));

        // The cap bitmap is scaled against a reference stroke width of 10.
        lineRoute.setEndCap(new CustomCap(getArrowBitmap(), 10));
        float width = getResources().getDimension(R.dimen.character_map_route_connector_line_width);
        lineRoute.setWidth(width);
        lineRoute.setColor(Color.BLACK);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(routeLineData.position);
		builder.include(routeLineData.otherPosition);

		map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), BOUNDS_PADDING));
	}

	@NonNull
	private BitmapDescriptor getArrowBitmap() {
		// The arrow descriptor is built once, then cached.
		if (this.bitmapArrow != null) return bitmapArrow;

		Drawable d = ContextCompat.getDrawable(requireContext(), R.drawable.ic_route_arrow_black_80);
		// A bitmap drawable is used directly; any other drawable goes through getBitmap, which
		// casts it to VectorDrawable.
		this.bitmapArrow = BitmapDescriptorFactory.fromBitmap(d instanceof BitmapDrawable
				? ((BitmapDrawable) d).getBitmap()
				: getBitmap(d));
		return bitmapArrow;
	}

	/**
	 * Renders the vector at its own intrinsic size into an ARGB_8888 bitmap.
	 */
	private Bitmap getBitmap(Drawable d) {
		VectorDrawable vectorDrawable = (VectorDrawable) d;
		Bitmap bitmap = Bitmap.createBitmap
				(vectorDrawable.getIntrinsicWidth(),
						vectorDrawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		vectorDrawable.draw(canvas);
		return bitmap;
	}

	//********** Implements ZoomControlsInterface
	@Override
	public void zoomIn() {
		if (map == null || zoom == null) return;
		// Zooms half a level per tap; for example, 10 becomes 10.5.
		float endZoom = map.getCameraPosition().zoom + .5f;
		map.animateCamera(CameraUpdateFactory.zoomTo(endZoom));
	}

	@Override
	public void zoomOut() {
		if (map == null || zoom == null) return;
		float endZoom = map.getCameraPosition().zoom - .5f;
		map.animateCamera(CameraUpdateFactory.zoomTo(endZoom));
	}

	@Override
	public void legend() {
		if (callBack != null) callBack.showLegend(this._period);
	}

	@Override
	public void showOrHideMap(boolean bChecked) {
		// Unchecked shows the book's default period layer: LAVR_PERIOD for one book, PERIOD_1 for
		// the others. Checked clears the period and removes all layers.
		if (!bChecked) {
			PolicyControls.PolicyPeriod period = (BookStateModel.getInstance(getActivity()).getActualBookId() == Consts.LAVR_BOOK_ID) ? LAVR_PERIOD : DEFAULT_PERIOD;

			_period = period;
			showLayer(period);
		} else {
			_period = PolicyControls.PolicyPeriod.NONE;
			removeAllLayer();
		}
	}

	@Override
	public void showPeriod(PolicyControls.PolicyPeriod period) {
		// _period is set before removeAllLayer so that its redraw shows the new period.
		_period = period;
		removeAllLayer();

	}

	/**
	 * Builds the info window for the chosen marker, reusing one inflated view for every window.
	 * Markers with an info view get a red background and a 6 scaled-density left margin; the
	 * others get the plain background and no margin.
	 */
	private class PinViewAdapter implements GoogleMap.InfoWindowAdapter {
		private View myContentsView;

		private View getContentView() {
			if (myContentsView == null) {
				myContentsView = mInflater.inflate(R.layout.pin_info_gms, null);
			}
			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			TextView tvPinTitle = getContentView().findViewById(R.id.pin_title);

			if (chosenMarker != null) {
				tvPinTitle.setText(chosenMarker.getTitle());

				View ground = getContentView().findViewById(R.id.ground);
				if (chosenMarker.isShowInfoView()) {
					ground.setBackgroundResource(R.drawable.pin_info_red);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ground.getLayoutParams();

					params.setMargins((int)(6 * UIHelper.getScaledDensity(getContentView().getContext())), 0, 0, 0);

					ground.setLayoutParams(params);

				} else {
					ground.setBackgroundResource(R.drawable.pin_info);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ground.getLayoutParams();

					params.setMargins((int)(0 * UIHelper.getScaledDensity(getContentView().getContext())), 0, 0, 0);

					ground.setLayoutParams(params);
				}
			} else {
				tvPinTitle.setText("");
			}
			return myContentsView;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Returns the cached view, which is null until getInfoWindow has run once; the map
			// uses this method only when getInfoWindow returns null.
			return myContentsView;
		}
	}

	/**
	 * 4, the whole-number form of MIN_ZOOM, used for putMarkers.
	 */
	private static final int MIN_ZOOM_INT = (int) MIN_ZOOM;


	/**
	 * Orders markers by ascending route index.
	 */
	private static class IndexComparator implements Comparator<MapMarker> {

		@Override
		public int compare(MapMarker marker, MapMarker otherMarker) {
			return Integer.compare(marker.getRouteIndex(), otherMarker.getRouteIndex());
		}
	}
}
