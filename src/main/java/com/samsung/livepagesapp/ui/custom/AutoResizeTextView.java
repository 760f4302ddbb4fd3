/*
 * Any change to the text, the size or the minimum marks the view for a resize and requests layout.
 * The next onLayout measures the text at the current size and steps down until it fits inside the
 * compound padding. The chosen size is written through super.setTextSize, so writing it does not
 * mark another resize. Because shrinking starts from the current size, a shorter text keeps a size
 * already reduced.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shrinks its text size, one pixel at a time but not below the minimum size, until
 * the text fits its width (and height, when the height is bounded). It never grows the text
 * again; callers set the full size before new text.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Defaults to 0, so without setMinTextSize the shrinking stops only at a fit or at size 0.
     */
    private float minTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lower bound in pixels.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestResize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        requestResize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestResize();
    }

    private void requestResize() {
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            // Cleared before resizeText, whose size change may request another layout. That pass
            // finds the flag false and, unless the bounds changed, does not shrink again.
            needsResize = false;
            // Space inside the compound padding. For example, a view 300 px wide with 10 px
            // padding on each side gives 280.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // A width of zero happens before the view has been laid out. The flag is already cleared,
        // so the resize waits for the next layout with changed bounds or the next change to text
        // or size.
        if (width <= 0 || text == null || text.length() == 0) return;
        float size = getTextSize();
        // A copy of the paint, so the trial sizes leave the view's own paint untouched.
        TextPaint paint = new TextPaint(getPaint());
        while (size > minTextSize && !fits(text, paint, size, width, height)) {
            // Example with size 20 and minimum 14.5: tries 20, 19 and so on down to 15, then 14.5,
            // and stops there even if the text still does not fit.
            size = Math.max(minTextSize, size - 1);
        }
        // The size is set only when it changed, which avoids a needless relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        // For a single line, only the measured width counts; the height is not checked.
        if (getMaxLines() == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        // Lays the text out with the view's own line spacing and font padding, so the measured
        // height matches what the view draws.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (getMaxLines() > 0 && layout.getLineCount() > getMaxLines()) return false;
        // A height of zero or less counts as unbounded, leaving only the width and the line count
        // to decide.
        return height <= 0 || layout.getHeight() <= height;
    }
}
