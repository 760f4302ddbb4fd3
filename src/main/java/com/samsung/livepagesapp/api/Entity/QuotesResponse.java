/*
 * Quotes reply: ResultBase status plus the Quote list, which starts empty and is returned live,
 * not copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class QuotesResponse extends ResultBase {

    private ArrayList<Quote> quotes = new ArrayList<>();

    public ArrayList<Quote> getQuotes() {
        return quotes;
    }

    public void setQuotes(ArrayList<Quote> quotes) {
        this.quotes = quotes;
    }
}
