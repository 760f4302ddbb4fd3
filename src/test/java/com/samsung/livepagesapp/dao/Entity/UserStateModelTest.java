/*
 * Checks two paths through UserStateModel: progress saved page by page that adds up to one
 * completed chapter, and a profile parsed from server JSON that brings its name without clearing
 * the achievement flag set before the update.
 */
package com.samsung.livepagesapp.dao.Entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStateModelTest {

    @Test
    public void aChapterOfAHundredPagesReadToTheEndCountsAsCompleted() {
        // The returned model is dropped; only creating the instance with the app context matters
        // before UserStateModel is used.
        BookStateModel.getInstance(RuntimeEnvironment.getApplication());
        UserStateModel state = new UserStateModel();
        for (int page = 0; page < 100; page++) {
            // Saves pages 0 through 99 with 100 as the last argument, so the final call is the
            // chapter's last page.
            state.savePageProgressForChapter("c1", "1", page, 100);
        }
        assertEquals(1, state.getChaptersCompleted());
    }

    @Test
    public void aProfileFromTheServerBringsItsNamesAndKeepsTheAchievementShown() {
        UserStateModel state = new UserStateModel().setUser(new UserEntity()).setNewAchieve(new AchieveEntity());
        state.updateUserProfile(Preferences.getObjectFromJSON("{\"profile\": {\"name\": \"Anna\"}}", UserEntity.class));
        assertEquals("Anna", state.getName());
        // The parsed JSON carries only a name, so this true has to come from the state set before
        // updateUserProfile.
        assertTrue(state.getUser().getProfile().isFirstAchieveIsShowed());
    }
}
