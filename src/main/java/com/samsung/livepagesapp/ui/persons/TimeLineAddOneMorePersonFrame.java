/*
 * Frame that inflates the add-person layout on its first attach and turns clicks on
 * addSecondPersonBtn into an onAddPerson call on one listener. Its height is forced to half the
 * first measured height plus delta.
 */
package com.samsung.livepagesapp.ui.persons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

public class TimeLineAddOneMorePersonFrame extends FrameLayout {

    /**
     * Extra height in pixels added in onMeasure. It stays 10 until initUI replaces it with the
     * timeline_koef dimension.
     */
    private int delta = 10;

    public interface TimeLineAddOneMorePersonFrameListener {
        void onAddPerson();
    }

    private TimeLineAddOneMorePersonFrameListener timeLinePersonsListItemListener = null;

    public TimeLineAddOneMorePersonFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setTimeLinePersonsListItemListener(TimeLineAddOneMorePersonFrameListener timeLinePersonsListItemListener) {
        this.timeLinePersonsListItemListener = timeLinePersonsListItemListener;
    }

    public void fireOnAddPerson() {
        // With no listener set, the click is dropped.
        if (timeLinePersonsListItemListener != null) {
            timeLinePersonsListItemListener.onAddPerson();
        }
    }

    public TimeLineAddOneMorePersonFrame(Context context) {
        this(context, null);
    }

    public TimeLineAddOneMorePersonFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflation happens on the first attach only, so attaching again keeps the one layout.
        if (getChildCount() == 0)
            initUI();
    }

    private void initUI() {
        inflate(getContext(), R.layout.persons_add_one_more_layout, this);
        // getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12.
        this.delta  = (int)getResources().getDimension(R.dimen.timeline_koef);
        // The button is looked up in the layout that was just inflated, so this must run after
        // inflate.
        UIHelper.with(this).click(View.class, R.id.addSecondPersonBtn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnAddPerson();
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width and halves the height, then adds delta, and measures the
        // children again to that height. For example, 400 px measured with delta 10 gives 210 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.getMeasuredHeight() / 2 + this.delta, MeasureSpec.EXACTLY));
    }
}
