/*
 * Binds a heading entry through the shared add-content logic, then renders its text bold at a
 * larger size.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class HeadViewHolder extends AddContentViewHolder {
    /**
     * The heading is the stored font size × 2.7692308 sp.
     */
    static final float TEXT_SIZE_RATIO = 2.7692308f;

    public HeadViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(IPlayEntry entry) {
        super.bind((AddContentEntry) entry);
        // Runs after super.bind, so this ratio replaces the base ratio that the shared bind
        // applied.
        adjustText(text, TEXT_SIZE_RATIO);
    }

    @Override
    public void adjustText(TextView textView, float sizeRatio) {
        super.adjustText(textView, sizeRatio);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }
}
