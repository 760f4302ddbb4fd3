/*
 * Strokes a path over an ImageView, with line width, color and six edge flags read from the
 * TimeLineMiddleBg attributes. initPath runs on every onDraw with the measured size and, as
 * written here, yields an empty Path. Because it is public and mPath is protected, a subclass can
 * supply the shape that onDraw strokes with the shared paint.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

public class TimeLineMiddleBg extends ImageView {
    private final Paint paint;
    private int lineColor;
    private int lineWidth;
    protected Path mPath = null;

    public TimeLineMiddleBg(Context context) {
        this(context, null);
    }

    public TimeLineMiddleBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineMiddleBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        lineWidth = 5;
        // Defaults are a 5 px stroke and a transparent color, so nothing shows unless lineColor is
        // set.
        lineColor = Color.TRANSPARENT;

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeLineMiddleBg);
            lineWidth = array.getDimensionPixelSize(R.styleable.TimeLineMiddleBg_lineWidth, lineWidth);
            lineColor = array.getColor(R.styleable.TimeLineMiddleBg_lineColor, lineColor);

            hasBottom =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasBottom, hasBottom);
            hasLeftBottom =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasLeftBottom, hasLeftBottom);
            hasRightBottom =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasRightBottom, hasRightBottom);

            hasTop =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasTop, hasTop);
            hasLeftTop =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasLeftTop, hasLeftTop);
            hasRightTop =    array.getBoolean(R.styleable.TimeLineMiddleBg_hasRightTop, hasRightTop);

            array.recycle();
        }
        initPaint();
    }

    /**
     * Java runs these initializers before the constructor body, so the attribute values assigned
     * there are not reset to false.
     */
    private boolean hasTop = false;
    private boolean hasLeftTop = false;
    private boolean hasRightTop = false;
    private boolean hasBottom = false;
    private boolean hasLeftBottom = false;
    private boolean hasRightBottom = false;


    private void initPaint() {
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // STROKE outlines the path rather than filling it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void initPath(int w, int h) {
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so an image drawable set on this view is not painted; only
        // the path is drawn, and it is rebuilt every frame.
        initPath(getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(mPath, paint);
    }
}
