/*
 * A quote web view whose content preparation is replaced by BookUtils.prepareQuizArticle, for quiz
 * article text.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.BaseQuoteWebView;

public class QuizArticleWebView extends BaseQuoteWebView {
    public QuizArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected String prepareContent(Context context, String s) {
        // Ignores the context parameter and passes the view's own context instead.
        return BookUtils.prepareQuizArticle(getContext(), s);
    }
}
