/*
 * Read-only data for one place from the locations reply: coordinates, a nesting link through
 * parent, and two display flags, one per zoom level. excursions starts empty, so it is a list even
 * when the reply leaves it out.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

/** A place on the map; parent 0 means a top-level place. */
public class Location {

    private int id;
    private String name;
    private String description;
    private double lat;
    private double lon;
    private boolean isReal;
    private int parent;
    /**
     * Both zoom flags are false when the reply leaves them out.
     */
    private boolean showZoom1;
    private boolean showZoom2;
    private ArrayList<String> excursions = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public boolean isReal() {
        return isReal;
    }

    public int getParent() {
        return parent;
    }

    public boolean isShowZoom1() {
        return showZoom1;
    }

    public boolean isShowZoom2() {
        return showZoom2;
    }

    public ArrayList<String> getExcursions() {
        return excursions;
    }
}
