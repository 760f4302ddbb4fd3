/*
 * Keeps its own copy of the items and a selection index that is stored without any range check.
 * getView asks the subclass for a view each time and says whether that position is selected. Every
 * change to the items or to the selection calls notifyDataSetChanged, so the list redraws with the
 * new highlight. getItem and getSelectedItem return null rather than throw for an index outside
 * the list.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.livepagesapp.ui.custom.ISelectableAdapterGeneric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter over a list of items with one selected position (-1 for none); subclasses build each
 * item's view, told whether it is the selected one.
 */
public abstract class SelectorAdapterBase<T> extends BaseAdapter implements ISelectableAdapterGeneric<T> {
    protected final Context context;
    protected final LayoutInflater layoutInflater;
    private final List<T> items = new ArrayList<>();
    /**
     * Any int is accepted. A value past the end matches no row and makes getSelectedItem return
     * null.
     */
    private int selection = -1;

    public SelectorAdapterBase(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public SelectorAdapterBase(Context context, T[] items) {
        this(context);
        // Arrays.asList throws NullPointerException for a null array.
        this.items.addAll(Arrays.asList(items));
    }

    protected abstract View inflate(T item, boolean currentlySelected);

    /**
     * Replaces the items; the selection index is kept.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // Copied, so later changes to the caller's list do not reach the adapter. After a replace,
        // the kept index may point at a different item or past the end.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Null for a position outside the list, such as -1.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow an item across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on, so inflate builds every row anew. The list asks only for
        // positions below getCount, so the get call stays in range.
        return inflate(items.get(position), position == selection);
    }

    @Override
    public void setSelection(int pos) {
        selection = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getSelection() {
        return selection;
    }

    /**
     * Selects the item's position, or -1 when the item is not in the list.
     */
    @Override
    public void setSelectedItem(T item) {
        // indexOf compares with equals, so the first match wins. For example, with items [a, b,
        // a], setSelectedItem(a) selects 0.
        setSelection(items.indexOf(item));
    }

    @Override
    public T getSelectedItem() {
        return getItem(selection);
    }
}
