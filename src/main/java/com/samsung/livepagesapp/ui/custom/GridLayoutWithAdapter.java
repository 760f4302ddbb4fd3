/*
 * Fills grid cells from a BaseAdapter and forwards cell clicks to an item-click listener. After
 * setAdapter, the rebuild runs on a later pass of the UI message loop. Item i goes to row i /
 * columnCount and column i % columnCount. The column count is read once, in the constructor, so
 * changing it later does not move cells.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.gridlayout.widget.GridLayout;

/**
 * GridLayout that fills its cells with views from a BaseAdapter and reports item clicks
 */
public class GridLayoutWithAdapter extends GridLayout {

    private AdapterView.OnItemClickListener onItemClickListener;
    BaseAdapter adapter = null;

    public GridLayoutWithAdapter(Context context) {
        super(context);
        // A grid made in code has no column count yet (0), so it starts with one column.
        columnCount = Math.max(1, getColumnCount());
    }

    public GridLayoutWithAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int columnCount;

    public GridLayoutWithAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the one-argument constructor, this has no floor of 1, so the layout attributes
        // must give a positive column count before any division.
        columnCount = getColumnCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // The Runnable reads the adapter field when it runs, so several quick setAdapter calls all
        // rebuild with the latest adapter.
        post(new Runnable() {
            @Override
            public void run() {
                invalidateChildren();
            }
        });
    }

    public void invalidateChildren() {
        // Clearing first makes each call a full rebuild rather than an append; passing null as
        // convertView makes the adapter create fresh views.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Copies for the listener; the id is taken now, so adapter changes show only after
                // another rebuild.
                final int index = i;
                final long id = adapter.getItemId(index);
                View view = adapter.getView(i, null, this);
                // A null view is skipped but keeps its index, leaving an empty cell.
                if (view != null) {
                    // Example: with 3 columns, i = 4 lands at row 1, column 1.
                    addView(view, new LayoutParams(
                            spec(i / columnCount, LEFT),
                            spec(i % columnCount, LEFT)
                    ));
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fireOnItemClicked(v, index, id);
                        }
                    });
                }
            }
        }
        requestLayout();
    }

    private void fireOnItemClicked(View v, int pos, long data) {
        if (onItemClickListener != null) {
            // The parent argument is null because this is not an AdapterView, so listeners must
            // not use it.
            onItemClickListener.onItemClick(null, v, pos, data);
        }
    }
}
