/*
 * Abstract list adapter that keeps the items and the selected items in two separate lists.
 * Subclasses build the rows from getValue, isItemSelected and getLayoutInflater. Every mutator
 * ends with notifyDataSetChanged so the list redraws. Because selection lives apart from the
 * items, replacing or clearing the items does not clear the selection.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class SelectableListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final ArrayList<T> values = new ArrayList<T>();
    private final ArrayList<T> selectedValues = new ArrayList<T>();
    private LayoutInflater layoutInflater = null;
    private ListItemListener listItemListener = null;
    private int maxSelectedItems = Integer.MAX_VALUE;

    public SelectableListAdapter(Context context) {
        this.context = context;
        // The inflater is fetched once here and shared with subclasses through getLayoutInflater.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    protected T getValue(int position) {
        return values.get(position);
    }

    public void setMaxSelectedItems(int maxSelectedItems) {
        this.maxSelectedItems = maxSelectedItems;
        notifyDataSetChanged();
    }

    /**
     * Copies the given elements, so later changes to the caller's list do not change the
     * selection.
     */
    public void setSelectedValues(ArrayList<T> selectedValues) {
        this.selectedValues.clear();
        this.selectedValues.addAll(selectedValues);
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier selection, leaving exactly one selected value.
     */
    public void setSelectedValue(T value) {
        this.selectedValues.clear();
        this.selectedValues.add(value);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedValues.clear();
        notifyDataSetChanged();
    }

    /**
     * Membership uses equals through contains, so an equal but distinct object counts as selected.
     */
    protected boolean isItemSelected(T value) {
        return selectedValues.contains(value);
    }

    public void setTimeLineItemListener(ListItemListener<T> listItemListener) {
        this.listItemListener = listItemListener;
    }

    public interface ListItemListener<T> {
        void onSelect(T value);
    }

    /**
     * Copies the elements in, so the caller may keep changing its own list without affecting the
     * adapter.
     */
    public void setData(ArrayList<T> data) {
        this.values.clear();
        this.values.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(T data) {
        this.values.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.values.clear();
        notifyDataSetChanged();
    }

    private void fireOnSelect(T value) {
        if (listItemListener != null) {
            listItemListener.onSelect(value);
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted, removed or
        // reordered.
        return position;
    }

}
