// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps.model): a line end
// drawn as a bitmap; the stand-in map does not draw it.
package com.google.android.gms.maps.model;

public final class CustomCap {

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
    }
}
