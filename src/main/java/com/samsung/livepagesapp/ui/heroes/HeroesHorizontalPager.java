/*
 * Adds no behaviour: all three constructors forward to HorizontalPager, so layouts can name this
 * type while paging, snapping and listeners work exactly as in the base class.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.ui.maps.common.HorizontalPager;

/**
 * The swipe pager of hero quote pages; it pages like the map quote pager.
 */
public class HeroesHorizontalPager extends HorizontalPager {
    public HeroesHorizontalPager(Context context) {
        super(context);
    }

    public HeroesHorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeroesHorizontalPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
