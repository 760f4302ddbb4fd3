/*
 * Builds paths under the app's private files folder, in a books or images subfolder that is
 * created on every lookup, and in the public pictures folder. It also checks that files exist,
 * resolves picked image URIs to paths and writes bitmaps as JPEG.
 */
package com.samsung.livepagesapp.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.livepagesapp.api.Entity.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where downloaded books and images live on the device.
 */
public class FileUtil {

    private static File getFilesDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is not checked: an existing folder is the usual case and still
        // yields the path.
        dir.mkdirs();
        return dir;
    }

    /** The downloaded book file; for no book, a path where no file is. */
    public static String getBookDataPath(Context context, Book book) {
        String name = book == null ? "none.xml" : "book_" + book.getId() + ".xml";
        return new File(getFilesDir(context, "books"), name).getAbsolutePath();
    }

    public static String getBookIconPath(Context context, Book book) {
        return new File(getFilesDir(context, "books"), "book_" + book.getId() + "_icon.png").getAbsolutePath();
    }

    /** The local copy of an image, named after its URL. */
    public static String getImageFileLocalPath(Context context, String url) {
        // Every character other than a letter, digit, dot, underscore or dash becomes an
        // underscore, so a URL flattens to one file name; two URLs that differ only in such
        // characters give the same file.
        return new File(getFilesDir(context, "images"), url.replaceAll("[^A-Za-z0-9._-]", "_")).getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        // A null path or a folder counts as absent.
        return path != null && new File(path).isFile();
    }

    /** The folder for the user's photos. */
    public static String getDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file path of a picked image: a file URI's path, or the media store's file; null if none. */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor or an empty result falls through to
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100; an IOException is printed and not passed on, so the caller gets
            // no sign of failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
