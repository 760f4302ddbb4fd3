/*
 * Per-child data for TimeLineLayout: a column, a row (0 for the center item, negative above,
 * positive below) and a background flag. Params built from XML default to col 0, row 0 and not
 * background. Copying other params keeps width and height, and keeps row, col and isBg only when
 * the source is itself TimeLineLayoutParams; otherwise they stay 0, 0 and false.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.samsung.livepagesapp.R;

public class TimeLineLayoutParams extends ViewGroup.MarginLayoutParams {
    public static final int ROW_AT_BOTTOM = 9999;
    public int row;
    public int col;

    public boolean isBg = false;


    /**
     * Items built in code through this constructor are never backgrounds.
     */
    public TimeLineLayoutParams(int width, int height, int row, int col) {
        super(width, height);
        this.row = row;
        this.col = col;
    }

    public TimeLineLayoutParams(Context c, AttributeSet attr) {
        super(c, attr);


        TypedArray a = c.obtainStyledAttributes(attr, R.styleable.TimeLineLayout);
        this.col = a.getInt(R.styleable.TimeLineLayout_layout_col, 0);
        this.row = a.getInt(R.styleable.TimeLineLayout_layout_row, 0);

        this.isBg = a.getBoolean(R.styleable.TimeLineLayout_layout_isBg, false);

        a.recycle();
    }

    public TimeLineLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        if (source instanceof TimeLineLayoutParams) {
            TimeLineLayoutParams _lp = (TimeLineLayoutParams) source;
            row = _lp.row;
            col = _lp.col;
            isBg = _lp.isBg;
        }
    }
}
