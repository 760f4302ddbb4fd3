/*
 * Round-trips values through Preferences in the "book" group: an int, digits stored as text that
 * read back as an int, text that doesn't parse and gives the default, and clearing the group,
 * after which the default comes back.
 */
package com.samsung.livepagesapp.dao;

import static org.junit.Assert.assertEquals;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void savesAndReadsBackAndParsesAnIntStoredAsText() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.saveAppPref("book", "chapter", 7);
        assertEquals(Integer.valueOf(7), preferences.getAppPref("book", "chapter", 0));
        preferences.saveAppPref("book", "page", "42");
        assertEquals(Integer.valueOf(42), preferences.getAppPref("book", "page", 0));
        preferences.saveAppPref("book", "name", "x");
        // "x" can't be read as an int, so the default of 3 comes back.
        assertEquals(Integer.valueOf(3), preferences.getAppPref("book", "name", 3));
        preferences.clearAppPref("book");
        assertEquals(Integer.valueOf(5), preferences.getAppPref("book", "chapter", 5));
    }
}
