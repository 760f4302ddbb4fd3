/*
 * A remark entry tied to a character, with an alignment that picks the left or right remark view
 * type and an optional speaker-name entry.
 */
package com.samsung.livepagesapp.api.Entity.play;

import com.samsung.livepagesapp.api.Entity.Character;

public class PlayRemark extends AddContentEntry implements IPlayEntry {

    public static final String LEFT_ALIGN = "left";
    public static final String RIGHT_ALIGN = "right";

    private String align;
    private Character speaker;
    private boolean isFirstQuoteInSpeech;
    private AddContentEntry speakerName;

    public PlayRemark(Character speaker, boolean isFirstQuoteInSpeech){
        this.speaker = speaker;
        this.isFirstQuoteInSpeech = isFirstQuoteInSpeech;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public Character getSpeaker() {
        return speaker;
    }

    public boolean isFirstQuoteInSpeech() {
        return isFirstQuoteInSpeech;
    }

    public AddContentEntry getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(AddContentEntry speakerName){
        setSpeakerName(speakerName, false);
    }

    /**
     * With isAddContentInText true, the speaker name's add contents are appended to this entry's
     * own list, so the name must be non-null in that case and duplicates are not filtered. The
     * one-argument overload only stores the name.
     */
    public void setSpeakerName(AddContentEntry speakerName, boolean isAddContentInText){
        this.speakerName = speakerName;
        if (isAddContentInText)
            getAddContents().addAll(speakerName.getAddContents());
    }

    @Override
    public int getViewType() {
        // Only the exact text "right" gives the right view type. A null align, "left" or any other
        // value, including "Right", falls back to left.
        return ((align != null) && align.equals("right")) ?
                RIGHT_REMARK_VIEW_TYPE : LEFT_REMARK_VIEW_TYPE;
    }
}
