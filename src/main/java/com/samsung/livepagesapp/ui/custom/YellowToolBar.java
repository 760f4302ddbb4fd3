/*
 * A toolbar whose content is replaced by the yellow_toolbar layout: a title text view and a
 * nav_icon image whose clicks go to ToolBarListener.onNavigation. The base toolbar's navigation
 * icon and logo are cleared and its content insets set to zero. The empty setNavigationIcon
 * overrides keep the base icon from coming back. setTitle(CharSequence) writes to the inflated
 * title view.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class YellowToolBar extends Toolbar {
    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;

    public interface ToolBarListener {
        void onNavigation();
    }
    private ToolBarListener toolBarListener = null;

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public YellowToolBar(@NonNull Context context) {
        super(context);
        initUI();
    }

    public YellowToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public YellowToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void fireOnNavigation() {
        // With no listener set, a navigation click is ignored.
        if (toolBarListener != null) toolBarListener.onNavigation();
    }

    /**
     * Runs from every constructor; setTitle(int) works only after this has inflated the layout,
     * and a title given to setTitle(CharSequence) before then is applied here.
     */
    public void initUI() {

        // These calls go to the base class directly, because this class's own setNavigationIcon
        // overrides do nothing.
        super.setNavigationIcon(null);
        super.setLogo(null);
        // Zero insets let the inflated layout span the toolbar's full width.
        setContentInsetsAbsolute(0, 0);
        inflate(getContext(), R.layout.yellow_toolbar, this);
        titleView = findViewById(R.id.title);
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }
        ((ImageView) this.findViewById(R.id.nav_icon)).setOnClickListener(v -> fireOnNavigation());

    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is still null until initUI has inflated the layout, so the title is kept in
        // pendingTitle for initUI to apply.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Left empty so the base navigation icon can never be set; the layout's nav_icon is the only
     * navigation control.
     */
    @Override
    public void setNavigationIcon(Drawable icon) {
    }

    @Override
    public void setNavigationIcon(int resId) {
    }
}
