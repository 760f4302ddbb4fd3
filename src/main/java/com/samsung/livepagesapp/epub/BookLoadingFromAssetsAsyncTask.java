/*
 * Loads book volumes packaged with the app. Each name is a path inside the application's assets,
 * opened through the context held by the base task.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class BookLoadingFromAssetsAsyncTask extends BookLoadingAsyncTaskBase {

    @Override
    protected InputStream getStream(String name) throws IOException {
        return getContext().getAssets().open(name);
    }

    public BookLoadingFromAssetsAsyncTask(Context context, BookWrapper book, BookLoadingCallback listener){
        super(context, book, listener);
    }
}
