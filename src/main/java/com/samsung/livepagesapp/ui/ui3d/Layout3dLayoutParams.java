/*
 * Per-child parameters for Layout3d and Simple3dLayout. They hold a grid row and column plus item
 * height, pressed item height and top margin in pixels, read from the Layout3d styleable in XML or
 * copied from other params.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;

public class Layout3dLayoutParams extends FrameLayout.LayoutParams {
    public int row;
    public int col;
    public int itemHeight;
    public int itemHeightPressed;
    public int itemMarginTop;

    public Layout3dLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.Layout3d);
        // Each attribute defaults to 0 when absent, so an unmarked child sits at row 0, col 0 with
        // no overhang.
        col = a.getInt(R.styleable.Layout3d_layout_item_col, 0);
        row = a.getInt(R.styleable.Layout3d_layout_item_row, 0);
        itemHeight = a.getDimensionPixelSize(R.styleable.Layout3d_layout_item_height, 0);
        itemHeightPressed = a.getDimensionPixelSize(R.styleable.Layout3d_layout_item_height_pressed, 0);
        itemMarginTop = a.getDimensionPixelSize(R.styleable.Layout3d_layout_item_marginTop, 0);

        a.recycle();
    }

    public Layout3dLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        // Plain params keep only what super copies; the extra fields stay 0.
        if (source instanceof Layout3dLayoutParams) {
            Layout3dLayoutParams mapLayoutParams = (Layout3dLayoutParams) source;
            row = mapLayoutParams.row;
            col = mapLayoutParams.col;
            itemHeight = mapLayoutParams.itemHeight;
            itemHeightPressed = mapLayoutParams.itemHeightPressed;
            itemMarginTop = mapLayoutParams.itemMarginTop;
        }
    }
}
