/*
 * Response body carrying, for each kind of data, a TimeStampEntity that holds that kind's
 * timestamp. Gson matches each field by its name, and each field name equals one STATUS_KEY
 * constant. The exception is route, which needs SerializedName because its key is "routes". Each
 * of the 18 constants has one field and one getter. A key missing from the response leaves its
 * field null, so getters may return null.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

public class StatusEntity extends ResultBase {

    /**
     * Each constant equals the JSON key of one field below. Renaming a field without adding
     * SerializedName would stop its key from being read.
     */
    public static final String STATUS_KEY_BOOK = "book";
    public static final String STATUS_KEY_PERSON = "person";
    public static final String STATUS_KEY_CHAPTER_TYPE = "chaptertype";
    public static final String STATUS_KEY_CHAPTER = "chapter";
    public static final String STATUS_KEY_TIME_LINE_EVENT = "timelineevent";
    public static final String STATUS_KEY_QUIZ = "quiz";
    public static final String STATUS_KEY_QUIZ_ANSWER = "quizAnswer";
    public static final String STATUS_KEY_QUOTE = "quote";
    public static final String STATUS_KEY_EVENT = "event";
    public static final String STATUS_KEY_REF = "ref";
    public static final String STATUS_KEY_RANK = "rank";
    public static final String STATUS_KEY_LOCATION = "location";
    public static final String STATUS_KEY_QUIZ_THEME = "quizTheme";
    public static final String STATUS_KEY_SCENARIOS = "scenarios";
    public static final String STATUS_KEY_ROUTES = "routes";
    public static final String STATUS_KEY_ILLUSTRATIONS = "illustrations";
    public static final String STATUS_KEY_RELATIONS = "relations";
    public static final String STATUS_KEY_LESSONS = "lessons";


    /**
     * Fields stay null when the response omits their key. TimeStampEntity itself reports -1 for a
     * missing or unparsable value.
     */
    private TimeStampEntity book;
    private TimeStampEntity person;
    private TimeStampEntity chaptertype;
    private TimeStampEntity chapter;
    private TimeStampEntity timelineevent;
    private TimeStampEntity quiz;
    private TimeStampEntity quizAnswer;
    private TimeStampEntity event;
    private TimeStampEntity quote;
    private TimeStampEntity ref;
    private TimeStampEntity location;
    private TimeStampEntity quizTheme;
    /**
     * Read from the key "routes" (STATUS_KEY_ROUTES), which differs from the field name.
     */
    @SerializedName(STATUS_KEY_ROUTES)
    private TimeStampEntity route;
    private TimeStampEntity illustrations;
    private TimeStampEntity relations;
    private TimeStampEntity lessons;


    /**
     * rank and scenarios are also matched by field name against the keys "rank" and "scenarios".
     */
    private TimeStampEntity rank;
    private TimeStampEntity scenarios;

    public TimeStampEntity getBook() {
        return book;
    }

    public TimeStampEntity getPerson() {
        return person;
    }

    public TimeStampEntity getChaptertype() {
        return chaptertype;
    }

    public TimeStampEntity getChapter() {
        return chapter;
    }

    public TimeStampEntity getTimelineevent() {
        return timelineevent;
    }

    public TimeStampEntity getQuiz() {
        return quiz;
    }

    public TimeStampEntity getQuizAnswer() {
        return quizAnswer;
    }

    public TimeStampEntity getEvent() {
        return event;
    }

    public TimeStampEntity getQuote() {
        return quote;
    }

    public TimeStampEntity getRef() {
        return ref;
    }

    public TimeStampEntity getLocation() {
        return location;
    }

    public TimeStampEntity getQuizTheme() {
        return quizTheme;
    }

    public TimeStampEntity getRank() {
        return rank;
    }

    public TimeStampEntity getScenarios() {
        return scenarios;
    }

    public TimeStampEntity getRoute() {
        return route;
    }

    public TimeStampEntity getIllustrations() {
        return illustrations;
    }

    public TimeStampEntity getRelations() {
        return relations;
    }

    public TimeStampEntity getLessons() {
        return lessons;
    }
}
