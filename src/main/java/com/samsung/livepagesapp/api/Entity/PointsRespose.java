/*
 * Response payload carrying a PointsEntity on top of ResultBase's result fields; it is null until
 * set.
 */
package com.samsung.livepagesapp.api.Entity;

public class PointsRespose extends ResultBase {

    private PointsEntity points;

    public PointsEntity getPoints() {
        return points;
    }

    public void setPoints(PointsEntity points) {
        this.points = points;
    }
}
