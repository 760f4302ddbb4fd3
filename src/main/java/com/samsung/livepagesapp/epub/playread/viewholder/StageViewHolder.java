/*
 * Binds an entry using only the shared add-content logic: its text at the base size with reference
 * spans, plus its dot row. Nothing else is styled.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.View;

import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class StageViewHolder extends AddContentViewHolder {

    public StageViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(IPlayEntry entry) {
        // The cast throws if the entry is not an AddContentEntry.
        super.bind((AddContentEntry) entry);
    }
}
