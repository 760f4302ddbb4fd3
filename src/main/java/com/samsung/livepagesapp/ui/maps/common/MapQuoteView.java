/*
 * One page of the map quote pager, built from an inflated layout for a single quote. getView fills
 * in the header, the quote text and two buttons, and it reads the header and route flags at that
 * moment, so setters must be called first. The route button logs an analytics event and opens the
 * route for the quote. The read button logs an event and opens the reader at the quote's chapter
 * and element.
 */
package com.samsung.livepagesapp.ui.maps.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.maps.geographical.MapQuoteWebView;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import javax.inject.Inject;

public final class MapQuoteView {

    private int person;
    @Inject
    MetrikaHelper metrikaHelper;
    private TableLayout tableLayout;
    private LayoutInflater mInflater;
    private ViewGroup instance;
    /**
     * Read by getView; when true, the quote title header is hidden.
     */
    boolean isHeaderDisabled = false;
    private String placeName;
    /**
     * Read by getView to show or hide the route button.
     */
    boolean showRoute = false;
    public Quote quote;
    public Chapter chapter;

    /**
     * The analytics helper comes in through the constructor from the pager that owns this page.
     */
    public MapQuoteView(Context context, Quote quote, Chapter chapter, int person, String placeName, MetrikaHelper metrikaHelper) {
        this.metrikaHelper = metrikaHelper;
        this.quote = quote;
        this.person = person;
        this.placeName = placeName;
        this.chapter = chapter;
        mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller has to add the returned view to a container
        // itself.
        instance = (ViewGroup) mInflater.inflate(R.layout.map_quote_view, null);


        tableLayout = instance.findViewById(R.id.buttonPager);
    }

    /**
     * Can be called more than once; each call applies the current flags again and replaces both
     * click listeners.
     */
    public ViewGroup getView(){
        TextView title = instance.findViewById(R.id.map_quote_header);
        MapQuoteWebView textWebView = instance.findViewById(R.id.map_quote_text);
        View goToBtn = instance.findViewById(R.id.goToTimeLineBtn);
        if (isHeaderDisabled){
            title.setVisibility(View.GONE);
        }
        else {
            title.setVisibility(View.VISIBLE);
            // The title is shown in upper case using the default locale.
            title.setText(quote.getName().toUpperCase());
        }

        textWebView.setContent(quote.getQuote());
        instance.findViewById(R.id.goToRouteBtn).setVisibility(showRoute ? View.VISIBLE : View.GONE);
        instance.findViewById(R.id.goToRouteBtn).setOnClickListener(v -> {
            // Both button events record the current book and the place name given by the pager.
            metrikaHelper.logEvent(MetrikaData.paramsLocationItemContinue(DataService.getBook(BookStateModel.getInstance().getActualBookId()), placeName));
            NavigateHelper.showRoute(quote);

        });
        goToBtn.setOnClickListener(v -> {
            metrikaHelper.logEvent(MetrikaData.paramsLocationItemRead(DataService.getBook(BookStateModel.getInstance().getActualBookId()), placeName));
            NavigateHelper.showRead(quote.getChapterCode(), quote.getElementId());
        });
        ((TextView)instance.findViewById(R.id.mapGoToReadDescription)).setText(R.string.read_from_here);

        // The button table is hidden when it has no rows.
        if(tableLayout.getChildCount() == 0) {
            tableLayout.setVisibility(View.GONE);
        }

        return instance;
    }

    public void setIsHeaderDisabled(boolean isHeaderDisabled) {
        this.isHeaderDisabled = isHeaderDisabled;
    }

    public void setShowRoute(boolean showRoute) {
        this.showRoute = showRoute;
    }


}
