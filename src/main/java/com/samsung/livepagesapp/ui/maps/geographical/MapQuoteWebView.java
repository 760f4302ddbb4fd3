/*
 * Shows a place's quote on the map: the base web view hands raw data to prepareContent, and this
 * override turns it into a quote body through BookUtils with the view's own context.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.BaseQuoteWebView;

/**
 * Web view for a place's quote on the map, prepared as a quote body from book data.
 */
public class MapQuoteWebView extends BaseQuoteWebView {

    public MapQuoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String prepareContent(Context context, String data) {
        return BookUtils.prepareQuoteBody(getContext(), data);
    }
}
