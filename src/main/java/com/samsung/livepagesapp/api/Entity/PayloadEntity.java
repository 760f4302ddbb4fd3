/*
 * Holds a book id as raw text and converts it to an Integer on request. The same constant key,
 * BOOK_ID, is used to read the id from an Intent and to write it into a Bundle.
 */
package com.samsung.livepagesapp.api.Entity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayloadEntity {

    public static final String BOOK_ID = "bookId";
    private String bookId;

    public PayloadEntity(String bookId) {
        this.bookId = bookId;
    }

    public Integer getBookId() {
        return getBookId(bookId);
    }

    /**
     * Reads the string extra under BOOK_ID and parses it with the same rules as the instance
     * getter.
     */
    public static Integer getBookId(Intent i) {
        return getBookId(i.getStringExtra(BOOK_ID));
    }

    /**
     * Null or empty text gives null, and non-numeric text gives null. Because -1 marks a failed
     * parse, the valid text "-1" also gives null. For example, "42" gives 42 and "abc" gives null.
     */
    private static Integer getBookId(String bookId) {
        if(TextUtils.isEmpty(bookId)) {
            return null ;
        }
        int id = -1;
        try {
            id = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
        }
        return id != -1 ? id : null;
    }

    public String getBookIdRaw() {
        return bookId;
    }

    /**
     * Puts the raw book id under BOOK_ID, where getBookId(Intent) reads it back.
     */
    public void saveToTheBundle(Bundle bundle) {
        bundle.putString(BOOK_ID, bookId);
    }

}
