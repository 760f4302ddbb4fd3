/*
 * A heading entry with text and add contents that uses the plain head view type; the act and cast
 * heads subclass it.
 */
package com.samsung.livepagesapp.api.Entity.play;

public class PlayHead extends AddContentEntry implements IPlayEntry {

    @Override
    public int getViewType() {
        return HEAD_VIEW_TYPE;
    }
}
