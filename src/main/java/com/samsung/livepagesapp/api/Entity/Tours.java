/*
 * Keeps the ids of tours a user has listened to. isTourListener and addListenTour both create the
 * list on first use, so either can come first. getListen_tours returns null until one of them has
 * run.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class Tours {

    private ArrayList<String> listen_tours;

    public Tours() {
    }

    public ArrayList<String> getListen_tours() {
        return listen_tours;
    }

    /**
     * Linear scan using String.equals on each entry. A null tourUuid never matches a non-null
     * entry, so the result is false.
     */
    public boolean isTourListener(String tourUuid) {
        if (listen_tours == null) listen_tours = new ArrayList<>();
        boolean isListener = false;

        for (String stringTour : listen_tours) {
            if (stringTour.equals(tourUuid)) {
                isListener = true;
                break;
            }
        }

        return isListener;
    }

    /**
     * Appends without checking for an existing entry, so the same id can be stored more than once.
     */
    public void addListenTour(String tourUuid) {
        if (listen_tours == null) listen_tours = new ArrayList<>();
        listen_tours.add(tourUuid);
    }
}
