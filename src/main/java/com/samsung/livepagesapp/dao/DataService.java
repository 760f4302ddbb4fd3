/*
 * Keeps the app's book content in memory and in key-value preferences storage. A setter serializes
 * a list to JSON and saves it, and a matching lazy getter deserializes it into an in-memory list
 * the first time it is asked for while that list is empty. The book list lives in one shared
 * store; every other kind of content lives in a per-book store whose name ends in the book id, and
 * most getters read the store of the currently selected book. Changing the selected book, and most
 * setters, empty one or all of the per-book lists so the next read reloads from storage. Lookup
 * helpers search the cached lists by id or code, and the fill methods join a quote with its book,
 * chapter, quiz, persons and location or relation point. Separate methods keep per-book update
 * timestamps and device token values in the "APP" store.
 */
package com.samsung.livepagesapp.dao;

import android.content.Context;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.BooksResponse;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.ChapterType;
import com.samsung.livepagesapp.api.Entity.ChapterTypesResponse;
import com.samsung.livepagesapp.api.Entity.ChaptersResponse;
import com.samsung.livepagesapp.api.Entity.Character;
import com.samsung.livepagesapp.api.Entity.CharactersResponse;
import com.samsung.livepagesapp.api.Entity.Illustration;
import com.samsung.livepagesapp.api.Entity.IllustrationsResponse;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.api.Entity.LocationResponse;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.api.Entity.PersonsResponse;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizTheme;
import com.samsung.livepagesapp.api.Entity.QuizThemesResponse;
import com.samsung.livepagesapp.api.Entity.QuizzesResponse;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.QuoteFullFilled;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.RanksEntity;
import com.samsung.livepagesapp.api.Entity.RanksResponse;
import com.samsung.livepagesapp.api.Entity.Ref;
import com.samsung.livepagesapp.api.Entity.RefsResponse;
import com.samsung.livepagesapp.api.Entity.RelationResponse;
import com.samsung.livepagesapp.api.Entity.RouteItemEntity;
import com.samsung.livepagesapp.api.Entity.RouteResponse;
import com.samsung.livepagesapp.api.Entity.Scenarios;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.api.Entity.TimeLineEventsResponse;
import com.samsung.livepagesapp.api.Entity.TimeStampEntity;
import com.samsung.livepagesapp.api.Entity.lesson.Lesson;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonRaw;
import com.samsung.livepagesapp.api.Entity.lesson.raw.LessonResponse;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationFlag;
import com.samsung.livepagesapp.api.Entity.relation.RelationObject;
import com.samsung.livepagesapp.api.Entity.relation.raw.RelationRaw;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.util.LocaleHelper;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.IteratorUtils;

/**
 * A single shared instance, reached through get(), owns the caches; the public static methods are
 * thin wrappers that go through it.
 */
public class DataService {

    /**
     * Created on the first get() call and then returned by every later call.
     */
    private static DataService instance;

    /**
     * Prefix of per-book store names; perBookKey appends an underscore and the book id.
     */
    private static final String PREFERENCES_BOOK_DATA = "PREFERENCES_BOOK_DATA";
    /**
     * Name of the store that holds the book list, which is shared by all books.
     */
    private static final String PREFERENCES_DATA_SERVICE = "PREFERENCES_DATA_SERVICE";
    /**
     * Key, inside a per-book store, of one JSON value holding both the quiz themes and the
     * at-school URL.
     */
    private static final String PREFERENCES_QUIZ_THEMES = "_PREFERENCES_QUIZ_THEMES";

    private static final String PREFERENCES_KEY_BOOKS = "PREFERENCES_KEY_BOOKS";
    private static final String PREFERENCES_KEY_CHAPTERS = "_PREFERENCES_KEY_CHAPTERS";
    private static final String PREFERENCES_KEY_QUOTES = "_PREFERENCES_KEY_QUOTES";
    private static final String PREFERENCES_KEY_PERSONS = "_PREFERENCES_KEY_PERSONS";
    private static final String PREFERENCES_KEY_CHARACTERS = "PREFERENCES_KEY_CHARACTERS";
    private static final String PREFERENCES_KEY_LOCATIONS = "_PREFERENCES_KEY_LOCATIONS";
    private static final String PREFERENCES_KEY_TOURS = "_PREFERENCES_KEY_TOURS";
    private static final String PREFERENCES_KEY_ILLUSTRATIONS = "_PREFERENCES_KEY_ILLUSTRATIONS";
    private static final String PREFERENCES_KEY_QUIZZES = "_PREFERENCES_KEY_QUIZZES";
    private static final String PREFERENCES_KEY_CHAPTER_TYPES = "_PREFERENCES_KEY_CHAPTER_TYPES";
    private static final String PREFERENCES_KEY_REFS = "_PREFERENCES_KEY_REFS";
    private static final String PREFERENCES_KEY_TIMELINE_EVENTS = "_PREFERENCES_KEY_TIMELINE_EVENTS";
    private static final String PREFERENCES_KEY_SCENARIOS = "PREFERENCES_KEY_SCENARIOS";
    private final static String PREFERENCES_KEY_ROUTES = "_PREFERENCES_KEY_ROUTES";
    private static final String PREFERENCES_KEY_RANKS = "_PREFERENCES_KEY_RANKS";
    private static final String PREFERENCES_KEY_RELATIONS = "_PREFERENCES_KEY_RELATIONS";
    private static final String PREFERENCES_KEY_LESSONS = "_PREFERENCES_KEY_LESSONS";


    private static final String PREFERENCES_KEY_DEFAULT_DATA_INITIALIZED = "PREFERENCES_KEY_DEFAULT_DATA_INITIALIZED_NEW";

    /**
     * Maps scenario name keys as they arrive in book data to the scenario keys used by the default
     * names; mapScenarioNames uses it, and any key missing from this map is dropped.
     */
    private static final Map<String, List<String>> scenarioNameMapper =
            Collections.unmodifiableMap(makeScenarioNameMapper());

    /**
     * Book whose per-book store the no-argument lazy getters read; it is Consts.EMPTY_BOOK_ID
     * until setSelectedBookId changes it.
     */
    private int selectedBookId = Consts.EMPTY_BOOK_ID;

    /**
     * Book list cache, filled from the shared store; clear() leaves it alone, so it survives book
     * switches.
     */
    private final ArrayList<Book> books = new ArrayList<>();
    /**
     * Per-book caches from here down: each stays empty until its getter first reads the selected
     * book's store, and clear() empties them all.
     */
    private final ArrayList<Quote> quotes = new ArrayList<>();
    private final ArrayList<Chapter> chapters = new ArrayList<>();
    private final ArrayList<Location> locations = new ArrayList<>();
    private final ArrayList<RouteItemEntity> routers = new ArrayList<>();
    private final ArrayList<QuizTheme> quizThemes = new ArrayList<>();
    /**
     * Set only when quiz themes are loaded from storage, and clear() does not reset it.
     */
    private String atSchoolUrl = null;

    private final ArrayList<Ref> refs = new ArrayList<>();
    private final ArrayList<Quiz> quizzes = new ArrayList<>();

    private final ArrayList<Person> persons = new ArrayList<>();
    private final ArrayList<Character> characters = new ArrayList<>();
    private final ArrayList<TimeLineEvent> timeLineEvents = new ArrayList<>();
    private final ArrayList<Scenarios> scenarios = new ArrayList<>();
    private final ArrayList<Illustration> illustrations = new ArrayList<>();
    private final ArrayList<Relation> relations = new ArrayList<>();
    private final ArrayList<Lesson> lessons = new ArrayList<>();


    /**
     * Store name for an explicit book, used by the setters and by the relation and lesson getters:
     * book 3 gives "PREFERENCES_BOOK_DATA_3".
     */
    private static String PREFERENCES_BOOK_DATA(int selectedBookId) {
        return perBookKey(PREFERENCES_BOOK_DATA, selectedBookId);
    }

    /**
     * Store name for the currently selected book, used by the lazy getters that take no book id.
     */
    private String PREFERENCES_BOOK_DATA() {
        return perBookKey(PREFERENCES_BOOK_DATA, getSelectedBookId());
    }

    public static DataService get() {
        if (instance == null) {
            instance = new DataService();
        }

        return instance;
    }

    /**
     * The heroesName key fans out to two scenario keys, so one name from the data fills both
     * heroes_speech and heroes_appearance; every other key maps to exactly one scenario key.
     */
    private static Map<String, List<String>> makeScenarioNameMapper() {
        Map<String, List<String>> result = new HashMap<>();

        result.put("excursionsName", Collections.singletonList("excursions"));
        result.put("placesName", Collections.singletonList("places"));
        result.put("routesName", Collections.singletonList("routes"));
        result.put("wordgamesName", Collections.singletonList("word_games"));
        result.put("fateName", Collections.singletonList("fate"));
        result.put("timeflowName", Collections.singletonList("time_flow_literature"));
        result.put("lessonAtSchoolName", Collections.singletonList("lesson_at_school"));

        List<String> heroes = new ArrayList<>();
        heroes.add("heroes_speech");
        heroes.add("heroes_appearance");
        result.put("heroesName", heroes);

        return result;
    }

    /**
     * Default scenario names per language, keyed by the mapped scenario keys; built once by
     * initDefaultScenarioNames and read whenever books are loaded.
     */
    private static Map<String, String> defaultScenarioNamesEn;
    private static Map<String, String> defaultScenarioNamesRu;
    private static boolean areDefaultScenarioNamesInitialized = false;

    /**
     * Builds both default name maps by reading string resources through a context set to English,
     * then to Russian. The flag makes every later call return at once, so the maps hold the
     * resource values as of the first call.
     */
    private static void initDefaultScenarioNames() {
        if (areDefaultScenarioNamesInitialized) {
            return;
        }

        final String appLanguage = LocaleHelper.getLanguage();
        Context context = Application.getInstance();

        context = LocaleHelper.setLocale(context, "en");
        defaultScenarioNamesEn = makeDefaultScenarioNames(context);

        context = LocaleHelper.setLocale(context, "ru");
        defaultScenarioNamesRu = makeDefaultScenarioNames(context);

        // Restores the language that was read before the two switches.
        LocaleHelper.setLocale(context, appLanguage);

        areDefaultScenarioNamesInitialized = true;
    }

    /**
     * Returns an unmodifiable map from each of the nine scenario keys to its localized default
     * name; these are the same nine keys that scenarioNameMapper maps to.
     */
    private static Map<String, String> makeDefaultScenarioNames(Context context) {
        Map<String, String> result = new HashMap<>();

        result.put("excursions", context.getString(R.string.default_excursions_name));
        result.put("places", context.getString(R.string.default_places_name));
        result.put("routes", context.getString(R.string.default_routes_name));
        result.put("word_games", context.getString(R.string.default_word_games_name));
        result.put("fate", context.getString(R.string.default_fate_name));
        result.put("time_flow_literature", context.getString(R.string.default_time_flow_literature_name));
        result.put("heroes_speech", context.getString(R.string.default_heroes_speech_name));
        result.put("heroes_appearance", context.getString(R.string.default_heroes_appearance_name));
        result.put("lesson_at_school", context.getString(R.string.default_lessons_name));

        return Collections.unmodifiableMap(result);
    }

    /**
     * The defaults must exist before the loop below maps each book's names. Loading runs only
     * while the cache is empty, and missing or empty stored data leaves it empty; the same live
     * list is returned either way, never null.
     */
    private ArrayList<Book> _getBooks() {
        initDefaultScenarioNames();

        if (books.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_DATA_SERVICE, PREFERENCES_KEY_BOOKS, "");
            if (!StringUtil.isEmpty(data)) {
                BooksResponse response = Preferences.getObjectFromJSON(data, BooksResponse.class);

                // This local list shadows the field, which is why the final add goes through
                // this.books.
                List<Book> books = response.getBooks();

                // Each book's English and Russian name maps are replaced by mapped maps with
                // defaults filled in, so after loading every book carries all nine scenario keys
                // in both languages.
                for (Book book : books) {
                    book.setScenarioNameEn(mapScenarioNames(book.getScenarioNameEn(),
                            defaultScenarioNamesEn));

                    book.setScenarioNameRu(mapScenarioNames(book.getScenarioNameRu(),
                            defaultScenarioNamesRu));
                }

                this.books.addAll(books);
            }
        }
        return books;
    }

    /**
     * Turns names keyed by data keys into names keyed by scenario keys, then adds a default for
     * each scenario key still missing. Example: source {heroesName: "Heroes", unknownName: "X"}
     * gives heroes_speech and heroes_appearance both "Heroes", drops unknownName, and takes the
     * other seven values from defaultNames. A null source yields just the defaults.
     */
    private Map<String, String> mapScenarioNames(Map<String, String> sourceNames, Map<String, String> defaultNames) {
        Map<String, String> result = new HashMap<>();

        if (sourceNames == null) {
            sourceNames = Collections.emptyMap();
        }

        for (Map.Entry<String, String> nameEntry : sourceNames.entrySet()) {
            List<String> mappedNames = scenarioNameMapper.get(nameEntry.getKey());
            if (mappedNames == null) {
                continue;
            }

            for (String mappedName : mappedNames) {
                result.put(mappedName, nameEntry.getValue());
            }
        }

        // A default never overwrites a name that came from the data.
        for (Map.Entry<String, String> defaultNameEntry : defaultNames.entrySet()) {
            if (!result.containsKey(defaultNameEntry.getKey())) {
                result.put(defaultNameEntry.getKey(), defaultNameEntry.getValue());
            }
        }

        return result;
    }

    private int getSelectedBookId() {
        return selectedBookId;
    }

    /**
     * Setting the same id keeps the caches; a different id empties the per-book caches first, so
     * the next getter calls reload from the new book's store.
     */
    public void setSelectedBookId(int selectedBookId) {
        if (this.selectedBookId != selectedBookId) {
            clear();
        }
        this.selectedBookId = selectedBookId;
    }

    /**
     * Books and scenarios are not cleared here.
     */
    private void clear() {
        // Emptying a list is what triggers a reload, because each lazy getter reads storage only
        // when its list is empty.
        quotes.clear();
        illustrations.clear();
        chapters.clear();
        locations.clear();
        routers.clear();
        quizThemes.clear();
        refs.clear();
        quizzes.clear();
        persons.clear();
        characters.clear();
        timeLineEvents.clear();
        relations.clear();
        lessons.clear();
    }

    /**
     * Same lazy pattern as the other per-book getters: read the selected book's JSON only while
     * the list is empty, and return the live cached list, so changes a caller makes to it change
     * the cache. A list that was saved empty is read from storage again on every call.
     */
    private ArrayList<Person> _getPersons() {
        if (persons.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_PERSONS, "");
            if (!StringUtil.isEmpty(data)) {
                PersonsResponse response = Preferences.getObjectFromJSON(data, PersonsResponse.class);
                persons.addAll(response.getPersons());
            }
        }
        return persons;
    }

    private ArrayList<com.samsung.livepagesapp.api.Entity.Character> _getCharacters() {
        if (characters.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_CHARACTERS, "");
            if (!StringUtil.isEmpty(data)) {
                CharactersResponse response = Preferences.getObjectFromJSON(data, CharactersResponse.class);
                characters.addAll(response.getCharacters());
            }
        }
        return characters;
    }

    /**
     * Refs, quizzes, quotes and chapters load the same way, each from its own key in the selected
     * book's store.
     */
    private ArrayList<Ref> _getRefs() {
        if (refs.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_REFS, "");
            if (!StringUtil.isEmpty(data)) {
                RefsResponse response = Preferences.getObjectFromJSON(data, RefsResponse.class);
                refs.addAll(response.getRefs());
            }
        }

        return refs;
    }

    private ArrayList<Quiz> _getQuizzes() {
        if (quizzes.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_QUIZZES, "");
            if (!StringUtil.isEmpty(data)) {
                QuizzesResponse response = Preferences.getObjectFromJSON(data, QuizzesResponse.class);
                quizzes.addAll(response.getQuizzes());
            }
        }

        return quizzes;
    }

    /**
     * Loading the themes also sets atSchoolUrl from the same JSON; if nothing is stored,
     * atSchoolUrl keeps whatever value it had before.
     */
    private ArrayList<QuizTheme> _getQuizThemes() {
        if (quizThemes.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_QUIZ_THEMES, "");
            if (!StringUtil.isEmpty(data)) {
                QuizThemesResponse response = Preferences.getObjectFromJSON(data, QuizThemesResponse.class);
                quizThemes.addAll(response.getQuizThemes());
                atSchoolUrl = response.getAtSchoolUrl();
            }
        }

        return quizThemes;
    }

    private ArrayList<Quote> _getQuotes() {
        if (quotes.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_QUOTES, "");
            if (!StringUtil.isEmpty(data)) {
                QuotesResponse response = Preferences.getObjectFromJSON(data, QuotesResponse.class);
                quotes.addAll(response.getQuotes());
            }
        }

        return quotes;
    }

    private ArrayList<Chapter> _getChapters() {
        if (chapters.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_CHAPTERS, "");
            if (!StringUtil.isEmpty(data)) {
                ChaptersResponse response = Preferences.getObjectFromJSON(data, ChaptersResponse.class);
                chapters.addAll(response.getChapters());
            }
        }

        return chapters;
    }

    /**
     * Unlike most getters this reads the store of the given book, but the cache is shared: once
     * filled, it is returned as is whatever bookId is passed, until clear() or setRawRelations
     * empties it. The stored raw form is converted by toRelations.
     */
    private ArrayList<Relation> _getRelations(int bookId) {
        if (relations.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_RELATIONS, "");
            if (!StringUtil.isEmpty(data)) {
                RelationResponse response = Preferences.getObjectFromJSON(data, RelationResponse.class);
                relations.addAll(response.toRelations());
            }
        }

        return relations;
    }

    /**
     * Same shared-cache rule as _getRelations: bookId chooses the store only while the list is
     * empty, and toLessons converts the stored raw lessons.
     */
    private ArrayList<Lesson> _getLessons(int bookId) {
        if (lessons.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_LESSONS, "");
            if (!StringUtil.isEmpty(data)) {
                LessonResponse response = Preferences.getObjectFromJSON(data, LessonResponse.class);
                lessons.addAll(response.toLessons());
            }
        }

        return lessons;
    }

    /**
     * A null list leaves storage unchanged. Either way the chapter cache is emptied: _getChapters
     * may first load the old data, and the clear then discards it, so the next getChapters reads
     * what was saved. Only the chapter list is reset, whichever book id is passed. Synchronization
     * on the class excludes only the other static synchronized methods.
     */
    public static synchronized void setChapters(int selectedBookId, ArrayList<Chapter> chapters) {
        if (chapters != null) {
            ChaptersResponse response = new ChaptersResponse();
            response.setChapters(chapters);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(selectedBookId), PREFERENCES_KEY_CHAPTERS, Preferences.getJSON(response));
        }
        get()._getChapters().clear();
    }

    public static ArrayList<Chapter> getChapters() {
        return get()._getChapters();
    }

    /**
     * Same save-then-empty-cache sequence as setChapters, applied to quotes.
     */
    public static synchronized void setQuotes(int selectedBookId, ArrayList<Quote> quotes) {
        if (quotes != null) {
            QuotesResponse response = new QuotesResponse();
            response.setQuotes(quotes);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(selectedBookId), PREFERENCES_KEY_QUOTES, Preferences.getJSON(response));
        }
        get()._getQuotes().clear();
    }

    public static ArrayList<Quote> getQuotes() {
        return get()._getQuotes();
    }

    /**
     * Returns a new list of the cached quotes, in stored order, that have both a push date and
     * push text; a quote with only one of the two is left out.
     */
    public static ArrayList<Quote> getQuotesWithPushDate() {
        ArrayList<Quote> quotesWithPushDate = new ArrayList<>();

        for (Quote quote : get()._getQuotes()) {
            if (quote.getPushDate() != null && quote.getPushText() != null) {
                quotesWithPushDate.add(quote);
            }
        }

        return quotesWithPushDate;
    }

    /**
     * Saves to the shared store, unlike the per-book setters. A null list skips the save but the
     * cache is still reloaded from whatever is stored, and afterwards every per-book cache is
     * emptied too.
     */
    public static synchronized void setBooks(ArrayList<Book> books) {
        if (books != null) {
            BooksResponse response = new BooksResponse();
            response.setBooks(books);
            Preferences.get().saveAppPref(PREFERENCES_DATA_SERVICE, PREFERENCES_KEY_BOOKS, Preferences.getJSON(response));
        }
        // The list is refilled at once: the book list's adapter shows this same list.
        get().books.clear();
        get()._getBooks();
        get().clear();
    }

    public static ArrayList<Book> getBooks() {
        return get()._getBooks();
    }

    /**
     * Only saves; nothing in memory is reset here.
     */
    public static void setChapterTypes(int selectedBookId, ArrayList<ChapterType> chapterTypes) {
        if (chapterTypes != null) {
            ChapterTypesResponse response = new ChapterTypesResponse();
            response.setChapterTypes(chapterTypes);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(selectedBookId), PREFERENCES_KEY_CHAPTER_TYPES, Preferences.getJSON(response));
        }
    }

    /**
     * Picks the English map when the app language is "en" and the Russian map for "ru" or any
     * other language. Returns null for an unknown book id, and an empty map rather than null when
     * the book has no names for that language.
     */
    public static Map<String, String> getBookScenarioNames(int id) {
        Book book = getBook(id);
        if (book == null) {
            return null;
        }

        Map<String, String> scenarioNames = null;

        switch (LocaleHelper.getLanguage()) {
            case "en":
                scenarioNames = book.getScenarioNameEn();
                break;

            case "ru":
            default:
                scenarioNames = book.getScenarioNameRu();
                break;
        }

        return scenarioNames != null ? scenarioNames : Collections.emptyMap();
    }

    /**
     * Setters of this form save under the given book, then empty all per-book caches only if that
     * book is the selected one; saving for another book leaves the current caches in place.
     */
    public static void setPersons(int bookId, ArrayList<Person> persons) {
        if (persons != null) {
            PersonsResponse response = new PersonsResponse();
            response.setPersons(persons);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_PERSONS, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static void setCharacters(int bookId, ArrayList<Character> characters) {
        if (characters != null) {
            CharactersResponse response = new CharactersResponse();
            response.setCharacters(characters);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_CHARACTERS, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static ArrayList<Person> getPersons() {
        return get()._getPersons();
    }

    public static ArrayList<Character> getCharacters() {
        return get()._getCharacters();
    }

    public static void setQuizzes(int bookId, ArrayList<Quiz> quizzes) {
        if (quizzes != null) {
            QuizzesResponse response = new QuizzesResponse();
            response.setQuizzes(quizzes);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_QUIZZES, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static ArrayList<Quiz> getQuizzes() {
        return get()._getQuizzes();
    }

    /**
     * Returns the quizzes whose theme code matches, ignoring case, in stored order, numbering them
     * from 1 as they match. Example: stored themes A, B, A give the two A quizzes numbers 1 and 2.
     * The numbers are written onto the cached Quiz objects themselves, which are also what
     * getQuizzes returns.
     */
    public static ArrayList<Quiz> getQuizzes(String themeCode) {
        ArrayList<Quiz> sourceQuizzes = getQuizzes();
        ArrayList<Quiz> filteredQuizzes = new ArrayList<>();

        int sourceQuizIndex = 1;

        for (Quiz quiz : sourceQuizzes) {
            if (quiz.getThemeCode().equalsIgnoreCase(themeCode)) {
                quiz.setNumber(sourceQuizIndex);
                filteredQuizzes.add(quiz);
                sourceQuizIndex++;
            }
        }

        return filteredQuizzes;
    }

    public static void setTimelineEvents(int bookId, ArrayList<TimeLineEvent> timeLineEvents) {
        if (timeLineEvents != null) {
            TimeLineEventsResponse response = new TimeLineEventsResponse();
            response.setTimeLineEvents(timeLineEvents);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_TIMELINE_EVENTS, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static ArrayList<TimeLineEvent> getTimelineEvents() {
        return get()._getTimeLineEvents();
    }

    public static void setRefs(int bookId, ArrayList<Ref> refs) {
        if (refs != null) {
            RefsResponse response = new RefsResponse();
            response.setRefs(refs);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_REFS, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static ArrayList<Ref> getRefs() {
        return get()._getRefs();
    }

    /**
     * Ranks follow the per-book setter pattern: save under the given book, then empty the caches
     * if it is the selected one.
     */
    public static void setRanks(int bookId, ArrayList<RanksEntity> ranks) {
        if (ranks != null) {
            RanksResponse response = new RanksResponse();
            response.setRanks(ranks);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_RANKS, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static void setRoutes(int bookId, ArrayList<RouteItemEntity> routes) {
        if (routes != null) {
            RouteResponse response = new RouteResponse();
            response.setRoutes(routes);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_ROUTES, Preferences.getJSON(response));
        }
        if (bookId == get().getSelectedBookId()) {
            get().clear();
        }
    }

    public static ArrayList<RouteItemEntity> getRoutes() {
        return get()._getRoutes();
    }

    /**
     * The cache for route items is the field named routers; it loads lazily like the other
     * per-book lists.
     */
    private ArrayList<RouteItemEntity> _getRoutes() {
        if (routers.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_ROUTES, "");
            if (!StringUtil.isEmpty(data)) {
                RouteResponse response = Preferences.getObjectFromJSON(data, RouteResponse.class);
                routers.addAll(response.getRoutes());
            }
        }
        return routers;
    }

    /**
     * Only events whose timeline date is non-zero are kept, so an event stored with date 0 is
     * never returned. Because the filter runs during loading, a store holding only such events
     * leaves the list empty and is read again on every call.
     */
    private ArrayList<TimeLineEvent> _getTimeLineEvents() {
        if (timeLineEvents.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_TIMELINE_EVENTS, "");
            if (!StringUtil.isEmpty(data)) {
                TimeLineEventsResponse response = Preferences.getObjectFromJSON(data, TimeLineEventsResponse.class);
                for (TimeLineEvent event : response.getTimeLineEvents()) {
                    if (event.getTimelineDate() != 0) {
                        timeLineEvents.add(event);
                    }
                }
            }
        }
        return timeLineEvents;
    }

    /**
     * Saves the themes and the at-school URL as one JSON value; a null theme list skips the save
     * even when atSchool is given. No cache is emptied, so cached themes stay until clear() runs
     * and they are reloaded.
     */
    public static void setQuizThemes(int bookId, ArrayList<QuizTheme> quizThemes, String atSchool) {
        if (quizThemes != null) {
            QuizThemesResponse response = new QuizThemesResponse();
            response.setQuizThemes(quizThemes);
            response.setAtSchoolUrl(atSchool);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_QUIZ_THEMES, Preferences.getJSON(response));
        }
    }

    /**
     * Like setChapters: the save goes to the given book, while only the location cache is emptied.
     */
    public static void setLocations(int bookId, ArrayList<Location> locations) {
        if (locations != null) {
            LocationResponse response = new LocationResponse();
            response.setLocations(locations);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_LOCATIONS, Preferences.getJSON(response));
        }
        get()._getLocations().clear();
    }

    private ArrayList<Location> _getLocations() {
        if (locations.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_LOCATIONS, "");
            if (!StringUtil.isEmpty(data)) {
                LocationResponse response = Preferences.getObjectFromJSON(data, LocationResponse.class);
                locations.addAll(response.getLocations());
            }
        }

        return locations;
    }

    public static ArrayList<Location> getLocations() {
        return get()._getLocations();
    }

    public static ArrayList<QuizTheme> getQuizThemes() {
        return get()._getQuizThemes();
    }

    /**
     * Linear search of the cached themes; returns null when no id matches.
     */
    public static QuizTheme getQuizThemeById(int quizthemeId) {
        ArrayList<QuizTheme> quizThemes = getQuizThemes();
        for (QuizTheme theme : quizThemes) {
            if (theme.getId() == quizthemeId) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Same save-then-empty-cache sequence as setChapters, applied to illustrations.
     */
    public static void setIllustrations(int selectedBookId, ArrayList<Illustration> illustrations) {
        if (illustrations != null) {
            IllustrationsResponse response = new IllustrationsResponse();
            response.setIllustrations(illustrations);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(selectedBookId), PREFERENCES_KEY_ILLUSTRATIONS, Preferences.getJSON(response));
        }
        get()._getIllustrations().clear();
    }

    private ArrayList<Illustration> _getIllustrations() {
        if (illustrations.isEmpty()) {
            String data = Preferences.get().getAppPref(PREFERENCES_BOOK_DATA(), PREFERENCES_KEY_ILLUSTRATIONS, "");
            if (!StringUtil.isEmpty(data)) {
                IllustrationsResponse response = Preferences.getObjectFromJSON(data, IllustrationsResponse.class);
                illustrations.addAll(response.getIllustrations());
            }
        }

        return illustrations;
    }

    public static ArrayList<Illustration> getIllustrations() {
        return get()._getIllustrations();
    }


    /**
     * Returns the first cached book with this id, or null when none matches.
     */
    public static Book getBook(int id) {
        Book tmp = null;
        ArrayList<Book> books = getBooks();
        if (books == null) {
            return tmp;
        }
        for (Book book : books) {
            if (book.getId() == id) return book;
        }
        return tmp;
    }

    /**
     * Empties the book cache before searching, which forces a fresh read of the stored book list,
     * with scenario names mapped again.
     */
    public static Book getSavedBook(int id) {
        Book tmp = null;
        get().books.clear();
        ArrayList<Book> books = get()._getBooks();
        if (books == null) {
            return tmp;
        }
        for (Book book : books) {
            if (book.getId() == id) return book;
        }
        return tmp;
    }


    public static Chapter getChapter(int id) {
        Chapter tmp = null;
        List<Chapter> chapters = getChapters();
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                if (chapter.getId() == id) return chapter;
            }
        }

        return tmp;
    }

    /**
     * Matches chapter codes ignoring case; a null code returns null before the chapter list is
     * loaded.
     */
    public static Chapter getChapter(String code) {
        Chapter tmp = null;
        if (code == null) {
            return null;
        }
        List<Chapter> chapters = getChapters();
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                if (chapter.getCode().compareToIgnoreCase(code) == 0) return chapter;
            }
        }
        return tmp;
    }

    public static Location getLocation(int id) {
        Location tmp = null;
        ArrayList<Location> locations = getLocations();

        // An id of -1 always gives null; fill sets a quote's location to -1 for relation books.
        if (locations == null || id == -1) {
            return tmp;
        }

        for (Location location : locations) {
            if (location.getId() == id) {
                return location;
            }
        }

        return tmp;
    }

    /**
     * Returns the first quiz whose quote field equals this quote id, or null.
     */
    public static Quiz getQuizByQuoteId(int quoteId) {
        Quiz tmp = null;
        ArrayList<Quiz> quizzes = getQuizzes();
        if (quizzes == null) {
            return tmp;
        }
        for (Quiz quiz : quizzes) {
            if (quiz.getQuote() == quoteId) return quiz;
        }
        return tmp;
    }


    public static Quiz getQuiz(String code) {
        Quiz tmp = null;
        ArrayList<Quiz> quizzes = getQuizzes();
        if (quizzes == null) {
            return tmp;
        }
        for (Quiz quiz : quizzes) {
            if (quiz.getCode().compareToIgnoreCase(code) == 0) return quiz;
        }
        return tmp;
    }

    public static Quote getQuote(int id) {
        Quote tmp = null;
        ArrayList<Quote> quotes = getQuotes();
        if (quotes == null) {
            return tmp;
        }
        for (Quote quote : quotes) {
            if (quote.getId() == id) {
                return quote;
            }
        }
        return tmp;
    }

    /**
     * Returns the first quote, in list order, whose tag list contains this tag, compared with ==.
     */
    public static Quote getQuote(Quote.TagMatch tag) {
        Quote tmp = null;
        ArrayList<Quote> quotes = getQuotes();
        if (quotes == null) {
            return tmp;
        }
        for (Quote quote : quotes) {
            for (Quote.TagMatch matchTag : quote.getTag()) {
                if (matchTag == tag) {
                    return quote;
                }
            }
        }
        return tmp;
    }

    /**
     * An "adc_" prefix is dropped before matching, so "adc_q12" and "q12" find the same quote; the
     * comparison ignores case. The code must not be null, since startsWith is called on it.
     */
    public static Quote getQuoteByCode(String code) {
        Quote tmp = null;
        if (code.startsWith("adc_")) {
            code = code.substring(4);
        }
        ArrayList<Quote> quotes = getQuotes();
        if (quotes == null) {
            return tmp;
        }
        for (Quote quote : quotes) {
            if (quote.getCode().compareToIgnoreCase(code) == 0) {
                return quote;
            }
        }
        return tmp;
    }

    /**
     * The quote code, after the same "adc_" strip, must match code, and the quote's scenarios
     * value must match scene, each ignoring case.
     */
    public static Quote getQuoteByCodeAndScene(String code, String scene) {
        Quote tmp = null;
        if (code.startsWith("adc_")) {
            code = code.substring(4);
        }
        ArrayList<Quote> quotes = getQuotes();
        if (quotes == null) {
            return tmp;
        }
        for (Quote quote : quotes) {
            if (quote.getCode().compareToIgnoreCase(code) == 0
                    && quote.getScenarios().compareToIgnoreCase(scene) == 0) {
                return quote;
            }
        }
        return tmp;
    }

    /**
     * Matches on the quote's point field, the same value getPointByQuote looks up among a
     * relation's flags and objects.
     */
    public static Quote getQuoteByReferencedObjectId(int id) {
        Quote tmp = null;
        ArrayList<Quote> quotes = getQuotes();
        if (quotes == null) {
            return tmp;
        }
        for (Quote quote : quotes) {
            if (quote.getPoint() == id) {
                return quote;
            }
        }
        return tmp;
    }

    public static Person getPerson(int id) {
        Person tmp = null;
        ArrayList<Person> persons = getPersons();
        if (persons == null) {
            return tmp;
        }
        for (Person person : persons) {
            if (person.getId() == id) return person;
        }
        return tmp;
    }

    /**
     * Matches person codes exactly, including case, unlike the chapter and quote code lookups.
     */
    public static Person getPerson(String code) {
        Person tmp = null;
        ArrayList<Person> persons = getPersons();
        if (persons == null) {
            return tmp;
        }
        for (Person person : persons) {
            if (person.getCode().equals(code)) return person;
        }
        return tmp;
    }

    public static Character getCharacter(String code) {
        Character tmp = null;
        ArrayList<Character> characters = getCharacters();
        if (characters == null) {
            return tmp;
        }
        for (Character character : characters) {
            if (character.getCode().equals(code)) return character;
        }
        return tmp;
    }

    /**
     * Returns the first character linked to this person id, or null.
     */
    public static Character getCharacterByPersonId(int personId) {
        Character tmp = null;
        List<Character> characters = getCharacters();
        if (characters == null) {
            return tmp;
        }
        for (Character character : characters) {
            if (character.getPersonId() == personId) return character;
        }
        return tmp;
    }

    /**
     * Sorts the given list in place by ascending sort value and returns the same list;
     * Collections.sort is stable, so persons with equal sort values keep their input order.
     */
    public static ArrayList<Person> sort(ArrayList<Person> persons) {
        Collections.sort(persons, (o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
        return persons;
    }

    /**
     * Joins a quote with its context in the selected book: the chapter is found by the quote's own
     * code and the quiz by the quote id. What fills the place slot depends on the book's scheme
     * type, and the source quote itself is changed. Map books get a location and have place set to
     * -1, relation books get a relation and point name and have location set to -1, and any other
     * type gets neither and is left unchanged.
     */
    public static QuoteFullFilled fill(Quote sourceQuote) {
        if (sourceQuote == null) {
            return null;
        }

        Book book;
        Chapter chapter;
        Quiz quiz;

        Location location;

        Relation relation = null;
        String relationItemName = "";

        ArrayList<Person> persons = new ArrayList<>();

        book = getBook(get().getSelectedBookId());
        chapter = getChapter(sourceQuote.getCode());
        quiz = getQuizByQuoteId(sourceQuote.getId());

        // Example for "RELATIONS": place 4 and point 9 look up relation 4 of the book, then the
        // flag or object with id 9, whose name becomes relationItemName; a place of -1 skips both
        // and leaves the name empty.
        switch (book.getSchemeType()) {
            case "MAPS":
            case "default":
                location = getLocation(sourceQuote.getLocation());
                sourceQuote.setPlace(-1);
                break;
            case "RELATIONS":
                if (sourceQuote.getPlace() != -1) {
                    relation = DataService.getRelation(book.getId(), sourceQuote.getPlace());

                    if (relation != null) {
                        FlagOrObject flagOrObject = DataService.getPointByQuote(relation, sourceQuote);
                        if (flagOrObject != null) {
                            relationItemName = flagOrObject.getName();
                        }
                    }
                }
                sourceQuote.setLocation(-1);
                location = null;
                break;
            default:
                location = null;
        }

        // getPerson returns null for ids with no match, and those are skipped before sorting.
        for (int id : sourceQuote.getPersons()) {
            Person person = getPerson(id);
            if (person != null) {
                persons.add(person);
            }
        }

        // Persons come out ordered by sort value, whatever order their ids had in the quote.
        sort(persons);
        return new QuoteFullFilled(sourceQuote, book, chapter, quiz, persons, location, relation, relationItemName);
    }

    /**
     * One result per source quote, in order; a null entry yields a null result.
     */
    public static ArrayList<QuoteFullFilled> fill(ArrayList<Quote> sourceQuotes) {
        ArrayList<QuoteFullFilled> fullFilled = new ArrayList<>();
        for (Quote sourceQuote : sourceQuotes) {
            fullFilled.add(DataService.fill(sourceQuote));
        }
        return fullFilled;
    }

    /**
     * Pairs the person with the whole cached quote list of the selected book.
     */
    public static PersonFullFilled fill(Person person) {
        return new PersonFullFilled(person, getQuotes());
    }

    /**
     * The key prefix, then the book id, then a suffix, with no separator: prefix "X" and book 7
     * give "X7_LAST_UPDATE_TIME".
     */
    private static String shouldUpdateKey(int bookId, String keyPrefix) {
        return keyPrefix + bookId + "_LAST_UPDATE_TIME";
    }

    /**
     * Per-book store name: prefix "PREFERENCES_BOOK_DATA" and book 7 give
     * "PREFERENCES_BOOK_DATA_7".
     */
    private static String perBookKey(String keyPrefix, int bookId) {
        return keyPrefix + "_" + bookId;
    }

    /**
     * Compares the entity's timestamp with the one stored for this book and key prefix, which
     * reads as 0 when unset. When they differ it stores the new value and returns true. Example:
     * stored 5 and entity 7 save 7 and return true, and the next call with 7 returns false. A null
     * entity returns true without touching storage.
     */
    public static boolean shouldUpdate(int bookId, String keyPrefix, TimeStampEntity entity) {
        if (entity == null) {
            return true;
        }
        int currentTimeStamp = Preferences.get().getAppPref("APP", shouldUpdateKey(bookId, keyPrefix), 0);
        if (entity.getTimestamp() != currentTimeStamp) {
            Preferences.get().saveAppPref("APP", shouldUpdateKey(bookId, keyPrefix), (int) entity.getTimestamp());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores -1 so the next shouldUpdate sees a changed timestamp, unless that entity's own
     * timestamp is -1.
     */
    public static void setShouldUpdate(int bookId, String keyPrefix) {
        Preferences.get().saveAppPref("APP", shouldUpdateKey(bookId, keyPrefix), -1);
    }

    /**
     * Records the entity's timestamp as current without comparing, so a following shouldUpdate
     * with the same entity returns false; a null entity falls back to the -1 marker.
     */
    public static void setShouldUpdate(int bookId, String keyPrefix, TimeStampEntity entity) {
        if (entity == null) {
            setShouldUpdate(bookId, keyPrefix);
        } else {
            Preferences.get().saveAppPref("APP", shouldUpdateKey(bookId, keyPrefix), (int) entity.getTimestamp());
        }
    }

    /**
     * Device token values live in the shared "APP" store; an unset token reads as an empty string
     * and an unset registration flag as false.
     */
    public static String getDeviceToken() {
        return Preferences.get().getAppPref("APP", "DeviceToken", "");
    }

    public static boolean isDeviceTokenRegistered() {
        return Preferences.get().getAppPref("APP", "DeviceTokenRegistered", false);
    }

    public static void setDeviceTokenRegistered(boolean deviceTokenRegistered) {
        Preferences.get().saveAppPref("APP", "DeviceTokenRegistered", deviceTokenRegistered);
    }

    /**
     * Matches illustration codes exactly, including case.
     */
    public static Illustration getIllustration(String code) {
        Illustration tmp = null;
        ArrayList<Illustration> illustrations = getIllustrations();
        if (illustrations == null) {
            return tmp;
        }
        for (Illustration illustration : illustrations) {
            if (illustration.getCode().equals(code)) return illustration;
        }
        return tmp;
    }

    public static ArrayList<Relation> getRelations(int bookId) {
        return get()._getRelations(bookId);
    }

    public static ArrayList<Lesson> getLessons(int bookId) {
        return get()._getLessons(bookId);
    }

    /**
     * Returns a new list and leaves the cached lesson list in its stored order.
     */
    public static List<Lesson> getLessonsSorted(int bookId) {
        ArrayList<Lesson> snapshot = getLessons(bookId);

        // Lessons are ordered by sort value, and lessons with equal sort values are ordered by id.
        Set<Lesson> result = new TreeSet<>((lesson1, lesson2) -> {
            int bySort = Integer.compare(lesson1.getSort(), lesson2.getSort());
            return bySort != 0 ? bySort : Integer.compare(lesson1.getId(), lesson2.getId());
        });
        result.addAll(snapshot);

        return IteratorUtils.toList(result.iterator());
    }

    /**
     * Returns the first relation with this id from the shared relation cache, or null; which book
     * that cache holds follows the rule in _getRelations.
     */
    public static Relation getRelation(int bookId, int relationId) {
        ArrayList<Relation> relations = getRelations(bookId);

        for (Relation relation : relations) {
            if (relation.getId() != relationId) {
                continue;
            }

            return relation;
        }

        return null;
    }

    /**
     * Saves the raw form for the given book, then empties the relation cache whichever book is
     * selected, so the next getRelations call converts the saved data again.
     */
    public static void setRawRelations(int bookId, ArrayList<RelationRaw> rawRelations) {
        if (rawRelations != null) {
            RelationResponse response = new RelationResponse();
            response.setRawRelations(rawRelations);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_RELATIONS,
                    Preferences.getJSON(response));
        }
        get()._getRelations(bookId).clear();
    }

    /**
     * Same first-match search as getRelation, over the lesson cache.
     */
    public static Lesson getLesson(int bookId, int lessonId) {
        ArrayList<Lesson> lessons = getLessons(bookId);

        for (Lesson lesson : lessons) {
            if (lesson.getId() != lessonId) {
                continue;
            }

            return lesson;
        }

        return null;
    }

    /**
     * Same save-then-empty order as setRawRelations, applied to lessons.
     */
    public static void setRawLessons(int bookId, List<LessonRaw> rawLessons) {
        if (rawLessons != null) {
            LessonResponse response = new LessonResponse();
            response.setRawLessons(rawLessons);
            Preferences.get().saveAppPref(PREFERENCES_BOOK_DATA(bookId), PREFERENCES_KEY_LESSONS,
                    Preferences.getJSON(response));
        }
        get()._getLessons(bookId).clear();
    }

    /**
     * Wraps either a relation flag or a relation object so callers can read the shared fields
     * without knowing which; each constructor sets one of the two.
     */
    public static final class FlagOrObject {

        private RelationFlag flag;
        private RelationObject object;

        public FlagOrObject(RelationFlag flag) {
            this.flag = flag;
        }

        public FlagOrObject(RelationObject object) {
            this.object = object;
        }

        public boolean isFlag() {
            return flag != null;
        }

        public boolean isObject() {
            return object != null;
        }

        /**
         * Throws IllegalStateException when the wrapper holds an object; check isFlag first.
         */
        public RelationFlag getFlag() {
            if (flag == null) {
                throw new IllegalStateException();
            }
            return flag;
        }

        /**
         * Throws IllegalStateException when the wrapper holds a flag; check isObject first.
         */
        public RelationObject getObject() {
            if (object == null) {
                throw new IllegalStateException();
            }
            return object;
        }

        /**
         * These shared getters read the flag when one is set and the object otherwise.
         */
        public int getId() {
            return flag == null ? object.getId() : flag.getId();
        }

        public int getX() {
            return flag == null ? object.getX() : flag.getX();
        }

        public int getY() {
            return flag == null ? object.getY() : flag.getY();
        }

        public int getImageWidth() {
            return flag == null ? object.getImageWidth() : flag.getImageWidth();
        }

        public int getImageHeight() {
            return flag == null ? object.getImageHeight() : flag.getImageHeight();
        }

        public String getName() {
            return flag == null ? object.getName() : flag.getName();
        }

        public String getCode() {
            return flag == null ? object.getCode() : flag.getCode();
        }

        public String getDescription() {
            return flag == null ? object.getDescription() : flag.getDescription();
        }
    }

    /**
     * Finds the relation point whose id equals the quote's point, searching flags before objects,
     * so a flag wins when a flag and an object share that id; returns null when neither matches.
     */
    public static FlagOrObject getPointByQuote(Relation relation, Quote quote) {
        int point = quote.getPoint();

        for (RelationFlag flag : relation.getFlags()) {
            if (flag.getId() == point) {
                return new FlagOrObject(flag);
            }
        }

        for (RelationObject object : relation.getObjects()) {
            if (object.getId() == point) {
                return new FlagOrObject(object);
            }
        }

        return null;
    }

}
