/*
 * Opens a KML file from the app's assets on a background thread. Back on the main thread it builds
 * a KmlLayer for the given map and hands that layer, with the path, to the listener. The layer is
 * only created here; this class never calls addLayerToMap.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.InputStream;

@Deprecated
public class AsyncLoadKml extends AsyncTask<Void, Void, InputStream> {
    private Context context;
    private GoogleMap mMap;
    private String path;
    private KMLLoadInterface listener;

    public AsyncLoadKml(Context context, GoogleMap mMap, String path, KMLLoadInterface listener) {
        this.context = context;
        this.mMap = mMap;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(InputStream inputStream) {
        // Any exception while building the layer is printed, and the listener is not called.
        try {
            Log.i("AsyncLoadKml", "onPostExecute start");
            KmlLayer layer = new KmlLayer(mMap, inputStream, context);
            Log.i("AsyncLoadKml", "onPostExecute center");
            if (null != listener) {
                listener.onResponse(this.path, layer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected InputStream doInBackground(Void... params) {
        InputStream _inputStream = null;
        try {
            Log.i("AsyncLoadKml", "_inputStream start");
            // The path fills the placeholder, so "x" opens "map/x.kml"; on failure the stack trace
            // is printed and null is returned.
            _inputStream = context.getAssets().open((("map/%s.kml").replace("%s", path)));
            Log.i("AsyncLoadKml", "_inputStream finish");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return _inputStream;
    }

    public static interface KMLLoadInterface {
        public abstract void onResponse(String path, KmlLayer layer);
    }
}
