/*
 * A toolbar that replaces the built-in title and navigation with an inflated layout holding a
 * title TextView and a navigation image. A click on that image reaches the registered
 * ToolBarListener. Titles that arrive before the layout exists are held in pendingTitle and
 * applied by initUI. Both navigation-icon setters are no-ops, so initUI clears the built-in icon
 * through the super versions.
 */
package com.samsung.livepagesapp.ui.prizes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class PrizesToolBar extends Toolbar {

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    public PrizesToolBar(Context context) {
        super(context);
        initUI();
    }

    public PrizesToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PrizesToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }


    public interface ToolBarListener{
        void onNavigation();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    /**
     * Does nothing when no listener has been registered.
     */
    private void fireOnNavigation(){
        if(toolBarListener != null){
            toolBarListener.onNavigation();
        }
    }

    /**
     * Clears the built-in navigation icon and logo first so only the inflated layout shows. Runs
     * from every constructor; a title set by the base constructor before this runs is applied here.
     */
    public void initUI(){

        // Calls super because this class's own overrides ignore the call.
        super.setNavigationIcon(null);
        super.setLogo(null);

        inflate(getContext(), R.layout.prizes_toolbar, this);

        titleView = findViewById(R.id.title);
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }
        nav = findViewById(R.id.nav_icon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnNavigation();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Only the latest title given before initUI is kept and shown.
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // Unlike the CharSequence overload, this one does not buffer, so it needs initUI to have
        // run first.
        titleView.setText(resId);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {

    }

    @Override
    public void setNavigationIcon(int resId) {

    }

}
