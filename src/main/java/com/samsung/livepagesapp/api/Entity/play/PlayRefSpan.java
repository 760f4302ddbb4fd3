/*
 * Holds a reference id that is set once at construction and is read-only afterwards.
 */
package com.samsung.livepagesapp.api.Entity.play;

public class PlayRefSpan {

    private String refId;

    public PlayRefSpan(String refId) {
        this.refId = refId;
    }

    public String getRefId() {
        return refId;
    }

}
