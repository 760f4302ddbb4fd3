/*
 * Toolbar for the bookmarks screen that replaces the stock title and navigation icon with views
 * from its own inflated layout. Clicks on the nav image go to an optional ToolBarListener. Both
 * setNavigationIcon overloads are emptied, so callers cannot bring back the stock icon, and
 * setTitle is redirected to the inflated title view. A CharSequence title that arrives before
 * initUI has inflated the layout is held in pendingTitle and applied once the view exists.
 */
package com.samsung.livepagesapp.ui.bookmarks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class BookMarksToolBar extends Toolbar{
    public interface ToolBarListener{
        void onNavigation();
    }

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    public BookMarksToolBar(Context context) {
        super(context);
        initUI();
    }

    public BookMarksToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BookMarksToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation(){
        if(toolBarListener!=null)
            toolBarListener.onNavigation();
    }

    public void initUI(){
        // Calls go to super because this class's own overloads do nothing.
        super.setNavigationIcon(null);
        super.setLogo(null);

        inflate(getContext(), R.layout.bookmarks_toolbar, this);

        titleView = findViewById(R.id.title);
        // Applies a title set during base construction, then clears it so it is applied only once.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }
        nav = findViewById(R.id.nav_icon);

        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fireOnNavigation();
            }
        });
    }

    /**
     * Ignored, so the inflated nav image stays the only navigation control.
     */
    @Override
    public void setNavigationIcon(Drawable icon) {

    }

    /**
     * Ignored for the same reason as the Drawable overload.
     */
    @Override
    public void setNavigationIcon(int resId) {

    }

    /**
     * Routed to the inflated title view; a title set before initUI has run waits in pendingTitle
     * and initUI applies it.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    /**
     * Unlike the CharSequence overload, this has no pending fallback, so it needs initUI to have
     * run first.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
