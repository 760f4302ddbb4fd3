/*
 * Event with no fields; posting it only tells receivers that the audio changed.
 */
package com.samsung.livepagesapp.bus;

public class AudioChangeEvent {

    public AudioChangeEvent() {
    }

}
