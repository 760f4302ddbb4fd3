/*
 * Model for one timeline event, with an image, an id, a name, a book id, a type code, a date held
 * as a numeric string, a description and a location. Getters hide missing values: image and
 * description come back non-null, and the date string is parsed to a long, with 0 on failure.
 * Events are ordered by that parsed date, and the copy constructor builds a new event from an
 * existing one.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * Represents Timeline's EVENT. Model class for REST JSON.
 */
@Deprecated
public class Event implements Comparable<Event> {

    private Image image;
    /** id. */
    private int id;
    /** name. */
    private String name;
    /** book id. */
    private int book;
    /** Event type code. */
    private String code;
    /** Timeline date as a numeric string. */
    private String timelineDate;
    /** Description of event. */
    private String description;
    /** Location, where the event occurs. */
    private int location;

    public Event() {}

    /**
     * The date is copied through getTimelineDate, so a null or non-numeric string in the source
     * becomes "0" in the copy. The book field is not assigned and stays 0.
     */
    public Event(final Event event) {
        this.id = event.getId();
        this.name = event.getName();
        this.code = event.getCode();
        this.timelineDate = String.valueOf(event.getTimelineDate());
        this.image = event.getImage();
        this.description = event.getDescription();
        this.location = event.getLocation();
    }

    /**
     * A missing image yields a fresh empty Image on each call; it is not stored, so changes to the
     * returned object are lost.
     */
    public Image getImage() { return image == null? new Image(): image; }

    public String getDescription() { return description == null? "": description; }
    public void setImage(Image image) { this.image = image; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public int getBook() { return book; }
    public void setBook(int book) { this.book = book; }

    /**
     * Null or unparsable text returns 0: "1815" gives 1815, "18a5" gives 0.
     */
    public long getTimelineDate() {
        if (timelineDate == null) { return 0; }
        try { return Long.parseLong(timelineDate); } catch (NumberFormatException e) { return 0; }
    }
    public void setTimelineDate(String timelineDate) { this.timelineDate = timelineDate; }

    /**
     * Sorts ascending by parsed date; events with missing or invalid dates compare as 0 and so
     * sort before any positive date.
     */
    @Override
    public int compareTo(Event another) {
        return Long.valueOf(this.getTimelineDate()).compareTo(another.getTimelineDate());
    }

    public int getLocation() { return location; }

    @Override
    public String toString() {
        return "id:" + id + " - " + getName();
    }
}
