/*
 * Process-wide loader that shows an image by id. On a memory hit the bitmap is set at once;
 * otherwise a placeholder is shown and one AsyncImageLoader per id is queued in pool. At most
 * MAX_THREAD tasks run at a time. Each finished task leaves the pool, starts the next pending one
 * and caches its bitmap in memory. imageViews records the id each view last asked for, so a late
 * result reaches only a view still waiting for it.
 */
package com.samsung.livepagesapp.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

public class ImageLoader implements ImageDownloading {


    private static final int MAX_THREAD = 5;

    private static ImageLoader instance = null;
    /**
     * Weak keys let views be garbage-collected while requests for them are still outstanding.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Keyed by id, so a second request for an id that is already queued reuses the first task and
     * that task's target view.
     */
    private Map<String, AsyncImageLoader> pool = Collections.synchronizedMap(new WeakHashMap<String, AsyncImageLoader>());
    private static String taskID = "empty";
    private Context context;
    private MemoryCash memory = new MemoryCash();

    private ImageLoader(Context context){
       this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        // The first caller's context is kept and used for all later loads.
        if(instance == null)
            instance = new ImageLoader(context);
        return instance;
    }


    public void DisplayImage(String url, ImageView imageView, String imageID) {
        taskID = imageID;
        Bitmap bmp = memory.get(taskID);
        if(bmp != null){
            synchronized (imageViews){
                imageViews.remove(imageView);
            }
            imageView.setImageBitmap(bmp);
        }else {
            imageView.setImageResource(R.drawable.placeholder);
            synchronized (imageViews){
                // Overwrites any earlier id for this view, so a recycled view takes only its
                // newest image.
                imageViews.put(imageView, taskID);
            }
            synchronized (pool){
                if (!pool.containsKey(taskID)) {
                    AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context, url, imageView, taskID, this);
                    pool.put(taskID, asyncImageLoader);
                }
            }
            executeAsyncLoaded();
        }
    }

    private void startFisrtPendingTask() {
            // Called only while executeAsyncLoaded holds the pool lock; it starts the first
            // pending task it finds, if there is one.
            Iterator<AsyncImageLoader> listener = pool.values().iterator();
            boolean _continue = listener.hasNext();
            while (_continue) {
                try {
                    AsyncImageLoader each = listener.next();
                    AsyncTask.Status task = each.getStatus();
                    if (task == AsyncTask.Status.PENDING) {
                        each.execute();
                        _continue = false;
                    }
                }catch(NoSuchElementException e){
                    _continue = false;
                }
            }
    }

    private void executeAsyncLoaded(){
        synchronized (pool) {
            Iterator<AsyncImageLoader> listener = pool.values().iterator();
            int _counter = 0;
            // Counts running tasks and stops at MAX_THREAD; for example, with five tasks running,
            // no new task starts.
            while (listener.hasNext() && _counter < MAX_THREAD) {
                AsyncImageLoader each = listener.next();
                AsyncTask.Status taskStatus = each.getStatus();
                if (taskStatus == AsyncTask.Status.RUNNING) {
                    ++_counter;
                }
            }
            if (_counter < MAX_THREAD)
                startFisrtPendingTask();
        }
    }

    private void deleteFromPool(String taskID){
        synchronized (pool) {
            pool.remove(taskID);
        }
       executeAsyncLoaded();
    }

    @Override
    public void imageDownloaded(String url, ImageView imageView, String taskID, Bitmap bmp) {
        // Removing the task first frees a slot, so the next pending task starts before this result
        // is applied.
        deleteFromPool(taskID);
        synchronized (imageViews){
            // For example, a view that requested id A and then id B gets no image when A
            // completes, though A's bitmap is still cached.
            boolean current = taskID.equals(imageViews.get(imageView));
            if (current)
                imageViews.remove(imageView);
            if (bmp != null) {
                if (current)
                    imageView.setImageBitmap(bmp);
                memory.put(taskID, bmp);
            }
        }
    }
}
