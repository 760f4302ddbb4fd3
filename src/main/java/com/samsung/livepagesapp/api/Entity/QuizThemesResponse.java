/*
 * Response body carrying the list of quiz themes and one extra URL string, on top of ResultBase.
 * The theme list starts empty, so getQuizThemes returns an empty list rather than null unless
 * setQuizThemes is given null.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class QuizThemesResponse extends ResultBase {

    private ArrayList<QuizTheme> quizThemes = new ArrayList<>();
    private String atSchoolUrl;

    public QuizThemesResponse() {
    }

    public ArrayList<QuizTheme> getQuizThemes() {
        return quizThemes;
    }

    public void setQuizThemes(ArrayList<QuizTheme> quizThemes) {
        this.quizThemes = quizThemes;
    }

    public String getAtSchoolUrl() {
        return atSchoolUrl;
    }

    public void setAtSchoolUrl(String atSchoolUrl) {
        this.atSchoolUrl = atSchoolUrl;
    }

    @Override
    public String toString() {
        // A newline precedes atSchoolUrl so the two parts print on separate lines.
        return "QuizThemesResponse{" +
                "quizThemes=" + quizThemes +
                ",\natSchoolUrl='" + atSchoolUrl + '\'' +
                '}';
    }
}
