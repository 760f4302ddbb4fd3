/*
 * Time-line toolbar variant for the heroes screen; its three constructors defer to TimeLineToolBar
 * and only the layout resource changes.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;

public class HeroesToolBar extends TimeLineToolBar {
    public HeroesToolBar(Context context) {
        super(context);
    }


    public HeroesToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeroesToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Supplies heroes_toolbar as the layout the TimeLineToolBar base obtains through getRes.
     */
    @Override
    public int getRes() {
        return R.layout.heroes_toolbar;
    }
}
