// Stand-in for the Google Maps Android utility library's KML layer
// (com.google.maps.android.data.kml), which draws on the Play services map. This one reads the KML
// document whole and only records whether it is on the stand-in map; its shapes are not drawn.
package com.google.maps.android.data.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KmlLayer {
    private final GoogleMap map;
    private final byte[] document;

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        if (stream == null) throw new IllegalArgumentException("KML InputStream cannot be null");
        this.map = map;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
        this.document = out.toByteArray();
    }

    public void addLayerToMap() throws IOException, XmlPullParserException {
        map.addLayer(this);
    }

    public void removeLayerFromMap() {
        map.removeLayer(this);
    }

    public boolean isLayerOnMap() {
        return map.hasLayer(this);
    }

    public int getDocumentSize() {
        return document.length;
    }
}
