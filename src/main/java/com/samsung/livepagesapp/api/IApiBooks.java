/*
 * Retrofit interface for the books API: each method maps to one relative path and returns a Call
 * that the caller runs with execute or enqueue. Reads are GETs with query parameters. Writes send
 * form fields, except updateUserProfile, which puts its text values in the query string and sends
 * the photo as the body. Because the paths have no leading slash, they are resolved under the base
 * URL's own path, which must end in a slash.
 */
package com.samsung.livepagesapp.api;

import com.samsung.livepagesapp.api.Entity.AchieveResponse;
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

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The books API, relative to ServiceBook.getApiUrl(). Every call carries a sign made by
 * HTTPHelper.generateNewSign from the book id (or "") and the token (or "").
 */
public interface IApiBooks {

    /**
     * bookId replaces {id} after URL encoding, so "12" gives book/12/status/.
     */
    @GET("book/{id}/status/")
    Call<StatusEntity> getServiceRequest(@Path("id") String bookId, @Query("sign") String sign);

    /**
     * No book in the path; only the sign is sent.
     */
    @GET("ranks/")
    Call<RanksResponse> getRanks(@Query("sign") String sign);

    /**
     * The whole catalogue; Book's natural order sorts the returned list by sort, then by id.
     */
    @GET("books/")
    Call<BooksResponse> getBooks(@Query("sign") String sign);

    /**
     * The per-book GETs from here to getLessons share one shape: bookId fills {id}, sign goes in
     * the query, and only the last path part and the reply type differ.
     */
    @GET("book/{id}/persons/")
    Call<PersonsResponse> getPersons(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/characters/")
    Call<CharactersResponse> getCharacters(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/chapterTypes/")
    Call<ChapterTypesResponse> getChapterTypes(@Path("id") String bookId, @Query("sign") String sign);

    /**
     * ChaptersResponse starts its list empty, so a reply without chapters gives an empty list.
     */
    @GET("book/{id}/chapters/")
    Call<ChaptersResponse> getChapters(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/timelineEvents/")
    Call<TimeLineEventsResponse> getTimelineEvents(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/quizzes/")
    Call<QuizzesResponse> getQuizzes(@Path("id") String bookId, @Query("sign") String sign);

    /**
     * EventsResponse has no fields beyond ResultBase, so this reply yields only status and error.
     */
    @GET("book/{id}/events/")
    Call<EventsResponse> getEvents(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/quotes/")
    Call<QuotesResponse> getQuotes(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/illustrations/")
    Call<IllustrationsResponse> getIllustrations(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/refs/")
    Call<RefsResponse> getRefs(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/quizThemes/")
    Call<QuizThemesResponse> getQuizThemes(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/locations/")
    Call<LocationResponse> getLocations(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/routes/")
    Call<RouteResponse> getRoutes(@Path("id") String bookId, @Query("sign") String sign);

    @GET("book/{id}/relations/")
    Call<RelationResponse> getRelations(@Path("id") String bookId, @Query("sign") String sign);

    /**
     * The path part is singular, lesson, while the method name and reply type are plural.
     */
    @GET("book/{id}/lesson/")
    Call<LessonResponse> getLessons(@Path("id") String bookId, @Query("sign") String sign);

    /**
     * Unlike the rest, sends user and token and no sign.
     */
    @GET("achievements/")
    Call<AchieveResponse> getAchievements(@Query("user") String userId, @Query("token") String token);

    /**
     * Field parameters require FormUrlEncoded; token and id travel in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("user/achivment/")
    Call<NewAchieveResponse> postAchievement(@Field("token") String token, @Field("id") String id);

    /**
     * The annotation values are the form keys the server reads. Renaming the Java parameters
     * changes nothing on the wire; renaming the values does.
     */
    @FormUrlEncoded
    @POST("device/register/")
    Call<RegisterDeviceResponce> registerDevice(@Field("deviceId") String deviceId,
                                                @Field("registerId") String registerId,
                                                @Field("sign") String sign);

    /**
     * Watch the mapping: the parameter token is sent as socialToken, and deviceToken is sent as
     * token.
     */
    @FormUrlEncoded
    @POST("user/social/")
    Call<UserResponce> registerSocial(@Field("source") String source, @Field("socialId") String socialId,
                                      @Field("socialToken") String token, @Field("token") String deviceToken,
                                      @Field("sign") String sign);

    /**
     * Call<Void>: Retrofit discards the body, so only the HTTP status tells success.
     */
    @FormUrlEncoded
    @POST("user/logout/")
    Call<Void> logOut(@Field("token") String token, @Field("sign") String sign);

    /**
     * No FormUrlEncoded or Multipart annotation here. The profile fields go in the query string,
     * where a null value is left out. The caller builds the whole MultipartBody for the photo, for
     * example with HTTPHelper.IMAGE as the part's media type.
     */
    @POST("user/profile/")
    Call<UserResponce> updateUserProfile(@Query("token") String userToken, @Query("socialToken") String socialToken,
                                         @Query("firstName") String firstName, @Query("lastName") String lastName,
                                         @Query("gender") String gender, @Query("birthday") String birthday,
                                         @Query("city") String city, @Query("sign") String sign,
                                         @Body MultipartBody photo);

    /**
     * Same path as updateUserProfile, read with GET, and the same reply type.
     */
    @GET("user/profile/")
    Call<UserResponce> getUserProfile(@Query("token") String token, @Query("sign") String sign);

    /** actions is a JSON array of UserActionModel.getJsonObj(). */
    @FormUrlEncoded
    @POST("user/actions/")
    Call<PointsRespose> postUserAction(@Field("sign") String sign, @Field("actions") String actions,
                                       @Field("token") String token);

    /**
     * Not per book; the reply type adds no fields to ResultBase.
     */
    @GET("scenarios/")
    Call<ScenariosResponse> getScenarios(@Query("sign") String sign);
}
