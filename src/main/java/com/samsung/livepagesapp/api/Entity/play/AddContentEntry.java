/*
 * Base for play entries that carry styled text and the additional-content items referenced from
 * it; both objects are created once and changed in place through their getters.
 */
package com.samsung.livepagesapp.api.Entity.play;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class AddContentEntry {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final List<PlayAddContent> addContents = new ArrayList<>();

    public SpannableStringBuilder getText() {
        return text;
    }

    public List<PlayAddContent> getAddContents() {
        return addContents;
    }

    /**
     * Emptiness looks only at the text, so an entry with add contents but no text still counts as
     * empty.
     */
    public boolean isEmpty() {
        return getText().toString().isEmpty();
    }
}
