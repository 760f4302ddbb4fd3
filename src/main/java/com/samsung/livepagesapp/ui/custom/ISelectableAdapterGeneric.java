package com.samsung.livepagesapp.ui.custom;

/**
 * Adds selection by item of type T to position-based selection.
 */
public interface ISelectableAdapterGeneric<T> extends ISelectableAdapter {

    void setSelectedItem(final T item);

    T getSelectedItem();

}
