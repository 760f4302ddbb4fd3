package com.samsung.livepagesapp.ui.lessons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Forces measured height to equal measured width; the height spec is ignored, e.g. 300px wide
 * measures as 300x300.
 */
public final class SquareHeightManglingFrameLayout extends FrameLayout {
    public SquareHeightManglingFrameLayout(Context context) {
        super(context);
    }

    public SquareHeightManglingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightManglingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the width spec as the height spec too, so they fill the square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
