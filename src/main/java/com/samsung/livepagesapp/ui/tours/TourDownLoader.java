/*
 * Queues file downloads through Android's DownloadManager into the app's external files folder,
 * and checks whether a queued download is still running. Both download methods follow the same
 * path: check connectivity via UIHelper, encode and parse the URL, build a Wi-Fi-only request,
 * create the target folder from TourHelper's path helpers, then enqueue and return the
 * DownloadManager id. On failure they return 0L instead of an id, so callers store 0L, and a later
 * isDownloading check on it finds no running download.
 */
package com.samsung.livepagesapp.ui.tours;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.livepagesapp.util.UIHelper;

import java.io.File;

public class TourDownLoader {

    /**
     * Returns the DownloadManager id for the image request. It returns 0L when
     * UIHelper.isConnectedEthernet reports no connection, when the parsed URI is null, or when any
     * step throws. The file lands at TourHelper.getImageFileFullPath under the external files
     * folder; for example, provider "p", uid "u" and hash "h" give "/p/u/h.jpg". The fileName
     * argument only sets the visible title.
     */
    public static Long downloadImageFile(final Context context, String preview_url,
                                         String fileName, String provided_uid, String uid, String hash) {
        if (!UIHelper.isConnectedEthernet(context))
            return 0L;

        try {
            Uri uri = Uri.parse(UIHelper.encodeUrl(preview_url));

            if (uri == null)
                return 0L;

            final DownloadManager.Request request = new DownloadManager.Request(uri);
            // Only Wi-Fi is allowed, so the download manager will not run this request over mobile
            // data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(fileName + ".jpg");
            // mkdirs creates the provider folder together with any missing parent directories.
            File perfFolder = new File(context.getExternalFilesDir(null) +
                    TourHelper.getImageFilePath(provided_uid, uid));
            if (!perfFolder.exists())
                perfFolder.mkdirs();
            request.setDestinationInExternalFilesDir(context, null,
                    TourHelper.getImageFileFullPath(provided_uid, uid, hash));

            DownloadManager dManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            return dManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

	/**
	 * Same flow as downloadImageFile, but for audio: the title gets ".m4a" and the destination is
	 * TourHelper.getAudioFileFullPath. That path uses the same provider/uid folder as images, so a
	 * chapter's audio and picture sit side by side.
	 */
	public static Long downloadFile(final Context context, String audio_url, String fileName, String provided_uid, String uid, String hash) {
        if (!UIHelper.isConnectedEthernet(context))
            return 0L;

        try {
            Uri uri = Uri.parse(UIHelper.encodeUrl(audio_url));

            if (uri == null)
                return 0L;

            final DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(fileName + ".m4a");
            // Same folder creation as for images, built from the audio folder path.
            File perfFolder = new File(context.getExternalFilesDir(null) +
                    TourHelper.getAudioFilePath(provided_uid, uid));
            if (!perfFolder.exists())
                perfFolder.mkdirs();
            request.setDestinationInExternalFilesDir(context, null,
                    TourHelper.getAudioFileFullPath(provided_uid, uid, hash));

            DownloadManager dManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            return dManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * True only when the download manager has a row for id and its status is STATUS_RUNNING.
     * Pending, paused, finished or failed downloads give false, as do an id with no row, a null
     * cursor and any exception.
     */
    public static boolean isDownloading(Context context, long id) {
        boolean res = false;
        try {
            DownloadManager dManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(id);
            Cursor c = dManager.query(q);

            if (c != null) {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    res = (status == DownloadManager.STATUS_RUNNING);
                }
                // The cursor is closed whether or not it had a row.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }
}
