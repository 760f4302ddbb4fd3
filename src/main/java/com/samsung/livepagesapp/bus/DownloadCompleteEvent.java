/*
 * Event holding the numeric id of a finished download, fixed at construction.
 */
package com.samsung.livepagesapp.bus;

public class DownloadCompleteEvent {

    private long downloadId;

    public DownloadCompleteEvent(long download_id) {
        downloadId = download_id;
    }

    public long getDownloadId() {
        return downloadId;
    }
}
