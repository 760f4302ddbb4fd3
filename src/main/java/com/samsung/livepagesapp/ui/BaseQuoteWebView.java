/*
 * A WebView that shows quote text as HTML on a transparent surface with no scrollbars. Subclasses
 * turn the raw text into markup in prepareContent, and setContent loads whatever that returns.
 */
package com.samsung.livepagesapp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public abstract class BaseQuoteWebView extends WebView {

  public BaseQuoteWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setBackgroundColor(Color.TRANSPARENT);
  }

  public void setContent(String content) {
    loadDataWithBaseURL(null, prepareContent(getContext(), content), "text/html", "utf-8", "");
  }

  /**
   * Receives the context so an implementation can read resources while it builds the HTML.
   */
  protected abstract String prepareContent(Context context, String content);
}
