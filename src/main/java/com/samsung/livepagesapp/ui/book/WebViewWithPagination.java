/*
 * Shows one e-book chapter in a WebView as horizontal pages and tracks the current page, the page
 * count and that page's bookmarks. setChapter builds the chapter HTML off the UI thread through
 * prepare, loads it and resets the page count to the UNKNOWN_PAGE_COUNT marker. A 10 ms poll of
 * the horizontal scroll range then waits until layout has held still for over a second before
 * asking page scripts for the last visible text. Script answers arrive through JavaScriptInterface
 * on the main thread, set pageNumbers and then the requested position (element id, progress, or
 * page 0). setPageNumber clamps and animates scrollX by pageWidth, and link taps are routed by URI
 * scheme to pop-up data loaders.
 */
package com.samsung.livepagesapp.ui.book;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.DataLoadingFromAddContentAsyncTask;
import com.samsung.livepagesapp.epub.DataLoadingFromBookAsyncTask;

import java.net.URI;
import java.util.ArrayList;

public class WebViewWithPagination extends WebView implements IChapterRenderrer {

    /**
     * Recomputes the bookmark list for the current page before returning it, so the result follows
     * the latest page number and page count.
     */
    public ArrayList<Bookmark> getBookmarksPerPage() {
        calculateMetrics();
        return bookmarksPerPage;
    }

    /**
     * Интерфейс событий, которые инициируются данным IChapterRenderrer
     */
    public interface BookWebViewEventsListener {
        /// Произошло изменение страницы
        void onPageChanged(WebViewWithPagination webViewWithPagination, int pageNumber, int pageNumbers);

        /// Произошел клик, который не является кликом по ссылке
        void onPageClicked(WebViewWithPagination webViewWithPagination);

        /**
         * Called just before showPopUpData, only for add-content results with at least one item.
         */
        void showPopUpWait(WebViewWithPagination webViewWithPagination);

        /**
         * Receives the loaded add-content entity; it is fired only when the entity's item list is
         * non-empty.
         */
        void showPopUpData(WebViewWithPagination webViewWithPagination, AddContentDataService.AddContentDataEntity addContentDataEntity);

        /**
         * Called just before showPopUpDataRef, only when a ref link yields non-empty text.
         */
        void showPopUpWaitRef(WebViewWithPagination webViewWithPagination);

        void showPopUpDataRef(WebViewWithPagination webViewWithPagination, String dataRef);

        /**
         * Called when either pop-up loader reports an error; a long toast with the error text
         * follows.
         */
        void hidePopUp(WebViewWithPagination webViewWithPagination);

        /**
         * Checked before any link scheme is handled; when false, a link tap only reaches
         * onUrlClick and the WebView still does not navigate.
         */
        boolean canShowPopUp();
    }

    /**
     * Вызывается по завершении подготовки главы
     */
    public interface CallBack {
        /**
         * Runs on the UI thread after prepare has stored a chapterResult for the chapter that is
         * still current.
         */
        void onComplete();
    }

    /**
     * Методы, вызываемые из Javascript
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void jsOnResize() {
        }

        /**
         * Bridge methods are called on a WebView worker thread rather than the UI thread, so the
         * text is handed to the main looper before it is stored as firstTextOnThePage.
         */
        @JavascriptInterface
        public void jsOnGetFirstElementOnPage(String firstElementOnPage) {
            getMLHandler().postDelayed(() -> setFirstTextOnThePage(firstElementOnPage), 10);
        }

        /**
         * A body or div element at the current position means the page is empty, so the current
         * page index becomes the page count; anything else advances one page while the count is
         * still unknown. Example: pages 0 to 4 hold text and page 5 reports an HTMLBodyElement, so
         * pageNumbers becomes 5.
         */
        @JavascriptInterface
        public void jsOnGetElementOnPage(String elementID) {
            getMLHandler().postDelayed(() -> {
                if ((elementID.contains(("HTMLBodyElement")))
                        || (elementID.contains(("HTMLDivElement")))) {
                    onEmptyPageDetected();
                } else {
                    runPageCountCalculation();
                }
            }, 10);
        }

        /**
         * Converts the page width reported in CSS pixels to physical pixels. Example: "360" at
         * density 3.0 gives pageWidth 1080, so page 2 scrolls to x = 2160.
         */
        @JavascriptInterface
        public void jsOnPagesCreated(String pagesFullCount, String pageWidth) {
            // getContext() is cast to Activity here, so the view must be created with an Activity
            // context.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            WebViewWithPagination.this.pageWidth = Integer.parseInt(pageWidth) * displaymetrics.density;
        }

        /**
         * Passes a rectangle JSON from script to onReceiveValueFromFindElementVisibleRect on the
         * main thread, the same handler the evaluateJavascript callback in postSetPageElement
         * uses.
         */
        @JavascriptInterface
        public void jsOnGetElementVisibleRect(String element) {
            getMLHandler().postDelayed(() -> {
                onReceiveValueFromFindElementVisibleRect(element);
            }, 10);
        }

        /**
         * Delivers the rectangle of the last visible text to onLatestElementHasBeenFound on the
         * main thread, where the page count is derived.
         */
        @JavascriptInterface
        public void jsOnFindLastVisibleTextOnPage(String lastPageText) {
            getMLHandler().postDelayed(() -> {
                onLatestElementHasBeenFound(lastPageText);
            }, 10);
        }

        @JavascriptInterface
        public void jsOnClick(String clickInfo) {
        }


        @JavascriptInterface
        public void jsOnGLog(String logMessage) {
        }

    }

    /**
     * Raw screen coordinates of the latest touch event of any action; getLastClick returns this
     * same instance, so callers see later updates.
     */
    private final PointF lastClick = new PointF(0, 0);
    private BookWrapper mBook;
    private String chapterId = "";
    /**
     * Empty placeholder until prepare stores the built chapter; its minPId and maxPId feed
     * findText.
     */
    private ChapterProcessor.ChapterResult chapterResult = new ChapterProcessor.ChapterResult("", 0, 0);
    /**
     * Requested chapter progress, consumed once after the page count is known; null means none was
     * requested.
     */
    private Float requestedPageProgress = null;
    private int pageNumber;
    /**
     * Starts at the unknown marker; savePageCount replaces it and sizeCheckerReady resets it for
     * each load.
     */
    private int pageNumbers = (int) UNKNOWN_PAGE_COUNT;
    /**
     * Marker meaning the count is not yet computed; runPageCountCalculation steps pages only while
     * pageNumbers still equals it.
     */
    private static final int UNKNOWN_PAGE_COUNT = 100;
    private String firstTextOnThePage = "";
    private ArrayList<Bookmark> bookmarksPerPage = new ArrayList<>();
    /**
     * Element id to land on after counting; null or empty means none, and it is cleared once its
     * rectangle has been handled.
     */
    private String requestedPageElementId = null;
    /**
     * Page width in physical pixels from jsOnPagesCreated; it stays 0 until then, so every scroll
     * target is 0.
     */
    private float pageWidth = 0;

    /**
     * Позиция текущей страницы
     */
    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Возвращается строковый идентификатор главы, которая рисуется данным web-view-вьюхой
     */
    @Override
    public String getChapterID() {
        return chapterId;
    }

    public PointF getLastClick() {
        return lastClick;
    }

    private void setLastClickPos(float x, float y) {
        lastClick.set(x, y);
    }

    /**
     * Reloads the current chapter at the chapter progress held in BookStateModel's latest
     * position, repeating the full build, layout and page-count cycle.
     */
    public void reloadChapter() {
        float fPos = BookStateModel.getInstance().getLatestPos().getChapterProgress();
        setChapter(chapterId, fPos); // restart chapter
    }

    /**
     * Fraction of the chapter before the current page, e.g. page 3 of 10 gives 0.3; with zero
     * pages it returns 0 rather than dividing by zero.
     */
    @Override
    public float getChapterProgress() // процент прочитанного
    {
        if (getPageNumbers() != 0)
            return getPageNumber() * 1.0f / getPageNumbers();
        else
            return 0;
    }

    private void setRequestedPageElement(String elementId) {
        this.requestedPageElementId = elementId;
    }

    /**
     * Treats both null and an empty string as no request.
     */
    public boolean hasRequestedPageElementId() {
        if (requestedPageElementId == null)
            return false;
        return (!requestedPageElementId.isEmpty());
    }

    public String getRequestedPageElementId() {
        return requestedPageElementId;
    }

    /**
     * Reads and clears the request in one call, so the progress is applied at most once per load;
     * a second call returns null.
     */
    public Float getRequestedPageProgress() {
        Float result = requestedPageProgress;
        requestedPageProgress = null;
        return result;
    }

    private void setRequestedPageProgress(float progress) {
        this.requestedPageProgress = progress;
    }

    /**
     * Page moves are posted with a 10 ms delay so they run on the UI thread after the current
     * callback returns.
     */
    private void postSetPageNumber(int pageNumber) {
        postDelayed(() -> {
            setPageNumber(pageNumber);
        }, 10);
    }

    /**
     * Asks the page for the element's visible rectangle and turns it into a page through
     * onReceiveValueFromFindElementVisibleRect; if evaluateJavascript is missing at run time, the
     * NoSuchMethodError is caught and the loadUrl variant is used.
     */
    private void postSetPageElement(String elementId) {
        postDelayed(() -> {
            try {
                evaluateJavascript("javascript:findElementVisibleRect('" + elementId + "');", (elementVisibleRectJSON) -> {
                    onReceiveValueFromFindElementVisibleRect(elementVisibleRectJSON);
                });
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                postSetPageElementOld(elementId);
            }
        }, 10);
    }

    private void postSetPageElementOld(String elementId) {
        postDelayed(() -> {
            loadUrl("javascript:findElementVisibleRectOld('" + elementId + "');");
        }, 10);
    }

    /**
     * Этот метод использовать только для задавания более точной страницы перехода по ссылке
     */
    public void onReceiveValueFromFindElementVisibleRect(String elementVisibleRect) {
        // evaluateJavascript hands back a string result in JSON quotes, so the surrounding quotes
        // are stripped before parsing.
        if (elementVisibleRect.startsWith("\"") && elementVisibleRect.endsWith("\"")) {
            elementVisibleRect = elementVisibleRect.substring(1, elementVisibleRect.length() - 1);
        }
        VisibleRect visibleRect;
        // A result that fails to parse drops the element request and falls back to page 0.
        try {
            visibleRect = Preferences.getObjectFromJSON(elementVisibleRect, VisibleRect.class);
        } catch (Exception e) {
            setRequestedPageElement(null);
            postSetPageNumber(0);
            return;
        }
        // The page is the rectangle's left edge divided by the page width. Example: left 2160 with
        // ourW 1080 gives page 2; an invalid rectangle gives page 0.
        int page = visibleRect.isValid() ? (int) (visibleRect.left / visibleRect.width()) : 0;
        setRequestedPageElement(null);

        postSetPageNumber(page);
    }

    /**
     * Needs two valid answers: the first (iteration 0) only bumps iteration and asks again, and
     * the second (iteration 1) is used for the count. Invalid rectangles repeat the query, and a
     * parse failure moves to page 0 without setting a count.
     */
    private void onLatestElementHasBeenFound(String lastPageText) {
        if (lastPageText.startsWith("\"") && lastPageText.endsWith("\"")) {
            lastPageText = lastPageText.substring(1, lastPageText.length() - 1);
        }
        VisibleRect visibleRect;
        try {
            visibleRect = Preferences.getObjectFromJSON(lastPageText, VisibleRect.class);
        } catch (Exception e) {
            postSetPageNumber(0);
            return;
        }
        if (visibleRect.isValid()) {
            if (iteration == 1) {
                // Example: right 5400 with ourW 1080 gives 5 pages; with top below 6 it becomes 4.
                // A result of 0 or less asks for the first visible text instead of saving a count.
                int computedPageNumbers = (int) (visibleRect.right / visibleRect.width());
                if (visibleRect.top < 6) { // подразумевая, что отступ блока не будет к примеру 6 пикселей
                    // Текст начинается с самого начала страницы
                    computedPageNumbers--;
                }
                if (computedPageNumbers <= 0) {
                    postFindFirstVisibleTextOnPage();
                } else {
                    savePageCount(computedPageNumbers);
                }
            } else {
                iteration++;
                postFindLastVisibleTextOnPage();
            }
        } else {
            postFindLastVisibleTextOnPage();
        }
    }

    /**
     * Converts a progress fraction to a page by truncation, e.g. 0.45 of 10 pages gives page 4;
     * pageNumbers is read when the post runs, after savePageCount.
     */
    private void postSetProgress(Float chapterProgress) {
        postDelayed(() -> {
            setPageNumber((int) (getPageNumbers() * chapterProgress));
        }, 10);
    }

    /**
     * Retries every 50 ms until the scroll range has been unchanged for over a second, then jumps
     * to the page; the loop has no limit and keeps posting while layout keeps changing.
     */
    public void postSetPageNumberForce(int page) {
        postDelayed(() -> {
            if (isPageCompleted()) {
                setPageNumber(page);
            } else {
                postSetPageNumberForce(page);
            }
        }, 50);
    }

    /**
     * Clamps to 0..pageNumbers-1 before scrolling, e.g. 7 with 5 pages becomes 4 and -2 becomes 0;
     * with 0 pages the upper clamp gives -1, which the lower clamp lifts to 0. scrollX is animated
     * from the old page's offset to the new one over 200 ms, and isFireEvents false keeps silent
     * moves such as counting steps from reaching the listener.
     */
    private void setPageNumber(int pageNumber, boolean isFireEvents) {
        int oldPageNumber = this.pageNumber;
        this.pageNumber = pageNumber;
        if (this.pageNumber >= getPageNumbers()) {
            this.pageNumber = getPageNumbers() - 1;
        }
        if (this.pageNumber < 0) {
            this.pageNumber = 0;
        }
        int[] scrollPositions = {(int) (oldPageNumber * pageWidth), (int) (this.pageWidth * this.pageNumber)};
        ObjectAnimator
                .ofInt(this, "scrollX", scrollPositions)
                .setDuration(200)
                .start();
        if (isFireEvents) {
            fireOnPageChanged();
        }
    }

    /**
     * Rectangle parsed from script JSON; a value of -1 in any edge marks a missing result.
     */
    public static class VisibleRect {
        /**
         * Width for page math: ourW when non-zero, else right - left, and 1 when that difference
         * is 0, so the divisions in the callers never divide by zero.
         */
        public float width() {
            if (ourW != 0) return ourW;
            if ((right - left) == 0) return 1;
            return right - left;
        }

        /**
         * Является ли данный объект валидным
         */
        public boolean isValid() {
            return (left != -1) && (right != -1) && (top != -1) && (bottom != -1);
        }

        float left;
        float right;
        float top;
        float bottom;
        /**
         * When non-zero it overrides the edge difference in width().
         */
        float ourW;
    }

    private void setPageNumber(int pageNumber) {
        setPageNumber(pageNumber, true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @SuppressLint("ClickableViewAccessibility")
    public WebViewWithPagination(Context context) {
        super(context);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public WebViewWithPagination(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public WebViewWithPagination(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        if (this.isInEditMode()) {
            return;
        }
        initScroll();
        prepareWebView();
        addTouchListener();
    }

    /**
     * Records every touch position. On ACTION_UP it waits 600 ms and fires onPageClicked only if
     * the web client then reports that the tap can be processed.
     */
    private void addTouchListener() {
        setOnTouchListener((v, event) -> {
            setLastClickPos(event.getRawX(), event.getRawY());
            if (event.getAction() == MotionEvent.ACTION_UP) {
                postDelayed(() -> {
                    if (isTapCanBeProceed()) {
                        fireOnPageClicked();
                    }
                }, 600);
            }
            v.performClick();
            // Consuming only ACTION_MOVE keeps the WebView from scrolling on drags, so pages
            // change only through setPageNumber; down and up events still reach the WebView for
            // link taps.
            return event.getAction() == MotionEvent.ACTION_MOVE;
        });
    }

    @Override
    public void setBook(BookWrapper book) {
        this.mBook = book;
    }

    @Override
    public int getPageNumbers() {
        return pageNumbers;
    }

    private void initScroll() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Only disables zoom; it runs before each chapter load.
     */
    private void applyTheme() {
        getSettings().setSupportZoom(false);
    }

    /**
     * Builds the chapter HTML on a worker thread. The result is stored and the callback run on
     * the UI thread, and only while the chapter is still the current one.
     */
    private void prepare(CallBack cb) {
        // mBook must already be set through setBook, because the chapter data is read from it on
        // the worker thread.
        final String id = chapterId;
        (new Thread() {
            public void run() {
                ChapterProcessor.ChapterResult result = BookUtils.prepareBody(mBook.getChapterDataById(id), BookStateModel.getInstance(),
                        getContext());
                post(() -> {
                    if (id.equals(chapterId)) {
                        chapterResult = result;
                        cb.onComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * The progress is stored before sizeCheckerReady and the load, and is applied only after the
     * page count is found, e.g. 0.5 with 12 pages lands on page 6. The try covers only the
     * scheduling done here.
     */
    @Override
    public void setChapter(String id, Float pos) {
        try {
            chapterId = id;
            prepare(() -> {
                post(() -> {
                    applyTheme();
                    setRequestedPageProgress(pos);
                    sizeCheckerReady();
                    loadDataWithBaseURL(null, chapterResult.data, "text/html", "utf-8", "");
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the progress overload, but lands on the page holding element pageID once
     * counting is done; a null or empty id falls back to the progress branch.
     */
    @Override
    public void setChapter(String id, String pageID) {
        try {
            chapterId = id;
            prepare(() -> {
                post(() -> {
                    applyTheme();
                    setRequestedPageElement(pageID);
                    sizeCheckerReady();
                    loadDataWithBaseURL(null, chapterResult.data, "text/html", "utf-8", "");
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts valid last-text answers in onLatestElementHasBeenFound; reset to 0 when each load's
     * layout settles.
     */
    int iteration = 0;

    /**
     * Ищет первый видимый текст на странице
     */
    public void postFindFirstVisibleTextOnPage() {
        postDelayed(() -> {
            loadUrl("javascript:findText(" + chapterResult.minPId + ", " + chapterResult.maxPId + ")");
        }, 100);
    }

    /**
     * Вызывается, чтобы посчитать количество страниц
     */
    public void postFindLastVisibleTextOnPage() {
        postDelayed(() -> {
            loadUrl("javascript:" + "jsFindLastVisibleTextOnPage('latest')");
        }, 100);
    }

    /**
     * Order of precedence: an element id, then a one-shot progress, then getRequestedPageNumber,
     * which always returns 0.
     */
    private void postSetRequestedPosition() {
        if (hasRequestedPageElementId()) {
            postSetPageElement(getRequestedPageElementId());
        } else {
            Float chapterProgress = getRequestedPageProgress();
            if (chapterProgress == null) {
                postSetPageNumber(getRequestedPageNumber());
            } else {
                postSetProgress(chapterProgress);
            }
        }
    }

    public int getRequestedPageNumber() {
        return 0;
    }

    private void onPagesCountCalculated() {
    }

    /**
     * Called once per load when layout is stable; both queries are delayed 100 ms, so iteration is
     * reset before any answer arrives.
     */
    private void onPageContentCreated() {
        postFindFirstVisibleTextOnPage();
        iteration = 0;
        postFindLastVisibleTextOnPage();
    }

    /**
     * The empty page's index equals the number of filled pages before it.
     */
    private void onEmptyPageDetected() {
        savePageCount(getPageNumber());
    }

    /**
     * The count must be stored before postSetRequestedPosition, whose posted moves clamp against
     * and scale by pageNumbers.
     */
    private void savePageCount(int computedPageNumbers) {
        pageNumbers = computedPageNumbers;
        postSetRequestedPosition();
        onPagesCountCalculated();
    }

    /**
     * Steps one page forward silently and only while the count is unknown, so a late element
     * report after counting cannot move the page.
     */
    private void runPageCountCalculation() {
        if (getPageNumbers() != UNKNOWN_PAGE_COUNT) return;
        postDelayed(() -> setPageNumber(getPageNumber() + 1, false), 0);
    }

    /**
     * Lazily created handler bound to the main looper; bridge callbacks and the content checker
     * post through it.
     */
    Handler handler = null;

    public Handler getMLHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private int lastComputedHorizontalSize = 0;
    private long lastComputedHorizontalSizeTime = 0;
    private boolean isReadyToCheckPageSize = false;

    /**
     * Resets layout tracking for a new load: -1 makes the first poll count as a change, time 0
     * reads as unstable, and the ready flag lets onPageContentCreated run once. It also resets the
     * count to unknown and moves to page 0 without events.
     */
    private void sizeCheckerReady() {
        lastComputedHorizontalSize = -1;
        lastComputedHorizontalSizeTime = 0;
        isReadyToCheckPageSize = true;
        pageNumbers = UNKNOWN_PAGE_COUNT;
        setPageNumber(0, false);
    }

    private static final int time_threshold = 1000;

    /**
     * Stable means a size change has been recorded and more than time_threshold (1000 ms) has
     * passed since the last one.
     */
    private boolean isSizeStable() {
        if (lastComputedHorizontalSizeTime == 0) return false;
        return ((System.currentTimeMillis() - lastComputedHorizontalSizeTime) > time_threshold);
    }

    public boolean isPageCompleted() {
        return isSizeStable();
    }

    /**
     * Each poll compares computeHorizontalScrollRange with the last value, and any change restarts
     * the one-second clock. Example: the range changes at 0 ms and 400 ms, then holds; the first
     * poll after 1400 ms fires onPageContentCreated once and clears the ready flag.
     */
    private void contentCheckerIteration() {
        int currentComputedHorizontalSize = computeHorizontalScrollRange();
        if (lastComputedHorizontalSize != currentComputedHorizontalSize) {
            lastComputedHorizontalSize = currentComputedHorizontalSize;
            lastComputedHorizontalSizeTime = System.currentTimeMillis();
        } else {
            if ((isSizeStable() && isReadyToCheckPageSize)) {
                onPageContentCreated();
                isReadyToCheckPageSize = false;
            }
        }
    }

    /**
     * Reschedules itself every 10 ms. It stops when the view is detached and starts again when
     * it is attached.
     */
    private void runContentChecker() {
        getMLHandler().postDelayed(contentChecker, 10);
    }

    /**
     * The same Runnable instance is posted each time, so removeCallbacks in onDetachedFromWindow
     * can cancel the pending run.
     */
    private final Runnable contentChecker = () -> {
        contentCheckerIteration();
        runContentChecker();
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the 10 ms size poll that detects when a loaded chapter has finished laying out.
        if (!isInEditMode()) {
            runContentChecker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getMLHandler().removeCallbacks(contentChecker);
        super.onDetachedFromWindow();
    }

    /**
     * Первый текст на данной вебвьюхе
     */
    public String getFirstTextOnThePage() {
        return firstTextOnThePage;
    }

    public void setFirstTextOnThePage(String s) {
        firstTextOnThePage = s;
    }

    /**
     * The bridge is exposed to page scripts as javascriptAccessor, the name they must use to reach
     * the jsOn methods; all link navigation goes through webClient.
     */
    private void prepareWebView() {
        getSettings().setAllowFileAccess(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        super.addJavascriptInterface(new JavaScriptInterface(), "javascriptAccessor");
        super.setWebViewClient(webClient);
    }

    /**
     * Показывает webViewWithPagination
     */
    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * Интерфейс событий, который инициирует IChapterRenderrer
     */
    private BookWebViewEventsListener bookViewEventsListener = null;

    public void setBookViewEventsListener(BookWebViewEventsListener bookViewEventsListener) {
        this.bookViewEventsListener = bookViewEventsListener;
    }

    private void fireOnPageClicked() {
        if (bookViewEventsListener != null) bookViewEventsListener.onPageClicked(this);
    }

    /**
     * Asks the bookmark list for entries in this chapter from the current progress over one page's
     * share of the chapter, e.g. page 2 of 8 starts at 0.25 with a span of 0.125.
     */
    private void calculateMetrics() {
        bookmarksPerPage = BookStateModel.getInstance().getBookMarkList().getBookmarks(this.getChapterID(), this.getChapterProgress(), 1.0f / (float) getPageNumbers());
    }

    /**
     * Bookmarks are refreshed before the listener hears of the change; the first-visible-text
     * query is re-run only when a listener is set.
     */
    private void fireOnPageChanged() {
        calculateMetrics();
        if (bookViewEventsListener != null) {
            bookViewEventsListener.onPageChanged(this, this.getPageNumber(), this.getPageNumbers());
            postFindFirstVisibleTextOnPage();
        }
    }

    public boolean isTapCanBeProceed() {
        return webClient.isTapCanBeProceed();
    }

    /**
     * Non-null while a ref load is running; new ref taps are ignored until its callback clears it.
     */
    private DataLoadingFromBookAsyncTask dataLoadingFromBookAsyncTask = null;

    /**
     * In-flight add-content load shared by arrcontent and addcontent links, so only one of them
     * runs at a time.
     */
    private DataLoadingFromAddContentAsyncTask dataLoadingFromAddContentAsyncTask = null;

    /**
     * With no listener there are no pop-ups, so link schemes are not handled.
     */
    public boolean isCanShowPopUp() {
        return bookViewEventsListener != null ? bookViewEventsListener.canShowPopUp() : false;
    }

    private void fireShowPopUpWait() {
        if (bookViewEventsListener != null) bookViewEventsListener.showPopUpWait(this);
    }

    private void fireShowPopUpData(AddContentDataService.AddContentDataEntity data) {
        if (bookViewEventsListener != null) bookViewEventsListener.showPopUpData(this, data);
    }

    private void fireShowPopUpWaitRef() {
        if (bookViewEventsListener != null) bookViewEventsListener.showPopUpWaitRef(this);
    }

    private void fireShowPopUpDataRef(String data) {
        if (bookViewEventsListener != null) bookViewEventsListener.showPopUpDataRef(this, data);
    }

    private void fireHidePopUp() {
        if (bookViewEventsListener != null) bookViewEventsListener.hidePopUp(this);
    }

    /**
     * Link handler installed by prepareWebView; its tap state backs isTapCanBeProceed.
     */
    private final WebViewClientWithPagination webClient = new WebViewClientWithPagination() {
        // Every URL is reported to onUrlClick. With pop-ups allowed, the scheme picks the loader:
        // ref loads book text named by the fragment, while arrcontent and addcontent load
        // add-content data named by the fragment, passing omit when the query contains omit=quiz.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            {
                onUrlClick(url);
                URI uri = URI.create(url);
                if (isCanShowPopUp()) {
                    if (uri.getScheme().compareToIgnoreCase("ref") == 0) {
                        String refChapter = uri.getFragment();
                        if (dataLoadingFromBookAsyncTask == null) {
                            dataLoadingFromBookAsyncTask = new DataLoadingFromBookAsyncTask(getContext(), mBook, new DataLoadingFromBookAsyncTask.DataLoadingCallback() {
                                @Override
                                public void DataLoaded(String data) {
                                    // Empty text shows nothing, and the loader field is cleared in
                                    // every case so the next ref tap can start.
                                    if (!data.isEmpty()) {
                                        fireShowPopUpWaitRef();
                                        fireShowPopUpDataRef(data);
                                    }
                                    dataLoadingFromBookAsyncTask = null;
                                }

                                @Override
                                public void DataLoadingError(String error) {
                                    // On error the pop-up is hidden, the slot is freed and the
                                    // error text is shown as a long toast.
                                    fireHidePopUp();
                                    dataLoadingFromBookAsyncTask = null;
                                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                                }
                            });
                            dataLoadingFromBookAsyncTask.execute(refChapter);
                        }
                    }
                    if (uri.getScheme().compareToIgnoreCase("arrcontent") == 0) {
                        String quizId = uri.getFragment();
                        // omit is true only when a query exists and contains omit=quiz; arrcontent
                        // also passes the whole query to the task.
                        boolean omit = (uri.getQuery() != null) ? uri.getQuery().contains("omit=quiz") : false;
                        if (dataLoadingFromAddContentAsyncTask == null) {
                            dataLoadingFromAddContentAsyncTask = new DataLoadingFromAddContentAsyncTask(getContext(), new DataLoadingFromAddContentAsyncTask.DataLoadingCallback() {
                                @Override
                                public void DataLoaded(AddContentDataService.AddContentDataEntity data) {
                                    if (data.getItems().size() > 0) {
                                        fireShowPopUpWait();
                                        fireShowPopUpData(data);
                                    }
                                    dataLoadingFromAddContentAsyncTask = null;
                                }

                                @Override
                                public void DataLoadingError(String error) {
                                    fireHidePopUp();
                                    dataLoadingFromAddContentAsyncTask = null;
                                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                                }
                            }, omit);
                            dataLoadingFromAddContentAsyncTask.execute(quizId, uri.getQuery());
                        }
                    }
                    // Differs from arrcontent only in passing just the fragment to execute, not
                    // the query.
                    if (uri.getScheme().compareToIgnoreCase("addcontent") == 0) {
                        String addContentName = uri.getFragment();
                        boolean omit = (uri.getQuery() != null) ? uri.getQuery().contains("omit=quiz") : false;
                        if (dataLoadingFromAddContentAsyncTask == null) {
                            dataLoadingFromAddContentAsyncTask = new DataLoadingFromAddContentAsyncTask(getContext(), new DataLoadingFromAddContentAsyncTask.DataLoadingCallback() {
                                @Override
                                public void DataLoaded(AddContentDataService.AddContentDataEntity data) {
                                    if (data.getItems().size() > 0) {
                                        fireShowPopUpWait();
                                        fireShowPopUpData(data);
                                    }
                                    dataLoadingFromAddContentAsyncTask = null;
                                }

                                @Override
                                public void DataLoadingError(String error) {
                                    fireHidePopUp();
                                    dataLoadingFromAddContentAsyncTask = null;
                                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                                }
                            }, omit);
                            dataLoadingFromAddContentAsyncTask.execute(addContentName);
                        }
                    }
                }
                // Returned for every URL, including unhandled schemes, so the WebView never
                // navigates on its own.
                return true;
            }
        }
    };
}
