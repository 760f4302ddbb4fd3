/*
 * A Toolbar for the lk screens whose content comes from the lk_toolbar layout. Each constructor
 * calls initUI right after super, which inflates the layout and forwards taps on the inflated nav
 * icon to the ToolBarListener. Both setNavigationIcon overloads are ignored, so the icon is always
 * the one the layout declares. Both setTitle overloads go to the inflated title view. A
 * CharSequence title set before inflation is kept in pendingTitle and applied by initUI.
 */
package com.samsung.livepagesapp.ui.lk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class LKToolBar extends Toolbar {

    public interface ToolBarListener {
        void onNavigation();
    }

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    public LKToolBar(Context context) {
        super(context);
        initUI();
    }

    public LKToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public LKToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener){
        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation() {
        // Reads the listener once, so the null check and the call act on the same reference. With
        // none set, a tap does nothing.
        ToolBarListener listener = toolBarListener;
        if (listener != null) {
            listener.onNavigation();
        }
    }

    public void initUI(){
        // super bypasses this class's own setNavigationIcon overrides, which ignore every call and
        // would leave the base icon in place.
        super.setNavigationIcon(null);
        super.setLogo(null);
        inflate(getContext(), R.layout.lk_toolbar, this);

        titleView = findViewById(R.id.title);
        // Applies a title stored by setTitle while the base constructor was still running.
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
    }

    /**
     * Both overloads are ignored so neither the base Toolbar nor callers can add a second
     * navigation icon.
     */
    @Override
    public void setNavigationIcon(Drawable icon) {
        // do nothing
    }

    @Override
    public void setNavigationIcon(int resId) {
        // do nothing
    }
    @Override
    public void setTitle(CharSequence title) {
        // titleView is null only before initUI, so the title is kept for initUI to apply.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // This overload has no buffering and relies on titleView existing, so it must be called
        // only after construction.
        titleView.setText(resId);
    }
}
