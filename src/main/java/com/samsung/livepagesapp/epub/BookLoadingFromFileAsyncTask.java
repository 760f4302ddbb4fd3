/*
 * Loads book volumes from storage. Each name is treated as a file system path and opened as a
 * FileInputStream, which throws when the file is missing or cannot be read.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BookLoadingFromFileAsyncTask extends BookLoadingAsyncTaskBase {

    public BookLoadingFromFileAsyncTask(Context context, BookWrapper book, BookLoadingCallback listener){
        super(context, book, listener);
    }

    @Override
    protected InputStream getStream(String name) throws IOException {
        File file=new File(name);
        return new FileInputStream(file);
    }
}
