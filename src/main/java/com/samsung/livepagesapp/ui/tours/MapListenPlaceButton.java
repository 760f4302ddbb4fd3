/*
 * A row view built from place_listenbtn; any click listener given to this view goes to the inner
 * go button.
 */
package com.samsung.livepagesapp.ui.tours;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;

public class MapListenPlaceButton extends LinearLayout {


    private LayoutInflater mInflater;
    /**
     * Package-private; found once during construction, then the target of every setOnClickListener
     * call.
     */
    View gotoBtn = null;

    public MapListenPlaceButton(Context context) {
        super(context);

        initialization(context);
    }

    public MapListenPlaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialization(context);
    }

    public MapListenPlaceButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initialization(context);
    }

    private void initialization (Context context) {

        mInflater = LayoutInflater.from(context);

        mInflater.inflate(R.layout.place_listenbtn, this);

        gotoBtn = findViewById(R.id.tourChild_goto);
    }

    /**
     * Overrides the View method, so the listener is set only on the inner button and not on this
     * layout itself.
     */
    public void setOnClickListener(OnClickListener arg) {
        gotoBtn.setOnClickListener(arg);
    }
}
