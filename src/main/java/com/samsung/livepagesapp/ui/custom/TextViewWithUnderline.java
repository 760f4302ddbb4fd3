/*
 * Draws a stroke under each laid-out line of text, in the text's current colour and with a
 * thickness taken from R.dimen.underline_height. Each stroke starts at the view's left edge and is
 * as long as that line's measured characters.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.samsung.livepagesapp.R;

public class TextViewWithUnderline extends AppCompatTextView {
    private final Paint underlinePaint = new Paint();

    public TextViewWithUnderline(@NonNull Context context) {
        super(context);
        init();
    }

    public TextViewWithUnderline(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithUnderline(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Rect rect;

    private void init() {
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(getPaint().getColor());
        underlinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.underline_height));
        rect = new Rect();
    }

    private String getLineText(int lineNumber) {
        Layout layout = getLayout();
        String text = getText().toString();

        int lineStart = 0;
        int lineEnd;
        for (int i = 0; i < getLineCount(); i++) {
            lineEnd = layout.getLineEnd(i);
            if (i == lineNumber) {
                return text.substring(lineStart, lineEnd);
            }
            lineStart = lineEnd;
        }
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is read again on every draw, so the stroke follows a text colour changed
        // after construction.
        underlinePaint.setColor(getPaint().getColor());
        for (int i = 0; i < getLineCount(); i++) {
            getLineBounds(i, rect);
            // A stroke is centred on y, so moving it up by half its width keeps it inside the line
            // bounds. With a 4px stroke and a bottom of 50, y is 48 and the paint covers 46 to 50.
            final float y = rect.bottom - (underlinePaint.getStrokeWidth() / 2);
            String lineText = getLineText(i);
            float lineWidth = getPaint().measureText(lineText);
            // The stroke starts at x = 0 in view coordinates and ends at the measured width of
            // that line's text.
            canvas.drawLine(0, y, lineWidth, y, underlinePaint);
        }
    }
}
