/*
 * A heading entry that differs from PlayHead only in returning the act-head view type.
 */
package com.samsung.livepagesapp.api.Entity.play;

public class PlayActHead extends PlayHead {
    @Override
    public int getViewType() {
        return ACT_HEAD_VIEW_TYPE;
    }
}
