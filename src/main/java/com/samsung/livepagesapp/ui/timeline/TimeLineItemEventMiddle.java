/*
 * An event item variant with its own layout, an extra stroke view colored on attach, raw title
 * text and no selection behavior.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

public class TimeLineItemEventMiddle extends TimeLineItemEvent {
    /**
     * Holds a color value (Color.BLACK by default), unlike the parent's resource IDs;
     * setStrokeColor only stores it, so it shows at the next attach.
     */
    private int strokeColor;

    public TimeLineItemEventMiddle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeColor = Color.BLACK;
    }

    public TimeLineItemEventMiddle(Context context) {
        this(context, null);
    }

    public TimeLineItemEventMiddle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.timeline_item_event_middle;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must come after super, which inflates the layout holding the stroke view on first
        // attach.
        UIHelper.with(this).imageView(R.id.time_line_item_stroke).setBackgroundColor(strokeColor);
    }

    @Override
    public void setTitle(String text) {
        // Skips StringUtil.prepareText and shows the text exactly as given.
        this.title = new SpannableString(text);
        updateTitle();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Does not call super.setSelected either, so neither the view's selected state nor its text
     * colors change.
     */
    @Override
    public void setSelected(boolean selected) {
    }
}
