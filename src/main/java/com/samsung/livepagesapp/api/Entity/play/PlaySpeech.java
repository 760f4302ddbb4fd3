/*
 * A speech entry for a character, carrying text, add contents, an optional speaker name and a
 * first-quote flag that stays false until it is set.
 */
package com.samsung.livepagesapp.api.Entity.play;

import com.samsung.livepagesapp.api.Entity.Character;

public class PlaySpeech extends AddContentEntry implements IPlayEntry {

    private Character speaker;
    private boolean isFirstQuoteInSpeech;
    private AddContentEntry speakerName;

    public PlaySpeech(Character speaker){
        this.speaker = speaker;
    }

    public Character getSpeaker() {
        return speaker;
    }

    public boolean isFirstQuoteInSpeech() {
        return isFirstQuoteInSpeech;
    }

    public void setFirstQuoteInSpeech(boolean firstQuoteInSpeech) {
        isFirstQuoteInSpeech = firstQuoteInSpeech;
    }

    public AddContentEntry getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(AddContentEntry speakerName){
        setSpeakerName(speakerName, false);
    }

    /**
     * Passing true appends the name's add contents to this entry's list, so a null name is
     * accepted only with false.
     */
    public void setSpeakerName(AddContentEntry speakerName, boolean isAddContentInText){
        this.speakerName = speakerName;
        if (isAddContentInText)
            getAddContents().addAll(speakerName.getAddContents());
    }

    @Override
    public int getViewType() {
        return SPEECH_VIEW_TYPE;
    }
}
