/*
 * Wraps a list of FailedItemEntity; the constructor starts it empty, so it stays non-null unless
 * setEntity passes null.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class FailedEntity {

    private ArrayList<FailedItemEntity> entity;

    public FailedEntity() {
        entity = new ArrayList<>();
    }

    public ArrayList<FailedItemEntity> getEntity() {
        return entity;
    }

    public void setEntity(ArrayList<FailedItemEntity> entity) {
        this.entity = entity;
    }
}
