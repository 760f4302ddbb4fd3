/*
 * Adapts a list of table-of-contents entries for a list view. It inflates a new row from resId for
 * each position and gives that row's TOCMenuItem its colors, a "current chapter" flag and a
 * "selected" flag. The selection is stored as an index into the adapter's own copy of the items,
 * so setItems resets it to -1. Each selection change calls notifyDataSetChanged to redraw the
 * rows. The current chapter is matched against each entry's chapter code, ignoring case.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;

import java.util.ArrayList;

public class TOCAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private int resId = R.layout.book_toc_chapter_item_level_2;
    /**
     * The adapter's own list; setItems copies the entries into it, so later changes to the
     * caller's list are not seen here.
     */
    private final ArrayList<TableOfContentsDescriptionEntity> items =
            new ArrayList<TableOfContentsDescriptionEntity>();

    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    private int selectedItemIndex = -1;
    private String tag = "";
    private String currentChapterId = "";
    /**
     * Color resource ids by default; getView passes whatever values are stored here straight to
     * TOCMenuItem.
     */
    private int selectedTextColor = R.color.toc_text_color_sel;
    private int textColor = R.color.toc_text_color;

    public TOCAdapter(Context context) {

        super();

        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTextColor (int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor (int textColor) {
        this.selectedTextColor = textColor;
    }

    public int getTextColor () {
        return this.textColor;
    }

    public int getSelectedTextColor () {
        return this.selectedTextColor;
    }

    /**
     * Looks up the position with indexOf, which uses equals, so the first equal entry is the one
     * tested.
     */
    public boolean isItemSelected(TableOfContentsDescriptionEntity item) {

        return (this.getSelectedItemIndex() == this.items.indexOf(item));
    }

    public void setTag(String tag) {

        this.tag = tag;
    }

    public void setResId (int resId) {
        this.resId = resId;
    }

    public int getSelectedItemIndex() {

        return selectedItemIndex;
    }

    public void setSelectedItemIndex (int selectedItemIndex) {

        this.selectedItemIndex = selectedItemIndex;

        this.notifyDataSetChanged();
    }

    /**
     * A null argument just empties the list. The selection is reset because an old index would
     * point at a different entry.
     */
    public void setItems(ArrayList<TableOfContentsDescriptionEntity> items) {

        this.items.clear();

        if (items != null)
            this.items.addAll(items);

        selectedItemIndex = -1;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Protected so a subclass can pick a layout for each item; this version ignores the item and
     * uses resId. Inflating with a null parent applies no parent layout params.
     */
    protected View inflate(TableOfContentsDescriptionEntity item) {

        return layoutInflater.inflate(resId, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused; every call inflates a new row.
        TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) getItem(position);

        View v = inflate(item);

        if (v != null) {

            TOCMenuItem menuItem = v.findViewById(R.id.toc_menu_item);
            menuItem.setTextColor(getTextColor());
            menuItem.setSelectedTextColor(getSelectedTextColor());
            // An entry without a chapter gets "nothing" so that the comparison has a non-null
            // code; for example, a current id of "ch3" against the code "CH3" compares to 0, so
            // that row is marked current.
            String itemChapterCode = (item.getChapter() == null) ? "nothing" : item.getChapter().getCode();
            menuItem.setCurrent(getCurrentChapterId().compareToIgnoreCase(itemChapterCode) ==0);
            menuItem.set(item, (position == this.selectedItemIndex));
        }

        return v;
    }

    public ArrayList<TableOfContentsDescriptionEntity> getItems () {

        return this.items;
    }

    /**
     * Returns false and leaves the selection unchanged when sel is not in the list; otherwise it
     * selects the first occurrence and redraws.
     */
    public boolean select(TableOfContentsDescriptionEntity sel) {

        boolean result = false;

        if (this.items.indexOf(sel) >= 0) {

            setSelectedItemIndex(this.items.indexOf(sel));

            result = true;
        }

        return result;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    /**
     * Does not call notifyDataSetChanged, so the new current chapter shows only on the next
     * redraw.
     */
    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

}
