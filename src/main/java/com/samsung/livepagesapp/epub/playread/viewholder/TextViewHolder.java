/*
 * Base for holders that show one main text view. The view is looked up by R.id.text once, at
 * construction, and subclasses bind into it.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public abstract class TextViewHolder extends ViewHolder {

    /**
     * Null if the layout has no R.id.text view. Subclasses use it in bind without a null check.
     */
    protected TextView text;

    public TextViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);

        text = itemView.findViewById(R.id.text);
    }
}
