/*
 * Fetches chapter content from a BookWrapper off the main thread and delivers it to a callback.
 * doInBackground looks up the first parameter with getRefByRawId. onPostExecute routes the
 * resulting string or an error message to the listener.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;
import android.os.AsyncTask;

public class DataLoadingFromBookAsyncTask extends AsyncTask<String, Integer, String> {
  public interface DataLoadingCallback {
    void DataLoaded(String html);
    void DataLoadingError(String error);
  }

  private Context context = null;
  /**
   * Must be non-null before execute is called, because doInBackground calls it directly.
   */
  private BookWrapper book = null;
  private String error = null;
  private DataLoadingCallback dataLoadingListener = null;

  public DataLoadingFromBookAsyncTask(Context context, BookWrapper book, DataLoadingCallback dataLoadingListener) {
    this.context = context;
    this.book = book;
    this.dataLoadingListener = dataLoadingListener;
  }

  @Override
  protected String doInBackground(String... params) {
    if (params.length == 0) {
      error = "params count is 0";
      return null;
    }
    // Only the first parameter is used; any extra ones are ignored.
    return book.getRefByRawId(params[0]);
  }

  @Override
  protected void onPostExecute(String html) {
    super.onPostExecute(html);
    // When the lookup returns null with no recorded error, DataLoadingError is called with a null
    // message.
    if (error != null) {
      if (dataLoadingListener != null) dataLoadingListener.DataLoadingError(error);
    } else if (html != null) {
      if (dataLoadingListener != null) dataLoadingListener.DataLoaded(html);
    } else {
      if (dataLoadingListener != null) dataLoadingListener.DataLoadingError(error);
    }
  }
}
