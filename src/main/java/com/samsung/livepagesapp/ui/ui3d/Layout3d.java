/*
 * Arranges children in rows of equal height, splitting each row's width evenly among its items.
 * Each child is grown by its own itemHeight and shifted up by it, so neighbours overlap like
 * stacked blocks. Each addView and each measure pass regroups child indices by the row in their
 * Layout3dLayoutParams. From that grouping it derives a custom drawing order and two margins,
 * boundTop and boundRight, that leave room for the overhang. onMeasure and onLayout both rely on
 * that regrouping, so the row sizes and bounds they use match the current children.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;

public class Layout3d extends FrameLayout {

    /**
     * Maps a drawing position to a child index; positions missing from the map fall back to
     * drawing in index order.
     */
    private final SparseArray<Integer> drawOrder = new SparseArray<>();
    /**
     * Row number to the child indices in that row, in ascending index order.
     */
    private final SparseArray<ArrayList<Integer>> itemsTree = new SparseArray<>();

    /**
     * Largest itemHeight among the highest-index child of each row; taken off the width so the
     * rightmost overhang fits.
     */
    private int boundRight = 0;
    /**
     * Largest itemHeight in row 0; kept free above the grid so the top row's upward shift stays
     * inside the view.
     */
    private int boundTop = 0;

    public Layout3d(Context context) {
        this(context, null);
    }

    public Layout3d(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Layout3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Layout3d);
            a.recycle();
        }
        // Without this the framework ignores getChildDrawingOrder and draws children in index
        // order.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawOrder.get(drawingPosition, drawingPosition);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        itemsTree.clear();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // super.addView first swaps any params that fail checkLayoutParams for
        // Layout3dLayoutParams, so the casts in reBuildItemTree succeed.
        super.addView(child, params);
        if (params instanceof Layout3dLayoutParams) {
            Layout3dLayoutParams mapLayoutParams = (Layout3dLayoutParams) params;
        }
        reBuildItemTree();
    }

    private void reBuildItemTree() {
        itemsTree.clear();
        boundRight = 0;
        boundTop = 0;
        int count = getChildCount();
        Layout3dLayoutParams layoutParams;
        for (int i = 0; i < count; i++) {
            layoutParams = (Layout3dLayoutParams) getChildAt(i).getLayoutParams();
            if (itemsTree.get(layoutParams.row, null) == null) {
                itemsTree.put(layoutParams.row, new ArrayList<Integer>());
            }
            itemsTree.get(layoutParams.row).add(i);
        }

        //build order layout
        int k = 0;
        // Rows are fetched by key 0, 1, 2 and so on up to the row count, so row numbers must run
        // from 0 without gaps; a missing key returns null here. Within a row, children go in
        // reverse, so later-added items draw first and earlier ones on top: rows {0,1} and {2}
        // give the order 1, 0, 2.
        for (int i = 0; i < itemsTree.size(); i++) {
            ArrayList<Integer> item = itemsTree.get(i);
            for (int j = item.size() - 1; j >= 0; j--) {
                drawOrder.put(k++, item.get(j));
            }
        }

        //build bounds
        for (int i = 0; i < itemsTree.size(); i++) {
            ArrayList<Integer> item = itemsTree.get(i);
            for (int j = item.size() - 1; j >= 0; j--) {
                layoutParams = (Layout3dLayoutParams) getChildAt(item.get(j)).getLayoutParams();
                // Only row 0 feeds boundTop, and only each row's highest child index (j == size -
                // 1) feeds boundRight.
                if (i == 0) {
                    if (boundTop < layoutParams.itemHeight) {
                        boundTop = layoutParams.itemHeight;
                    }
                }
                if (j == item.size() - 1) {
                    if (boundRight < layoutParams.itemHeight) {
                        boundRight = layoutParams.itemHeight;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Regrouping here picks up any row or itemHeight change made to children's params since
        // they were added.
        reBuildItemTree();
        int countFirst = getChildCount();
        if (countFirst == 0)
            return;
        int count = getChildCount();
        // The division runs before the + 1, so height 1000, boundTop 40 and three rows give 960 /
        // 3 + 1 = 321 per row. itemsTree is not empty here because at least one child exists.
        int hStep = (getMeasuredHeight() - boundTop) / itemsTree.size() + 1;
        int wStep = getMeasuredWidth() - boundRight;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Layout3dLayoutParams layoutParams = (Layout3dLayoutParams) child.getLayoutParams();
            layoutParams.height = hStep - layoutParams.itemMarginTop;
            // Each child gets an equal share of wStep within its row: width 600, boundRight 40 and
            // two items give 280. itemHeight is then added to both sides so the block overhangs.
            layoutParams.width = wStep / itemsTree.get(layoutParams.row).size();

            int selectHeight = layoutParams.itemHeight;
            child.measure(
                    MeasureSpec.makeMeasureSpec(layoutParams.width + selectHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(layoutParams.height + selectHeight, MeasureSpec.EXACTLY)
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int hStep = (getMeasuredHeight() - boundTop) / itemsTree.size() + 1;
        int wStep = getMeasuredWidth() - boundRight;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            Layout3dLayoutParams layoutParams = (Layout3dLayoutParams) child.getLayoutParams();
            int size = this.itemsTree.get(layoutParams.row).size();
            // The column picks the slot: with wStep 560 and two items, col 1 starts at 560 * 1 / 2
            // = 280. Top moves up by itemHeight and down by itemMarginTop, and the right and
            // bottom edges extend by itemHeight.
            int left = wStep * layoutParams.col / size;
            int top = boundTop + hStep * layoutParams.row - layoutParams.itemHeight + layoutParams.itemMarginTop;
            child.layout(
                    left, top,
                    left + wStep / size + layoutParams.itemHeight, top + hStep + layoutParams.itemHeight
            );
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get Layout3dLayoutParams, reading their row, col and item sizes from the
        // layout_item attributes.
        return new Layout3dLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes the framework convert them through generateLayoutParams(p)
        // below.
        return (p instanceof Layout3dLayoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Row, col and item sizes carry over only from another Layout3dLayoutParams; anything else
        // starts at row 0, col 0.
        return new Layout3dLayoutParams(p);
    }
}
