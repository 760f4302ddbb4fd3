/*
 * Holds one quiz question with its caption, question text, answers, description and optional
 * image, plus the ids of the book, quote and theme it belongs to. getAnswers and getRightAnswers
 * both read the one stored answer list. getAnswers reorders that list on each call, so
 * getRightAnswers returns right answers in whatever order the last shuffle left. getImagePath
 * prefers the resized image set over the original and sizes the choice to the screen width.
 */
package com.samsung.livepagesapp.api.Entity;

import android.content.Context;

import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;

public class Quiz {

    private int id;
    private String name;
    private String caption;
    private String question;
    private String code;
    private int book;
    private int quote;
    private int theme;
    private String themeCode;
    private ArrayList<QuizAnswer> answers;
    private boolean showImage;
    /**
     * Defaults to 0. It is written only through setNumber and is read only by toString.
     */
    private int number = 0;
    private String description;
    private Image image;
    private ImageResized imageResized;

    public Quiz() {
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getQuote() {
        return quote;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getName and setName read and write the caption field, not name.
     */
    public String getName() {
        return caption;
    }

    public void setName(String caption) {
        this.caption = caption;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    /**
     * Shuffles the stored list in place rather than a copy, so every call reorders the same list
     * that earlier callers still hold. A null answers list makes Collections.shuffle throw
     * NullPointerException.
     */
    public ArrayList<QuizAnswer> getAnswers() {
        Collections.shuffle(answers, QuizHelper.getSecureRandom());
        return answers;
    }

    public String getThemeCode() {
        return themeCode;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Builds a new list on each call, keeping the current order of answers, which reflects any
     * earlier getAnswers shuffle.
     */
    public ArrayList<QuizAnswer> getRightAnswers() {
        ArrayList<QuizAnswer> rightAnswers = new ArrayList<QuizAnswer>();
        for (QuizAnswer answer : answers) {
            if (answer.isRight()) rightAnswers.add(answer);
        }
        return rightAnswers;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Returns a fresh empty Image when none is set, so callers need no null check. That fresh
     * object is not stored, so changes made to it are lost.
     */
    public Image getImage() {
        return image == null ? new Image() : image;
    }

    /**
     * Passes the display width as the target size. For example, a 1080-pixel-wide screen asks
     * getBest(1080) of imageResized if present, else of image, and returns null when neither is
     * set.
     */
    public String getImagePath(Context context) {
        int size = (int) (UIHelper.getDisplayWidth(context));

        if (imageResized != null) {
            return imageResized.getBest(size);
        } else if (image != null) {
            return image.getBest(size);
        }
        return null;
    }

    @Override
    public String toString() {
        return "Quiz{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", caption='" + caption + '\'' +
                ", question='" + question + '\'' +
                ", code='" + code + '\'' +
                ", book=" + book +
                ", quote=" + quote +
                ", theme=" + theme +
                ", themeCode='" + themeCode + '\'' +
                ", answers=" + answers +
                ", showImage=" + showImage +
                ", number=" + number +
                ", description='" + description + '\'' +
                '}';
    }
}
