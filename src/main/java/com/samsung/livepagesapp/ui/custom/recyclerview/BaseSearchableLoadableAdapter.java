/*
 * Keeps a RecyclerView's rows in one list, where data rows may be preceded by a Header row at
 * index 0 and followed by a Progress row at the end. Each mutator changes the list and then sends
 * the matching notify call, so the adapter and the RecyclerView stay in step. View types come from
 * each row's getViewType. The header and progress checks read those types back from the list
 * rather than keeping flags. Subclasses supply the holders for the data and empty types and the
 * header layout; this base only builds header and progress holders.
 */
package com.samsung.livepagesapp.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchableLoadableAdapter<T extends BaseAdapterItem>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_ITEM = 0;
    public static final int VIEW_PROGRESS = 1;
    public static final int VIEW_HEADER = 2;
    public static final int VIEW_EMPTY = 3;

    /**
     * Shared by every method. It holds the data rows plus any Header and Progress rows, so
     * getItems and getItemCount include them.
     */
    private final List<T> items = new ArrayList<>();
    private ItemClickListener itemClickListener = null;
    /**
     * Mirrors the last setLoading value; RecyclerViewExt reads it to hold back further end-of-list
     * events.
     */
    private boolean loading = false;
    private final Context context;

    public BaseSearchableLoadableAdapter(Context context) {
        this.context = context;
    }

    public boolean isLoading() {
        return loading;
    }

    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }

    public Context getContext() {
        return context;
    }

    /**
     * removeHeader and addHeader already send item notifications; the notifyDataSetChanged after
     * them also rebinds every row.
     */
    public void setShowHeader(boolean showHeader) {
        if(showHeader) {
            addHeader();
        }
        else {
            removeHeader();
        }
        notifyDataSetChanged();
    }

    private void removeHeader() {
        if(hasHeader()) {
            items.remove(0);
            notifyItemRemoved(0);
        }
    }

    private boolean hasHeader() {
        // On an empty list getItemViewType(0) gives -1, so this is false and addHeader inserts at
        // index 0.
        return getItemViewType(0) == VIEW_HEADER;
    }

    private void addHeader() {
        if(!hasHeader()) {
            // The cast is unchecked, so getItems can return this Header among the T rows.
            insertAndNotifyItem(0, (T) new Header());
        }
    }

    public List<T> getItems() {
        return items;
    }

    public static class Header implements BaseAdapterItem {

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int getViewType() {
            return VIEW_HEADER;
        }

        @Override
        public int getId() {
            return 0;
        }
    }

    public static class Progress implements BaseAdapterItem {

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int getViewType() {
            return VIEW_PROGRESS;
        }

        @Override
        public int getId() {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapterItem baseAdapterItem = (BaseAdapterItem)getItemByViewPosition(position);
        if(baseAdapterItem != null) {
            return baseAdapterItem.getViewType();
        }

        // -1 marks a position outside the list and matches none of the view-type constants.
        return -1;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

        if(loading) {
            addProgress();
        } else {
            removeProgress();
        }
    }

    private int getProgressItemIdRes() {
        return -1;
    }

    private int getProgressItemRes() {
        return -1;
    }

    protected int getHeaderItemRes() {
        return -1;
    }

    /**
     * Walks back from the end past progress and empty rows. Example: [A, B, Progress] gives 1. A
     * list made only of such rows, or an empty list, gives -1.
     */
    private int getLastPositionForData() {
        int i;
        for(i = getItemCount()-1;i >= 0;i--) {
            if(getItemViewType(i) != VIEW_PROGRESS && getItemViewType(i) != VIEW_EMPTY) {
                break;
            }
        }
        return i;
    }

    /**
     * Appends each item whose id is not already present, with one insert notification per item.
     * Ids are compared across every row, so an item with id 0 is skipped while a Header or
     * Progress row (both id 0) is in the list. A repeated id within the incoming list is added
     * only once.
     */
    public void addData(List<T> items) {
        for (T item : items) {
            if (!checkDublicate(item.getId())) {
                addAndNotifyItem(item);
            }
        }
    }

    private void addAndNotifyItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    private void insertAndNotifyItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    private boolean hasAProgress() {
        // True when the last row is a progress or empty row. For [A, Progress] the last data
        // position 0 differs from size-1 = 1, so this is true; for [A] or an empty list both sides
        // match and it is false.
        return getLastPositionForData() != items.size()-1;
    }

    private void addProgress() {
        if(!hasAProgress()) {
            addAndNotifyItem((T)new Progress());
        }
    }

    private void removeProgress() {
        // Only a trailing Progress row is removed; a Progress row anywhere else stays.
        if(items.size() > 0 && items.get(items.size() - 1).getViewType() == VIEW_PROGRESS) {
            items.remove(items.size() - 1);
            // After the removal, items.size() equals the removed row's old index.
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Linear scan, so each item checked by addData costs time proportional to the current list
     * size.
     */
    private boolean checkDublicate(int id) {
        boolean hasDublicate = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                hasDublicate = true;
                break;
            }
        }

        return hasDublicate;
    }

    /**
     * Replaces the whole list with no duplicate check and drops any Header or Progress row; the
     * loading flag is left as it was.
     */
    public void setData(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header and progress types are built here; other types fall through to null, so
        // subclasses must create holders for VIEW_ITEM and VIEW_EMPTY.
        switch (viewType) {
            case VIEW_PROGRESS:
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(getProgressItemRes(), parent, false));
            case VIEW_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(getHeaderItemRes(), parent, false));
        }

        return null;
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public Object getItemByViewPosition(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        if(position >= items.size() || position < 0) {
            return null;
        }

        return items.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing until setItemClickListener has been given a non-null listener.
     */
    protected void fireOnItemClicked(View view, int position) {
        if(itemClickListener != null) {
            itemClickListener.onItemClicked(view, position);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(getProgressItemIdRes());
        }
    }

}
