/*
 * Forces a text view's measured height to one computed line height and raises its top padding by
 * most of the font descent. The padding found at the first measure is kept as the base for every
 * later adjustment.
 */
package com.samsung.livepagesapp.ui.utils.fontutils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class RobotoTextViewMeasured extends RobotoTextView {
    private boolean basePaddingTopSet;
    private int basePaddingTop;

    public RobotoTextViewMeasured(Context context) {
        super(context);
    }

    public RobotoTextViewMeasured(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoTextViewMeasured(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ascent is negative, so with ascent -20, descent 5 and leading 0 the height is (20 - 5) * 1.1
     * = 16.5, which onMeasure truncates to 16.
     */
    private float performLineHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        if (fm != null) {
            return (-fm.ascent - fm.descent - fm.leading) * 1.1f;
        }
        return 0;
    }

    /**
     * With descent 5 this gives 4, so the top padding becomes the base padding minus 4.
     */
    private int performPaddingTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        if (fm != null) {
            return (int) Math.abs(fm.descent * 0.8);
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the superclass but ignores the height spec entirely.
        setMeasuredDimension(getMeasuredWidth(), (int) performLineHeight());
        // Subtracts from the original top padding, so repeated measures give the same result.
        if (!basePaddingTopSet) {
            basePaddingTop = getPaddingTop();
            basePaddingTopSet = true;
        }
        int paddingTop = basePaddingTop - performPaddingTop();
        if (getPaddingTop() != paddingTop) {
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        }
    }
}
