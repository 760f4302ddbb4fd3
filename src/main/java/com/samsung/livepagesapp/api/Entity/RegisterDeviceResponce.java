/*
 * Device registration reply: ResultBase status plus the user, which is null when the reply has
 * none.
 */
package com.samsung.livepagesapp.api.Entity;

public class RegisterDeviceResponce extends ResultBase {

    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }
}
