/*
 * Response payload that adds a single achievement and a nullable Integer book count to
 * ResultBase's result fields; both stay null until set.
 */
package com.samsung.livepagesapp.api.Entity;

public class NewAchieveResponse extends ResultBase {

    private AchieveEntity achivement;

    private Integer readedBook;

    public AchieveEntity getAchivement() {
        return achivement;
    }

    public void setAchivement(AchieveEntity achivement) {
        this.achivement = achivement;
    }

    public Integer getReadedBook() {
        return readedBook;
    }

    public void setReadedBook(Integer readedBook) {
        this.readedBook = readedBook;
    }
}
