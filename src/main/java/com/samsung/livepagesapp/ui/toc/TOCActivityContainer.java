/*
 * Frame layout with exactly two children, a full-size left panel and a right panel parked just
 * past the right edge, that slides both left or back with a short timed animation. onLayout picks
 * up the two children through init and places them. slideLeft and slideRight start runAnimation,
 * which records a start time and posts applyAnimation on a main-looper handler. applyAnimation
 * recomputes the offset from the elapsed time, moves both panels with setTranslationX and reposts
 * itself every 10 ms until duration has passed. While a slide runs, dispatchTouchEvent swallows
 * all touches.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.livepagesapp.R;

public class TOCActivityContainer extends FrameLayout {

    private boolean isFreezeControls = false;

    private ViewGroup leftLayout = null;
    private View rightLayout = null;


    private int widthSize = 0;
    private int heightSize = 0;

    /**
     * Offsets are the fraction of the slide: 1 means the right panel is fully pulled in from the
     * right, and 0 means the resting layout.
     */
    private static final float LEFT_OFFSET_POSITION = 1;
    private static final float RIGHT_OFFSET_POSITION = 0;

    private float targetOffset = RIGHT_OFFSET_POSITION;
    /**
     * Current fraction between 0 and 1, written only by applyAnimation; runAnimation compares
     * against it to skip a slide to where the panels already are.
     */
    private float actualOffset = 0;

    private Handler handler = null;

    private boolean shouldSlide = false;

    private long startTime = 0;
    /**
     * Slide length in milliseconds.
     */
    private long duration = 250;

    public TOCActivityContainer(Context context) {
        super(context);
    }

    public TOCActivityContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TOCActivityContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Creates the handler on the main looper on first use, so posted frames run on the UI thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (isInEditMode()){
            super.onLayout(changed, left, top, right, bottom);
            return;
        }


        // init records the children only when there are exactly two; with any other count the
        // fields keep their earlier values, which are null if never set.
        init();

        if (rightLayout != null) {
            // Placed from x equal to the container's width, so the panel starts fully off screen
            // to the right and comes in only by translation.
            rightLayout.layout(right - left, 0, right - left + rightLayout.getMeasuredWidth(), bottom);
        }

        if (leftLayout != null){
            leftLayout.layout(0, 0, right - left, bottom);
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event without passing it to any child, so taps and scrolls are
        // dropped during a slide.
        if (isFreezeControls) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    private void init() {
        int count = getChildCount();

        if (count != 2) {
            return;
        }

        // The first child must be a ViewGroup or the cast throws; applyAnimation further needs
        // that child's second child to be a ViewGroup whose first two children are ListViews.
        leftLayout = (ViewGroup) getChildAt(0);
        rightLayout = getChildAt(1);
    }


    private void freezeControlls() {
        isFreezeControls = true;
    }


    private void deFreezeControlls() {
        isFreezeControls = false;
    }

    public void slideLeft() { runAnimation(LEFT_OFFSET_POSITION); }
    public void slideRight() { runAnimation(RIGHT_OFFSET_POSITION); }

    private void runAnimation(float offset) {
        if (actualOffset == offset) {
            return;
        }

        shouldSlide = true;
        targetOffset = offset;
        freezeControlls();
        // The first frame runs 10 ms later, and each frame's offset comes from the time elapsed
        // since this start, not from a count of frames.
        startTime = System.currentTimeMillis();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                applyAnimation();
            }
        };

        getHandler().postDelayed(runnable, 10);
    }

    /**
     * Example for slideLeft with a 400 px right panel: at 125 ms the fraction is 125 / 250 = 0.5
     * and the panel moves by -200 px. For slideRight the fraction is inverted, so at 50 ms it is 1
     * - 0.2 = 0.8. Once duration has passed, the offset snaps to the target and touches are
     * released.
     */
    private void applyAnimation() {
        if (shouldSlide) {
            if (System.currentTimeMillis() >= startTime + duration) {
                shouldSlide = false;
                actualOffset = targetOffset;
                deFreezeControlls();
            } else {
                actualOffset = (System.currentTimeMillis() - startTime) * 1f / duration;
                if (targetOffset == RIGHT_OFFSET_POSITION) {
                    actualOffset = 1 - actualOffset;
                }
            }
        }

        if (rightLayout != null) {
            int width = rightLayout.getMeasuredWidth();
            rightLayout.setTranslationX((int)(-width * actualOffset));
        }

        if (leftLayout != null) {
            ListView chapterChildLeftViewPopUp = (ListView)((ViewGroup)leftLayout.getChildAt(1)).getChildAt(0);
            ListView chapterChildRightViewPopUp = (ListView)((ViewGroup)leftLayout.getChildAt(1)).getChildAt(1);

            // When both lists are GONE the left panel is not moved and keeps whatever translation
            // it had.
            boolean _dd = chapterChildLeftViewPopUp.getVisibility() != View.GONE || chapterChildRightViewPopUp.getVisibility() != View.GONE;

            if (_dd) {

                // shift the left panel by the width of its visible chapter lists plus side margins
                int w = 0;
                // Example: with only the left list visible at 300 px and a margin resource of 20
                // px, w = 300 + 40 = 340, and at fraction 0.5 the translation is -170 px.
                if (chapterChildLeftViewPopUp.getVisibility() == View.GONE && chapterChildRightViewPopUp.getVisibility() != View.GONE)
                    w = chapterChildRightViewPopUp.getMeasuredWidth();
                else if (chapterChildLeftViewPopUp.getVisibility() != View.GONE && chapterChildRightViewPopUp.getVisibility() == View.GONE)
                    w = chapterChildLeftViewPopUp.getMeasuredWidth();
                else
                    w = chapterChildLeftViewPopUp.getMeasuredWidth() + chapterChildRightViewPopUp.getMeasuredWidth();


                // If the margin resource cannot be read, the stack trace is printed and the shift
                // uses the list widths alone.
                try {
                    w += getContext().getResources().getDimensionPixelSize(R.dimen.defTwentyMargin) * 2;
                } catch (Exception exc)   {
                    exc.printStackTrace();
                }

                int width = (int) (-w * actualOffset);
                leftLayout.setTranslationX(width);
            }
        }

        // Reposted only while the slide is unfinished; the final frame clears shouldSlide above,
        // applies the exact target and ends the chain.
        if (shouldSlide) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    applyAnimation();
                }
            };

            getHandler().postDelayed(runnable, 10);
        }
    }
}
