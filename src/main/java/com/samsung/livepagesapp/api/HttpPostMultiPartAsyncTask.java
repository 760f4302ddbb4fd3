/*
 * Sends a multipart POST through HTTPHelper.POST_TEXT_WITH_IMAGE, taking the URL as the first
 * parameter and the parts as BodyEntity values after it.
 */
package com.samsung.livepagesapp.api;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class HttpPostMultiPartAsyncTask extends AsyncTask<Object, Integer, String> {

    @Override
    protected String doInBackground(Object... params) {
        String url = (String) params[0];
        ArrayList<BodyEntity> bodyEntities = new ArrayList<BodyEntity>();

        Log.e("Debug","objects = "+params.length);
        if (params.length > 1) {
            for (int i = 1;i < params.length; i++) {
                // Every argument after the URL must be a BodyEntity or the cast throws; with only
                // a URL the part list is empty.
                bodyEntities.add((BodyEntity) params[i]);
            }
        }
        return HTTPHelper.POST_TEXT_WITH_IMAGE(url, bodyEntities);
    }

    /**
     * A named part; FileBodyEntity adds a file name and StringBodyEntity adds text data.
     */
    public static class BodyEntity {
        public String name = "";
    }

    public static class FileBodyEntity extends BodyEntity{

        public String filename = "";
        public FileBodyEntity(String _name, String _filename) {
            filename = _filename;
            name = _name;
        }
    }

    public static class StringBodyEntity extends BodyEntity{

        public String data = "";
        public StringBodyEntity(String _name,String _body) {
            data = _body;
            name = _name;
        }
    }
}
