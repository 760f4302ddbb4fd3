/*
 * The same event item as its parent, but with its own layout resource from getLayoutRes.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;

/**
 * Variant for events below the timeline: its layout has the pointer on the top edge.
 */
public class TimeLineItemEventUp extends TimeLineItemEvent {
    public TimeLineItemEventUp(Context context) {
        // The shorter constructors chain down with null attributes and style 0, so every path
        // reaches the parent's three-argument constructor.
        this(context, null);
    }

    public TimeLineItemEventUp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineItemEventUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.timeline_item_event_up;
    }
}
