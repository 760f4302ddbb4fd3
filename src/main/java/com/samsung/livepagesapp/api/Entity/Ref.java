/*
 * Read-only: both fields come from the reply and have no setters.
 */
package com.samsung.livepagesapp.api.Entity;

/** A footnote: its code and its HTML text. */
public class Ref {

    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
