/*
 * Event carrying the TourMsgObject to play, fixed at construction and read back unchanged.
 */
package com.samsung.livepagesapp.bus;

import com.samsung.livepagesapp.ui.tours.TourMsgObject;

public class PlayTourEvent {

    private TourMsgObject tourMsgObject;
    public PlayTourEvent(TourMsgObject msgObject) {
        tourMsgObject = msgObject;
    }

    public TourMsgObject getTourMsgObject() {
        return tourMsgObject;
    }
}
