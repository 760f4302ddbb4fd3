/*
 * Wraps one inflated quote card. The constructor stores the quote, chapter, person filter and
 * marker and inflates the layout. getView fills in the header, text and chapter position, wires
 * the timeline button, and appends rows of listen buttons for the marker's excursions that match a
 * known tour title. A click on the button logs an analytics event, adding the person's name when a
 * person is set, and opens the main activity at the quote's chapter and element.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.livepagesapp.MainActivity;
import com.samsung.livepagesapp.PlaceActivity;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.tours.TourMsgObject;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

public class MapQuoteView {

	private LayoutInflater mInflater;
	private ViewGroup instance = null;
	TableLayout tableLayout;

	public Quote quote;
	private int person = -1;
	private String placename = "";
	private MapMarker marker = null;
	public Chapter chapter;

	public MapQuoteView(Context _context, Quote _quote, Chapter _chapter,int _person, MapMarker _marker) {
		quote = _quote;
		person = _person;
		// The marker must be non-null; its title is read once here and used as the place name in
		// analytics events.
		placename = _marker.getTitle();
		chapter=_chapter;
		marker=_marker;
		initialization(_context);
	}

	/**
	 * Helper method to do initialization
	 */
	private void initialization(Context context) {
		mInflater = LayoutInflater.from(context);
		instance = (ViewGroup) mInflater.inflate(R.layout.map_quote_view, null);
		tableLayout= instance.findViewById(R.id.buttonPager);
	}

	/**
	 * Fills in the same inflated instance each time, so a second call would append the excursion
	 * rows again.
	 */
	@SuppressWarnings("deprecation")
	public ViewGroup getView() {
		((TextView) instance.findViewById(R.id.map_quote_header)).setText(quote.getName().toUpperCase());
		((TextView) instance.findViewById(R.id.map_quote_text)).setText(quote.getQuote());

		instance.findViewById(R.id.goToTimeLineBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (quote != null) {

					// A person of -1 means the card was built for all quotes at the place, so the
					// event carries no person name.
					if (person == -1) {
						Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_CARD_CHOOSED", placename);
					} else {
						Flurry.getInstance().lodViewEvent("PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD_CHOOSED", placename,DataService.getPerson(person).getName());
					}

					// The cast requires the card's context to be a PlaceActivity.
					MainActivity.showForChapterAndElementId((PlaceActivity) view.getContext(), quote.getChapterCode(),quote.getElementId());

				}

			}
		});

		TextView position=instance.findViewById(R.id.mapGoToReadDescription);
		// When no chapter was found, the position text keeps its layout default.
		if(chapter!=null){
		    int menuNodeLevel = BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());
			position.setText(StringUtil.getQuotePos(chapter, menuNodeLevel));
		}

		// excursions without a known tour title are skipped
		for (int i=0; i<marker.getExcursions().size();){
            String _excursion = marker.getExcursions().get(i);
            String  _annotation=getAnnotation( _excursion);

            if(_annotation.isEmpty()) {
                i++;
                continue;
            }

            int countRow=1;

            if(UIHelper.isTablet(mInflater.getContext())){
                countRow=2;
            }

            fillTableLayout(tableLayout,i,countRow);

            i+=countRow;
        }

        // Hidden when no excursion produced a row, so the table takes no space.
        if(tableLayout.getChildCount()==0){
            tableLayout.setVisibility(View.GONE);
        }

		return instance;
	}

    /**
     * Runs a linear search of the cached available tours by uid. It returns an empty string when
     * the cache is null or no tour matches, and getView treats that as "skip".
     */
    private String getAnnotation(String _uid) {
        if (DataService.getGlobalCashObj() != null) {
            for (TourMsgObject tour : DataService.getGlobalCashObj().getAvailableTours()) {
                if (tour.getUid().equals(_uid)) {
                    return tour.getTitle();
                }
            }
        }
        return "";
    }

    private void fillTableLayout(TableLayout tableLayout,int from,int countrow) {

	    TableRow tableRow = new TableRow(mInflater.getContext());
        tableLayout.addView(tableRow);

        // Drops to a single button when a pair would run past the end of the list.
        if(marker.getExcursions().size()<from+countrow){
            countrow=1;
        }

        for(int i=from;i<from+countrow;i++){
            String _excursion = marker.getExcursions().get(i);
            String  _annotation=getAnnotation( _excursion);
            final MapListenButton  mapListenButton = new MapListenButton(mInflater.getContext());
            mapListenButton.setAnnotation(_annotation);
            mapListenButton.setUID(_excursion);
            mapListenButton.setParentActivity((PlaceActivity)mInflater.getContext());
            TableRow.LayoutParams tableRowParams =
                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT);

            // Each button spans two columns.
            tableRowParams.span = 2;

            mapListenButton.setLayoutParams(tableRowParams);
            tableRow.addView(mapListenButton);
        }
    }


}
