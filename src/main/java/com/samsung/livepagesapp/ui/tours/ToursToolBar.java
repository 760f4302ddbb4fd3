/*
 * Toolbar that replaces the built-in navigation icon, logo and title with a custom inflated
 * layout. The layout holds a title text plus a left and a right icon. Each constructor calls
 * initUI, which inflates the layout and connects both icons to a ToolBarListener through
 * fireOnNavigation and fireOnRight. Titles set before initUI are held in pendingTitle and applied
 * once the title view exists.
 */
package com.samsung.livepagesapp.ui.tours;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

public class ToursToolBar extends Toolbar {

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    private ImageView nav_right = null;
    private ToolBarListener toolBarListener = null;


    public ToursToolBar(Context context) {
        super(context);
        initUI();
    }

    public ToursToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public ToursToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    /**
     * Left empty so callers cannot bring back the built-in navigation icon; initUI clears that
     * icon through super instead.
     */
    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {

    }
    @Override
    public void setNavigationIcon(int resId){
    }

    public void setIcon(int resId){
        nav_right.setImageDrawable(getResources().getDrawable(resId));
    }

    public void initUI(){
        // Clears anything the base constructor may have set from attributes.
        super.setNavigationIcon(null);
        super.setLogo(null);
        // Attaches the custom layout's views as children of this toolbar, so the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.tours_toolbar,this); // внимание вот эта строка позволяет отрисовать палку

        titleView = findViewById(R.id.title);
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }
        nav = findViewById(R.id.nav_icon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireOnNavigation();
            }
        });
        nav_right = findViewById(R.id.nav_icon_right);
        nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireOnRight();
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        // Unlike setTitle(CharSequence), this assumes initUI has already run.
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // The base constructor can call this before initUI has found titleView, so the text is
            // kept until then.
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    private void fireOnNavigation(){
        // Clicks are dropped while no listener is set.
        if(toolBarListener != null)
            toolBarListener.onNavigation();
    }

    private void fireOnRight(){
        if(toolBarListener != null)
            toolBarListener.onRightFire();
    }

    public void showHideRight(boolean showHideRight){
        // INVISIBLE keeps the icon's space, so the title does not shift when the icon is hidden.
        nav_right.setVisibility(showHideRight ? View.VISIBLE : View.INVISIBLE);
    }

    public interface ToolBarListener {
        public void onNavigation();
        public void onRightFire();
    }


}
