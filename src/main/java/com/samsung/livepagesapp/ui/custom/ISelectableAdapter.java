package com.samsung.livepagesapp.ui.custom;

/**
 * Declares reading and setting one selected position as an int.
 */
public interface ISelectableAdapter {

    void setSelection(final int pos);

    int getSelection();

}
