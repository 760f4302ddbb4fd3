/*
 * Holds one saved reading position: a chapter id plus either a fractional progress inside that
 * chapter or an element id, with display text and a creation stamp. Only the two longer
 * constructors stamp the current day through setDateCreated; the other constructors leave
 * dateCreated as an empty string. getName builds its text from the volume, part and chapter
 * numbers when a non-zero chapter was given, and otherwise returns the stored name.
 */
package com.samsung.livepagesapp.epub;

import android.util.Log;

import com.samsung.livepagesapp.util.StringUtil;

import java.util.Calendar;
import java.util.Locale;

public class Bookmark {
    private String chapterID = "";
    private float chapterProgress = 0.0f;

    /**
     * Only the eight-argument constructor sets these; elsewhere chapter stays 0, which makes
     * getName fall back to the name field.
     */
    private int chapter, volume, part;
    private boolean showVolume, showPart;

    private String elementId = null;

    private String name = "";
    private String description = "";
    private String dateCreated = "";

    /**
     * Day, month and two-digit year, each zero-padded to at least two digits.
     */
    public static final String DATE_CREATED_FORMAT = "%02d.%02d.%02d";

    public Bookmark() {}

    public Bookmark(String idChapter, String elementId) {
        this.chapterID = idChapter;
        this.elementId = elementId;
    }

    public Bookmark(String chapterID, float chapterProgress) {
        this.chapterID = chapterID;
        this.chapterProgress = chapterProgress;
    }

    public Bookmark(String chapterID, float chapterProgress, int volume, int part, int chapter,
            boolean showVolume, boolean showPart, String description) {
        this.chapterID = chapterID;
        this.chapterProgress = chapterProgress;
        this.volume = volume;
        this.part = part;
        this.chapter = chapter;
        this.showVolume = showVolume;
        this.showPart = showPart;
        this.description = description;
        setDateCreated();
    }

    public Bookmark(String chapterID, float chapterProgress, String name, String description) {
        this.chapterID = chapterID;
        this.chapterProgress = chapterProgress;
        this.name = name;
        this.description = description;
        setDateCreated();
    }

    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * Calendar.MONTH is zero-based, so month index 0 is printed as 01; year % 100 keeps only the
     * last two digits of the year.
     */
    private void setDateCreated() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        dateCreated = String.format(Locale.getDefault(), DATE_CREATED_FORMAT, day, month + 1, year % 100);
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public float getChapterProgress() {
        Log.e("FIXME", "chapterProgress =" + chapterProgress);
        return chapterProgress;
    }

    public void setChapterProgress(float chapterProgress) {
        this.chapterProgress = chapterProgress;
    }

    public String getName() {
        // A non-zero chapter takes priority over any stored name, so the four-argument
        // constructor's name shows only while chapter is 0.
        return chapter != 0 ? buildName() : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public boolean hasElementId() {
        // True only when an element id is present and non-empty; both null and "" count as absent.
        return elementId == null ? false : !elementId.isEmpty();
    }

    public String buildName() {
        return StringUtil.buildChapterPath(volume, part, chapter, showVolume, showPart);
    }
}
