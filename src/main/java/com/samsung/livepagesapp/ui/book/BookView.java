/*
 * Shows a book one chapter at a time in a single paginated web view, placed inside a page-turner
 * layout, with a wait frame shown while a chapter loads. Swipes from the page turner call
 * turnPageNext or turnPagePrev. These either move the web view to a neighbouring page or load the
 * adjacent chapter through moveToChapter. The web view reports back through
 * bookWebViewEventsListener, which hides the wait frame, saves the reading position and forwards
 * page and pop-up events to one BookViewEventsListener. Book-wide page numbers come from
 * PageSizeCalculator, fed by a chain in which each saveCount stores one chapter's count and posts
 * a scan of the next chapter.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.PageSizeCalculator;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.WaitFrameHolder;
import com.samsung.livepagesapp.ui.pageturner.PageTurnerLayout;

import java.util.ArrayList;
import java.util.Collection;

public class BookView extends FrameLayout {

    /**
     * Receives every fired event; each fire method does nothing while this is null.
     */
    private BookViewEventsListener bookViewEventsListener = null;

    private WaitFrameHolder waitFrameHolder = null;

    private PageTurnerLayout pageTurner = null;

    private BookWrapper mBook = null;
    /**
     * Index of the chapter last requested through moveToChapter, not read back from the web view;
     * getCurrentPageInBook uses it to add the pages before that chapter.
     */
    private Integer mActualReferenceIndex = 0;

    /**
     * The only web view, looked up by prepareWebView during init; several methods dereference it
     * without a null check and rely on init having run.
     */
    private WebViewWithPagination mActualWebView = null;
    /**
     * Starts false, so the first page click asks the listener to show the toolbar.
     */
    private boolean toolBarShown = false;
    /**
     * Index of the chapter the page-count scan is at; saveCount stores under it, and
     * calculateChapterPages increments it before reading, so a first saveCount covers chapter 0
     * and the scan then moves to chapter 1.
     */
    private int scannedChapters = 0;
    /**
     * Tag-stripped text length of the chapter being scanned, stored with its page count; reset to
     * 0 before each read so a failed read does not keep the previous chapter's size.
     */
    private int contentPureSize = 0;
    private final PageSizeCalculator pageSizeCalculator = new PageSizeCalculator();

    private final WebViewWithPagination.BookWebViewEventsListener bookWebViewEventsListener =
            new WebViewWithPagination.BookWebViewEventsListener() {

                @Override
                public void onPageChanged(WebViewWithPagination whoAsksFor, int newPageNumber, int newPageCount) {
                    // Fired for any page change, before the check below.
                    fireOnPageChanged();

                    // Only the active web view ends loading: it is made visible again and the wait
                    // frame is hidden, undoing showWait from moveToChapter.
                    if (whoAsksFor == mActualWebView) {
                        mActualWebView.show();
                        hideWait();
                    }

                    // Every page change overwrites the latest position in the shared
                    // BookStateModel.
                    saveActualBookPosition();
                }

                @Override
                public boolean canShowPopUp() {
                    // Pop-ups are suppressed during a swipe, so the gesture does not also open
                    // one.
                    return !pageTurner.isInSwipe();
                }

                @Override
                public void showPopUpWaitRef(final WebViewWithPagination whoAsksFor) {
                    // Pop-up coordinates come from the web view's last recorded click, cast to
                    // int.
                    BookView.this.fireShowPopUpWaitRef((int) whoAsksFor.getLastClick().x, (int) whoAsksFor.getLastClick().y);
                }

                @Override
                public void showPopUpDataRef(final WebViewWithPagination whoAsksFor, final String data) {
                    BookView.this.fireShowPopUpDataRef(data, (int) whoAsksFor.getLastClick().x, (int) whoAsksFor.getLastClick().y);
                }

                @Override
                public void showPopUpWait(final WebViewWithPagination whoAsksFor) {
                    BookView.this.fireShowPopUpWait((int) whoAsksFor.getLastClick().x, (int) whoAsksFor.getLastClick().y);
                }

                @Override
                public void hidePopUp(final WebViewWithPagination whoAsksFor) {
                    BookView.this.fireHidePopUp();
                }

                @Override
                public void showPopUpData(final WebViewWithPagination whoAsksFor, final AddContentDataService.AddContentDataEntity data) {
                    BookView.this.fireShowPopUpData(data, (int) whoAsksFor.getLastClick().x, (int) whoAsksFor.getLastClick().y);
                }

                @Override
                public void onPageClicked(WebViewWithPagination whoAsksFor) {
                    // Same swipe check as canShowPopUp: a tap that is part of a swipe does not
                    // toggle the toolbar.
                    if (!pageTurner.isInSwipe()) {
                        fireOnPageClicked();
                    }
                }
            };

    /**
     * Every constructor runs init, so the layout, wait frame and web view exist however the view
     * is created.
     */
    public BookView(Context context) {
        super(context);
        init();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void saveActualBookPosition() {
        // With no web view the stored Bookmark keeps its default chapter and progress.
        Bookmark bm = new Bookmark();
        if (mActualWebView != null) {
            bm.setChapterID(mActualWebView.getChapterID());
            bm.setChapterProgress(mActualWebView.getChapterProgress());
        }
        BookStateModel.getInstance().setLatestPos(bm);
    }

    public void setBook(final BookWrapper book) {
        // Opens at the position given by a freshly constructed Bookmark's defaults.
        setBook(book, new Bookmark());
    }

    public void setBook(final BookWrapper book, final Bookmark rootBookMark) {
        mBook = book;
        mActualReferenceIndex = 0;
        // The web view is rebound to the new book before any chapter is set on it.
        prepareWebView();
        // An element ID wins over chapter progress; whatever index getChapterIndexById returns is
        // range-checked by moveToChapter.
        if (rootBookMark.hasElementId()) {
            moveToChapter(mBook.getChapterIndexById(rootBookMark.getChapterID()), rootBookMark.getElementId());
        } else {
            moveToChapter(mBook.getChapterIndexById(rootBookMark.getChapterID()), rootBookMark.getChapterProgress());
        }
    }

    public int getCurrentPageInBook() {
        // Page numbers are 1-based for the listener: page index 2 in the chapter with 40 pages
        // before it gives 2 + 40 + 1 = 43.
        return getCurrentPageInChapter() + pageSizeCalculator.getPagesBeforeChapter(getChapterIndex()) + 1;
    }

    public int getCurrentPageInChapter() {
        return mActualWebView != null ? mActualWebView.getPageNumber() : 0;
    }

    public int getTotalPagesInChapter() {
        return mActualWebView != null ? mActualWebView.getPageNumbers() : 0;
    }

    public int getTotalPages() {
        return pageSizeCalculator.getTotalPages();
    }

    public TableOfContentsDescriptionEntity getCurrentChapter() {
        if (mBook == null) {
            return null;
        }
        if (mActualWebView == null) {
            // Before a web view exists the first chapter is reported.
            return mBook.getChapterByIndex(0);
        }
        return mBook.getChapterById(mActualWebView.getChapterID());
    }

    public Boolean isCurrentChapterLast() {
        // Precondition: a book must be set, since getCurrentChapter returns null without one.
        final String curID = getCurrentChapter().getChapterId();
        return mBook.isLastChapter(curID);
    }

    public BookWrapper getmBook() {
        return mBook;
    }

    public void reloadViews() {
        setBackgroundColor(BookStateModel.getInstance().getBgColor());
        // Applies the stored background colour, then has the web view reload its chapter.
        mActualWebView.reloadChapter();
    }

    public Collection<Bookmark> getBookMarksOnThePage() {
        if (mActualWebView != null) {
            return mActualWebView.getBookmarksPerPage();
        } else {
            // Returns an empty list rather than null when there is no web view.
            return new ArrayList<Bookmark>(0);
        }
    }

    public void showWait() {
        // The content stays hidden until the web view reports a page change.
        mActualWebView.hide();
        waitFrameHolder.show();
    }

    public void hideWait() {
        waitFrameHolder.hide();
    }

    public void setBookViewEventsListener(final BookViewEventsListener bookViewEventsListener) {
        this.bookViewEventsListener = bookViewEventsListener;
    }

    private void fireOnPageChanged() {
        if (bookViewEventsListener != null) {
            // Sends the 1-based book page and the calculator's current total, which can include
            // estimated chapter counts while scanning runs.
            bookViewEventsListener.onPageChanged(getCurrentPageInBook(), getTotalPages());
        }
    }

    private void fireShowPopUpWait(final int pointX, final int pointY) {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.showPopUpWait(pointX, pointY);
        }
    }

    private void fireShowPopUpData(final AddContentDataService.AddContentDataEntity data, final int pointX, final int pointY) {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.showPopUpData(data, pointX, pointY);
        }
    }

    private void fireShowPopUpWaitRef(final int pointX, final int pointY) {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.showPopUpWaitRef(pointX, pointY);
        }
    }

    private void fireShowPopUpDataRef(final String data, final int pointX, final int pointY) {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.showPopUpDataRef(data, pointX, pointY);
        }
    }

    private void fireHidePopUp() {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.hidePopUp();
        }
    }

    public void moveToChapter(final int chapterIndex, final float chapterProgress) {
        if (mBook == null) {
            return;
        }
        // Out-of-range indexes are ignored, so a swipe past the first or last chapter does
        // nothing.
        if (chapterIndex < 0 || chapterIndex >= mBook.getChaptersCount()) {
            return;
        }
        // Recorded before loading, so book page numbers count pages before the new chapter
        // straight away.
        mActualReferenceIndex = chapterIndex;

        showWait();
        mActualWebView.setChapter(mBook.getChapterByIndex(chapterIndex).getChapterId(), chapterProgress);
    }

    public void moveToChapter(final int chapterIndex, final String elementId) {
        if (mBook == null) {
            return;
        }
        if (chapterIndex < 0 || chapterIndex >= mBook.getChaptersCount()) {
            return;
        }
        mActualReferenceIndex = chapterIndex;

        showWait();
        mActualWebView.setChapter(mBook.getChapterByIndex(chapterIndex).getChapterId(), elementId);
    }

    /**
     * Swipes are ignored until the web view reports its page as completed.
     */
    public boolean isReadyToSwipe() {
        return mActualWebView.isPageCompleted();
    }


    private float getProgress() {
        float pagesInChapter = getPagesInChapter();
        // A chapter with 0 pages gives 0, since 0/0 in float would be NaN; otherwise page 3 of 10
        // gives 0.3.
        if (pagesInChapter == 0) {
            return 0;
        }
        return ((1f * getCurrentPageInChapter() / pagesInChapter));
    }

    private String getFirstTextOnThePage() {
        if (mActualWebView != null) {
            return mActualWebView.getFirstTextOnThePage();
        }
        return "";
    }

    /**
     * The two flags are passed through to the bookmark or to the chapter description.
     */
    public Bookmark getBookMark(boolean showHiddenPrefix, boolean showHiddenSuffix) {
        // chapters with a volume/part/chapter hierarchy get a structured bookmark
        if (getCurrentChapter().getChapter() != null) {
            return new Bookmark(getCurrentChapter().getChapterId(), getProgress(), getCurrentChapter().getVolume(), getCurrentChapter().getPart(),
                    getCurrentChapter().getChapter().getChapter(), showHiddenPrefix, showHiddenSuffix, getFirstTextOnThePage());
        } else {
            // otherwise the bookmark carries the full chapter description
            return new Bookmark(getCurrentChapter().getChapterId(), getProgress(),
                    getCurrentChapter().getFullDescription(showHiddenPrefix, showHiddenSuffix), getFirstTextOnThePage());
        }
    }

    public void init() {
        // Inflation must come first, because the lookups below find the page turner, wait frame
        // and web view in this layout.
        inflate(getContext(), R.layout.book_view, this);

        pageTurner = findViewById(R.id.pageTurner);
        pageTurner.setPageStatusListener(new PageTurnerLayout.PageStatusListener() {
            @Override
            public void onNext() {
                if (isReadyToSwipe()) {
                    turnPageNext();
                }
            }

            @Override
            public void onPrev() {
                if (isReadyToSwipe()) {
                    turnPagePrev();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
        waitFrameHolder = findViewById(R.id.book_ui_wait_popup_frame);
        // The wait frame starts visible and stays until the web view's first page change.
        waitFrameHolder.show();
        prepareWebView();
        // In the layout editor the shared BookStateModel is not read; a constant colour from
        // Consts is used instead.
        if (isInEditMode()) {
            final int defaultBgColor = ContextCompat.getColor(Application.getInstance(), Consts.DEFAULT_BACKGROUND_COLOR);
            setBackgroundColor(defaultBgColor);
        } else {
            setBackgroundColor(BookStateModel.getInstance().getBgColor());
        }
    }

    private int getPagesInChapter() {
        if (mActualWebView == null) {
            return 0;
        }
        return mActualWebView.getPageNumbers();
    }

    private int getChapterIndex() {
        return mActualReferenceIndex;
    }

    private void turnPageNext() {
        final int newPageNumber = getCurrentPageInChapter() + 1;
        // With 10 pages and current index 9, 10 >= 10, so the next chapter opens at progress 0,
        // its start.
        if (newPageNumber >= getPagesInChapter()) {
            moveToChapter(getChapterIndex() + 1, 0f);
        } else {
            // Stays inside the chapter and asks the web view to move to the new page index.
            mActualWebView.postSetPageNumberForce(newPageNumber);
        }
    }

    private void turnPagePrev() {
        final int newPageNumber = getCurrentPageInChapter() - 1;
        // From index 0 the previous chapter opens at progress 1, its end.
        if (newPageNumber < 0) {
            moveToChapter(getChapterIndex() - 1, 1f);
        } else {
            mActualWebView.postSetPageNumberForce(newPageNumber);
        }
    }

    public boolean hasBookMarksOnPage() {
        return mActualWebView != null && mActualWebView.getBookmarksPerPage().size() > 0;
    }

    private void fireTotalPagesCountUpdated() {
        if (bookViewEventsListener != null) {
            bookViewEventsListener.fireTotalPagesCountUpdated();
        }
    }

    private void fireOnPageClicked() {
        if (bookViewEventsListener != null) {
            // Flips the flag and passes the new value, so clicks alternate between show and hide.
            bookViewEventsListener.showToolBar(toolBarShown = !toolBarShown);
        }
    }

    private void prepareWebView() {
        // Always the same layout child; calling again from setBook rebinds it to the current book
        // and listener.
        mActualWebView = findViewById(R.id.content_view0);
        mActualWebView.setBook(mBook);
        mActualWebView.setBookViewEventsListener(bookWebViewEventsListener);
    }

    private void calculateChapterPages() {
        scannedChapters++;
        // The scan ends after the last chapter, since no further saveCount is made.
        if (scannedChapters >= mBook.getChaptersCount()) {
            return;
        }
        final TableOfContentsDescriptionEntity chapterDescription = mBook.getChapterByIndex(scannedChapters);
        try {
            contentPureSize = 0;
            final String data = mBook.getChapterDataById(chapterDescription.getChapterId());
            // Removes everything between angle brackets, so "<p>Hi</p>" counts as 2.
            contentPureSize = data.replaceAll("<[^>]*>", "").length(); // length of text without tags
            //noinspection MagicNumber
            boolean calculatePages = (scannedChapters * 100.f / mBook.getChaptersCount()) > 25; // only after the first quarter of chapters
            if (calculatePages) { // estimate from the nearest known content size
                // Uses the count of the stored chapter whose text size is nearest; with no match
                // nothing is stored.
                final PageSizeCalculator.ContentSizeToPageCountMap item = pageSizeCalculator.getNearestItem(contentPureSize);
                if (item != null) {
                    // Storing the estimate through saveCount continues the chain to the next
                    // chapter; false marks the count as not exact.
                    saveCount(item.pagesCount, false);
                }
            }
        } catch (Exception e) {
            // The failure is printed and, unless saveCount already ran, no next scan is posted.
            e.printStackTrace();
        }
    }

    /**
     * Stores the page count for the currently scanned chapter and schedules scanning of the next one.
     */
    public void saveCount(final int pageCount, final boolean correctCount) {
        // Stored under the current scan index; calculateChapterPages passes false here for its
        // estimates.
        pageSizeCalculator.updatePageCount(scannedChapters, contentPureSize, pageCount, correctCount);
        // The next scan runs 10 ms later on the view's handler, one chapter per message;
        // getHandler is null while the view is detached.
        getHandler().postDelayed(this::calculateChapterPages, 10);
        // The listener hears of each stored count so it can re-read getTotalPages.
        fireTotalPagesCountUpdated();
    }

    /**
     * Implemented by the host; every call comes from the fire methods above, and each coordinate
     * pair is the last click in the web view.
     */
    public interface BookViewEventsListener {
        void showToolBar(final boolean showToolBar);

        /**
         * pageNumberInBook is 1-based, as computed by getCurrentPageInBook.
         */
        void onPageChanged(int pageNumberInBook, final int totalPagesInBook);

        void fireTotalPagesCountUpdated();

        void showPopUpWait(final int pointX, final int pointY);

        void showPopUpData(final AddContentDataService.AddContentDataEntity data, final int pointX, final int pointY);

        void showPopUpWaitRef(final int pointX, final int pointY);

        void showPopUpDataRef(final String data, final int pointX, final int pointY);

        void hidePopUp();
    }
}
