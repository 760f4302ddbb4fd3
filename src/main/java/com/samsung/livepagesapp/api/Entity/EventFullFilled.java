/*
 * An Event extended with a Book and a list of Quotes. Its only constructor sets just these two, so
 * every inherited Event field keeps its default (0 or null).
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

/**
 * Event together with its book and quotes.
 */
@Deprecated
public class EventFullFilled extends Event {

    private Book entityBook;
    private ArrayList<Quote> entityQuote;

    public EventFullFilled(final Book entityBook, final ArrayList<Quote> entityQuote) {
        this.entityBook = entityBook;
        this.entityQuote = entityQuote;
    }

    public Book getEntityBook() { return entityBook; }
    public ArrayList<Quote> getEntityQuote() { return entityQuote; }
}
