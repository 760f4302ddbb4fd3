/*
 * Builds the right-answer and wrong-answer quiz layouts in a bare Activity and gives each a
 * listener that counts onGoToNext. It clicks the quizCancel view in each layout and expects
 * exactly two calls, one from each.
 */
package com.samsung.livepagesapp.ui.quiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.social.SocialHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizAnswerLayoutsTest {

    @Test
    public void theNextButtonOfTheRightAndTheWrongAnswerLayoutReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listeners increment the count, since a captured
        // local must be effectively final.
        int[] next = {0};
        QuizRightAnswerLayout right = new QuizRightAnswerLayout(activity);
        right.setQuizAnswerListener(new QuizRightAnswerLayout.QuizRightAnswerListener() {
            @Override public void onGoToNext() { next[0]++; }
            @Override public void onGoToSocial() { }
        });
        QuizWrongAnswerLayout wrong = new QuizWrongAnswerLayout(activity);
        wrong.setQuizAnswerListener(new QuizWrongAnswerLayout.QuizWrongAnswerListener() {
            @Override public void onGoToNext() { next[0]++; }
            @Override public void onGoToSocial(SocialHelper.SocialProvider socialProvider) { }
        });
        LinearLayout root = new LinearLayout(activity);
        root.addView(right);
        root.addView(wrong);
        // Both layouts are attached to the activity's window before any clicks are made.
        activity.setContentView(root);

        // The lookup is done inside each layout because both use the same R.id.quizCancel; a
        // search from the root would find only one of them.
        right.findViewById(R.id.quizCancel).performClick();
        wrong.findViewById(R.id.quizCancel).performClick();
        assertEquals(2, next[0]);
    }
}
