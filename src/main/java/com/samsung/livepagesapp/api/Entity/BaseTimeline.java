/*
 * A value pair of a long date and a signature string. The fields can only be set through the
 * two-argument constructor; the no-argument constructor leaves date at 0 and signature null.
 */
package com.samsung.livepagesapp.api.Entity;

public class BaseTimeline {

    private long date;
    private String signature;

    public BaseTimeline() {}

    public BaseTimeline(long date, String signature) {
        this.date = date;
        this.signature = signature;
    }

    public long getDate() {
        return date;
    }

    public String getSignature() {
        return signature;
    }
}
