/*
 * Horizontal pager of quote pages for a map place, with a row of position dots and left/right
 * arrow buttons. setData builds one MapQuoteView page per quote, or per matching person when
 * filtered, adds them to the HorizontalPager, then addPoint rebuilds the dots and marks loading
 * finished. Pager callbacks keep currentScreen, the active dot and the fade of each page's read
 * button in step with swipes, and the arrow buttons move by one page using currentScreen. The
 * header and route settings must be set before setData, because they are copied into pages only
 * while those pages are built.
 */
package com.samsung.livepagesapp.ui.maps.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MapQuotePager extends FrameLayout {
    @Inject
    MetrikaHelper metrikaHelper;
    private LayoutInflater inflater;
    private HorizontalPager pagerLayout;
    private LinearLayout points;
    /**
     * Index of the page last reported by the pager's screen-switch callback; the arrow buttons
     * step from it.
     */
    private int currentScreen = 0;
    /**
     * Set only after addPoint has finished building a data set; it is never reset by a later
     * setData call.
     */
    private boolean loadFinish;
    private boolean reduceQuotesToButtons = false;
    private boolean showRoute = false;

    public MapQuotePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialization(context);
    }

    public MapQuotePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public MapQuotePager(Context context) {
        super(context);
        initialization(context);
    }

    private void initialization(Context context){
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.map_quote_pager, this);

        points = findViewById(R.id.points);
        pagerLayout = findViewById(R.id.horizontalScroll);
        pagerLayout.setOnSwipeListener(onSwipeListener);
        pagerLayout.setOnScreenSwitchListener(onScreenSwitchListener);

        // MetricaHelper is injected from the map-pager scope; it is only read later, when setData
        // passes it to each page.
        ScopeHelper.getScope(ScopeEnum.VIEW_MAP_PAGER).inject(this);
    }

    /**
     * Replaces all pages and dots. A selector of -1 shows every quote; any other value shows only
     * quotes whose person list contains it. The loader is notified when the build is done.
     */
    public void setData(List<Quote> quoteList, int selector, String placeName){
        points.removeAllViews();
        pagerLayout.removeAllViews();

        List<View> scrolls = new ArrayList<>();

        // The chapter is looked up for each quote before filtering, so it is fetched even for
        // quotes the selector skips.
        for (Quote quote: quoteList){
            Chapter chapter = DataService.getChapter(quote.getChapterCode());

            if(selector == -1) {
                MapQuoteView mapQuoteView = new MapQuoteView(inflater.getContext(), quote, chapter, selector, placeName, metrikaHelper);
                mapQuoteView.setIsHeaderDisabled(reduceQuotesToButtons);
                mapQuoteView.setShowRoute(showRoute);
                scrolls.add(mapQuoteView.getView());
                continue;
            }
            // One page is added for each matching entry, so a quote that lists the selected person
            // twice yields two pages.
            for (Integer person: quote.getPersons()) {
                if (selector == person){
                    // Pages built here get the same header and route settings as unfiltered pages.
                    MapQuoteView mapQuoteView = new MapQuoteView(inflater.getContext(), quote, chapter, selector, placeName, metrikaHelper);
                    mapQuoteView.setIsHeaderDisabled(reduceQuotesToButtons);
                    mapQuoteView.setShowRoute(showRoute);
                    scrolls.add(mapQuoteView.getView());
                }
            }
        }
        for(View scroll: scrolls){
            pagerLayout.addView(scroll);
        }
        // Dots are built from the pager's visible child count after all pages have been added.
        addPoint();
    }

    private void moveToRight() {

        // The last page index is taken from the number of dots, which equals the number of pages
        // built by addPoint.
        if (currentScreen == points.getChildCount() - 1) {
            return;
        }

        pagerLayout.setCurrentScreen(currentScreen + 1, true);
    }

    private void moveToLeft() {

        if (currentScreen == 0) {
            return;
        }
        pagerLayout.setCurrentScreen(currentScreen - 1, true);
    }

    private void addPoint(){
        // One dot per visible page. The right padding is 10 scaled pixels, so a scaled density of
        // 2 gives 20 px between dots.
        for (int i = 0; i < pagerLayout.getVisibleChildCount(); i++) {
            ImageView imageView = new ImageView(inflater.getContext());
            int px = Math.round(10 * UIHelper.getScaledDensity(inflater.getContext()));
            imageView.setPadding(0,0, px,0);
            points.addView(imageView);
        }
        setPointColors(0);

        // Jumps to the first page without animation, so a new data set always opens on its first
        // quote.
        pagerLayout.setCurrentScreen(0, false);

        // The dot row and arrows are hidden when there are zero or one pages, since there is
        // nothing to page through.
        if (pagerLayout.getVisibleChildCount() <= 1){
            findViewById(R.id.pointsLayout).setVisibility(GONE);
        }
        else {
            findViewById(R.id.pointsLayout).setVisibility(VISIBLE);
        }

        // The arrow listeners are set again on every setData call, replacing the previous ones.
        findViewById(R.id.ic_arrow_map_left).setOnClickListener(v -> {
            moveToLeft();
        });

        findViewById(R.id.ic_arrow_map_rigth).setOnClickListener(v -> {
            moveToRight();
        });

        loadFinish = true;
        // A loader set after this point gets no callback for this build; it can check isLoadFinish
        // instead.
        if (loader != null) {
            loader.onDataLoaded();
        }
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    /**
     * Marks the dot at the given index as active and every other dot as passive; an index outside
     * the range leaves all dots passive.
     */
    public void setPointColors(int currentScreen ){
        for (int i = 0; i < points.getChildCount(); i++) {

            if (i == currentScreen) {
                ImageView image = ((ImageView) points.getChildAt(i));
                image.setImageResource(R.drawable.ic_dot_map_active);
            }
            else {
                ImageView image = ((ImageView) (points.getChildAt(i)));
                image.setImageResource(R.drawable.ic_dot_map_pasiive);
            }
        }

    }

    private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = screen -> {
        // The page that comes to rest gets its read button back at full opacity, undoing the fade
        // applied while swiping.
        pagerLayout.getChildAt(screen).findViewById(R.id.goToTimeLineBtn).setAlpha(1);
        setPointColors(screen);
        currentScreen = screen;
    };

    /**
     * Fades the read button of the page whose index the pager passes as childCount, based on how
     * far the scroll offset in window is from that page's left edge. For a 900 px page at index 1
     * and offset 1000, the distance is 100, a third of the width is 300, and alpha is (300 - 100)
     * / 300, about 0.67. It reaches 0 at a distance of a third of the width.
     */
    private final HorizontalPager.OnSwipeListener onSwipeListener= (window, childCount) -> {

        View child = pagerLayout.getChildAt(childCount);
        float deltaLeft = Math.abs((float) window - ((float)child.getWidth() * childCount));
        float alpha = deltaLeft > 0 ? (((float) child.getWidth() / 3) - deltaLeft) / ((float)child.getWidth() / 3) : 1;

        child.findViewById(R.id.goToTimeLineBtn).setAlpha(alpha);
    };


    private DataLoaderInterface loader;
    public void setLoader(DataLoaderInterface loader) {
        this.loader = loader;
    }

    /**
     * When true, pages built later hide their quote header.
     */
    public void setReduceQuotesToButtons(boolean reduceQuotesToButtons) {
        this.reduceQuotesToButtons = reduceQuotesToButtons;
    }

    /**
     * When true, pages built later show the route button.
     */
    public void setShowRoute(boolean showRoute) {
        this.showRoute = showRoute;
    }
}
