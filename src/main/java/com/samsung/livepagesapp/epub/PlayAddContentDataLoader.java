/*
 * Builds a popup AddContentDataEntity from a list of PlayAddContent items on a background thread.
 * The callback runs on the main thread only when an entity was produced and a listener exists.
 * Failures are not reported.
 */
package com.samsung.livepagesapp.epub;

import android.os.AsyncTask;

import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;

import java.util.List;

public class PlayAddContentDataLoader extends AsyncTask<List<PlayAddContent>, Integer, AddContentDataService.AddContentDataEntity> {
  public interface DataLoadingCallback {
    void DataLoaded(AddContentDataService.AddContentDataEntity entity);
  }
  private DataLoadingCallback dataLoadingListener = null;

  public PlayAddContentDataLoader(DataLoadingCallback dataLoadingListener) {
    this.dataLoadingListener = dataLoadingListener;
  }

  @Override
  protected AddContentDataService.AddContentDataEntity doInBackground(List<PlayAddContent>... params) {
    // Only the first list passed to execute is used; with none, the task completes silently.
    if (params.length == 0) {
      return null;
    }
    return AddContentDataService.getDataToPopUp(params[0]);
  }

  @Override
  protected void onPostExecute(AddContentDataService.AddContentDataEntity entity) {
    super.onPostExecute(entity);
    if (entity != null && dataLoadingListener != null) dataLoadingListener.DataLoaded(entity);
  }
}
