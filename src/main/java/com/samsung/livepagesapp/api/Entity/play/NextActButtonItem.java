/*
 * Play entry of the next-act button kind; its label is set once in the constructor and has no
 * getter in this class.
 */
package com.samsung.livepagesapp.api.Entity.play;

/** The "next act" button at the end of a chapter, labelled with the next chapter's name. */
public class NextActButtonItem implements IPlayEntry {

    private final String text;

    public NextActButtonItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return NEXT_ACT_BUTTON_VIEW_TYPE;
    }
}
