/*
 * Draws a stack of coloured squares, each offset diagonally by one layer step, with a logo bitmap
 * over them. The number of layers is set by progress, from 0 to 7. onDraw falls through the switch
 * from the highest layer down to layer 0, so back layers paint first and layer 0 ends on top.
 * setProgress stores the value and invalidates to redraw, and the view is measured square from the
 * width spec.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

public class Progress3d extends ImageView {

    /**
     * Layer step in pixels; init replaces it with the splash_delta_layers dimension.
     */
    private float itemHeight = 10;
    /**
     * Number of coloured layers; values outside 0 to 7 match no case and draw nothing.
     */
    private int progress = 7;
    Paint paintPlain;

    public Progress3d(Context context) {
        super(context);
        init(context);
    }

    public Progress3d(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Progress3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private void init(Context context) {
        itemHeight = context.getResources().getDimension(R.dimen.splash_delta_layers);
        paintPlain = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void draw(Canvas canvas, String color, int index) {
        // Each layer is shrunk by six steps and shifted by index steps, so layer 6 touches the
        // bottom-right edge: width 300 and step 10 give a 240-wide square running from 60 to 300.
        float delta = index * itemHeight;
        paintPlain.setStyle(Paint.Style.FILL);
        paintPlain.setColor(Color.parseColor(color));
        canvas.drawRect(delta, delta, getMeasuredWidth() - 6f * itemHeight + delta, getMeasuredHeight() - 6f * itemHeight + delta, paintPlain);
        // The logo is redrawn after every layer, so the copy drawn after layer 0 stays visible on
        // top.
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        float w = getMeasuredWidth() - 6f * itemHeight;
        float h = getMeasuredHeight() - 6f * itemHeight;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.splash_logo_big);
        // The bitmap is centred in the unshifted layer-0 area, whatever layer was just drawn.
        canvas.drawBitmap(bmp, (w - bmp.getWidth())/2f, (h - bmp.getHeight())/2f, paintPlain);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as both dimensions makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (progress) {
            // Cases have no break until case 1, so progress 3 draws layers 2, 1 and 0 in that
            // order.
            case 7:
                draw(canvas, "#333333", 6);
            case 6:
                draw(canvas, "#cc0000", 5);
            case 5:
                draw(canvas, "#f45c10", 4);
            case 4:
                draw(canvas, "#ffc600", 3);
            case 3:
                draw(canvas, "#13d459", 2);
            case 2:
                draw(canvas, "#00bef0", 1);
            case 1:
                draw(canvas, "#007ac2", 0);
                break;
            // Progress 0 draws a single white layer in the layer-0 position.
            case 0:
                draw(canvas, "#ffffff", 0);
        }
    }
}
