/*
 * Exposes the row and column an object occupies, matching the two coordinates TimeLineLayoutParams
 * stores.
 */
package com.samsung.livepagesapp.ui.timeline;

public interface TimeLineLayoutItem {

    public int getRow();

    public int getCol();
}
