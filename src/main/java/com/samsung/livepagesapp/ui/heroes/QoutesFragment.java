/*
 * Shows the current person's speech quotes in a HeroesQuotePager. updateUI finds the pager lazily
 * and createView builds a HeroQuoteView for each quote whose chapter code resolves through
 * DataService. More than ten quotes are shuffled and cut to ten; zero or one usable quote gets a
 * placeholder view built with nulls. onDestroyView and clearData drop the pager reference so the
 * next updateUI finds it again in the new view.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.view.View;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QoutesFragment extends HeroesBasedFragment {

    private HeroesQuotePager pager;

    private int lastPersonId = -1;
    private int lastPageIndex = 0;

    public QoutesFragment() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.new_heroes_quotes_fragment_layout;
    }


    @Override
    protected void findViews(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pager != null) {
            pager.removeAllViews();
            pager = null;
        }
    }

    private void createView() {

        final List<HeroQuoteView> quotes = new ArrayList<HeroQuoteView>();

        for (Quote quote : person.getSpeech_quotes()) {
            Chapter chapter = DataService.getChapter(quote.getChapterCode());
            // Quotes whose chapter cannot be resolved are skipped, so the count below can be
            // smaller than the person's quote list.
            if (chapter != null)
                quotes.add(new HeroQuoteView(getActivity(), quote, chapter, getListener()));
        }
        // Examples: 12 quotes are shuffled and 10 shown; 1 quote gives two pages, the quote plus
        // the placeholder; 0 quotes gives only the placeholder.
        if (quotes.size() > 1) {
            if (quotes.size() > 10) {
                Collections.shuffle(quotes);
                pager.setData(quotes.subList(0, 10));
            } else {
                pager.setData(quotes);
            }
        } else {
            quotes.add(new HeroQuoteView(getActivity(), null, null, null));
            pager.setData(quotes);
        }
    }

    @Override
    public void setPerson(PersonFullFilled person) {
        lastPageIndex = 0;
        if (person != null)
            lastPersonId = person.getId();
        super.setPerson(person);

    }

    @Override
    protected void updateUI(View viewRoot) {
        if (person == null) {
            return;
        }
        if (viewRoot == null) {
            return;
        }
        // The reference is looked up once per view and is reset to null when the view is destroyed
        // or the data cleared.
        if (pager == null) {
            pager = viewRoot.findViewById(R.id.pager);
        }
        createView();
    }

    @Override
    public void clearData() {
        if (pager != null) {
            pager.removeAllViews();
        }
        pager = null;
        super.clearData();
    }

}
