/*
 * Binds entries whose styled text may carry reference spans and a list of extra content items,
 * which are shown as a row of colored dots. The one-argument bind targets the holder's own text
 * view and dot container. The three-argument bind lets subclasses run the same logic on other
 * views, such as a speaker-name label with its own dot row. The text is wired to the listener
 * through its spans and hidden when the entry is empty. The dot row shows at most
 * MAX_VISIBLE_DOTS_COUNT distinct scenarios, and one click passes every kept item to the listener.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;
import com.samsung.livepagesapp.api.Entity.play.PlayRefSpan;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.utils.SpannableUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.IteratorUtils;

public abstract class AddContentViewHolder extends TextViewHolder {
    static final int MAX_VISIBLE_DOTS_COUNT = 4;

    /**
     * May be null when the layout has no container_add_content view. In that case bindAddContent
     * returns without touching any dots.
     */
    ViewGroup addContentContainer;

    AddContentViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
        addContentContainer = itemView.findViewById(R.id.container_add_content);
    }

    public void bind(AddContentEntry entry) {
        bind(entry, text, addContentContainer);
    }

    public void bind(AddContentEntry entry, TextView entryText, ViewGroup addContentContainer) {
        // Each PlayRefSpan in the entry's text is hooked to the listener through SpannableUtils
        // before the text is set, so taps on references reach the listener.
        PlayRefSpan[] spans = entry.getText().getSpans(0, entry.getText().length(), PlayRefSpan.class);
        for (PlayRefSpan span : spans) {
            SpannableUtils.setRefSpan(entry, span, listener);
            SpannableUtils.makeLinksFocusable(entryText);
        }

        if (entry.isEmpty()) {
            entryText.setVisibility(View.GONE);
        } else {
            // adjustText runs before setText, so the current book font and size are in place. A
            // subclass override, such as the bold heading, also applies here.
            adjustText(entryText);
            entryText.setText(entry.getText());
            entryText.setVisibility(View.VISIBLE);
        }
        bindAddContent(entry, addContentContainer);
    }

    private void bindAddContent(AddContentEntry entry, ViewGroup addContentContainer) {
        if (addContentContainer == null) {
            return;
        }
        // Clears the dots from the previous entry, since a recycled holder keeps the children of
        // its last bind.
        addContentContainer.removeAllViews();
        if (!entry.getAddContents().isEmpty()) {
            // Drops items that have omitQuiz set and whose scenario equals the games menu
            // scenario. The remaining items keep their order, and this filtered list is what the
            // click later sends.
            final List<PlayAddContent>  addContents = IteratorUtils.toList(IteratorUtils.filteredIterator(entry.getAddContents().iterator(), addContent -> !(addContent.getOmitQuiz() && addContent.getScenario().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES.getValue()))) , entry.getAddContents().size());
            Set<String> scenarios = new HashSet<>();
            for (PlayAddContent addContent : addContents) {
                // Example: scenarios A, B, A, C give dots for A and B, because the loop stops at
                // the second A and never reaches C. An item with no background resource adds no
                // dot and records no scenario, so it does not count toward the limit.
                if (scenarios.contains(addContent.getScenario()) || addContentContainer.getChildCount() >= MAX_VISIBLE_DOTS_COUNT) {
                    break; // at most 4 dots, stop at the first repeated scenario
                }
                int backgroundResId = addContent.getItemBackgroundRes();
                if (backgroundResId != 0) {
                    View view = LayoutInflater.from(addContentContainer.getContext()).inflate(R.layout.item_dot, addContentContainer, false);
                    view.setBackgroundResource(backgroundResId);
                    addContentContainer.addView(view);
                    scenarios.add(addContent.getScenario());
                }
            }
            // The click sends the whole filtered list, including items past the stop point and
            // items that got no dot.
            addContentContainer.setOnClickListener(v -> listener.onAddContentClick(addContents));
            addContentContainer.setVisibility(View.VISIBLE);
        } else {
            // Only an empty raw list hides the row. If every item is filtered out, the row stays
            // visible with no dots.
            addContentContainer.setVisibility(View.GONE);
        }
    }
}
