/*
 * Presenter contract for the cover page: a view-created hook, button click handlers and a display
 * listener.
 */
package com.samsung.livepagesapp.view.presenter;

public interface IPresenterCover {
    void onClickRead();

    void onClickIneractive();

    void onCLickHelp();

    void onClickAbout();

    void onViewCreated();

    void onClickLK();

    void onClickBookChoose();

    void setListener(IPresenterCoverListener listener);
}
