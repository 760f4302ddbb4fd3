/*
 * Checks DataService's record of the last timestamp seen per book and kind of data: a repeated
 * stamp asks for no update, while another book, a new stamp, a forced flag or a missing stamp each
 * ask for one.
 */
package com.samsung.livepagesapp.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.livepagesapp.api.Entity.TimeStampEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @Test
    public void shouldUpdateOnlyWhenTheBooksTimestampForThatKindChanges() {
        TimeStampEntity stamp = new TimeStampEntity(5);
        assertTrue(DataService.shouldUpdate(1, "quote", stamp));
        assertFalse(DataService.shouldUpdate(1, "quote", stamp));
        assertTrue(DataService.shouldUpdate(2, "quote", stamp));
        assertTrue(DataService.shouldUpdate(1, "quote", new TimeStampEntity(6)));
        DataService.setShouldUpdate(1, "quote");
        // Stamp 6 was already recorded by the call above, so only the setShouldUpdate call makes
        // this true.
        assertTrue(DataService.shouldUpdate(1, "quote", new TimeStampEntity(6)));
        assertTrue(DataService.shouldUpdate(1, "quote", null));
    }
}
