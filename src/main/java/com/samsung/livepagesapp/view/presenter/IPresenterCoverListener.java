/*
 * Callbacks through which the cover presenter pushes book details, points, a new-achievement
 * dialog and progress state to the view.
 */
package com.samsung.livepagesapp.view.presenter;

public interface IPresenterCoverListener {
    void setBookMeta(String author, String title, int authorTitleColor, boolean isBookSelected, String buttonTest, String buttonSubTitle);

    void showPoints(String points);

    void showNewAchieveDialog(String name, String attestatsia, String image);

    void showProgress(boolean visible);
}
