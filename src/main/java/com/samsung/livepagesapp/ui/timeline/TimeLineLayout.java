/*
 * Places timeline items in columns. Each child's TimeLineLayoutParams gives a column and a row (0
 * for the central timeline item, negative stacked above it, positive below), or marks the child as
 * a background that fills the view. addView tracks column bounds and rebuilds layoutTree and
 * drawOrder. onMeasure works out the upper and lower extents, a shrink factor and a vertical
 * offset, which onLayout uses to place items around a shared center line. The layout never scrolls
 * itself: it reads the horizontal offset from a weakly held ScrollerRequestListener and sends it
 * target offsets and durations.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.persons.TimeLinePersonItemEventMiddle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TimeLineLayout extends ViewGroup {

    /**
     * Upper bound on any slide duration, whether computed or passed in.
     */
    private static final float MAX_SLIDE_DURATION = 2000f;

    public interface OnLayoutCurrentPositionListener {
        void currentColChanged(int col, int row);
    }

    private OnLayoutCurrentPositionListener onLayoutCurrentPositionListener;

    /**
     * Implemented by the scrolling container. scrollToItem receives the target offset and a
     * duration, and getScroll returns the current offset, which this layout treats as its
     * horizontal translation.
     */
    public interface ScrollerRequestListener {
        void scrollToItem(float from, long dur);

        float getScroll();
    }

    /**
     * Held weakly so the layout does not keep the scroller alive; once it is cleared, scroll
     * requests are dropped and getScroll reads 0.
     */
    private WeakReference<ScrollerRequestListener> scroller;

    private void scrollToItem(float from, long dur) {
        if (scroller != null && scroller.get() != null)
            scroller.get().scrollToItem(from, dur);
    }

    private float getScroll() {
        if (scroller != null && scroller.get() != null)
            return scroller.get().getScroll();
        return 0;
    }

    public void setScroller(ScrollerRequestListener scroller) {
        this.scroller = new WeakReference<>(scroller);
    }

    private final int ItemHeightDefault = 10;
    private final int ItemDivSizeDefault = 4;
    /**
     * itemHeight is used only to bound setActualRow, and itemCenterHeight is forced onto row-0
     * children. itemDeltaY is how much stacked items overlap, and itemDivSize is the gap between
     * columns.
     */
    private int itemHeight = ItemHeightDefault;
    private int itemCenterHeight = ItemHeightDefault;
    /**
     * 0 aligns the lowest item to the bottom, 1 puts the center line in the middle of the view,
     * and any other value pins the highest item to the top (see onMeasure).
     */
    private int itemsVerticalGravity = 0;
    private int itemWidth = 120;
    private int itemDeltaY = 0;
    private int itemDivSize = ItemDivSizeDefault;

    /**
     * nextCol is the column last requested. minCol and maxCol are the extremes seen by addView;
     * both start at 0, so minCol is never above 0 and maxCol never below it.
     */
    private int nextCol = 0;
    private int maxCol = 0;
    private int minCol = 0;

    /**
     * Slide time per itemWidth of distance, before the cap is applied.
     */
    private final long duration = 250;

    /**
     * Shrink factor for item heights, set by onMeasure when items don't fit; it carries over
     * between passes, and only removeAllViews resets it to 1.
     */
    private float itemsScale = 1;
    private int lastPointX;
    private int lastPointY;
    private Handler handler = null;

    public void deSelectChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * Unlike the View version this never returns null: a main-looper Handler is created on demand,
     * even while detached.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public int getActualCol() {
        // Gives a 1-based column for the scroller offset. With itemWidth 120 and offset -240,
        // (int)(-2.0) is -2, abs gives 2 and adding 1 gives column 3, which matches
        // runAnimation(3).
        return Math.abs((int) (getTranslationXReal() / itemWidth)) + 1;
    }

    public void setActualCol(int actualCol) {
        // Clamps the column to the range seen by addView before scrolling.
        if (actualCol > maxCol) {
            actualCol = maxCol;
        }
        if (actualCol < minCol) {
            actualCol = minCol;
        }
        runAnimation(actualCol);
    }

    /**
     * Scroll offset saved by shiftLeftTo for shiftBack; null means there is nothing to return to.
     */
    private Float backPos = null;

    public void setActualRow(int actualRow) {
        if (actualRow > getMaxUpH() / itemHeight) return;
        if (actualRow < getMaxDownH() / itemHeight) return;

        runAnimation(actualRow);
    }

    public TimeLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineLayout(Context context) {
        this(context, null);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Before the first rebuild, or for an index past drawOrder, children draw in index order.
        if (drawOrder.size() <= i) return i;
        return drawOrder.get(i);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();

        minCol = 0;
        maxCol = 0;

        this.setTranslationX(0);
        this.setTranslationY(0);
        // A new timeline starts at its first column.
        scrollToItem(0, 0);
        nextCol = 0;
        maxCol = 0;
        minCol = 0;
        lastPointX = 0;
        lastPointY = 0;
        itemsScale = 1;

        drawOrder.clear();
        layoutTree.clear();
    }

    @Override
    public void addView(View child, LayoutParams params) {
        // Every column slot gets width itemWidth - itemDivSize (for example 120 - 4 = 116), and
        // row-0 items get the fixed center height; the whole tree is rebuilt after each add.
        params.width = itemWidth - itemDivSize;
        // Params of another type skip the column bookkeeping; super converts them through
        // generateLayoutParams into TimeLineLayoutParams at col 0, row 0.
        if (params instanceof TimeLineLayoutParams) {
            TimeLineLayoutParams lp = (TimeLineLayoutParams) params;
            if (maxCol < lp.col)
                maxCol = lp.col;
            if (minCol > lp.col)
                minCol = lp.col;
            if (lp.row == 0) {
                params.height = itemCenterHeight;
            }
        }
        super.addView(child, params);

        reBuildItemTree();
    }

    /**
     * Child indexes for one column: the row-0 item (-1 if there is none), plus the upper and lower
     * items in child-index order, which is also the order they stack outward from the center.
     */
    private class LayoutTreeItem {
        public final ArrayList<Integer> up = new ArrayList<>();
        public final ArrayList<Integer> down = new ArrayList<>();
        public Integer timeLine = -1;
    }

    private final ArrayList<Integer> drawOrder = new ArrayList<>();
    private int clientWidth = 0;
    private int clientHeight = 0;
    private final SparseArray<LayoutTreeItem> layoutTree = new SparseArray<>();

    // Background views are drawn first, then per column the timeline item, the upper and the lower items.
    private void reBuildItemTree() {
        drawOrder.clear();
        layoutTree.clear();

        for (int i = 0; i < this.getChildCount(); i++) {
            TimeLineLayoutParams lp = (TimeLineLayoutParams) getChildAt(i).getLayoutParams();
            // SparseArray keeps keys sorted, so valueAt later walks the columns left to right.
            // Background children also create an entry for their column and therefore count toward
            // the measured width.
            LayoutTreeItem layoutTreeItem = layoutTree.get(lp.col, null);
            if (layoutTreeItem == null) {
                layoutTreeItem = new LayoutTreeItem();
                layoutTree.put(lp.col, layoutTreeItem);
            }

            if (lp.isBg) {
                drawOrder.add(i);
            } else if (lp.row == 0) layoutTreeItem.timeLine = i;
            else if (lp.row < 0) layoutTreeItem.up.add(i);
            else if (lp.row > 0) layoutTreeItem.down.add(i);
        }
        for (int i = 0; i < layoutTree.size(); i++) {
            LayoutTreeItem layoutTreeItem = layoutTree.valueAt(i);
            drawOrder.add(layoutTreeItem.timeLine);
            drawOrder.addAll(layoutTreeItem.up);
            drawOrder.addAll(layoutTreeItem.down);
        }
    }

    private Animation currentAnimation = null;

    /**
     * Targets -col * itemWidth, without the one-column offset that runAnimation(int) applies: col
     * 2 at width 120 goes to -240. A second call before shiftBack overwrites the saved position.
     */
    public void shiftLeftTo(int col, float duration) {
        float from = getTranslationXReal();
        float to = -col * itemWidth;
        backPos = getScroll();
        runAnimation(from, to, duration);
    }

    /**
     * Returns to the saved offset once, then clears it.
     */
    public void shiftBack(float duration) {
        if (backPos == null) return;
        runAnimation(getTranslationXReal(), backPos, duration);
        backPos = null;
    }


    private float getTranslationXReal() {
        return getScroll();
    }

    private void runAnimation(float from, float to, Float dur) {
        // Without an explicit duration, time grows with distance. Moving 360 px at itemWidth 120
        // gives 1 + 360 * 250 / 120 = 751, and 1200 px gives 2501, which is capped to 2000. from
        // is used only for this estimate.
        float duration = dur != null ? dur : 1 + ((1f * Math.abs(from-to)) * this.duration) / itemWidth;
        duration = (duration > MAX_SLIDE_DURATION) ? MAX_SLIDE_DURATION : duration;
        scrollToItem(to, (long) duration);
    }

    private void runAnimation(int nextCol) {
        if (currentAnimation != null) return;
        this.nextCol = nextCol;

        float from = getTranslationXReal();
        // Column c maps to offset -(c - 1) * itemWidth, the inverse of getActualCol: column 1 is
        // offset 0, and column 3 at width 120 is -240.
        float to = -this.nextCol * itemWidth + itemWidth;
        runAnimation(from, to, null);
    }

    private float translateY = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            final int N = this.getChildCount();
            for (int i = 0; i < N; i++) {
                final View child = getChildAt(i);

                TimeLineLayoutParams lp = (TimeLineLayoutParams) child.getLayoutParams();
                // Items are measured against the parent specs. Backgrounds get exact specs from
                // getMeasuredWidth/Height, which here still hold the previous pass's size (0 on
                // the first pass) because super.onMeasure runs afterwards.
                if (!lp.isBg) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                } else {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxUp = getMaxUpH();
        int maxDown = getMaxDownH();
        int fullH = maxUp + maxDown;

        clientWidth = getMeasuredWidth();
        clientHeight = getMeasuredHeight();

        // When the content is taller than the view, heights are scaled to fit. For example, a
        // client height of 300 and content of 400 give itemsScale 0.75, and the extents are
        // recomputed from scaled item heights; itemDeltaY itself is not scaled.
        if(clientHeight<fullH) {
            itemsScale = (1f * clientHeight) / fullH;
            maxUp = getMaxUpH();
            maxDown = getMaxDownH();
            fullH = maxUp + maxDown;
        }

        // Take height 300, maxUp 100 and maxDown 100. Gravity 0 gives 100, which puts the line at
        // 200 and the lowest item at 300. Gravity 1 gives 50, which centers the line at 150. Any
        // other value gives 0, so the line sits at 100 and the top item at 0.
        translateY = itemsVerticalGravity == 0 ? getMeasuredHeight() - fullH : itemsVerticalGravity == 1 ? getMeasuredHeight() / 2 - maxUp : 0;

        // The width covers every column plus two extra itemWidths, so 5 columns at 120 measure
        // 840; the height stays the one from super.onMeasure.
        this.setMeasuredDimension((layoutTree.size() + 2) * itemWidth, clientHeight);
    }

    private int getItemH(int index) {
        View view = getChildAt(index);
        if (view != null) {
            // Returns the scaled measured height. An out-of-range index, such as -1 from a column
            // without a row-0 item, gets null from getChildAt and yields 0.
            return (int) (view.getMeasuredHeight() * itemsScale);
        }
        return 0;
    }


    private int getMaxDownH() {
        int max = 0;
        for (int i = 0; i < layoutTree.size(); i++) {
            int h;
            if (max < (h = getDownH(layoutTree.keyAt(i)))) {
                max = h;
            }
        }
        return max;
    }

    private int getMaxUpH() {
        int max = 0;
        for (int i = 0; i < layoutTree.size(); i++) {
            int h;
            if (max < (h = getUpH(layoutTree.keyAt(i)))) {
                max = h;
            }
        }
        return max;
    }

    /**
     * Extent below the center line: half the center item, plus each lower item minus the overlap,
     * plus one itemDeltaY back because the first item does not overlap. With center 40, lower
     * items 30 and 20, and itemDeltaY 5, this is 20 + 25 + 15 + 5 = 65.
     */
    private int getDownH(int key) {
        LayoutTreeItem downs = layoutTree.get(key, null);
        if (downs == null) return 0;

        int height = 0;

        height += getItemH(downs.timeLine) / 2;


        for (Integer i : downs.down) {
            height += getItemH(i) - itemDeltaY;
        }

        height += itemDeltaY;

        return height;
    }

    /**
     * Mirror of getDownH, built with negative steps and returned as a positive extent. With upper
     * items 30 and 20, the same numbers give 20 + 5 + 25 + 15 = 65, the distance from the center
     * line to the top of the outermost upper item.
     */
    private int getUpH(int key) {
        LayoutTreeItem downs = layoutTree.get(key, null);
        if (downs == null) return 0;

        int height = 0;


        height -= (getItemH(downs.timeLine) / 2);
        height -= itemDeltaY;


        for (Integer i : downs.up) {
            height -= (getItemH(i) - itemDeltaY);
        }
        return Math.abs(height);
    }

    private int getRealItemHeight(int index) {
        View view = getChildAt(index);
        int height = getItemH(index);
        // The center item counts as half its height when it is a TimeLinePersonItemEventMiddle
        // with line type IN or ONE, which pulls the upper and lower stacks toward the center line.
        if (view instanceof TimeLinePersonItemEventMiddle) {
            TimeLinePersonItemEventMiddle tlv = (TimeLinePersonItemEventMiddle) view;
            if (tlv.getLineType() == TimeLinePersonItemEventMiddle.LineType.IN || tlv.getLineType() == TimeLinePersonItemEventMiddle.LineType.ONE) {
                height /= 2;
            }
        }
        return height;
    }

    /**
     * Returns the item's top relative to the center line, negative above. Upper items walk
     * outward, subtracting each height minus the overlap until the target is reached; lower items
     * add the heights of the items before them. With center 40, upper items 30 then 20, and
     * itemDeltaY 5, the first upper top is -20 - 5 - 25 = -50 and the second is -65, overlapping
     * the first by 5; the center item's top is -20.
     */
    private int calculateYPosForItem(int index) {
        TimeLineLayoutParams lp = (TimeLineLayoutParams) getChildAt(index).getLayoutParams();
        if (lp.isBg) return 0;
        LayoutTreeItem layoutTreeItem = layoutTree.get(lp.col, null);
        if (layoutTreeItem == null) return -10_000;
        int result = 0;

        if (layoutTreeItem.up.contains(index)) {
            result = 0;
            result -= getRealItemHeight(layoutTreeItem.timeLine) / 2;
            result -= itemDeltaY;

            for (Integer i : layoutTreeItem.up) {
                result -= (getItemH(i) - itemDeltaY);
                if (i == index) return result;
            }
        } else
            if (layoutTreeItem.down.contains(index)) {
                result = 0;

                result += getRealItemHeight(layoutTreeItem.timeLine) / 2;

                for (Integer i : layoutTreeItem.down) {
                    if (i == index) return result;
                    result += getItemH(i) - itemDeltaY;
                }
            } else {

                if (layoutTreeItem.timeLine == index) {
                    result -= getItemH(layoutTreeItem.timeLine) / 2;
                }
            }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Center line y: the tallest upper stack plus the offset from onMeasure.
        int itemsStartAtY = getMaxUpH() + (int) translateY;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            TimeLineLayoutParams lp = (TimeLineLayoutParams) child.getLayoutParams();
            if (!lp.isBg) {
                // Columns sit itemWidth + itemDivSize apart, and each is laid out itemWidth wide.
                // With 120 and 4, col 2 starts at 248 and neighbors are separated by 4 px.
                final int childLeft = (lp.col) * (itemWidth + itemDivSize);

                final int childTop = itemsStartAtY + calculateYPosForItem(i);

                child.layout(childLeft, childTop,
                        childLeft + itemWidth, childTop + child.getMeasuredHeight());
            } else {
                // Backgrounds cover the client size from super.onMeasure, not the extended content
                // width.
                child.layout(0, 0, clientWidth, clientHeight);
            }
        }
    }

    /**
     * With attributes present, a missing itemWidth becomes -1 instead of 120. Enabling custom
     * drawing order makes the framework consult getChildDrawingOrder.
     */
    public TimeLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeLineLayout);
            itemHeight = array.getDimensionPixelSize(R.styleable.TimeLineLayout_itemHeight, ItemHeightDefault);
            itemCenterHeight = array.getDimensionPixelSize(R.styleable.TimeLineLayout_itemCenterHeight, ItemHeightDefault);
            itemWidth = array.getDimensionPixelSize(R.styleable.TimeLineLayout_itemWidth, -1);
            itemDivSize = array.getDimensionPixelSize(R.styleable.TimeLineLayout_itemDivSize, ItemDivSizeDefault);
            itemDeltaY = array.getDimensionPixelSize(R.styleable.TimeLineLayout_itemDeltaY, 0);

            itemsVerticalGravity = array.getInt(R.styleable.TimeLineLayout_itemsVerticalGravity, itemsVerticalGravity);
            array.recycle();
        }
        this.setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    /**
     * XML children get TimeLineLayoutParams, so layout_col, layout_row and layout_isBg are read
     * during inflation.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TimeLineLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof TimeLineLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new TimeLineLayoutParams(p);
    }
}
