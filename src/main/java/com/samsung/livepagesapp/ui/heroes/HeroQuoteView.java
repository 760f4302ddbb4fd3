/*
 * Wraps one inflated quote card for a hero. The constructor inflates the layout once, and getView
 * fills it from the quote and chapter on every call. A button on the card sends the quote's code
 * to the HeroFragmentListener as the chapter to go to.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.util.StringUtil;

public class HeroQuoteView {
    /**
     * Inflated without a parent, so the caller has to add the returned view to a container.
     */
    private ViewGroup instance = null;
    public Quote quote;
    public Chapter chapter;
    private HeroFragmentListener listener;

    HeroQuoteView(Context context, Quote quote, Chapter chapter, HeroFragmentListener aHeroFragmentListener) {
        this.quote = quote;
        this.chapter = chapter;
        this.listener = aHeroFragmentListener;
        initialization(context);
    }

    private void initialization(Context context) {
        instance = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.heroes_quote_item_layout, null);
    }

    public ViewGroup getView() {
        // With no quote, the title keeps its layout text and the quote area shows the empty-quote
        // string.
        if (quote != null) {
            ((TextView) instance.findViewById(R.id.title)).setText(StringUtil.prepareTextForTitle2Lines(quote.getName()));
            ((HeroesQuoteWebView) instance.findViewById(R.id.quote)).setContent(quote.getQuote());
        } else {
            ((HeroesQuoteWebView) instance.findViewById(R.id.quote)).setContent(instance.getContext().getString(R.string.heroes_empty_quote));
        }
        View goToTimeline = instance.findViewById(R.id.goToTimeLineBtn);
        goToTimeline.setOnClickListener((View v) -> {
            if (listener != null && quote != null) {
                // Without a quote there is no code to go to, so a click with a chapter but no quote
                // does nothing.
                listener.onGoToChapter(quote.getCode());
            }
        });
        // The route button is always hidden on this card.
        instance.findViewById(R.id.goToRouteBtn).setVisibility(View.GONE);

        TextView description = instance.findViewById(R.id.goToTimeLineDescription);
        // The button appears only when a chapter is set; a quote with a null chapter gets no
        // button.
        goToTimeline.setVisibility(chapter != null ? View.VISIBLE : View.GONE);
        description.setText(R.string.read_from_here);
        return instance;
    }

}
