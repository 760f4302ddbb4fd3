/*
 * A FrameLayout that accepts at most one child and gives it Layout3dLayoutParams, so the
 * layout_item attributes used with Layout3d parse here too; measuring and layout are plain
 * FrameLayout behaviour.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class Simple3dLayout extends FrameLayout {

    public Simple3dLayout(Context context) {
        this(context, null);
    }

    public Simple3dLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Simple3dLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The count already includes the new child at this point, so a second addView throws.
        if (getChildCount() > 1) {
            throw new IllegalStateException("only having one or less children is supported");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get Layout3dLayoutParams, reading the layout_item attributes.
        return new Layout3dLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params fail this check and are converted through generateLayoutParams(p).
        return (p instanceof Layout3dLayoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new Layout3dLayoutParams(p);
    }
}
