/*
 * Binds a play's act heading into a text row. It first applies one set of dimension resources for
 * text size, line spacing and margins. It then measures the row against the list's width, and
 * switches to a second, cast-heading set when the text wraps past two lines. bind must run
 * setFontSize before scaleDownIfTooBig so that the line count reflects the first set.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayHead;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class ActHeadViewHolder extends TextViewHolder {

    /**
     * The list whose measured width bounds the heading. Before the list has been measured this
     * width is zero.
     */
    private final RecyclerView recyclerView;
    private View itemView;

    public ActHeadViewHolder(View view, RecyclerView recyclerView, PlayReadAdapter.IEventListener listener) {
        super(view, listener);
        this.itemView = view;
        this.recyclerView = recyclerView;
    }

    @Override
    public void bind(IPlayEntry entry) {
        setFontSize(R.dimen.play_act_head_text, R.dimen.play_act_head_margin_line_spacing_extra, R.dimen.play_act_head_margin_top, R.dimen.play_act_head_margin_bottom);

        // The cast assumes the adapter routes only PlayHead entries here. Any other entry throws
        // ClassCastException.
        PlayHead playHead = (PlayHead) entry;
        text.setText(playHead.getText());

        scaleDownIfTooBig();
    }

    private void scaleDownIfTooBig() {
        // Measuring with an AT_MOST width and an UNSPECIFIED height lays the text out at the
        // list's width, so getLineCount is current before the check.
        int width = recyclerView.getMeasuredWidth();

        //Init view measurements
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthSpec, heightSpec);

        // Example: a title that wraps to three lines gets the cast-head dimensions, while one or
        // two lines keep the act-head ones.
        if (text.getLineCount() > 2) {
            setFontSize(R.dimen.play_cast_head_text, R.dimen.play_cast_head_line_spacing_extra, R.dimen.play_cast_head_margin_top, R.dimen.play_cast_head_margin_bottom);
        }
    }

    private void setFontSize(int textSizeResId, int lineSpacingKeyResId, int marginTopResId, int marginBottomResId) {
        Resources res = this.itemView.getResources();

        // The size is rounded to whole pixels and applied as raw pixels, so it does not follow the
        // BookStateModel scaling that adjustText gives other rows.
        int textSize = res.getDimensionPixelSize(textSizeResId);
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int lineSpacing = res.getDimensionPixelOffset(lineSpacingKeyResId);
        // The spacing is added on top of the normal line height, with a multiplier of 1.0.
        text.setLineSpacing(lineSpacing, 1.0f);

        int bottomMargin = res.getDimensionPixelOffset(marginBottomResId);
        int topMargin = res.getDimensionPixelOffset(marginTopResId);

        // The cast requires the text view's parent to be a LinearLayout. The margins are written
        // into the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.text.getLayoutParams();
        params.bottomMargin = bottomMargin;
        params.topMargin = topMargin;
    }
}
