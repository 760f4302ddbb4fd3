/*
 * Turns horizontal drags over a touch-catching child into page turns, and passes taps and long
 * presses on to any WebViewWithPagination children. Each event from the TouchListenerView with id
 * touchCatcherLayout goes to a GestureDetector. Its onDown and onScroll callbacks keep swipeDist,
 * slideDirection and lastSwipeTime up to date. On ACTION_UP, commitPageSliding fires onPrev or
 * onNext when the drag was long enough. A drag that was too short is treated as a tap: the last
 * down event is replayed to the web views. initSlide runs from onAttachedToWindow, so the touch
 * catcher must already be a descendant by then.
 */
package com.samsung.livepagesapp.ui.pageturner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.book.WebViewWithPagination;

public class PageTurnerLayout extends FrameLayout {

  /**
   * isInSwipe reports true for this many milliseconds after the most recent onScroll.
   */
  private static final int POST_SWIPE_DELAY = 100;

  public interface PageStatusListener {
    void onNext();
    void onPrev();
    void onCompleted();
  }

  /**
   * Minimum drag as a fraction of the measured width; with a width of 1080 px, a drag must cover
   * at least 162 px to turn the page.
   */
  private static final float SWIPE_DIST = 0.15f;

  private int widthSize = 0;
  private int heightSize = 0;

  private Bitmap prevPage = null;

  private Bitmap nextPage = null;

  private PageStatusListener pageStatusListener = null;

  private SlideDirection slideDirection = SlideDirection.GO_GO_NEXT;
  private PageTurnAnimationHelper animationHelper = null;

  private long lastSwipeTime = 0;
  private float swipeDist = 0;

  private TouchListenerView view = null;
  /**
   * Compares against lastSwipeTime, which only onScroll sets, so this stays true for 100 ms after
   * the finger last moved in a scroll.
   */
  public boolean isInSwipe(){
    return (System.currentTimeMillis() - lastSwipeTime) < POST_SWIPE_DELAY;
  }

  public void setPageStatusListener(PageStatusListener pageStatusListener) {
    this.pageStatusListener = pageStatusListener;
  }

  public PageTurnerLayout(Context context) {
    super(context);
  }

  public PageTurnerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PageTurnerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Sizes come from the measure specs, not from the measured result, and the offscreen buffers
    // are matched to these values.
    widthSize = MeasureSpec.getSize(widthMeasureSpec);
    heightSize = MeasureSpec.getSize(heightMeasureSpec);
    initOffBuffer();
  }

  /**
   * Builds the animation helper once, then reallocates each buffer only when it is missing or its
   * size differs from the current spec size, recycling the old bitmap first. The layout editor
   * skips all of this.
   */
  private void initOffBuffer() {
    if (isInEditMode())
      return;
    if (animationHelper == null) {
      animationHelper = new PageTurnAnimationHelper(getContext());
      animationHelper.createKeyFrames("page_turn_animation");
    }

    if (prevPage == null){
      prevPage = createOffBuffer(widthSize, heightSize);
    }
    else if (widthSize != prevPage.getWidth() || heightSize != prevPage.getHeight()){
      try{
        if (prevPage != null) {
          prevPage.recycle();
        }
        prevPage = null;
      }
      catch (Exception ex){
        ex.printStackTrace();
      }
      prevPage = createOffBuffer(widthSize, heightSize);
    }

    if (nextPage == null)
      nextPage = createOffBuffer(widthSize, heightSize);
    else
    if (widthSize != nextPage.getWidth() || heightSize != nextPage.getHeight()){
      try{
        if (nextPage != null) {
          nextPage.recycle();
        }
        nextPage = null;
      }
      catch (Exception ex){
        ex.printStackTrace();
      }
      nextPage = createOffBuffer(widthSize, heightSize);
    }
  }

  private Bitmap createOffBuffer(int width, int height) {
    return null;
  }

  /**
   * Only the direction is stored. swipeDist is zeroed just when the previous direction was
   * UNKNOWN, which holds only after a commit, so the first scroll after a committed swipe starts
   * from zero distance.
   */
  public void setPageSlidingProgress(float progress, SlideDirection slideDirection) {
    boolean flagFirst = (this.slideDirection == SlideDirection.UNKNOWN);
    this.slideDirection = slideDirection;
    if (flagFirst)
      swipeDist = 0;
  }

  /**
   * Returns false only when a listener is set and |swipeDist| is under the threshold, and then
   * direction and distance are kept. Otherwise it resets both and returns true. For example, with
   * width 1000 and swipeDist -200, 200 ≥ 150 and the direction is GO_GO_NEXT, so onNext fires.
   * With no listener it returns true and fires nothing.
   */
  public boolean commitPageSliding() {
    Log.d("PageTurner", "commitPageSliding");
    if (pageStatusListener != null) {
      if (Math.abs(swipeDist) >= SWIPE_DIST*getMeasuredWidth()) {
        if (slideDirection == SlideDirection.GO_TO_PREV) {
          pageStatusListener.onPrev();
        }
        if (slideDirection == SlideDirection.GO_GO_NEXT) {
          pageStatusListener.onNext();
        }
      }
      else {
        Log.d("PageTurnerLayout", "Swipe skipped due to low distance:"+swipeDist);
        return false;
      }
    }
    slideDirection = SlideDirection.UNKNOWN;
    swipeDist = 0;
    return true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    initSlide();
  }

  private long lastSentEventTime = 0;
  public void setLastSentEventTime(){
    lastSentEventTime = System.currentTimeMillis();
  }
  /**
   * Allows a synthetic tap only after twice the system double-tap timeout has passed since the
   * last one. A 300 ms timeout gives a 600 ms gap, so two quick taps are not seen as a double tap.
   */
  public boolean canSentMotionEventToWebView() {
    long timeout = ViewConfiguration.getDoubleTapTimeout() * 2;
    if(System.currentTimeMillis() - lastSentEventTime > timeout){
      return true;
    }
    Log.d("TOUCH", "Skipped due to prevent double tap");
    return false;
  }

  /**
   * Builds a fresh DOWN, backdated by 10 ms, at the original coordinates and dispatches it at
   * once. A matching UP follows 45 ms later with an event time 30 ms ahead, so each web view sees
   * a complete short tap.
   */
  private void postMotionEventToWebView(MotionEvent event) {
    if (!canSentMotionEventToWebView()) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++){
      View child = getChildAt(i);
      if (child instanceof WebViewWithPagination) {
        if (event != null) {
          long now = System.currentTimeMillis() - 10;
          MotionEvent new_event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
          child.dispatchTouchEvent(new_event);
          final MotionEvent final_event = MotionEvent.obtain(now, System.currentTimeMillis() + 30, MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
          child.postDelayed(() -> child.dispatchTouchEvent(final_event), 45);
          setLastSentEventTime();
        }
      }
    }
  }

  /**
   * Forwards the original event unchanged and without the double-tap throttle.
   */
  private void postLongClickEventToWebView(MotionEvent event) {
    for (int i = 0; i < getChildCount(); i++){
      View child = getChildAt(i);
      if (child instanceof WebViewWithPagination) {
        child.dispatchTouchEvent(event);
      }
    }
  }



  GestureDetector gestureDetector = null;

  private float startSwipePointX = 0;

  private void initSlide() {
    view = findViewById(R.id.touchCatcherLayout);

    // If events arrive before the detector exists, the listener calls initSlide again, which
    // registers the listener again and builds the detector.
    view.setMotionEventListener(event -> {

      if (gestureDetector == null)
        initSlide();

      gestureDetector.onTouchEvent(event);

      if (event.getAction() == MotionEvent.ACTION_UP) {
        boolean res = commitPageSliding();
        // A short drag falls back to a tap at the last down point, and only if that down is no
        // older than TouchListenerView allows.
        if (!res) {
          MotionEvent event1 = view.getLastMouseDownEvent();
          if (event1 != null) {
            postMotionEventToWebView(event1);
          }
        }
      }
    });



    gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        swipeDist = 0;
        startSwipePointX = e.getX();
        return true;
      }

      @Override
      public void onShowPress(MotionEvent e) {

      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        // Returning false here leaves taps to the ACTION_UP path above.
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        lastSwipeTime = System.currentTimeMillis();
        // A positive dx (finger moving right from the gesture start) maps to GO_TO_PREV. swipeDist
        // is measured from the x stored in onDown, so it is signed the same way.
        float dx = e2.getX() - e1.getX();
        // Fraction of the width to the right of the finger; x = 270 on a 1080 px width gives 0.75.
        float progress = 1 - e2.getX() / widthSize;
        float dxa = Math.abs(dx);
        float dy = e2.getY() - e1.getY();
        SlideDirection dir = SlideDirection.valueOf(dx);
        swipeDist = e2.getX() - startSwipePointX;
        setPageSlidingProgress(progress, dir);

        Log.d("JS", "onScroll dy:"+dy+" dx:"+dxa+" swipeDist:"+swipeDist);
        return false;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        Log.d("PageTurner", "onLongClick");
        postLongClickEventToWebView(e);
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }
    });
  }
}
