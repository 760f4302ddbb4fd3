/*
 * Toolbar that inflates its own title, a left navigation icon and a right action icon, and
 * forwards their clicks to an optional ToolBarListener. The inherited navigation icon setters do
 * nothing and the logo is cleared, so only the inflated icons appear. A title set before initUI
 * runs is held in pendingTitle and applied once the title view exists.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;

/**
 * Toolbar with a custom title, a navigation icon and a right action icon that stays hidden until
 * showActionButton is called.
 */
public class MapToolBar extends Toolbar {

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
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
        // With no listener set, clicks are ignored.
        if (toolBarListener != null)
            toolBarListener.onNavigation();
    }

    private void fireOnAction() {
        if (toolBarListener != null)
            toolBarListener.onAction();
    }

    public void showActionButton() {
        // The action icon is hidden by initUI and shows only after this call.
        nav_right.setVisibility(VISIBLE);
    }

    /**
     * Colours the toolbar background with the given colour resource.
     */
    public void setColorScenario(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void initUI() {
        // Calls super directly because the overridden setNavigationIcon methods below do nothing.
        super.setNavigationIcon(null);
        super.setLogo(null);
        inflate(getContext(), R.layout.map_toolbar, this);
        titleView = findViewById(R.id.title);
        // The base constructor can call setTitle before titleView exists, for example from a title
        // attribute; that value is applied here.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }

        nav = findViewById(R.id.nav_icon);
        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnNavigation();
            }
        });
        nav_right = findViewById(R.id.nav_icon_right);

        nav_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnAction();
            }
        });
        // Hidden until showActionButton makes it visible.
        nav_right.setVisibility(GONE);
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {}

    @Override
    public void setNavigationIcon(int resId) {}

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // Unlike setTitle(CharSequence), this has no pending path and assumes initUI has already
        // run.
        titleView.setText(resId);
    }

    public interface ToolBarListener {
        void onNavigation();
        void onAction();
    }
}
