/*
 * Keeps a row of dot ImageViews and an optional indicator view. Callers fill the list returned by
 * getPages, and selectPage then marks one dot black and the rest white.
 */
package com.samsung.livepagesapp.ui;

import android.view.View;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;

public class PageHolder {

    protected View pageIndicator = null;
    protected final ArrayList<ImageView> pages = new ArrayList<>();

    public void setPageIndicator(View pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    public ArrayList<ImageView> getPages() {
        return pages;
    }

    /**
     * Both visibility helpers do nothing until setPageIndicator supplies a view.
     */
    protected void hidePageIndicator() {
        if (pageIndicator != null) pageIndicator.setVisibility(View.INVISIBLE);
    }

    protected void showPageIndicator() {
        if (pageIndicator != null) pageIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Out-of-range numbers are clamped rather than rejected: with 5 dots, 7 selects the last dot
     * and -2 selects the first. An empty list leaves everything untouched.
     */
    public void selectPage(int pageNo) {
        if (pages.size() == 0) return;
        if (pageNo < 0) pageNo = 0;
        if (pageNo >= pages.size()) pageNo = pages.size() - 1;
        // Every dot is reset first so that the previously selected one does not stay black.
        for (ImageView view : pages)
            view.setImageResource(R.drawable.dot_white);
        pages.get(pageNo).setImageResource(R.drawable.dot_black);
    }
}
