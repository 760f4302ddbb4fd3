/*
 * Builds styled text inside an AddContentEntry's text. It turns reference spans into tappable,
 * highlighted ranges that report their id to a listener, appends or applies arbitrary spans, maps
 * tag names to typeface styles and enables link clicks on a TextView. Taps only reach
 * ClickableString when the displaying TextView has a LinkMovementMethod, which makeLinksFocusable
 * supplies.
 */
package com.samsung.livepagesapp.ui.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayRefSpan;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.ui.book.BookStateModel;

public class SpannableUtils {

    private static class ClickableString extends ClickableSpan {

        private final String refId;

        private IRefSpanClickListener listener;

        /**
         * Creates a clickable string.
         *
         * @param str The referenced id.
         */
        public ClickableString(String str, IRefSpanClickListener listener) {
            refId = str;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onRefClick(refId);
        }

        /**
         * Does not call the superclass, so ClickableSpan's default link color and underline are
         * not applied and the text keeps its own color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public interface IRefSpanClickListener {
        void onRefClick(String refId);
    }

    /**
     * Reuses the bounds of the PlayRefSpan already placed in the entry text and adds a click span
     * and a background highlight over that same range. The highlight color is read from
     * BookStateModel on each call.
     */
    public static void setRefSpan(AddContentEntry entry, PlayRefSpan span, IRefSpanClickListener listener) {
        // initialize cursor according original position of tag
        int start = entry.getText().getSpanStart(span);
        int end = entry.getText().getSpanEnd(span);
        String id = span.getRefId();
        ClickableString clickableSpan = new ClickableString(id, listener);
        entry.getText().setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = BookStateModel.getInstance(Application.getInstance()).getsColor();
        entry.getText().setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendSpan(AddContentEntry entry, String text, Object span) {
        // Start is the length before appending: with 10 characters present and text "abc", the
        // span covers 10 to 13. Exclusive-exclusive bounds keep text inserted later at either edge
        // outside the span.
        int start = entry.getText().length();
        int end = start + text.length();
        entry.getText().append(text);
        entry.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applySpan(AddContentEntry entry, int start, int end, Object span) {
        entry.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static int getSpanTypeForTag(String tag) {
        // Any tag other than "b" or "i" yields NORMAL; a null tag throws, because a switch on a
        // String dereferences it.
        switch (tag) {
            case "b":
                return Typeface.BOLD;
            case "i":
                return Typeface.ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Sets a link movement method so that clickable spans receive click events.
     */
    public static void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // Leaves an existing LinkMovementMethod in place, and does nothing when the view has
        // links-clickable turned off.
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(new LinkMovementMethod());
            }
        }
    }

}
