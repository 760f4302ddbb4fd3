/*
 * Read-only event data from the timeline reply; id is held but has no getter, while code and the
 * texts are what callers read.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * A historical event on the timeline. timelineDate is in seconds; 0 means the event has no date.
 */
public class TimeLineEvent {

    private int id;
    private String code;
    private String name;
    private String description;
    /**
     * A long; multiply by 1000 for milliseconds, after checking for 0, which marks no date.
     */
    private long timelineDate;
    private String signatureDate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getTimelineDate() {
        return timelineDate;
    }

    /** Never null: a missing caption reads as "". */
    public String getSignatureDate() {
        return signatureDate == null ? "" : signatureDate;
    }
}
