package com.samsung.livepagesapp.epub;

import java.util.ArrayList;

/**
 * Keeps the bookmarks of a book in one list and answers queries by chapter and position within the
 * chapter.
 */
public class BookMarkList {
    private final ArrayList<Bookmark> bookmarks=new ArrayList<>();

    public BookMarkList(){
        bookmarks.clear();
    }

    public  ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }


    /**
     * lastProgress acts as a length, not an end. With firstProgress 0.2 and lastProgress 0.1, it
     * matches progress from 0.2 up to, but not including, 0.3 in the given chapter.
     */
    public ArrayList<Bookmark> getBookmarks(String chapterID, float firstProgress, float lastProgress) {
        ArrayList<Bookmark> results=new ArrayList<>();
        for(Bookmark bookmark: getBookmarks() ){
            if (
                (bookmark.getChapterID().compareTo(chapterID)==0)&&
                                    (bookmark.getChapterProgress()-firstProgress>=0)&&
                                    (bookmark.getChapterProgress()-firstProgress<lastProgress)
            )
                results.add(bookmark);
        }
        return (results);
    }

    public ArrayList<Bookmark> getBookmarks(String chapterID,float chapterProgress) {
        ArrayList<Bookmark> results=new ArrayList<>();
        for(Bookmark bookmark: getBookmarks() ){
            // Progress is compared with exact float equality, so only a bookmark stored with the
            // identical value matches.
            if (bookmark.getChapterID().equals(chapterID)&&(bookmark.getChapterProgress()==chapterProgress))
                results.add(bookmark);
        }
         return (results);
    }




}
