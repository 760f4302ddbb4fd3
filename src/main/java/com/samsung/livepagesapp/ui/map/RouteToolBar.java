/*
 * Replaces the usual Toolbar content with the route_toolbar layout, which holds a title text and
 * two icon images. Each constructor calls initUI after the base constructor; initUI clears the
 * built-in navigation icon and logo, inflates the layout and connects the left icon to the
 * listener's onNavigation. A title set while the base constructor runs waits in pendingTitle until
 * the title view exists. Later titles go straight to that view.
 */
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

public class RouteToolBar extends Toolbar {

    /**
     * Stays null until initUI finds it, so setTitle(CharSequence) can tell whether construction
     * has finished.
     */
    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ImageView nav_right = null;

    /**
     * Optional; fireOnNavigation checks it for null, so clicks that come before setToolBarListener
     * do nothing.
     */
    private ToolBarListener toolBarListener = null;

    public RouteToolBar(Context context) {

        super(context);

        initUI();
    }

    public RouteToolBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        initUI();
    }

    public RouteToolBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {

        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation() {

        if (this.toolBarListener != null)
            this.toolBarListener.onNavigation();
    }

    public void initUI() {

        // Goes through super because the overrides below ignore every call; this removes any
        // navigation icon set from attributes by the base constructor.
        super.setNavigationIcon(null);
        super.setLogo(null);

        // Passing this as the root attaches the inflated views as children of the toolbar, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.route_toolbar, this);

        this.titleView = findViewById(R.id.title);
        // Applies a title that setTitle stored while titleView was still null, then clears the
        // store.
        if (this.pendingTitle != null) {
            this.titleView.setText(this.pendingTitle);
            this.pendingTitle = null;
        }
        this.nav = findViewById(R.id.nav_icon);
        this.nav.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fireOnNavigation();
                    }
                });

        this.nav_right = findViewById(R.id.nav_icon_right);
        this.nav_right.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Both overloads drop the call, so callers cannot bring back the built-in navigation button;
     * the layout's own nav icon handles navigation.
     */
    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
    }

    @Override
    public void setNavigationIcon(int resId) {
    }

    @Override
    public void setTitle(CharSequence title) {

        // Null only while the base constructor runs, before initUI.
        if (this.titleView == null) {
            this.pendingTitle = title;
            return;
        }
        this.titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {

        this.titleView.setText(resId);
    }

    public interface ToolBarListener {

        void onNavigation();
        void onRightFire();
    }
}
