/*
 * Holds a timestamp as a decimal string. The constructor writes the text of a long, for example 42
 * becomes "42". getTimestamp parses it back and returns -1 for null or non-numeric text such as
 * "abc".
 */
package com.samsung.livepagesapp.api.Entity;

public class TimeStampEntity {

    private String timestamp = "0";

    public TimeStampEntity(long ts) {
        this.timestamp = ts + "";
    }

    public long getTimestamp() {

        if (timestamp == null) return -1;
        try {
            return Long.parseLong(timestamp);
        } catch (Exception e) {
            return -1;
        }
    }

}
