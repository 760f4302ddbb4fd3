/*
 * Shows one timeline event as a frame that inflates the layout named by getLayoutRes, then looks
 * up a title TextView and a TimeLineBg inside it. Title, colors and background are first kept in
 * fields and then pushed to the views by updateTitle and updateBgColor. Both skip their work while
 * the views are still null, so values set before attach are applied once the layout is inflated.
 * Colors here are resource IDs resolved through getResources().getColor.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.StringUtil;

public class TimeLineItemEvent extends FrameLayout {
    /**
     * These are color resource IDs, not color values; a bgColor of 0 means no background color has
     * been set.
     */
    private int textColorSelected;
    private int bgColor;
    private int textColor;

    protected Spanned title;
    private TimeLineBg bg;
    private TextView titleTV;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflation happens here, not in the constructor, so setters called before attach only
        // store values, and initUI applies them. The layout is inflated into this frame only on
        // the first attach.
        if (getChildCount() == 0) {
            initUI(getContext());
        }
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (titleTV != null) {
            if (selected) {
                // Before inflation titleTV is null and the call is dropped; the text then gets
                // textColor when initUI runs updateTitle.
                this.titleTV.setTextColor(getResources().getColor(textColorSelected));
            } else {
                this.titleTV.setTextColor(getResources().getColor(textColor));
            }
        }
    }

    public TimeLineItemEvent(Context context) {
        this(context, null);
    }

    public TimeLineItemEvent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineItemEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        title = null;
        titleTV = null;
        bg = null;
        textColor = R.color.black;
        textColorSelected = R.color.white;
        bgColor = 0;
    }

    public int getLayoutRes() {
        return R.layout.timeline_item_event;
    }

    protected void updateTitle() {
        if (titleTV != null) {
            if (title != null)
                titleTV.setText(title);
            // Applies the unselected color even when the title is null, so the layout's own text
            // keeps its content but takes textColor.
            this.titleTV.setTextColor(getResources().getColor(textColor));
        }
    }

    private void initUI(Context ctx) {

        // The static View.inflate adds the layout's views as children of this frame. Either id may
        // be absent, which leaves its field null so later updates to it are skipped.
        this.inflate(ctx, getLayoutRes(), this);
        titleTV = findViewById(R.id.time_line_item_title);
        updateTitle();

        bg = findViewById(R.id.time_line_item_bg);
        updateBgColor();


    }

    private void updateBgColor() {
        // 0 is the unset marker, so the inflated layout keeps its own background until a nonzero
        // resource ID arrives.
        if (bg != null && bgColor != 0) {
            this.bg.setBgColor(getResources().getColor(bgColor));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setTitle(String text) {
        this.title = StringUtil.prepareText(text);
        updateTitle();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        updateBgColor();
    }

    public void setTextColor(int color) {
        // Only stored; it takes effect at the next updateTitle (setTitle or first attach) or
        // setSelected.
        this.textColor = color;
    }


}
