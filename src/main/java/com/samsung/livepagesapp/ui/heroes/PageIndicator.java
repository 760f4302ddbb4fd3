/*
 * Draws a row of page dots whose count and selection are set through setPageCount and
 * setSelectedPage. Each setter stores its value and calls updateUI, which looks up
 * pageIndicatorContent among this view's children and does nothing if it is absent. Dot items are
 * inflated only when the count changes, the whole indicator is hidden for zero or one page, and
 * the selected dot is shown blue.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;

public class PageIndicator extends FrameLayout {
    private int pageCount = 0;
    private int selectedPage = 0;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateUI() {
        // The layout editor preview shows five dots with the fourth one selected.
        if (this.isInEditMode()) {
            pageCount = 5;
            selectedPage = 3;
        }
        LinearLayout pageIndicatorContent = this.findViewById(R.id.pageIndicatorContent);
        if (pageIndicatorContent == null) {
            return;
        }

        // Rebuilding only on a count mismatch means a selection change alone just recolours the
        // existing dots.
        if (pageIndicatorContent.getChildCount() != pageCount) {
            pageIndicatorContent.removeAllViews();
            if (pageCount > 1) {
                this.setVisibility(VISIBLE);
                for (int i = 0; i < pageCount; i++) {
                    LinearLayout.inflate(this.getContext(), R.layout.heroes_page_indicator_item, pageIndicatorContent);
                }
            } else {
                this.setVisibility(GONE);
            }
        }

        for (int i = 0; i < pageIndicatorContent.getChildCount(); i++) {
            // Indexes run over all children, so the selected index matches a dot only when every
            // inflated item is an ImageView.
            if (pageIndicatorContent.getChildAt(i) instanceof ImageView) {
                ImageView child = (ImageView) pageIndicatorContent.getChildAt(i);
                if (i == selectedPage) {
                    child.setImageResource(R.drawable.dot_blue);
                } else {
                    child.setImageResource(R.drawable.dot_black);
                }
            }
        }
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
        updateUI();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        updateUI();
    }
}
