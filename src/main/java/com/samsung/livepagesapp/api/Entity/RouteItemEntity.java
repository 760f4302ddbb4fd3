/*
 * Describes one route record: boxed ids for book, location, place and person, any of which may be
 * null, plus a datetime string. getTimestamp turns that string into a number. For example, "1500"
 * gives 1500, while null or "abc" gives -1.
 */
package com.samsung.livepagesapp.api.Entity;

public class RouteItemEntity {

    Integer id;
    Integer book;
    Integer location;
    Integer place;

    Integer person;
    String datetime;


    public Integer getId() {
        return id;
    }

    public Integer getBook() {
        return book;
    }

    public Integer getLocationId() {
        return location;
    }

    public Integer getPlaceId() {
        return place;
    }

    public Integer getPersonId() {
        return person;
    }

    /**
     * Catching Exception covers the NumberFormatException that Long.parseLong throws for both null
     * and non-numeric text.
     */
    public long getTimestamp() {
        try {
            return Long.parseLong(datetime);
        } catch (Exception e) {
            return -1;
        }
    }
}
