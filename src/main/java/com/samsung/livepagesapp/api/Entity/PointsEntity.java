/*
 * Holds a points result: a list of failed items, which starts empty, and an AddedEntity of
 * counters, which is null until setAdded is called.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class PointsEntity {

    private ArrayList<FailedItemEntity> failed;
    private AddedEntity added;

    public PointsEntity() {
        failed = new ArrayList<>();
    }

    public ArrayList<FailedItemEntity> getFailed() {
        return failed;
    }

    public void setFailed(ArrayList<FailedItemEntity> failed) {
        this.failed = failed;
    }

    public void setAdded(AddedEntity added) {
        this.added = added;
    }

    public AddedEntity getAdded() {
        return added;
    }
}
