/*
 * Lists the books and, when the user picks a different book while online, reloads that book's data
 * before the tour list is loaded and the progress dialog is closed. A selection goes from onClick
 * to restAPI.getBooks and onGetBooks, which switches the book and issues a delayed service
 * request. onGetStatus then either skips or requests each data section, and each section callback
 * stores its data. checkLoadFinished runs after each step and, once the counter is full, calls
 * checkExcursion, which ends in onTourResponse. The shared AtomicInteger progress gains one
 * PROGRESS_STEP per section, whether that section was skipped, fetched or downloaded. Offline, a
 * selection switches the book from saved data and sends no requests.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.livepagesapp.api.AsyncGetTravelList;
import com.samsung.livepagesapp.api.DownloadTask;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.BooksResponse;
import com.samsung.livepagesapp.api.Entity.ChapterTypesResponse;
import com.samsung.livepagesapp.api.Entity.ChaptersResponse;
import com.samsung.livepagesapp.api.Entity.EventsResponse;
import com.samsung.livepagesapp.api.Entity.LocationResponse;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.adapters.SelectBookAdapter;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.booklist.BookListToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.tours.TourReferenceObject;
import com.samsung.livepagesapp.util.DialogHelper;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity for the book list; it receives row clicks from SelectBookAdapter and the tour list
 * result through AsyncGetTravelList.AsyncTaskLoadInterface.
 */
public class ChooseBookActivity extends BaseActionBarActivityWithDrawable implements SelectBookAdapter.onBookClickInterface, AsyncGetTravelList.AsyncTaskLoadInterface {

    private final static String TAG = "ChooseBookActivity";

    private SelectBookAdapter adapter = null;

    /**
     * 120 is twelve steps of 10: book file, chapter types, one slot with no request, persons,
     * quizzes, timeline events, chapters, quotes, refs, quiz themes, ranks and locations.
     */
    private final static int PROGRESS_MAX = 120;
    private final static int PROGRESS_START = 0;
    private final static int PROGRESS_STEP = 10;

    /**
     * Null whenever no dialog is showing, so showProgress never stacks a second dialog.
     */
    private ProgressDialog progress_dialog = null;
    /**
     * True only between a book click while online and the next onGetBooks, so that answer is
     * handled as a book switch rather than a plain list refresh.
     */
    private boolean isReloadBook = false;
    /**
     * Counts loaded sections for the current switch; a new instance is created for each online
     * book switch in onClick.
     */
    private AtomicInteger progress;
    /**
     * Book being switched to; onResume resets it to the active book.
     */
    private int selectedBookId = Consts.EMPTY_BOOK_ID;



    private BookListToolBar toolBar;

    /**
     * Opens this screen by pushing the intent onto the application's stack together with the
     * calling activity.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent (parent, ChooseBookActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_choose_book);

        toolBar = (BookListToolBar) findViewById(R.id.bookListToolBar);
        toolBar.setToolBarListener(new BookListToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });

        toolBar.setTitle(R.string.booklist_title);

        ListView list = (ListView) findViewById(R.id.listView);
        adapter = new SelectBookAdapter(this);
        adapter.setListener(this);
        list.setAdapter(adapter);

        setSupportActionBar(toolBar);
        restAPI = new RestAPI(responseListener, this);

        // The dialog stays up until onGetBooks, reached through the getBooks call in onResume,
        // hides it because isReloadBook is false.
        showProgress();

    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_CHOOSE;
    }


    /**
     * Each section callback stores data only when isHasError is false, but it always adds a step
     * and checks completion, so a failed section still counts toward PROGRESS_MAX and loading does
     * not stall.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String error) {
            super.onError(error);
            // A no_ethernet error is replaced by the more specific wifi message; any other error
            // text is shown as it is.
            if(error.equals(getString(R.string.no_ethernet)))
              Toast.makeText(getApplicationContext(), R.string.error_wifi ,Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), error ,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String error, Object response) {
            super.onError(error, response);
            // A failed response is matched by its type to a section name, and that section is
            // flagged through DataService.setShouldUpdate for the active book.
            if(response!=null){

                if(response instanceof BooksResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"book");
                else if(response instanceof ChaptersResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"chapter");
                else if(response instanceof ChapterTypesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"chaptertype");
                else if(response instanceof EventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"event");
                else if(response instanceof PersonsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"person");
                else if(response instanceof QuizzesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"quiz");
                else if(response instanceof TimeLineEventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"timelineevent");
                else if(response instanceof QuotesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"quote");
                else if(response instanceof RefsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"ref");
                else if(response instanceof LocationResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(),"location");

            }

        }


        @Override
        public void onGetChapterTypes(int bookId, ChapterTypesResponse chapter) {
            super.onGetChapterTypes(bookId, chapter);
            if (!isHasError())
                DataService.setChapterTypes(bookId,chapter.getChapterTypes());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();

        }

        @Override
        public void onGetPersons(int bookId, PersonsResponse persons) {
            super.onGetPersons(bookId, persons);
            if (!isHasError()) {
                DataService.setPersons(bookId,persons.getPersons());
                // Each person with a non-empty image URL gets the image queued for download; these
                // downloads add nothing to progress, so loading can finish before they arrive.
                for (Person event : persons.getPersons() ){
                    if(event.getImage()!=null && !event.getImage().isEmpty()){
                        downLoadImageForEvent(event.getImage());
                    }
                }
            }

            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();

        }

        @Override
        public void onGetQuizzes(int bookId, QuizzesResponse quizzes) {
            super.onGetQuizzes(bookId, quizzes);
            if (!isHasError())
                DataService.setQuizzes(bookId,quizzes.getQuizzes());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();

        }

        @Override
        public void onGetTimelineEvents(int bookId, TimeLineEventsResponse timeLineEventsResponse) {
            super.onGetTimelineEvents(bookId, timeLineEventsResponse);
            if (!isHasError())
                DataService.setTimelineEvents(bookId,timeLineEventsResponse.getTimeLineEvents());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();

        }

        @Override
        public void onGetChapters(int bookId, ChaptersResponse chaptersResponse) {
            super.onGetChapters(bookId, chaptersResponse);
            if (!isHasError())
                DataService.setChapters(bookId,chaptersResponse.getChapters());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetQuotes(int bookId, QuotesResponse quotesResponse) {
            super.onGetQuotes(bookId, quotesResponse);
            if (!isHasError())
                DataService.setQuotes(bookId,quotesResponse.getQuotes());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetRefs(int bookId, RefsResponse refsResponse) {
            super.onGetRefs(bookId, refsResponse);
            if (!isHasError())
                DataService.setRefs(bookId,refsResponse.getRefs());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetQuizThemes(int bookId,QuizThemesResponse quizThemesResponse) {
            super.onGetQuizThemes(bookId,quizThemesResponse);
            if (!isHasError())
                DataService.setQuizThemes(bookId, quizThemesResponse.getQuizThemes());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetRanks(RanksResponse ranksResponse) {
            super.onGetRanks(ranksResponse);
            if (!isHasError())
                DataService.setRanks(1, ranksResponse.getRanks());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetRoutes(int bookId, RouteResponse routeResponse) {
            super.onGetRoutes(bookId, routeResponse);
            if (!isHasError())
                DataService.setRoutes(bookId,routeResponse.getRoutes());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetStatus(int bookId, StatusEntity statusEntity) {
            super.onGetStatus(bookId, statusEntity);
            if(!isHasError()){
                // Book slot: if the book changed, the file download adds this slot's step in parts
                // through DownloadTask; otherwise the step is added at once.
                if(DataService.shouldUpdate(bookId,"book",statusEntity.getBook()))
                {
                    Book book = DataService.getSavedBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
                    downloadBook(book);
                }else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"chaptertype",statusEntity.getChaptertype()))
                    restAPI.getChapterTypes(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                // Slot with no request; it keeps the total at twelve steps so that the sum reaches
                // PROGRESS_MAX.
                progress.set(progress.intValue() + PROGRESS_STEP);


                if(DataService.shouldUpdate(bookId,"person",statusEntity.getPerson()))
                    restAPI.getPersons(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"quiz",statusEntity.getQuiz()))
                    restAPI.getQuizzes(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"timelineevent",statusEntity.getTimelineevent()))
                    restAPI.getTimelineEvents(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"chapter",statusEntity.getChapter()))
                    restAPI.getChapters(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"quote",statusEntity.getQuote()))
                    restAPI.getQuotes(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"ref",statusEntity.getRef()))
                    restAPI.getRefs(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"quizTheme",statusEntity.getQuizTheme()))
                    restAPI.getQuizThemes(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"rank",statusEntity.getRank()))
                    restAPI.getRanksRequest(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                if(DataService.shouldUpdate(bookId,"location",statusEntity.getLocation()))
                    restAPI.getLocations(bookId);
                else
                    progress.set(progress.intValue() + PROGRESS_STEP);

                // Needed when every section was skipped: twelve immediate steps reach 120 here
                // with no callback left to call checkLoadFinished.
                checkLoadFinished();
            }else{
                // The book slot and the slot with no request each count one step here.
                progress.set(progress.intValue() + PROGRESS_STEP);
                progress.set(progress.intValue() + PROGRESS_STEP);

                // All ten sections except the book file are requested; their callbacks add the
                // remaining 100 on top of the 20 added above.
                restAPI.getChapterTypes(bookId);

                restAPI.getQuizThemes(bookId);

                restAPI.getPersons(bookId);

                restAPI.getQuizzes(bookId);

                restAPI.getTimelineEvents(bookId);

                restAPI.getChapters(bookId);

                restAPI.getQuotes(bookId);

                restAPI.getRefs(bookId);

                restAPI.getRanksRequest(bookId);

                restAPI.getLocations(bookId);
            }
        }

        @Override
        public void getLocations(int bookId, LocationResponse locations) {
            super.getLocations(bookId, locations);
            if (!isHasError())
                DataService.setLocations(bookId,locations.getLocations());
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();
        }

        @Override
        public void onGetBooks(BooksResponse books) {
            super.onGetBooks(books);

            DataService.setBooks(books.getBooks());
            if(isReloadBook){
                // Makes the selected book the active one and clears the stored tour object before
                // its data is reloaded.
                Application.getInstance().reloadBook(selectedBookId);
                DataService.setGlobalObj(null);

                final Handler handler = new Handler();
                // The service request for the selected book is sent 500 ms after the book switch,
                // on this thread's Handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restAPI.getServiceRequest(selectedBookId);
                    }
                }, 500);

            }else{
                // Plain refresh from onResume or creation: redraw the list and close the dialog
                // shown in onCreate.
                adapter.newBooks();
                hideProgress();
            }

            // Reset in both branches, so the next getBooks call counts as a refresh unless onClick
            // sets the flag again.
            isReloadBook= false;
        }


    };


    @Override
    public void onClick(final Book book) {
        // set book as selected
        if(book.getId() == BookStateModel.getInstance(getApplicationContext()).getActualBookId()){
            MainActivity.show(this);
        }else{

            // Notifications stop before any switch; they restart below when offline, or in
            // onTourResponse after an online load.
            DateNotificationService.stop(this);

            // Offline: the book is switched from saved data with no requests, so progress is not
            // used.
            if(!UIHelper.isConnectedEthernet(ChooseBookActivity.this)){
                Application.getInstance().reloadBook(book.getId());
                DataService.setGlobalObj(null);

                adapter.notifyDataSetChanged();
                initDrawer();
                DateNotificationService.start(ChooseBookActivity.this);

                Toast.makeText(ChooseBookActivity.this,R.string.book_offline_work,Toast.LENGTH_SHORT).show();

            } else {
                // Progress starts at PROGRESS_START (0) for every switch, so steps from an earlier
                // load are not counted again.
                progress = new AtomicInteger(PROGRESS_START);
                showProgress();
                isReloadBook = true;
                selectedBookId = book.getId();
                restAPI.getBooks();
            }


        }
    }

    private void showProgress() {
        // Reuses an open dialog; hideProgress sets the field back to null so that the next call
        // creates a new one.
        if (progress_dialog == null)
            progress_dialog = DialogHelper.showProgress(this);
    }

    public void hideProgress() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps selectedBookId in line with the active book each time the screen returns; the book
        // list is fetched again after that.
        selectedBookId = BookStateModel.getInstance(getApplicationContext()).getActualBookId();
        restAPI.getBooks();

    }

    /**
     * Downloads the book's compiled file and its image to their local paths as one DownloadTask;
     * if both URLs are equal, the map holds a single entry.
     */
    private void downloadBook(Book book){

        final HashMap<String,String> downloadMap = new HashMap<String,String>(2);
        downloadMap.put(book.getCompiledFile(), FileUtil.getBookDataPath(this,book));
        downloadMap.put(book.getImage(),FileUtil.getBookIconPath(this,book));
        DownloadTask downloadTask = new DownloadTask(downloadMap){

            private int lastP = 0;

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Maps download percent onto the ten points of the book slot, e.g. 45% gives
                // 10*45/100 = 4.5, cut to 4, and 100% gives 10.
                int p = (int) (PROGRESS_STEP * values[0] / 100.0f);
                // Only a change of the scaled value adds to progress: the difference from lastP,
                // so 4 then 7 adds 4 and then 3.
                if(lastP!=p){
                    progress.addAndGet(p - lastP);
                    lastP = p;
                    checkLoadFinished();
                }

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Tops up from what progress updates already added. The amount added here is
                // PROGRESS_STEP minus lastP, so the download counts exactly one step once it ends.
                int rest = PROGRESS_STEP - lastP;
                // If progress updates already reached 100%, rest is 0 and checkLoadFinished is not
                // run a second time.
                if (rest > 0) {
                    progress.addAndGet(rest);
                    lastP = PROGRESS_STEP;
                    checkLoadFinished();
                }
            }
        };
        downloadTask.execute();

    }

    @Override
    public void onTourResponse(TourReferenceObject referenceObject) {
        // Receives null when checkExcursion runs offline; the drawer and list are redrawn with
        // whatever object was stored.
        DataService.setGlobalObj(referenceObject);
        adapter.notifyDataSetChanged();
        initDrawer();
        hideProgress();


        // Restarts the notification service that onClick stopped, now that the new book's data and
        // tours are in place.
        DateNotificationService.start(ChooseBookActivity.this);

    }

    private void checkLoadFinished(){
        // Uses >= rather than ==, so a count that goes past 120 still ends the load.
        if(progress.intValue() >=PROGRESS_MAX ){
            checkExcursion();
        }

    }

    private void checkExcursion(){
        // The active book is looked up again; its museum code selects the tour list to load.
        Book book = DataService.getBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
        // Offline, the tour step is skipped and onTourResponse gets null at once.
        if(!UIHelper.isConnectedEthernet(ChooseBookActivity.this)){
            onTourResponse(null);
        }else{
            // Runs asynchronously with this activity as its AsyncTaskLoadInterface listener.
            AsyncGetTravelList sync = new AsyncGetTravelList(this,getBaseContext(),book.getMuseumCode());
            sync.execute();
        }
    }

    /**
     * Queues one image on the system DownloadManager over wifi only, saved to the local path that
     * FileUtil derives from the URL; it returns the download id, which onGetPersons does not use.
     */
    private long downLoadImageForEvent(String url){
        DownloadManager downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(getString(R.string.app_name));
        request.setDescription("Image for quiz");
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        Uri uri = Uri.fromFile(new File(FileUtil.getImageFileLocalPath(ChooseBookActivity.this,url)));
        request.setDestinationUri(uri);


        return downloadManager.enqueue(request);
    }
}
