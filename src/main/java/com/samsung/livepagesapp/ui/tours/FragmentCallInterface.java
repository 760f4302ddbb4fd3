/*
 * Host callbacks through which tour fragments add fragments, move back, or hand over a
 * TourMsgObject.
 */
package com.samsung.livepagesapp.ui.tours;

import android.support.v4.app.Fragment;

public interface FragmentCallInterface {

    void addFragment(Fragment fragment, String tag);
    void popBack();
    void popUp();
    void getTourInfo(TourMsgObject object);
    void addMapFragment(TourMsgObject object);
}
