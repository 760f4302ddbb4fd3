/*
 * Static entry points that move the app between screens through the navigator held by the
 * Application. Three call patterns recur. navigateClearHistory starts fresh at one page.
 * replaceStack with COVER followed by navigate serves side-menu entries and direct reader jumps. A
 * bare navigate pushes onto the current stack. Screens tied to the open book read it through
 * BookStateModel: the map fragment depends on the book's scheme type, and reading opens the play
 * reader for books of type "play" and the main reader otherwise.
 */
package com.samsung.livepagesapp.view.util;

import android.os.Bundle;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBase;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;
import com.samsung.livepagesapp.view.ui.fragment.FragmentHeroes;
import com.samsung.livepagesapp.view.ui.fragment.FragmentMain;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPlace;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPlayRead;
import com.samsung.livepagesapp.view.ui.fragment.FragmentQuizAnswer;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTimeLine;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTimeLinePersons;

public class NavigateHelper {

    public static final String PREFERENCES_LAST_SHOWED_ACTIVITY = "PREFERENCES_LAST_SHOWED_ACTIVITY";
    public static final String PREFERENCES_KEY_LAST_SHOWED_ACTIVITY = "PREFERENCES_KEY_LAST_SHOWED_ACTIVITY";

    private static void showMain() {
        NavigateHelper.showClearTask(PageEnum.MAIN);
    }

    private static void showPlayRead() {
        NavigateHelper.showClearTask(PageEnum.PLAY_READ);
    }

    private static void showBookmarks() {
        NavigateHelper.showClearTask(PageEnum.BOOKMARKS);
    }

    private static void showInteractive() {
        NavigateHelper.showClearTask(PageEnum.INTERACTIVE);
    }

    private static void showLkActivity() {
        NavigateHelper.showClearTask(PageEnum.LK);
    }

    private static void showThemeQuizActivity() {
        NavigateHelper.showClearTask(PageEnum.THEME_QUIZ);
    }

    /**
     * Resets the stack to the cover, then pushes the lessons page; the other side-menu entries
     * follow the same two steps.
     */
    public static void showLessonsSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.LESSONS);
    }

    /**
     * Starts a fresh history at the given page; showCover uses it.
     */
    public static void showClearTask(PageEnum page) {
        Application.getInstance().getNavigator().navigateClearHistory(page);
    }

    private static void showClearTask(FragmentBase fragmentClass) {
        Application.getInstance().getNavigator().navigateClearHistory(fragmentClass);
    }

    /**
     * Delegates with a null quote code, so only the location id goes into the arguments.
     */
    public static void showMap(String locationId) {
        showMap(locationId, null);
    }

    /**
     * A new fragment is built on every call, so these are its only arguments. If no book is open,
     * or its scheme type has no map screen, nothing happens. The map is pushed on the current
     * stack, while showMap() resets to the cover first.
     */
    public static void showMap(String locationId, String quoteCode) {
        FragmentBase place = getMapsImplementation();
        if (place == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_LOCATION_ID", locationId);
        if (quoteCode != null) {
            bundle.putString("EXTRA_QUOTE_CODE", quoteCode);
        }
        place.setArguments(bundle);
        Application.getInstance().getNavigator().navigate(place);
    }

    /**
     * Opens the map in path mode for one person and pushes it on the current stack. For example,
     * personId 7 sets EXTRA_SHOW_PATH true and EXTRA_PERSON_ID 7.
     */
    public static void showPath(int personId) {
        FragmentBase place = getMapsImplementation();
        if (place == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SHOW_PATH", true);
        bundle.putInt("EXTRA_PERSON_ID", personId);
        place.setArguments(bundle);
        Application.getInstance().getNavigator().navigate(place);
    }

    /**
     * Path mode with no person id. The stack is reset only after a map fragment exists, so an
     * unknown scheme type leaves navigation untouched.
     */
    public static void showPathSideMenu() {
        FragmentBase place = getMapsImplementation();
        if (place != null) {
            Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_SHOW_PATH", true);
            place.setArguments(bundle);
            Application.getInstance().getNavigator().navigate(place);
        }
    }

    /**
     * Same steps as showMapSideMenu: reset to the cover, then open the map with no arguments. When
     * no map fragment is available, it does nothing.
     */
    public static void showMap() {
        FragmentBase map = getMapsImplementation();
        if (map != null) {
            Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
            Application.getInstance().getNavigator().navigate(map);
        }
    }

    public static void showMapSideMenu() {
        FragmentBase map = getMapsImplementation();
        if (map != null) {
            Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
            Application.getInstance().getNavigator().navigate(map);
        }
    }

    /**
     * Looks up the actual book by id and picks a new fragment by its scheme type. RELATIONS gives
     * the character map, and MAPS or the literal "default" give the place map. Any other value
     * gives null, as does an id with no book. A null scheme type throws NullPointerException, as
     * any switch on a null String does.
     */
    private static FragmentBase getMapsImplementation() {
        Book book = DataService.getBook(BookStateModel.getInstance(Application.getInstance()).getActualBookId());
        if (book == null) {
            return null;
        }
        switch (book.getSchemeType()) {
            case "RELATIONS":
                return new FragmentCharacterMap();
            case "MAPS":
            case "default":
                return new FragmentPlace();
            default:
                return null;
        }
    }

    public static void showTimeLinePersonSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.TIMELINE_PERSON);
    }

    public static void showHeroesSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.HEROES);
    }

    public static void showStatSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.STAT);
    }

    public static void showAboutProjectSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.ABOUT);
    }

    /**
     * Pushes the book list on the current stack; showBookSelectionSideMenu resets to the cover
     * first.
     */
    public static void showBookSelection() {
        Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
    }

    public static void showAuthLkSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.AUTH_LK);
    }

    public static void showChapterSelectionSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.TOC);
    }

    public static void showBookSelectionSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
    }

    public static void showBookmarkSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.BOOKMARKS);
    }

    public static void showTimeLineSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.TIMELINE);
    }

    public static void showThemeQuizSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.THEME_QUIZ);
    }

    /**
     * Clears history and starts at the cover; the tutorial leaves through here.
     */
    public static void showCover() {
        NavigateHelper.showClearTask(PageEnum.COVER);
    }

    /**
     * The type is read before the stack is reset. "play" opens the play reader and any other value
     * opens the main reader; a null type throws on equals.
     */
    public static void showReadSideMenu() {
        boolean isPlayRead = BookStateModel.getInstance(Application.getInstance()).getActualBookType().equals("play");
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(isPlayRead ? PageEnum.PLAY_READ : PageEnum.MAIN);
    }

    public static void showTutorialSideMenu() {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(PageEnum.TUTORIAL);
    }

    /**
     * For play books the cover reset happens inside navigatePlayRead(String), which receives
     * fragmentTag as its chapterDocId. Other books reset here and open the main reader at the tag.
     */
    public static void showRead(String fragmentTag) {
        if (BookStateModel.getInstance(Application.getInstance()).getActualBookType().equals("play")) {
            NavigateHelper.navigatePlayRead(fragmentTag);
        } else {
            Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
            Application.getInstance().getNavigator().navigate(FragmentMain.getInstance(fragmentTag));
        }
    }

    /**
     * Both branches reset to the cover and then open the matching reader at a chapter and element.
     */
    public static void showRead(String chapterDocId, String elementId) {
        if (BookStateModel.getInstance(Application.getInstance()).getActualBookType().equals("play")) {
            NavigateHelper.navigatePlayRead(chapterDocId, elementId);
        } else {
            NavigateHelper.navigateMainForChapterAndElementId(chapterDocId, elementId);
        }
    }

    public static void showRoute(Quote quote) {
    }

    /**
     * Pushes the play reader at a tag and offset onto the current stack without a cover reset,
     * unlike the chapter-based overloads.
     */
    public static void navigatePlayRead(String fragmentTag, Float offset) {
        Application.getInstance().getNavigator().navigate(FragmentPlayRead.getInstance(fragmentTag, offset));
    }

    /**
     * Main-reader counterpart of the previous method, also without a cover reset.
     */
    public static void navigateMain(String fragmentTag, Float offset) {
        Application.getInstance().getNavigator().navigate(FragmentMain.getInstance(fragmentTag, offset));
    }

    public static void navigateTimelinePersons(String fragmentTag, String label) {
        FragmentTimeLinePersons fragmentMain = FragmentTimeLinePersons.getInstance(fragmentTag, label);
        Application.getInstance().getNavigator().navigate(fragmentMain);
    }

    /**
     * The String and int overloads differ only in the FragmentHeroes factory they call; both push
     * on the current stack.
     */
    public static void navigateHeroes(String fragmentTag) {
        Application.getInstance().getNavigator().navigate(FragmentHeroes.getInstance(fragmentTag));
    }

    public static void navigateHeroes(int fragmentTag) {
        Application.getInstance().getNavigator().navigate(FragmentHeroes.getInstance(fragmentTag));
    }

    /**
     * The quiz entry points differ only in which FragmentQuizAnswer factory builds the screen;
     * each pushes it on the current stack.
     */
    public static void navigateQuiz(String questionCode) {
        Application.getInstance().getNavigator().navigate(FragmentQuizAnswer.getInstance(questionCode));
    }

    public static void navigateQuizArticle(String questionCode) {
        Application.getInstance().getNavigator().navigate(FragmentQuizAnswer.getInstanceArticle(questionCode));
    }

    /**
     * Resets to the cover, then opens the play reader for the chapter document id.
     */
    public static void navigatePlayRead(String chapterDocId) {
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        FragmentPlayRead fragmentMain = FragmentPlayRead.getInstance(chapterDocId);
        Application.getInstance().getNavigator().navigate(fragmentMain);
    }

    /**
     * Like the single-argument form but also passes an element id; the fragment is built first and
     * navigated to after the cover reset.
     */
    public static void navigatePlayRead(String chapterDocId, String elementId) {
        FragmentPlayRead fragmentMain = FragmentPlayRead.getInstance(chapterDocId, elementId);
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(fragmentMain);
    }

    /**
     * Main-reader version of the previous method, with the same order: build the fragment, reset
     * to the cover, then push.
     */
    public static void navigateMainForChapterAndElementId(String chapterDocId, String elementId) {
        FragmentMain fragmentMain = FragmentMain.getInstance(chapterDocId, elementId);
        Application.getInstance().getNavigator().replaceStack(PageEnum.COVER);
        Application.getInstance().getNavigator().navigate(fragmentMain);
    }

    public static void navigateQuizFromText(String quizId) {
        Application.getInstance().getNavigator().navigate(FragmentQuizAnswer.getInstanceFromText(quizId));
    }

    /**
     * Pushes the timeline for the tag onto the current stack.
     */
    public static void navigateTimeline(String fragmentTag) {
        FragmentTimeLine fragmentMain = FragmentTimeLine.getInstance(fragmentTag);
        Application.getInstance().getNavigator().navigate(fragmentMain);

    }

    public static void navigateAchievementList() {
        Application.getInstance().getNavigator().navigate(PageEnum.ACHIEVEMENT_LIST);
    }

    public static void navigateClearTop() {
        Application.getInstance().getNavigator().replaceTopClearActivity();
    }

}
