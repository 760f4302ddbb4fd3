/*
 * Answers quiz-progress questions for a book: quiz lists come from DataService, and whether a quiz
 * was answered is kept as a boolean in the PREFERENCES_QUIZ_HELPER preference file under the
 * quiz's code. Navigation helpers step forward or back through the list and wrap at its ends.
 * Filters split the list into answered and unanswered quizzes, and a lazily created random source
 * picks an unanswered one. Preferences.create must have run before any answered-state call, since
 * those go through Preferences.get().
 */
package com.samsung.livepagesapp.dao;

import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizTheme;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class QuizHelper {

    public static final String PREFERENCES_QUIZ_HELPER = "PREFERENCES_QUIZ_HELPER";

    public static void saveQuizAsAnswered(Quiz quiz) {
        Preferences.get().saveAppPref(PREFERENCES_QUIZ_HELPER, quiz.getCode(), true);
    }

    public static boolean isAnsweredQuiz(Quiz quiz) {
        // Unknown codes read as false, so a quiz counts as unanswered until saveQuizAsAnswered
        // stores true for it.
        return Preferences.get().getAppPref(PREFERENCES_QUIZ_HELPER, quiz.getCode(), false);
    }

    public static ArrayList<Quiz> getQuizzes(String bookCode) {
        return DataService.getQuizzes(bookCode);
    }

    public static Quiz getNextQuiz(String bookCode, Quiz current) {
        ArrayList<Quiz> ar = DataService.getQuizzes(bookCode);
        // The first quiz is both the answer for a null current and the wrap-around result: if
        // current is the last quiz or not in the list, the loop finds no successor and the first
        // is returned; an empty list yields null.
        Quiz next = ar.size() > 0 ? ar.get(0) : null;
        if (current == null) return next;
        boolean next_step = false;
        for (Quiz i : ar) {
            if (next_step) {
                next = i;
                break;
            }
            if (i.getId() == current.getId()) next_step = true;
        }
        return next;
    }

    public static Quiz getPreviewQuiz(String bookCode, Quiz current) {
        ArrayList<Quiz> ar = DataService.getQuizzes(bookCode);
        Quiz prev = ar.size() > 0 ? ar.get(0) : null;
        if (current == null) return prev;
        // Stepping back from the first quiz wraps to the last; for example, with ids 1,2,3,
        // current 1 gives 3, current 3 gives 2, and an id absent from the list gives the first
        // quiz.
        if (prev.getId() == current.getId()) return ar.get(ar.size() - 1);
        for (int i = 1; i < ar.size(); i++) {
            if (ar.get(i).getId() == current.getId()) {
                prev = ar.get(i - 1);
                break;
            }
        }
        return prev;
    }

    public static Quiz getQuizByCode(String quizCode, String bookCode) {
        ArrayList<Quiz> ar = getQuizzes(bookCode);
        for (Quiz quiz : ar) {
            // Codes match ignoring case.
            if (quiz.getCode().compareToIgnoreCase(quizCode) == 0) return quiz;
        }
        return null;
    }

    public static ArrayList<Quiz> getAnsweredQuizzes(String bookCode) {
        ArrayList<Quiz> ret = new ArrayList<Quiz>();
        ArrayList<Quiz> ar = getQuizzes(bookCode);
        if (ar==null) return ret;
        for (Quiz quiz : ar) {
            if (isAnsweredQuiz(quiz)) ret.add(quiz);
        }
        return ret;
    }

    public static ArrayList<Quiz> getUnAnsweredQuizzes(String bookCode) {
        ArrayList<Quiz> ret = new ArrayList<Quiz>();
        ArrayList<Quiz> ar = getQuizzes(bookCode);
        if (ar==null) return ret;
        for (Quiz quiz : ar) {
            if (!isAnsweredQuiz(quiz)) ret.add(quiz);
        }
        return ret;
    }

    public static int getCountAnsweredQuizzes(String bookCode) {
        return getAnsweredQuizzes(bookCode).size();
    }

    public static int getCountUnAnsweredQuizzes(String bookCode) {
        // Total minus answered, recomputed from two separate list fetches.
        return getQuizzes(bookCode).size() - getAnsweredQuizzes(bookCode).size();
    }

    private static Random rnd = null;

    public static Random getSecureRandom() {
        // Created once on first use; falls back to a plain Random if SecureRandom construction
        // throws.
        if (rnd == null) {
            try {
                rnd = new SecureRandom();
            } catch (Exception e) {
                rnd = new Random();
            }
        }
        return rnd;
    }

    private static int getRandom(int max) {
        // nextInt returns 0 to max-1 and requires max greater than zero, which
        // getRandomUnAnsweredQuiz ensures by returning null on an empty list first.
        return getSecureRandom().nextInt(max);
    }

    public static Quiz getRandomUnAnsweredQuiz(String bookCode) {
        ArrayList<Quiz> ar = getUnAnsweredQuizzes(bookCode);
        if (ar.size() == 0) return null;
        int rnd = getRandom(ar.size());
        if (rnd >= ar.size()) rnd -= ar.size();
        return ar.get(rnd);
    }

    public static int getCountQuizzes(String bookCode) {
        ArrayList<Quiz> ar = DataService.getQuizzes(bookCode);
        if (ar == null) return 0;
        return ar.size();
    }

    public static boolean isAllQuizAnswered(String bookCode) {
        // Compares counts only, so a book with no quizzes counts as fully answered.
        return (getQuizzes(bookCode).size() == getAnsweredQuizzes(bookCode).size());
    }

    public static String getThemeTitle(int theme_id) {
        ArrayList<QuizTheme> ar = DataService.getQuizThemes();
        for (QuizTheme i : ar) {
            if (i.getId() == theme_id) return i.getName();
        }
        // Returns an empty string when no theme has that id; the code overload below matches codes
        // ignoring case and also falls back to an empty string.
        return "";
    }

    public static String getThemeTitle(String theme_code) {
        ArrayList<QuizTheme> ar = DataService.getQuizThemes();
        for (QuizTheme i : ar) {
            if (i.getCode().compareToIgnoreCase(theme_code) == 0) return i.getName();
        }
        return "";
    }

}
