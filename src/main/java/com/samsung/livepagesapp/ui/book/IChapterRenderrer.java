/*
 * Declares what a chapter view offers: its chapter id, progress and page counts, setting a chapter
 * by name with progress or data, a book, and visibility.
 */
package com.samsung.livepagesapp.ui.book;

import com.samsung.livepagesapp.epub.BookWrapper;

public interface IChapterRenderrer {
    public String getChapterID();
    public float getChapterProgress();
    public int getPageNumber();
    public int getPageNumbers();


    public void setChapter(String chapterName, Float chapterProgress);
    public void setChapter(String chapterName, String data) ;

    public void setBook(BookWrapper book);
    public void hide();
    public void show();
}
