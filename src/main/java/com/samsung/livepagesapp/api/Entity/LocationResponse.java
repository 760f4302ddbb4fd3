/*
 * Locations reply: ResultBase status plus the place list, which starts empty and is returned live,
 * not copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class LocationResponse extends ResultBase {

    private ArrayList<Location> locations = new ArrayList<>();

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }
}
