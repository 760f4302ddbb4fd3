package com.samsung.livepagesapp.ui.custom;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBase;

/**
 * Declares navigation between fragment pages shown in a container. That container is bound by set
 * with an activity, fragment manager and container id. Pages are given either as FragmentBase
 * instances or as PageEnum values, with getTop, pop and getSize for the current history.
 */
public interface INavigator {
    void setPage(FragmentBase pageInstance);

    void navigate(FragmentBase pageInstance);

    void replaceTop(FragmentBase pageInstance);

    void replaceTopClearActivity();

    void navigateClearHistory(FragmentBase pageInstance);

    void navigate(PageEnum page);

    void navigateClearHistory(PageEnum page);

    void replaceTop(PageEnum page);

    void replaceStack(PageEnum page);

    void navigate(PageEnum page, int animFrom, int animTo);

    void set(Activity activity, FragmentManager fragmentManager, int pageContainerId);

    PageEnum getTop();

    void pop();

    int getSize();
}
