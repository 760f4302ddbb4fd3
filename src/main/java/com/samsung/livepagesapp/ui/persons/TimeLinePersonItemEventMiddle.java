/*
 * Timeline event row whose layout resource depends on a LineType passed to the four-argument
 * constructor. The XML constructors keep ONE. updateTitle writes the title into either the plain
 * or the inverted text view depending on the type. For TWO and OUT, it then shows or hides each
 * view according to hasOnTop and hasOnBottom.
 */
package com.samsung.livepagesapp.ui.persons;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEvent;
import com.samsung.livepagesapp.util.UIHelper;

public class TimeLinePersonItemEventMiddle extends TimeLineItemEvent {

    public enum LineType {
        IN,
        OUT,
        TWO,
        ONE
    }
    /**
     * Default for rows built from XML, since those constructors take no type.
     */
    private LineType lineType = LineType.ONE;
    private boolean hasOnTop = false;
    private boolean hasOnBottom = false;

    public TimeLinePersonItemEventMiddle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeLinePersonItemEventMiddle(Context context, LineType lineType, boolean hasOnTop, boolean hasOnBottom) {
        super(context);
        this.hasOnTop = hasOnTop;
        this.hasOnBottom = hasOnBottom;
        this.lineType = lineType;
    }

    /**
     * The setters change no views themselves; the flags take effect on the next updateTitle, for
     * example through setTitle.
     */
    public void setHasOnTop(boolean hasOnTop){
        this.hasOnTop = hasOnTop;
    }

    public void setHasOnBottom(boolean hasOnBottom){
        this.hasOnBottom = hasOnBottom;
    }

    public LineType getLineType(){
        return this.lineType;
    }

    public TimeLinePersonItemEventMiddle(Context context) {
        this(context, null);
    }

    public TimeLinePersonItemEventMiddle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getLayoutRes() {
        switch (this.lineType){
            case IN: return R.layout.timeline_person_item_middle_in;
            case OUT: return R.layout.timeline_person_item_middle_out;
            case TWO: return R.layout.timeline_person_item_middle_two;
            // ONE, and any value not listed above, falls to the single-line layout.
            default: return R.layout.timeline_person_item_middle_one;
        }
    }

    @Override
    public void setTitle(String title) {
        super.title = new SpannableString(title);;
        updateTitle();
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();

        // IN, OUT and TWO put the title in the inverted view, and ONE puts it in the plain one.
        // The base updateTitle runs first.
        if ((lineType == LineType.TWO || lineType == LineType.OUT || lineType == LineType.IN) && super.title != null)
            UIHelper.with(this).textView(R.id.time_line_item_title_invert).setText(getInvertDate(super.title.toString()));
        if (lineType == LineType.ONE && super.title != null){
            UIHelper.with(this).textView(R.id.time_line_item_title).setText(getInvertDate(super.title.toString()));}
        // For TWO and OUT, hasOnTop controls the plain title and hasOnBottom the inverted one. A
        // TWO row with hasOnTop false and hasOnBottom true shows only the inverted title. IN and
        // ONE leave visibility untouched.
        if (lineType == LineType.TWO || lineType == LineType.OUT ) {
            if (hasOnTop == false)
                UIHelper.with(this).hide(R.id.time_line_item_title);
            else
                UIHelper.with(this).show(R.id.time_line_item_title);
            if (hasOnBottom == false)
                UIHelper.with(this).hide(R.id.time_line_item_title_invert);
            else
                UIHelper.with(this).show(R.id.time_line_item_title_invert);
        }
    }

    @Override
    public void setSelected(boolean b) {
        //nothing To Do
    }

    private String getInvertDate(String title) {
        return title;
    }
}
