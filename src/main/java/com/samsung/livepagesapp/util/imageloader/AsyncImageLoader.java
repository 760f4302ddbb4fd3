/*
 * Background task that returns a bitmap for one task id. It first tries an app-private file named
 * by that id; otherwise it downloads the URL and saves the result to that file as PNG. The result,
 * possibly null, goes on the main thread to an ImageDownloading callback, together with the URL,
 * view and id the task was created with.
 */
package com.samsung.livepagesapp.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsyncImageLoader extends AsyncTask<Void, Void, Bitmap> {

    private String url;
    private Context context;
    private ImageView imageView;
    private String taskID = null;
    private ImageDownloading imageDownloading;

    public AsyncImageLoader(Context context, String url, ImageView imageView, String taskID, ImageDownloading imageDownloading ) {
        this.context = context;
        this.url = url;
        this.imageView = imageView;
        this.taskID = taskID;
        this.imageDownloading = imageDownloading;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        if(imageDownloading != null){
            // Runs on the main thread after doInBackground, so the callback may touch the view
            // directly.
            imageDownloading.imageDownloaded(url, imageView, taskID, bmp);
        }
    }


    @Override
    protected Bitmap doInBackground(Void... v) {
        // A file that exists but fails to decode also yields null here, which triggers a fresh
        // download.
        Bitmap bm = loadImageFromCash();
        if (bm == null) {
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode; the compress call then
                // throws, the exception is caught, and null is returned.
                bm = BitmapFactory.decodeStream(is);
                int width = (int) context.getResources().getDimension(R.dimen.tour_list_preview_width);
                int heigth = (int) context.getResources().getDimension(R.dimen.tour_list_preview_height);
                // cache the downloaded image under the task id
                FileOutputStream fos;

                    fos = context.openFileOutput(taskID, Context.MODE_PRIVATE);
                    // PNG is lossless, so the quality value 90 has no effect.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();

            } catch (Exception e) {
                // A failure after decoding still returns the decoded bitmap; a failure before
                // decoding returns null.
                e.printStackTrace();
            }
        }
        return bm;
    }

    private Bitmap loadImageFromCash() {
        Bitmap bitmap = null;
        try {
            File filePath = context.getFileStreamPath(taskID);
            FileInputStream fi = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fi);
            try {
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // A missing file is the normal cache miss.
            return null;
        }
        return bitmap;
    }
}
