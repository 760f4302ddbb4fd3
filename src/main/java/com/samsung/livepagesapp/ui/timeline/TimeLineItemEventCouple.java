/*
 * An event item variant that inflates its own layout and ignores background colors: setBgColor
 * does nothing, so bgColor stays 0 and updateBgColor never recolors its TimeLineBg.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;

public class TimeLineItemEventCouple extends TimeLineItemEvent {
    public TimeLineItemEventCouple(Context context) {
        this(context, null);
    }

    public TimeLineItemEventCouple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineItemEventCouple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.timeline_item_event_couple;
    }

    @Override
    public void setBgColor(int color) {
    }
}
