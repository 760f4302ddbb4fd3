/*
 * Moves the first child up or down so that it points at a given screen position. The child is
 * captured once, when the container is attached to a window. Each setArrowPosition overload ends
 * in the float version, which adds the gap between the target y and the child's current on-screen
 * centre to its translation.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

/**
 * Container whose first child is an arrow indicator, moved vertically to point at a given screen position
 */
public class ArrowLeftVertical extends FrameLayout {

    public enum ArrowAlign {
        CENTER,
        BOTTOM
    }

    private View arrowChild = null;
    private float rawX = 330;
    private float rawY = 330;

    public ArrowLeftVertical(Context context) {
        super(context);
    }

    public ArrowLeftVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowLeftVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after inflation has added the children, so a child added after attaching is not
        // picked up unless the view is attached again.
        initUI();
    }

    /**
     * Read child view reference in preparation for positioning
     */
    private void initUI() {
        // With no children, arrowChild stays null and later calls only record the coordinates.
        if (getChildCount() <= 0) {
            return;
        }
        arrowChild = getChildAt(0);
    }

    public void setArrowPosition(PointF p) {
        setArrowPosition(p.x, p.y);
    }

    public void setArrowPosition(RectF boundsSrc, ArrowAlign arrowAlign) {
        // BOTTOM aims at the rectangle's lower edge instead of its centre; only y moves the arrow.
        switch (arrowAlign) {
            case CENTER:
                setArrowPosition(boundsSrc.centerX(), boundsSrc.centerY());
                break;
            case BOTTOM:
                setArrowPosition(boundsSrc.centerX(), boundsSrc.bottom);
                break;
        }
    }

    public void setArrowPosition(float x, float y) {
        rawX = x;
        rawY = y;
        PointF touchViewPos = UIHelper.findViewCenterScreenPos(arrowChild);
        float newTranslationY;
        if (arrowChild != null) {
            // Example: translation 0, target y 500, child centre at 400, arrow_size 20 px gives 0
            // + 100 - 10 = 90, leaving the centre half an arrow above the target.
            newTranslationY = arrowChild.getTranslationY() + (rawY - touchViewPos.y) - getContext().getResources().getDimensionPixelSize(R.dimen.arrow_size) * 0.5f;
            arrowChild.setTranslationY(newTranslationY);
        }
    }


}
