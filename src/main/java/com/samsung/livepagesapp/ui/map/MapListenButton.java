/*
 * A compound LinearLayout that inflates its own layout and shows an annotation text. When its
 * go-to button is tapped, it opens an excursion through ToursActivity.showExcursion, using the
 * activity and UID given earlier through the setters. All three constructors end in the same
 * initialization.
 */
package com.samsung.livepagesapp.ui.map;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ToursActivity;

public class MapListenButton extends LinearLayout {


    public MapListenButton(Context context) {
        super(context);
        initialization(context);
    }

    public MapListenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public MapListenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialization(context);
    }

    private void initialization(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children directly to it.
        mInflater.inflate(R.layout.map_listenbtn, this);

        annotation = findViewById(R.id.tourChild_title);
        View gotoBtn = findViewById(R.id.tourChild_goto);
        // The listener field is already assigned here, because field initializers run before the
        // constructor body that calls initialization.
        gotoBtn.setOnClickListener(onGotoExcursionListener);

    }

    private LayoutInflater mInflater;
    private TextView annotation = null;
    private String UID = null;
    private Activity parent = null;

    public void setAnnotation(String str) {
        annotation.setText(str);
    }

    public void setUID(String _uid) {
        UID = _uid;
    }

    public void setParentActivity(Activity _parent) {
        parent = _parent;
    }

    private View.OnClickListener onGotoExcursionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes whatever parent and UID hold at tap time; both stay null until their setters
            // run.
            ToursActivity.showExcursion(parent, UID);
        }
    };

}
