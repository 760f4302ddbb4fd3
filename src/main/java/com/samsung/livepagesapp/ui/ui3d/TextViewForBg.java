/*
 * Draws its own text line by line, split at newlines and filled with a vertical gradient from the
 * current text color to secondColor. It adds extra spacing between lines, can shrink the text to
 * fit the width and can align it to the bottom. onMeasure works out the height and the shrink
 * factor scale, and onDraw reuses scale to size the text and place each baseline. Line height
 * comes from the font ascent stretched by 5 percent, and the descent can be taken back off each
 * line. Both passes split getText() again, uppercasing it when the all-caps transformation is set.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextViewForBg extends CustomTypefaceTextView {

    private ArrayList<String> lines = new ArrayList<>();
    private int spaceBetweenLines = 0;
    /**
     * End color of the text gradient; the start is the current text color.
     */
    private int secondColor = 0;
    /**
     * Keeps the secondColor attribute, or the text color it defaulted to, as read at construction.
     */
    private int tryColor = 0;
    private int bottomOffset = 0;
    private boolean fitInWidth = false;
    private boolean alignAtBottom = false;
    private boolean reduceLineHeightAtMin = false;
    /**
     * Shrink factor for text size and positions; only onMeasure with fitInWidth changes it.
     */
    private float scale = 1.0f;

    public TextViewForBg(Context context) {
        this(context, null);
    }

    public TextViewForBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewForBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewForBg);
            spaceBetweenLines = a.getDimensionPixelSize(R.styleable.TextViewForBg_space_between_lines, 0);
            // When secondColor is not given, both colors equal the text color and the gradient is
            // a solid fill.
            tryColor = secondColor = a.getColor(R.styleable.TextViewForBg_secondColor, getCurrentTextColor());
            fitInWidth = a.getBoolean(R.styleable.TextViewForBg_fitInWidth, fitInWidth);
            alignAtBottom = a.getBoolean(R.styleable.TextViewForBg_alignAtBottom, alignAtBottom);
            reduceLineHeightAtMin = a.getBoolean(R.styleable.TextViewForBg_reduceLineHeightAtMin, reduceLineHeightAtMin);
            bottomOffset = a.getDimensionPixelSize(R.styleable.TextViewForBg_bottomOffset, bottomOffset);
            a.recycle();
        }
    }

    public void setLines(ArrayList<String> lines1) {
        if (lines == null) {
            lines = new ArrayList<>();
        }
        lines.clear();
        // Copies the entries into the held list; a null argument throws here.
        lines.addAll(lines1);
    }

    @Override
    public void setTextColor(int color) {
        // Setting the text color also resets the gradient end, so call setSecondColor afterwards
        // to get a two-color gradient.
        secondColor = color;
        super.setTextColor(color);
    }

    public void setSecondColor(int color) {
        this.secondColor = color;
    }

    public int getTextColor() {
        // Returns the gradient end color, not the color TextView reports as current.
        return this.secondColor;
    }

    public int getTryTextColor() {
        return this.tryColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int computedWidth;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            computedWidth = widthSize;
        } else {
            computedWidth = -1;
        }

        // Splitting drops trailing empty strings but keeps one empty line for empty text, so both
        // "a\n" and "" count as one line.
        List<String> lines = performLines(getText().toString(), computedWidth);

        if (fitInWidth) {
            scale = 1.0f;
            float width = getMeasuredWidth();
            float max = calculateMaxWidth(lines);
            // scale only shrinks: it starts at 1 on each measure and is lowered only when the
            // widest line is wider than the view.
            if (max > 0.0f)
                if (max > width) {
                    // For example, a 200-pixel view with a 250-pixel widest line, padding
                    // included, gets scale 0.8.
                    scale = width / max;
                }
        }

        // Each line takes the stretched ascent, less the descent when reduceLineHeightAtMin is
        // set, plus spacing between lines, all scaled. Ascent -20, descent 5, two lines, spacing 4
        // and no padding or offset give 16 * 2 + 4 = 36 pixels.
        float h = (getPaddingTop() + bottomOffset +
                (performLineHeight() - (reduceLineHeightAtMin ? performLineOffs() : 0)) * lines.size() +
                spaceBetweenLines * (lines.size() - 1) + getPaddingBottom()) * scale;

        setMeasuredDimension(getMeasuredWidth(), (int) h);
    }

    private float calculateMaxWidth(List<String> lines) {
        float max = 0f;
        for (String line : lines) {
            Rect r = new Rect();
            getPaint().getTextBounds(line, 0, line.length(), r);
            float w = getPaint().measureText(line);
            if (w > max) {
                max = w;
            }
        }
        // Padding is added so the result compares directly with the measured width.
        return getPaddingLeft() + max + getPaddingRight();
    }

    private float calculateHeight(ArrayList<String> lines) {
        float h = 0f;
        for (String line : lines) {
            Rect r = new Rect();
            getPaint().getTextBounds(line, 0, line.length(), r);
            h += (float) r.height();
        }
        return h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float offs = performLineOffs();
        int i = 1;
        List<String> lines = performLines(getText().toString(), getMeasuredWidth());

        // The gradient spans the unscaled text block from the top padding; past endY the end color
        // continues because of CLAMP.
        float endY = getPaddingTop() + (performLineHeight() + spaceBetweenLines) * lines.size();
        LinearGradient gradient = new LinearGradient(
                0, getPaddingTop(), 0, endY,
                new int[]{getCurrentTextColor(), secondColor}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP
        );

        for (String line : lines) {
            // Empty lines are skipped without advancing i, so they take no vertical space when
            // drawn.
            if (line.isEmpty()) {
                continue;
            }
            // Subtracting the first glyph's left bound puts its ink, not its origin, at the left
            // padding; the line is non-empty here, as getHorOffs reads one character.
            float horGlyphOffs = getHorOffs(line.substring(0, 1));
            // A copy of the view paint carries the scaled size and gradient, leaving getPaint()
            // unchanged for measuring.
            Paint paint = new Paint(getPaint());
            paint.setTextSize(getTextSize() * scale);
            paint.setShader(gradient);

            float ax = (getPaddingLeft() - horGlyphOffs) * scale;
            float ay = (getPaddingTop() + (performLineHeight() - offs) * i + (i - 1) * spaceBetweenLines) * scale;
            if (alignAtBottom) {
                if (isInEditMode()) {
                    // Counted from the bottom, the last line sits bottomOffset above the bottom
                    // edge. Each line below a given line lifts it by line height less descent,
                    // plus spacing. The layout editor uses the measured height in place of the
                    // canvas height.
                    ay = getMeasuredHeight() - ((lines.size() - i) * (performLineHeight() - (lines.size() - i > 0 ? offs : 0) + spaceBetweenLines)) * scale - bottomOffset * scale;
                } else {
                    ay = canvas.getHeight() - ((lines.size() - i) * (performLineHeight() - (lines.size() - i > 0 ? offs : 0) + spaceBetweenLines)) * scale - bottomOffset * scale;
                }
            }
            canvas.drawText(line, ax, ay, paint);
            i++;
        }
    }

    private float performLineOffs() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        if (fm != null) {
            // Descent is the depth below the baseline, used to trim each line's height.
            return fm.descent;
        }
        return 0.0f;
    }

    private float performLineHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        if (fm != null) {
            // Ascent is negative above the baseline, so negating it gives a positive height, which
            // is then stretched by 5 percent.
            return -fm.ascent * 1.05f;
        }
        return 0f;
    }

    private float getHorOffs(String text) {
        Rect r = new Rect();
        getPaint().getTextBounds(text, 0, 1, r);

        float widths[] = new float[100];
        getPaint().getTextWidths(text, widths);
        // Left edge of the first character's bounds relative to its drawing origin.
        return r.left;
    }

    @Override
    public boolean isAllCaps() {
        // Detects all-caps by the transformation's class name, so this view can uppercase the text
        // it draws itself.
        return getTransformationMethod() != null && getTransformationMethod().getClass().getName().contains("AllCapsTransformationMethod");
    }

    private List<String> performLines(String one, int witdh) {
        // Only explicit newlines break lines and no wrapping is done, so a long line can exceed
        // the width unless fitInWidth shrinks it.
        return Arrays.<String>asList((isAllCaps() ? one.toUpperCase() : one).split("\n"));
    }
}
