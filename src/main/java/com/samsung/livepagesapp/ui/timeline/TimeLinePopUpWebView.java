/*
 * Web view for pop-up text rows that passes each body to BookUtils.prepareQuoteBody with its own
 * getContext(), ignoring the context argument.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.BaseQuoteWebView;

public class TimeLinePopUpWebView extends BaseQuoteWebView {
    public TimeLinePopUpWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected String prepareContent(Context context, String body) {
        return BookUtils.prepareQuoteBody(getContext(), body);
    }
}
