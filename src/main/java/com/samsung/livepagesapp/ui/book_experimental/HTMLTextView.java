/*
 * Shows HTML as styled text in a TextView and splits the laid-out lines into pages that fit the
 * view's measured height. setHTML converts the markup, swaps each link for a clickable span that
 * only logs its URL, and schedules calculatePageCount after 200 ms. calculatePageCount rebuilds
 * the shared pages list. setPageNumber picks a page from that list and setPage scrolls to its
 * first line. Until the delayed count has run, pages is empty and setPageNumber does nothing.
 */
package com.samsung.livepagesapp.ui.book_experimental;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class HTMLTextView extends TextView {

    private int mPageNumbers = 0;
    private int mPageNumber = 0;
    private ArrayList<BookPage> pages = new ArrayList<>();

    private  Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable( String s ) {
            return null;
        }
    };

    private Html.TagHandler tagHandler = new Html.TagHandler() {

        @Override
        public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {
            Log.d("TagHandler", " b:"+b+" - S:"+s);
        }
    };


    public HTMLTextView(Context context) {
        super(context);
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTMLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Out-of-range numbers, including any number while pages is still empty, are ignored and leave
     * the current page unchanged.
     */
    public void setPageNumber(int pageNumber) {
        if (pageNumber < getPageNumbers() && pageNumber >= 0) {
            mPageNumber = pageNumber;
            setPage(pages.get(pageNumber));
        }
    }

    public int getPageNumbers() {
        return pages.size();
    }

    public int getPageNumber() {
        return mPageNumber;
    }




    private int calculatePageCount() {
        pages.clear();

        int pc = 0;
        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();
        int ph = 0;
        int psi = 0;

        for (int i = 0; i <getLineCount(); i++) {
            Rect rect = new Rect(0, 0, 0, 0);

            getLineBounds(i, rect);
            if ((rect.height() + ph) > mh) {
                // the current line no longer fits, so close the page on the previous line
                pages.add(new BookPage(psi, i-1));
                pc++;
                ph = rect.height();
                psi = i;
            } else {
                ph += rect.height();
            }
        }
        // The last open page always closes on the final line. With no lines at all it still adds
        // one page, (0, -1).
        pages.add(new BookPage(psi,getLineCount()-1));
        mPageNumbers = pages.size();
        return mPageNumbers;
    }

    public void setPage(BookPage page) {

        //for debug:
        Rect sbr = new Rect();
        getLineBounds(page.startLine, sbr);
        Log.d("HTMLTextView","page "+mPageNumber+" start bounds"+sbr);

        // Scrolls vertically so that the page's first line sits 30 pixels below the top edge of
        // the view.
        scrollTo(0, sbr.top - 30);

    }

    public void setHTML(String html) {

        CharSequence sequence = Html.fromHtml(html);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Each URLSpan found here is replaced by makeLinkClickable before setText, so the text
        // that is set holds no URLSpans.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls){
            makeLinkClickable(strBuilder, span);
        }
        setText(strBuilder);
        if (urls != null) {
            Log.d("HTMLTextView","URL count "+urls.length);
        }
        // Paging reads getLineCount, getLineBounds and the measured height, which depend on the
        // new text being laid out, so it is posted with a 200 ms delay rather than run here.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d("HTMLTextView", "Lines"+getLineCount()+"pages:"+calculatePageCount());
            }
        },200);

    }
    /**
     * Puts a ClickableSpan over the same range with the same flags, then removes the original.
     * start and end are read before the removal. A click only logs the URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Log.d("HTMLTextView", span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    /**
     * Inclusive range of text line indexes making up one page.
     */
    private static class BookPage {

        private BookPage(int startLine, int endLine) {
            this.startLine = startLine;
            this.endLine = endLine;
        }

        public int startLine = 0;
        public int endLine = 0;
    }
}
