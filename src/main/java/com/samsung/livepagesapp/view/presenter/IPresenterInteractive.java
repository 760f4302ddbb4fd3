/*
 * Presenter contract for the interactive page: it builds views on creation and reports them to a
 * listener.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.view.presenter.listener.IPresenterInteractiveListener;

public interface IPresenterInteractive {
    void onCreateView();

    void setListener(IPresenterInteractiveListener listener);
}
