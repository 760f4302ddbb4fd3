/*
 * Runs the app's start-up screen: it sets up crash reporting and analytics, shows the splash
 * views, loads default data on a worker thread and then starts the network work. Registration and
 * profile callbacks lead to the user action; the addPoints callback requests the book list, and
 * the book list leads to a status request. From the status, onGetStatus requests only the content
 * categories that shouldUpdate marks as changed. A shared AtomicInteger counts one PROGRESS_STEP
 * per finished, failed or skipped category, plus the book download, and LoadAdapter turns it into
 * visible bar segments. Once the counter reaches PROGRESS_MAX, the tour list for the selected book
 * is fetched, or skipped offline, and the screen hands over to a chapter, the cover or the
 * tutorial and finishes.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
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
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.Entity.ScenariosResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.HTTPHelper;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.bus.GCMTokenRecieved;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.gsm.RegistrationIntentService;
import com.samsung.livepagesapp.services.DateNotificationService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.dialogs.RateDialogState;
import com.samsung.livepagesapp.ui.tours.TourReferenceObject;
import com.samsung.livepagesapp.ui.ui3d.Progress3d;
import com.samsung.livepagesapp.ui.ui3d.TextViewForBg;
import com.samsung.livepagesapp.util.DialogHelper;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements DataService.CallBackInit, so it gets onInit from the DataService.initDefaultData call
 * it passes itself to. It also implements AsyncGetTravelList.AsyncTaskLoadInterface, so
 * onTourResponse receives the tour list it asks for in checkExcursion.
 */
public class SplashScreen extends Activity implements AsyncGetTravelList.AsyncTaskLoadInterface, DataService.CallBackInit {

    private static final String TAG = "SplashScreen";
    /**
     * Created in onInit, so it is null until default data has called back; every later request and
     * the token handler go through it.
     */
    private RestAPI restAPI = null;
    private boolean shouldDownloadBook = false;
    /**
     * Lets the anonymous Runnable in onPostCreate hand over the activity, because this inside that
     * Runnable means the Runnable.
     */
    SplashScreen instance = this;
    // the content view
    private LoadAdapter adapter;
    /**
     * Shared load counter. It is created at PROGRESS_START in onPostCreate and raised by the
     * listener callbacks, the book download and onTourResponse.
     */
    private AtomicInteger progress;
    /**
     * Thirteen steps of 10 make up this value: one for the book list, one for each of the eleven
     * categories checked in onGetStatus (fetched or skipped), and the step onGetStatus adds for
     * itself. 13 × 10 = 130.
     */
    private static final int PROGRESS_MAX = 130;
    private static final int PROGRESS_STEP = 10;
    private static final int PROGRESS_START = 0;
    /**
     * Set once onBookLoaded has been scheduled. Later onTourResponse calls, which happen when
     * checkLoadFinished runs again past the maximum, then do not schedule it a second time.
     */
    private boolean blockAction;

    /**
     * We use an {@link com.samsung.livepagesapp.bus.GCMTokenRecieved} to know when a token appears
     */
    public void onEventMainThread(GCMTokenRecieved e) {
        // EventBus calls this on the main thread for each GCMTokenRecieved posted while the
        // activity is registered, from onCreate to onDestroy. The device id and token go to
        // registerDevice, and the answer arrives in onRegisterDevice. This relies on restAPI,
        // which onInit has created before any token is requested here.
        restAPI.registerDevice(StringUtil.getDeviceId(getContentResolver()), e.getDeviceToken());
    }

    /**
     * Used by getProfile when the server rejects the stored token. Registration then continues in
     * onEventMainThread once a token event arrives.
     */
    private void doReRegisterDevice() {
        RegistrationIntentService.getToken_2(this);
    }

    /**
     * Receives every RestAPI answer for this screen. Each content callback adds one PROGRESS_STEP
     * whether it succeeded or failed, so a failed category still counts toward PROGRESS_MAX.
     */
    private ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onError(String errorString) {
            super.onError(errorString);
            // A no-connection error pushes the counter straight to PROGRESS_MAX so the hand-off
            // starts. The step added just after then leaves it one step above the maximum, for
            // example at 140.
            if (errorString.equals(getString(R.string.no_ethernet))) {
                Toast.makeText(getApplicationContext(), R.string.error_wifi, Toast.LENGTH_SHORT).show();
                progress.set(PROGRESS_MAX);
                checkLoadFinished();
            }
            // Every error adds a step here, but for errors other than the no-connection one the
            // screen is only redrawn at the next checkLoadFinished call.
            progress.set(progress.intValue() + PROGRESS_STEP);
        }

        @Override
        public void onError(String errorString, Object responce) {
            super.onError(errorString, responce);
            // Flags the failed category for the current book through setShouldUpdate, using the
            // category name that matches the response type. Response types not listed here pass
            // through without any effect.
            if (responce != null) {
                if (responce instanceof BooksResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "book");

                else if (responce instanceof ChaptersResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "chapter");

                else if (responce instanceof ChapterTypesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "chaptertype");

                else if (responce instanceof EventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "event");
                else if (responce instanceof PersonsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "person");
                else if (responce instanceof QuizzesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "quiz");

                else if (responce instanceof TimeLineEventsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "timelineevent");

                else if (responce instanceof QuotesResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "quote");

                else if (responce instanceof RefsResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "ref");

                else if (responce instanceof LocationResponse)
                    DataService.setShouldUpdate(BookStateModel.getInstance(getApplicationContext()).getActualBookId(), "location");
            }
        }

        @Override
        public void onGetBooks(BooksResponse responce) {
            super.onGetBooks(responce);

            Log.d(TAG, "onGetBooks = " + responce.getBooks().toString());
            // On success the list is stored and the status of the selected book is requested; that
            // status then drives the per-category requests in onGetStatus. On error no status is
            // requested, and only this single step is counted.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);

                DataService.setBooks(responce.getBooks());
                restAPI.getServiceRequest(BookStateModel.getInstance(getApplicationContext()).getActualBookId());

            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetChapterTypes(int bookId, ChapterTypesResponse responce) {
            super.onGetChapterTypes(bookId, responce);

            Log.d(TAG, "onGetChapterTypes = " + responce);
            // Here one shared step and check serve both outcomes, unlike the other content
            // callbacks, which repeat them in each branch.
            if (!isHasError()) {
                DataService.setChapterTypes(bookId, responce.getChapterTypes());
            }
            progress.set(progress.intValue() + PROGRESS_STEP);
            checkLoadFinished();

        }

        @Override
        public void onGetPersons(int bookId, PersonsResponse responce) {
            super.onGetPersons(bookId, responce);

            Log.d(TAG, "onGetPersons = " + responce);
            // The step is counted and checked before any image downloads are queued, so person
            // images never hold up the progress. Each non-empty image URL goes to DownloadManager.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setPersons(bookId, responce.getPersons());
                checkLoadFinished();

                for (Person person : responce.getPersons()) {
                    if (person.getImage() != null && !person.getImage().isEmpty()) {
                        downLoadImageForEvent(person.getImage());
                    }
                }
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetQuizzes(int bookId, QuizzesResponse responce) {
            super.onGetQuizzes(bookId, responce);

            Log.d(TAG, "onGetQuizzes = " + responce);
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setQuizzes(bookId, responce.getQuizzes());

                // Quiz images are queued by their URL after the list is stored; like person
                // images, they do not affect the counter.
                for (Quiz quiz : responce.getQuizzes()) {
                    if (quiz.getImage() != null && !quiz.getImageUrl().isEmpty()) {
                        downLoadImageForEvent(quiz.getImageUrl());
                    }
                }
                checkLoadFinished();

            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetTimelineEvents(int bookId, TimeLineEventsResponse responce) {
            super.onGetTimelineEvents(bookId, responce);

            Log.d(TAG, "onGetTimelineEvents = " + responce);
            // Same pattern as the other content callbacks: store on success, then one step and a
            // redraw in both branches.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setTimelineEvents(bookId, responce.getTimeLineEvents());
                checkLoadFinished();

            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetChapters(int bookId, ChaptersResponse responce) {
            super.onGetChapters(bookId, responce);
            Log.d(TAG, "onGetChapters = " + responce);
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setChapters(bookId, responce.getChapters());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetQuotes(int bookId, QuotesResponse responce) {
            super.onGetQuotes(bookId, responce);
            Log.d(TAG, "onGetQuotes = " + responce);
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setQuotes(bookId, responce.getQuotes());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetRefs(int bookId, RefsResponse responce) {
            super.onGetRefs(bookId, responce);
            Log.d(TAG, "onGetRefs = " + responce);
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setRefs(bookId, responce.getRefs());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetQuizThemes(int bookId, QuizThemesResponse responce) {
            super.onGetQuizThemes(bookId, responce);
            Log.d(TAG, "onGetQuizThemes = " + responce);
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setQuizThemes(bookId, responce.getQuizThemes());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetRanks(RanksResponse responce) {
            super.onGetRanks(responce);
            Log.d(TAG, "onGetRanks = " + responce);
            // Ranks are stored under a fixed id rather than the book id used by the other
            // categories.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setRanks(1, responce.getRanks());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void getScenarios(ScenariosResponse responce) {
            super.getScenarios(responce);
            Log.d(TAG, "getScenarios = " + responce);
            // Counts a step without storing anything; both branches do the same.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }
        }

        @Override
        public void onGetStatus(int bookId, final StatusEntity responce) {
            super.onGetStatus(bookId, responce);
            Log.d(TAG, "onGetStatus = " + responce);
            if (!isHasError()) {
                // Each of the eleven categories either starts a request, whose callback adds the
                // step later, or adds the step at once when shouldUpdate reports nothing new. The
                // book category instead counts through downloadBook. Example: with only persons
                // changed, the counter goes from 10 after the book list to 110 through ten
                // immediate steps, to 120 with the final step, and to 130 when the persons answer
                // arrives.
                if (DataService.shouldUpdate(bookId, "book", responce.getBook())) {
                    Book book = DataService.getBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
                    downloadBook(book);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "chaptertype", responce.getChaptertype())) {
                    restAPI.getChapterTypes(bookId);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "person", responce.getPerson())) {
                    restAPI.getPersons(bookId);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "quiz", responce.getQuiz())) {
                    restAPI.getQuizzes(bookId);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "timelineevent", responce.getTimelineevent())) {
                    restAPI.getTimelineEvents(bookId);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "chapter", responce.getChapter())) {
                    restAPI.getChapters(bookId);
                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "quote", responce.getQuote())) {
                    restAPI.getQuotes(bookId);

                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "ref", responce.getRef())) {
                    restAPI.getRefs(bookId);

                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "quizTheme", responce.getQuizTheme())) {
                    restAPI.getQuizThemes(bookId);

                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "rank", responce.getRank())) {
                    restAPI.getRanksRequest(bookId);

                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                if (DataService.shouldUpdate(bookId, "location", responce.getLocation())) {
                    restAPI.getLocations(bookId);

                } else {
                    progress.set(progress.intValue() + PROGRESS_STEP);
                }

                // This is the step for the status response itself. Calling checkLoadFinished here
                // covers the case where every category was skipped, leaving no callback pending:
                // 10 + 110 + 10 = 130.
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            } else {
                // An upgrade error code shows a yes/cancel dialog. onYes opens the store listing
                // for this package, onCancel runs onInit again to restart the load, and onNo only
                // logs, so the splash stays where it is.
                if (responce.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                    Log.d(TAG, "ERROR_CODE_UPGRADE");
                    final String test = getPackageName();
                    DialogHelper.showYesCancelDialog(SplashScreen.this, R.string.dialog_message,
                            R.string.text_empty,
                            new DialogHelper.OnDialogBtnListener() {
                                @Override
                                public void onYes() {
                                    // Picks the store from UIHelper.getAppSource(). GOOGLE_PLAY
                                    // tries the market: scheme first and the web URL only if
                                    // nothing handles it. GALAXY_APPS launches the store app
                                    // directly with the package name as the GUID extra, and does
                                    // nothing if that app is not installed. Any other source
                                    // matches no case.
                                    switch (UIHelper.getAppSource()) {
                                        case GOOGLE_PLAY:
                                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + test));
                                            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + test));
                                            if (!startActivityIfPossible(intent))
                                                startActivityIfPossible(webIntent);

                                            break;
                                        case GALAXY_APPS:
                                            if (UIHelper.isAppInstalled(getBaseContext(), "com.sec.android.app.samsungapps")) {
                                                Intent intent1 = new Intent();
                                                intent1.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                                intent1.putExtra("directcall", true);
                                                intent1.putExtra("CallerType", 1);
                                                intent1.putExtra("GUID", test);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                startActivity(intent1);
                                            }

                                            break;
                                    }
                                }

                                @Override
                                public void onNo() {
                                    Log.d(TAG, "ERROR_CODE_UPGRADE ERROR");
                                }

                                @Override
                                public void onCancel() {
                                    onInit();
                                }
                            });
                } else {
                    // Any other status error requests the book list and the listed categories
                    // without consulting shouldUpdate.
                    restAPI.getBooks();
                    restAPI.getChapterTypes(bookId);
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
        }

        @Override
        public void onRegisterDevice(RegisterDeviceResponce responce) {
            super.onRegisterDevice(responce);
            Log.d(TAG, "onRegisterDevice = " + responce);
            // If the stored user was authorized, the user is told and the stored state is cleared
            // before the newly registered user replaces it.
            if (responce.isSuccess()) {
                UserStateModel s = UserStateModel.load(getApplicationContext());
                UserEntity user = s.getUser();
                boolean isAuthorized = user != null && user.isAuthorized();
                if (isAuthorized) {
                    Toast.makeText(getApplicationContext(), R.string.wrong_token_message, Toast.LENGTH_LONG).show();
                    s.clear();
                }

                s = s.setUser(responce.getUser());

                int countOfApplicationOpen = s.getCountOfOpenApplication();
                // A zero open count marks the first launch on this device. It records the install
                // and the first open under the device id and bumps the rate-dialog run count;
                // later launches count opens in getProfile instead.
                if (countOfApplicationOpen == 0) {
                    // first time
                    s = s.addInstallApplication(StringUtil.getDeviceId(getContentResolver()));
                    s = s.addCountOfOpenApplication(StringUtil.getDeviceId(getContentResolver()));

                    RateDialogState.load(SplashScreen.this).incAppRuns().save();
                }
                // Each UserStateModel call returns the model to keep using, so the saved instance
                // is the one postUserAction receives.
                s = s.save();

                restAPI.postUserAction(s);
            } else {
                if (responce.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                    final String test = getPackageName();
                    // Same upgrade dialog as in onGetStatus, with the same store choice and the
                    // same restart on cancel.
                    DialogHelper.showYesCancelDialog(SplashScreen.this, R.string.dialog_message,
                            R.string.text_empty,
                            new DialogHelper.OnDialogBtnListener() {
                                @Override
                                public void onYes() {
                                    switch (UIHelper.getAppSource()) {
                                        case GOOGLE_PLAY:
                                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + test));
                                            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + test));
                                            if (!startActivityIfPossible(intent))
                                                startActivityIfPossible(webIntent);

                                            break;
                                        case GALAXY_APPS:
                                            if (UIHelper.isAppInstalled(getBaseContext(), "com.sec.android.app.samsungapps")) {
                                                Intent intent1 = new Intent();
                                                intent1.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                                intent1.putExtra("directcall", true);
                                                intent1.putExtra("CallerType", 1);
                                                intent1.putExtra("GUID", test);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                startActivity(intent1);
                                            }

                                            break;
                                    }

                                }

                                @Override
                                public void onNo() {
                                    Log.d(TAG, "ERROR_CODE_UPGRADE ERROR");
                                }

                                @Override
                                public void onCancel() {
                                    onInit();
                                }
                            });
                }

            }
        }

        @Override
        public void getProfile(UserResponce responce) {
            super.getProfile(responce);
            Log.d(TAG, "getProfile = " + responce);

            UserStateModel s = UserStateModel.load(getApplicationContext());
            // An app open and a rate-dialog run are counted on success and on every non-upgrade
            // failure alike; only the upgrade error skips them.
            if (responce.isSuccess()) {
                s = s.updateUserProfile(responce.getUser());

                s = s.addCountOfOpenApplication(StringUtil.getDeviceId(getContentResolver()));

                s = s.save();
                restAPI.postUserAction(s);

                RateDialogState.load(SplashScreen.this).incAppRuns().save();
            } else {
                if (responce.getErrorCode() == HTTPHelper.ERROR_CODE_UPGRADE) {
                    final String test = getPackageName();
                    DialogHelper.showYesCancelDialog(SplashScreen.this, R.string.dialog_message,
                            R.string.text_empty,
                            new DialogHelper.OnDialogBtnListener() {
                                @Override
                                public void onYes() {
                                    Log.d(TAG, "ERROR_CODE_UPGRADE OK UIHelper.getAppSource()) =" + UIHelper.getAppSource());

                                    switch (UIHelper.getAppSource()) {
                                        case GOOGLE_PLAY:
                                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + test));
                                            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + test));
                                            if (!startActivityIfPossible(intent))
                                                startActivityIfPossible(webIntent);

                                            break;
                                        case GALAXY_APPS:
                                            if (UIHelper.isAppInstalled(getBaseContext(), "com.sec.android.app.samsungapps")) {
                                                Intent intent1 = new Intent();
                                                intent1.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                                intent1.putExtra("directcall", true);
                                                intent1.putExtra("CallerType", 1);
                                                intent1.putExtra("GUID", test);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                startActivity(intent1);
                                            }

                                            break;
                                    }

                                }

                                @Override
                                public void onNo() {
                                    Log.d(TAG, "ERROR_CODE_UPGRADE ERROR");

                                }

                                @Override
                                public void onCancel() {
                                    onInit();
                                }
                            });
                } else {
                    // Empty, missing, expired or user-less tokens re-register the device to get a
                    // fresh one. Other token errors fall through, and in both cases the open is
                    // still counted and the user action posted.
                    switch (responce.getTokenError()) {
                        case EMPTY_TOKEN:
                        case TOKEN_NOT_FOUND:
                        case TOKEN_EXPIRED:
                        case USER_NOT_FOUND_BY_TOKEN:
                            doReRegisterDevice();
                            break;
                        default:
                            break;
                    }
                    s = s.addCountOfOpenApplication(StringUtil.getDeviceId(getContentResolver()));
                    s = s.save();
                    restAPI.postUserAction(s);

                    RateDialogState.load(SplashScreen.this).incAppRuns().save();
                }
            }
        }

        @Override
        public void addPoints(final PointsRespose point) {
            super.addPoints(point);
            Log.d(TAG, "addPoints = " + point);
            // Adds the awarded total to the stored points and clears the pending user action only
            // on success. The book list is requested either way, so a failed points call does not
            // stop the load.
            if (point.isSuccess()) {
                UserStateModel s = UserStateModel.load(getApplicationContext()).addPoints(point.getPoints().getAdded().getTotal());
                s = s.clearUserAction();
                s.save();
            }

            // Fall back to the first book when none is selected yet
            if (BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID)
                BookStateModel.getInstance(getApplicationContext()).setActualBookId(Consts.WAR_BOOK_ID);

            restAPI.getBooks();
        }

        @Override
        public void getLocations(int bookId, LocationResponse responce) {
            super.getLocations(bookId, responce);
            Log.d(TAG, "getLocations = " + responce);
            // Last content category of the status check; stores locations for the book and counts
            // its step like the others.
            if (!isHasError()) {
                progress.set(progress.intValue() + PROGRESS_STEP);
                DataService.setLocations(bookId, responce.getLocations());
                checkLoadFinished();
            } else {
                progress.set(progress.intValue() + PROGRESS_STEP);
                checkLoadFinished();
            }

        }
    };

    /**
     * Enqueues a DownloadManager download allowed over Wi-Fi only, so on other networks it waits
     * in the queue. The notification is visible but the download is hidden from the Downloads UI.
     * The file goes to the local path FileUtil derives from the same URL, and the returned
     * download id is not used by the callers here.
     */
    private long downLoadImageForEvent(String URI_path) {
        Log.d(TAG, "downLoadImageForEvent = " + URI_path);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URI_path));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(getString(R.string.app_name));
        request.setDescription("Image for quiz");
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        Uri destinationUri = Uri.fromFile(new File(FileUtil.getImageFileLocalPath(this, URI_path)));
        request.setDestinationUri(destinationUri);
        return downloadManager.enqueue(request);
    }

    /**
     * Starts the intent only when some activity resolves it with MATCH_DEFAULT_ONLY, and returns
     * whether it did. Checking first avoids the ActivityNotFoundException startActivity throws
     * when nothing handles the intent, and the false result lets callers fall back from the
     * market: link to the web link.
     */
    private boolean startActivityIfPossible(Intent intent) {
        PackageManager pm = getPackageManager();
        boolean res = false;


        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            res = true;
        }

        if (res) {
            startActivity(intent);
        }
        return res;
    }

    /**
     * Holds the splash views (logo, app name, greeting and the Progress3d bar) and turns a counter
     * value into which of them show and how many bar segments are lit. init must run after
     * setContentView because it looks the views up by id.
     */
    private class LoadAdapter {
        private Progress3d contentProgress = null;
        private ImageView samsung;
        private TextViewForBg appname;
        private TextViewForBg hellow;

        /**
         * Converts dp to pixels with densityDpi over the 160 dpi baseline; at 480 dpi, 20 dp gives
         * 20 × 3 = 60 px.
         */
        private float convertDpToPixel(float dp) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float px = dp * (metrics.densityDpi / 160f);
            return px;
        }

        /**
         * Scales both axes by newWidth / width so the aspect ratio stays. A 1000×400 bitmap with
         * newWidth 780 becomes about 780×312. The filter flag is false, so no bilinear filtering
         * is applied.
         */
        private Bitmap getResizedBitmap(Bitmap bm, float newWidth) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = newWidth / width;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleWidth);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false);

            return resizedBitmap;

        }

        /**
         * Fits the logo to the screen width minus two 20 dp margins and six 10 dp gaps. On a 1080
         * px wide, 480 dpi screen that is 1080 − 120 − 180 = 780 px.
         */
        private void scale() {
            Bitmap bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.samsung);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int display_width = metrics.widthPixels;
            float margin = convertDpToPixel(20f) * 2;
            float available_width = display_width - margin;

            float blockW = available_width - convertDpToPixel(10) * 6;
            samsung.setImageBitmap(getResizedBitmap(bitmapSource, blockW));
        }

        /**
         * Tablets keep the drawable at its own size; only phones get the scaled logo. Ending with
         * setProgress(0) leaves just the logo visible.
         */
        public void init(Context context) {
            contentProgress = findViewById(R.id.layer_progress);
            contentProgress.setProgress(0);
            samsung = findViewById(R.id.samsung);
            appname = findViewById(R.id.appname);
            hellow = findViewById(R.id.hellow);
            if (!UIHelper.isTablet(context)) {
                scale();
            }

            samsung.setVisibility(View.VISIBLE);
            appname.setVisibility(View.GONE);
            hellow.setVisibility(View.GONE);
            setProgress(0);
        }

        /**
         * A value of 0 shows only the logo. Any positive value hides the logo and shows the app
         * name and bar, though the switch shows the logo again at 10, so then all three are
         * visible. Only the listed values change the segment count: others, such as 47 during a
         * book download, keep the last segment set. Values of 140 and 150 reveal the greeting, and
         * onTourResponse reaches 140 by adding a step after the maximum.
         */
        public void setProgress(final int progress) {
            samsung.setVisibility(progress == 0 ? View.VISIBLE : View.GONE);
            appname.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
            contentProgress.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);

            Log.d(TAG, "progress = " + progress);
            switch (progress) {
                case 0:
                case 10:
                    samsung.setVisibility(View.VISIBLE);
                    break;
                case 15:
                case 20:
                case 30:
                    contentProgress.setProgress(1);
                    break;
                case 40:
                case 50:
                    contentProgress.setProgress(2);
                    break;
                case 60:
                case 70:
                    contentProgress.setProgress(3);
                    break;
                case 80:
                case 90:
                    contentProgress.setProgress(4);
                    break;
                case 100:
                case 110:
                    contentProgress.setProgress(5);
                    break;
                case 120:
                    contentProgress.setProgress(6);
                    break;
                case 130:
                    contentProgress.setProgress(7);
                    break;
                case 140:
                    hellow.setVisibility(View.VISIBLE);
                    break;
                case 150:
                    hellow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the application's current book, then starts crash reporting, install tracking and
        // an analytics session before any view is built.
        Application.getInstance().clearBook();
        Fabric.with(this, new Crashlytics());
        AppsFlyerLib.setAppsFlyerKey(UIHelper.APPS_FLYER_API_KEY);
        AppsFlyerLib.sendTracking(this);
        FlurryAgent.onStartSession(getBaseContext());

        setContentView(R.layout.activity_splash_screen);

        // The adapter looks up views from the layout, so it is created only after setContentView.
        adapter = new LoadAdapter();
        adapter.init(this);

        blockAction = false;
        // Registering here, paired with unregister in onDestroy, is what lets onEventMainThread
        // receive push tokens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // The shared activity counter is told about the start before super.onStart, and about the
        // stop before super.onStop.
        Application.ActivityCounter.activityStarted(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Application.ActivityCounter.activityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it EventBus would keep delivering token
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Downloads the book's compiled data file and its cover image with a DownloadTask, each mapped
     * from its source to the local path FileUtil gives for this book. The task's progress feeds
     * the shared counter as exactly one PROGRESS_STEP.
     */
    private void downloadBook(Book book) {
        DownloadTask downloadTask = new DownloadTask(new HashMap<String, String>(2) {{
            put(book.getCompiledFile(), FileUtil.getBookDataPath(SplashScreen.this, book));
            put(book.getImage(), FileUtil.getBookIconPath(SplashScreen.this, book));
        }}) {
            private int lastP = 0;

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Treats values[0] as a percentage, scales it to 0–PROGRESS_STEP and truncates: 55
                // gives 5. Only the difference from the last value is added, so repeated reports
                // of 5 add nothing.
                int p = (int) (values[0] * PROGRESS_STEP / 100f);
                if (lastP != p) {
                    progress.addAndGet(p - lastP);
                    lastP = p;
                    checkLoadFinished();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // When the download finishes, PROGRESS_STEP minus the partial amount already added
                // is put on top of the counter, so the book counts as exactly one step.
                progress.addAndGet(PROGRESS_STEP - lastP);
                checkLoadFinished();
            }
        };
        downloadTask.execute();
    }

    /**
     * Starts loading the default data in the background once the splash is shown.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.e("Splash", " BuildConfig STORE_GOOGLE_PLAY YES");

        Log.e("Splash", " BuildConfig STORE_GALAXY_APPS NO");

        Log.e("Splash", " BuildConfig TARGET PROD");

        Log.e("Splash", " BuildConfig MODE DEBUG");

        // The counter starts at PROGRESS_START, but the bar is first drawn as if at 20, which
        // lights one segment before any response arrives; each later checkLoadFinished redraws
        // from the real counter.
        progress = new AtomicInteger(PROGRESS_START);
        adapter.setProgress(20);

        // initDefaultData runs on a worker thread and receives the activity twice, as the context
        // and as the CallBackInit whose onInit starts the network work.
        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                DataService.initDefaultData(instance, instance);
            }
        });
        myThread.start();
    }

    @Override
    public void onInit() {

        // A new RestAPI with the same listener is built on each call, including a restart from the
        // upgrade dialog's cancel. Online, a device without a stored user or push token requests a
        // token, which onEventMainThread turns into a registration; otherwise the stored user's
        // token fetches the profile. Offline, the status request is posted with runOnUiThread so
        // it runs on the main thread whichever thread called onInit.
        restAPI = new RestAPI(responseListener, this);
        if (UIHelper.isConnectedEthernet(this)) {
            if (UserStateModel.load(getApplicationContext()).getUser() == null || DataService.getDeviceToken().equals("") || UserStateModel.load(getApplicationContext()).getUser() == null) {
                RegistrationIntentService s = new RegistrationIntentService();
                s.getToken_2(this);
            } else
                restAPI.getUserProfile(UserStateModel.load(getApplicationContext()).getUser().getToken());
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    restAPI.getServiceRequest(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
                }
            });

        }
    }

    @Override
    public void onTourResponse(TourReferenceObject tourReferenceObject) {
        // Called with the tour list, or with null from checkExcursion when offline. It adds one
        // step beyond PROGRESS_MAX, which makes setProgress show the greeting, and stores the
        // object in DataService. It then schedules onBookLoaded 500 ms later, only once.
        progress.set(progress.intValue() + PROGRESS_STEP);
        adapter.setProgress(progress.intValue());
        DataService.setGlobalObj(tourReferenceObject);

        if (!blockAction) {
            blockAction = true;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    onBookLoaded();
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Falls back to the default book when none is selected, as addPoints does. Offline, it skips
     * the tour fetch by calling onTourResponse(null) directly; online, it fetches the tour list
     * for the book's museum code with this activity as the callback. DataService must hold the
     * selected book here, because getMuseumCode is called on it.
     */
    private void checkExcursion() {
        if (BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID)
            BookStateModel.getInstance(getApplicationContext()).setActualBookId(Consts.WAR_BOOK_ID);
        Book bk = DataService.getBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
        if (!UIHelper.isConnectedEthernet(this)) {
            onTourResponse(null);
        } else {
            AsyncGetTravelList asyncGetTravelList = new AsyncGetTravelList(this, getBaseContext(), bk.getMuseumCode());
            asyncGetTravelList.execute();
        }
    }

    /**
     * Redraws from the counter and hands over once it reaches PROGRESS_MAX. Since it is also
     * called after every later step, checkExcursion can run more than once, and blockAction in
     * onTourResponse absorbs that.
     */
    private void checkLoadFinished() {
        Log.d(TAG, "checkLoadFinished = " + progress.intValue());
        adapter.setProgress(progress.intValue());
        if (progress.intValue() >= PROGRESS_MAX)
            checkExcursion();
    }

    /**
     * Chooses the next screen on the UI thread and finishes the splash so it leaves the back
     * stack. The notification service is started right away, without waiting for that runnable.
     */
    private void onBookLoaded() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Bundle bundle = getIntent().getExtras();
                // Open the requested chapter element when the intent carries one
                if (bundle != null &&
                        bundle.containsKey("EXTRA_BOOK_ID") &&
                        bundle.containsKey("BookState.current_chapter_id") &&
                        bundle.containsKey("BookState.current_chapter_element_id")) {
                    bundle.getInt("EXTRA_BOOK_ID");
                    String chapter_id = bundle.getString("BookState.current_chapter_id");
                    String chapter_elment_id = bundle.getString("BookState.current_chapter_element_id");
                    MainActivity.showForChapterAndElementId(SplashScreen.this, chapter_id, chapter_elment_id);
                } else {
                    Preferences prefs = Preferences.get();
                    // Without a stored flag the default false sends the user to the tutorial; once
                    // the flag is true the cover opens instead.
                    Boolean tutorialShown = prefs.getAppPref("TUTORIAL_PREF", "TUTORIAL_SHOWN", false);
                    if (tutorialShown)
                        BaseActionBarActivityWithDrawable.showCover(SplashScreen.this);
                    else
                        BaseActionBarActivityWithDrawable.showTutorial(SplashScreen.this);
                }
                finish();
            }
        });

        DateNotificationService.start(this);
    }

    /**
     * Starts a new splash from another activity with a slide-up transition. Its onCreate clears
     * the current book, so the whole load runs again.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, SplashScreen.class);
        parent.startActivity(intent);
        parent.overridePendingTransition(R.anim.up_activity_in_slide, R.anim.up_activity_out_slide);
    }
}
