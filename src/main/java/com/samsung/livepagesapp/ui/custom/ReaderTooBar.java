/*
 * Toolbar that inflates its own layout with an auto-resizing title and three image buttons
 * (navigation, properties and bookmark) whose clicks go to one ToolBarListener. The platform
 * navigation icon and logo are cleared, and later navigation icon calls are ignored. Titles set
 * before the layout is inflated, such as by the base constructor, are held and applied once the
 * title view exists.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class ReaderTooBar extends Toolbar {

    private AutoResizeTextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;

    private ImageView nav = null;
    private ImageView properties = null;
    private ImageView bookmark = null;
    private ToolBarListener toolBarListener = null;

    public ReaderTooBar(Context context) {
        super(context);
        initUI();
    }

    public ReaderTooBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public ReaderTooBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Relies on initUI, which every constructor runs, having found the bookmark view.
     */
    public void setBookmarked(boolean bookmarked){
        if(bookmarked){
            bookmark.setImageResource(R.drawable.bookmarked_icon);
        }else {
            bookmark.setImageResource(R.drawable.bookmark_icon);
        }
    }

    public void setOptionsSelected(boolean optionsSelected){
        if(properties != null){
            properties.setImageResource(optionsSelected ? R.drawable.properties_icon_selected : R.drawable.properties_icon);
        }
    }

    public interface ToolBarListener{
        void onNavigation();
        void onProperties();
        void onBookmark();
    }

    public void setToolBarListener(ToolBarListener listener){
        toolBarListener = listener;
    }

    private void fireOnNavigation(){
        if(toolBarListener != null){
            toolBarListener.onNavigation();
        }
    }
    private void fireOnProperties(){
        if(toolBarListener != null){
            toolBarListener.onProperties();
        }
    }

    private void fireOnBookmark(){
        if(toolBarListener != null){
            toolBarListener.onBookmark();
        }
    }

    public void initUI() {
        // super is used because this class's own setNavigationIcon overrides do nothing.
        super.setNavigationIcon(null);
        super.setLogo(null);
        inflate(getContext(), R.layout.toolbar, this);
        this.titleView = findViewById(R.id.title);
        // Applies a title that setTitle stored while titleView was still null.
        if (this.pendingTitle != null) {
            this.titleView.setText(this.pendingTitle);
            this.pendingTitle = null;
        }
        // Minimum size handed to the title's auto-resize, read in pixels from a dimension
        // resource.
        float minTitleSize = getResources().getDimensionPixelSize(R.dimen.toolbar_text_size_min);
        titleView.setMinTextSize(minTitleSize);

        this.nav = findViewById(R.id.nav_icon);
        this.properties = findViewById(R.id.properties);
        this.bookmark = findViewById(R.id.bookmarks);
        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnNavigation();
            }
        });

        properties.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnProperties();
            }
        });

        bookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnBookmark();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before initUI runs, titleView is null, so the title is kept for initUI to apply.
        if (this.titleView == null) {
            this.pendingTitle = title;
            return;
        }
        // Resets the text size to the base dimension in pixels before each new title, so sizing
        // starts from there rather than from whatever size the view last had.
        float baseSize = getResources().getDimensionPixelSize(R.dimen.toolbar_text_size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        this.titleView.setText(title);
    }

    @Override
    public void setTitle(int title) {
        // Unlike the CharSequence overload, this one neither resets the text size nor defers when
        // titleView is null.
        this.titleView.setText(title);
    }

    /**
     * Ignored, as is the drawable form below, so the platform navigation icon never shows beside
     * the custom nav image.
     */
    @Override
    public void setNavigationIcon(int resId) {

    }

    @Override
    public void setNavigationIcon(Drawable icon) {

    }
}
