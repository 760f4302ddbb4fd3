/*
 * Draws an image view with a flat block painted over it, with a fixed depth read in pixels from
 * the drHeight attribute. There is no touch handling, so the depth never changes after
 * construction. onDraw lets ImageView draw its image first, then paints the face, left wall and
 * bottom wall over it.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

public class Button3dDrawable extends ImageView {
	/**
	 * Fixed for the view's lifetime. It is 0 when there are no attributes or drHeight is unset,
	 * and then only the face is painted, covering the whole view.
	 */
	private int actualItemHeight = 0;	// button actual height now
	private int plainColor = Color.GRAY;			// face color
	private int leftColor = Color.LTGRAY;			// left side color
	private int bottomColor = Color.DKGRAY;		// bottom side color
	
	private final Paint paintPlain = new Paint();
	private final Paint paintBottom = new Paint();
	private final Paint paintLeft = new Paint();
	
	public Button3dDrawable(final Context context) {
		this(context, null);
	}

	public Button3dDrawable(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Button3dDrawable(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null)
        {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Button3dDrawable);
	        plainColor = a.getColor(R.styleable.Button3dDrawable_drPlainColor, plainColor);
	        bottomColor = a.getColor(R.styleable.Button3dDrawable_drBottomColor, bottomColor);
	        leftColor = a.getColor(R.styleable.Button3dDrawable_drLeftColor, leftColor);
	        actualItemHeight = a.getDimensionPixelSize(R.styleable.Button3dDrawable_drHeight, 0);
	        a.recycle();
        }
		
		paintPlain.setAntiAlias(true);
		paintPlain.setStyle(Style.FILL);
		paintPlain.setColor(plainColor);
		
		paintBottom.setAntiAlias(true);
		paintBottom.setStyle(Style.FILL);
		paintBottom.setColor(bottomColor);
		
		paintLeft.setAntiAlias(true);
		paintLeft.setStyle(Style.FILL);
		paintLeft.setColor(leftColor);
		
	}
	
	public void setPlainColor(int color) {
		plainColor = color;
		paintPlain.setColor(plainColor);
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn before the block, so the face rectangle is painted over the image.
		super.onDraw(canvas);
		
		drawButton(canvas);
	}
	
	private void drawButton(Canvas canvas) {
		// Face spans (depth, 0) to (width, height - depth). Example: an 80x80 view with depth 5
		// gives (5,0) to (80,75).
		canvas.drawRect(actualItemHeight, 0, actualItemHeight + getMeasuredWidth() - actualItemHeight, 0 + getMeasuredHeight() - actualItemHeight, paintPlain);
		
		if (actualItemHeight > 0) {
			// draw left
			Path leftPath = new Path();
			// Left wall from (0, depth) down to (0, height), then up the face's left edge to its
			// top at y = 0.
			leftPath.moveTo(0, actualItemHeight);
			leftPath.lineTo(0, getMeasuredHeight());
			leftPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			leftPath.lineTo(actualItemHeight, actualItemHeight - actualItemHeight);
			leftPath.close();
			
			canvas.drawPath(leftPath, paintLeft);
			
			// draw bottom
			Path bottomPath = new Path();
			// Bottom wall from the bottom-left corner up to the face's bottom edge, along it to
			// the right edge, and back down to (width - depth, height).
			bottomPath.moveTo(0, getMeasuredHeight());
			bottomPath.lineTo(actualItemHeight, getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - (actualItemHeight - actualItemHeight), getMeasuredHeight() - actualItemHeight);
			bottomPath.lineTo(getMeasuredWidth() - actualItemHeight, getMeasuredHeight());
			bottomPath.close();
			
			canvas.drawPath(bottomPath, paintBottom);
		}
	}
}
