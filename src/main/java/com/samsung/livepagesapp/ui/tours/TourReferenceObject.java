/*
 * Wraps the list of available tours. The constructor starts it empty, so getAvailableTours returns
 * null only if setAvailableTours was given null.
 */
package com.samsung.livepagesapp.ui.tours;

import java.util.ArrayList;

public class TourReferenceObject {
    ArrayList<TourMsgObject> availableTours;

    public TourReferenceObject() {
        this.availableTours = new ArrayList<>();
    }

    public ArrayList<TourMsgObject> getAvailableTours() {
        return availableTours;
    }

    public void setAvailableTours(ArrayList<TourMsgObject> availableTours) {
        this.availableTours = availableTours;
    }

    @Override
    public String toString() {
        return "TourReferenceObject{" +
                "availableTours=" + availableTours +
                '}';
    }
}
