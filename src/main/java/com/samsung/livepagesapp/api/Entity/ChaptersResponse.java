/*
 * Chapters reply: the ResultBase status plus the chapter list, which starts empty and is handed
 * out live, not copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class ChaptersResponse extends ResultBase {

    private ArrayList<Chapter> chapters = new ArrayList<>();

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
