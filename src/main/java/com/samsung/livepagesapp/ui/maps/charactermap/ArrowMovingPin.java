/*
 * A pin view, inflated from arrow_moving_pin_impl, that draws an arrow under its first child
 * pointing toward a target point. It listens for its actual position from
 * CoordinatesWithZIndexLayout. Each time that position arrives it decides whether the arrow should
 * show and where it sits horizontally, clamped inside the pin's width. dispatchDraw then paints
 * the arrow after the children. The pin's bottom padding reserves room for the arrow. Color
 * filters are applied to the background and the arrow together, so both tint alike.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout;

import java.util.Objects;

public final class ArrowMovingPin extends FrameLayout implements CoordinatesWithZIndexLayout.IActualPositionListener {
    /**
     * Target point as set by the caller. It is scaled by the denominators from the position
     * callback before being compared with the pin's position.
     */
    private float targetX, targetY;
    private Drawable arrow;
    /**
     * Bottom padding of the pin9 drawable; the arrow is drawn overlapping the background by this
     * many pixels.
     */
    private int arrowShiftUp;
    /**
     * Arrow's left offset inside the pin, clamped so the arrow does not pass the pin's right edge.
     */
    private int leftBoundaryToArrow;
    /**
     * False until the first position callback, so no arrow is drawn before the position is known.
     */
    private boolean isDrawingTheArrow;

    public ArrowMovingPin(Context context) {
        super(context);
        init();
    }

    public ArrowMovingPin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowMovingPin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArrowMovingPin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.arrow_moving_pin_impl, this);

        // The arrow drawable must exist; requireNonNull fails construction instead of failing
        // later in draw.
        arrow = Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.arrow9));
        int arrowHeight = arrow.getIntrinsicHeight();

        Drawable backgroundDrawable = Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.pin9));
        Rect padding = new Rect();
        backgroundDrawable.getPadding(padding);
        arrowShiftUp = padding.bottom;

        // Only the part of the arrow below the background overlap needs room. For example, a 20 px
        // arrow and a 4 px shift add 16 px to the bottom padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrowHeight - arrowShiftUp);
    }

    public void setTarget(PointF new_target) {
        setTarget(new_target.x, new_target.y);
    }

    public void setTarget(float new_target_x, float new_target_y) {
        targetX = new_target_x;
        targetY = new_target_y;
    }

    @Override
    public void onActualCoordinatesCalculated(float x, float y, int coordinatesDenominator, int translationDenominator) {
        // The arrow shows only when the pin's y sits above the scaled target by at least the
        // arrow's visible height. For example, target 100 scaled by 5 gives 500, so with a 16 px
        // visible arrow any y up to 484 draws it.
        isDrawingTheArrow = y <= targetY * translationDenominator - (arrow.getIntrinsicHeight() - arrowShiftUp);

        // Horizontal offset of the target relative to the pin's centre, shifted by half the width.
        // For example, width 200, scaled target 500 and x 450 give 150.
        float arrowPosition = getWidth() / 2f + targetX * coordinatesDenominator - x;

        // Rounds the offset and keeps it within zero and width minus arrow width. With a 30 px
        // arrow on a 200 px pin, 150 stays 150 and 190 becomes 170.
        leftBoundaryToArrow = clamp(0, getWidth() - arrow.getIntrinsicWidth(), Math.round(arrowPosition));
    }

    private int clamp(int min, int max, int v) {
        return Math.min(Math.max(v, min), max);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Children are drawn first so the arrow paints on top of the background.
        if (!isDrawingTheArrow) return;
        Rect backgroundBox = new Rect();

        // Uses the first child, the inflated pin body, as the box the arrow hangs from.
        getChildAt(0).getDrawingRect(backgroundBox);

        int arrowLeft = backgroundBox.left + leftBoundaryToArrow + 1;
        // The arrow's top starts arrowShiftUp pixels above the body's bottom so it overlaps the
        // background.
        int arrowTop = backgroundBox.bottom - arrowShiftUp;
        int arrowRight = arrowLeft + arrow.getIntrinsicWidth() + 1;
        int arrowBottom = arrowTop + arrow.getIntrinsicHeight() - arrowShiftUp;

        arrow.setBounds(arrowLeft, arrowTop, arrowRight, arrowBottom);
        arrow.draw(canvas);
    }

    public void setText(CharSequence text) {
        ((TextView)findViewById(R.id.pin_title)).setText(text);
    }

    /**
     * The arrow is painted in dispatchDraw rather than being a child view, so invalidate is needed
     * for its new filter to show.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        findViewById(R.id.pin_background).getBackground().setColorFilter(colorFilter);
        arrow.setColorFilter(colorFilter);
        invalidate();
    }

    public void clearColorFilter() {
        findViewById(R.id.pin_background).getBackground().clearColorFilter();
        arrow.clearColorFilter();
        invalidate();
    }
}
