/*
 * Holds one mutable total, read and set through its getter and setter.
 */
package com.samsung.livepagesapp.api.Entity;

/** The user's points. */
public class Points {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
