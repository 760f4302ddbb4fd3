/*
 * The server's fields are read-only apart from readedBooks. achieve and firstAchieveIsShowed have
 * setters, so the app can record on the same object which achievement it last showed.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * The user's profile as the server sends it, plus the last achievement the app showed.
 */
public class Profile {

    private String name;
    private String lastName;
    private String email;
    private String photo;
    private String socialUrl;
    /**
     * Boxed, so an absent count stays null; check it before unboxing.
     */
    private Integer readedBooks;
    private AchieveEntity achieve;
    /**
     * False on a new object, so the first achievement counts as not shown until
     * setFirstAchieveIsShowed(true) is called.
     */
    private boolean firstAchieveIsShowed;

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public Integer getReadedBooks() {
        return readedBooks;
    }

    public void setReadedBooks(Integer readedBooks) {
        this.readedBooks = readedBooks;
    }

    public AchieveEntity getAchieve() {
        return achieve;
    }

    public void setAchieve(AchieveEntity achieve) {
        this.achieve = achieve;
    }

    public boolean isFirstAchieveIsShowed() {
        return firstAchieveIsShowed;
    }

    public void setFirstAchieveIsShowed(boolean firstAchieveIsShowed) {
        this.firstAchieveIsShowed = firstAchieveIsShowed;
    }
}
