/*
 * Holds one action as immutable data and serialises it to JSON for the points server.
 */
package com.samsung.livepagesapp.dao.Entity;

import com.google.gson.JsonObject;

/**
 * One user action for the points server: the book, the kind of action (such as "appOpen" or
 * "chapterRead") and a value (a date, a chapter or an answer code).
 */
public class UserActionModel {

    private final int bookId;
    private final String type;
    private final String value;
    private boolean send;

    public UserActionModel(int bookId, String type, String value) {
        this.bookId = bookId;
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public boolean isSend() {
        return send;
    }

    /** The action as the server reads it, e.g. {"book":1,"type":"appOpen","value":"..."}. */
    public String getJsonObj() {
        // Gson's JsonObject writes bookId as a JSON number and escapes the two strings, so quotes
        // inside value cannot break the object.
        JsonObject json = new JsonObject();
        json.addProperty("book", bookId);
        json.addProperty("type", type);
        json.addProperty("value", value);
        return json.toString();
    }
}
