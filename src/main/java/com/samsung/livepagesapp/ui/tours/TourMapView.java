/*
 * Shows a tour on a Google map: one numbered pin per child point, joined by a geodesic line, or a
 * single pin at the tour's own position when no child has positive coordinates. It must be created
 * through sharedInstance, which supplies the FragmentManager used to find the embedded map
 * fragment, and it must be given a tour with setObject before its view is built. onCreateView
 * calls initialization, which requests the map asynchronously. onMapReady places the markers and,
 * once the map has loaded, fits the camera to the bounds collected in b. A marker tap looks up the
 * child UID stored in hashtable and pushes a MarkerInfoView through callBackInterface, which also
 * handles the close button.
 */
package com.samsung.livepagesapp.ui.tours;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.bus.PlayTourEvent;
import com.samsung.livepagesapp.ui.map.CustomZoomControls;
import com.samsung.livepagesapp.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

public class TourMapView extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, CustomFragmentInterface, CustomZoomControls.ZoomControlsInterface {

    private LayoutInflater mInflater;
    private Context context;
    private FragmentCallInterface callBackInterface = null;
    private GoogleMap mMap;
    private MapFragment mapFragment;
    private FragmentManager manager;
    private CustomZoomControls zoom;
    /**
     * Holds the fragment made by the most recent sharedInstance call; each call replaces it.
     */
    private static TourMapView instance;
    private static float MAX_ZOOM = 14;
    /**
     * Maps each marker to its child's UID. Only children with a non-null UID are stored, so other
     * markers look up null and open nothing.
     */
    private Hashtable<Marker, String> hashtable = new Hashtable<>();
    /**
     * Filled by putMarkers and built in the map-loaded callback to frame the camera.
     */
    LatLngBounds.Builder b;
    private PolylineOptions route = null;
    private TourMsgObject object;

    public TourMapView() {
    }

    /**
     * Always creates a new fragment. manager and context are set only here, so initialization,
     * onMarkerClick and onDestroyView depend on the fragment having been made this way.
     */
    public static TourMapView sharedInstance(FragmentManager _manager, Context _context) {
        instance = new TourMapView();
        instance.manager = _manager;
        instance.context = _context;
        return instance;
    }

    public void setObject(TourMsgObject object) {
        this.object = object;
    }

    /**
     * If inflation throws InflateException, the trace is printed and null is returned, so no map
     * is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = null;
        try {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.tour_mapview, container, false);
            mInflater = inflater;
            initialization(inflater, rootView);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * container is the inflated root view. object must already be set, because its title is read
     * here.
     */
    @Override
    public void initialization(LayoutInflater inflater, ViewGroup container) {

        zoom = container.findViewById(R.id.zoomsControls);
        zoom.setListener(this);

        // If the map fragment is not found in manager by id, onMapReady never runs and no markers
        // appear.
        mapFragment = ((MapFragment) manager.findFragmentById(R.id.googleMap));
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        TextView textView = container.findViewById(R.id.placeMapTitle);
        textView.setText(object.getTitle());

        container.findViewById(R.id.removeMapView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackInterface != null)
                    callBackInterface.popBack();
            }
        });

    }

    /**
     * Searches the tour's children linearly for a UID equal to the marker's. Returning false also
     * leaves the map's default marker handling in place, which centres the camera and shows the
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        TourChildMsgObject findChild = null;
        String uid = hashtable.get(marker);
        for (TourChildMsgObject child:object.getChilds()){
            if (child.getUID() != null && child.getUID().equals(uid)){
                findChild = child;
                break;
            }
        }
        if (findChild != null){
            MarkerInfoView _view = MarkerInfoView.sharedInstance(context, object.getUid(), findChild);
            _view.setCallBackInterface(callBackInterface);
            if (callBackInterface != null)
                callBackInterface.addFragment(_view, _view.getFragmentTag());
        }
        return false;
    }

    /**
     * The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can draw
     * only into a mutable bitmap. The text is drawn in white, centred, and nudged by two scaled
     * pixels.
     */
    public Bitmap writeTextOnDrawable(String text) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tour_pin)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 15 units, or 18 on tablets, converted to pixels by UIHelper.
        int i = 15;
        if (UIHelper.isTablet(getActivity()))
            i = 18;
        paint.setTextSize(UIHelper.convertToPixels(getActivity(), i));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        //Calculate the positions
        int xPos = (int) (canvas.getWidth() / 2 - (UIHelper.getScaledDensity(getActivity())*2)) ;     //shifted left by two scaled pixels

        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2) -
                ((UIHelper.getScaledDensity(getActivity())*2)));
        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Returns true if at least one child has both latitude and longitude strictly above zero. A
     * point at latitude -33.9, for example, does not count.
     */
    private boolean childsHasGPS(){
        boolean result = false;
        for (int i = 0; i < object.getChilds().size(); i++) {
            TourChildMsgObject child = object.getChilds().get(i);
            if (child.getLatitude() > 0 && child.getLongitude() > 0)
                result = true;
        }
        return result;
    }

    /**
     * Starts a fresh bounds builder on each call, so only the markers placed now frame the camera.
     */
    private void putMarkers() {
        b = new LatLngBounds.Builder();

        if (childsHasGPS()) {
            float w = 2 * UIHelper.getScaledDensity(getActivity());
            route = new PolylineOptions().geodesic(true).width(w);
            // Once any child qualifies, every child gets a marker and joins the bounds. Each label
            // is its 1-based index, so the third child shows "3".
            for (int i = 0; i < object.getChilds().size(); i++) {
                TourChildMsgObject child = object.getChilds().get(i);
                // The anchor places the point at 44% of the icon's width and 98% of its height on
                // the coordinate.
                MarkerOptions opt = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(String.valueOf(i+1))))
                        .anchor(0.44f, 0.98f)
                        .position(new LatLng(child.getLatitude(), child.getLongitude()));
                Marker _marker = mMap.addMarker(opt);
                b.include(_marker.getPosition());
                // Only children with a UID become tappable and join the route line, so the line
                // can skip some markers.
                if (child.getUID() != null){
                    hashtable.put(_marker, child.getUID());
                    route.add(opt.getPosition());
                }
            }
            mMap.addPolyline(route);
        } else {
            // Fallback: a plain pin at the tour's own coordinates. It is not stored in hashtable,
            // so tapping it opens no info view.
            MarkerOptions opt = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tour_pin))
                    .position(new LatLng(object.getLatitude(), object.getLongitude()));
            mMap.addMarker(opt);
            b.include(opt.getPosition());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // setMyLocationEnabled requires location permission to have been granted; without it, the
        // maps library throws a SecurityException.
        mMap.setMyLocationEnabled(true);
        putMarkers();

        // The camera moves only after the map has loaded, because a bounds update needs the map's
        // laid-out size. The padding is 70 px. putMarkers always includes at least one point, so
        // b.build() has something to frame.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 70));
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "TourMapView";
    }

    @Override
    public String getFragmentTitle() {
        return "";
    }

    public void setCallBackInterface(FragmentCallInterface callBackInterface) {
        this.callBackInterface = callBackInterface;
    }

    /**
     * Steps the zoom by half a level. Before the map is ready, it does nothing.
     */
    @Override
    public void zoomIn() {
        if (mMap == null)
            return;
        float zoom = mMap.getCameraPosition().zoom;
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom + 0.5f));
    }

    @Override
    public void zoomOut() {
        if (mMap == null)
            return;
        float zoom = mMap.getCameraPosition().zoom;
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom - 0.5f));
    }

    @Override
    public void legend() {

    }

    /**
     * Removes the map fragment found by id from the supplied manager and ignores any exception
     * raised while doing so.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            MapFragment f = (MapFragment) manager.findFragmentById(R.id.googleMap);
            if (f != null)
                manager.beginTransaction().remove(f).commit();
        } catch (Exception e) {}
    }

    /**
     * Posts the current tour as a PlayTourEvent on the default EventBus; subscribers act on it.
     */
    @Override
    public void onTourStart() {
        PlayTourEvent start = new PlayTourEvent(object);
        EventBus.getDefault().post(start);
    }
}
