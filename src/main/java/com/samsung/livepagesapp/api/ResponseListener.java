/*
 * Gives every reply handler of the books API one shared check, so a subclass keeps error tracking
 * only if its override still calls super. The check writes a single flag that all handlers share.
 * isHasError therefore reflects the latest reply of any kind, not of one request: if two requests
 * finish in turn, the flag holds the later one's result. An error message goes to both onError
 * overloads, the two-argument one first. Both are empty here, so a subclass may override either
 * one.
 */
package com.samsung.livepagesapp.api;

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
import com.samsung.livepagesapp.api.Entity.ResultBase;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.ScenariosResponse;
import com.samsung.livepagesapp.api.Entity.StatusEntity;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;

/**
 * Receives RestAPI's results; screens subclass it and override what they need, calling super
 * first. Each reply handler checks the reply: a missing reply or one that carries an error makes
 * isHasError() true until the next reply, and an error is also passed to onError(message,
 * reply) and onError(message), the message holding the error code.
 */
public class ResponseListener {

    /**
     * Starts false, so a listener that has not yet received a reply reports no error.
     */
    private boolean hasError = false;

    public boolean isHasError() {
        return hasError;
    }

    private void check(ResultBase response) {
        // The flag is set before either onError runs, so an override that calls isHasError already
        // sees true. A null reply sets the flag but calls no onError, because there is no error
        // object to turn into a message.
        hasError = response == null || response.getError() != null;
        // The null test keeps getError from being called on a missing reply.
        if (response != null && response.getError() != null) {
            // The message is whatever the error object's toString gives, so its wording depends on
            // that type.
            String message = response.getError().toString();
            // The detailed overload runs first and gets the whole reply, so a subclass can read
            // more than the message.
            onError(message, response);
            onError(message);
        }
    }

    /**
     * Empty hook, called after the two-argument overload with the same message.
     */
    public void onError(String error) {
    }

    /**
     * The reply arrives as Object, so an override must cast it to the type it expects.
     */
    public void onError(String error, Object response) {
    }

    public void onGetBooks(BooksResponse response) {
        check(response);
    }

    /**
     * The check ignores bookId; it is passed so that a subclass can tell which book the reply
     * belongs to.
     */
    public void onGetPersons(int bookId, PersonsResponse response) {
        check(response);
    }

    public void onGetCharacters(int bookId, CharactersResponse response) {
        check(response);
    }

    public void onGetChapterTypes(int bookId, ChapterTypesResponse response) {
        check(response);
    }

    public void onGetChapters(int bookId, ChaptersResponse response) {
        check(response);
    }

    public void onGetTimelineEvents(int bookId, TimeLineEventsResponse response) {
        check(response);
    }

    public void onGetQuizzes(int bookId, QuizzesResponse response) {
        check(response);
    }

    public void onGetEvents(int bookId, EventsResponse response) {
        check(response);
    }

    public void onGetQuotes(int bookId, QuotesResponse response) {
        check(response);
    }

    public void onGetRefs(int bookId, RefsResponse response) {
        check(response);
    }

    /**
     * StatusEntity goes through the same check, so it is a ResultBase like the response types.
     */
    public void onGetStatus(int bookId, StatusEntity response) {
        check(response);
    }

    public void onGetRanks(RanksResponse response) {
        check(response);
    }

    public void onGetQuizThemes(int bookId, QuizThemesResponse response) {
        check(response);
    }

    public void onGetAchieves(AchieveResponse response) {
        check(response);
    }

    public void onGetNewAchieve(NewAchieveResponse response) {
        check(response);
    }

    public void onGetIllustrations(int bookId, IllustrationsResponse response) {
        check(response);
    }

    public void onSocialRegister(UserResponce response) {
        check(response);
    }

    public void onRegisterDevice(RegisterDeviceResponce response) {
        check(response);
    }

    /** Called with "" once the server has logged the user out. */
    public void logOut(String status) {
    }

    /**
     * This handler, getProfile and onSocialRegister all take a UserResponce, so a subclass that
     * handles more than one of them must override each one.
     */
    public void UpdateProfile(UserResponce response) {
        check(response);
    }

    public void getProfile(UserResponce response) {
        check(response);
    }

    public void getLocations(int bookId, LocationResponse response) {
        check(response);
    }

    public void onGetRoutes(int bookId, RouteResponse response) {
        check(response);
    }

    public void onGetBookRelations(int bookId, RelationResponse response) {
        check(response);
    }

    public void onGetBookLessons(int bookId, LessonResponse response) {
        check(response);
    }

    public void addPoints(PointsRespose response) {
        check(response);
    }

    public void getScenarios(ScenariosResponse response) {
        check(response);
    }

    public void getBookScenarios(BookScenariosResponce response) {
        check(response);
    }
}
