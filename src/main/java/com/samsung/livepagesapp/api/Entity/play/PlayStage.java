/*
 * An entry with text and add contents that reports the stage view type.
 */
package com.samsung.livepagesapp.api.Entity.play;

public class PlayStage extends AddContentEntry implements IPlayEntry {
    @Override
    public int getViewType() {
        return STAGE_VIEW_TYPE;
    }
}
