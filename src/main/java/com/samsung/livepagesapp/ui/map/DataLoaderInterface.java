/*
 * Declares one no-argument callback, onDataLoaded, for an implementer to receive a completion
 * signal.
 */
package com.samsung.livepagesapp.ui.map;

public interface DataLoaderInterface {
    void onDataLoaded();
}
