/*
 * A toolbar that drops the default navigation icon and logo and inflates its own layout into
 * itself, taking a title view and a navigation icon from it. Each constructor runs initUI, which
 * wires a click on that icon to the ToolBarListener. Clicks made while no listener is set are
 * ignored, and the listener can be set or replaced at any time.
 */
package com.samsung.livepagesapp.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class CoverToolBar extends Toolbar {


    private TextView titleView = null;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    // Constructor.
    public CoverToolBar(Context context) {
        super(context);


        initUI();
    }


    // Constructor.
    public CoverToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);


        initUI();
    }

    // Constructor.
    public CoverToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initUI();
    }


    public interface ToolBarListener{
        void onNavigation();
    }

    public void setToolBarListener(ToolBarListener listener){
        toolBarListener = listener;
    }


    private void fireOnNavigation(){
        if(toolBarListener != null){
            toolBarListener.onNavigation();
        }
    }

    public void initUI() {
        // Clearing the built-in icon and logo leaves only the inflated layout's icon, whose click
        // is the one reported.
        super.setNavigationIcon(null);
        super.setLogo(null);

        inflate(getContext(), R.layout.cover_toolbar, this);

        titleView = findViewById(R.id.title);
        nav = findViewById(R.id.nav_icon);

        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fireOnNavigation();
            }
        });
    }



}
