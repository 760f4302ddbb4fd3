/*
 * Draws a frame layout as a raised block under its children. The face is offset from the side
 * walls by a depth taken from Layout3dLayoutParams, and a touch anywhere on it presses the face
 * down. onMeasure reads the rest and pressed depths, widens the right and bottom padding, and
 * sizes a bitmap limited to the canvas's maximum bitmap size. Touch events are taken at dispatch
 * and switch actualItemHeight before a posted redraw. dispatchDraw paints the face and walls,
 * renders the children into the bitmap, and copies it onto the face at the current offset.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;

public class Button3dContainer extends FrameLayout {
	private int itemHeight = 0;		// button original height
	private int itemHeightPressed = 0;	// button height when it's pressed
	/**
	 * Signed. A positive value draws the left and bottom walls, a negative one draws the top and
	 * right walls, and zero draws only the face.
	 */
	private int actualItemHeight = 0;	// button actual height now
	
	private Bitmap backBuffer = null;		// offscreen buffer the children are drawn into
	
	private int paddingRight = 0;			// right padding
	private int paddingBottom = 0;		// bottom padding
	
	private int plainColor = Color.GRAY;			// face color
	private int leftColor = Color.LTGRAY;			// left side color
	private int rightColor = Color.LTGRAY;			// right side color
	private int bottomColor = Color.DKGRAY;		// bottom side color
	private int topColor = Color.DKGRAY;			// top side color
	
	private final Paint paintPlain = new Paint();
	private final Paint paintTop = new Paint();
	private final Paint paintBottom = new Paint();
	private final Paint paintLeft = new Paint();
	private final Paint paintRight = new Paint();
	
	public Button3dContainer(final Context context) {
		this(context, null);
	}

	public Button3dContainer(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Button3dContainer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null)
        {
			// Each color keeps its field default when the matching container attribute is not set.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Button3dContainer);
	        plainColor = a.getColor(R.styleable.Button3dContainer_containerPlainColor, plainColor);
	        topColor = a.getColor(R.styleable.Button3dContainer_containerTopColor, topColor);
	        bottomColor = a.getColor(R.styleable.Button3dContainer_containerBottomColor, bottomColor);
	        leftColor = a.getColor(R.styleable.Button3dContainer_containerLeftColor, leftColor);
	        rightColor = a.getColor(R.styleable.Button3dContainer_containerRightColor, rightColor);
	        a.recycle();
        }
		
		paintPlain.setAntiAlias(true);
		paintPlain.setStyle(Style.FILL);
		paintPlain.setColor(plainColor);
		
		paintTop.setAntiAlias(true);
		paintTop.setStyle(Style.FILL);
		paintTop.setColor(topColor);
		
		paintBottom.setAntiAlias(true);
		paintBottom.setStyle(Style.FILL);
		paintBottom.setColor(bottomColor);
		
		paintLeft.setAntiAlias(true);
		paintLeft.setStyle(Style.FILL);
		paintLeft.setColor(leftColor);
		
		paintRight.setAntiAlias(true);
		paintRight.setStyle(Style.FILL);
		paintRight.setColor(rightColor);
		
		// The padding is captured before any depth is added, so each onMeasure rebuilds it from
		// these original values.
		paddingBottom = getPaddingBottom();
		paddingRight = getPaddingRight();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super.dispatchTouchEvent is never called, so the children receive no touch events and
		// the whole container acts as one button.
		handelTouchEvent(event);
		
		return true;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true keeps the rest of the gesture coming to this view.
		handelTouchEvent(event);
		
		return true;
	}
	
	private void redraw() {
		// The invalidate is posted to the message queue and runs on a later pass of the UI thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				invalidate();
			}
		});
		
	}
	
	private void click() {
		// The click is delivered 50 ms after the release, after the redraw that was posted just
		// before it.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				performClick();
			}
		}, 50);
	}
	
	private void handelTouchEvent(MotionEvent event) {
		Log.d("GESTURE", event.toString());
		// Only these exact unmasked action values change the depth. A release clicks, and a cancel
		// only restores the resting depth.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			actualItemHeight = itemHeightPressed;
			redraw();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			actualItemHeight = itemHeight;
			redraw();
			
			click();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			actualItemHeight = itemHeight;
			redraw();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Here super measures the children before the padding changes, so the widened padding is
		// used by a later layout pass rather than this one.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (getLayoutParams() instanceof Layout3dLayoutParams) {
			itemHeight = ((Layout3dLayoutParams)getLayoutParams()).itemHeight;
			itemHeightPressed = ((Layout3dLayoutParams)getLayoutParams()).itemHeightPressed;
			actualItemHeight = itemHeight;
			
			// Example: original bottom padding 4 and depth 6 give 10 on every measure, with no
			// build-up.
			setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + Math.abs(itemHeight), paddingBottom + Math.abs(itemHeight));
		}
		
		createBackBuffer();
	}
	
	private void createBackBuffer() {
		if (backBuffer != null) {
			backBuffer.recycle();
			backBuffer = null;
		}
		
		// Example: a 300x120 container with depth 6 gives a 294x114 bitmap.
		int w = getMeasuredWidth() - itemHeight;
		int h = getMeasuredHeight() - itemHeight;
		
		// This Canvas is made only to read the largest bitmap size it allows. A very tall
		// container is clipped to that limit, so children beyond it are not drawn.
		Canvas canvas = new Canvas();
		if (w > 0 && h > 0) {
			// No bitmap is made when either side is not positive, and dispatchDraw then draws no
			// children.
			if (h > canvas.getMaximumBitmapHeight()) {
				h = canvas.getMaximumBitmapHeight();
			}
			
			if (w > canvas.getMaximumBitmapWidth()) {
				w = canvas.getMaximumBitmapWidth();
			}
			
			backBuffer = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The face and walls are painted first, so the children appear on top of them.
		drawButton(canvas);
		
		if (backBuffer != null) {
			backBuffer.eraseColor(Color.TRANSPARENT);
			// The children are drawn into the cleared bitmap instead of the screen, so they can
			// all be shifted with the face as one image.
			super.dispatchDraw(new Canvas(backBuffer));
			
			// Offset (actual, rest - actual). With rest 6 and pressed 1, the children move from
			// (6, 0) to (1, 5).
			canvas.drawBitmap(backBuffer, actualItemHeight, itemHeight - actualItemHeight, null);
		}
	}
	
	private void drawButton(Canvas canvas) {
		// Face rectangle. For a 300x120 container with depth 6 at rest it spans (6,0) to
		// (300,114).
		canvas.drawRect(actualItemHeight, itemHeight - actualItemHeight, actualItemHeight + getMeasuredWidth() - itemHeight, itemHeight - actualItemHeight + getMeasuredHeight() - itemHeight, paintPlain);
		
		if (actualItemHeight > 0) {
			// draw left
			Path leftPath = new Path();
			// Left wall, from the view's left edge to the face's left edge.
			leftPath.moveTo(0, itemHeight);
			leftPath.lineTo(0, getMeasuredHeight());
			leftPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			leftPath.lineTo(actualItemHeight, itemHeight - actualItemHeight);
			leftPath.close();
			
			canvas.drawPath(leftPath, paintLeft);
			
			// draw bottom
			Path bottomPath = new Path();
			// Bottom wall, from the face's bottom edge down to the view's bottom edge.
			bottomPath.moveTo(0, getMeasuredHeight());
			bottomPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - (itemHeight - actualItemHeight), getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - itemHeight, getMeasuredHeight());
			bottomPath.close();
			
			canvas.drawPath(bottomPath, paintBottom);
		} else if (actualItemHeight < 0) {
			// draw top
			Path topPath = new Path();
			// For a negative depth, the wall sits above the face.
			topPath.moveTo(0, itemHeight);
			topPath.lineTo(0, itemHeight - actualItemHeight);
			topPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, itemHeight - actualItemHeight);
			topPath.lineTo(getMeasuredWidth() - itemHeight, itemHeight);
			topPath.close();
								
			canvas.drawPath(topPath, paintTop);
								
			// draw right
			Path rightPath = new Path();
			// For a negative depth, a second wall sits to the right of the face.
			rightPath.moveTo(getMeasuredWidth() - itemHeight, itemHeight);
			rightPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, itemHeight - actualItemHeight);
			rightPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, getMeasuredHeight());
			rightPath.lineTo(getMeasuredWidth() - itemHeight, getMeasuredHeight());
			rightPath.close();
								
			canvas.drawPath(rightPath, paintRight);
		}
	}
}
