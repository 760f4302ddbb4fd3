// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps): the map's controls
// and gestures, which the stand-in map does not have; the settings are taken and not used.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
