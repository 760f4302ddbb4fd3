/*
 * Builds a horizontally paged set of quote cards for one map marker, with a row of dot indicators
 * and left and right arrows. setData clears the pager and the dots and builds the card views on a
 * background thread. It then posts to the handler to add them, and a generation counter drops the
 * results of calls that a newer call has replaced. After the cards are added, addPoint creates one
 * dot per visible card, returns to the first page, wires the arrows and notifies the loader. The
 * swipe and screen-switch listeners fade each card's button and update the dots, and they track
 * currentScreen for arrow navigation.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MapQuotePager extends FrameLayout {

	private LayoutInflater mInflater;
	private HorizontalPager pagerLayout = null;

	/**
	 * Created on the thread that constructs the view, so posted runnables run on that thread's
	 * looper, which is normally the UI thread.
	 */
	final Handler myHandler = new Handler();
	/**
	 * Updated only by the screen-switch listener; the arrow methods step from this value.
	 */
	private int currentScreen = 0;
	protected LinearLayout points;
	private boolean loadFinish;
	private DataLoaderInterface loader;
	/**
	 * Incremented by each setData call and captured by its worker. For example, calls A and B get
	 * 1 and 2; if A finishes last, its post sees 1 != 2 and returns without adding cards.
	 */
	private int loadGeneration = 0;

	public MapQuotePager(Context context) {
		super(context);
		initialization(context);
	}

	public MapQuotePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization(context);
	}

	public MapQuotePager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialization(context);
	}

	public void setData(final List<Quote> data, final int personId,  final MapMarker _marker) {
		// Clearing happens right away on the calling thread, so the pager stays empty until the
		// worker's post arrives.
		points.removeAllViews();
		pagerLayout.removeAllViews();
		final int generation = ++loadGeneration;

		Thread myThread = new Thread(new Runnable() {

			@Override
			public void run() {
				final ArrayList<View> views = new ArrayList<View>();
				for (Quote quote : data) {
					Chapter chapter = DataService.getChapter(quote.getChapterCode());
					// A personId of -1 means every quote gets a card. Otherwise a quote gets one
					// card per matching entry in getPersons, so an id listed twice yields two
					// cards.
					if (personId == -1) {
						MapQuoteView _list = new MapQuoteView(mInflater.getContext(), quote,chapter,personId,_marker);
						View _view = _list.getView();
						views.add(_view);
					} else {
						for (int _person : quote.getPersons()) {
							if (personId == _person) {
								MapQuoteView _list = new MapQuoteView(mInflater.getContext(),quote, chapter, personId, _marker);
								View _view = _list.getView();
								views.add(_view);
							}
						}
					}
				}
				myHandler.post(new Runnable() {

					@Override
					public void run() {

						// Discards results from an older setData call so they are not mixed with
						// the newest cards.
						if (generation != loadGeneration) {
							return;
						}
						for (View vv : views) {
							pagerLayout.addView(vv);
						}

						// Runs only after the cards are attached, because the dot count is read
						// from the pager's visible children.
						addPoint();

					}
				});

			}
		});
		myThread.start();
	}

	/**
	 * Helper method to do initialization
	 */
	private void initialization(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.map_quote_pager, this);

		// get the button contains layout and instantiate screen switch listener
		pagerLayout = findViewById(R.id.horizontalScroll);
		pagerLayout.setOnSwipeListener(onSwipeListener);
		pagerLayout.setOnScreenSwitchListener(onScreenSwitchListener);
		points = findViewById(R.id.points);

	}

	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			// Restores the full alpha that the swipe listener may have faded, and records the page
			// used by moveToLeft and moveToRight.
			pagerLayout.getChildAt(screen).findViewById(R.id.goToTimeLineBtn).setAlpha(1f);
			setPointColors(screen);
			currentScreen = screen;
		}
	};

	private final HorizontalPager.OnSwipeListener onSwipeListener = new HorizontalPager.OnSwipeListener() {

		@Override
		public void onSwipe(int scrollX, int mCurrentScreen) {
			View view = pagerLayout.getChildAt(mCurrentScreen);
			float alpha=1.0f;

			// Figure out the (un)selection alphas
			float left = view.getWidth() * mCurrentScreen;

			// Alpha falls linearly from 1 at the page's rest offset to 0 at a third of the width,
			// using integer width/3. For example, width 900 on screen 1 gives left 900, and
			// scrollX 1050 gives abs 150 and alpha (300-150)/300 = 0.5.
			float abs_scroll = Math.abs(scrollX - left);
			if (abs_scroll > 0)
				alpha = (view.getWidth() / 3 - abs_scroll) / (view.getWidth() / 3);

			view.findViewById(R.id.goToTimeLineBtn).setAlpha(alpha);
		}
	};

	private void moveToRight() {
		// check to see if the user has already slid the right most pane and
		// just return if they have
		if (currentScreen==points.getChildCount()-1) return;
		int screen = currentScreen+1;
		pagerLayout.setCurrentScreen(screen, true);

	}

	private void moveToLeft() {
		// check to see if the user has already slid the left most pane and
		// just return if they have
		if (currentScreen == 0) return;
		int screen = currentScreen-1;
		pagerLayout.setCurrentScreen(screen, true);

	}

	private void addPoint() {


		// Adds one dot per visible card, padded on the right by 10 scaled-density units.
		for (int i = 0; i < pagerLayout.getVisibleChildCount(); i++) {
			ImageView iw = new ImageView(mInflater.getContext());
			iw.setPadding(0, 0, (int) (10 * UIHelper.getScaledDensity(mInflater.getContext())), 0);
			points.addView(iw);
		}
		setPointColors(0);
		// Jumps to the first page without animation so the page matches the active dot set just
		// above.
		pagerLayout.setCurrentScreen(0, false);

		// The indicator row is hidden when there are zero or one cards, since there is nowhere to
		// page to.
		if (pagerLayout.getVisibleChildCount()<= 1) {
			findViewById(R.id.pointsLayout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.pointsLayout).setVisibility(View.VISIBLE);
		}



		// Listeners are attached again on each load; setOnClickListener replaces the previous
		// ones, so there is no stacking.
		findViewById(R.id.ic_arrow_map_left).setOnClickListener(new OnClickListener() {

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
        // Set and reported only after the cards and dots are in place. Once set, it stays true
        // across later setData calls, and a loader set after this point is not called back, so
        // callers can poll isLoadFinish.
        loadFinish = true;
        if (loader != null) {
            loader.onDataLoaded();
        }
	}

	public boolean isLoadFinish() {
		return loadFinish;
	}

	/**
	 * Marks only the dot at index screen as active; an index outside 0..count-1 leaves every dot
	 * passive.
	 */
	public void setPointColors(int screen) {
		int n = points.getChildCount();
		for (int i = 0; i < n; i++) {
			if (i == screen)
				((ImageView) points.getChildAt(i)).setImageResource(R.drawable.ic_dot_map_active);
			else
				((ImageView) points.getChildAt(i)).setImageResource(R.drawable.ic_dot_map_pasiive);
		}
	}

	public void setLoader(DataLoaderInterface loader) {
		this.loader = loader;
	}
}
