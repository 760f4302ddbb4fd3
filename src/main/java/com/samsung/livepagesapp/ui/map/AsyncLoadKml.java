/*
 * Loads a KML file from the app assets and turns it into a map layer. doInBackground opens
 * "map/<path>.kml" and returns the stream, or null if opening failed. onPostExecute then runs on
 * the UI thread: it builds a KmlLayer on the given map from that stream and passes the layer and
 * path to the listener. The layer is not added to the map here.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.kml.KmlLayer;

import java.io.InputStream;

@Deprecated
public class AsyncLoadKml extends AsyncTask<Void, Void, InputStream> {
    private GoogleMap mMap;
    private Context context;
    private String path;
    private KMLLoadInterface listener = null;

    public AsyncLoadKml(Context context, GoogleMap mMap, String path, KMLLoadInterface listener) {
        this.context = context;
        this.mMap = mMap;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(InputStream kmlFile) {
        // Any exception while building the layer, for example from a null stream, is printed, and
        // the listener is not called.
        try {
            Log.i("AsyncLoadKml", "onPostExecute start");
            KmlLayer _layer = new KmlLayer(mMap, kmlFile, context);
            Log.i("AsyncLoadKml", "onPostExecute center");
            if (listener != null) {
                listener.onResponse(path, _layer);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected InputStream doInBackground(Void... voids) {
        InputStream _inputStream = null;
        try {
            // The path fills the placeholder, so a path of "abc" opens "map/abc.kml".
            String fileName = "map/%s.kml".replace("%s", path);
            Log.i("AsyncLoadKml", "_inputStream start");
            _inputStream = context.getAssets().open(fileName);
            Log.i("AsyncLoadKml", "_inputStream finish");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return _inputStream;
    }

    public interface KMLLoadInterface {
        void onResponse(String path, KmlLayer layer);
    }
}
