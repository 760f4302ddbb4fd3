/*
 * Event with no fields or methods; its type alone is the message.
 */
package com.samsung.livepagesapp.bus;

public class ReloadStatusEvent {
}
