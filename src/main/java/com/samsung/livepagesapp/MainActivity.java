/*
 * Runs a full-screen book reader with a toolbar, a chapter progress bar and three slide-in
 * pop-ups: reader properties, additional content and reference content. onCreate wires every
 * listener. It then either loads the current book asynchronously, from a downloaded file or from
 * assets, or, if the book is already in memory, hands it to prepareBook after 300 ms. prepareBook
 * places the BookView at a chapter taken from intent extras, or at the last saved position.
 * BookView events lead back into updateTile, which refreshes the title, bookmark icon and chapter
 * progress and posts page progress through restAPI. setActivePopUp keeps at most one pop-up
 * visible, and popUpListener locks the drawer closed while a pop-up is open.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookLoadingAsyncTaskBase;
import com.samsung.livepagesapp.epub.BookLoadingFromAssetsAsyncTask;
import com.samsung.livepagesapp.epub.BookLoadingFromFileAsyncTask;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.AdditionalContentPopUp;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.BookView;
import com.samsung.livepagesapp.ui.book.ChapterProgressBar;
import com.samsung.livepagesapp.ui.book.PropertiesPopUp;
import com.samsung.livepagesapp.ui.book.RefContentPopUp;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.custom.ReaderTooBar;
import com.samsung.livepagesapp.ui.custom.Stack;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.Flurry;

import java.util.ArrayList;

public class MainActivity extends BaseActionBarActivityWithDrawable implements Stack.IStackInfoProvider {
    public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
    /**
     * The presence of this chapter-id extra decides whether prepareBook opens a given chapter or
     * the saved latest position; the two keys below refine where inside that chapter reading
     * starts.
     */
    public static final String EXTRA_CHAPTER_DATA = "BookState.current_chapter_id";
    public static final String EXTRA_CHAPTER_PROGRESS = "BookState.current_chapter_progress";
    public static final String EXTRA_CHAPTER_ELEMENT_ID = "BookState.current_chapter_element_id";

    private PopUpSliderLayout popUpSlider = null;
    private View underToolBarBorder = null;
    private ReaderTooBar toolBar = null;
    private View toolbarChapterProgress = null;
    private BookView bookView = null;
    private PropertiesPopUp propertiesPopUp = null;
    private AdditionalContentPopUp additionalContentPopUp = null;
    private RefContentPopUp refContentPopUp = null;
    private ChapterProgressBar chapterProgressBar = null;
    /**
     * These hold where the tapped content sits on screen. They are written before a content pop-up
     * is activated and read by the runnable that setActivePopUp posts for half the slide duration
     * later.
     */
    private int xLocationOfContent;
    private int yLocationOfContent;

    /**
     * Filled with the three pop-ups in onCreate. setActivePopUp matches entries by reference, so
     * any pop-up that should take part in the one-at-a-time switching must be added here.
     */
    private ArrayList<PoUpFrameLayout> popUps = new ArrayList<PoUpFrameLayout>(2);
    private ReaderTooBar.ToolBarListener toolBarListener = new ReaderTooBar.ToolBarListener() {
        @Override
        public void onNavigation() {
            showLeftMenuDrawer();
        }

        @Override
        public void onProperties() {
            Flurry.getInstance().lodViewEvent("READER_SETTING");
            setActivePopUp(propertiesPopUp);
        }

        @Override
        public void onBookmark() {
            // This toggles the page's bookmark. With none on the page, it builds the
            // table-of-contents tree to decide which heading levels appear in the bookmark's
            // description. A lone top-level entry hides level 0, and if that entry also has
            // exactly one child, level 1 is hidden too. Example: one volume with three parts gives
            // bShowLevel0 false and bShowLevel1 true.
            if (!bookView.hasBookMarksOnPage()) {
                ArrayList<TableOfContentsDescriptionEntity> level0data = BookUtils.createTOCTree(bookView.getmBook().getTableOfContents());
                boolean bShowLevel0 = true, bShowLevel1 = true;
                if (level0data.size() == 1) {
                    bShowLevel0 = false;
                    if (level0data.get(0).getChildren().size() == 1) {
                        bShowLevel1 = false;
                    }
                }
                Bookmark bm = bookView.getBookMark(bShowLevel0, bShowLevel1);
                // BookView may return no bookmark; in that case nothing is added or saved.
                if (bm != null) {
                    // The shared BookStateModel list is changed in place, so save() must follow to
                    // persist it.
                    BookStateModel.getInstance(getApplicationContext()).getBookMarkList().getBookmarks().add(bm);
                    BookStateModel.getInstance(getApplicationContext()).save();
                }
            } else {
                // The page already has bookmarks, so every one on it is removed, which turns the
                // bookmark off.
                BookStateModel.getInstance(getApplicationContext()).getBookMarkList().getBookmarks().removeAll(bookView.getBookMarksOnThePage());
                BookStateModel.getInstance(getApplicationContext()).save();
            }
            // Refreshes the toolbar so its bookmarked state matches the list just changed.
            updateTile();
        }
    };
    /**
     * Records whether the full toolbar, with the chapter-progress strip, was last shown, so that
     * closing a pop-up can restore that state.
     */
    private boolean toolbarWasShownFull = false;
    private BookView.BookViewEventsListener bookViewEventListener = new BookView.BookViewEventsListener() {
        @Override
        public void onPageChanged(int currentPage, int numberOfPages) {
            updateTile();
        }

        @Override
        public void showPopUpWaitRef(int xLocationOfContent, int yLocationOfContent) {
            // The coordinates must be stored before setActivePopUp, because its delayed runnable
            // reads these fields, not the arguments.
            MainActivity.this.xLocationOfContent = xLocationOfContent;
            MainActivity.this.yLocationOfContent = yLocationOfContent;
            setActivePopUp(refContentPopUp);
        }

        @Override
        public void showPopUpDataRef(AddContentDataService.AddContentDataEntity data, int xLocationOfContent, int yLocationOfContent) {
            // Content arrives after the wait pop-up has been shown and only fills it; activation
            // already happened in showPopUpWaitRef.
            refContentPopUp.set(data);
        }

        @Override
        public void showPopUpWait(int xLocationOfContent, int yLocationOfContent) {
            MainActivity.this.xLocationOfContent = xLocationOfContent;
            MainActivity.this.yLocationOfContent = yLocationOfContent;
            setActivePopUp(additionalContentPopUp);
        }

        @Override
        public void hidePopUp() {
            popUpSlider.hidePopUp();
        }

        @Override
        public void showPopUpData(AddContentDataService.AddContentDataEntity data, int xLocationOfContent, int yLocationOfContent) {
            additionalContentPopUp.set(data);
        }

        @Override
        public void fireTotalPagesCountUpdated() {
            updateTile();
        }

        @Override
        public void showToolBar(boolean show) {
            onShowToolBar(show);
        }
    };
    /**
     * Set by postReloadViews and cleared once a reload succeeds; while it stays true, reloadViews
     * keeps rescheduling itself.
     */
    private boolean hasDelayedUpdateRequest = false;

    private PropertiesPopUp.PropertiesListener propertiesPopUpListener = new PropertiesPopUp.PropertiesListener() {

        @Override
        public void onPropertiesChanged() {
            // The changed settings are persisted first, then the page views are rebuilt, retrying
            // until the BookView is ready.
            BookStateModel.getInstance(getApplicationContext()).save();
            postReloadViews();

        }
    };
    private PoUpFrameLayout.PopUpListener popUpListener = new PoUpFrameLayout.PopUpListener() {
        @Override
        public void onClose() {
            // Closing any pop-up hides the slider and returns the toolbar to the full or compact
            // state it had before. It also unlocks the drawer and clears the options highlight.
            popUpSlider.hidePopUp();
            onShowToolBar(toolbarWasShownFull);
            if (getLeftMenuDrawerLayout() != null) {
                getLeftMenuDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            if (toolBar != null) {
                toolBar.setOptionsSelected(false);
            }
        }

        @Override
        public void onShown() {
            if (getLeftMenuDrawerLayout() != null) {
                // The drawer is locked closed while a pop-up is open, so a swipe cannot pull out
                // the left menu over it.
                getLeftMenuDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    };
    private AdditionalContentPopUp.AddContentListener popUpAddContentListener = new AdditionalContentPopUp.AddContentListener() {
        @Override
        public void onGoToQuiz(String quizCode) {
            QuizAnswerActivity.show(MainActivity.this, quizCode, true);
            // The user state is loaded, its read-to-quiz counter for this code is incremented and
            // the state is saved. The saved result is then posted through restAPI.
            restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfTransitionsFromReadToQuiz(quizCode).save());
        }

        @Override
        public void onGoToPerson(String quoteCode, String personCode) {
            TimeLinePersonsActivity.show(MainActivity.this, personCode, quoteCode);
            restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfTransitionsFromReadToPersons(personCode).save());
        }

        @Override
        public void onGoToTimeLine(String code) {
            // Navigation and counting happen only when a quote with this code exists for the
            // timeline scene; otherwise the tap does nothing.
            Quote event = DataService.getQuoteByCodeAndScene(code, LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue());
            if (event != null) {
                TimeLineActivity.showForEvent(MainActivity.this, code);
                restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfTransitionsFromReadToTimeline(code).save());
            }
        }

        @Override
        public void onGoToLocation(String code) {
            PlaceActivity.showMap(MainActivity.this, code);
        }

        @Override
        public void onGoToHero(String code) {
            HeroesActivity.show(MainActivity.this, code);
        }
    };

    @Override
    protected boolean shouldDisableLock() {
        return true;
    }

    /**
     * Shows the given pop-up and hides all others, or hides all of them when view is null. With
     * null the slider itself is not hidden here; only the options highlight is cleared.
     */
    private void setActivePopUp(PoUpFrameLayout view) {
        for (PoUpFrameLayout v : popUps) {
            if (v == view) {
                v.show();
            } else {
                v.hide();
            }
        }
        if (view != null) {
            popUpSlider.showPopUp();
        } else {
            if (toolBar != null) {
                toolBar.setOptionsSelected(false);
            }
        }
        if (view == additionalContentPopUp) {
            // Stale content is cleared, then the tapped location is passed on after half the slide
            // animation. Example: with a 400 ms duration, setWhereContentLocated runs 200 ms after
            // the slide starts.
            additionalContentPopUp.clear();
            Flurry.getInstance().lodViewEvent("READER_CONTENT");
            additionalContentPopUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    additionalContentPopUp.setWhereContentLocated(MainActivity.this.xLocationOfContent, MainActivity.this.yLocationOfContent);
                }
            }, popUpSlider.getDuration() / 2);
        } else if (view == refContentPopUp) {
            refContentPopUp.clear();
            Flurry.getInstance().lodViewEvent("READER_CONTENT");
            refContentPopUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refContentPopUp.setWhereContentLocated(MainActivity.this.xLocationOfContent, MainActivity.this.yLocationOfContent);
                }
            }, popUpSlider.getDuration() / 2);
        } else if (view == propertiesPopUp) {
            // Only the properties pop-up marks the toolbar's options button as selected;
            // popUpListener.onClose clears it again.
            if (toolBar != null) {
                toolBar.setOptionsSelected(true);
            }
        }
        // Every call ends in the compact toolbar state, even when view is null.
        onShowToolBarOnly();
    }

    /**
     * With show true, the chapter-progress strip is shown and the border under the toolbar is
     * hidden; with false it is the other way round. The progress bar and toolbar are made visible
     * in both cases. The null check skips view changes before onCreate has found the views, but
     * the flag is still recorded.
     */
    private void onShowToolBar(boolean show) {
        updateTile();
        if (toolbarChapterProgress != null) {
            toolbarChapterProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            chapterProgressBar.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
            underToolBarBorder.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        toolbarWasShownFull = show;
    }

    /**
     * Hides the chapter progress bar while a pop-up is involved. It shows the progress strip only
     * if the toolbar was last in its compact state.
     */
    private void onShowToolBarOnly() {
        if (toolBar != null) {
            chapterProgressBar.setVisibility(View.GONE);
            toolBar.setVisibility(View.VISIBLE);
            underToolBarBorder.setVisibility(View.VISIBLE);
            if (!toolbarWasShownFull) {
                toolbarChapterProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Raising the flag before the first attempt ensures that, if the BookView is not yet ready to
     * swipe, reloadViews keeps retrying every 200 ms.
     */
    private void postReloadViews() {
        hasDelayedUpdateRequest = true;
        reloadViews();
    }

    private void reloadViews() {
        // A successful reload clears the flag, so any retry still queued finds it false and stops
        // without reloading twice.
        if (bookView.isReadyToSwipe()) {
            hasDelayedUpdateRequest = false;
            bookView.reloadViews();
        } else if (hasDelayedUpdateRequest) {
            bookView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadViews();
                }
            }, 200);
        }
    }

    /**
     * A null book is ignored. If the current book is invalid, the still-selected book id is marked
     * for update, the selection falls back to WAR_BOOK_ID, a toast is shown and the chooser opens.
     * The order matters because setShouldUpdate reads the id before it is replaced.
     */
    private void prepareBook(final BookWrapper mBook) {
        if (mBook != null) {
            if (!Application.getInstance().getCurrentBook().isValid()) {
                DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "book");
                BookStateModel.getInstance(getApplicationContext()).setActualBookId(Consts.WAR_BOOK_ID);
                showToast(R.string.data_is_not_valid);
                ChooseBookActivity.show(MainActivity.this);
            } else {
                // Position precedence: chapter plus element id, then chapter plus progress, then
                // the chapter start at 0. With no chapter extra, the saved latest position is
                // used.
                if (getIntent().hasExtra(EXTRA_CHAPTER_DATA)) {
                    if (getIntent().hasExtra(EXTRA_CHAPTER_ELEMENT_ID)) {
                        bookView.setBook(mBook, new Bookmark(getIntent().getStringExtra(EXTRA_CHAPTER_DATA), getIntent().getStringExtra(EXTRA_CHAPTER_ELEMENT_ID)));
                    } else if (getIntent().hasExtra(EXTRA_CHAPTER_PROGRESS)) {
                        bookView.setBook(mBook, new Bookmark(getIntent().getStringExtra(EXTRA_CHAPTER_DATA), getIntent().getFloatExtra(EXTRA_CHAPTER_PROGRESS, 0f)));
                    } else {
                        bookView.setBook(mBook, new Bookmark(getIntent().getStringExtra(EXTRA_CHAPTER_DATA), 0f));
                    }
                } else {
                    bookView.setBook(mBook, BookStateModel.getInstance(getApplicationContext()).getLatestPos());
                }
            }
        }
    }

    @Override
    public void onSavePrivateInfo(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_CHAPTER_DATA)) {
            intent.removeExtra(EXTRA_CHAPTER_DATA);
        }
    }

    @Override
    public void onRestorePrivateInfo(Intent intent) {
    }

    /**
     * The title is built from the current chapter using the same level-hiding rule as onBookmark.
     * The toolbar's bookmark icon and the chapter progress bar are updated from the BookView. Page
     * progress for the chapter is then saved and posted through restAPI on every call. Nothing
     * happens while there is no current chapter.
     */
    private void updateTile() {
        if (bookView != null) {
            bookView.getCurrentPageInBook();
            bookView.getTotalPages();

            TableOfContentsDescriptionEntity chapter = bookView.getCurrentChapter();
            if (chapter != null) {
                ArrayList<TableOfContentsDescriptionEntity> level0data = BookUtils.createTOCTree(bookView.getmBook().getTableOfContents());
                boolean bShowLevel0 = true, bShowLevel1 = true;
                if (level0data.size() == 1) {
                    bShowLevel0 = false;
                    if (level0data.get(0).getChildren().size() == 1) {
                        bShowLevel1 = false;
                    }
                }
                String title = chapter.getFullDescription(bShowLevel0, bShowLevel1);
                if (toolBar != null) {
                    toolBar.setTitle(title);
                    toolBar.setBookmarked(bookView.hasBookMarksOnPage());
                }

                if (chapterProgressBar != null) {
                    chapterProgressBar.setProgress(bookView.getCurrentPageInChapter(), bookView.getTotalPagesInChapter());
                }

                restAPI.postUserAction(UserStateModel.load(getApplicationContext()).savePageProgressForChapter(chapter.getChapterId(), chapter.getChapterNumber(),
                        bookView.getCurrentPageInChapter(), bookView.getTotalPagesInChapter()).save());
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the reader layout is laid out without
        // the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            setContentView(R.layout.drawer_book_reader_main);
            underToolBarBorder = findViewById(R.id.underToolBarBorder);
            toolbarChapterProgress = findViewById(R.id.toolbarChapterProgress);
            chapterProgressBar = (ChapterProgressBar) findViewById(R.id.chapter_progress_bar);
            popUpSlider = (PopUpSliderLayout) findViewById(R.id.popUpSlider);
            propertiesPopUp = (PropertiesPopUp) findViewById(R.id.properties_pop_up);
            propertiesPopUp.setPopUpListener(popUpListener);
            propertiesPopUp.setPropertiesListener(propertiesPopUpListener);
            additionalContentPopUp = (AdditionalContentPopUp) findViewById(R.id.add_content_pop_up);
            additionalContentPopUp.setPopUpListener(popUpListener);
            additionalContentPopUp.setAddContentListener(popUpAddContentListener);
            refContentPopUp = (RefContentPopUp) findViewById(R.id.ref_content_pop_up);
            refContentPopUp.setPopUpListener(popUpListener);
            popUps.add(propertiesPopUp);
            popUps.add(additionalContentPopUp);
            popUps.add(refContentPopUp);
            // Hides every pop-up at start. toolBar is still null here, so the toolbar branches in
            // setActivePopUp and onShowToolBarOnly are skipped.
            setActivePopUp(null);
            toolBar = (ReaderTooBar) findViewById(R.id.my_awesome_toolbar);
            toolBar.setTitle(R.string.app_name);
            setSupportActionBar(toolBar);
            toolBar.setToolBarListener(toolBarListener);

            bookView = (BookView) findViewById(R.id.bookView);
            bookView.setBookViewEventsListener(bookViewEventListener);
            // The wait indicator covers the gap until setBook is called from prepareBook or a
            // loading task.
            bookView.showWait();

            // A book without data in memory is loaded in the background. Otherwise it is prepared
            // on the main thread after a 300 ms delay.
            if (!Application.getInstance().getCurrentBook().hasData()) {
                loadBookAsync();
            } else {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareBook(Application.getInstance().getCurrentBook());
                    }
                }, 300);
            }
            // Starts in the compact toolbar state, which also sets toolbarWasShownFull to false.
            onShowToolBar(false);
        } catch (Exception e) {
            e.printStackTrace();
            BookStateModel.getInstance(getApplicationContext()).setActualBookId(Consts.WAR_BOOK_ID);
            DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "book");
            showToast(R.string.data_is_not_valid);
            ChooseBookActivity.show(MainActivity.this);
        }
    }

    private void loadBookAsync() {
        // An empty selection is replaced by WAR_BOOK_ID, so the steps below always look up a
        // concrete book.
        if (BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID) {
            BookStateModel.getInstance(getApplicationContext()).setActualBookId(Consts.WAR_BOOK_ID);
        }
        int bookId = BookStateModel.getInstance(getApplicationContext()).getActualBookId();
        // A downloaded copy at the book's data path takes priority; without it, the book is loaded
        // from BOOK_ASSETS_PATH in assets.
        String path = FileUtil.getBookDataPath(this, DataService.getBook(bookId));
        if (FileUtil.fileExists(path)) {
            Log.e("Debug", "loadBookAsyncFromFile");
            loadBookAsyncFromFile(path);
        } else {
            Log.e("Debug", "loadBookAsync = " + Consts.BOOK_ASSETS_PATH);
            loadBookAsync(Consts.BOOK_ASSETS_PATH);
        }
    }

    /**
     * The varargs paths are passed straight to the task's execute. On success, the loaded book
     * goes to prepareBook on the task's callback.
     */
    private void loadBookAsync(String... path) {
        BookLoadingFromAssetsAsyncTask task = new BookLoadingFromAssetsAsyncTask(this, Application.getInstance().getCurrentBook(), new BookLoadingAsyncTaskBase.BookLoadingCallback() {
            @Override
            public void BookLoaded(BookWrapper book) {
                prepareBook(book);
            }

            @Override
            public void BookLoadingError(String error) {
                // A loading error is reported only as a long toast; prepareBook is not called.
                Toast.makeText(MainActivity.this.getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
        task.execute(path);
    }

    private void loadBookAsyncFromFile(String... path) {
        BookLoadingFromFileAsyncTask task = new BookLoadingFromFileAsyncTask(this, Application.getInstance().getCurrentBook(), new BookLoadingAsyncTaskBase.BookLoadingCallback() {
            @Override
            public void BookLoaded(BookWrapper book) {
                prepareBook(book);
            }

            @Override
            public void BookLoadingError(String error) {
                Toast.makeText(MainActivity.this.getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
        task.execute(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("Debug", "onActivityResult requestCode = " + requestCode);
        Log.e("Debug", "onActivityResult resultCode = " + resultCode);

        // Result code 1 reopens the current book at the returned chapter start, or at the latest
        // saved position if no chapter came back. Result code 2 moves only when both chapter and
        // progress are returned. Both cases wait 300 ms before calling setBook.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (data.hasExtra(EXTRA_CHAPTER_DATA)) {
                        bookView.setBook(Application.getInstance().getCurrentBook(), new Bookmark(data.getStringExtra(EXTRA_CHAPTER_DATA), 0f));
                    } else {
                        bookView.setBook(Application.getInstance().getCurrentBook(), BookStateModel.getInstance(getApplicationContext()).getLatestPos());
                    }
                }
            }, 300);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (data.hasExtra(EXTRA_CHAPTER_DATA) && data.hasExtra(EXTRA_CHAPTER_PROGRESS)) {
                        bookView.setBook(Application.getInstance().getCurrentBook(), new Bookmark(data.getStringExtra(EXTRA_CHAPTER_DATA), data.getFloatExtra(EXTRA_CHAPTER_PROGRESS, 0f)));
                    }
                }
            }, 300);
        }
    }

    public void onClick(View view) {
    }

    /**
     * Every static opener pushes its intent through the application's stack instead of starting
     * the activity directly.
     */
    public static void showForChapter(Activity parent, String chapterID) {
        Intent intent = new Intent(parent, MainActivity.class);
        intent.putExtra(EXTRA_CHAPTER_DATA, chapterID);
        Application.getInstance().getStack().push(parent, intent);
    }

    public static void showForChapterAndElementId(Activity parent, String chapterID, String elementId) {
        Intent intent = new Intent(parent, MainActivity.class);
        intent.putExtra(EXTRA_CHAPTER_DATA, chapterID);
        intent.putExtra(EXTRA_CHAPTER_ELEMENT_ID, elementId);
        Application.getInstance().getStack().push(parent, intent);
    }

    /**
     * The progress is read back in prepareBook with getFloatExtra, and only when no element id is
     * present.
     */
    public static void showForChapter(Activity parent, String chapterID, Float progress) {
        Intent intent = new Intent(parent, MainActivity.class);
        intent.putExtra(EXTRA_CHAPTER_DATA, chapterID);
        intent.putExtra(EXTRA_CHAPTER_PROGRESS, progress);
        Application.getInstance().getStack().push(parent, intent);
    }

    /**
     * No chapter extra is set, so prepareBook opens the saved latest position.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, MainActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

}
