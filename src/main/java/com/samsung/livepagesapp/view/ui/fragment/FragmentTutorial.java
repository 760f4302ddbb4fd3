/*
 * Runs a four-page full-screen tutorial in a ViewPager, keeping four indicator images in step with
 * the selected page through a PageHolder. Opening it records in app preferences that the tutorial
 * was shown. The skip button jumps to the last page, or leaves for the cover screen when already
 * there. A leftward fling on the last page also leaves. A push message in the fragment arguments
 * is shown as a dialog.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.PageHolder;
import com.samsung.livepagesapp.view.util.HelperPush;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTutorial extends FragmentBase {

    /**
     * Minimum travel in pixels on one axis, from fling start to fling end, for GestureListener to
     * treat a fling as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum fling speed on the same axis, in pixels per second as GestureDetector reports it.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final PageHolder pageHolder = new PageHolder();
    /**
     * Index of the last of the four pages; flings are only watched while this page is selected.
     */
    private static final int PAST_PAGE_POSITION = 3;
    private int currentPagePosition = 0;
    public static final String TUTORIAL_PREF = "TUTORIAL_PREF";
    public static final String TUTORIAL_SHOWN = "TUTORIAL_SHOWN";

    /**
     * Leaves the tutorial through NavigateHelper.showCover, which opens the cover with navigation
     * history cleared.
     */
    private static void navigateNext() {
        NavigateHelper.showCover();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_tutorial, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        ViewPager pager = view.findViewById(R.id.pager);
        // Full-screen is set on the hosting activity's window, so it applies to the whole activity
        // and this fragment does not undo it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Saved on every open, before any page is seen, so leaving early still marks the tutorial
        // as shown.
        Preferences.get().saveAppPref(TUTORIAL_PREF, TUTORIAL_SHOWN, true);

        final GestureDetector gestureDetector = new GestureDetector(view.getContext(), new GestureListener());

        // Skip on the last page leaves the tutorial; elsewhere it jumps there. For example, from
        // page 1 one press shows page 3 and a second press leaves.
        view.findViewById(R.id.skip).setOnClickListener(v -> {
            if (pager.getCurrentItem() == 3) {
                navigateNext();
            } else {
                pageHolder.selectPage(3);
                pager.setCurrentItem(3);
            }
        });

        ImageView sel0 = view.findViewById(R.id.sel0);
        ImageView sel1 = view.findViewById(R.id.sel1);
        ImageView sel2 = view.findViewById(R.id.sel2);
        ImageView sel3 = view.findViewById(R.id.sel3);
        // pageHolder is final and outlives view recreation, so clearing first stops indicator
        // images from an earlier view from staying in the list. The add order makes sel0 to sel3
        // indices 0 to 3 for selectPage.
        pageHolder.getPages().clear();
        pageHolder.getPages().add(sel0);
        pageHolder.getPages().add(sel1);
        pageHolder.getPages().add(sel2);
        pageHolder.getPages().add(sel3);
        pageHolder.selectPage(0);

        LayoutInflater inflater = LayoutInflater.from(view.getContext());

        List<View> pageViews = new ArrayList<>();

        // Inflated with no parent because the adapter adds each page to the pager itself.
        View pageView0 = inflater.inflate(R.layout.tutorial_screen_page0_layout, null);
        pageViews.add(pageView0);
        View pageView1 = inflater.inflate(R.layout.tutorial_screen_page1_layout, null);
        pageViews.add(pageView1);
        View pageView2 = inflater.inflate(R.layout.tutorial_screen_page2_layout, null);
        pageViews.add(pageView2);
        View pageView3 = inflater.inflate(R.layout.tutorial_screen_page3_layout, null);
        pageViews.add(pageView3);

        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        // Also fires for setCurrentItem from the skip button, so the indicator and
        // currentPagePosition follow both swipes and skips.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPagePosition = i;
                pageHolder.selectPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Returning false leaves every event to the pager, so swiping between pages keeps working
        // while the detector watches the last page.
        pager.setOnTouchListener((v, event) -> {
            if (currentPagePosition == PAST_PAGE_POSITION) {
                gestureDetector.onTouchEvent(event);
            }
            return false;
        });

        HelperPush.checkPush(view.getContext(), getArguments());
    }

    /**
     * Serves a fixed list of prebuilt views; the object for each position is the view itself.
     */
    private static class ScreenSlidePagerAdapter extends PagerAdapter {

        List<View> pages;

        public ScreenSlidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(@NonNull View container, int position) {
            // Take the prepared page for this position
            View rootView = pages.get(position);
            // Insert the pageView to the ViewPager
            ((ViewPager) container).addView(rootView, 0);

            return rootView;
        }

        /**
         * The view stays in the list, so instantiateItem can add the same instance back when the
         * page comes into range again.
         */
        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view.equals(o);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        }
    }

    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only a right-to-left fling leaves. Start x minus end x must exceed 120 and
            // horizontal speed must exceed 200; for example, 600 to 400 at 900 px/s qualifies.
            // Other directions do nothing, and every branch returns false.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                navigateNext();
                return false;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                return false;

            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                return false;
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                return false;
            }
            return false;
        }
    }
}
