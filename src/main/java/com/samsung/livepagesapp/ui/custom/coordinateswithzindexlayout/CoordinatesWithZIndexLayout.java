/*
 * Positions child views by fractional center coordinates inside the padded area, and draws them in
 * a z-order that is separate from their index order as ViewGroup children, with custom decorations
 * painted between them. Views can only enter through addViewZ or addViewZCenteredAbove. Each of
 * these tags the view with a generated key, adds it to the ViewGroup and records a Child in
 * OrderedChildren. Every later lookup (drawing order, removal, decoration placement) matches views
 * by that tag. onLayout turns each Child's x and y into pixel positions, getChildDrawingOrder and
 * drawChild walk the sorted order, and an optional aspect ratio is enforced by rewriting the
 * padding whenever the size changes.
 */
package com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UniqueTagGenerator;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"SameParameterValue", "unused", "DuplicatedCode"})
public final class CoordinatesWithZIndexLayout extends ViewGroup {
    // Bit masks read by ContentsGravity; HORIZONTAL and VERTICAL mark the axis on which a gravity
    // pins the content.
    private static final int HORIZONTAL = 4;
    private static final int LEFT_RIGHT = 8;
    private static final int TOP_BOTTOM = 2;
    private static final int VERTICAL = 1;
    // Holds every view and decoration in insertion order and caches their sorted forms; it has to
    // stay in step with the ViewGroup's own children, because lookups throw when a tag has no
    // entry.
    private OrderedChildren children;
    private UniqueTagGenerator tagGenerator;
    // True only while addViewZ or addViewZCenteredAbove is running; the addView overrides reject
    // any view that arrives while it is false.
    private boolean isInAddView;
    // Once setAspectRatio sets this, nothing in this class resets it, so every later size change
    // rewrites the padding.
    private boolean isOverridingPaddingForAspectRatio;
    private Float aspectRatio;
    private ContentsGravity gravity;
    private ITouchInterceptor touchInterceptor;
    // Suppresses the per-view bookkeeping in onViewRemoved while removeAllViews runs.
    private boolean isInRemoveAll;

    // Every constructor starts with an empty OrderedChildren and a fresh tag generator, then
    // enables custom drawing order.
    public CoordinatesWithZIndexLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.children = new OrderedChildren();
        this.tagGenerator = new UniqueTagGenerator();
        this.init();
    }

    public CoordinatesWithZIndexLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.children = new OrderedChildren();
        this.tagGenerator = new UniqueTagGenerator();
        this.init();
    }

    public CoordinatesWithZIndexLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatesWithZIndexLayout(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    private void init() {
        // Without this flag the framework ignores getChildDrawingOrder, and children would draw in
        // index order instead of z-order.
        this.setChildrenDrawingOrderEnabled(true);
    }

    // Sizes the layout to the largest width and height found in the children's layout params, not
    // in their measured sizes. A child whose params hold MATCH_PARENT (-1) or WRAP_CONTENT (-2)
    // therefore adds nothing above zero. Each child is still measured so that onLayout can read
    // its measured width and height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largestHeight = 0;
        int largestWidth = 0;
        int combinedState = 0;

        for (Child child : children.getViewChildren()) {
            measureChild(child.getView(), widthMeasureSpec, heightMeasureSpec);

            LayoutParams layoutParams = child.getView().getLayoutParams();

            largestHeight = Math.max(largestHeight, layoutParams.height);
            largestWidth = Math.max(largestWidth, layoutParams.width);
            combinedState = combineMeasuredStates(combinedState, child.getView().getMeasuredState());
        }

        int width = Math.max(largestWidth, this.getSuggestedMinimumWidth());
        int height = Math.max(largestHeight, this.getSuggestedMinimumHeight());
        int resolvedWidth = resolveSizeAndState(width, widthMeasureSpec, combinedState);
        // The shift by 16 moves the combined state into the bit position that resolveSizeAndState
        // expects for the height axis.
        int resolvedHeight = resolveSizeAndState(height, heightMeasureSpec, combinedState << 16);

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    // Each Child's x and y are fractions of the inner (padded) width and height, and they mark the
    // view's center, not its corner. Example: inner width 1000, x 0.5 and measured width 200 give
    // actualX 500, so the view spans from padding-left + 400 to padding-left + 600.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutWidth = right - left - getPaddingLeft() - getPaddingRight();
        int layoutHeight = bottom - top - getPaddingTop() - getPaddingBottom();

        for (Child child : children.getViewChildren()) {
            View view = child.getView();
            LayoutParams layoutParams = view.getLayoutParams();

            int viewWidth = child.getView().getMeasuredWidth();
            int viewHeight = child.getView().getMeasuredHeight();

            int left_ = 0;
            int right_ = 0;
            int top_ = 0;
            int bottom_ = 0;
            float halfWidth = ((float) viewWidth) / 2.0f;
            float halfHeight = ((float) viewHeight) / 2.0f;
            float actualX = ((float) layoutWidth) * child.getX();
            float actualY = ((float) layoutHeight) * child.getY();
            // Example: inner width 1000, view width 200 and x 0.05 give actualX 50. This is
            // clamped into the range 100..900 and becomes 100, so the left edge lands at 0 instead
            // of -50.
            if (child.isKeptInBounds()) {
                float max = (float) layoutWidth - halfWidth;
                float maxY = (float) layoutHeight - halfHeight;
                // only clamp when the view fits inside the layout
                if (max - halfWidth > -0.1) {
                    actualX = clamp(halfWidth, max, actualX);
                }

                if (maxY - halfHeight > -0.1) {
                    actualY = clamp(halfHeight, maxY, actualY);
                }
            }

            // A width of -1 here stretches the view across the full width, and a height of -1
            // below stretches it across the full height; the measured size is not used for that
            // axis.
            if (layoutParams.width == -1) {
                left_ = getPaddingLeft();
                right_ = getPaddingLeft() + layoutWidth;
            } else {
                left_ = getPaddingLeft() + Math.round(actualX - halfWidth);
                right_ = getPaddingLeft() + Math.round(actualX + halfWidth);
            }

            if (layoutParams.height == -1) {
                top_ = getPaddingTop();
                bottom_ = getPaddingTop() + layoutHeight;
            } else {
                top_ = getPaddingTop() + Math.round(actualY - halfHeight);
                bottom_ = getPaddingTop() + Math.round(actualY + halfHeight);
            }

            view.layout(left_, top_, right_, bottom_);

            // Listeners get the center after clamping, in pixels from the padded area's origin,
            // together with the inner size. On a stretched axis this is still the computed center,
            // not the center of the stretched view.
            if (view instanceof IActualPositionListener) {
                IActualPositionListener listener = (IActualPositionListener) view;
                listener.onActualCoordinatesCalculated(actualX, actualY, layoutWidth, layoutHeight);
            }
        }
    }

    // If min exceeds max the result is max, because the outer Math.min wins; onLayout calls this
    // only when the gap in that direction is below 0.1.
    private float clamp(float min, float max, float value) {
        return Math.min(Math.max(min, value), max);
    }

    // Maps drawing position i to the ViewGroup index of the i-th view in sorted order, found by
    // comparing tags. It assumes both lists hold the same views and throws IllegalStateException
    // when a sorted view is no longer a child.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        long viewTag = ((long) this.children.getOrderedViews().get(i).getTag(R.id.CWZI_LAYOUT_VIEW_ID));

        for (int index = 0; index < getChildCount(); ++index) {
            View child = this.getChildAt(index);
            long childTag = ((long) child.getTag(R.id.CWZI_LAYOUT_VIEW_ID));
            if (viewTag == childTag) {
                return index;
            }
        }
        throw new IllegalStateException();
    }

    // Every plain addView overload throws unless isInAddView is set, so each view that enters gets
    // both a tag and a Child record.
    @Override
    public void addView(@NonNull View viewGroup) {
        if (!this.isInAddView) {
            throw new IllegalStateException("unimplemented");
        } else {
            super.addView(viewGroup);
        }
    }

    @Override
    public void addView(@NonNull View viewGroup, int index) {
        if (!this.isInAddView) {
            throw new IllegalStateException("unimplemented");
        } else {
            super.addView(viewGroup, index);
        }
    }

    @Override
    public void addView(@NonNull View viewGroup, @NonNull LayoutParams layoutparams) {
        if (!this.isInAddView) {
            throw new IllegalStateException("unimplemented");
        } else {
            super.addView(viewGroup, layoutparams);
        }
    }

    @Override
    public void addView(@NonNull View viewGroup, int width, int height) {
        if (!this.isInAddView) {
            throw new IllegalStateException("unimplemented");
        } else {
            super.addView(viewGroup, width, height);
        }
    }

    @Override
    public void addView(@NonNull View viewGroup, int width, @NonNull LayoutParams layoutparams) {
        if (!this.isInAddView) {
            throw new IllegalStateException("unimplemented");
        } else {
            super.addView(viewGroup, width, layoutparams);
        }
    }

    // The tag is set before super.addView so it is already in place when the ViewGroup holds the
    // view. The Child record is added only after the ViewGroup insert returns. x and y are
    // fractional center coordinates, as read by onLayout.
    public void addViewZ(@NonNull View view, float x, float y, int zIndex) {
        this.isInAddView = true;
        long key = this.tagGenerator.next();
        view.setTag(R.id.CWZI_LAYOUT_VIEW_ID, key);
        super.addView(view);
        Child child = Child.newView(view, x, y, zIndex);
        this.children.addChild(child);
        this.isInAddView = false;
    }

    /**
     * Adds a view centered horizontally on and placed directly above an existing child.
     *
     * @param aboveView existing child to place the new view above
     * @param bottomY the view to add
     * @param topX horizontal offset in pixels
     * @param zIndex z-index of the new view
     * @param keptInBounds whether the new view is kept inside the layout bounds
     */
    public void addViewZCenteredAbove(@NonNull View aboveView, @NonNull View bottomY, int topX, int zIndex, boolean keptInBounds) {
        this.isInAddView = true;
        long key = this.tagGenerator.next();
        bottomY.setTag(R.id.CWZI_LAYOUT_VIEW_ID, key);
        super.addView(bottomY);

        // Throws IllegalArgumentException if aboveView was not added through this layout.
        PointF coords = this.getChildCoordinates(aboveView);

        // A view that has not been measured yet reports height 0, which would collapse the
        // vertical offset; forceMeasure gives it a natural height first.
        forceMeasure(aboveView);
        forceMeasure(bottomY);

        // Relies on the layout already having a nonzero inner size, because pixel heights and topX
        // are divided by it.
        float height = (float)this.getHeight() - (float)this.getPaddingBottom() - (float)this.getPaddingTop();
        float width = (float)this.getWidth() - (float)this.getPaddingLeft() - (float)this.getPaddingRight();
        float aboveViewYSize = (float)aboveView.getMeasuredHeight() / height;
        float bottomViewYSize = (float)bottomY.getMeasuredHeight() / height;

        Child child;
        // The new center is moved up by half of each view's height, so its bottom edge meets the
        // anchor's top edge. Example: inner size 1000 by 500, anchor at (0.5, 0.6) with height 100
        // (0.2), new height 50 (0.1) and topX 20 give newX 0.52 and newY 0.6 - 0.15 = 0.45, which
        // is 75 px higher.
        float newX = coords.x + (float)topX / width;
        float newY = coords.y - (aboveViewYSize + bottomViewYSize) / 2.0F;
        child = Child.newView(
                bottomY,
                newX,
                newY,
                zIndex,
                keptInBounds
        );

        this.children.addChild(child);
        this.isInAddView = false;
    }

    // Returns the stored fractional center, not a pixel position; for a view this layout does not
    // track, findChild throws IllegalArgumentException.
    @NonNull
    public PointF getChildCoordinates(@NonNull View aboveView)
    {
        Child child = this.children.findChild(aboveView);
        float xCoord = child.getX();
        return new PointF(xCoord, child.getY());
    }

    // Measures only when the measured height is still 0, with UNSPECIFIED on both axes so the view
    // reports its natural size; a view that is already measured keeps its size.
    private void forceMeasure(@NonNull View view) {
        if (view.getMeasuredHeight() == 0) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
        }

    }

    // Decorations have no ViewGroup entry. They live only in OrderedChildren, and drawChild paints
    // each one after the view that precedes it in sorted order.
    public void addDecorationZ(@Nullable IDecoration decoration, int zIndex) {
        this.children.addChild(Child.newDecoration(decoration, zIndex));
    }

    // Keeps OrderedChildren in step when a single view leaves; any decorations that followed it
    // move to the previous view the next time the order is rebuilt. This is skipped during
    // removeAllViews, which clears everything at once afterwards.
    @Override
    public void onViewRemoved(@NonNull View child) {
        super.onViewRemoved(child);
        if (!this.isInRemoveAll) {
            this.children.removeChild(child);
        }
    }

    // Decorations are cleared as well as views, because OrderedChildren.removeAll empties the
    // whole list.
    @Override
    public void removeAllViews() {
        this.isInRemoveAll = true;
        super.removeAllViews();
        this.children.removeAll();
        this.isInRemoveAll = false;
    }

    public void removeDecoration(@NonNull IDecoration decoration) {
        this.children.removeChild(decoration);
    }

    // Runs once per child in the order given by getChildDrawingOrder, which lets decorations be
    // interleaved. Leading decorations come before the first sorted view. Every other group comes
    // right after the view whose tag it is stored under, including the group after the last view.
    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        long tag = (Long) this.children.findChild(child).getView().getTag(R.id.CWZI_LAYOUT_VIEW_ID);
        Map<Long, List<IDecoration>> decorations = this.children.getDrawDecorationsAfter();
        long firstDrawnTag = this.children.getFirstDrawnViewTag();

        // decorations stored under the null key are drawn before the first view
        if (firstDrawnTag == tag) {
            List<IDecoration> leadingDecorations = decorations.get(null);
            if (leadingDecorations != null) {
                drawDecorations(canvas, leadingDecorations);
            }
        }

        boolean result = super.drawChild(canvas, child, drawingTime);

        List<IDecoration> followingDecorations = decorations.get(tag);
        if (followingDecorations != null) {
            drawDecorations(canvas, followingDecorations);
        }

        return result;
    }

    private void drawDecorations(Canvas canvas, List<IDecoration> decorations) {

        for (IDecoration decoration : decorations) {
            // A new Rect is built for each decoration, so a decoration that alters its bounds
            // cannot affect the next one.
            decoration.onDraw(canvas, this.getUnpaddedDimensions());
        }

    }

    // The inner content rectangle in this view's own coordinates, bounded by the padding edges, so
    // it also reflects any padding set for the aspect ratio.
    private Rect getUnpaddedDimensions() {
        int width = this.getWidth();
        int height = this.getHeight();
        return new Rect(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
    }

    public boolean isOverridingPaddingForAspectRatio() {
        return this.isOverridingPaddingForAspectRatio;
    }

    public Float getAspectRatio() {
        return this.aspectRatio;
    }

    // Recomputes the padding right away from the current size. Before the first layout that size
    // is 0 by 0, so width over height is NaN and the comparison fails. The vertical branch then
    // yields zero padding until onSizeChanged runs with real sizes. Passing null keeps the
    // override on but clears all padding.
    public void setAspectRatio(Float aspectRatio, ContentsGravity gravity) {
        this.isOverridingPaddingForAspectRatio = true;
        this.aspectRatio = aspectRatio;
        this.gravity = gravity;
        this.manglePaddingForAspectRatio(this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.isOverridingPaddingForAspectRatio && (w != oldw || h != oldh)) {
            this.manglePaddingForAspectRatio(w, h);
        }
    }

    // aspectRatio is width divided by height. If the view is wider than that ratio, the spare
    // width becomes horizontal padding; otherwise the spare height becomes vertical padding.
    // Example: 1000 by 500 with ratio 1.5 gives content width 750 and 250 spare. That is 125 on
    // each side when centered, or all 250 on the right for LEFT.
    private void manglePaddingForAspectRatio(int totalWidth, int totalHeight) {

        Float aspectRatio = this.aspectRatio;
        if (aspectRatio == null) {
            this.setPadding(0, 0, 0, 0);
        } else if (aspectRatio < (float)totalWidth / (float)totalHeight) {
            float padding = calculatePadding(totalWidth, aspectRatio * (float)totalHeight);
            boolean paddingLeft;
            int leftPadding;
            int rightPadding;
            int topPadding;
            int bottomPadding;
            if ((this.gravity != null) && (this.gravity.isHorizontallyConstrained())) {
                paddingLeft = this.gravity.isLeft();
                // content sticks to one side, the spare width goes to the other
                if (paddingLeft) {
                    rightPadding = Math.round(padding);
                    leftPadding = 0;
                    topPadding = 0;
                    bottomPadding = 0;
                } else {
                    leftPadding = Math.round(padding);
                    topPadding = 0;
                    rightPadding = 0;
                    bottomPadding = 0;
                }
            } else {
                topPadding = 0;
                bottomPadding = 0;
                leftPadding = Math.round(padding / 2.0F);
                rightPadding = leftPadding;
            }

            this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            // Example: 1000 by 500 with ratio 4 gives content height 250 and 250 spare, split 125
            // top and bottom unless a vertical gravity pins the content. A ratio equal to the
            // view's own (2 here) gives zero padding.
            float padding = calculatePadding(totalHeight, (float)totalWidth / aspectRatio);
            boolean paddingTop;
            int topPadding;
            int bottomPadding;
            int rightPadding;
            int leftPadding;
            if ((this.gravity != null) && (this.gravity.isVerticallyConstrained())) {
                paddingTop = this.gravity.isTop();
                // content sticks to one side, the spare height goes to the other
                if (paddingTop) {
                    bottomPadding = Math.round(padding);
                    topPadding = 0;
                    rightPadding = 0;
                    leftPadding = 0;
                } else {
                    topPadding = Math.round(padding);
                    rightPadding = 0;
                    bottomPadding = 0;
                    leftPadding = 0;
                }
            } else {
                topPadding = Math.round(padding / 2.0F);
                rightPadding = 0;
                leftPadding = 0;
                bottomPadding = topPadding;
            }

            this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

    }

    public void setTouchInterceptor(@Nullable ITouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    // The interceptor is asked first; if it returns true the layout intercepts without consulting
    // ViewGroup's default logic, and otherwise the default decision applies.
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        if (this.touchInterceptor != null) {
            ITouchInterceptor interceptor = this.touchInterceptor;
            return interceptor.onTouchEvent(this, ev) || super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    // Spare length on one axis: the total minus what the content needs at the aspect ratio. The
    // caller picks the axis so that this is not negative.
    private float calculatePadding(int totalWidth, float secondaryDimension) {
        return (float)totalWidth - secondaryDimension;
    }
    
    // NONE constrains neither axis, so manglePaddingForAspectRatio centers the content on
    // whichever axis gets padding.
    public enum ContentsGravity {
        /**
         * Flags are bits: 1 vertical constraint, 4 horizontal, 8 right side, 2 bottom side, so
         * BOTTOM_RIGHT is 15.
         */
        NONE(0), TOP(1), BOTTOM(3), LEFT(4), RIGHT(12), TOP_LEFT(5), TOP_RIGHT(13), BOTTOM_LEFT(7), BOTTOM_RIGHT(15);

        private int flag;

        ContentsGravity(int i) {
            this.flag = i;
        }

        public boolean isHorizontallyConstrained() {
            return (this.flag & HORIZONTAL) == HORIZONTAL;
        }

        public boolean isVerticallyConstrained() {
            return (this.flag & VERTICAL) == VERTICAL;
        }

        /**
         * TOP (1) is vertical with bit 2 clear; BOTTOM (3) sets both bits, so isBottom holds for
         * it and isTop does not.
         */
        public boolean isTop() {
            return this.isVerticallyConstrained() && (this.flag & 2) == 0;
        }

        public boolean isBottom() {
            return this.isVerticallyConstrained() && (this.flag & 2) == 2;
        }

        /**
         * A gravity without the horizontal bit, such as TOP, returns false from both isLeft and
         * isRight.
         */
        public boolean isLeft() {
            return this.isHorizontallyConstrained() && (this.flag & 8) == 0;
        }

        public boolean isRight() {
            return this.isHorizontallyConstrained() && (this.flag & 8) == 8;
        }
    }

    // Painted on the layout's canvas with bounds equal to the padded content area; by default the
    // save and restore hooks keep no state.
    public interface IDecoration {

        void onDraw(@NonNull Canvas canvas, @NonNull Rect bounds);

        @Nullable
        default Parcelable saveInstanceState() {
            return null;
        }

        default void restoreInstanceState(@Nullable Parcelable state) {
        }
    }

    // Implemented by child views that want their computed center; onLayout calls it on every
    // layout pass for each such child.
    public interface IActualPositionListener {

        void onActualCoordinatesCalculated(float x, float y, int width, int height);
    }

    // Gets the first say on each intercept check; returning true makes the layout take the gesture
    // from its children.
    public interface ITouchInterceptor {

        boolean onTouchEvent(@NonNull ViewGroup view, @NonNull MotionEvent event);
    }
}
