// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps), whose renderer needs
// Google Play services. This map keeps the markers, lines, KML layers, camera and listeners it is
// given and draws markers and lines on a plain background (StandInMapView); tiles are not drawn.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.Host, Polyline.Host {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Object> layers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final StandInMapView view;
    LatLng target = new LatLng(0, 0);
    float zoom = MIN_ZOOM;
    Marker infoWindowMarker;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;

    GoogleMap(StandInMapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            // Before layout zoomToFit keeps the current zoom, whereas the real map throws
            // IllegalStateException for a bounds update made before layout.
            zoom = view.zoomToFit(update.bounds, update.padding, zoom);
        } else {
            if (update.target != null) target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        view.mapChanged();
    }

    /** Moves at once: this stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish runs before this method returns; the real map calls it once the animation ends,
        // or calls onCancel if the animation is interrupted.
        if (callback != null) callback.onFinish();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.mapChanged();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        view.mapChanged();
        return polyline;
    }

    /** Takes off every marker, line and layer. */
    public void clear() {
        markers.clear();
        polylines.clear();
        layers.clear();
        infoWindowMarker = null;
        view.mapChanged();
    }

    /** Kept for a KML layer while it is on the map. */
    public void addLayer(Object layer) {
        if (!layers.contains(layer)) layers.add(layer);
    }

    public void removeLayer(Object layer) {
        layers.remove(layer);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) return;
        infoWindowMarker = marker;
        view.refreshInfoWindow();
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) infoWindowMarker = null;
        view.mapChanged();
    }

    @Override
    public void changed() {
        view.mapChanged();
    }

    @Override
    public void remove(Polyline polyline) {
        polylines.remove(polyline);
        view.mapChanged();
    }

    /** A tap on a marker: the listener first; unless it consumed the tap, centre and open the info window. */
    void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        if (!markers.contains(marker)) return;
        target = marker.getPosition();
        showInfoWindow(marker);
    }

    void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    void clickMap() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.mapChanged();
        }
    }
}
