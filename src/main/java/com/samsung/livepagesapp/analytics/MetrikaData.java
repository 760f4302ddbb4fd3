/*
 * Builds the events that MetrikaHelper.logEvent sends to AppMetrica. Each event is a pair of an
 * event name and a parameter map. In most of them the outer key is the book name and the inner
 * single-entry map holds the action or result. When a required input is missing, or a quiz theme
 * cannot be found, a factory returns null instead of a pair, and logEvent drops it silently.
 * Labels for menu scenarios and content types come from the two getValueName overloads.
 */
package com.samsung.livepagesapp.analytics;

import android.text.TextUtils;
import android.util.Pair;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizTheme;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.quiz.QuizAnswerLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Класс с методами-фабриками для данных метрики.
 */
public class MetrikaData {

    /**
     * V is inferred from the target type: inside a Pair<String, HashMap<String, Object>> it
     * becomes Object, which is how a nested map fits as a value.
     */
    private static <V> HashMap<String, V> map(String key,  V value){
        HashMap<String, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    //бандл меню
    public static Pair<String, HashMap<String, Object>> paramsOpenBooks(String book) {
        // For example, "X" gives ("ms_your_book", {X: {action: "your books"}}); book is not
        // checked, and a null becomes a null key, which HashMap accepts.
        return new Pair<>("ms_your_book",
                map(book, map("action", "your books")));
    }

    public static Pair<String, HashMap<String, Object>> paramsReadBook(String book) {
        return new Pair<>("ms_read",
                map(book, map("action", "read")));
    }

    public static Pair<String, HashMap<String, Object>> paramsInteractive(String book) {
        return new Pair<>("ms_interactive",
                map(book, map("action", "interactive")));
    }

    //интерактивы контента
    public static Pair<String, HashMap<String, Object>> paramsInteractiveItemSelect(String book, LeftMenuDrawerLayout.MENU_SCENARIOS scenario) {
        // The inner value is the label for the chosen scenario, or "" for a scenario that has no
        // label.
        return new Pair<>("is_interactive",
                map(book, map("action", getValueName(scenario))));
    }
    private static String getValueName( LeftMenuDrawerLayout.MENU_SCENARIOS scenario){
        // A null scenario makes the switch throw NullPointerException, and constants that are not
        // listed fall through to "". HEROES and HEROES_AP give the same label.
        switch (scenario){
            case TIMELINE:
                return "Ход времени";
            case FATE:
                return "Судьбы";
            case GAMES:
                return "Игры в слова";
            case HEROES:
            case HEROES_AP:
                return "Герои";
            case LESSONS:
                return "Урок в школе";
            case PLACES:
                return "Места";
            case ROUTES:
                return "Маршруты";

        }
        return "";
    }

    //ваши книги
    public static Pair<String, HashMap<String, Object>> paramsBookChoose(Book book) {
        // The map here is flat and not nested under the book; a null book throws when getName is
        // called.
        return new Pair<>("yb_your_book",
                map("book_choice", book.getName()));
    }

    //Ответ на вопрос
    public static Pair<String, HashMap<String, Object>> paramsQuizAnswer(Book book,
                                                                          Quiz quiz,
                                                                          boolean isAnswered) {
        // Only book is checked here; a null quiz would throw at getTheme.
        if (book == null) return null;
        String theme = getQuizTheme(quiz.getTheme());
        // A theme id that is not found among DataService's themes gives null, so the event is
        // skipped and not sent with an empty key.
        if (theme == null) return  null;

        // For example, a correct answer gives {bookName: {themeName: "Success"}}, and a wrong one
        // gives "Fail" instead.
        return new Pair<>("ws_word_games",
                map(book.getName(),
                        map(theme, isAnswered ? "Success" : "Fail")));
    }

    //пропустить вопросы
    public static Pair<String, HashMap<String, Object>> paramsQuizSkip(Book book,
                                                                        Quiz quiz,
                                                                        QuizAnswerLayout.State quizButStatus) {
        if (book == null || quiz == null) return null;
        String theme = getQuizTheme(quiz.getTheme());
        if (theme == null) return  null;
        // The state UnAnswered is reported as "Skip"; every other button state is reported as
        // "Next".
        return new Pair<>("ws_word_games",
                map(book.getName(),
                        map(theme,
                                quizButStatus == QuizAnswerLayout.State.UnAnswered ?
                                        "Skip" :
                                        "Next")));
    }

    private static String getQuizTheme(int themeId){
        // A linear search over the current theme list: the first match wins, so with duplicate ids
        // the earlier name is used.
        for (QuizTheme theme: DataService.getQuizThemes())
        if (theme.getId() == themeId)
            return theme.getName();
        return null;
    }

    //добавить персона читать в судьбах
    public static Pair<String, HashMap<String, Object>> paramsFatesAddPerson(Book book,
                                                                             Person person) {
        if (book == null || person == null) return  null;

        // The inner key is the fixed "persons" and the person's name is the value.
        return new Pair<>("fs_fates",
                map(book.getName(),
                        map("persons", person.getName())));
    }

    private static String toParams(ArrayList<Person> personList) {
        return personList.size() == 1 ? personList.get(0).getName() : String.format("[%s1, %s2]", personList.get(0).getName(), personList.get(1).getName());
    }

    //читать в судьбах
    public static Pair<String, HashMap<String, Object>> paramsFatesTapFact(Book book,
                                                                           Person person) {
        if (book == null || person == null) return  null;

        // The structure matches paramsFatesAddPerson, but with the key "read" in place of
        // "persons", under the same event name.
        return new Pair<>("fs_fates",
                map(book.getName(),
                        map("read", person.getName())));
    }

    //читать в ходе времени
    public static Pair<String, HashMap<String, Object>> paramsTimelineFact(Book book,
                                                                                         int event) {
        if (book == null) return  null;

        // The value for the book is the plain string "tap_on_facts", not a nested map.
        return new Pair<>("ts_timeline",
                map(book.getName(), "tap_on_facts"));
    }

    //гео продолжить
    public static Pair<String, HashMap<String, Object>> paramsLocationItemContinue(Book book,
                                                                                    String locationName) {
        // TextUtils.isEmpty returns true for both null and "", so an empty location name also
        // returns null.
        if (book == null || TextUtils.isEmpty(locationName)) return  null;

        return new Pair<>("sl_locations",
                map(book.getName(),
                        map(locationName, "Продолжить")));
    }

    //Географии читать
    public static Pair<String, HashMap<String, Object>> paramsLocationItemRead(Book book,
                                                                                 String locationName) {
        if (book == null || TextUtils.isEmpty(locationName)) return  null;

        return new Pair<>("sl_locations",
                map(book.getName(),
                        map(locationName, "Читать")));
    }

    //Тап по интерактиву в режиме “Читать”
    public static Pair<String, HashMap<String, Object>> paramsHeroTapInteractive(Book book,
                                                                                  Person person,
                                                                                  String interactive) {
        // The person's name becomes the inner key and the interactive string its value.
        if (book == null || interactive == null || person == null) return null;

        return new Pair<>("sh_heroes",
                map(book.getName(),
                        map(person.getName(), interactive)));
    }

    //Выбор интерактива в режиме “Читать”
    public static Pair<String, HashMap<String, Object>> paramsBookInteractiveSeelct(Book book,
                                                                              AddContentDataService.AddContentItemDataEntity interactive) {
        if (book == null || interactive == null) return null;

        // The inner key is the label for the content type and the value is the item's description.
        return new Pair<>("bs_book_interactive",
                map(book.getName(),
                        map(getValueName(interactive.getType()), interactive.getDescription())));
    }
    private static String getValueName(AddContentDataService.AddContentType type){
        // A null type makes the switch throw NullPointerException; unlisted constants give "".
        switch (type){
            case READ_BTN:
                return "Кнопка Читать";
            case GAME:
                return "Игры в слова";
            case HERO:
                return "Герои";
            case LOCATION:
                return "Места";
            case REF:
                return "Ссылка";
            case TIME:
                return "Время";
            case TEXT:
                return "Текст";
            case TITLE:
                return "Название книги";
            case PERSON:
                return "Судьбы";

        }
        return "";
    }
}
