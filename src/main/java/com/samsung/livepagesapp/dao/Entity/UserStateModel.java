/*
 * Keeps the state of the app's user: the account entity with its profile and points, a log of
 * typed user actions, quizzes answered correctly, reading progress, an avatar path and tours. Most
 * mutators return this so calls can be chained, and the whole object is kept as JSON in app
 * preferences through load and save. Each action adder appends a UserActionModel tagged with a
 * type string, and the matching getter counts log entries of that type. Reading progress flows
 * from the public savePageProgressForChapter into a 128-slot bit set per key, and a key counts as
 * a completed chapter once enough slots are set. Many getters dereference the user, its profile
 * and points without checks, so a user must be set before they are called.
 */
package com.samsung.livepagesapp.dao.Entity;

import android.content.Context;
import android.util.Log;

import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.Points;
import com.samsung.livepagesapp.api.Entity.Profile;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;
import com.samsung.livepagesapp.api.Entity.Tours;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.util.ArrayList;
import java.util.BitSet;

import org.apache.commons.collections4.map.LinkedMap;

public class UserStateModel {
    /**
     * setNewBookCount, setNewAchieve and updateUserProfile replace this with another instance,
     * while addPoints edits its Points in place.
     */
    private UserEntity user;

    /**
     * Keyed by the bookCode passed to savePageProgressForChapter; the chapter string only labels
     * the chapterRead action. LinkedMap keeps insertion order.
     */
    private LinkedMap<String, ChapterProgress> chapterProgress = new LinkedMap<>();

    /**
     * Each correct quiz is appended, so the same quiz added twice counts twice.
     */
    private ArrayList<Quiz> rightAnsweredQuizzes = new ArrayList<>();

    /**
     * Has no initializer; getUserActions creates the list on first use, and clearUserAction leaves
     * it null if it was never created.
     */
    private ArrayList<UserActionModel> userActions;

    private String avatar = "";
    private Tours userTours;
    /**
     * Suffix of the preference key used by save; null until setBook or load sets it, and save then
     * falls back to default.
     */
    private String bookCode;

    private static class ChapterProgress {

        /**
         * Number of slots a chapter is divided into; saveProgress clamps every range to it.
         */
        private static final int PROGRESS_MAX = 128;
        /**
         * 115 of 128 slots, about 90 percent of the chapter, must be set to count as read.
         */
        private static final int PROGRESS_MIN_FOR_COMPLETED = 115;

        public BitSet progress = new BitSet(PROGRESS_MAX);

        /**
         * Counts set bits one by one over the BitSet's size, which is 128 for a set created with
         * 128 bits. Example with 10 pages: reading pages 0 to 8 sets slots 0 to 115, 116 bits,
         * which passes, while pages 0 to 7 reach only 103.
         */
        public boolean isCompleted() {
            int completed = 0;

            for (int i = 0; i < progress.size(); i++) {
                if (progress.get(i)) {
                    completed++;
                }
            }

            return completed >= PROGRESS_MIN_FOR_COMPLETED;
        }

        public void saveProgress(float from, float length) {
            // Maps a fraction of the chapter onto the 128 slots, truncating the start and rounding
            // the end up, so consecutive pages leave no gaps. Example: from=0.5,
            // length=0.25 gives slots 64 up to 96 (exclusive). Slots that are already set stay
            // set, so re-reading a page never lowers progress.
            int curProgress = (int)(from * 128f);
            int endProgress = (int)Math.ceil((from + length) * 128f);
            Log.d("ChapterProgressIndex", curProgress + " - " + endProgress);
            // Clamping keeps negative starts and ends past 1 within 0 to 128. The start must still
            // be at most 1: from=1.05 gives start 134 against a clamped end of 128, and BitSet.set
            // throws IndexOutOfBoundsException when start exceeds end.
            this.progress.set(Math.max(0, curProgress), Math.min(PROGRESS_MAX, endProgress));
        }
    }

    /**
     * Leaves user null, so accessors that read the user fail until setUser is called.
     */
    public UserStateModel()
    {
    }

    public void setBook(String bookCode)
    {
        this.bookCode = bookCode;
    }

    /**
     * Requires a user with a non-null profile; nothing along the chain is checked.
     */
    public String getPhoto()
    {
        return this.getUser().getProfile().getPhoto();
    }

    public UserEntity getUser() {
        return user;
    }

    public UserStateModel setUser(UserEntity user) {
        this.user = user;
        return this;
    }

    /**
     * Builds a new user from the current one's authorization flag, id, token, new-user flag and
     * points. It attaches the current profile, or a new one if there is none, with the read-book
     * count set to cnt. Other UserEntity fields are not carried over, and the call fails if no
     * user is set.
     */
    public UserStateModel setNewBookCount(int cnt){
        UserEntity user = this.user;

        UserEntity userEntity = new UserEntity();

        userEntity.setAuthorized(user.isAuthorized());
        userEntity.setId(user.getId());
        userEntity.setToken(user.getToken());
        userEntity.setNew_user(user.isNew_user());
        userEntity.setPoints(user.getPoints());

        Profile profile = user.getProfile();
        if (profile == null) {
            profile = new Profile();
        }

        profile.setReadedBooks(cnt);
        userEntity.setProfile(profile);
        this.setUser(userEntity);

        return this;
    }

    /**
     * Same rebuild as setNewBookCount, but it stores the achievement and marks the first
     * achievement as shown.
     */
    public UserStateModel setNewAchieve(AchieveEntity achieve)
    {
        UserEntity user = this.user;

        UserEntity userEntity = new UserEntity();

        userEntity.setAuthorized(user.isAuthorized());
        userEntity.setId(user.getId());
        userEntity.setToken(user.getToken());
        userEntity.setNew_user(user.isNew_user());
        userEntity.setPoints(user.getPoints());

        Profile profile = user.getProfile();
        if (profile == null) {
            profile = new Profile();
        }

        profile.setAchieve(achieve);
        profile.setFirstAchieveIsShowed(true);
        userEntity.setProfile(profile);
        this.setUser(userEntity);

        return this;
    }

    public UserStateModel updateUserProfile(UserEntity profile)
    {
        // Adopts an entity fetched for the user as the current user, stamping it with the current
        // id, token and authorized flag and clearing the new-user flag. A null argument leaves the
        // user unchanged. Both log lines read points totals, so a given argument and the current
        // user must carry Points.
        Log.i("UserState", "updateUserProfile 1="+(profile != null ? profile.getPoints().getTotal() : null));
        UserEntity userEntity = null;
        if (profile != null) {
            userEntity = this.getUser();


            profile.setId(userEntity.getId());
            profile.setToken(userEntity.getToken());
            profile.setNew_user(false);
            profile.setAuthorized(userEntity.isAuthorized());


            Profile profile_ = profile.getProfile() != null ? profile.getProfile() : userEntity.getProfile();
            // The carry-over needs a profile to write to and an achievement already held by the
            // current profile; otherwise the incoming profile keeps whatever achievement it has.
            if (profile_ != null && userEntity.getProfile() != null && userEntity.getProfile().getAchieve() != null) {
                profile_.setAchieve(userEntity.getProfile().getAchieve());
                profile_.setFirstAchieveIsShowed(userEntity.getProfile().isFirstAchieveIsShowed());
            }
            // The incoming entity keeps its own profile, or takes the current one when it has
            // none, and the current achievement and whether it was shown are carried over onto it.
            profile.setProfile(profile_);
            this.setUser(profile);

        }
        Log.i("UserState", "updateUserProfile 2="+this.getUser().getPoints().getTotal());
        return this;
    }

    /**
     * Adds to the existing total in place, and a negative amount subtracts. Example: total 40 and
     * amount 15 give 55. Needs a user with non-null Points.
     */
    public UserStateModel addPoints(int amount) {
        Log.i("addPoints", "addPoints="+amount);
        UserEntity user = this.getUser();
        Points points = user.getPoints();
        points.setTotal(points.getTotal()+amount);
        user.setPoints(points);
        this.setUser(user);
        return this;
    }

    public String getName()
    {
        return  this.getUser().getProfile().getName();
    }

    public String getLastName()
    {
        return  this.getUser().getProfile().getLastName();
    }

    /**
     * Requires a non-null profile and email; an empty string means no email.
     */
    public boolean isHasEmail()
    {
        return !this.getUser().getProfile().getEmail().isEmpty();
    }

    public String getEmail()
    {
        return  this.getUser().getProfile().getEmail();
    }

    public String getLinkToSocialProfile() { return  this.getUser().getProfile().getSocialUrl(); }

    /**
     * The only user accessor here that tolerates a missing user.
     */
    public boolean isAuthorized() {
        return this.getUser() != null && this.getUser().isAuthorized();
    }

    public UserStateModel setAvatar(String pathToFile)
    {
        this.avatar = pathToFile;
        return this;
    }

    public String getAvatar()
    {
        // The field can still end up null, for example through setAvatar(null), so callers get an
        // empty string instead.
        return this.avatar != null ? this.avatar : "";
    }

    /*
        Список действий пользователя
     */
    private int countElements(String type){
        // Scans the whole action log linearly and counts entries whose type equals the given
        // string exactly; every stored action needs a non-null type.
        int cnt=0;
        for(UserActionModel item: this.getUserActions()){
            if(item.getType().equals(type)){
                cnt++;
            }
        }
        return cnt;
    }
    // Кол-во открытий приложения
    public int getCountOfOpenApplication(){
        return countElements("appOpen");
    }
    public UserStateModel addInstallApplication(String date){
        // Records an appDownload action. Unlike the other adders, it passes the application
        // instance to BookStateModel.getInstance, while the rest pass null.
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(Application.getInstance()).getActualBookId(), "appDownload", date));
        return this;
    }
    public UserStateModel addCountOfOpenApplication(String date){
        // Each call appends one entry, so getCountOfOpenApplication returns the number of calls
        // recorded since the last clearUserAction.
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(Application.getInstance()).getActualBookId(), "appOpen", date));
        return this;
    }

    // Кол-во переходов с чтения на временную шкалу
    public int getCountOfTransitionsFromReadToTimeline(){
        return countElements("goFromReadingToTimeline");
    }
    public UserStateModel addCountOfTransitionsFromReadToTimeline(String date){
        // The action is tagged with the active book id and the given date, and its type string
        // must match the one the getter above counts.
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "goFromReadingToTimeline", date));
        return this;
    }

    // Кол-во переходов с чтения на действующих лиц
    public int getCountOfTransitionsFromReadToPersons(){
        return countElements("goFromReadingToPerson");
    }
    public UserStateModel addCountOfTransitionsFromReadToPersons(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "goFromReadingToPerson", date));
        return this;
    }

    // Кол-во переходов с чтения на задания
    public int getCountOfTransitionsFromReadToQuiz(){
        return countElements("goFromReadingToQuiz");
    }
    public UserStateModel addCountOfTransitionsFromReadToQuiz(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "goFromReadingToQuiz", date));
        return this;
    }

    // Кол-во открытий описаний событий с шкалы времени
    public int getCountOfOpenDescriptionsFromTimeline(){
        return countElements("timelineDescriptionOpen");
    }
    public UserStateModel addCountOfOpenDescriptionsFromTimeline(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "timelineDescriptionOpen", date));
        return this;
    }

    // Кол-во открытий описаний персонажей с вкладки действующие лица
    public int getCountOfOpenDescriptionsFromPersons(){
        return countElements("personDescriptionOpen");
    }
    public UserStateModel addCountOfOpenDescriptionsFromPersons(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "personDescriptionOpen", date));
        return this;
    }

    // Кол-во правильных ответов на задания
    public int getCountOfRightAnsweredQuizzes(){
        // Counts list entries, including repeats of the same quiz, not distinct quizzes.
        return this.getRightAnsweredQuizzes().size();
    }

    private ArrayList<Quiz> getRightAnsweredQuizzes() {
        // Created lazily so callers never receive null even if the field is null.
        if(this.rightAnsweredQuizzes == null){
            this.rightAnsweredQuizzes = new ArrayList<>();
        }

        return this.rightAnsweredQuizzes;
    }

    public ArrayList<UserActionModel> getUserActions() {
        if(this.userActions == null){
            this.userActions = new ArrayList<>();
        }
        return userActions;
    }

    public UserStateModel clearUserAction()
    {
        // Clears in place rather than replacing the list, so a reference obtained earlier from
        // getUserActions also becomes empty.
        if (this.userActions != null) {
            this.userActions.clear();
        }

        return this;
    }

    /**
     * Stores the quiz, then logs one quizRightAnswer action under the quiz's own book with the
     * code of the first answer marked right. The break keeps it to one action even if several
     * answers are right, and a quiz with none only lands in the list. The answers must be
     * non-null.
     */
    public UserStateModel addRightAnsweredQuiz(Quiz quiz){

        this.getRightAnsweredQuizzes().add(quiz);

        ArrayList<UserActionModel> actions = this.getUserActions();

        for(QuizAnswer item: quiz.getAnswers()){
            if(item.isRight()){
                actions.add(new UserActionModel(quiz.getBook(), "quizRightAnswer", item.getCode()));
                break;
            }
        }

        return this;
    }

    // Кол-во совершенных действий "Поделиться в соцсетях" на общей информации книги
    public int getCountOfSharingGeneralInformation(){
        return countElements("commonSharing");
    }
    public UserStateModel addCountOfSharingGeneralInformation(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "commonSharing", date));
        return this;
    }

    // Кол-во совершенных действий "Поделиться в соцсетях" на вкладке Помогите ответить
    public int getCountOfSharingHelpAnswers(){
        return countElements("quizAskHelpSharing");
    }
    public UserStateModel addCountOfSharingHelpAnswers(String date){
        this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "quizAskHelpSharing", date));
        return this;
    }

    private UserStateModel  savePageProgressForChapter(String bookCode, String chapter, float curProgress, float pageStep) {
        // One ChapterProgress is created per bookCode on its first save.
        if (!this.chapterProgress.containsKey(bookCode)) {
            this.chapterProgress.put(bookCode, new ChapterProgress());
        }

        this.chapterProgress.get(bookCode).saveProgress(curProgress, pageStep);

        // The check runs after every save, so once the threshold is met each further save for the
        // same key appends another chapterRead action. getChaptersCompleted counts keys, not these
        // actions.
        if (this.chapterProgress.get(bookCode).isCompleted()) {
            this.getUserActions().add(new UserActionModel(BookStateModel.getInstance(null).getActualBookId(), "chapterRead", chapter));
        }

        return this;
    }

    public UserStateModel savePageProgressForChapter(String bookCode, String chapter,int curPage, int pageCount) {
        // A zero page count would give an infinite step and a negative one a negative step, so
        // such calls are ignored.
        if (pageCount <= 0)
        {
            return this;
        }

        // Each page covers 1/pageCount of the chapter. Example: page 3 of 10 gives curProgress 0.3
        // and pageStep 0.1, which saveProgress turns into slots 38 to 52.
        float pageStep = 1f / (float)pageCount;
        // Pages are zero-based: page 0 starts at 0 and page pageCount-1 ends at 1.
        float curProgress = pageStep * curPage;


        return this.savePageProgressForChapter(bookCode, chapter,curProgress, pageStep);
    }

    public int getChaptersCompleted()
    {
        int completed = 0;

        // Counts keys in the progress map whose slots reach the threshold.
        for (ChapterProgress progress: this.chapterProgress.values()) {
            if (progress.isCompleted()) {
                completed++;
            }
        }

        return completed;
    }

    @Deprecated
    public static UserStateModel load(Context context)
    {
        // The context is not used; this delegates to the no-argument load.
        return UserStateModel.load();
    }

    public static UserStateModel load()
    {
        // Always reads the key for the default book code, so state that save stored under another
        // book code is not returned here.
        String strWithState = Preferences.get().getAppPref("APP", "UserStateModel"+"default", "");

        if (strWithState.isEmpty()) {
            // Nothing is stored yet, so this returns a fresh model with no user and a null
            // bookCode, which save later turns into default.
            return new UserStateModel();
        } else {

            UserStateModel userState = Preferences.getObjectFromJSON(strWithState, UserStateModel.class);
            // bookCode is set to default after deserializing, matching the key just read.
            userState.setBook("default");
            return userState;
        }
    }

    public UserStateModel save()
    {
        String jsonString = Preferences.getJSON(this);
        if (this.bookCode == null) {
            this.bookCode = "default";
        }
        // An empty serialization writes nothing and returns a new empty model instead of this,
        // leaving the stored value as it was.
        if (jsonString.isEmpty()) {
            return new UserStateModel();
        } else {
            Preferences.get().saveAppPref("APP", "UserStateModel"+this.bookCode, jsonString);
            return this;
        }
    }

    public UserStateModel clear()
    {
        // Only the user is reset to a blank entity; actions, quizzes, progress, avatar and tours
        // are kept.
        this.user = new UserEntity();
        return  this;
    }

    public Tours getUserTours() {
        // Created on first access so callers never receive null.
        if (userTours == null) {
            userTours = new Tours();
        }
        return userTours;
    }

    public void setUserTours(Tours userTours) {
        this.userTours = userTours;
    }
}
