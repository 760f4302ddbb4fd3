/*
 * Loads a book from one or more named sources on a background thread and reports the result to a
 * callback on the UI thread. Subclasses decide what a name means through getStream, and this class
 * opens each stream, hands it to BookWrapper.addVolume, and closes it.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

public abstract class BookLoadingAsyncTaskBase extends AsyncTask<String, Integer, BookWrapper> {

    public interface BookLoadingCallback{
        void BookLoaded(BookWrapper book);
        void BookLoadingError(String error);
    }

    private Context context;
    private BookWrapper book;
    private BookLoadingCallback bookLoadingListener;
    /**
     * Holds the last failure message. Any non-null value makes onPostExecute report an error.
     */
    private String error=null;

    public BookLoadingAsyncTaskBase(Context context, BookWrapper book, BookLoadingCallback listener){
        this.context=context;
        this.book=book;
        this.bookLoadingListener=listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    protected BookWrapper doInBackground(String... params) {
        if (params.length==0){
            error="params count is 0";
            return null;
        }
        // The volumes are cleared first, so the volumes loaded before are replaced, not added to.
        book.clearVolumes();
        // Volumes are numbered in one sequence. Each addVolume receives the page to start at and
        // returns the start for the next volume.
        int startPage=1;
        for(int i=0;i<params.length;i++) {
            InputStream is = null;
            try {
                is = getStream(params[i]);
                startPage=book.addVolume(startPage, is);
            } catch (Exception exception) {
                exception.printStackTrace();
                error=exception.toString();
            }finally {
                if (null!=is) try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return book;
    }

    @Override
    protected void onPostExecute(BookWrapper bookWrapper) {
        super.onPostExecute(bookWrapper);
        // An error takes precedence over a loaded book, so a single failing source reports an
        // error even though the book object is returned.
        if (error!=null){
            if (null!=bookLoadingListener)      bookLoadingListener.BookLoadingError(error);
        }else if (bookWrapper!=null){
            if (null!=bookLoadingListener)      bookLoadingListener.BookLoaded(bookWrapper);
        }else{
            if (null!=bookLoadingListener)  bookLoadingListener.BookLoadingError("book is null");
        }
    }


    protected abstract InputStream getStream(String name) throws IOException;
}
