// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps.model): a line end
// drawn as a bitmap, refWidth being the line width at which the bitmap is drawn unscaled.
package com.google.android.gms.maps.model;

public final class CustomCap {
    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
