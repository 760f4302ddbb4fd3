/*
 * Cycles through a list of color values by position and wraps past the end; getNext steps one
 * position forward from a cursor kept on the instance.
 */
package com.samsung.livepagesapp.ui.utils;

import java.util.ArrayList;

public class ColorIterator {

    private final ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Starts at -1, so the first getNext after construction reads position 0.
     */
    private int lastIndex = -1;

    public ColorIterator() {
        clear();
    }

    public void clear() {
        this.colors.clear();
    }

    public void reset() {
        lastIndex = 0;
    }

    public void addColors(ArrayList<Integer> colors) {
        this.colors.addAll(colors);
    }

    public void addColor(Integer color) {
        this.colors.add(color);
    }

    public int getNext() {
        return get(++lastIndex);
    }


    /**
     * Wraps by repeated subtraction, so position must be non-negative and the list non-empty; with
     * three colors, position 7 becomes 4, then 1, and the second color is returned.
     */
    public int get(int position) {
        int index = position;
        while(index >= colors.size()) {
            index = index - colors.size();
        }
        return colors.get(index);
    }

}
