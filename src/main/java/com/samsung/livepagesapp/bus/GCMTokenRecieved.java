/*
 * Event carrying a device token string, set in the constructor and read through getDeviceToken.
 */
package com.samsung.livepagesapp.bus;

public class GCMTokenRecieved {

    private String deviceToken;

    public GCMTokenRecieved(String token) {
        this.deviceToken = token;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
