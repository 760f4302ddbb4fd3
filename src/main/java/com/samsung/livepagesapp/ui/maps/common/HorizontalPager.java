/*
 * Lays its children out in one row, each as wide as the pager, and moves between them by scrolling
 * the pager itself. onInterceptTouchEvent takes the gesture from the children once it moves mainly
 * sideways past the touch slop. onTouchEvent then follows the finger. On release it picks the
 * target from the fling speed or the nearest page and passes it to setCurrentScreen.
 * setCurrentScreen is the only place that changes currentScreen and calls the switch listener.
 * Animated moves run through the Scroller, which computeScroll advances frame by frame. Every
 * scroll change reaches the swipe listener.
 */
package com.samsung.livepagesapp.ui.maps.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager whose children are screens as wide as the pager, side by side. A horizontal swipe scrolls
 * them and snaps to the nearest screen, or to the next one in the direction of a fast fling.
 * Screen i is child i.
 */
public class HorizontalPager extends ViewGroup {

    /**
     * Called from setCurrentScreen even when the index does not change, for example when a drag
     * settles back on the same page.
     */
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /**
     * Called on every scroll with the scroll offset and the current screen's index.
     */
    public interface OnSwipeListener {
        void onSwipe(int scrollX, int screen);
    }

    /**
     * In dp per second; the constructor scales it to pixels.
     */
    private static final int SNAP_VELOCITY_DP = 600;
    private static final int SNAP_DURATION_MS = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int snapVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Changed only by setCurrentScreen, so during a drag onSwipe receives the screen the drag
     * started from.
     */
    private int currentScreen = 0;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Once true, touch events are taken from the children until the gesture ends.
     */
    private boolean dragging;
    private OnScreenSwitchListener onScreenSwitchListener;
    private OnSwipeListener onSwipeListener;

    public HorizontalPager(Context context) {
        this(context, null);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, a density of 2 gives 1200 pixels per second.
        snapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        this.onScreenSwitchListener = onScreenSwitchListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * Skips GONE children. Layout still places each child by its index, so a gone child keeps an
     * empty page-wide slot.
     */
    public int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) count++;
        }
        return count;
    }

    /**
     * Shows the screen, clamped to the children there are, and tells the switch listener. Does
     * nothing while the pager has no children.
     */
    public void setCurrentScreen(int screen, boolean animate) {
        if (getChildCount() == 0) return;
        // With 5 children, screen 7 becomes 4 and screen -1 becomes 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // Before the first layout the width is 0, so the target is 0. onLayout later scrolls to
        // currentScreen times the width.
        int targetX = currentScreen * getWidth();
        // Aborting leaves the scroll where the animation had reached, so a new animation starts
        // from that point.
        if (!scroller.isFinished()) scroller.abortAnimation();
        if (animate) {
            // invalidate starts the drawing in which computeScroll advances the Scroller.
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION_MS);
            invalidate();
        } else {
            scrollTo(targetX, 0);
        }
        if (onScreenSwitchListener != null) onScreenSwitchListener.onScreenSwitched(currentScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is measured exactly as wide as the pager, whatever the width mode.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Only the vertical padding is taken off, because children span the full width.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height is used as given. Otherwise the height is the tallest visible child plus
        // padding, limited by the spec through resolveSize.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Child i starts at i times the width. For example, with a width of 400, child 2 spans
            // 800 to 1200. Top padding is applied; left padding is not.
            child.layout(i * width, getPaddingTop(), (i + 1) * width, getPaddingTop() + child.getMeasuredHeight());
        }
        // After a resize, scrolls back to the current page so it is not shown partly, unless an
        // animation is still running.
        if (changed && scroller.isFinished()) scrollTo(currentScreen * width, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // postInvalidate keeps frames coming until the Scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l is the pager's own scroll offset.
        if (onSwipeListener != null && getChildCount() > 0) onSwipeListener.onSwipe(l, currentScreen);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A touch during an animation takes the gesture at once, so the finger can catch
                // the moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The move must pass the slop and be more horizontal than vertical, so vertical
                // scrolling inside a child still works.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Resetting lastX here keeps the first drag step from jumping by the slop
                    // distance.
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false with no children leaves the touches to the parent.
        if (getChildCount() == 0) return false;
        // The tracker is obtained lazily for each gesture and recycled at the gesture's end.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = lastX = ev.getX();
                // Returning true at the down event keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxX = (getChildCount() - 1) * getWidth();
                // Content moves against the finger: a finger moving 30 px left raises the scroll
                // by 30. With 3 children of 400 px, the clamp allows 0 to 800.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxX, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A unit of 1000 gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int target;
                // A positive velocity means the finger moved right, which shows the previous
                // screen.
                if (velocity > snapVelocity && currentScreen > 0) {
                    target = currentScreen - 1;
                } else if (velocity < -snapVelocity && currentScreen < getChildCount() - 1) {
                    target = currentScreen + 1;
                } else {
                    // Rounds to the nearest page. With a width of 400, a scroll of 650 gives (650
                    // + 200) / 400 = 2, and a scroll of 550 gives 1.
                    target = getWidth() == 0 ? currentScreen : (getScrollX() + getWidth() / 2) / getWidth();
                }
                // Recycled and cleared so the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                setCurrentScreen(target, true);
                return true;
            default:
                // Other actions, such as a second pointer going down, are consumed without effect.
                return true;
        }
    }
}
