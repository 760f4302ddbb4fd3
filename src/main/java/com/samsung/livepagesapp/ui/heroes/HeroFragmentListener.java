/*
 * Callbacks from hero screens: show a pop-up for a tapped tag next to its view, or go to a chapter
 * by id.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.view.View;

import com.samsung.livepagesapp.api.Entity.Quote;

public interface HeroFragmentListener {
    void onShowPopUp(Quote.TagMatch aTagMatch, View view);
    void onGoToChapter(String aChapterId);
}
