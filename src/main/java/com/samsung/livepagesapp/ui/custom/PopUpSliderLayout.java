/*
 * Slides a popup view over a full-size content view by running layout every 10 ms while an offset
 * moves between 0 (closed) and 1 (open). The first child is the content. Later children are
 * registered as popups on the first layout pass that sees at least two children, and only the
 * first registered popup is ever moved. showPopUp and hidePopUp set the target, freeze touch input
 * and start the loop. onLayout turns elapsed time into the offset, places both views, and
 * reschedules itself until the duration has passed; it then unfreezes input and notifies the
 * listener.
 */
package com.samsung.livepagesapp.ui.custom;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Set;

import org.apache.commons.collections4.map.LinkedMap;

public class PopUpSliderLayout extends FrameLayout {

    private boolean isFreezeControls = false;
    private View contentLayout = null;
    /**
     * Popup children in child order; LinkedMap keeps that order, so index 0 is the first popup.
     */
    private LinkedMap<View, PupUpStateHolder> popUpLayouts = new LinkedMap<>();

    /**
     * The popup being animated; stays null until runAnimation picks the first registered popup.
     */
    private View popUpLayout = null;
    private int widthSize = 0;
    private int heightSize = 0;
    private float targetOffset = 0;
    private float actualOffset = 0;

    private void freezeControlls(){
        isFreezeControls = true;
    }

    private void deFreezeControlls(){
        isFreezeControls = false;
    }

    private Handler handler = null;
    private boolean shouldSlide = false;
    private long startTime = 0;
    private static final float CLOSE_OFFSET_POSITION = 0;
    private static final float OPEN_OFFSET_POSITION = 1;
    private long duration = 250;

    public long getDuration() {
        return duration;
    }

    private OnSliderListener onSliderListener = null;

    public interface OnSliderListener {
        void onBeforeSlideAnimationStart();
        void onSlideAnimationCompleted();
    }

    public PopUpSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSliderListener(OnSliderListener onSliderListener){
        this.onSliderListener = onSliderListener;
    }

    private void fireOnBeforeSlideAnimationStart(){
        if(onSliderListener != null){
            onSliderListener.onBeforeSlideAnimationStart();
        }
    }

    private void fireOnSlideAnimationCompleted(){
        if(onSliderListener != null){
            onSliderListener.onSlideAnimationCompleted();
        }
    }

    /**
     * Created lazily on the main looper and returned even while the view is detached, so
     * postDelayed calls from runAnimation and onLayout always have a handler.
     */
    @Override
    public Handler getHandler (){
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public PopUpSliderLayout(Context context) {
        this(context, null, 0);
    }

    public PopUpSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
    }

    public enum OpenDirection{
        SlideFromRight,
        SlideFromTop,
        Unknown
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if(isInEditMode()){
            super.onLayout(changed, l, t, r, b);
            return;
        }

        init();

        if(shouldSlide){
            // Once the duration is over, the offset snaps to the target, so the last frame is
            // exact even if passes arrive late.
            if(System.currentTimeMillis() >= startTime + duration){
                shouldSlide = false;
                actualOffset = targetOffset;
                deFreezeControlls();
                fireOnSlideAnimationCompleted();
            }else {
                // Example with duration 250: 100 ms in gives 0.4 when opening and 0.6 when
                // closing. A close always runs from 1 down, whatever the offset was when it
                // started.
                actualOffset = (System.currentTimeMillis() - startTime) *  1.0f / duration;
                if(targetOffset == CLOSE_OFFSET_POSITION){
                    actualOffset = 1 - actualOffset;
                }
            }
        }

        if(popUpLayout != null){
            int newPupUpWidth = popUpLayout.getMeasuredWidth();
            int newPupUpHeight = popUpLayout.getMeasuredHeight();
            final int pupUpLeft;
            final int pupUpTop;
            switch (currentOpenDirection){
                case SlideFromTop:
                    // From the top, offset 0 puts the popup its full height above the view and
                    // offset 1 puts its top edge at 0; height 200 at 0.5 gives top -100.
                    pupUpTop = (int) ((-newPupUpHeight) * (1 - actualOffset));
                    pupUpLeft = 0;
                    break;
                default:
                    pupUpTop = ((FrameLayout.LayoutParams)popUpLayout.getLayoutParams()).topMargin;
                    // From the right: left edge moves from the view's right edge to that edge minus
                    // the popup width as the offset grows.
                    pupUpLeft = (r - l) -  (int)(newPupUpWidth*actualOffset);
                    // Example with popup width 300 at offset 0.4: left is the view width minus
                    // 120, and the laid-out width is 180 + 300 = 480. At offset 1 the width is
                    // back to 300.
                    newPupUpWidth = (int) (newPupUpWidth*(1-actualOffset)) + newPupUpWidth;
                    break;
            }
            popUpLayout.layout(pupUpLeft, pupUpTop, newPupUpWidth + pupUpLeft, newPupUpHeight + pupUpTop);
        }

        if(contentLayout != null){
            contentLayout.getMeasuredWidth();
            // The content always fills the whole view and sits beneath the popup because it is
            // child 0.
            contentLayout.layout(0, 0, r - l, b - t);
        }
        // Schedules the next frame; the loop ends on the pass that clears shouldSlide.
        if(shouldSlide){

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            },10);
        }
    }

    private OpenDirection currentOpenDirection = OpenDirection.Unknown;
    private boolean isInitialized = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallows every touch while a slide runs, so children get no input until the slide
        // completes.
        if(isFreezeControls){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** initialize sliderlayout once it has children. Called from onLayout */
    private void init(){
        if(isInitialized){
            return;
        }
        // With fewer than two children there is no popup yet, so init returns and retries on the
        // next layout. Children added after initialization are never registered.
        if(this.getChildCount() < 2){
            return;
        }
        contentLayout = this.getChildAt(0);
        for(int i = 1; i < this.getChildCount(); i++){
            final View currentChild = this.getChildAt(i);
            popUpLayouts.put(currentChild, new PupUpStateHolder());
        }
        popUpLayout = null;
        isInitialized = true;
    }


    public Set<View> getPopUpViews(){
        return popUpLayouts.keySet();
    }

    /**
     * Looks up a popup by view id and returns null when none matches; type.cast throws
     * ClassCastException when the match is not a T.
     */
    public <T extends View> T getPopUpView(Class<T> type, int id){
        for(View v : popUpLayouts.keySet()){
            if (v.getId() == id){
                return type.cast(v);
            }
        }
        return null;
    }

    public void hidePopUp(){
        runAnimation(CLOSE_OFFSET_POSITION);
    }

    public void showPopUp(){
        showPopUp(OpenDirection.SlideFromRight);
    }

    public void showPopUp(OpenDirection direction){
        currentOpenDirection = direction;
        runAnimation(OPEN_OFFSET_POSITION);
    }
      
    private void runAnimation(float newTargetOffset){
        if(popUpLayout == null){
            // Before the first layout pass registers popups, popUpLayout stays null here. It is
            // only picked up on a later runAnimation call.
            if(popUpLayouts.size() > 0){
                popUpLayout = popUpLayouts.get(0);
            }
        }
        // Fires even when the offset already equals the target; in that case no slide runs and no
        // completion callback follows.
        fireOnBeforeSlideAnimationStart();
        if (actualOffset == newTargetOffset){
            return;
        }else {
            shouldSlide = true;
            targetOffset = newTargetOffset;
            freezeControlls();
            startTime = System.currentTimeMillis();
            // Starts the loop: the first layout pass runs 10 ms later, and onLayout keeps
            // rescheduling itself.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            },10);
        }
    }

    private static class PupUpStateHolder{
        public final Rect pos = new Rect();
        public OpenDirection direction = OpenDirection.SlideFromRight;
        public float targetOffset = CLOSE_OFFSET_POSITION;
        public float actualOffset = CLOSE_OFFSET_POSITION;
    }

    /**
     * Puts both views on hardware layers and makes the popup visible while an Animator runs. At
     * the end it clears their vertical translation, restores the previous layer types and requests
     * layout. It needs contentLayout and popUpLayout to be non-null.
     */
    class MyAnimListener implements Animator.AnimatorListener{

        int oldLayerTypeOne;
        int oldLayerTypeTwo;
        boolean opening;
        public MyAnimListener(boolean opening){
            this.opening = opening;
        }
        @Override
        public void onAnimationStart(Animator animation) {
            oldLayerTypeTwo =  contentLayout.getLayerType();
            oldLayerTypeOne = popUpLayout.getLayerType();
            contentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            popUpLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            popUpLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            popUpLayout.setTranslationY(0);
            contentLayout.setTranslationY(0);
            popUpLayout.setLayerType(oldLayerTypeOne, null);
            contentLayout.setLayerType(oldLayerTypeTwo, null);
            requestLayout();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
