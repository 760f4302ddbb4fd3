/*
 * Quiz theme data with a getter and a setter for every field, so it can be filled by hand as well
 * as read from a reply.
 */
package com.samsung.livepagesapp.api.Entity;

public class QuizTheme {

    private int id;
    /**
     * A plain int, so a missing value reads as 0.
     */
    private int book;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
