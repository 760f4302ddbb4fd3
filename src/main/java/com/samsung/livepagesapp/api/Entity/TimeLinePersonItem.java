/*
 * Collects quote-person pairs under one timeline point from BaseTimeline. setEventPersons replaces
 * the whole list, while addEventPersons appends to it. contains checks either for a given pair
 * instance or for any pair whose person has a given id.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class TimeLinePersonItem extends BaseTimeline {

    private ArrayList<QuotePerson> quotePersons = new ArrayList<>();

    public TimeLinePersonItem(long timestamp, String label) {
        super(timestamp, label);
    }

    public ArrayList<QuotePerson> getQuotePersons() {
        return quotePersons;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public void setEventPersons(ArrayList<QuotePerson> quotePersons) {
        this.quotePersons = quotePersons;
    }

    public void addEventPersons(ArrayList<QuotePerson> quotePersons) {
        this.quotePersons.addAll(quotePersons);
    }

    /**
     * QuotePerson does not override equals, so only the same pair instance matches.
     */
    public boolean contains(QuotePerson quotePerson) {
        return this.quotePersons.contains(quotePerson);
    }

    /**
     * Scans the pairs in order and stops at the first whose person id equals personId. Each pair
     * must have a non-null person for getId to be called.
     */
    public boolean contains(int personId) {
        boolean contains = false;
        for (QuotePerson quotePerson : quotePersons) {
            if (quotePerson.getPerson().getId() == personId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Static nested pair, so it can be created without an enclosing item.
     */
    public static class QuotePerson {
        private Quote quote;
        private Person person;

        public QuotePerson(Quote quote, Person person) {
            this.quote = quote;
            this.person = person;
        }

        public Quote getQuote() {
            return quote;
        }

        public Person getPerson() {
            return person;
        }

        @Override
        public String toString() {
            return "QuotePerson{" +
                    "quote=" + quote +
                    ", person=" + person +
                    '}';
        }
    }
}
