/*
 * Describes the signed-in user: id, whether the account is new, an authorized flag, a token, a
 * profile and points. The "new" flag comes from the JSON key "new" through SerializedName, because
 * new is a Java keyword and cannot be a field name. getPoints creates an empty Points on first
 * use, while getProfile can return null.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

public class UserEntity {

    private int id;
    @SerializedName("new")
    private boolean new_user;
    private boolean authorized = false;//Consider user unauthorized by default
    private String token;
    private Profile profile = null;
    private Points points = null;

    public UserEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Creates and keeps an empty Points on first call, so later calls return the same object.
     */
    public Points getPoints() {
        if (points == null) points = new Points();
        return points;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

}
