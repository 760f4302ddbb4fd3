/*
 * Base for every row holder in the play reader list. It keeps the adapter's event listener, finds
 * the root view and sets that listener as its default click. It also sizes text from the reader's
 * current font settings. Subclasses implement bind to fill their views from one IPlayEntry.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.utils.fontutils.FontCache;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ratio used when a caller passes none.
     */
    public static final float BASE_TEXT_SIZE_RATIO = 2.0f;
    protected View root;

    protected PlayReadAdapter.IEventListener listener;

    public ViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView);

        this.listener = listener;

        root = itemView.findViewById(R.id.root);
        // The listener acts as both the event target and a View.OnClickListener. Subclasses may
        // replace this click in bind.
        root.setOnClickListener(listener);
    }

    public abstract void bind(IPlayEntry entry);

    public void adjustText(TextView textView) {
        adjustText(textView, BASE_TEXT_SIZE_RATIO);
    }

    public void adjustText(TextView textView, float sizeRatio) {
        BookStateModel bookStateModel = BookStateModel.getInstance(root.getContext());
        // The size in sp is the stored font size × the ratio. For example, a stored 8 with ratio
        // 2.0 gives 16 sp, which then also follows the system font scale.
        float textSize = bookStateModel.getFontSize(root.getContext()) * sizeRatio;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Replaces the typeface with the cached font for the selected type, which drops any bold
        // set earlier. HeadViewHolder reapplies bold after calling this.
        textView.setTypeface(FontCache.get(bookStateModel.getFontType()));
    }
}
