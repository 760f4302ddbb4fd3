/*
 * Runs an HTTP GET on the URL in params[0] through HTTPHelper.GET off the UI thread; subclasses
 * handle the response string in onPostExecute.
 */
package com.samsung.livepagesapp.api;

import android.os.AsyncTask;
import android.util.Log;

public abstract class HttpGetAsyncTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {

        String result = HTTPHelper.GET(params[0]);

        Log.d("HTTP","GET:"+params[0]);


        return result;
    }

    @Override
    protected abstract void onPostExecute(String result);
}
