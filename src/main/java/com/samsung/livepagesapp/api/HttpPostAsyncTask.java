/*
 * Posts params[1] to the URL in params[0] through HTTPHelper.POST on a worker thread; subclasses
 * handle the returned string.
 */
package com.samsung.livepagesapp.api;

import android.os.AsyncTask;

public abstract class HttpPostAsyncTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {

        return HTTPHelper.POST(params[0], params[1]);
    }

    @Override
    protected abstract void onPostExecute(String result);
}
