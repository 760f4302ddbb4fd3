/*
 * One answer of a quiz, read-only; right is true for a correct answer and false when the reply
 * leaves it out.
 */
package com.samsung.livepagesapp.api.Entity;

public class QuizAnswer {

    private String code;
    private String name;
    private boolean right;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isRight() {
        return right;
    }
}
