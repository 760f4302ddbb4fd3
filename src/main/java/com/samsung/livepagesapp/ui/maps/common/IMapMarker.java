/*
 * Data that a map marker exposes; optional identifiers default to -1, name override to null.
 */
package com.samsung.livepagesapp.ui.maps.common;

public interface IMapMarker {

    String getTitle();
    String getDescription();
    default int getPersonId() {return -1;}
    default int getLocation() {return -1;}
    default int getPoint() {return -1;}
    default String getPersonNameOverride() {return null;}
}
