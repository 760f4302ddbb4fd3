/*
 * Shows the bookmarks held by BookStateModel in a list, sets the toolbar as the action bar with
 * the bookmarks title, and opens the side drawer from the toolbar's navigation. Removing a
 * bookmark edits the model's list, saves the model and hands the list back to the adapter. Going
 * to a bookmark opens its chapter at the stored progress, in the reader chosen by the current book
 * type.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.bookmarks.BookMarkAdapter;
import com.samsung.livepagesapp.ui.bookmarks.BookMarksToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.view.util.NavigateHelper;

public class FragmentBookMarks extends FragmentBaseToolbar {

    private BookMarkAdapter adapter = null;
    private BookMarksToolBar toolBar = null;

    /**
     * Inflates the layout directly without calling the base onCreateView, so FragmentBaseToolbar's
     * keep-screen-on check and VIEW_LOADED event do not run for this screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_book_reader_bookmarks, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The toolbar becomes the support action bar first, so that the title set below lands on
        // it.
        toolBar = view.findViewById(R.id.bookmarkToolBar);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolBar);

        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setTitle(R.string.title_activity_bookmarks);

        toolBar.setToolBarListener(()-> showLeftMenuDrawer());

        ListView bookMarkList = view.findViewById(R.id.bookMarkList);
        adapter = new BookMarkAdapter(view.getContext());
        // The adapter receives whatever list getBookmarks returns from the shared book state.
        adapter.setBookmarks(
                BookStateModel.getInstance(view.getContext().getApplicationContext())
                              .getBookMarkList()
                              .getBookmarks());

        bookMarkList.setAdapter(adapter);
        adapter.setRemoveItemListener(new BookMarkAdapter.RemoveItemListener() {
            @Override
            public void onRemove(final Bookmark bookmark) {
                removeBookMark(bookmark);
            }

            @Override
            public void onGoTo(final Bookmark bookmark) {
                // A null bookmark is ignored.
                if(bookmark != null){
                    showChapterInBook(bookmark.getChapterID(), bookmark.getChapterProgress());
                }
            }
        });
    }

    private void removeBookMark(final Bookmark bookmark) {
      // Returns early when the fragment is detached, because every model lookup below needs a
      // context.
      if (getContext()==null) return;
        BookStateModel.getInstance(getContext().getApplicationContext())
                      .getBookMarkList()
                      .getBookmarks()
                      .remove(bookmark);

        BookStateModel.getInstance(getContext().getApplicationContext())
                      .save();

        adapter.setBookmarks(
                BookStateModel.getInstance(getContext().getApplicationContext())
                              .getBookMarkList()
                              .getBookmarks());
    }

    /**
     * A book type of "play" opens the play reader and any other type opens the main reader; both
     * receive the chapter id and the progress offset.
     */
    private void showChapterInBook(final String chId, final Float offset) {
        if(BookStateModel.getInstance(getContext()).getActualBookType().equals("play")) {
            NavigateHelper.navigatePlayRead(chId, offset);
        }
        else {
            NavigateHelper.navigateMain(chId, offset);
        }
    }

    /**
     * Marks Bookmarks as this screen's drawer item, so tapping it only closes the drawer.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_BOOKMARKS;
    }
}
