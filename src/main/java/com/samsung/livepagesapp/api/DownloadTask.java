/*
 * Fetches every URL of the map with OkHttp, one after another on the background thread, and
 * streams each body into its local file. Each request carries the shared Basic Authorization
 * header. Errors are caught per entry, so one bad URL does not stop the rest, and progress is
 * published after every entry.
 */
package com.samsung.livepagesapp.api;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background: each key of the map is a URL, its value the local path to
 * write. Progress is the share of files done, 0 to 100. A file that fails is skipped and the task
 * still finishes.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Stored as given, not copied, so the caller must not change the map while the task runs.
     */
    private final HashMap<String, String> files;

    public DownloadTask(HashMap<String, String> files) {
        this.files = files;
    }

    @Override
    protected Void doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient();
        int done = 0;
        for (Map.Entry<String, String> file : files.entrySet()) {
            Request request = new Request.Builder()
                    .url(file.getKey())
                    .header("Authorization", HTTPHelper.getBasicAuthHeader())
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    File target = new File(file.getValue());
                    // Creates any missing folders of the target path before the file is opened for
                    // writing.
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        // A partly written file is deleted before the error goes on to the outer
                        // catch, which logs it.
                        target.delete();
                        throw e;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            done++;
            // Integer division: with 3 files the progress is 33, 66, then 100.
            publishProgress(done * 100 / files.size());
        }
        return null;
    }
}
