/*
 * Takes every touch, passes each one to a single listener, and keeps a copy of the latest
 * ACTION_DOWN. getLastMouseDownEvent hands that copy out only while it is at most 600 ms old.
 */
package com.samsung.livepagesapp.ui.pageturner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchListenerView  extends View{


  public interface MotionEventListener {
    void onTouchEvent(MotionEvent motionEvent);
  }

  /**
   * Age limit in milliseconds for the stored down event.
   */
  private static final long MAX_EVENT_LIFE_TIME = 600;

  private MotionEventListener motionEventListener = null;


  private MotionEvent lastMouseDownEvent = null;
  private Long lastMouseDownEventTime = 0L;

  public TouchListenerView(Context context) {
    super(context);
  }

  public TouchListenerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TouchListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void setLastMouseDownEvent(MotionEvent motionEvent) {
    this.lastMouseDownEventTime = System.currentTimeMillis();
    // A copy is stored because the framework may reuse the event object it passed in.
    this.lastMouseDownEvent = MotionEvent.obtain(motionEvent);
  }

  public MotionEvent getLastMouseDownEvent() {
    // Once the event is stale it is cleared, so later calls also return null until the next down.
    // A down followed by an up 700 ms later yields null.
    if (System.currentTimeMillis() - lastMouseDownEventTime > MAX_EVENT_LIFE_TIME) {
      lastMouseDownEvent = null;
    }
    return lastMouseDownEvent;
  }

  public void setMotionEventListener(MotionEventListener motionEventListener) {
    this.motionEventListener = motionEventListener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      setLastMouseDownEvent(motionEvent);
    }
    if (motionEventListener != null) {
      motionEventListener.onTouchEvent(motionEvent);
    }
    // Returning true keeps this view as the target for the rest of the gesture, including MOVE and
    // UP events.
    return true;
  }
}
