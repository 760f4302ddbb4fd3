/*
 * Draws a filled shape with a small triangular tab hanging from the bottom-left edge, and an
 * optional outline on top. Sizes and colours come from XML attributes. The two paints are rebuilt
 * whenever a colour or the selection state changes. onDraw rebuilds both paths from the measured
 * size on every frame, and subclasses reshape the figure by overriding initPath and reading the
 * getters.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;

public class TimeLineBg extends ImageView {

    private final Paint paintBg = new Paint();
    private final Paint paintBound = new Paint();
    /**
     * Default of 10 pixels each. deltaX is where the tab starts along the bottom, and deltaY is
     * both the tab's height and its horizontal run.
     */
    private int deltaX = 10;
    private int deltaY = 10;


    /**
     * Colours default to 0, which is fully transparent, so a view with no attributes paints
     * nothing visible.
     */
    private int bgColor = 0;
    private int strokeWidth = 0;
    private int strokeColor = 0;
    private int selectedColor = 0;



    public TimeLineBg(Context context) {
        this(context,null);
    }

    public TimeLineBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null){
            final TypedArray styledAttrs = context.obtainStyledAttributes(
                    attrs, R.styleable.TimeLineBg);
            // getDimensionPixelSize turns dp and other units into pixels; the fallback of 10 is
            // already in pixels.
            deltaX = styledAttrs.getDimensionPixelSize(R.styleable.TimeLineBg_deltaX, 10);
            deltaY = styledAttrs.getDimensionPixelSize(R.styleable.TimeLineBg_deltaY,10);
            strokeWidth = styledAttrs.getDimensionPixelSize(R.styleable.TimeLineBg_strokeWidth, 0);

            bgColor = styledAttrs.getColor(R.styleable.TimeLineBg_bgColor, 0);
            strokeColor = styledAttrs.getColor(R.styleable.TimeLineBg_strokeColor,0);
            selectedColor = styledAttrs.getColor(R.styleable.TimeLineBg_selectedColor,0);

            styledAttrs.recycle();
        }


        initPaint();
    }

    public Paint getPaintBg() {
        return paintBg;
    }

    public Paint getPaintBound() {
        return paintBound;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }



    /**
     * Only the paint is updated; the new colour shows on the next draw pass because these setters
     * do not invalidate.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        initPaint();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        initPaint();
    }

    /**
     * The fill colour follows the selection state. Style and anti-aliasing are set again on each
     * call, which does no harm.
     */
    private void initPaint(){
        paintBg.setColor(isSelected() ? selectedColor : bgColor);
        paintBg.setStyle(Paint.Style.FILL);
        paintBg.setAntiAlias(true);

        paintBound.setColor(strokeColor);
        paintBound.setStrokeWidth(strokeWidth);
        paintBound.setStyle(Paint.Style.STROKE);
        paintBound.setAntiAlias(true);
    }


    protected Path mPath = null;
    /**
     * With width 100, height 50 and deltas of 10, the body fills 0..100 by 0..40. The tab runs
     * from (10,40) down to (10,50) and back up to (20,40).
     */
    public void initPath(int width, int height){
        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, height - deltaY);
        mPath.lineTo(deltaX, height - deltaY);
        mPath.lineTo(deltaX, height - 0);
        mPath.lineTo(deltaX + deltaY, height - deltaY);
        mPath.lineTo(width - 0, height - deltaY);
        mPath.lineTo(width - 0, 0);
        mPath.close();

        // Integer division happens before the conversion to float, so a strokeWidth of 5 gives
        // 2.0. The outline is inset by this amount so the stroke stays inside the view.
        float halfStrokeWidth = strokeWidth /2;

        mPathBound = new Path();
        mPathBound.moveTo(0 + halfStrokeWidth, 0 + halfStrokeWidth);
        mPathBound.lineTo(0 + halfStrokeWidth, height - deltaY);
        mPathBound.lineTo(deltaX + halfStrokeWidth, height - deltaY);
        // The tab's vertical edge stops short of the bottom by half the stroke plus three quarters
        // of it. With a half of 2.0 this gives height minus 3.5, which keeps the stroked tip
        // inside the view.
        mPathBound.lineTo(deltaX + halfStrokeWidth, (height - halfStrokeWidth) - 3 * halfStrokeWidth / 4);
        mPathBound.lineTo(deltaX + deltaY, height - deltaY);
        mPathBound.lineTo(width - halfStrokeWidth, height - deltaY);
        mPathBound.lineTo(width - halfStrokeWidth, 0+ halfStrokeWidth);
        mPathBound.close();

    }

    protected Path mPathBound = null;

    @Override
    protected void onDraw(Canvas canvas) {

        // The paths are rebuilt on every frame so that they follow any change in size.
        initPath(getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(mPath, paintBg);
        // With the default width of 0, only the fill is drawn.
        if (getStrokeWidth() > 0){
            canvas.drawPath(mPathBound, paintBound);
        }

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Repaints in the selected or the plain colour.
        initPaint();
        invalidate();
    }
}
