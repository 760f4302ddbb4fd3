/*
 * Contract for a component that can show and hide a blocking progress indicator.
 */
package com.samsung.livepagesapp.ui.maps.common;

public interface IBlockingProgressIndicator {
    void showBlockingProgressIndicator();
    void hideBlockingProgressIndicator();
}
