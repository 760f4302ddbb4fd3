/*
 * A FrameLayout row for one table-of-contents entry. It sets its title color, background and
 * current-chapter corner marker from the selection and current flags, and draws a WarAndPeacePlane
 * image for the entry. Each call to set looks up the child views again through init. Call
 * setCurrent and the color setters before set, because set reads their values only when it runs.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.WarAndPeacePlane;
import com.samsung.livepagesapp.util.UIHelper;

public class TOCMenuItem extends FrameLayout {

    public TOCMenuItem(Context context) {

        // Chains through the two-argument constructor with null attrs and then to the
        // three-argument one with defStyleAttr 0.
        this(context, null);
    }

    public TOCMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TOCMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        warAndPeacePlane = findViewById(R.id.chapter_war_and_peace);
        itemTitle = findViewById(R.id.chapter_text_id);

    }

    private ImageView warAndPeacePlane = null;
    private TextView itemTitle = null;

    private boolean isCurrent = false;

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * These hold color resource ids, not color values, because set resolves them with getColor.
     * Setters must be passed R.color ids.
     */
    private int selectedTextColor = R.color.toc_text_color_sel;
    private int textColor = R.color.toc_text_color;


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * isSelected chooses both the text color and the background color, and isCurrent, set earlier,
     * toggles the corner marker.
     */
    public void set(TableOfContentsDescriptionEntity data, boolean isSelected) {
        init();
        if(warAndPeacePlane != null) {
            // A new drawable is built on every call from BookUtils' value for the entry.
            warAndPeacePlane.setImageDrawable(new WarAndPeacePlane(getContext(), BookUtils.getWarAnPeace(data)));
        }
        if(itemTitle != null) {
            if(isSelected) {
                itemTitle.setTextColor(getContext().getResources().getColor(selectedTextColor));
            }else {
                itemTitle.setTextColor(getContext().getResources().getColor(textColor));
            }
        }
        if(isCurrent) {
            UIHelper.with(this).show(R.id.left_corner_for_current_chapter);
        }else {
            UIHelper.with(this).hide(R.id.left_corner_for_current_chapter);

        }
        if(isSelected) {
            setBackgroundResource(R.color.toc_item_bg_sel);
        }else {
            setBackgroundResource(R.color.toc_item_bg);

        }
    }

    /**
     * Does nothing until init or set has found the title view, so call it after set.
     */
    public void setTitle(String title) {
        if(itemTitle != null) {
            itemTitle.setText(title);
        }
    }





}
