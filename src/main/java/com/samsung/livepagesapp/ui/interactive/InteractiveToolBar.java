/*
 * A Toolbar whose visible content comes from the interactive_toolbar layout rather than from the
 * base class's own icon, logo and title. Each constructor calls initUI right after super, which
 * inflates the layout and wires the inflated nav icon's clicks to the ToolBarListener. setTitle is
 * redirected to the inflated title view. Because the base constructor can call setTitle before
 * initUI runs, such a title is held in pendingTitle and applied once the view exists.
 */
package com.samsung.livepagesapp.ui.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class InteractiveToolBar extends Toolbar {

    /**
     * Called when the inflated nav icon is tapped. This is the only event the toolbar reports.
     */
    public interface ToolBarListener {
        void onNavigation();
    }

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    public InteractiveToolBar(Context context) {
        super(context);
        initUI();
    }

    public InteractiveToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public InteractiveToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener){
        this.toolBarListener = toolBarListener;
    }

    /**
     * Reads the field once, so the null check and the call use the same listener even if it is
     * replaced meanwhile. With no listener set, taps are ignored.
     */
    private void fireOnNavigation() {
        ToolBarListener listener = toolBarListener;
        if (listener != null) {
            listener.onNavigation();
        }
    }

    public void initUI(){
        // Clears the base Toolbar's own navigation icon and logo so only the inflated views show.
        super.setNavigationIcon(null);
        super.setLogo(null);
        inflate(getContext(), R.layout.interactive_toolbar, this);

        titleView = findViewById(R.id.title);
        // Applies a title that setTitle stored while titleView was still null, then drops it so it
        // is not applied twice.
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
     * The action bar's title goes to the inflated title view, not the built-in one.
     */
    @Override
    public void setTitle(CharSequence title) {
        // titleView is null only before initUI has run, which means this call came from the base
        // constructor.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }
}
