/*
 * Builds the cover screen shown from the left menu. It reads the saved user, the reading position
 * and the current book, then fills the title, author, score and position labels. It also wires
 * buttons that open the reader, interactive, tutorial, about, personal account and book-choice
 * screens. The layout must be set before any view is looked up. The book-state singleton is read
 * several times in onCreate, so the labels reflect whatever book id it holds at creation. A result
 * that comes back with a chapter id reopens the reader at that chapter.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.cover.CoverToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;

import java.util.ArrayList;

public class CoverActivity extends BaseActionBarActivityWithDrawable {
    private CoverToolBar toolBar;
    /**
     * Holds this activity so the anonymous listeners can pass it as the parent to
     * ChooseBookActivity.show.
     */
    private CoverActivity instance = this;

    /**
     * Opens the cover through the application's activity stack with the default transition;
     * showRightToLeft differs only in passing the left-slide in and out animations.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, CoverActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

    public static void showRightToLeft(Activity parent) {
        Intent intent = new Intent(parent, CoverActivity.class);
        Application.getInstance().getStack()
                .push(parent, intent, R.anim.left_activity_in_slide, R.anim.left_activity_out_slide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_cover);

        // The toolbar listener opens the left drawer, and the same toolbar then serves as the
        // support action bar.
        toolBar =  (CoverToolBar)findViewById(R.id.coverToolBar);
        toolBar.setToolBarListener(new CoverToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });

        toolBar.setTitle(R.string.cover_main_menu_toolbar_name);
        setSupportActionBar(toolBar);

        // The user may be null when none is saved, in which case the experience label is left as
        // it is.
        UserEntity user = UserStateModel.load(
                    getApplicationContext()).getUser();

        View mainActivityButton = findViewById(R.id.mainActivityButton);
        mainActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no book chosen, the main button leads to book selection instead of the
                // reader.
                if (BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID ){
                    ChooseBookActivity.show(instance);
                } else {
                    showMain();
                }
            }
        });

        View interactiveActivityButton = findViewById(R.id.interactiveActivityButton);
        interactiveActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInteractiveActivity();
            }
        });

        View helpButton = findViewById(R.id.cover_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveActivity.showTutorial(CoverActivity.this);
            }
        });

        TextView cover_experience = (TextView)findViewById(R.id.cover_experience);
        if(user != null){
            // Shows the user's total points followed by an exclamation mark, so 120 becomes
            // "120!".
            String message = String.valueOf(user.getPoints().getTotal()) + "!";
            cover_experience.setText(message);
        }

        View aboutButton = findViewById(R.id.cover_about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutProject();
            }
        });

        View lkButton = findViewById(R.id.cover_lk);
        lkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveActivity.showAuthLkActivity(CoverActivity.this);
            }
        });

        // Looks up the chapter of the latest saved position; a null result means there is no
        // reading progress, and the position label falls back to the no-progress text.
        Chapter chapter = DataService.getChapter(BookStateModel.getInstance(getApplicationContext()).getLatestPos().getChapterID());
        TextView position = (TextView) findViewById(R.id.coverReadingPos);

        ArrayList<TableOfContentsDescriptionEntity> level0data = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
        boolean bShowLevel0 = true;
        boolean bShowLevel1 = true;

        // Hides table-of-contents levels that offer no choice. With one top-level entry the volume
        // is omitted, and if that entry also has one child the part is omitted too. For example,
        // one volume holding three parts, with the latest chapter in part 2, chapter 5, gives
        // "Часть 2, Глава 5".
        if (level0data.size() == 1 )  {
            bShowLevel0 = false;
            if (level0data.get(0).getChildren().size() == 1)
                bShowLevel1=false;
        }

        if (chapter!=null) {
            // Missing volume, part or chapter numbers are printed as 0, so the %d format always
            // receives a value.
            Integer volume = chapter.getVolume();
            if (volume == null) {
                volume = 0;
            }
            Integer part = chapter.getPart();
            if (part == null) {
                part = 0;
            }
            Integer chapterNum = chapter.getChapter();
            if (chapterNum == null) {
                chapterNum = 0;
            }
            StringBuilder sb = new StringBuilder();
            if (bShowLevel0) sb.append(String.format("Том %d, ", volume));
            if (bShowLevel1) sb.append(String.format("Часть %d, ", part));
            sb.append(String.format("Глава %d", chapterNum));
            position.setText(sb.toString());
        } else {
            position.setText(getString(R.string.cover_no_progress));
        }

        TextView autor = (TextView) findViewById(R.id.bookAuthorTextView);
        TextView bookname = (TextView) findViewById(R.id.bookNameTextView);

        String author, bookName;

        // With no book selected, the labels switch to the select prompt, the badge is hidden, and
        // the position text set above is overwritten with the empty-selection text.
        int bookId = BookStateModel.getInstance(getApplicationContext()).getActualBookId();
        if (bookId == Consts.EMPTY_BOOK_ID){
            autor.setText("");
            bookname.setText(getResources().getString(R.string.select_btn_empty).toUpperCase());
            bookname.setTextColor(getResources().getColor(R.color.menu_item_read_text));
            findViewById(R.id.bage).setVisibility(View.INVISIBLE);
            TextView tv = (TextView)findViewById(R.id.coverReadingSelect);
            tv.setText(R.string.select_btn);
            position.setText(R.string.select_btn_empty);

        } else {

            // Author and name are shown upper-cased, and a null value shows as an empty string.
            Book now_reading = DataService.getBook(bookId);
            if (now_reading.getAuthor() == null) {
                author = "";
            } else {
                author = now_reading.getAuthor().toUpperCase();
            }

            if (now_reading.getName() == null) {
                bookName = "";
            } else {
                bookName = now_reading.getName().toUpperCase();
            }

            autor.setText(author);
            bookname.setText(bookName);
            bookname.setTextColor(getResources().getColor(R.color.black));
            findViewById(R.id.bage).setVisibility(View.VISIBLE);
            TextView tv = (TextView)findViewById(R.id.coverReadingSelect);
            tv.setText(R.string.read);
        }

        findViewById(R.id.lk_book_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseBookActivity.show(instance);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; when the result carries a chapter id the
        // reader opens directly at that chapter, otherwise nothing happens.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // открыть выбранную главу в книге
            if (data.hasExtra("BookState.current_chapter_id")){
                MainActivity.showForChapter(this, data.getStringExtra("BookState.current_chapter_id"));
            }
        }
    }


    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_COVER;
    }

    private void showInteractiveActivity(){
        InteractiveActivity.show(this);
    }
}
