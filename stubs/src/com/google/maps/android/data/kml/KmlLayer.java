// Stand-in for the Google Maps Android utility library's KML layer
// (com.google.maps.android.data.kml), which draws on the Play services map. This one only records
// whether it is on the stand-in map; the KML document's shapes are not drawn.
package com.google.maps.android.data.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class KmlLayer {
    private final GoogleMap map;

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        if (stream == null) throw new IllegalArgumentException("KML InputStream cannot be null");
        // The stream is never read, so malformed KML does not throw here as the real parser would.
        this.map = map;
    }

    public void addLayerToMap() throws IOException, XmlPullParserException {
        map.addLayer(this);
    }

    public void removeLayerFromMap() {
        map.removeLayer(this);
    }
}
