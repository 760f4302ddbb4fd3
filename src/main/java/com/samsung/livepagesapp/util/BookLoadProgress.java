/*
 * Tracks which of sixteen kinds of book data have finished loading, with one flag each, plus a
 * separate skip flag. Setters mark a kind as loaded or not; progress counts the set flags, and
 * isAllLoaded reports whether every flag is set, so the two agree on which flags matter. The skip
 * flag is stored and read back but counts toward neither.
 */
package com.samsung.livepagesapp.util;

/**
 * class for stats and load progress bar
 */
public class BookLoadProgress {

    private boolean skip = false;
    private boolean chapterTypes = false;
    private boolean persons = false;
    private boolean quizzes = false;
    private boolean characters = false;
    private boolean timelineEvents = false;
    private boolean chapters = false;
    private boolean quotes = false;
    private boolean refs = false;
    private boolean quizThemes = false;
    private boolean ranks = false;
    private boolean illustrations = false;
    private boolean books = false;
    private boolean locations = false;
    private boolean bookRelations = false;
    private boolean bookLessons = false;
    private boolean bookRoutes = false;


    /**
     * Setting a flag back to false lowers progress and clears isAllLoaded; repeated true calls
     * change nothing.
     */
    public void setChapterTypes(boolean chapterTypes) {
        this.chapterTypes = chapterTypes;
    }

    public void setPersons(boolean persons) {
        this.persons = persons;
    }

    public void setCharacters(boolean characters) {
        this.characters = characters;
    }

    public void setQuizzes(boolean quizzes) {
        this.quizzes = quizzes;
    }

    public void setTimelineEvents(boolean timelineEvents) {
        this.timelineEvents = timelineEvents;
    }

    public void setChapters(boolean chapters) {
        this.chapters = chapters;
    }

    public void setQuotes(boolean quotes) {
        this.quotes = quotes;
    }

    public void setRefs(boolean refs) {
        this.refs = refs;
    }

    public void setQuizThemes(boolean quizThemes) {
        this.quizThemes = quizThemes;
    }

    public void setRanks(boolean ranks) {
        this.ranks = ranks;
    }
    public void setIllustrations(boolean illustrations) {
        this.illustrations = illustrations;
    }

    public void setBooks(boolean books) {
        this.books = books;
    }

    public void setLocations(boolean locations) {
        this.locations = locations;
    }

    public void setBookRelations(boolean bookRelations) {
        this.bookRelations = bookRelations;
    }


    public void setBookLessons(boolean bookLessons) {
        this.bookLessons = bookLessons;
    }

    /**
     * Sets bookRoutes despite its spelling; callers must use this name.
     */
    public void setBookRotues(boolean bookRoutes) {
        this.bookRoutes = bookRoutes;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /**
     * The non-short-circuit & evaluates every flag and gives the same result as && for these
     * fields.
     */
    public boolean isAllLoaded() {
        return chapters & chapterTypes & persons & quizzes & characters & timelineEvents & quotes & refs & quizThemes
                & ranks & illustrations & books & locations & bookRelations & bookLessons & bookRoutes;
    }

    /**
     * Returns 0 to 16; with chapters, persons and refs set it returns 3, and it reaches 16 exactly
     * when isAllLoaded is true.
     */
    public int progress() {
        return
                val(chapters) + val(chapterTypes) + val(persons) + val(quizzes) + val(characters) + val(timelineEvents) +
                        val(quotes) + val(refs) + val(quizThemes) + val(ranks) + val(illustrations) + val(books) +
                        val(locations) + val(bookRelations) + val(bookLessons) + val(bookRoutes);
    }


    /**
     * Converts a flag to 1 or 0 for summing.
     */
    private int val(boolean value) {
        return value ? 1 : 0;
    }

}
