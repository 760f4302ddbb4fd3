/*
 * Adds no behaviour to the compat text view: each of the three constructors passes its arguments
 * straight to the parent, so text appearance comes only from styles and attributes.
 */
package com.samsung.livepagesapp.ui.utils.fontutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in Roboto, which is the platform's default sans-serif face, so the view keeps the
 * typeface its style gives it.
 */
public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
