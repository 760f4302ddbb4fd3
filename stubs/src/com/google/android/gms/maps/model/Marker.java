// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps.model): a marker that
// GoogleMap.addMarker put on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    /** What the map does for a marker: show its info window, take it off. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public LatLng getPosition() {
        // Read live, so later edits to the options move this marker, unlike on the real map.
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
