/*
 * Base list adapter for table-of-contents entries that keeps the entries, the selected position
 * and the current chapter code, and leaves only row inflation to subclasses. getView asks inflate
 * for a row view, then setMenuItem finds its TOCMenuItem and passes it the colours. The row is
 * marked current when its chapter code matches currentChapterId and selected when its position
 * equals selectedItemIndex. The title is then set through the overridable setItemTitle.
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

public abstract class BaseTOCAdapter extends BaseAdapter {

    protected Context context = null;
    protected LayoutInflater layoutInflater = null;


    public BaseTOCAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    private final ArrayList<TableOfContentsDescriptionEntity> items = new ArrayList<TableOfContentsDescriptionEntity>();
    /**
     * -1 means no selection; setItems resets it to -1 whenever it replaces the entries.
     */
    private int selectedItemIndex = -1;
    private String tag = "";

    private String currentChapterId = "";


    /**
     * The defaults are colour resource ids handed on to TOCMenuItem, and the setters take values
     * of the same kind.
     */
    private int selectedTextColor  = com.samsung.livepagesapp.R.color.toc_text_color_sel;
    private int textColor  = com.samsung.livepagesapp.R.color.toc_text_color;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * indexOf uses equals and returns the first match, so with duplicate entries only the first
     * copy can count as selected.
     */
    public boolean isItemSelected (TableOfContentsDescriptionEntity entity){
        return getSelectedItemIndex() == items.indexOf(entity);
    }



    public void setTag (String tag){
        this.tag = tag;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        this.notifyDataSetChanged();
    }

    /**
     * Copies the entries, and null leaves the adapter empty. The old selection is dropped because
     * its index could point at a different entry in the new list.
     */
    public void setItems(ArrayList<TableOfContentsDescriptionEntity> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        this.selectedItemIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) getItem(i);
        View itemView = inflate (item);

        if (itemView != null) {
            setMenuItem(item, itemView, i);
        }
        return itemView;
    }

    protected void setMenuItem(TableOfContentsDescriptionEntity item, View itemView, int i) {
        TOCMenuItem menuItem = itemView.findViewById(R.id.toc_menu_item);
        menuItem.setTextColor(getTextColor());
        menuItem.setSelectedTextColor(getSelectedTextColor());


        // An entry without a chapter is compared under the code nothing, and the comparison
        // ignores case; while currentChapterId keeps its default empty value, only an empty code
        // matches.
        String id = item.getChapter() == null ? "nothing" : item.getChapter().getCode();

        menuItem.setCurrent(getCurrentChapterId().compareToIgnoreCase(id) == 0);
        menuItem.set(item, i == selectedItemIndex);

        setItemTitle(menuItem, item, i);
    }


    protected void setItemTitle(TOCMenuItem menuItem, TableOfContentsDescriptionEntity item, int i) {
        menuItem.setTitle(item.getName());
    }


    protected abstract View inflate (TableOfContentsDescriptionEntity item);


    /**
     * Returns the adapter's own list, not a copy, so changing it directly skips
     * notifyDataSetChanged.
     */
    public ArrayList<TableOfContentsDescriptionEntity> getItems() {
        return items;
    }


    /**
     * Returns false and keeps the current selection when the entry is absent; otherwise selects
     * its first occurrence and refreshes the list.
     */
    public boolean select (TableOfContentsDescriptionEntity item){

        if (items.indexOf(item) >= 0){
            setSelectedItemIndex(items.indexOf(item));
            return true;
        }

        return false;
    }


    public String getCurrentChapterId() {
        return currentChapterId;
    }

    /**
     * Does not notify observers; rows show the new current chapter only when they are next
     * rebuilt, for example after setSelectedItemIndex or setItems.
     */
    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }
}
