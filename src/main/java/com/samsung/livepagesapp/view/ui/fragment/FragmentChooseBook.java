/*
 * Lets the user pick a book from a list and, when the pick differs from the current book, switches
 * the app to it and pulls the book's data from the server before opening the reading screen. Each
 * resume refreshes the book list through RestAPI. The shared responseListener receives every
 * reply, and the isReloadBook flag tells onGetBooks whether a reply only refreshes the list or
 * continues a switch started in changeBook. During a switch, onGetStatus decides for each data
 * part whether to request it or mark it current. Each part's callback stores its data in
 * DataService and ticks a flag in BookLoadProgress, and checkLoadFinished navigates once
 * isAllLoaded is true.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.DownloadTask;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.BooksResponse;
import com.samsung.livepagesapp.api.Entity.ChapterTypesResponse;
import com.samsung.livepagesapp.api.Entity.ChaptersResponse;
import com.samsung.livepagesapp.api.Entity.CharactersResponse;
import com.samsung.livepagesapp.api.Entity.EventsResponse;
import com.samsung.livepagesapp.api.Entity.Illustration;
import com.samsung.livepagesapp.api.Entity.IllustrationsResponse;
import com.samsung.livepagesapp.api.Entity.LocationResponse;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RelationResponse;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;
import com.samsung.livepagesapp.api.HTTPHelper;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.adapters.SelectBookAdapter;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.booklist.BookListToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.util.BookLoadProgress;
import com.samsung.livepagesapp.util.DialogHelper;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.PageEnum;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Acts as the adapter's click listener, so taps on list rows arrive in onClick.
 */
public class FragmentChooseBook extends FragmentBaseToolbar implements SelectBookAdapter.onBookClickInterface {
    private static final String TAG = "ChooseBookActivity";

    /**
     * Argument key for a book id to open as soon as the list has loaded. checkSelectedBook
     * overwrites it with Consts.EMPTY_BOOK_ID after reading it, so the request is acted on once,
     * not on every later list refresh.
     */
    private static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

    /**
     * Filled by the scope injection in onCreate and used to log each book choice.
     */
    @Inject
    MetrikaHelper metrikaHelper;

    private SelectBookAdapter adapter = null;

    /**
     * Created in initViews with responseListener, so every request made through it reports back to
     * that one listener.
     */
    private RestAPI restAPI;
    /**
     * At most one dialog exists at a time: showProgress creates one only when this is null, and
     * hideProgress nulls it after dismissing.
     */
    private ProgressDialog progress_dialog = null;
    /**
     * Set by changeBook just before its getBooks request and cleared in onGetBooks. It tells that
     * reply to continue the switch instead of only refreshing the list.
     */
    private boolean isReloadBook = false;
    /**
     * Book id, type and copy flag of the switch in progress. changeBook sets them to the new book
     * and onResume resets them to the current book. onGetBooks and checkLoadFinished read them
     * later, when the asynchronous replies arrive.
     */
    private int selectedBookId = Consts.EMPTY_BOOK_ID;
    private String selectedBookType;
    /**
     * Replaced with a fresh tracker on each changeBook, so flags from an earlier switch do not
     * carry over. It is null until the first switch, and the data callbacks dereference it.
     */
    private BookLoadProgress progress;
    private boolean copyAllowed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before metrikaHelper is used, because the field stays null until this scope
        // injects it.
        ScopeHelper.getScope(ScopeEnum.FRAGMENT_CHOOSE_BOOK).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.drawer_choose_book, container, false);

        this.initViews(view);
        return view;
    }

    /**
     * Order matters: the adapter must exist before a list reply reaches onGetBooks, and restAPI
     * before onResume calls getBooks. The dialog shown here stays up until the first list reply or
     * an error hides it.
     */
    private void initViews(View view) {
        initBookList(view);
        restAPI = new RestAPI(responseListener, view.getContext());

        this.showProgress(view);

        BookListToolBar bookListToolBar = view.findViewById(R.id.bookListToolBar);
        // The toolbar's button opens the left menu drawer, and the same toolbar then becomes the
        // activity's action bar.
        bookListToolBar.setToolBarListener(
                () -> showLeftMenuDrawer()
        );
        ((AppCompatActivity) getActivity()).setSupportActionBar(bookListToolBar);
    }

    private void initBookList(View view) {
        ListView listView = view.findViewById(R.id.listView);
        adapter = new SelectBookAdapter(view.getContext(), "ru");
        // Rows tapped in the list call back into onClick through this listener.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Opens a book whose id came in the fragment arguments, once the list is stored. The id is
     * read and then reset to Consts.EMPTY_BOOK_ID, so later refreshes (each onResume) do not open
     * it again. An empty id, or one DataService cannot find, does nothing.
     */
    private void checkSelectedBook() {
        int externalBookId = Consts.EMPTY_BOOK_ID;
        if(this.getArguments() != null) {
            externalBookId = getArguments().getInt(EXTRA_BOOK_ID, Consts.EMPTY_BOOK_ID);
        }

        if(this.getArguments() != null) {
            this.getArguments().putInt(EXTRA_BOOK_ID, Consts.EMPTY_BOOK_ID);
        }

        if (externalBookId == Consts.EMPTY_BOOK_ID) {
            return;
        }

        Book book = DataService.getBook(externalBookId);

        if(book == null)
            return;

        onClick(book);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_CHOOSE;
    }

    @Override
    public void onClick(Book book) {
        metrikaHelper.logEvent(MetrikaData.paramsBookChoose(book));

        if (book.getId() == BookStateModel.getInstance(getContext()).getActualBookId()) {
            goToMainActivity(book.getType());
            return;
        } else if (!FileUtil.fileExists(FileUtil.getBookDataPath(getContext(), book))
                && !UIHelper.isConnectedEthernet(getContext())) {
            HelperPopup.showToast(R.string.book_update_no_internet_connection_error);
            return;
        }

        changeBook(book.getId(), book.getType(), book.isCopyAllow());
    }

    private void goToMainActivity(String type) {
        // Type "play" opens the play reader. Every other type opens the main page.
        if (type.equals("play")) {
            Application.getInstance().getNavigator().navigate(PageEnum.PLAY_READ);
        } else {
            Application.getInstance().getNavigator().navigate(PageEnum.MAIN);
        }
    }


    /**
     * Stops the date notification service first. Both branches start it again once the new book is
     * active: offline right away, online in checkLoadFinished. Online, the choice is kept in
     * fields and getBooks is requested with isReloadBook set, so the switch continues in
     * onGetBooks.
     */
    private void changeBook(int bookId, String type, boolean isCopyAllow) {
        // остановка старого сервиса
        DateNotificationService.stop(getActivity());

        progress = new BookLoadProgress();
        // Only onClick calls this method, so the offline branch is reached only when the book's
        // data file already exists on disk. The book is switched using local data, with no fetch.
        if (!UIHelper.isConnectedEthernet(getContext())) {
            // если нет сети просто переключаемся на выбранную книгу
            Application.getInstance().reloadBook(bookId, type, isCopyAllow);
            updateDrawer(getView());

            DateNotificationService.start(getActivity());
            HelperPopup.showToast(R.string.book_offline_work);
            goToMainActivity(type);
        } else {
            // если есть сеть подгружаем все об выбранной книге
            this.showProgress(getView());

            isReloadBook = true;
            selectedBookId = bookId;
            selectedBookType = type;
            copyAllowed = isCopyAllow;

            // The reply arrives in responseListener.onGetBooks, which reads the fields set just
            // above.
            restAPI.getBooks();
        }
    }

    private void showProgress(View view) {
        // Repeated calls create no extra dialogs while one is showing.
        if (progress_dialog == null) {
            progress_dialog = DialogHelper.showProgress(view.getContext());
        }
    }

    public void hideProgress() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One listener handles every reply from restAPI. Each data callback saves its part only when
     * isHasError reports no error, but marks the part done in progress either way. A part that
     * comes back with an error therefore does not keep checkLoadFinished from completing the
     * switch.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String error) {
            // Hides the dialog after any plain error, which also ends the wait started by
            // changeBook. The no-connection message is replaced with the Wi-Fi text.
            super.onError(error);

            if(error.equals(getString(R.string.no_ethernet))) {
                Toast.makeText(getContext(), R.string.error_wifi, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }

            hideProgress();
        }

        @Override
        public void onError(String error, Object objectEntity) {
            // Marks the part named by the reply's type as needing an update for the current book.
            // It uses the keys that onGetStatus passes to DataService.shouldUpdate; for example, a
            // failed ChaptersResponse flags "chapter". It neither hides the dialog nor ticks a
            // progress flag.
            super.onError(error, objectEntity);

            if (objectEntity != null) {
                if (objectEntity instanceof BooksResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "book");
                } else if (objectEntity instanceof ChaptersResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "chapter");
                } else if (objectEntity instanceof ChapterTypesResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "chaptertype");
                } else if (objectEntity instanceof EventsResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "event");
                } else if (objectEntity instanceof PersonsResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "person");
                } else if (objectEntity instanceof QuizzesResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "quiz");
                } else if (objectEntity instanceof TimeLineEventsResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "timelineevent");
                } else if (objectEntity instanceof QuotesResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "quote");
                } else if (objectEntity instanceof RefsResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "ref");
                } else if (objectEntity instanceof LocationResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "location");
                } else if (objectEntity instanceof IllustrationsResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "illustrations");
                } else if (objectEntity instanceof RelationResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "relations");
                } else if (objectEntity instanceof LessonResponse) {
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext()).getActualBookId(), "lessons");
                } else {
                    Log.e("ChooseBookActivity", "Unknown response type");
                }
            }
        }

        @Override
        public void onGetChapterTypes(int bookId, ChapterTypesResponse chapterTypesResponse) {
            super.onGetChapterTypes(bookId, chapterTypesResponse);

            if (!isHasError()) {
                DataService.setChapterTypes(bookId, chapterTypesResponse.getChapterTypes());
            }

            progress.setChapterTypes(true);
            checkLoadFinished();
        }

        @Override
        public void onGetPersons(int bookId, PersonsResponse personsResponse) {
            super.onGetPersons(bookId, personsResponse);

            if (!isHasError()) {
                DataService.setPersons(bookId, personsResponse.getPersons());

                // Each person with a non-empty image path also gets that image queued on
                // DownloadManager. These downloads are not tracked by progress, so navigation does
                // not wait for them.
                for (Person person : personsResponse.getPersons()) {
                    String imagePath = person.getImagePath(getContext());
                    if (!StringUtil.isEmpty(imagePath)) {
                        downLoadImageForEvent(imagePath);
                    }
                }
            }

            progress.setPersons(true);
            checkLoadFinished();
        }

        @Override
        public void onGetCharacters(int bookId, CharactersResponse charactersResponse) {
            super.onGetCharacters(bookId, charactersResponse);

            if (!isHasError()) {
                DataService.setCharacters(bookId, charactersResponse.getCharacters());

                // Same image handling as for persons, using each character's small image path.
                for (com.samsung.livepagesapp.api.Entity.Character character : charactersResponse.getCharacters()) {
                    String imagePath = character.getSmallImagePath();
                    if (!StringUtil.isEmpty(imagePath)) {
                        downLoadImageForEvent(imagePath);
                    }
                }
            }

            progress.setCharacters(true);
            checkLoadFinished();
        }

        @Override
        public void onGetQuizzes(int bookId, QuizzesResponse quizzesResponse) {
            super.onGetQuizzes(bookId, quizzesResponse);

            if (!isHasError()) {
                // Quiz images are queued the same way as person images before the quizzes are
                // stored.
                for (Quiz quiz : quizzesResponse.getQuizzes()) {
                    String imagePath = quiz.getImagePath(getContext());
                    if (!StringUtil.isEmpty(imagePath)) {
                        downLoadImageForEvent(imagePath);
                    }
                }

                DataService.setQuizzes(bookId, quizzesResponse.getQuizzes());
            }

            progress.setQuizzes(true);
            checkLoadFinished();
        }

        @Override
        public void onGetTimelineEvents(int bookId, TimeLineEventsResponse timeLineEventsResponse) {
            super.onGetTimelineEvents(bookId, timeLineEventsResponse);

            if (!isHasError()) {
                DataService.setTimelineEvents(bookId, timeLineEventsResponse.getTimeLineEvents());
            }

            progress.setTimelineEvents(true);
            checkLoadFinished();

        }

        @Override
        public void onGetChapters(int bookId, ChaptersResponse chaptersResponse) {
            super.onGetChapters(bookId, chaptersResponse);
            if (!isHasError()) {
                DataService.setChapters(bookId, chaptersResponse.getChapters());
            }

            progress.setChapters(true);
            checkLoadFinished();

        }

        @Override
        public void onGetQuotes(int bookId, QuotesResponse quotesResponse) {
            super.onGetQuotes(bookId, quotesResponse);
            if (!isHasError()) {
                DataService.setQuotes(bookId, quotesResponse.getQuotes());
            }

            progress.setQuotes(true);
            checkLoadFinished();
        }

        @Override
        public void onGetRefs(int bookId, RefsResponse refsResponse) {
            super.onGetRefs(bookId, refsResponse);
            if (!isHasError()) {
                DataService.setRefs(bookId, refsResponse.getRefs());
            }

            progress.setRefs(true);
            checkLoadFinished();
        }

        @Override
        public void onGetQuizThemes(int bookId, QuizThemesResponse quizThemesResponse) {
            super.onGetQuizThemes(bookId, quizThemesResponse);
            if (!isHasError()) {
                DataService.setQuizThemes(bookId, quizThemesResponse.getQuizThemes(), quizThemesResponse.getAtSchoolUrl());
            }

            progress.setQuizThemes(true);
            checkLoadFinished();

        }

        @Override
        public void onGetRanks(RanksResponse ranksResponse) {
            super.onGetRanks(ranksResponse);
            if (!isHasError()) {
                // The ranks reply carries no book id, so ranks are stored under the fixed id 1
                // whichever book is loading.
                DataService.setRanks(1, ranksResponse.getRanks());
            }

            progress.setRanks(true);
            checkLoadFinished();
        }

        @Override
        public void onGetIllustrations(int bookId, IllustrationsResponse illustrationsResponse) {
            super.onGetIllustrations(bookId, illustrationsResponse);
            if (!isHasError()) {
                // Illustration images are queued the same way, again without a progress flag of
                // their own.
                for (Illustration illustration : illustrationsResponse.getIllustrations()) {
                    String imagePath = illustration.getImagePath(getContext());
                    if (!StringUtil.isEmpty(imagePath)) {
                        downLoadImageForEvent(imagePath);
                    }
                }

                DataService.setIllustrations(bookId, illustrationsResponse.getIllustrations());
            }

            progress.setIllustrations(true);
            checkLoadFinished();
        }

        @Override
        public void onGetBookRelations(int bookId, RelationResponse response) {
            super.onGetBookRelations(bookId, response);
            if (!isHasError()) {
                DataService.setRawRelations(bookId, response.getRawRelations());
            }

            progress.setBookRelations(true);
            checkLoadFinished();
        }

        @Override
        public void onGetBookLessons(int bookId, LessonResponse response) {
            super.onGetBookLessons(bookId, response);
            if (!isHasError()) {
                DataService.setRawLessons(bookId, response.getRawLessons());
            }

            progress.setBookLessons(true);
            checkLoadFinished();
        }

        @Override
        public void onGetRoutes(int bookId, RouteResponse response) {
            super.onGetRoutes(bookId, response);
            if (!isHasError()) {
                DataService.setRoutes(bookId, response.getRoutes());
            }

            progress.setBookRotues(true);
            checkLoadFinished();
        }

        @Override
        public void onGetStatus(int bookId, StatusEntity statusEntity) {
            super.onGetStatus(bookId, statusEntity);

            if (!isHasError()) {
                if (DataService.shouldUpdate(bookId, "book", statusEntity.getBook())) {
                    // The book record comes from BookStateModel's current book, not from bookId.
                    // onGetBooks calls Application.reloadBook before it posts the delayed service
                    // request.
                    Book book = DataService.getSavedBook(BookStateModel.getInstance(getContext()).getActualBookId());
                    downloadBook(book);
                } else {
                    progress.setBooks(true);
                }

                if (DataService.shouldUpdate(bookId, "chaptertype", statusEntity.getChaptertype())) {
                    restAPI.getChapterTypes(bookId);
                } else {
                    progress.setChapterTypes(true);
                }

                if (DataService.shouldUpdate(bookId, "person", statusEntity.getPerson())) {
                    restAPI.getPersons(bookId);
                } else {
                    progress.setPersons(true);
                }

                restAPI.getCharacters(bookId);

                if (DataService.shouldUpdate(bookId, "quiz", statusEntity.getQuiz())) {
                    restAPI.getQuizzes(bookId);
                } else {
                    progress.setQuizzes(true);
                }

                if (DataService.shouldUpdate(bookId, "timelineevent", statusEntity.getTimelineevent())) {
                    restAPI.getTimelineEvents(bookId);
                } else {
                    progress.setTimelineEvents(true);
                }

                if (DataService.shouldUpdate(bookId, "chapter", statusEntity.getChapter())) {
                    restAPI.getChapters(bookId);
                } else {
                    progress.setChapters(true);
                }

                if (DataService.shouldUpdate(bookId, "quote", statusEntity.getQuote())) {
                    restAPI.getQuotes(bookId);
                } else {
                    progress.setQuotes(true);
                }

                if (DataService.shouldUpdate(bookId, "ref", statusEntity.getRef())) {
                    restAPI.getRefs(bookId);
                } else {
                    progress.setRefs(true);
                }

                if (DataService.shouldUpdate(bookId, "quizTheme", statusEntity.getQuizTheme())) {
                    restAPI.getQuizThemes(bookId);
                } else {
                    progress.setQuizThemes(true);
                }

                if (DataService.shouldUpdate(bookId, "rank", statusEntity.getRank())) {
                    restAPI.getRanksRequest(bookId);
                } else {
                    progress.setRanks(true);
                }

                if (DataService.shouldUpdate(bookId, "location", statusEntity.getLocation())) {
                    restAPI.getLocations(bookId);
                } else {
                    progress.setLocations(true);
                }

                if (DataService.shouldUpdate(bookId, "illustrations", statusEntity.getIllustrations())) {
                    restAPI.getIllustrations(bookId);
                } else {
                    progress.setIllustrations(true);
                }

                if (DataService.shouldUpdate(bookId, "relations", statusEntity.getRelations())) {
                    restAPI.getRelations(bookId);
                } else {
                    progress.setBookRelations(true);
                }

                if (DataService.shouldUpdate(bookId, "lessons", statusEntity.getLessons())) {
                    restAPI.getLessons(bookId);
                } else {
                    progress.setBookLessons(true);
                }

                if (DataService.shouldUpdate(bookId, "routes", statusEntity.getRoute())) {
                    restAPI.getRoutes(bookId);
                } else {
                    progress.setBookRotues(true);
                }

                // Covers the case where nothing needed fetching and the flags set above may
                // already be complete. Pending requests call checkLoadFinished again from their
                // callbacks.
                checkLoadFinished();
            } else {
                // With no usable status nothing can be compared, so everything is fetched. No flag
                // is set here: each callback, and the book download, sets its own.
                Book book = DataService.getSavedBook(BookStateModel.getInstance(getContext()).getActualBookId());
                downloadBook(book);
                restAPI.getChapterTypes(bookId);
                restAPI.getPersons(bookId);
                restAPI.getCharacters(bookId);
                restAPI.getQuizzes(bookId);
                restAPI.getTimelineEvents(bookId);
                restAPI.getChapters(bookId);
                restAPI.getQuotes(bookId);
                restAPI.getRefs(bookId);
                restAPI.getQuizThemes(bookId);
                restAPI.getRanksRequest(bookId);
                restAPI.getLocations(bookId);
                restAPI.getIllustrations(bookId);
                restAPI.getRelations(bookId);
                restAPI.getLessons(bookId);
                restAPI.getRoutes(bookId);
            }
        }

        @Override
        public void getLocations(int bookId, LocationResponse locationResponse) {
            super.getLocations(bookId, locationResponse);
            if (!isHasError()) {
                DataService.setLocations(bookId, locationResponse.getLocations());
            }

            progress.setLocations(true);
            checkLoadFinished();
        }

        @Override
        public void onGetBooks(BooksResponse booksResponse) {
            super.onGetBooks(booksResponse);

            DataService.setBooks(booksResponse.getBooks());

            if (isReloadBook) {
                Application.getInstance().reloadBook(selectedBookId, selectedBookType, copyAllowed);

                new Handler().postDelayed(() -> {
                    restAPI.getServiceRequest(selectedBookId);
                }, 500);

                isReloadBook = false;
            } else {
                // Plain refresh: redraw the list, dismiss the dialog shown in initViews, then act
                // on any book id passed in the arguments.
                adapter.newBooks();
                hideProgress();

                isReloadBook = false;

                // Runs after setBooks above, so DataService.getBook can find the requested id.
                checkSelectedBook();
            }
        }
    };

    @Override
    public void onResume() {
        // Resets the selection to the current book so that a choice left from an earlier visit is
        // not used, then requests the list. isReloadBook is not set here, so the reply normally
        // only refreshes the list.
        super.onResume();
        this.selectedBookId = BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId();
        this.selectedBookType = BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookType();
        this.copyAllowed = BookStateModel.getInstance(getContext().getApplicationContext()).isCopyAllowed();

        restAPI.getBooks();
    }

    /**
     * Downloads the book's compiled data file and its icon, mapping each remote name to its local
     * path. If both names were equal, the map would hold one entry with the icon path. The books
     * flag is ticked only when the task reaches onPostExecute, so checkLoadFinished cannot
     * navigate before the task ends.
     */
    private void downloadBook(final Book book) {
        HashMap<String, String> mFileMap = new HashMap<>(2);
        mFileMap.put(book.getCompiledFile(), FileUtil.getBookDataPath(getContext(), book));
        mFileMap.put(book.getImage(), FileUtil.getBookIconPath(getContext(), book));

        DownloadTask downloadTask = new DownloadTask(mFileMap) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                progress.setBooks(true);
                checkLoadFinished();
            }
        };
        downloadTask.execute();
    }

    /**
     * Called after flag changes, and acts only when isAllLoaded is true. It then refreshes the
     * drawer for the new book, hides the dialog, restarts the notification service stopped in
     * changeBook, and opens the screen matching selectedBookType.
     */
    public void checkLoadFinished() {
        if (progress.isAllLoaded()) {
            updateDrawer(getView());
            hideProgress();

            DateNotificationService.start(getActivity());
            goToMainActivity(selectedBookType);
        }
    }

    /**
     * Queues one image on the system DownloadManager and returns without waiting. The request
     * carries HTTPHelper's basic-auth header. It is limited to Wi-Fi, so DownloadManager holds it
     * on other networks. It is saved to the local path FileUtil derives from the URL, and the same
     * description is used for every image type.
     */
    private void downLoadImageForEvent(String imageUrl) {
        DownloadManager mManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(imageUrl));

        mRequest.addRequestHeader("Authorization", HTTPHelper.getBasicAuthHeader());
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        mRequest.setTitle(getString(R.string.app_name));
        mRequest.setDescription("Image for quiz");
        mRequest.setVisibleInDownloadsUi(false);
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        mRequest.setDestinationUri(Uri.fromFile(new File(FileUtil.getImageFileLocalPath(getContext(), imageUrl))));

        mManager.enqueue(mRequest);
    }
}
