/*
 * A heading entry that differs from PlayHead only in returning the cast-head view type.
 */
package com.samsung.livepagesapp.api.Entity.play;

public class PlayCastHead extends PlayHead {
    @Override
    public int getViewType() {
        return CAST_HEAD_VIEW_TYPE;
    }
}
