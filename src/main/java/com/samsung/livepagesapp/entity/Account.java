/*
 * Immutable profile of a social sign-in, filled once through the constructor. Its only derived
 * values are the lowercase network name, taken from type, and the profile address, taken from type
 * and id.
 */
package com.samsung.livepagesapp.entity;

/**
 * A social network account the user signed in with.
 */
public class Account {

    /**
     * getStringType sends these constant names to the server, so renaming a constant changes what
     * the server receives.
     */
    public enum TYPE { NONE, VK, FACEBOOK }

    public enum GENDER { NONE, M, F }

    private final TYPE type;
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String avatarUrl;
    private final GENDER gender;
    private final String city;
    /**
     * City and birthday are kept as the raw strings given; nothing here parses them.
     */
    private final String birthday;

    public Account(TYPE type, String id, String firstName, String lastName, String email,
                   String avatarUrl, GENDER gender, String city, String birthday) {
        this.type = type;
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.city = city;
        this.birthday = birthday;
    }

    public TYPE getType() {
        return type;
    }

    /** The network's name as the server takes it: "vk", "facebook" or "none". */
    public String getStringType() {
        // A null type makes this throw NullPointerException.
        return type.name().toLowerCase();
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public GENDER getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getBirthday() {
        return birthday;
    }

    /** The address of the user's page on the network; "" for no network. */
    public String getSocialUrl() {
        // The id is appended as given, so it must be the network's own user id. A switch on a null
        // type throws NullPointerException.
        switch (type) {
            case VK:
                return "https://vk.com/id" + id;
            case FACEBOOK:
                return "https://www.facebook.com/" + id;
            default:
                // NONE falls here.
                return "";
        }
    }
}
