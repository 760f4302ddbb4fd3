/*
 * Callbacks that map fragments use to report being shown and to ask to be closed.
 */
package com.samsung.livepagesapp.ui.maps.common;

import androidx.fragment.app.Fragment;

public interface IMapFragmentCallback {
    default void onFragmentShown(Fragment fragment) {}
    void onFragmentCloseRequest(Fragment fragment);
    default void hidePersonRouteView() {}
}
