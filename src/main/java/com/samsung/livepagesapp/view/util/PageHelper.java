/*
 * Translates between page identifiers and the screen fragments that show them, in both directions.
 * getFragment builds a fresh fragment for a page, and getPage reads back which page a live
 * fragment stands for by testing its class. The two chains are not mirror images. A fragment made
 * for ACHIEVEMENT_LIST maps back to UNKNOWN. ROUTES and QUIZ_ANSWER can come out of getPage but
 * give null from getFragment.
 */
package com.samsung.livepagesapp.view.util;

import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.fragment.FragmentAbout;
import com.samsung.livepagesapp.view.ui.fragment.FragmentAchievesList;
import com.samsung.livepagesapp.view.ui.fragment.FragmentAuthLK;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBase;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBookMarks;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;
import com.samsung.livepagesapp.view.ui.fragment.FragmentChooseBook;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCover;
import com.samsung.livepagesapp.view.ui.fragment.FragmentHeroes;
import com.samsung.livepagesapp.view.ui.fragment.FragmentInteractive;
import com.samsung.livepagesapp.view.ui.fragment.FragmentLK;
import com.samsung.livepagesapp.view.ui.fragment.FragmentLessons;
import com.samsung.livepagesapp.view.ui.fragment.FragmentMain;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPlace;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPlayRead;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPrizes;
import com.samsung.livepagesapp.view.ui.fragment.FragmentQuizAnswer;
import com.samsung.livepagesapp.view.ui.fragment.FragmentQuizTheme;
import com.samsung.livepagesapp.view.ui.fragment.FragmentSplashScreen;
import com.samsung.livepagesapp.view.ui.fragment.FragmentStat;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTOC;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTimeLine;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTimeLinePersons;
import com.samsung.livepagesapp.view.ui.fragment.FragmentTutorial;

/**
 * Holds only static lookups and keeps no state, so both methods can be called from anywhere and in
 * any order.
 */
public class PageHelper {

    /**
     * Returns a new instance on each call, so the caller owns the fragment and two calls never
     * share one. A null page, or any page without a branch here such as ROUTES, QUIZ_ANSWER or
     * UNKNOWN, falls through to null, which callers must handle.
     */
    public static FragmentBase getFragment(PageEnum page) {
        // Pages are compared by identity, which is exact for enum constants. Adding a page means
        // adding a branch before the final null.
        return page == PageEnum.ABOUT           ? new FragmentAbout()           : page == PageEnum.AUTH_LK      ? new FragmentAuthLK()      :
               page == PageEnum.BOOK_LIST       ? new FragmentChooseBook()      : page == PageEnum.BOOKMARKS    ? new FragmentBookMarks()   :
               page == PageEnum.CHARACTER_MAP   ? new FragmentCharacterMap()    : page == PageEnum.COVER        ? new FragmentCover()       :
               page == PageEnum.HEROES          ? new FragmentHeroes()          : page == PageEnum.INTERACTIVE  ? new FragmentInteractive() :
               page == PageEnum.LESSONS         ? new FragmentLessons()         : page == PageEnum.LK           ? new FragmentLK()          :
               page == PageEnum.MAIN            ? new FragmentMain()            : page == PageEnum.PLACES       ? new FragmentPlace()       :
               page == PageEnum.PLAY_READ       ? new FragmentPlayRead()        : page == PageEnum.THEME_QUIZ   ? new FragmentQuizTheme()   :
               page == PageEnum.TIMELINE        ? new FragmentTimeLine()        : page == PageEnum.TIMELINE_PERSON   ? new FragmentTimeLinePersons()   :
               page == PageEnum.TUTORIAL        ? new FragmentTutorial()        : page == PageEnum.PRIZES       ? new FragmentPrizes()      :
               page == PageEnum.STAT            ? new FragmentStat()            : page == PageEnum.TOC          ? new FragmentTOC()         :
               page == PageEnum.SPLASH          ? new FragmentSplashScreen()    : page == PageEnum.ACHIEVEMENT_LIST          ? new FragmentAchievesList()    : null;
    }

    /**
     * Tests the fragment's runtime class against each branch in order and returns the first match,
     * so a subclass of a listed fragment maps to the first branch its type satisfies. A null
     * fragment fails every instanceof test and yields UNKNOWN.
     */
    public static PageEnum getPage(FragmentBase fragment) {
        // FragmentPlace is split by its arguments bundle. With a true EXTRA_SHOW_PATH flag it
        // reports ROUTES. With no bundle, no flag or a false flag it reports PLACES, since
        // getBoolean defaults to false. For example, a place fragment opened with that flag set
        // returns ROUTES, not PLACES.
        return  fragment instanceof FragmentAbout           ? PageEnum.ABOUT           : fragment instanceof FragmentAuthLK        ? PageEnum.AUTH_LK        :
                fragment instanceof FragmentChooseBook      ? PageEnum.BOOK_LIST       : fragment instanceof FragmentBookMarks     ? PageEnum.BOOKMARKS      :
                fragment instanceof FragmentCharacterMap    ? PageEnum.CHARACTER_MAP   : fragment instanceof FragmentCover         ? PageEnum.COVER          :
                fragment instanceof FragmentHeroes          ? PageEnum.HEROES          : fragment instanceof FragmentInteractive   ? PageEnum.INTERACTIVE    :
                fragment instanceof FragmentLessons         ? PageEnum.LESSONS         : fragment instanceof FragmentLK            ? PageEnum.LK             :
                fragment instanceof FragmentMain            ? PageEnum.MAIN            : fragment instanceof FragmentPlace         ? fragment.getArguments() != null && fragment.getArguments().getBoolean("EXTRA_SHOW_PATH") ? PageEnum.ROUTES:
                                                                                        fragment instanceof FragmentPlace && (fragment.getArguments() == null || !fragment.getArguments().getBoolean("EXTRA_SHOW_PATH")) ? PageEnum.PLACES: PageEnum.PLACES  :
                fragment instanceof FragmentPlayRead        ? PageEnum.PLAY_READ       : fragment instanceof FragmentQuizTheme     ? PageEnum.THEME_QUIZ     :
                fragment instanceof FragmentTimeLine        ? PageEnum.TIMELINE        : fragment instanceof FragmentTimeLinePersons        ? PageEnum.TIMELINE_PERSON        :
                fragment instanceof FragmentTutorial        ? PageEnum.TUTORIAL        : fragment instanceof FragmentPrizes        ? PageEnum.PRIZES         :
                fragment instanceof FragmentStat            ? PageEnum.STAT           : fragment instanceof FragmentTOC ? PageEnum.TOC         :
                fragment instanceof FragmentSplashScreen    ? PageEnum.SPLASH          : fragment instanceof FragmentQuizAnswer ? PageEnum.QUIZ_ANSWER : PageEnum.UNKNOWN;
    }

}
