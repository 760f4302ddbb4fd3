/*
 * Quizzes reply: ResultBase status plus the Quiz list, which starts empty and is handed out live,
 * not copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class QuizzesResponse extends ResultBase {

    private ArrayList<Quiz> quizzes = new ArrayList<>();

    public ArrayList<Quiz> getQuizzes() {
        return quizzes;
    }

    public void setQuizzes(ArrayList<Quiz> quizzes) {
        this.quizzes = quizzes;
    }
}
