/*
 * Runs the startup screen: it registers the device or refreshes the user profile, then fetches and
 * stores the current book's data before moving on to the next screen. Every server answer arrives
 * in responseListener, which stores data through DataService, sets that data kind's flag in the
 * shared BookLoadProgress and calls checkLoadFinished. checkLoadFinished redraws the bar through
 * LoadAdapter, and once every flag is set, or an error has set skip, checkExcursion schedules
 * onBookLoaded a single time. onBookLoaded may show the language dialog before showNextScreen
 * navigates on. restAPI and the adapter are built in onCreateView, so they exist before
 * onViewCreated sends the first request.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.livepagesapp.R;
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
import com.samsung.livepagesapp.api.Entity.PayloadEntity;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.Entity.RelationResponse;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;
import com.samsung.livepagesapp.api.HTTPHelper;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.bus.FirebaseTokenRecieved;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.gsm.FirebaseListenerService;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.dialogs.RateDialogState;
import com.samsung.livepagesapp.ui.ui3d.Progress3d;
import com.samsung.livepagesapp.ui.ui3d.TextViewForBg;
import com.samsung.livepagesapp.util.BookLoadProgress;
import com.samsung.livepagesapp.util.DialogHelper;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.HelperPush;
import com.samsung.livepagesapp.view.util.LanguageHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;
import com.samsung.livepagesapp.view.util.PageHelper;
import com.samsung.livepagesapp.view.util.listener.ILanguageChangeListener;

import java.io.File;
import java.util.HashMap;

public class FragmentSplashScreen extends FragmentBase {
    private static final String TAG = "SplashScreen";

    /**
     * Draws the image, the two titles and the step bar. It is created in initViews and updated by
     * every checkLoadFinished call.
     */
    private LoadAdapter adapter;
    /**
     * Set once checkExcursion has scheduled onBookLoaded, so later completions do not schedule it
     * again. Only initViews resets it.
     */
    private boolean blockAction;

    /**
     * Shared record of which data kinds have finished or been skipped. Each callback sets its flag
     * here before calling checkLoadFinished, and its progress() value drives the bar.
     */
    private final BookLoadProgress progress = new BookLoadProgress();
    /**
     * Created in initViews with responseListener, so the answer to every request sent through it
     * comes back to the callbacks below.
     */
    private RestAPI restAPI = null;
    /**
     * Set in onDestroy so that an onBookLoaded delayed by checkExcursion does nothing once the
     * fragment is gone.
     */
    private boolean isDestroyed = false;
    /**
     * Passed to the language dialog. Either answer it gives leads on to showNextScreen.
     */
    private final ILanguageChangeListener listenerLanguageChange = new LanguageChangeListener();

    /**
     * Success callbacks store data only when isHasError() is false, but most still set their
     * progress flag on error, so one failed part does not stall the splash screen.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String message) {
            super.onError(message);

            // A lost connection shows the Wi-Fi toast, then falls through to the skip below, so
            // loading ends with whatever data is already stored.
            if (message.equals(getString(R.string.no_ethernet))) {
                HelperPopup.showToast(R.string.error_wifi);
            } else {
                if (!TextUtils.isEmpty(message)){
                    // A message that contains the upgrade error code as text returns early. Skip
                    // is not set and checkLoadFinished is not called, so the splash does not move
                    // on because of this error.
                    if (message.contains(String.valueOf(HTTPHelper.ERROR_CODE_UPGRADE)))  {
                        return;
                    }
                }
            }
            // Any other error, including an empty message, sets skip. checkLoadFinished then goes
            // on to checkExcursion even though some flags are still unset.
            progress.setSkip(true);
            checkLoadFinished();
        }
        @Override
        public void onError(String message, Object response) {
            super.onError(message, response);
            // Marks the data kind of the failed response as needing an update for the actual book,
            // using keys that onGetStatus also checks, such as "chapter" and "quote". A response
            // type not listed here, for example ranks, quiz themes, characters or routes, only
            // reaches the log. A null response changes nothing.
            if (response != null) {
                if (response instanceof BooksResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "book");
                else if (response instanceof ChaptersResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "chapter");
                else if (response instanceof ChapterTypesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "chaptertype");
                else if (response instanceof EventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "event");
                else if (response instanceof PersonsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "person");
                else if (response instanceof QuizzesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "quiz");
                else if (response instanceof TimeLineEventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "timelineevent");
                else if (response instanceof QuotesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "quote");
                else if (response instanceof RefsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "ref");
                else if (response instanceof LocationResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "location");
                else if (response instanceof IllustrationsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "illustrations");
                else if(response instanceof RelationResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "relations");
                else if (response instanceof LessonResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId(), "lessons");
                else
                    Log.e(TAG, "Unknown response type");
            }
        }


        @Override
        public void onGetBooks(BooksResponse booksResponse) {
            super.onGetBooks(booksResponse);
            Log.d(TAG, "onGetBooks = " + booksResponse.getBooks().toString());
            // On success the books flag is set by onGetStatus, or by downloadBook once the book
            // file is written.
            if (!isHasError()) {
                // The list is stored before the service request so that onGetStatus can find the
                // actual book with DataService.getBook if it decides to download it.
                DataService.setBooks(booksResponse.getBooks());
                restAPI.getServiceRequest(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId());
            } else {
                // On failure no service request is sent, so the books flag is set here to keep the
                // load from waiting on it.
                progress.setBooks(true);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetChapterTypes(int bookId, ChapterTypesResponse chapterTypesResponse) {
            super.onGetChapterTypes(bookId, chapterTypesResponse);
            Log.d(TAG, "onGetChapterTypes = " + chapterTypesResponse);
            if (!isHasError())
                DataService.setChapterTypes(bookId, chapterTypesResponse.getChapterTypes());
            progress.setChapterTypes(true);
            checkLoadFinished();
        }


        @Override
        public void onGetPersons(int bookId, PersonsResponse personsResponse) {
            super.onGetPersons(bookId, personsResponse);
            Log.d(TAG, "onGetPersons = " + personsResponse);
            progress.setPersons(true);
            if (!isHasError()) {
                DataService.setPersons(bookId, personsResponse.getPersons());
                // Each person with a non-empty image path has that image queued with
                // DownloadManager. The load does not wait for these downloads, because the flag is
                // already set above.
                for (Person person: personsResponse.getPersons()) {
                    String image = person.getImagePath(getContext());
                    if (!StringUtil.isEmpty(image))
                        downLoadImageForEvent(image);
                }
            }
            checkLoadFinished();
        }

        @Override
        public void onGetCharacters(int bookId, CharactersResponse personsResponse) {
            super.onGetCharacters(bookId, personsResponse);
            Log.d(TAG, "onGetCharacters = " + personsResponse);
            if (!isHasError()) {
                DataService.setCharacters(bookId, personsResponse.getCharacters());
                // Characters use getSmallImagePath, which takes no context. Their flag is set only
                // after the images are queued and the list is stored.
                for (com.samsung.livepagesapp.api.Entity.Character character: personsResponse.getCharacters()) {
                    String image = character.getSmallImagePath();
                    if (!StringUtil.isEmpty(image))
                        downLoadImageForEvent(image);
                }
            }
            progress.setCharacters(true);
            checkLoadFinished();
        }

        @Override
        public void onGetQuizzes(int bookId, QuizzesResponse quizzesResponse) {
            super.onGetQuizzes(bookId, quizzesResponse);
            Log.d(TAG, "onGetQuizzes = " + quizzesResponse);
            progress.setQuizzes(true);
            if (!isHasError()) {
                // Quiz images are queued before the quizzes are stored, and paths that are empty
                // are skipped.
                for (Quiz quiz : quizzesResponse.getQuizzes()) {
                    String image = quiz.getImagePath(getContext());
                    if (!StringUtil.isEmpty(image))
                        downLoadImageForEvent(image);
                }
                DataService.setQuizzes(bookId, quizzesResponse.getQuizzes());
            }
            checkLoadFinished();
        }

        @Override
        public void onGetTimelineEvents(int bookId, TimeLineEventsResponse timeLineEventsResponse) {
            super.onGetTimelineEvents(bookId, timeLineEventsResponse);
            Log.d(TAG, "onGetTimelineEvents = " + timeLineEventsResponse);
            progress.setTimelineEvents(true);
            if (!isHasError())
                DataService.setTimelineEvents(bookId, timeLineEventsResponse.getTimeLineEvents());
            checkLoadFinished();
        }

        @Override
        public void onGetChapters(int bookId, ChaptersResponse chaptersResponse) {
            super.onGetChapters(bookId, chaptersResponse);
            progress.setChapters(true);
            Log.d(TAG, "onGetChapters = " + chaptersResponse);
            if (!isHasError())
                DataService.setChapters(bookId, chaptersResponse.getChapters());
            checkLoadFinished();
        }

        @Override
        public void onGetQuotes(int bookId, QuotesResponse quotesResponse) {
            super.onGetQuotes(bookId, quotesResponse);
            progress.setQuotes(true);
            Log.d(TAG, "onGetQuotes = " + quotesResponse);
            if (!isHasError())
                DataService.setQuotes(bookId, quotesResponse.getQuotes());
            checkLoadFinished();
        }

        @Override
        public void onGetRefs(int bookId, RefsResponse refsResponse) {
            super.onGetRefs(bookId, refsResponse);
            progress.setRefs(true);
            Log.d(TAG, "onGetRefs = " + refsResponse);
            if (!isHasError())
                DataService.setRefs(bookId, refsResponse.getRefs());
            checkLoadFinished();
        }

        @Override
        public void onGetQuizThemes(int bookId, QuizThemesResponse quizThemesResponse) {
            super.onGetQuizThemes(bookId, quizThemesResponse);
            Log.d(TAG, "onGetQuizThemes = " + quizThemesResponse);
            progress.setQuizThemes(true);
            if (!isHasError()) {
                DataService.setQuizThemes(bookId, quizThemesResponse.getQuizThemes(), quizThemesResponse.getAtSchoolUrl());
            }
            checkLoadFinished();
        }

        @Override
        public void onGetRanks(RanksResponse ranksResponse) {
            super.onGetRanks(ranksResponse);
            Log.d(TAG, "onGetRanks = " + ranksResponse);
            progress.setRanks(true);
            if (!isHasError()) {
                // Ranks are stored under the fixed id 1, because this callback receives no book
                // id.
                DataService.setRanks(1, ranksResponse.getRanks());
            }
            checkLoadFinished();
        }

        @Override
        public void onGetIllustrations(int bookId, IllustrationsResponse illustrationsResponse) {
            super.onGetIllustrations(bookId, illustrationsResponse);
            if (!isHasError()) {
                // Illustration images are queued the same way as quiz images. The flag below is
                // set whether or not the response had an error.
                for (Illustration illustration : illustrationsResponse.getIllustrations()) {
                    String image = illustration.getImagePath(getContext());
                    if (!StringUtil.isEmpty(image))
                        downLoadImageForEvent(image);
                }
                DataService.setIllustrations(bookId, illustrationsResponse.getIllustrations());
            }
            progress.setIllustrations(true);
            checkLoadFinished();
        }

        // Decides what the rest of the load fetches. On success, each data kind is either
        // requested, when DataService.shouldUpdate reports that it needs an update for the
        // server's status value, or marked loaded at once. On error it either shows the update
        // dialog or requests every kind without comparing.
        @Override
        public void onGetStatus(int bookId, StatusEntity statusEntity) {
            super.onGetStatus(bookId, statusEntity);
            Log.d(TAG, "onGetStatus = " + statusEntity);
            if (!isHasError()) {
                // The download uses the actual book id from BookStateModel, not the bookId
                // argument. Its flag is set only when the download task ends, not here.
                if (DataService.shouldUpdate(bookId, "book", statusEntity.getBook())) {
                    Book book = DataService.getBook(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId());
                    downloadBook(book);
                }
                else {
                    progress.setBooks(true);
                }

                if (DataService.shouldUpdate(bookId, "chaptertype", statusEntity.getChaptertype()))
                    restAPI.getChapterTypes(bookId);
                else
                    progress.setChapterTypes(true);

                if (DataService.shouldUpdate(bookId, "person", statusEntity.getPerson()))
                    restAPI.getPersons(bookId);
                else
                    progress.setPersons(true);

                // Characters have no status check, so they are fetched on every successful status.
                restAPI.getCharacters(bookId);

                if (DataService.shouldUpdate(bookId, "quiz", statusEntity.getQuiz()))
                    restAPI.getQuizzes(bookId);
                else
                    progress.setQuizzes(true);

                if (DataService.shouldUpdate(bookId, "timelineevent", statusEntity.getTimelineevent()))
                    restAPI.getTimelineEvents(bookId);
                else
                    progress.setTimelineEvents(true);

                if (DataService.shouldUpdate(bookId, "chapter", statusEntity.getChapter()))
                    restAPI.getChapters(bookId);
                else
                    progress.setChapters(true);

                if (DataService.shouldUpdate(bookId, "quote", statusEntity.getQuote()))
                    restAPI.getQuotes(bookId);
                else
                    progress.setQuotes(true);

                if (DataService.shouldUpdate(bookId, "ref", statusEntity.getRef()))
                    restAPI.getRefs(bookId);
                else
                    progress.setRefs(true);


                if (DataService.shouldUpdate(bookId, "quizTheme", statusEntity.getQuizTheme()))
                    restAPI.getQuizThemes(bookId);
                else
                    progress.setQuizThemes(true);

                if (DataService.shouldUpdate(bookId, "rank", statusEntity.getRank()))
                    restAPI.getRanksRequest(bookId);
                else
                    progress.setRanks(true);

                if (DataService.shouldUpdate(bookId, "location", statusEntity.getLocation()))
                    restAPI.getLocations(bookId);
                else
                    progress.setLocations(true);

                if (DataService.shouldUpdate(bookId, "illustrations", statusEntity.getIllustrations()))
                    restAPI.getIllustrations(bookId);
                else
                    progress.setIllustrations(true);

                if(DataService.shouldUpdate(bookId,"relations",statusEntity.getRelations()))
                    restAPI.getRelations(bookId);
                else
                    progress.setBookRelations(true);

                if (DataService.shouldUpdate(bookId, "lessons", statusEntity.getLessons()))
                    restAPI.getLessons(bookId);
                else
                    progress.setBookLessons(true);

                if (DataService.shouldUpdate(bookId, "routes", statusEntity.getRoute()))
                    restAPI.getRoutes(bookId);
                else
                    progress.setBookRotues(true);

                // Runs after all requests are sent. If every flag except characters is already
                // set, completion now waits only on onGetCharacters and any book download.
                checkLoadFinished();
            } else {
                // The upgrade code shows the non-cancellable update dialog and sends no requests.
                // No flag is set, so the splash stays behind the dialog.
                if (statusEntity.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                   showDialogUpdate(statusEntity.getErrorMessage(), statusEntity.isShowStoreButton());
                } else {
                    // Without a usable status, the kinds listed below are requested afresh. Each
                    // answer then sets its own flag.
                    restAPI.getBooks();
                    restAPI.getChapterTypes(bookId);
                    restAPI.getPersons(bookId);
                    restAPI.getCharacters(bookId);
                    restAPI.getQuizzes(bookId);
                    restAPI.getTimelineEvents(bookId);
                    restAPI.getChapters(bookId);
                    restAPI.getQuotes(bookId);
                    restAPI.getRefs(bookId);
                    restAPI.getRanksRequest(bookId);
                    restAPI.getLocations(bookId);
                    restAPI.getIllustrations(bookId);
                    restAPI.getRelations(bookId);
                    restAPI.getLessons(bookId);
                    restAPI.getRoutes(bookId);

                }
            }
        }

        @Override
        public void onRegisterDevice(RegisterDeviceResponce registerDeviceResponce) {
            super.onRegisterDevice(registerDeviceResponce);
            Log.d(TAG, "onRegisterDevice = " + registerDeviceResponce);

            // On success, a user who was already authorized is warned with a toast and the stored
            // state is cleared, before the user from the response is stored.
            if (registerDeviceResponce.isSuccess()) {
                DataService.setDeviceTokenRegistered(true);

                UserStateModel prefs = UserStateModel.load(getContext().getApplicationContext());
                UserEntity user = prefs.getUser();
                boolean isAuthorized = user != null && user.isAuthorized();
                if (isAuthorized) {
                    Toast.makeText(getContext().getApplicationContext(), R.string.wrong_token_message, Toast.LENGTH_LONG).show();
                    prefs.clear();
                }

                prefs = prefs.setUser(registerDeviceResponce.getUser());
                // An open count of zero is treated as the first run. The install and the first
                // open are recorded under the device id, and the rate-dialog run counter goes up
                // once.
                if(prefs.getCountOfOpenApplication()==0) {
                    prefs = prefs.addInstallApplication(StringUtil.getDeviceId(getContext().getContentResolver()));
                    prefs = prefs.addCountOfOpenApplication(StringUtil.getDeviceId(getContext().getContentResolver()));
                    RateDialogState.load().incAppRuns().save();
                }
                prefs = prefs.save();

                // Posts the saved user actions. No book data is requested in this method; the
                // books request is sent from addPoints.
                restAPI.postUserAction(prefs);
            } else {
                // A failed registration with any code other than the upgrade code does nothing
                // further here.
                if (registerDeviceResponce.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                    showDialogUpdate(registerDeviceResponce.getErrorMessage(), registerDeviceResponce.isShowStoreButton());

                }

            }
        }

        @Override
        public void getProfile(UserResponce userResponce) {
            super.getProfile(userResponce);
            Log.d(TAG, "getProfile = " + userResponce);

            UserStateModel prefs = UserStateModel.load();
            // The profile update and the open count are saved before the actions are posted, so
            // the posted state includes this open.
            if (userResponce.isSuccess()) {
                prefs = prefs.updateUserProfile(userResponce.getUser())
                        .addCountOfOpenApplication(StringUtil.getDeviceId(getContext().getContentResolver()))
                        .save();
                restAPI.postUserAction(prefs);

                RateDialogState.load().incAppRuns().save();
            } else {

                if (userResponce.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                   showDialogUpdate(userResponce.getErrorMessage(), userResponce.isShowStoreButton());
                } else {

                    // The four token errors mark the device as unregistered and start a new
                    // Firebase token request. For any non-upgrade failure the open is still
                    // counted, the actions are posted and the run counter is raised.
                    switch (userResponce.getTokenError()) {
                        case EMPTY_TOKEN:
                        case TOKEN_NOT_FOUND:
                        case TOKEN_EXPIRED:
                        case USER_NOT_FOUND_BY_TOKEN:
                            DataService.setDeviceTokenRegistered(false);
                            doReRegisterDevice();
                            break;
                    }
                    prefs = prefs.addCountOfOpenApplication(StringUtil.getDeviceId(getContext().getContentResolver()))
                            .save();
                    restAPI.postUserAction(prefs);

                    RateDialogState.load().incAppRuns().save();
                }
            }

        }

        @Override
        public void addPoints(PointsRespose pointsRespose) {
            super.addPoints(pointsRespose);
            Log.d(TAG, "addPoints = " + pointsRespose);
            // Only the total of the added points is applied. The stored actions are then cleared
            // so the next post does not send them again.
            if (pointsRespose.isSuccess()) {
                UserStateModel.load(getContext().getApplicationContext())
                        .addPoints(pointsRespose.getPoints().getAdded().getTotal())
                        .clearUserAction()
                        .save();
            }

            // With no actual book, the fixed default entry is chosen so that later book requests
            // have an id. getBooks runs whether or not the points call succeeded.
            if (BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID) {
                BookStateModel.getInstance(getContext().getApplicationContext()).setActualBook(1, "default", true);
            }
            restAPI.getBooks();
        }

        @Override
        public void getLocations(int bookId, LocationResponse locationResponce) {
            super.getLocations(bookId, locationResponce);
            Log.d(TAG, "getLocations = " + locationResponce);
            progress.setLocations(true);
            if (!isHasError())
                DataService.setLocations(bookId, locationResponce.getLocations());
            checkLoadFinished();
        }

        @Override
        public void onGetBookRelations(int bookId, RelationResponse relationResponce) {
            super.onGetBookRelations(bookId, relationResponce);
            Log.d(TAG, "getBookRelations = " + relationResponce);
            progress.setBookRelations(true);
            if (!isHasError())
                DataService.setRawRelations(bookId, relationResponce.getRawRelations());
            checkLoadFinished();
        }

        @Override
        public void onGetBookLessons(int bookId, LessonResponse lessonResponse) {
            super.onGetBookLessons(bookId, lessonResponse);
            Log.d(TAG, "getBookLessons = " + lessonResponse);
            progress.setBookLessons(true);
            if (!isHasError())
                DataService.setRawLessons(bookId, lessonResponse.getRawLessons());
            checkLoadFinished();
        }

        @Override
        public void onGetRoutes(int bookId, RouteResponse routeResponse) {
            super.onGetRoutes(bookId, routeResponse);
            // The routes flag keeps the spelling used by BookLoadProgress and onGetStatus. Routes
            // downloaded on error are not stored.
            progress.setBookRotues(true);
            if (!isHasError())
                DataService.setRoutes(bookId, routeResponse.getRoutes());
            checkLoadFinished();
        }
    };

    /**
     * Shows a non-cancellable dialog with the server's message, and passes showStoreButton on to
     * DialogHelper. The yes button opens this package's store page, in the store chosen by
     * UIHelper.getAppSource().
     */
    private void showDialogUpdate(String errorMessage, Boolean showStoreButton) {
        Log.d(TAG, "ERROR_CODE_UPGRADE");
        final String appPackageName = getContext().getPackageName();

        DialogHelper.showYesCancelDialogNonCancellable(getContext(), errorMessage, R.string.text_empty, showStoreButton, new DialogHelper.OnDialogBtnListener() {
            @Override
            public void onYes() {
                switch (UIHelper.getAppSource()) {
                    case GALAXY_APPS:
                        // The store app's main activity is started directly, but only when that
                        // app is installed. Otherwise the button does nothing.
                        if (UIHelper.isAppInstalled(getContext(), "com.sec.android.app.samsungapps")) {
                            Intent sIntent = new Intent();
                            sIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                            sIntent.putExtra("directcall", true);
                            sIntent.putExtra("CallerType", 1);
                            sIntent.putExtra("GUID", appPackageName);
                            // NEW_TASK lets the activity start from this context in its own task,
                            // and CLEAR_TOP drops activities above an existing instance.
                            // INCLUDE_STOPPED_PACKAGES lets the intent match components of stopped
                            // applications.
                            sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            startActivity(sIntent);
                        }
                        break;
                    case GOOGLE_PLAY:
                        Intent googleIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName));
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        // The market scheme is tried first, then the store's web page. If neither
                        // resolves to an activity, nothing happens.
                        if (!startActivityIfPossible(googleIntent)) {
                            startActivityIfPossible(webIntent);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Called on the main thread by TokenGetter. It sends the device id with the new token, and the
     * answer arrives in onRegisterDevice.
     */
    public void onRegisterFirebaseToken(FirebaseTokenRecieved event) {
        restAPI.registerDevice(StringUtil.getDeviceId(getContext().getContentResolver()), event.getDeviceToken());
    }

    /**
     * Each call starts a new thread, so two calls close together make two token requests and may
     * register twice.
     */
    private void doReRegisterDevice() {
        new FirebaseThread().start();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    private void doReRegisterDeviceDelayed() {
        new Handler().postDelayed(this::doReRegisterDevice, 1000);
    }

    /**
     * A changed language first clears the navigation stack with navigateClearTop, then continues.
     * An unchanged language continues directly.
     */
    private class LanguageChangeListener implements ILanguageChangeListener {
        @Override
        public void onLanguageChange() {
            NavigateHelper.navigateClearTop();
            showNextScreen();
        }

        @Override
        public void onLanguageEqual() {
            showNextScreen();
        }
    }

    /**
     * Asks Firebase for a token off the main thread and posts a TokenGetter to the main looper, so
     * restAPI is only used on the main thread. An empty token is dropped without a retry, which
     * leaves the device unregistered for this start.
     */
    private class FirebaseThread extends Thread {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            super.run();
            FirebaseListenerService.generateToken(task -> {
                final String token = task.getToken();
                if (!TextUtils.isEmpty(token)) {
                    handler.post(new TokenGetter(token));
                }
            });
        }

        private class TokenGetter implements Runnable {
            private final String token;

            TokenGetter(String token) {
                this.token = token;
            }

            @Override
            public void run() {
                onRegisterFirebaseToken(new FirebaseTokenRecieved(token));
            }
        }
    }

    /**
     * Queues one image with the system DownloadManager and returns at once. The file goes to the
     * local path that FileUtil derives from the URL, so readers can find it later from the same
     * URL.
     */
    private void downLoadImageForEvent(String url) {
        Log.d(TAG, "downLoadImageForEvent = " + url);
        DownloadManager downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Wi-Fi only: on other networks DownloadManager keeps the request pending rather than
        // using mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(getString(R.string.app_name));
        request.setDescription("Image for quiz");
        // Hidden from the downloads list, while a notification still shows during the download.
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationUri(Uri.fromFile(new File(FileUtil.getImageFileLocalPath(getContext(), url))));
        downloadmanager.enqueue(request);
    }

    /**
     * Resolves the intent before starting it, so startActivity never throws for lack of a handler.
     * It returns whether the activity was started, which lets the caller try a fallback.
     */
    private boolean startActivityIfPossible(Intent intent) {
        boolean has = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (has) {
            startActivity(intent);
        }
        return has;
    }

    /**
     * Downloads the compiled book file and its image in one task, each mapped from its remote
     * address to a local path. Because both are keys of one HashMap, equal addresses give a single
     * download.
     */
    private void downloadBook(com.samsung.livepagesapp.api.Entity.Book book) {
        HashMap<String, String> files = new HashMap<>(2);
        files.put(book.getCompiledFile(), FileUtil.getBookDataPath(getContext(), book));
        files.put(book.getImage(), FileUtil.getBookIconPath(getContext(), book));

        new DownloadTask(files) {
            @Override
            protected void onPostExecute(Void result) {
                // The books flag is set when the task ends, whatever its outcome, because the Void
                // result carries no status. checkLoadFinished may then complete the load.
                super.onPostExecute(result);
                progress.setBooks(true);
                checkLoadFinished();
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash_screen, parent, false);
        initViews(view);
        return view;
    }

    /**
     * Clears the application's current book before anything loads. It builds the adapter and
     * restAPI, and resets blockAction and isDestroyed, so a fresh view starts a fresh chain.
     */
    private void initViews(View view) {
        Application.getInstance().clearBook();
        adapter = new LoadAdapter();
        adapter.init(view, view.getContext());
        blockAction = false;

        // Firebase auto-init is switched on here, before any token request from
        // doReRegisterDevice.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        restAPI = new RestAPI(responseListener, view.getContext());
        isDestroyed = false;
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so that an onBookLoaded already posted sees it
        // and returns.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("Splash", " BuildConfig STORE_GOOGLE_PLAY YES");
        Log.e("Splash", " BuildConfig STORE_GALAXY_APPS NO");
        Log.e("Splash", " BuildConfig TARGET PROD");

        // The first step shows only the image. Online, an unregistered device goes through the
        // Firebase token path and a registered one with a stored user refreshes its profile; with
        // no stored user no request is sent here. Offline, the flow goes straight to the service
        // request.
        adapter.setProgress(0);
        if (UIHelper.isConnectedEthernet(getContext())) {
            if (!DataService.isDeviceTokenRegistered())
                doReRegisterDevice();
            else {
                if(UserStateModel.load(getContext().getApplicationContext()).getUser()!=null)
                    restAPI.getUserProfile(UserStateModel.load(getContext().getApplicationContext()).getUser().getToken());
            }
        } else {
            restAPI.getServiceRequest(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId());
        }
    }

    /**
     * Reached from checkLoadFinished once the load ends. It makes sure an actual book exists,
     * shows the final progress, and schedules onBookLoaded 500 ms later only on the first call.
     */
    private void checkExcursion() {
        if (BookStateModel.getInstance(Application.getInstance()).getActualBookId() == Consts.EMPTY_BOOK_ID) {
            BookStateModel.getInstance(Application.getInstance()).setActualBook(1, "default", true);
        }
        adapter.setProgress(progress.progress());
        if (!blockAction) {
            blockAction = true;
            Handler handler = new Handler();
            handler.postDelayed(this::onBookLoaded, 500);
        }
    }

    /**
     * Called after every answer. For example, if one flag is still missing and skip is false, only
     * the bar updates and navigation waits for the next answer.
     */
    private void checkLoadFinished() {
        adapter.setProgress(progress.progress());
        if (progress.isSkip() || progress.isAllLoaded()) {
            checkExcursion();
        }
    }

    /**
     * Returns if the fragment was destroyed during the 500 ms delay. Otherwise, once the language
     * dialog has been shown before, it goes straight to the next screen; if not, the dialog's
     * listener continues to it.
     */
    private void onBookLoaded() {
        if (isDestroyed) {
            return;
        }

        if (Preferences.get().getAppPref("APP", "PREFERENCES_LANGUAGE_DIALOG_SHOWN", false)) {
            showNextScreen();
        } else {
            LanguageHelper.showLanguageChooseDialog(
                    getParentFragmentManager(),
                    false,
                    getContext(),
                    listenerLanguageChange);
        }
    }

    /**
     * Owns the splash views. It switches between the image at progress zero and the titles with
     * the step bar afterwards.
     */
    private class LoadAdapter {

        private ImageView samsung;
        private TextViewForBg titleRu;
        private TextViewForBg titleEn;

        private Progress3d contentProgress = null;

        public LoadAdapter() {
        }

        /**
         * Scales by densityDpi over the 160 dpi baseline. For example, 20 dp at 480 dpi gives 20 ×
         * 3 = 60 px.
         */
        private float convertDpToPixel(float dp) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
            return px;
        }

        /**
         * Uses the same factor for both axes, so the aspect ratio is kept. For example, a 1200×400
         * bitmap resized to 780 scales by 0.65 and becomes 780×260.
         */
        private Bitmap getResizedBitmap(Bitmap bm, float newWidth) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false
            );
            return resizedBitmap;
        }

        private void scale() {
            final Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.samsung);
            // Screen width minus two 20 dp margins and six 10 dp gaps, that is width minus 100 dp.
            // For example, 1080 px at 480 dpi gives 1080 − 300 = 780 px.
            final float newWidth = getResources().getDisplayMetrics().widthPixels - convertDpToPixel(20) * 2 - convertDpToPixel(10) * 6;
            final Bitmap bmp = getResizedBitmap(background, newWidth);

            samsung.setImageBitmap(bmp);
        }

        public void init(View parent, Context context) {
            contentProgress = parent.findViewById(R.id.layer_progress);
            contentProgress.setProgress(0);
            samsung = parent.findViewById(R.id.ivSamsung);
            titleRu = parent.findViewById(R.id.titleRu);
            titleEn = parent.findViewById(R.id.titleEn);
            // Tablets keep the drawable at its layout size. Only phones get the width-fitted
            // bitmap.
            if (!UIHelper.isTablet(context))
                scale();
            samsung.setVisibility(View.VISIBLE);
            titleRu.setVisibility(View.GONE);
            titleEn.setVisibility(View.GONE);
            setProgress(0);
        }

        /**
         * Zero shows only the image, and any positive value hides it and shows the titles and the
         * bar. A negative value hides all four views.
         */
        public void setProgress(int progress) {
            samsung.setVisibility(progress == 0 ? View.VISIBLE : View.GONE);
            titleRu.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
            titleEn.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
            contentProgress.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
            Log.d("SplashScreen", "progress = " + progress);
            // Even values from 2 to 14 map to bar steps 1 to 7, so 6 gives step 3. An odd value,
            // or one above 14, updates visibility but leaves the last step unchanged.
            switch (progress) {
                case 0:
                    samsung.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    contentProgress.setProgress(1);
                    break;
                case 4:
                    contentProgress.setProgress(2);
                    break;
                case 6:
                    contentProgress.setProgress(3);
                    break;
                case 8:
                    contentProgress.setProgress(4);
                    break;
                case 10:
                    contentProgress.setProgress(5);
                    break;
                case 12:
                    contentProgress.setProgress(6);
                    break;
                case 14:
                    contentProgress.setProgress(7);
                    break;
            }
        }
    }

    /**
     * Builds the navigation inside runOnUiThread because it can be reached from dialog callbacks.
     * The book type "play" selects the play reader over the main reader.
     */
    private void showNextScreen() {
        getActivity().runOnUiThread(() -> {
            Bundle args = getArguments();
            Integer pushBookId = PayloadEntity.getBookId(getActivity().getIntent());
            // A book id with a chapter and element id in the arguments opens that place directly,
            // in the reader for the current book type. Otherwise it opens a push message's book,
            // or shows the cover or the tutorial.
            if (args != null && args.containsKey("EXTRA_BOOK_ID") &&
                    args.containsKey("BookState.current_chapter_id") &&
                    args.containsKey("BookState.current_chapter_element_id")) {

                String chapterId = args.getString("BookState.current_chapter_id");
                String chapterElementId = args.getString("BookState.current_chapter_element_id");
                if (BookStateModel.getInstance(getContext()).getActualBookType().equals("play")) {
                    NavigateHelper.navigatePlayRead(chapterId, chapterElementId);
                } else {
                    NavigateHelper.navigateMainForChapterAndElementId(chapterId, chapterElementId);
                }
            } else if (pushBookId != null) {
                // A push message's book opens through the book list, as if the user had chosen it.
                Bundle bookArgs = new Bundle();
                bookArgs.putInt("EXTRA_BOOK_ID", pushBookId);
                FragmentBase books = PageHelper.getFragment(PageEnum.BOOK_LIST);
                books.setArguments(bookArgs);
                NavigateHelper.showCover();
                Application.getInstance().getNavigator().navigate(books);
            } else {
                // Despite the variable's name, a true TUTORIAL_SHOWN preference leads to the
                // cover. A false one opens the tutorial with the navigation history cleared.
                boolean needTutorial = Preferences.get().getAppPref("TUTORIAL_PREF", "TUTORIAL_SHOWN", false);
                if (needTutorial) {
                    NavigateHelper.showCover();
                } else {
                    Application.getInstance().getNavigator().navigateClearHistory(PageEnum.TUTORIAL);
                }
            }
            // Runs after whichever branch navigated, with the fragment's arguments, which may be
            // null.
            HelperPush.checkPush(getContext(), args);
        });
        // Started outside the runnable, so it can begin before the queued navigation runs.
        DateNotificationService.start(getActivity());
    }
}
