/*
 * Response payload listing chapter types on top of ResultBase's result fields; the list starts
 * empty with capacity 0 and is only replaced through the setter.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class ChapterTypesResponse extends ResultBase {

    private ArrayList<ChapterType> chapterTypes = new ArrayList<ChapterType>(0);

    public ArrayList<ChapterType> getChapterTypes() {
        return chapterTypes;
    }

    public void setChapterTypes(final ArrayList<ChapterType> chapterTypes) {
        this.chapterTypes = chapterTypes;
    }
}
