/*
 * Loads an AddContentDataEntity for a popup on a background thread and hands it to a callback on
 * the main thread. doInBackground picks an AddContentDataService overload by the number of
 * parameters and records a message when none are given. onPostExecute then reports either the
 * entity or an error to the listener, if one was set.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DataLoadingFromAddContentAsyncTask extends AsyncTask<String, Integer, AddContentDataService.AddContentDataEntity> {
  public interface DataLoadingCallback {
    void DataLoaded(AddContentDataService.AddContentDataEntity entity);
    void DataLoadingError(String error);
  }

  /**
   * Passed only to the one-parameter lookup; the two-parameter path ignores it.
   */
  private boolean omitQuiz = false;
  private Context context = null;
  /**
   * Written on the worker thread in doInBackground and read in onPostExecute, which runs after it.
   */
  private String error = null;
  private DataLoadingCallback dataLoadingListener = null;

  public DataLoadingFromAddContentAsyncTask(Context context, DataLoadingCallback dataLoadingListener, boolean omitQuiz) {
    Log.e("FiXME", "onPostExecute = " + omitQuiz);
    this.context = context;
    this.dataLoadingListener = dataLoadingListener;
    this.omitQuiz = omitQuiz;
  }

  @Override
  protected AddContentDataService.AddContentDataEntity doInBackground(String... params) {
    Log.e("FiXME", "params = " + params.length);
    // With no parameters the task returns null and keeps a message, so onPostExecute takes the
    // error branch.
    if (params.length == 0) {
      error = "params count is 0";
      return null;
    }
    // With exactly two parameters only the second is used, through the overload without omitQuiz;
    // one, three or more parameters use the first together with omitQuiz.
    if (params.length == 2) {
      return AddContentDataService.getDataToPopUp(params[1]);
    } else {
      return AddContentDataService.getDataToPopUp(params[0], omitQuiz);
    }
  }

  @Override
  protected void onPostExecute(AddContentDataService.AddContentDataEntity entity) {
    super.onPostExecute(entity);
    Log.e("FiXME", "onPostExecute = " + entity);
    // A recorded error wins over the result; a null entity with no recorded error also goes to
    // DataLoadingError, and then the argument is the still-null error field.
    if (error != null) {
      if (dataLoadingListener != null) dataLoadingListener.DataLoadingError(error);
    } else if (entity != null) {
      if (dataLoadingListener != null) dataLoadingListener.DataLoaded(entity);
    } else {
      if (dataLoadingListener != null) dataLoadingListener.DataLoadingError(error);
    }
  }
}
