/*
 * A FrameLayout overlay that, once attached to a window, finds a LinearLayoutWithAdapter among its
 * descendants for getListView. Tapping the frame hides it, and show makes it visible again.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ListViewFrameLayout extends FrameLayout {

    public ListViewFrameLayout(Context context) {
        super(context);
    }

    public ListViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private LinearLayoutWithAdapter listView = null;
    /**
     * Returns null until the view is attached, or when no such descendant exists.
     */
    public LinearLayoutWithAdapter getListView() { return listView; }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Depth-first search that does not look inside a match. If several exist, the last one visited
     * is kept.
     */
    private void findLinearLayoutWithAdapter(ViewGroup v) {
        for( int i=0; i<v.getChildCount(); i++ ) {
            if( v.getChildAt(i) instanceof LinearLayoutWithAdapter ) {
                listView = (LinearLayoutWithAdapter) v.getChildAt(i);
            }
            else if( v.getChildAt(i) instanceof ViewGroup ) {
                findLinearLayoutWithAdapter((ViewGroup) v.getChildAt(i));
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        findLinearLayoutWithAdapter(this);

        // Taps on the frame itself hide it (GONE). Taps that children handle themselves do not
        // reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
