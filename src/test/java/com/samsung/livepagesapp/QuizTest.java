/*
 * Drives the quiz and lessons pages through the UI; each test starts a LocalServer and then the
 * app at its cover. Tests open a page from the left menu, tap shown texts and buttons, and check
 * the page on top, the texts shown and what DataService, QuizHelper and UserStateModel then hold.
 * Texts are found by findText, which searches every window from the last added, so dialogs are
 * matched before what lies under them. tapText taps a text through its clicking parent, and
 * answerRight uses the quiz data to pick and submit whichever right answer is on screen.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private LocalServer server;
    /**
     * The cover activity of the current test, used for back presses.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The server is started first, before the app is brought up to its cover.
        activity = AppDriver.startToCover();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void themesListTheBooksThemesAndOpenAnUnansweredQuestionBackReturnsToThem() {
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ);
        assertEquals(PageEnum.THEME_QUIZ, AppDriver.top());
        // Three themes are listed. A theme's counts sit beside its name and are reached through
        // the name's parent, so People's gamesCount shows 2.
        assertEquals(3, ((RecyclerView) AppDriver.find(R.id.quizThemeList)).getAdapter().getItemCount());
        assertEquals("2", ((TextView) ((View) findText("People").getParent()).findViewById(R.id.gamesCount)).getText().toString());
        // Places opens its question unanswered, with its answers shown as texts.
        tapText("Places");
        assertEquals(PageEnum.QUIZ_ANSWER, AppDriver.top());
        assertEquals("Not answered", ((TextView) AppDriver.find(R.id.quizStat)).getText().toString());
        assertNotNull(findText("At the salt lake"));
        assertNotNull(findText("In the port"));
        AppDriver.back(activity);
        assertEquals(PageEnum.THEME_QUIZ, AppDriver.top());
        assertNotNull(findText("People"));
    }

    @Test
    public void aRightAnswerIsShownSavedAndPostedThenTheThemeOpensItsArticle() {
        // Points are read before answering, so the gain can be checked later.
        int points = UserStateModel.load().getUser().getPoints().getTotal();
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ);
        tapText("Places");
        // Picking an answer and then tapping quizAnswer submits it.
        tapText("At the salt lake");
        AppDriver.tap(R.id.quizAnswer);
        assertNotNull(findText("Right!"));
        assertEquals("At the salt lake", ((TextView) AppDriver.find(R.id.correctAnswer)).getText().toString());
        // A right answer marks z2 answered, leaves no pending user actions and adds at least 3
        // points to the stored user state.
        assertTrue(QuizHelper.isAnsweredQuiz(DataService.getQuiz("z2")));
        UserStateModel user = UserStateModel.load();
        assertTrue(user.getUserActions().isEmpty());
        assertTrue(user.getUser().getPoints().getTotal() >= points + 3);
        // The article of an answered question has the question as its header and Answered as its
        // state.
        AppDriver.tap(R.id.gotoArcticle);
        assertEquals("Where does the storm catch the caravan?", ((TextView) AppDriver.find(R.id.articleHeader)).getText().toString());
        assertEquals("Answered", ((TextView) AppDriver.find(R.id.quizStat)).getText().toString());
        AppDriver.back(activity);
        // Back on the themes, Places counts one played. Opening it again shows the article with
        // its Previous button instead of the answer list.
        assertEquals("1", ((TextView) ((View) findText("Places").getParent()).findViewById(R.id.gamesPlayed)).getText().toString());
        tapText("Places");
        assertEquals(PageEnum.QUIZ_ANSWER, AppDriver.top());
        assertNotNull("the article, with Previous", AppDriver.find(R.id.quizPreview));
        assertNull(AppDriver.find(R.id.quizAnswers));
    }

    @Test
    public void aWrongAnswerIsShownAndNotSaved() {
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ);
        tapText("Places");
        tapText("On the sea");
        AppDriver.tap(R.id.quizAnswer);
        assertNotNull(findText("Wrong answer"));
        // A wrong answer reveals no correct answer and leaves z2 unanswered; quizCancel returns to
        // the question, still marked Not answered.
        assertNull(AppDriver.find(R.id.correctAnswer));
        assertFalse(QuizHelper.isAnsweredQuiz(DataService.getQuiz("z2")));
        AppDriver.tap(R.id.quizCancel);
        assertEquals("Not answered", ((TextView) AppDriver.find(R.id.quizStat)).getText().toString());
    }

    @Test
    public void nextAndPreviousMoveBetweenTheThemesQuestionsThenItsArticles() {
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ);
        tapText("People");
        // After a right answer, quizCancel moves to another question of the theme. After the
        // second, it moves to the first quiz's article, and quizPreview moves on to the second's,
        // while QUIZ_ANSWER stays on top.
        Quiz first = answerRight();
        AppDriver.tap(R.id.quizCancel);
        Quiz second = answerRight();
        assertFalse(first.getCode().equals(second.getCode()));
        AppDriver.tap(R.id.quizCancel);
        assertEquals(first.getName(), ((TextView) AppDriver.find(R.id.articleHeader)).getText().toString());
        AppDriver.tap(R.id.quizPreview);
        assertEquals(second.getName(), ((TextView) AppDriver.find(R.id.articleHeader)).getText().toString());
        assertEquals(PageEnum.QUIZ_ANSWER, AppDriver.top());
        AppDriver.back(activity);
        assertEquals(PageEnum.THEME_QUIZ, AppDriver.top());
    }

    @Test
    public void lessonsListTheServersLessonsAndOneOpensInTheBrowserAfterAsking() {
        AppDriver.openMenu(activity, LeftMenuDrawerLayout.MENU_ITEMS.MI_LESSON);
        assertEquals(PageEnum.LESSONS, AppDriver.top());
        // The lesson's image must have loaded into ivEmpty and, like its two-line title, lie whole
        // on screen.
        ImageView image = (ImageView) AppDriver.find(R.id.ivEmpty);
        assertNotNull("the lesson's image is loaded", image.getDrawable());
        AppDriver.assertWhole(image);
        AppDriver.assertWhole(findText("Reading\na map"));
        tapText("Reading\na map");
        // The lesson asks before leaving the app. button1, the dialog's positive button, starts a
        // view intent for the lesson page on the local server.
        assertNotNull(findText("Open the link in the browser?"));
        AppDriver.tap(android.R.id.button1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8089/files/lesson2.html", intent.getDataString());
    }

    /** Picks the right answer of the question shown and answers it; returns that quiz. */
    private static Quiz answerRight() {
        // Every quiz's right answers are tried against the screen, and the first one found shown
        // is tapped and submitted. If several match, the order of getQuizzes decides which quiz is
        // returned.
        for (Quiz quiz : DataService.getQuizzes()) {
            for (QuizAnswer answer : quiz.getAnswers()) {
                if (answer.isRight() && findText(answer.getName()) != null) {
                    tapText(answer.getName());
                    AppDriver.tap(R.id.quizAnswer);
                    assertNotNull(findText("Right!"));
                    return quiz;
                }
            }
        }
        // Reached only when no right answer of any quiz is on screen.
        throw new AssertionError("no question shown");
    }

    /** Taps the shown text, through its nearest parent that takes clicks. */
    private static void tapText(String text) {
        View view = findText(text);
        assertNotNull("no text shown: " + text, view);
        AppDriver.tapParent(view);
    }

    /**
     * Searches the root of every window from the last added to the first, so a dialog or pop-up is
     * searched before the page under it. Returns null when no shown view matches.
     */
    private static TextView findText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            TextView found = findText(windows.getRootView(names[i]), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // A hidden view hides its whole subtree, so texts of screens still attached but not shown
        // are never matched.
        if (!view.isShown()) {
            return null;
        }
        // The match is exact and whole: contentEquals compares the full text, styled or not, so a
        // two-line title must be given with its newline.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
