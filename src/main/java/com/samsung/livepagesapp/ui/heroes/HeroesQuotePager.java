/*
 * Shows a horizontally paged set of hero quotes with a row of dot indicators and left/right arrow
 * buttons. setData swaps in the pages, then addPoint rebuilds one dot per visible page, jumps to
 * the first page, wires the arrows and marks loading as finished. The pager's callbacks keep the
 * view in step: a settled screen switch records currentScreen and recolours the dots, while
 * swiping fades the current page's goToTimeLineBtn. A loader set through setLoader before setData
 * is told when data is loaded; otherwise isLoadFinish can be polled.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.maps.common.DataLoaderInterface;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.List;

public class HeroesQuotePager extends FrameLayout {

    private HeroesHorizontalPager pagerLayout = null;
    /**
     * Changed only by onScreenSwitched, so the arrow moves always step from the last settled
     * screen.
     */
    private int currentScreen = 0;

    private LayoutInflater mInflater;
    protected LinearLayout points;
    private boolean loadFinish;
    private DataLoaderInterface loader;


    public HeroesQuotePager(Context context) {
        super(context);
        initialization(context);
    }

    public HeroesQuotePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);

    }

    public HeroesQuotePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialization(context);
    }

    /**
     * Dots are removed together with the pages so that addPoint starts from an empty row and the
     * dot count matches the new pages.
     */
    public void setData(List<HeroQuoteView> data) {

        points.removeAllViews();
        pagerLayout.removeAllViews();

        for (HeroQuoteView view : data) {
            pagerLayout.addView(view.getView());

        }
        addPoint();
    }

    private void initialization(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.heroes_quote_pager, this);

        pagerLayout = findViewById(R.id.horizontalScroll);
        pagerLayout.setOnSwipeListener(onSwipeListener);
        pagerLayout.setOnScreenSwitchListener(onScreenSwitchListener);

        points = findViewById(R.id.points);

    }

    private void moveToRight() {
        // The last index is taken from the dot count, not the data size: with 3 dots a press at
        // screen 2 does nothing.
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

    private void addPoint() {
        // The number of dots comes from the pager's getVisibleChildCount, so it can differ from
        // the number of views added.
        for (int i = 0; i < pagerLayout.getVisibleChildCount(); i++) {
            ImageView point = new ImageView(mInflater.getContext());
            // Right padding of 10 scaled by density spaces the dots, e.g. 20 px at a scaled
            // density of 2.
            point.setPadding(0, 0, (int) (10 * UIHelper.getScaledDensity(mInflater.getContext())), 0);
            points.addView(point);
        }
        // Highlights dot 0 before the pager is reset to screen 0, so the row is correct even if no
        // switch callback arrives.
        setPointColors(0);

        pagerLayout.setCurrentScreen(0, false);

        if (pagerLayout.getVisibleChildCount() <= 1)
            findViewById(R.id.pointsLayout).setVisibility(GONE);
        else
            findViewById(R.id.pointsLayout).setVisibility(VISIBLE);

        // Listeners are set again on every setData call, replacing the previous ones rather than
        // stacking.
        findViewById(R.id.ic_arrow_map_left). setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLeft();
            }
        });
        findViewById(R.id.ic_arrow_map_rigth).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToRight();
            }
        });

        loadFinish = true;
        if (loader != null)
            loader.onDataLoaded();
    }


    private final HeroesHorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HeroesHorizontalPager.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(int screen) {

            // Restores full opacity on the page that settled, undoing any fade left by onSwipe.
            pagerLayout.getChildAt(screen).findViewById(R.id.goToTimeLineBtn).setAlpha(1);
            setPointColors(screen);

            currentScreen = screen;
        }
    };

    private final HeroesHorizontalPager.OnSwipeListener onSwipeListener = new HeroesHorizontalPager.OnSwipeListener() {

        @Override
        public void onSwipe(int offset, int scroll) {
            final View view = pagerLayout.getChildAt(scroll);
            // fade the button out over the first third of a page width of scrolling
            float x = Math.abs((float) offset - view.getWidth() * scroll);
            // Worked example: width 900, scroll 1, offset 1050 gives x = 150; with the integer
            // third 300, k = (300 - 150) / 300 = 0.5. At x = 0 the button stays fully opaque.
            float k = x > 0 ? (view.getWidth() / 3 - x) / (view.getWidth() / 3) : 1;
            view.findViewById(R.id.goToTimeLineBtn).setAlpha(k);

        }
    };

    public boolean isLoadFinish() {
        return loadFinish;
    }

    /**
     * Blue marks the selected index and every other dot is black; an index outside the row leaves
     * all dots black.
     */
    public void setPointColors(int selected) {
        int count = points.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                ((ImageView) points.getChildAt(i)).setImageResource(R.drawable.dot_blue);
            } else {
                ((ImageView) points.getChildAt(i)).setImageResource(R.drawable.dot_black);
            }
        }
    }

    public void setLoader(DataLoaderInterface loader) {
        this.loader = loader;
    }
}
