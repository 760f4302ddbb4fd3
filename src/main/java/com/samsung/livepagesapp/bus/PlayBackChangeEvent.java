/*
 * Event wrapping one PlayerInterface.PlayerEvent value, fixed at construction, so receivers can
 * react to the player's change.
 */
package com.samsung.livepagesapp.bus;

import com.samsung.livepagesapp.media.PlayerInterface;

public class PlayBackChangeEvent {

    private PlayerInterface.PlayerEvent event;

    public PlayBackChangeEvent(PlayerInterface.PlayerEvent playerEvent) {
        event = playerEvent;
    }

    public PlayerInterface.PlayerEvent getEvent() {
        return event;
    }
}
