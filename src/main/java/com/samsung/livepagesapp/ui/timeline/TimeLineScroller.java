/*
 * Bridges a timeline layout to horizontal scrolling: once inflated it registers with its child,
 * which then asks it to animate moves and to report its position.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The external scroller of a {@link TimeLineLayout} child: the user drags the timeline sideways,
 * and the layout's own moves (a column, a shift for a pop-up) are animated here. The layout's
 * scroll is a translation, so it is the negative of scrollX.
 */
public class TimeLineScroller extends HorizontalScrollView implements TimeLineLayout.ScrollerRequestListener {

    public TimeLineScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((TimeLineLayout) getChildAt(0)).setScroller(this);
    }

    @Override
    public void scrollToItem(float to, long dur) {
        // Example: to = -300 animates scrollX to 300, and getScroll then reads back -300.
        ObjectAnimator.ofInt(this, "scrollX", (int) -to).setDuration(dur).start();
    }

    @Override
    public float getScroll() {
        return -getScrollX();
    }
}
