// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps.model): a line that
// GoogleMap.addPolyline put on the map.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.List;

public final class Polyline {
    /** What the map does for a line: redraw it, take it off. */
    public interface Host {
        void changed();

        void remove(Polyline polyline);
    }

    private final Host host;
    private final List<LatLng> points;
    private float width = 10;
    private int color = Color.BLACK;

    public Polyline(Host host, PolylineOptions options) {
        this.host = host;
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        // Hands out the options' own list; the real getPoints returns a copy.
        return points;
    }

    public void setWidth(float width) {
        this.width = width;
        host.changed();
    }

    public float getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
        host.changed();
    }

    public int getColor() {
        return color;
    }

    /** The stand-in map draws no line ends. */
    public void setEndCap(CustomCap endCap) {
    }

    public void remove() {
        host.remove(this);
    }
}
