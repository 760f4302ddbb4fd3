package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

/**
 * Toolbar with a custom title and two icons. The right icon toggles between map mode and route
 * mode.
 */
public class MapToolBar extends Toolbar {

    private TextView titleView = null;
    private ImageView nav = null;
    private ImageView nav_right = null;
    private ToolBarListener toolBarListener = null;

    public MapToolBar(Context context) {
        super(context);
        initUI();
    }

    public MapToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MapToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }


    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation() {
        if (toolBarListener != null)
            toolBarListener.onNavigation();
    }

    private void fireOnRight() {
        // The mode is flipped before the listener is told, so the listener receives the new mode.
        // The title and icon stay as they are until setMode is called.
        mode = (mode == MODE.MAP) ? MODE.ROUTE : MODE.MAP;
        if (toolBarListener != null)
            toolBarListener.onRightFire(mode);
    }


    public void setIcon(int resid) {
        nav_right.setImageDrawable(getResources().getDrawable(resid));
    }

    public void initUI() {
        // Only the super versions can clear the navigation icon and logo, because the overrides
        // below ignore any icon.
        super.setNavigationIcon(null);
        super.setLogo(null);
        inflate(getContext(), R.layout.map_toolbar, this);
        titleView = (TextView) findViewById(R.id.title);

        nav = (ImageView) findViewById(R.id.nav_icon);
        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnNavigation();
            }
        });
        nav_right = (ImageView) findViewById(R.id.nav_icon_right);

        nav_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnRight();
            }
        });
        mode = MODE.MAP;
    }

    private MODE mode;

    public void setMode(MODE _mode) {
        mode = _mode;
        if (mode == MODE.MAP) {
            setTitle(getResources().getString(R.string.map_toolbar_text));
            setIcon(R.drawable.router_icon);
        } else {
            setTitle(getResources().getString(R.string.route_toolbar_text));
            setIcon(R.drawable.map_icon);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {}

    @Override
    public void setNavigationIcon(int resId) {}

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * The argument is ignored; this refreshes the title and icon from the current mode.
     */
    public void onFragmentChange(MODE newmode) {
        if (mode == MODE.MAP) {
            setTitle(getResources().getString(R.string.map_toolbar_text));
            setIcon(R.drawable.router_icon);
        } else {
            setTitle(getResources().getString(R.string.route_toolbar_text));
            setIcon(R.drawable.map_icon);
        }
    }

    public static enum MODE {
        MAP,
        ROUTE;
    }

    public interface ToolBarListener {
        void onNavigation();
        void onRightFire(MODE newmode);
    }
}
