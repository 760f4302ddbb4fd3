/*
 * Presenter contract for the AUTH_LK page: view creation, read and prizes clicks, and its result
 * listener.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.view.presenter.listener.IPresenterAuthLKListener;

public interface IPresenterAuthLK {
    void onCreateView();
    void onClickRead();
    void onClickPrizes();
    void setListener(IPresenterAuthLKListener listener);
}
