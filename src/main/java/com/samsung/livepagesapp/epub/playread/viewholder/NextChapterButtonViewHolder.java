/*
 * Holds one button that moves the reader to the next chapter. The click is set once in the
 * constructor and bind changes nothing, so every bound entry looks the same.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.View;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.ui.ui3d.Button3d;

public class NextChapterButtonViewHolder extends ViewHolder {

    protected Button3d button;

    public NextChapterButtonViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);

        button = itemView.findViewById(R.id.button_next_act);

        // Set at construction because the action does not depend on the bound entry.
        button.setOnClickListener(v -> listener.goToNextChapter());
    }

    @Override
    public void bind(IPlayEntry entry) {
        // no action
    }
}
