/*
 * Holds the preference keys and account persistence shared by the Facebook and VK helpers, which
 * extend this class to use the constants and static methods directly. Every value is stored as a
 * string in the single PREFERENCES_SOCIAL section. saveAccount writes the nine profile keys,
 * getAccount reads them back with defaults, and logout overwrites them with an empty account.
 */
package com.samsung.livepagesapp.util.social;

import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.entity.Account;

public class SocialHelper {

    /**
     * Lists the two supported providers.
     */
    public enum SocialProvider {VK, FB}

    /**
     * Section name used for every read and write in this hierarchy.
     */
    public static final String PREFERENCES_SOCIAL = "PREFERENCES_SOCIAL";
    /**
     * The token key is written only by the login paths in the subclasses. saveAccount and logout
     * do not touch it.
     */
    public static final String PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN";
    public static final String PREFERENCES_KEY_TYPE = "PREFERENCES_KEY_TYPE";
    public static final String PREFERENCES_KEY_ID = "PREFERENCES_KEY_ID";
    public static final String PREFERENCES_KEY_FIRST_NAME = "PREFERENCES_KEY_FIRST_NAME";
    public static final String PREFERENCES_KEY_LAST_NAME = "PREFERENCES_KEY_LAST_NAME";
    public static final String PREFERENCES_KEY_EMAIL = "PREFERENCES_KEY_EMAIL";
    public static final String PREFERENCES_KEY_AVATAR = "PREFERENCES_KEY_AVATAR";
    public static final String PREFERENCES_KEY_GENDER = "PREFERENCES_KEY_GENDER";
    public static final String PREFERENCES_KEY_BIRTHDAY = "PREFERENCES_KEY_BIRTHDAY";
    public static final String PREFERENCES_KEY_CITY = "PREFERENCES_KEY_CITY";

    /**
     * Every missing key falls back to a default: "" for text fields, and the NONE constants for
     * type and gender. An account that was never saved therefore reads back as type NONE.
     */
    public static Account getAccount() {

        String type = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_TYPE, Account.TYPE.NONE.toString());
        String id = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_ID, "");
        String firstName = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_FIRST_NAME, "");
        String lastName = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_LAST_NAME, "");
        String email = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_EMAIL, "");
        String avatarUrl = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_AVATAR, "");
        String gender = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_GENDER, Account.GENDER.NONE.toString());
        String city = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_CITY, "");
        String birthday = Preferences.get().getAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_BIRTHDAY, "");


        // valueOf throws IllegalArgumentException when the stored type or gender text is not an
        // exact constant name. This works because saveAccount stores these values with toString.
        return new Account(Account.TYPE.valueOf(type), id, firstName, lastName, email, avatarUrl, Account.GENDER.valueOf(gender), city, birthday);

    }

    /**
     * Writes every profile field. Any previous value under each key is overwritten, including
     * fields the new account leaves empty.
     */
    public static void saveAccount(Account account) {

        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_TYPE, account.getType().toString());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_ID, account.getId());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_FIRST_NAME, account.getFirstName());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_LAST_NAME, account.getLastName());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_EMAIL, account.getEmail());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_AVATAR, account.getAvatarUrl());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_GENDER, account.getGender().toString());
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_CITY, account.getCity());
        // The birthday is stored as text. The login paths pass seconds since the epoch, or "0"
        // when the date is unknown.
        Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_BIRTHDAY, String.valueOf(account.getBirthday()));

    }



    /**
     * Stores an account with NONE type and gender, empty texts, and birthday "0". getAccount
     * afterwards returns an account equal in content to this one.
     */
    public static void logout(){
        saveAccount(new Account(Account.TYPE.NONE, "", "", "", "", "", Account.GENDER.NONE, "", "0"));
    }


}
