/*
 * Books reply: the ResultBase status plus the book list, which starts empty and is returned live,
 * not copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class BooksResponse extends ResultBase {

    private ArrayList<Book> books = new ArrayList<>();

    public ArrayList<Book> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }
}
