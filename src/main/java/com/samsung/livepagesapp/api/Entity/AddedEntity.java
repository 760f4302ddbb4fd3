/*
 * Holds one integer counter per kind of user activity and sums them on request. Each field has a
 * plain getter and setter. getTotal adds all eleven counters into one figure. Every counter starts
 * at 0, so any counter that is never set adds nothing to the total.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * Counters are plain ints; the class checks no range and allows negative values.
 */
public class AddedEntity {
    private int appDownload;
    private int appOpen;
    private int chapterRead;
    private int commonSharing;
    private int goFromReadingToPerson;
    private int goFromReadingToQuiz;
    private int goFromReadingToTimeline;
    private int personDescriptionOpen;
    private int quizAskHelpSharing;
    private int quizRightAnswer;
    private int timelineDescriptionOpen;

    public int getAppDownload() {
        return this.appDownload;
    }

    public void setAppDownload(int appDownload) {
        this.appDownload = appDownload;
    }

    public int getAppOpen() {
        return this.appOpen;
    }

    public void setAppOpen(int appOpen) {
        this.appOpen = appOpen;
    }

    public int getGoFromReadingToTimeline() {
        return this.goFromReadingToTimeline;
    }

    public void setGoFromReadingToTimeline(int goFromReadingToTimeline) {
        this.goFromReadingToTimeline = goFromReadingToTimeline;
    }

    public int getGoFromReadingToPerson() {
        return this.goFromReadingToPerson;
    }

    public void setGoFromReadingToPerson(int goFromReadingToPerson) {
        this.goFromReadingToPerson = goFromReadingToPerson;
    }

    public int getGoFromReadingToQuiz() {
        return this.goFromReadingToQuiz;
    }

    public void setGoFromReadingToQuiz(int goFromReadingToQuiz) {
        this.goFromReadingToQuiz = goFromReadingToQuiz;
    }

    public int getTimelineDescriptionOpen() {
        return this.timelineDescriptionOpen;
    }

    public void setTimelineDescriptionOpen(int timelineDescriptionOpen) {
        this.timelineDescriptionOpen = timelineDescriptionOpen;
    }

    public int getPersonDescriptionOpen() {
        return this.personDescriptionOpen;
    }

    public void setPersonDescriptionOpen(int personDescriptionOpen) {
        this.personDescriptionOpen = personDescriptionOpen;
    }

    public int getQuizRightAnswer() {
        return this.quizRightAnswer;
    }

    public void setQuizRightAnswer(int quizRightAnswer) {
        this.quizRightAnswer = quizRightAnswer;
    }

    public int getChapterRead() {
        return this.chapterRead;
    }

    public void setChapterRead(int chapterRead) {
        this.chapterRead = chapterRead;
    }

    public int getCommonSharing() {
        return this.commonSharing;
    }

    public void setCommonSharing(int commonSharing) {
        this.commonSharing = commonSharing;
    }

    public int getQuizAskHelpSharing() {
        return this.quizAskHelpSharing;
    }

    public void setQuizAskHelpSharing(int quizAskHelpSharing) {
        this.quizAskHelpSharing = quizAskHelpSharing;
    }

    /**
     * Sums every counter field directly rather than through the getters, so the total always
     * matches what the setters last wrote. For example, appOpen=2, chapterRead=3 and
     * quizRightAnswer=1 with the rest unset gives 6.
     */
    public int getTotal(){
        return  appDownload + appOpen + goFromReadingToTimeline + goFromReadingToPerson + goFromReadingToQuiz +
                timelineDescriptionOpen + personDescriptionOpen + quizRightAnswer + chapterRead + commonSharing +
                quizAskHelpSharing;
    }
}
