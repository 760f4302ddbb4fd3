/*
 * Quote web view whose content step passes the raw quote data to BookUtils.prepareQuoteBody with
 * the view's own context and returns the prepared body.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.BaseQuoteWebView;

public class HeroesQuoteWebView extends BaseQuoteWebView {

    public HeroesQuoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String prepareContent(Context context, String data) {
        return BookUtils.prepareQuoteBody(getContext(), data);
    }
}
