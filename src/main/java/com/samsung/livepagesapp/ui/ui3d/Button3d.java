/*
 * Draws a text view as a raised block whose face sits offset from the side walls by a depth taken
 * from Layout3dLayoutParams, and presses the face down on touch. onMeasure reads the rest and
 * pressed depths, widens the right and bottom padding by the depth, and sizes an offscreen bitmap
 * to the face. The touch handler switches actualItemHeight between the two depths and posts a
 * redraw. onDraw paints the face and walls with drawButton, then draws the TextView's own text
 * into the bitmap and copies it onto the face at the current offset.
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
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

public class Button3d extends TextView
{
	private int itemHeight = 0;		// button original height
	private int itemHeightPressed = 0;	// button height when it's pressed
	/**
	 * Signed. A positive value draws the left and bottom walls, a negative one draws the top and
	 * right walls, and zero draws only the face.
	 */
	private int actualItemHeight = 0;	// button actual height now
	
	private Bitmap backBuffer = null;		// offscreen buffer the text is drawn into
	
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
	
	public Button3d(final Context context) {
		this(context, null);
	}

	public Button3d(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Button3d(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null)
        {
			// Each color keeps its default from the field initializer when the attribute is absent
			// from the XML.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Button3d);
	        plainColor = a.getColor(R.styleable.Button3d_plainColor, plainColor);
	        topColor = a.getColor(R.styleable.Button3d_topColor, topColor);
	        bottomColor = a.getColor(R.styleable.Button3d_bottomColor, bottomColor);
	        leftColor = a.getColor(R.styleable.Button3d_leftColor, leftColor);
	        rightColor = a.getColor(R.styleable.Button3d_rightColor, rightColor);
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
		
		// The layout's own padding is captured once here, so onMeasure can add the depth to these
		// originals instead of to padding it has already widened.
		paddingBottom = getPaddingBottom();
		paddingRight = getPaddingRight();
	}
	
	public void setPlainColor(int color) {
		plainColor = color;
		paintPlain.setColor(plainColor);
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true for every event claims the whole gesture, so the later UP or CANCEL
		// events still reach this view.
		handelTouchEvent(event);
		
		return true;
	}
	
	private void redraw() {
		// The invalidate is posted to the view's message queue rather than called directly, so the
		// repaint happens on a later pass of the UI thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				invalidate();
			}
		});
	}
	
	private void click() {
		// performClick runs 50 ms after the release, after the redraw that was posted just before
		// it.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				performClick();
			}
		}, 50);
	}
	
	private void handelTouchEvent(MotionEvent event) {
		Log.d("GESTURE", event.toString());
		// getAction is compared without masking, so only these three exact values change the depth
		// and all other actions leave it as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
			
			actualItemHeight = itemHeightPressed;
			redraw();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setPressed(false);
			
			actualItemHeight = itemHeight;
			redraw();
			
			// Only a release fires the click. A cancel restores the resting depth without
			// clicking.
			click();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
			
			actualItemHeight = itemHeight;
			redraw();
		}
	}
	
	@Override
	public void setPressed(boolean pressed) {
		// A press is ignored while the parent view is already pressed, but a release is always
		// passed on.
		if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
			return;
		}
		
		super.setPressed(pressed);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The depths come only from Layout3dLayoutParams. Under any other params they stay 0 and
		// the button draws as a flat face.
		if (getLayoutParams() instanceof Layout3dLayoutParams) {
			itemHeight = ((Layout3dLayoutParams)getLayoutParams()).itemHeight;
			itemHeightPressed = ((Layout3dLayoutParams)getLayoutParams()).itemHeightPressed;
			actualItemHeight = itemHeight;
			
			// Example: original right padding 10 and depth 8 give 18 on every measure, so repeated
			// measures never make it grow.
			setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + Math.abs(itemHeight), paddingBottom + Math.abs(itemHeight));
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The bitmap is rebuilt after super.onMeasure, because its size depends on the measured
		// width and height just set.
		createBackBuffer();
	}
	
	private void createBackBuffer() {
		if (backBuffer != null) {
			backBuffer.recycle();
			backBuffer = null;
		}
		
		// Example: a 100x40 view with depth 8 gives a 92x32 bitmap. If either side is not
		// positive, no bitmap is made and no text is drawn.
		int w = getMeasuredWidth() - itemHeight;
		int h = getMeasuredHeight() - itemHeight;
		
		if (w > 0 && h > 0) {
			backBuffer = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawButton(canvas);
		
		if (backBuffer != null) {
			backBuffer.eraseColor(Color.TRANSPARENT);
			// The TextView draws its text into the cleared bitmap instead of the screen, so the
			// text can be shifted along with the face.
			super.onDraw(new Canvas(backBuffer));
			
			// At rest with depth 8 the text lands at (8, 0). Pressed to depth 2 it moves to (2,
			// 6), down and to the left.
			canvas.drawBitmap(backBuffer, actualItemHeight, itemHeight - actualItemHeight, null);
		}
	}
	
	private void drawButton(Canvas canvas) {
		// Face rectangle for a 100x40 view with depth 8. At rest it spans (8,0) to (100,32).
		// Pressed to 2 it spans (2,6) to (94,38).
		canvas.drawRect(actualItemHeight, itemHeight - actualItemHeight, actualItemHeight + getMeasuredWidth() - itemHeight, itemHeight - actualItemHeight + getMeasuredHeight() - itemHeight, paintPlain);
		
		if (actualItemHeight > 0) {
			// draw left
			Path leftPath = new Path();
			// Quadrilateral between the view's left edge and the face's left edge, from the depth
			// row down to the bottom edge.
			leftPath.moveTo(0, itemHeight);
			leftPath.lineTo(0, getMeasuredHeight());
			leftPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			leftPath.lineTo(actualItemHeight, itemHeight - actualItemHeight);
			leftPath.close();
			
			canvas.drawPath(leftPath, paintLeft);
			
			// draw bottom
			Path bottomPath = new Path();
			// Strip between the face's bottom edge and the view's bottom edge, slanted at both
			// ends to meet the left wall.
			bottomPath.moveTo(0, getMeasuredHeight());
			bottomPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - (itemHeight - actualItemHeight), getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - itemHeight, getMeasuredHeight());
			bottomPath.close();
			
			canvas.drawPath(bottomPath, paintBottom);
		} else if (actualItemHeight < 0) {
			// draw top
			Path topPath = new Path();
			// When the depth is negative, the walls show above the face and to its right.
			topPath.moveTo(0, itemHeight);
			topPath.lineTo(0, itemHeight - actualItemHeight);
			topPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, itemHeight - actualItemHeight);
			topPath.lineTo(getMeasuredWidth() - itemHeight, itemHeight);
			topPath.close();
								
			canvas.drawPath(topPath, paintTop);
								
			// draw right
			Path rightPath = new Path();
			rightPath.moveTo(getMeasuredWidth() - itemHeight, itemHeight);
			rightPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, itemHeight - actualItemHeight);
			rightPath.lineTo(getMeasuredWidth() - itemHeight + actualItemHeight, getMeasuredHeight());
			rightPath.lineTo(getMeasuredWidth() - itemHeight, getMeasuredHeight());
			rightPath.close();
								
			canvas.drawPath(rightPath, paintRight);
		}
	}
}
