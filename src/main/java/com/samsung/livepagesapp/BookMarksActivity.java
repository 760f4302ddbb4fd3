/*
 * Bookmarks screen built on the shared drawer activity. It lists the bookmarks held by the shared
 * BookStateModel. Deleting one updates and saves the model and refreshes the adapter; choosing one
 * opens the reader at that chapter and progress and finishes this screen. The toolbar's navigation
 * button toggles the inherited left drawer, and getActualMenuItem marks this screen as the
 * bookmarks item, so picking that item from the menu only closes the drawer.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.bookmarks.BookMarkAdapter;
import com.samsung.livepagesapp.ui.bookmarks.BookMarksToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;

public class BookMarksActivity extends BaseActionBarActivityWithDrawable {
    private ListView bookMarkList = null;
    private BookMarkAdapter adapter = null;
    private BookMarksToolBar toolBar = null;
    private Drawable divider = null;




    private void updateBookMarkList() {
    }

    /**
     * The layout must be set before the findViewById calls; the base class looks up the drawer
     * later, in onPostCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_bookmarks);
        toolBar = (BookMarksToolBar) findViewById(R.id.bookmarkToolBar);
        bookMarkList = (ListView) findViewById(R.id.bookMarkList);

        toolBar.setToolBarListener(new BookMarksToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });
        adapter = new BookMarkAdapter(this);
        // The adapter is given the model's own bookmark list, so the model and the adapter refer
        // to the same collection.
        adapter.setBookmarks(BookStateModel.getInstance(getApplicationContext())
                .getBookMarkList().getBookmarks());
        bookMarkList.setAdapter(adapter);


        adapter.setRemoveItemListener(new BookMarkAdapter.RemoveItemListener() {
            @Override
            public void onRemove(Bookmark bookmark) {
                removeBookMark(bookmark);
            }

            @Override
            public void onGoTo(Bookmark bookmark) {
                if (bookmark != null) {
                    showChapterInBook(bookmark.getChapterID(),bookmark.getChapterProgress());
                }
            }
        });

        updateBookMarkList();
        setSupportActionBar(toolBar);
    }

    /**
     * Removes the bookmark by the list's equality check, saves the model so the removal persists,
     * and then hands the list to the adapter again so the view refreshes.
     */
    private void removeBookMark(Bookmark bookmark) {
        BookStateModel.getInstance(getApplicationContext()).
                getBookMarkList().getBookmarks().remove(bookmark);
        BookStateModel.getInstance(getApplicationContext()).save();
        adapter.setBookmarks(BookStateModel.getInstance(getApplicationContext())
                .getBookMarkList().getBookmarks());
        updateBookMarkList();
    }

    /**
     * Finishes after starting the reader, so this screen is not left behind it.
     */
    private void showChapterInBook(String chapterID,Float chapterProgress) {
        MainActivity.showForChapter(this,chapterID,chapterProgress);
        finish();
    }

    /**
     * Returns the chapter id and progress as a RESULT_OK result; the base onActivityResult acts on
     * it only for request code 1.
     */
    private void showChapterInBookForResult(String chapterID, Float chapterProgress) {
        Intent res = new Intent();
        res.putExtra("BookState.current_chapter_id", chapterID);
        res.putExtra("BookState.current_chapter_progress", chapterProgress);
        setResult(RESULT_OK, res);
        finish();
    }

    public static void show(Activity parent) {
        Intent intent = new Intent(parent, BookMarksActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_BOOKMARKS;
    }
}
