/*
 * Wraps RecyclerView with an end-of-list callback for paging and with helpers that pick a linear
 * or grid layout. A scroll listener added at construction reports when the last row comes into
 * view. It stays silent while a BaseSearchableLoadableAdapter reports loading. setLoading forwards
 * the flag to such an adapter, which also adds or removes its trailing progress row.
 */
package com.samsung.livepagesapp.ui.custom.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewExt extends RecyclerView {
    private RecyclerViewExtListener recyclerViewExtListener = null;

    public RecyclerViewExt(Context context) {
        super(context);
        init();
    }

    public RecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRecyclerViewExtListener(RecyclerViewExtListener recyclerViewExtListener) {
        this.recyclerViewExtListener = recyclerViewExtListener;
    }

    public void setLoading(boolean loading) {
        if (getAdapter() instanceof BaseSearchableLoadableAdapter) {
            ((BaseSearchableLoadableAdapter) getAdapter()).setLoading(loading);
        }
    }

    public void createGridLayoutManager(int span) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), span, GridLayoutManager.VERTICAL, false);
        // Progress and header rows fill a whole grid row; other rows take one span. getAdapter()
        // is called on each lookup, so an adapter must be set before layout.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getAdapter().getItemViewType(position) == BaseSearchableLoadableAdapter.VIEW_PROGRESS) {
                    return gridLayoutManager.getSpanCount();
                } else if (getAdapter().getItemViewType(position) == BaseSearchableLoadableAdapter.VIEW_HEADER) {
                    return gridLayoutManager.getSpanCount();
                }

                return 1;
            }
        });

        setLayoutManager(gridLayoutManager);
    }

    public void createLinearLayoutManager() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        setLayoutManager(llm);
    }

    public void setSpan(int span) {
        // Has no effect when the layout manager is linear or unset.
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(span);
        }
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so grids made by
                // createGridLayoutManager pass this check too.
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // The end is reached when the visible rows cover the last index. With 5 rows
                    // visible from position 15 out of 20, 5 + 15 = 20 fires. It can fire again on
                    // every further scroll event while the end stays in view.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        if (getAdapter() instanceof BaseSearchableLoadableAdapter) {
                            // Only this adapter type exposes a loading flag; any other adapter
                            // fires without the check.
                            if(!((BaseSearchableLoadableAdapter)getAdapter()).isLoading()) {
                                fireOnLastItemShown();
                            }
                        } else {
                            fireOnLastItemShown();
                        }
                    }
                }
            }
        });
    }

    private void fireOnLastItemShown() {
        if (recyclerViewExtListener != null) {
            recyclerViewExtListener.onLastItemShown();
        }
    }

    public interface RecyclerViewExtListener{
        void onLastItemShown();
    }
}
