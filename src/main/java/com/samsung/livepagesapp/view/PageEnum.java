/*
 * Lists the pages the app can navigate to, and maps a page name back to its constant with a
 * case-insensitive match.
 */
package com.samsung.livepagesapp.view;

public enum PageEnum {
    UNKNOWN,
    COVER,
    MAIN,
    PLAY_READ,
    BOOKMARKS,
    INTERACTIVE,
    AUTH_LK,
    LK,
    THEME_QUIZ,
    TIMELINE,
    TIMELINE_PERSON,
    HEROES,
    PLACES,
    BOOK_LIST,
    CHARACTER_MAP,
    LESSONS,
    ABOUT,
    TUTORIAL,
    PRIZES,
    STAT,
    TOC,
    SPLASH,
    ACHIEVEMENT_LIST,
    QUIZ_ANSWER,
    ROUTES;

    /**
     * Compares the argument with each constant's name ignoring case, so "play_read" gives
     * PLAY_READ. It returns null when nothing matches, and a null argument throws on the first
     * comparison.
     */
    public static PageEnum fromString(String page) {
        for (PageEnum pageEnum : PageEnum.values()) {
            if (page.equalsIgnoreCase(pageEnum.name())) {
                return pageEnum;
            }
        }
        return null;
    }

}
