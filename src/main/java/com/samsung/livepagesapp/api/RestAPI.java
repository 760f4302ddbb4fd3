/*
 * Wraps the Retrofit interface from ServiceBook so the app can call the book server and get
 * results back through one ResponseListener. Each public request method checks connectivity first,
 * builds a signature with HTTPHelper.generateNewSign, enqueues an asynchronous call, and passes
 * the result to the listener through a private fire helper that does nothing while no listener is
 * set. Most reads of book content also use APICash, keyed by an unsigned URL: error-free bodies
 * are stored as Gson JSON, and when the connection check fails, the stored JSON is parsed and
 * delivered instead of making a call. Account requests (device and social registration, logout,
 * profile) use a looser connectivity check and never touch the cache. The synchronized methods
 * only guard the setup of each call, because Retrofit runs the callbacks after the method has
 * returned.
 */
package com.samsung.livepagesapp.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.AchieveResponse;
import com.samsung.livepagesapp.api.Entity.BookScenariosResponce;
import com.samsung.livepagesapp.api.Entity.BooksResponse;
import com.samsung.livepagesapp.api.Entity.ChapterTypesResponse;
import com.samsung.livepagesapp.api.Entity.ChaptersResponse;
import com.samsung.livepagesapp.api.Entity.CharactersResponse;
import com.samsung.livepagesapp.api.Entity.EventsResponse;
import com.samsung.livepagesapp.api.Entity.IllustrationsResponse;
import com.samsung.livepagesapp.api.Entity.LocationResponse;
import com.samsung.livepagesapp.api.Entity.NewAchieveResponse;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.Entity.RelationResponse;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.ScenariosResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;
import com.samsung.livepagesapp.dao.Entity.UserActionModel;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.entity.Account;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds a single listener slot, so every result from every request goes to whichever listener is
 * set when the callback runs, not to the one that was set when the request began.
 */
public class RestAPI {
    /**
     * Taken from ServiceBook once in the constructor and reused by every request method except
     * getRelations, which asks ServiceBook for the interface again.
     */
    private final IApiBooks apiBooks;
    /**
     * Not final and may be null. Each fire helper checks it at delivery time, so swapping or
     * clearing it while calls are in flight redirects or drops their results.
     */
    private ResponseListener responseListener;
    /**
     * Used for two things: the connectivity system service and the no_ethernet string resource
     * returned as the connection error.
     */
    private final Context context;
    /**
     * One Gson instance does both jobs: it serializes successful responses into APICash and parses
     * cached JSON back into response objects in the offline branches.
     */
    private final Gson gson;

    /**
     * The listener may be null here and set later with setResponseListener. The context must be
     * able to reach the connectivity service before the first request that uses
     * getConnectionError.
     */
    public RestAPI(ResponseListener listener, Context context) {
        this.responseListener = listener;
        this.context = context;
        this.apiBooks = ServiceBook.getApi();
        this.gson = new Gson();
    }

    /**
     * Takes effect immediately, including for callbacks of requests already enqueued, because the
     * helpers read the field only when they fire.
     */
    public void setResponseListener(ResponseListener mResponseListener) {
        this.responseListener = mResponseListener;
    }


    /**
     * Prints the exception's stack trace and returns a fixed message literal instead of a string
     * resource. No method in this class calls it.
     */
    private String getParsingError(Exception e) {
        e.printStackTrace();
        return "Неверный формат данных!";
    }

    /**
     * Returns null only when HTTPHelper.isConnectionVeryFast accepts the current connection. A
     * network that is connected but slow also yields the no_ethernet message, which sends the
     * cache-backed methods to the cache and makes the others give up.
     */
    @Nullable
    public String getConnectionWifiError() {
        if (HTTPHelper.isConnectionVeryFast(context)) {
            return null;
        } else {
            return context.getString(R.string.no_ethernet);
        }
    }

    /**
     * A weaker test than getConnectionWifiError. Any active network that is connected or still
     * connecting passes, whatever its speed. The account methods use it, so they can still run on
     * a slow network.
     */
    @Nullable
    private String getConnectionError() {
        String error = null;
        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the next check needs
        // both the null test and the connection test before it treats the device as online.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        }

        // The error is the same no_ethernet resource string the fast-connection check uses, so
        // callers cannot tell from the message which check failed.
        if (!isConnected) {
            error = context.getString(R.string.no_ethernet);
        }

        return error;
    }

    /**
     * Error strings that reach the listener can be the no_ethernet text, a fixed literal, an empty
     * string for HTTP failures, or whatever Throwable.getLocalizedMessage returns, which can be
     * null. Listeners should not rely on a non-empty message.
     */
    private void fireOnError(String error) {
        if (responseListener != null) {
            responseListener.onError(error);
        }
    }

    /**
     * Each fire helper below forwards one result type to its matching listener callback, and does
     * nothing while the listener is null.
     */
    private void fireGetBooks(BooksResponse booksResponse) {
        if (responseListener != null) {
            responseListener.onGetBooks(booksResponse);
        }
    }

    /**
     * The book id is passed beside the response so the listener can tell which book a result
     * belongs to. This matters in the offline branches, where the parsed object is not stamped
     * with the id.
     */
    private void fireGetPersons(int bookId, PersonsResponse personsResponse) {
        if (responseListener != null) {
            responseListener.onGetPersons(bookId, personsResponse);
        }
    }

    private void fireGetCharacters(int bookId, CharactersResponse personsResponse) {
        if (responseListener != null) {
            responseListener.onGetCharacters(bookId, personsResponse);
        }
    }

    private void fireGetChapterTypes(int bookId, ChapterTypesResponse chapterTypesResponse) {
        if (responseListener != null) {
            responseListener.onGetChapterTypes(bookId, chapterTypesResponse);
        }
    }

    private void fireGetTimelineEvents(int bookId, TimeLineEventsResponse eventsResponse) {
        if (responseListener != null) {
            responseListener.onGetTimelineEvents(bookId, eventsResponse);
        }
    }

    private void fireGetQuizzes(int bookId, QuizzesResponse quizzesResponse) {
        if (responseListener != null) {
            responseListener.onGetQuizzes(bookId, quizzesResponse);
        }
    }

    private void fireGetEvents(int bookId, EventsResponse eventsResponse) {
        if (responseListener != null) {
            responseListener.onGetEvents(bookId, eventsResponse);
        }
    }

    private void fireGetQuotes(int bookId, QuotesResponse quotesResponse) {
        if (responseListener != null) {
            responseListener.onGetQuotes(bookId, quotesResponse);
        }
    }

    private void fireGetRefs(int bookId, RefsResponse refsResponse) {
        if (responseListener != null) {
            responseListener.onGetRefs(bookId, refsResponse);
        }
    }

    /**
     * Receives both real server statuses and the synthetic failure status that getServiceRequest
     * builds, so onGetStatus is also the error path for that request.
     */
    private void fireGetStatus(int bookId, StatusEntity statusEntity) {
        if (responseListener != null) {
            responseListener.onGetStatus(bookId, statusEntity);
        }
    }

    /**
     * The bookId parameter is not forwarded. The listener sees the id only through the value
     * getRanksRequest stamps on the response with setBookId.
     */
    private void fireGetRanks(int bookId, RanksResponse ranksResponse) {
        if (responseListener != null) {
            responseListener.onGetRanks(ranksResponse);
        }
    }

    private void fireGetQuizThemes(int bookId, QuizThemesResponse quizThemesResponse) {
        if (responseListener != null) {
            responseListener.onGetQuizThemes(bookId, quizThemesResponse);
        }
    }

    /**
     * Carries the achievement list with its actual flags already set from the caller's read count,
     * both for network and for cached results.
     */
    private void fireGetAchieves (AchieveResponse achieveResponse) {
        if (responseListener != null) {
            responseListener.onGetAchieves(achieveResponse);
        }
    }

    private void fireGetNewAchieve (NewAchieveResponse achieveResponse) {
        if (responseListener != null) {
            responseListener.onGetNewAchieve(achieveResponse);
        }
    }

    private void fireGetIllustrations(int bookId, IllustrationsResponse illustrationsResponse) {
        if (responseListener != null) {
            responseListener.onGetIllustrations(bookId, illustrationsResponse);
        }
    }

    private void fireRegister(UserResponce responce) {
        if (responseListener != null) {
            responseListener.onSocialRegister(responce);
        }
    }

    private void fireRegisterDevice(RegisterDeviceResponce responce) {
        if (responseListener != null) {
            responseListener.onRegisterDevice(responce);
        }
    }

    /**
     * Only ever called on a successful logout, and then with an empty string, so logOut on the
     * listener receives an empty string rather than a real error.
     */
    private void fireLogOut(String error) {
        if (responseListener != null) {
            responseListener.logOut(error);
        }
    }

    /**
     * Delivers the body of a successful profile update to the listener callback named
     * UpdateProfile.
     */
    private void fireUpdateSuccess(UserResponce responce) {
        if (responseListener != null) {
            responseListener.UpdateProfile(responce);
        }
    }

    private void fireGetProfileSuccess(UserResponce responce) {
        if (responseListener != null) {
            responseListener.getProfile(responce);
        }
    }

    /**
     * Used by getLocations for both the network path and the cached path, with the requested book
     * id passed through unchanged.
     */
    private void fireGetLocationsSuccess(int bookId, LocationResponse locationResponce) {
        if (responseListener != null) {
            responseListener.getLocations(bookId, locationResponce);
        }
    }

    private void fireGetRoutesSuccess(int bookId, RouteResponse responce) {
        if (responseListener != null) {
            responseListener.onGetRoutes(bookId, responce);
        }
    }

    private void fireGetBookRelationsSuccess(int bookId, RelationResponse responce) {
        if (responseListener != null) {
            responseListener.onGetBookRelations(bookId, responce);
        }
    }

    /**
     * getLessons never stamps the id on LessonResponse, so this bookId argument is the only link
     * between a lessons result and its book.
     */
    private void fireGetBookLessonsSuccess(int bookId, LessonResponse responce) {
        if (responseListener != null) {
            responseListener.onGetBookLessons(bookId, responce);
        }
    }

    /**
     * Delivers the server's reply to posted user actions. This class does not inspect it or change
     * the actions' sent state.
     */
    private void fireAddPoints(PointsRespose respose) {
        if (responseListener != null) {
            responseListener.addPoints(respose);
        }
    }

    private void fireGetScenariosSuccess(ScenariosResponse response) {
        if (responseListener != null) {
            responseListener.getScenarios(response);
        }
    }

    /**
     * Forwards a BookScenariosResponce to the listener. No request method in this class produces
     * one.
     */
    private void fireGetBookScenariosSuccess(BookScenariosResponce response) {
        if (responseListener != null) {
            responseListener.getBookScenarios(response);
        }
    }

    /**
     * Requests a status entity for one book. It has no cache and reports HTTP failures through
     * onGetStatus rather than onError. Network or transport failures still go to onError.
     */
    public synchronized void getServiceRequest(int bookId) {
        // Uses the fast-connection check, so a slow but working network fails right away with the
        // no_ethernet message and no request is sent.
        String connectionWifiError = getConnectionWifiError();

        if (connectionWifiError != null) {
            fireOnError(connectionWifiError);
            return;
        }

        // The book id as a string is the first signing input and the second is empty; the same id
        // string also goes into the request.
        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getServiceRequest(String.valueOf(bookId), sign)
                .enqueue(new Callback<StatusEntity>() {
                    @Override
                    public void onResponse(@NonNull Call<StatusEntity> call, @NonNull Response<StatusEntity> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            StatusEntity statusEntity = response.body();
                            // Stamps the requested id on the entity so a listener handling several
                            // books can match the status to its book.
                            statusEntity.setBookId(bookId);
                            fireGetStatus(bookId, statusEntity);
                        } else {
                            // A failed HTTP status or an empty body becomes a synthetic entity
                            // with success false, the literal "unknown error" text and the
                            // requested book id. Listeners therefore must check the success flag,
                            // not just wait for onError.
                            StatusEntity unknownErrorEntity = new StatusEntity();
                            unknownErrorEntity.setSuccess(false);
                            unknownErrorEntity.setErrorText("unknown error");
                            unknownErrorEntity.setBookId(bookId);
                            fireGetStatus(bookId, unknownErrorEntity);
                        }
                    }


                    @Override
                    public void onFailure(@NonNull Call<StatusEntity> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fetches ranks for everyone. bookId is not sent or signed; it is only stamped on the response
     * so the listener can tell which screen asked. There is no cached fallback.
     */
    public synchronized void getRanksRequest(int bookId) {
        String connectionWifiError = getConnectionWifiError();

        if (connectionWifiError != null) {
            fireOnError(connectionWifiError);
            return;
        }

        // Both signing inputs are empty because the ranks call carries no book id or user token.
        String sign = HTTPHelper.generateNewSign("", "");
        apiBooks.getRanks(sign)
                .enqueue(new Callback<RanksResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<RanksResponse> call, @NonNull Response<RanksResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            RanksResponse responseEntity = response.body();
                            responseEntity.setBookId(bookId);
                            fireGetRanks(bookId, responseEntity);
                        } else {
                            // HTTP errors and empty bodies are reported with an empty message, the
                            // same as in most request methods below.
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RanksResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Loads the book list with the standard cache pattern that most book-content methods below
     * repeat: fall back to cache when the connection check fails, otherwise fetch, cache
     * error-free bodies and always notify.
     */
    public synchronized void getBooks() {
        final String connectionWifiError = getConnectionWifiError();
        // The cache key is the base URL plus the path, with no signature, so the same resource
        // always maps to the same entry. With a base of "<base>" the key is "<base>books/".
        final String urlWithoutSign = ServiceBook.getApiUrl() + "books/";

        // Without a fast connection, fall back to the cached response
        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            // An empty string from APICash means nothing is stored for this key, so the connection
            // error is reported instead of a parse being attempted.
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                // Parses the cached JSON straight into the response type. Nothing in this class
                // catches a parse failure here.
                fireGetBooks(gson.fromJson(response,BooksResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign("", "");
        apiBooks.getBooks(sign)
                .enqueue(new Callback<BooksResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BooksResponse> call, @NonNull Response<BooksResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BooksResponse booksResponse = response.body();
                            // Only bodies whose getError is null are stored. A response that
                            // carries a server error is still delivered, but it never replaces a
                            // good cached copy.
                            if (booksResponse.getError() == null) {
                                String json = gson.toJson(booksResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            // The listener is notified even when getError is set, so it has to
                            // check the error field itself.
                            fireGetBooks(booksResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BooksResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern as getBooks, for one book's persons. The network result is stamped with
     * the book id, but the cached result is parsed without stamping.
     */
    public synchronized void getPersons(int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        // For bookId 7 the key is "<base>book/7/persons/". Each book therefore has its own cache
        // entry, and one book's data is never served for another.
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/persons/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            // Logs the whole cached JSON at error level under a message that names getBooks. Large
            // payloads will show up in the log in full.
            Log.e("RestApi", "getBooks response=" + response);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetPersons(bookId, gson.fromJson(response,PersonsResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getPersons(String.valueOf(bookId), sign)
                .enqueue(new Callback<PersonsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PersonsResponse> call, @NonNull Response<PersonsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            PersonsResponse personsResponse = response.body();
                            // The id is set before toJson, so it is serialized along with the rest
                            // of the response if the type keeps it as a serialized field.
                            personsResponse.setBookId(bookId);
                            if (personsResponse.getError() == null) {
                                String json = gson.toJson(personsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetPersons(bookId, personsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PersonsResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's characters. The key has the form
     * "<base>book/<id>/characters/".
     */
    public synchronized void getCharacters(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/characters/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetCharacters(bookId, gson.fromJson(response,CharactersResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getCharacters(String.valueOf(bookId), sign)
                .enqueue(new Callback<CharactersResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CharactersResponse> call, @NonNull Response<CharactersResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            CharactersResponse personsResponse = response.body();
                            personsResponse.setBookId(bookId);
                            if (personsResponse.getError() == null) {
                                String json = gson.toJson(personsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetCharacters(bookId, personsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CharactersResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's chapter types. The network branch also logs the parsed
     * response at error level before caching it.
     */
    public synchronized void getChapterTypes(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/chapterTypes/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetChapterTypes(bookId, gson.fromJson(response,ChapterTypesResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getChapterTypes(String.valueOf(bookId), sign)
                .enqueue(new Callback<ChapterTypesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ChapterTypesResponse> call, @NonNull Response<ChapterTypesResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChapterTypesResponse typesResponse = response.body();
                            typesResponse.setBookId(bookId);
                            // Logs the response object through its toString at error level on
                            // every successful fetch.
                            Log.e("RestApi", "getChapterTypes response=" + typesResponse);
                            if (typesResponse.getError() == null) {
                                String json = gson.toJson(typesResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetChapterTypes(bookId, typesResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ChapterTypesResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for chapters, but it calls onGetChapters on the listener directly with
     * its own null check instead of through a fire helper.
     */
    public synchronized void getChapters(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/chapters/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                // This inline null check does the work of a fire helper. If the listener is null,
                // the cached result is dropped silently.
                if (responseListener != null){
                    responseListener.onGetChapters(bookId,
                            gson.fromJson(response,ChaptersResponse.class));
                }
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getChapters(String.valueOf(bookId), sign)
                .enqueue(new Callback<ChaptersResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ChaptersResponse> call, @NonNull Response<ChaptersResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChaptersResponse chaptersResponse = response.body();
                            chaptersResponse.setBookId(bookId);
                            if (chaptersResponse.getError() == null) {
                                String json = gson.toJson(chaptersResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            // The listener field is read again at delivery time, so a listener set
                            // after the request was made still receives the result.
                            if (responseListener != null){
                                responseListener.onGetChapters(bookId, chaptersResponse);
                            }
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ChaptersResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }



    /**
     * Same cache pattern for timeline events, keyed as "<base>book/<id>/timelineEvents/". The path
     * keeps its camel case exactly as the request path uses it.
     */
    public synchronized void getTimelineEvents(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/timelineEvents/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetTimelineEvents(bookId, gson.fromJson(response,TimeLineEventsResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getTimelineEvents(String.valueOf(bookId), sign)
                .enqueue(new Callback<TimeLineEventsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<TimeLineEventsResponse> call, @NonNull Response<TimeLineEventsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            TimeLineEventsResponse eventsResponse = response.body();
                            eventsResponse.setBookId(bookId);
                            if (eventsResponse.getError() == null) {
                                String json = gson.toJson(eventsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetTimelineEvents(bookId, eventsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<TimeLineEventsResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's quizzes, keyed per book under "quizzes/". The result
     * reaches the listener through onGetQuizzes.
     */
    public synchronized void getQuizzes (final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/quizzes/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetQuizzes(bookId, gson.fromJson(response,QuizzesResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getQuizzes(String.valueOf(bookId), sign)
                .enqueue(new Callback<QuizzesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<QuizzesResponse> call, @NonNull Response<QuizzesResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            QuizzesResponse quizzesResponse = response.body();
                            quizzesResponse.setBookId(bookId);
                            if (quizzesResponse.getError() == null) {
                                String json = gson.toJson(quizzesResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetQuizzes(bookId, quizzesResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<QuizzesResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's events, keyed per book under "events/". It is separate
     * from getTimelineEvents, with its own cache entry and callback.
     */
    public synchronized void getEvents(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/events/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetEvents(bookId, gson.fromJson(response,EventsResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getEvents(String.valueOf(bookId), sign)
                .enqueue(new Callback<EventsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<EventsResponse> call, @NonNull Response<EventsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            EventsResponse eventsResponse = response.body();
                            eventsResponse.setBookId(bookId);
                            if (eventsResponse.getError() == null) {
                                String json = gson.toJson(eventsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetEvents(bookId, eventsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<EventsResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's quotes, keyed per book under "quotes/". Error-free
     * responses replace the cached copy on each successful fetch.
     */
    public synchronized void getQuotes (final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/quotes/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetQuotes(bookId, gson.fromJson(response,QuotesResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getQuotes(String.valueOf(bookId), sign)
                .enqueue(new Callback<QuotesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<QuotesResponse> call, @NonNull Response<QuotesResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            QuotesResponse quotesResponse = response.body();
                            quotesResponse.setBookId(bookId);
                            if (quotesResponse.getError() == null) {
                                String json = gson.toJson(quotesResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetQuotes(bookId, quotesResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<QuotesResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for illustrations. The local variable is named personsResponse but holds
     * an IllustrationsResponse.
     */
    public synchronized void getIllustrations(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/illustrations/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetIllustrations(bookId, gson.fromJson(response,IllustrationsResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getIllustrations(String.valueOf(bookId), sign)
                .enqueue(new Callback<IllustrationsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<IllustrationsResponse> call, @NonNull Response<IllustrationsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            IllustrationsResponse personsResponse = response.body();
                            personsResponse.setBookId(bookId);
                            if (personsResponse.getError() == null) {
                                String json = gson.toJson(personsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetIllustrations(bookId, personsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<IllustrationsResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's refs, keyed per book under "refs/". The result is
     * delivered through onGetRefs.
     */
    public synchronized void getRefs(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/refs/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetRefs(bookId, gson.fromJson(response,RefsResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getRefs(String.valueOf(bookId), sign)
                .enqueue(new Callback<RefsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<RefsResponse> call, @NonNull Response<RefsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            RefsResponse refsResponse = response.body();
                            refsResponse.setBookId(bookId);
                            if (refsResponse.getError() == null) {
                                String json = gson.toJson(refsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetRefs(bookId, refsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RefsResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's quiz themes, keyed per book under "quizThemes/". Like the
     * other book reads, it stamps the id only on network results.
     */
    public synchronized void getQuizThemes(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/quizThemes/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetQuizThemes(bookId, gson.fromJson(response,QuizThemesResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getQuizThemes(String.valueOf(bookId), sign)
                .enqueue(new Callback<QuizThemesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<QuizThemesResponse> call, @NonNull Response<QuizThemesResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            QuizThemesResponse personsResponse = response.body();
                            personsResponse.setBookId(bookId);
                            if (personsResponse.getError() == null) {
                                String json = gson.toJson(personsResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetQuizThemes(bookId, personsResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<QuizThemesResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fetches the user's achievements without a signature, passing userId and token, and marks
     * each entry actual when its read-count threshold is within countRead.
     */
    public synchronized void getAchieves (final int countRead, String userId, String token) {
        final String connectionWifiError = getConnectionWifiError();
        // The key has no user or book part, so a single cached achievements list is shared by
        // whichever user fetched last. The path starts with a slash, so the key joins the base URL
        // to "/achievements/".
        final String urlWithoutSign = ServiceBook.getApiUrl() + "/achievements/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                // The cached list is delivered exactly as it was saved. The flags are not
                // recomputed from the countRead passed to this call.
                fireGetAchieves(gson.fromJson(response,AchieveResponse.class));
            }
            return;
        }

        apiBooks.getAchievements(userId, token).enqueue(new Callback<AchieveResponse>() {
            @Override
            public void onResponse(@NonNull Call<AchieveResponse> call, @NonNull Response<AchieveResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AchieveResponse responseEntity = response.body();
                    // Example: with countRead 3 and entries needing 1, 3 and 5 books, the flags
                    // come out true, true and false, because the comparison is less-than-or-equal.
                    for (AchieveEntity achieveEntity: responseEntity.getAchievements()) {
                        achieveEntity.setActual(achieveEntity.getCountReadBook() <= countRead);
                    }
                    // The flags are set before serialization, so the cached copy holds the values
                    // computed for the countRead of the call that stored it.
                    if (responseEntity.getError() == null) {
                        String json = gson.toJson(responseEntity);
                        APICash.save(urlWithoutSign, json);
                    }
                    fireGetAchieves(responseEntity);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AchieveResponse> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Posts an achievement id for the user identified by token. Unlike the reads, it makes no
     * connectivity check and has no offline branch, so without a network it fails through
     * onFailure.
     */
    public synchronized void getNewAchieve(int id, String token) {
        final String urlWithoutSign = ServiceBook.getApiUrl() + "/user/achivment/";
        apiBooks.postAchievement(token, String.valueOf(id)).enqueue(new Callback<NewAchieveResponse>() {
            @Override
            public void onResponse(@NonNull Call<NewAchieveResponse> call, @NonNull Response<NewAchieveResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NewAchieveResponse responseEntity = response.body();

                    // Error-free replies are written to the cache under a fixed key. This method
                    // only ever writes that key and never reads it back.
                    if (responseEntity.getError() == null) {
                        String json = gson.toJson(responseEntity);
                        APICash.save(urlWithoutSign, json);
                    }
                    fireGetNewAchieve(responseEntity);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewAchieveResponse> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Registers a device with the server. It uses the looser connectivity check, and when offline
     * it reports a fixed message literal instead of the no_ethernet resource.
     */
    public synchronized void registerDevice(String deviceId, String registerId) {
        final String connectionError = getConnectionError();

        if (connectionError != null) {
            String error = "Отсутствует интернет соединение! Устройство не может быть зарегистрировано.";
            fireOnError(error);
            return;
        }

        // Neither signing input is set, so the signature does not depend on deviceId or
        // registerId.
        String sign = HTTPHelper.generateNewSign("", "");
        apiBooks.registerDevice(deviceId, registerId, sign).enqueue(new Callback<RegisterDeviceResponce>() {
            @Override
            public void onResponse(@NonNull Call<RegisterDeviceResponce> call, @NonNull Response<RegisterDeviceResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterDeviceResponce registerResponse = response.body();
                    // The body is forwarded without inspection, so any server-side error inside
                    // RegisterDeviceResponce is left for the listener to detect.
                    fireRegisterDevice(registerResponse);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterDeviceResponce> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Registers or logs in through a social account. When offline it reports an empty error string
     * rather than the connection message, so the listener gets no text to show.
     */
    public synchronized void registerSocial(String source, String socialId,
                                            String token, String deviceToken) {
        final String connectionError = getConnectionError();

        if (connectionError != null) {
            String error = "";
            fireOnError(error);
            return;
        }

        // The device token is the second signing input here, where other account calls use the
        // user token.
        String sign = HTTPHelper.generateNewSign("", deviceToken);
        apiBooks.registerSocial(source, socialId, token, deviceToken, sign).enqueue(new Callback<UserResponce>() {
            @Override
            public void onResponse(@NonNull Call<UserResponce> call, @NonNull Response<UserResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserResponce userResponce = response.body();
                    fireRegister(userResponce);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponce> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Logs out the session identified by token. Success is reported as logOut with an empty
     * string, and every failure is reported through onError.
     */
    public synchronized  void logOut(String token) {
        final String connectionError = getConnectionError();

        if (connectionError != null) {
            String error = "";
            fireOnError(error);
            return;
        }

        String sign = HTTPHelper.generateNewSign("", token);
        apiBooks.logOut(token, sign).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // A Void call never has a body, so success is judged by the status alone
                if (response.isSuccessful()) {
                    fireLogOut("");
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends profile fields as separate arguments and an optional photo as a multipart body. It
     * uses the looser connectivity check and reports an empty error when offline.
     */
    public synchronized void updateUserProfile(String userToken, String userSocialToken,
                                               Account profile, String photoFilePath) {
        final String connectionError = getConnectionError();

        if (connectionError != null) {
            String error = "";
            fireOnError(error);
            return;
        }

        String sign = HTTPHelper.generateNewSign("", userToken);

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();

        // A photo part is added only when the path is non-empty and points to an existing regular
        // file. A missing or directory path quietly sends the update without a photo.
        if (!TextUtils.isEmpty(photoFilePath)) {
            File image = new File(photoFilePath);

            if (image.isFile() && image.exists()) {
                // The form part is named "photo", uses the file's absolute path as its filename,
                // and uses HTTPHelper.IMAGE as its media type.
                requestBodyBuilder.addFormDataPart("photo", image.getAbsolutePath(),
                        RequestBody.create(HTTPHelper.IMAGE, image));
            }
        }

        // A null profile sends null for every text field. A non-null profile must have a non-null
        // gender, because name() is called on it directly.
        apiBooks.updateUserProfile(userToken, userSocialToken,
                profile == null ? null : profile.getFirstName(),
                profile == null ? null : profile.getLastName(),
                profile == null ? null : profile.getGender().name(),
                profile == null ? null : profile.getBirthday(),
                profile == null ? null : profile.getCity(),
                sign, requestBodyBuilder.build()).enqueue(new Callback<UserResponce>() {
            @Override
            public void onResponse(@NonNull Call<UserResponce> call, @NonNull Response<UserResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserResponce userResponce = response.body();
                    fireUpdateSuccess(userResponce);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponce> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the profile for token. It is the only account method that passes the actual
     * connection message to onError when offline.
     */
    public synchronized  void getUserProfile(String token) {
        final String connectionError = getConnectionError();

        if (connectionError != null) {
            fireOnError(connectionError);
            return;
        }

        String sign = HTTPHelper.generateNewSign("", token);
        apiBooks.getUserProfile(token, sign).enqueue(new Callback<UserResponce>() {
            @Override
            public void onResponse(@NonNull Call<UserResponce> call, @NonNull Response<UserResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserResponce userResponce = response.body();
                    fireGetProfileSuccess(userResponce);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponce> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends the user's not-yet-sent actions as one JSON array and reports the points reply. The
     * checks run in this order: connection, then empty action list, then missing user.
     */
    public synchronized void postUserAction(UserStateModel user) {
        final String connectionError = getConnectionWifiError();

        // A slow or absent connection is reported as an error. The two checks after it return
        // silently, so the listener gets no callback at all in those cases.
        if (connectionError != null) {
            fireOnError(connectionError);
            return;
        }

        // Only an empty list is skipped here. A list whose actions are all already sent passes
        // this check and ends up posting "[]".
        if (user.getUserActions().isEmpty()) {
            return;
        }

        if (user.getUser() == null) {
            return;
        }

        // The user's token is used twice, as the second signing input and as a separate request
        // argument, so getUser must be non-null before this point.
        String sign = HTTPHelper.generateNewSign("", user.getUser().getToken());
        String actionParam = "[%s]";
        StringBuilder actionsString = new StringBuilder();

        // Join the JSON of all not yet sent actions into a JSON array
        for (UserActionModel action : user.getUserActions()) {
            if (action.isSend()) {
                continue;
            }

            // A comma is written only after something has been appended, which keeps the array
            // valid. Example: actions A (sent), B and C give "[" + B json + "," + C json + "]".
            if (!actionsString.toString().equals("")) {
                actionsString.append(",");
            }

            actionsString.append(action.getJsonObj());
        }

        // Replaces the "%s" placeholder in the fixed "[%s]" template with the joined objects. No
        // String.format is involved, so percent signs inside the actions' JSON are left as they
        // are.
        actionParam = actionParam.replace("%s", actionsString.toString());

        // This method never marks the posted actions as sent, so the same actions are sent again
        // on the next call unless something else updates their flags.
        apiBooks.postUserAction(sign, actionParam, user.getUser().getToken()).enqueue(new Callback<PointsRespose>() {
            @Override
            public void onResponse(@NonNull Call<PointsRespose> call, @NonNull Response<PointsRespose> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PointsRespose pointsRespose = response.body();
                    fireAddPoints(pointsRespose);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PointsRespose> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same cache pattern for one book's locations, keyed per book under "locations/". Network
     * results are stamped with the book id before caching.
     */
    public synchronized void getLocations(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/locations/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetLocationsSuccess(bookId, gson.fromJson(response,LocationResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getLocations(String.valueOf(bookId), sign).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(@NonNull Call<LocationResponse> call, @NonNull Response<LocationResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LocationResponse locationResponse = response.body();
                    locationResponse.setBookId(bookId);
                    if (locationResponse.getError() == null) {
                        String json = gson.toJson(locationResponse);
                        APICash.save(urlWithoutSign, json);
                    }
                    fireGetLocationsSuccess(bookId, locationResponse);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LocationResponse> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same cache pattern for routes, except that cached JSON is parsed with
     * Preferences.getObjectFromJSON instead of this class's Gson instance.
     */
    public synchronized void getRoutes(final int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/routes/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                // Parsing through Preferences means any custom parsing it does applies only
                // offline, while online responses come through Retrofit's converter.
                RouteResponse routeResponse = Preferences.getObjectFromJSON(response, RouteResponse.class);
                fireGetRoutesSuccess(bookId, routeResponse);
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getRoutes(String.valueOf(bookId), sign).enqueue(new Callback<RouteResponse>() {
            @Override
            public void onResponse(@NonNull Call<RouteResponse> call, @NonNull Response<RouteResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RouteResponse routeResponse = response.body();
                    routeResponse.setBookId(bookId);
                    if (routeResponse.getError() == null) {
                        String json = gson.toJson(routeResponse);
                        APICash.save(urlWithoutSign, json);
                    }
                    fireGetRoutesSuccess(bookId, routeResponse);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RouteResponse> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches scenarios that are not tied to a book, under a single key "/scenarios/" appended to
     * the base URL. Cached JSON is parsed with Preferences.getObjectFromJSON, as in getRoutes.
     */
    public synchronized void getScenarios() {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "/scenarios/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                ScenariosResponse scenariosResponse
                        = Preferences.getObjectFromJSON(response, ScenariosResponse.class);
                fireGetScenariosSuccess(scenariosResponse);
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign("", "");
        apiBooks.getScenarios(sign).enqueue(new Callback<ScenariosResponse>() {
            @Override
            public void onResponse(@NonNull Call<ScenariosResponse> call, @NonNull Response<ScenariosResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ScenariosResponse scenariosResponse = response.body();
                    if (scenariosResponse.getError() == null) {
                        String json = gson.toJson(scenariosResponse);
                        APICash.save(urlWithoutSign, json);
                    }
                    fireGetScenariosSuccess(scenariosResponse);
                } else {
                    fireOnError("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ScenariosResponse> call, @NonNull Throwable t) {
                fireOnError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reads cached relations when the connection check fails, but this method never writes them to
     * the cache. The offline branch only finds JSON that has been stored under this key some other
     * way.
     */
    public synchronized void getRelations(int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/relations/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetBookRelationsSuccess(bookId, gson.fromJson(response,RelationResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        // Calls ServiceBook.getApi again instead of using the stored apiBooks field.
        ServiceBook.getApi()
                .getRelations(String.valueOf(bookId), sign)
                .enqueue(new Callback<RelationResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<RelationResponse> call, @NonNull Response<RelationResponse> response) {
                        // The body is forwarded without checking isSuccessful, so an HTTP error
                        // reaches the listener as onGetBookRelations with a null body instead of
                        // onError. Listeners must handle null here.
                        fireGetBookRelationsSuccess(bookId, response.body());
                    }

                    @Override
                    public void onFailure(@NonNull Call<RelationResponse> call, @NonNull Throwable t) {
                        // getMessage is used here instead of getLocalizedMessage. Either one can
                        // be null, so the error text may be missing.
                        fireOnError(t.getMessage());
                    }
                });
    }

    /**
     * Same cache pattern for one book's lessons, keyed under "lesson/". The response is never
     * stamped with the id, so the listener must rely on the separate bookId argument.
     */
    public synchronized void getLessons(int bookId) {
        final String connectionWifiError = getConnectionWifiError();
        final String urlWithoutSign = ServiceBook.getApiUrl() + "book/" + bookId + "/lesson/";

        if (connectionWifiError != null) {
            String response = APICash.get(urlWithoutSign);
            if (response.isEmpty()) {
                fireOnError(connectionWifiError);
            } else {
                fireGetBookLessonsSuccess(bookId, gson.fromJson(response,LessonResponse.class));
            }
            return;
        }

        String sign = HTTPHelper.generateNewSign(String.valueOf(bookId), "");
        apiBooks.getLessons(String.valueOf(bookId), sign)
                .enqueue(new Callback<LessonResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LessonResponse> call, @NonNull Response<LessonResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            LessonResponse lessonResponse = response.body();
                            // The lesson response is cached in the same raw form the listener
                            // receives, which is the type parsed back in the offline branch above.
                            if (lessonResponse.getError() == null) {
                                String json = gson.toJson(lessonResponse);
                                APICash.save(urlWithoutSign, json);
                            }
                            fireGetBookLessonsSuccess(bookId, lessonResponse);
                        } else {
                            fireOnError("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LessonResponse> call, @NonNull Throwable t) {
                        fireOnError(t.getLocalizedMessage());
                    }
                });
    }

}
