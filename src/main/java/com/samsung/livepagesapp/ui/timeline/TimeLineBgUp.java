/*
 * Turns TimeLineBg upside down in shape: the body starts deltaY below the top, and the tab rises
 * from its top edge to y 0. Attributes, paints, selection handling and drawing all come from the
 * parent, and only the path geometry is replaced.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public class TimeLineBgUp extends TimeLineBg {
    public TimeLineBgUp(Context context) {
        this(context,null);
    }

    public TimeLineBgUp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBgUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With width 100, height 50 and deltas of 10, the body fills 0..100 by 10..50. The tab runs
     * from (10,10) up to (10,0) and back down to (20,10).
     */
    @Override
    public void initPath(int width, int height) {
        mPath = new Path();
        mPath.moveTo(0, getDeltaY());
        mPath.lineTo(getDeltaX(), getDeltaY());
        mPath.lineTo(getDeltaX(), 0);
        mPath.lineTo(getDeltaX() + getDeltaY(), getDeltaY());
        mPath.lineTo(width - 0, getDeltaY());
        mPath.lineTo(width - 0, height - 0);
        mPath.lineTo(0, height - 0);
        mPath.close();

        // This is an int here, while the parent uses a float; a strokeWidth of 5 gives 2 in both.
        // The inset is applied to the outer edges and the tab tip, but the points at the tab's
        // base sit exactly on deltaY.
        int halfStrokeWidth = getStrokeWidth() /2;

        mPathBound = new Path();
        mPathBound.moveTo(0 + halfStrokeWidth, getDeltaY());
        mPathBound.lineTo(getDeltaX(), getDeltaY());
        mPathBound.lineTo(getDeltaX(), 0 + halfStrokeWidth);
        mPathBound.lineTo(getDeltaX() + getDeltaY(), getDeltaY());
        mPathBound.lineTo(width - halfStrokeWidth, getDeltaY());
        mPathBound.lineTo(width - halfStrokeWidth, height - halfStrokeWidth);
        mPathBound.lineTo(0 + halfStrokeWidth, height - halfStrokeWidth);
        mPathBound.close();
    }
}
