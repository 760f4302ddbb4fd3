/*
 * View-side callbacks that FragmentAuthLK's presenter calls to show book title, volume, part and
 * chapter with their visibility flags and the current achievement, and to obtain a Context and
 * strings.
 */
package com.samsung.livepagesapp.view.presenter.listener;

import android.content.Context;

import com.samsung.livepagesapp.api.Entity.AchieveEntity;

public interface IPresenterAuthLKListener {
    void setBookInfo(String bookName, String bookTitle,
                     String volume, String part, String chapter, boolean volumeVisible, boolean partVisible);

    Context getContext();

    String getString(int resId);

    void setupCurrentAchieveBlock(AchieveEntity currentAchieve);
}
