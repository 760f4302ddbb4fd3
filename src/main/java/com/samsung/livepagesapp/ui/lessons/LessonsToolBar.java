/*
 * A Toolbar for the lessons screens whose content comes from the lessons_toolbar layout, with the
 * base content insets set to zero. Each constructor calls initUI right after super, which inflates
 * the layout and routes nav icon taps to the ToolBarListener. Both setTitle overloads write to the
 * inflated title view. A CharSequence title arriving before inflation is buffered in pendingTitle.
 * Drawable navigation icons are ignored, while a resource id replaces the inflated icon's image.
 */
package com.samsung.livepagesapp.ui.lessons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class LessonsToolBar extends Toolbar {

    public interface ToolBarListener {
        void onNavigation();

    }

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ToolBarListener toolBarListener = null;
    private ImageView nav;

    public LessonsToolBar(Context context) {
        super(context);
        initUI();
    }

    public LessonsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public LessonsToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation() {
        ToolBarListener listener = toolBarListener;
        if (listener != null) {
            listener.onNavigation();
        }
    }

    public void initUI() {
        // super is needed because this class overrides setNavigationIcon(Drawable) to do nothing,
        // and that override would swallow this clearing call.
        super.setNavigationIcon(null);
        super.setLogo(null);
        // Without this, the base Toolbar's default start inset would push the inflated content
        // away from the left edge.
        setContentInsetsAbsolute(0, 0);
        inflate(getContext(), R.layout.lessons_toolbar, this);

        titleView = findViewById(R.id.title);
        // Applies a title set during the base constructor, when titleView did not exist yet.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }

        nav = findViewById(R.id.nav_icon);
        nav.setOnClickListener(v -> fireOnNavigation());
    }

    /**
     * Dropping drawables keeps the base Toolbar from showing its own navigation button; the icon
     * changes only through the resource-id overload.
     */
    @Override
    public void setNavigationIcon(Drawable icon) {
        // do nothing
    }

    @Override
    public void setNavigationIcon(int resId) {
        // Sets the image on the inflated icon, so nav must already be assigned by initUI.
        nav.setImageResource(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Buffers a title set before initUI; initUI applies it after inflating.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // Unlike the CharSequence overload this one does not buffer, so titleView must already
        // exist.
        titleView.setText(resId);
    }
}
