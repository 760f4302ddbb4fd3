/*
 * Contract for adapter rows: an emptiness flag, a view type and an integer id.
 */
package com.samsung.livepagesapp.ui.custom.recyclerview;

public interface BaseAdapterItem {
    boolean isEmpty();
    int getViewType();
    int getId();
}
