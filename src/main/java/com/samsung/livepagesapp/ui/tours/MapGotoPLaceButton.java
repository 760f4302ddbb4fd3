/*
 * A row view built from map_placebtn, holding a title text and a go button; clicking the button
 * calls PlaceActivity.showMap with the parent activity and the location id. All three constructors
 * inflate the same layout, so setAnnotation works right after construction. The click reads parent
 * and locationId only when it happens, so the setters can be called in any order before the user
 * taps.
 */
package com.samsung.livepagesapp.ui.tours;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.PlaceActivity;
import com.samsung.livepagesapp.R;

public class MapGotoPLaceButton extends LinearLayout {


    private LayoutInflater mInflater;

    private TextView annotation = null;

    private String locationId = null;

    private Activity parent = null;
public MapGotoPLaceButton(Context context) {
        super(context);

        initialization(context);
    }

    public MapGotoPLaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialization(context);
    }

    public MapGotoPLaceButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initialization(context);
    }

    private void initialization (Context context) {

        this.mInflater = LayoutInflater.from(context);

        mInflater.inflate(R.layout.map_placebtn, this);

        this.annotation = findViewById(R.id.tourChild_title);

        View gotoBtn = findViewById(R.id.tourChild_goto);
        gotoBtn.setOnClickListener(onGotoExcursionListener);
    }

    public void setAnnotation(String arg) {
        annotation.setText(arg);
    }

    /**
     * Reads both fields at click time; each is still null if its setter was never called.
     */
    private View.OnClickListener onGotoExcursionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaceActivity.showMap(parent, locationId);
        }
    };

    public void setLocationId (String locationId) {
        this.locationId = locationId;
    }

    public void setParentActivity(Activity arg) {
        this.parent = arg;
    }
}
