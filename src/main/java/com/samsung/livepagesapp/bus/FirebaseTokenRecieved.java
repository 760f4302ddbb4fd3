/*
 * Holds one device token string, set at construction and exposed read-only.
 */
package com.samsung.livepagesapp.bus;

public class FirebaseTokenRecieved {

    private String deviceToken;

    public FirebaseTokenRecieved(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
