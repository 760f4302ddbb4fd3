/*
 * Custom toolbar that clears the stock navigation icon and logo and inflates its own layout with a
 * title and a navigation image. The title is fixed to the book-list string, and clicks on the
 * image go to an optional ToolBarListener.
 */
package com.samsung.livepagesapp.ui.booklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class BookListToolBar extends Toolbar{
    public interface ToolBarListener{
        void onNavigation();
    }

    private TextView titleView = null;
    private ImageView nav = null;
    private ToolBarListener toolBarListener = null;

    public BookListToolBar(Context context) {
        super(context);
        initUI();
    }

    public BookListToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BookListToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    /**
     * Called from the nav image's click handler; with no listener set, the click is dropped.
     */
    private void fireOnNavigation(){
        if(toolBarListener!=null)
            toolBarListener.onNavigation();
    }

    public void initUI(){
        // Clearing the base toolbar's own icon and logo means the base class draws none of its own
        // next to the inflated layout's nav image.
        super.setNavigationIcon(null);
        super.setLogo(null);

        // Runs from every constructor, after super; the layout's views are attached to this
        // toolbar, so the findViewById calls below find them.
        inflate(getContext(), R.layout.book_list_toolbar, this);

        titleView = findViewById(R.id.title);
        nav = findViewById(R.id.nav_icon);

        titleView.setText(R.string.title_activity_booklist);

        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fireOnNavigation();
            }
        });
    }
}
