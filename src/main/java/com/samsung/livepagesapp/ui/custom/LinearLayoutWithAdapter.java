/*
 * A LinearLayout that shows every item of a BaseAdapter as a child view, without recycling or
 * scrolling. setAdapter stores the adapter and posts a rebuild to the view's message queue.
 * invalidateChildren removes all children, asks the adapter for a fresh view per position, and
 * reports each child's clicks with its position and item id. Adapter data changes are not
 * observed, so callers must call invalidateChildren themselves.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class LinearLayoutWithAdapter extends LinearLayout {

    public LinearLayoutWithAdapter(Context context) {
        super(context);
    }

    public LinearLayoutWithAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutWithAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    BaseAdapter adapter = null;

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // The rebuild runs later on the UI thread rather than inside this call, so children appear
        // only after the posted runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                invalidateChildren();
            }
        });
    }

    public void invalidateChildren() {
        removeAllViews();
        if( adapter != null ) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int index = i;
                final long id = adapter.getItemId(i);
                // Passing null as the convert view means the adapter must inflate a new view each
                // time, since nothing is reused.
                View child = adapter.getView(i, null, this);
                // A null view is skipped, but i keeps counting, so reported positions still match
                // adapter positions.
                if( child == null )
                    continue;
                addView(child, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ));
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fireOnItemClicked(v, index, id);
                    }
                });
            }
        }
        requestLayout();
    }


    // Item click
    private void fireOnItemClicked(View child, int index, long id) {
        if( onItemClickListener != null ) {
            // The parent argument is null because this layout is not an AdapterView, so listeners
            // must not rely on it.
            onItemClickListener.onItemClick(null, child, index, id);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
