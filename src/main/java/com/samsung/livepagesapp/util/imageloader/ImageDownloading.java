/*
 * Callback that receives a finished image task's URL, view, task id and possibly null bitmap.
 */
package com.samsung.livepagesapp.util.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageDownloading  {

       void imageDownloaded(String url, ImageView imageView, String taskID, Bitmap bmp);
}
