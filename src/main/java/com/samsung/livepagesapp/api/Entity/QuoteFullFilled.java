/*
 * Extends a Quote with the resolved objects it refers to: the book, chapter, quiz, person list,
 * location, relation and a relation pin name. The constructor copies the base quote through
 * Quote's copy constructor, so the two share the base quote's lists. Numeric ids stay reachable
 * through the inherited getters, while the getEntity getters return the resolved objects.
 */
package com.samsung.livepagesapp.api.Entity;

import com.samsung.livepagesapp.api.Entity.relation.Relation;

import java.util.ArrayList;

public class QuoteFullFilled extends Quote {
    private Book entityBook;
    private ArrayList<Person> entityPersons;
    private Chapter entityChapter;
    private Quiz entityQuiz;
    private Location locationa;
    private Relation relationa;
    private String relationPinName;

    /**
     * No argument is checked, so any of the resolved objects may be null and each getter then
     * returns null.
     */
    public QuoteFullFilled(Quote quote, Book book, Chapter chapter, Quiz quiz, ArrayList<Person> persons, Location locationa, Relation relationa, String relationPinName) {
        super(quote);
        this.entityBook = book;
        this.entityChapter = chapter;
        this.entityQuiz = quiz;
        this.entityPersons = persons;
        this.locationa = locationa;
        this.relationa = relationa;
        this.relationPinName = relationPinName;
    }

    public Location getLocationa() {
        return locationa;
    }

    public Relation getRelationa() {
        return relationa;
    }

    /**
     * Returns the numeric book id inherited from Quote, as opposed to getEntityBook, which returns
     * the Book object.
     */
    public int getBookId() {
        return super.getBook();
    }

    public Book getEntityBook() {
        return entityBook;
    }

    public ArrayList<Person> getEntityPersons() {
        return entityPersons;
    }

    public Chapter getEntityChapter() {
        return entityChapter;
    }

    public Quiz getEntityQuiz() {
        return entityQuiz;
    }

    public String getRelationPinName() {
        return relationPinName;
    }
}
