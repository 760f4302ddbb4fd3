/*
 * A Toolbar whose content is the quiz_toolbar layout: a title text and a single navigation icon
 * whose clicks go to ToolBarListener.onNavigation. Each constructor calls initUI after the base
 * constructor, which clears the built-in icon and logo before inflating. A title set during base
 * construction waits in pendingTitle until initUI can apply it, and later titles are written
 * straight to the text view.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

public class QuizToolBar extends Toolbar {

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;

    /**
     * Stays null until setToolBarListener is called; with no listener, navigation clicks do
     * nothing.
     */
    private ToolBarListener toolBarListener = null;

    public QuizToolBar(Context context) {

        super(context);

        initUI();
    }

    public QuizToolBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        initUI();
    }

    public QuizToolBar(Context context, AttributeSet attrs, int defStyleAttr) {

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

        // Uses super because this class's setNavigationIcon overrides discard their argument.
        super.setNavigationIcon(null);
        super.setLogo(null);

        inflate(getContext(), R.layout.quiz_toolbar, this);

        this.titleView = findViewById(R.id.title);
        // Applies a title captured by setTitle while the base constructor ran, once the view
        // exists.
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
    }

    /**
     * Both overloads drop the call, so the built-in navigation button stays hidden.
     */
    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
    }

    @Override
    public void setNavigationIcon(int resId) {
    }

    @Override
    public void setTitle(CharSequence title) {

        // True only while the base constructor runs; the title is kept for initUI.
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
    }
}
