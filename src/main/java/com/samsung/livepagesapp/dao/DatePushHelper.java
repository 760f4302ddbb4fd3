/*
 * Keeps one boolean flag per calendar day in the app preferences group named by
 * PREFERENCES_DATE_PUSH_HELPER, recording whether that day's notification was already handed to
 * the alarm manager.
 */
package com.samsung.livepagesapp.dao;

public class DatePushHelper {
    public static final String PREFERENCES_DATE_PUSH_HELPER = "PREFERENCES_DATE_PUSH_HELPER";

    public static boolean isNotificationSendedToAlarmManager(int year, int month, int day) {
        // The key is the decimal year, month and day joined with no separator; a day that was
        // never saved reads as false.
        return  Preferences.get().getAppPref(PREFERENCES_DATE_PUSH_HELPER, String.valueOf(year) + String.valueOf(month) + String.valueOf(day),false);
    }

    public static void saveNotificationSendedToAlarmManager(int year, int month, int day) {
        Preferences.get().saveAppPref(PREFERENCES_DATE_PUSH_HELPER, String.valueOf(year) + String.valueOf(month) + String.valueOf(day), true);
    }
}
