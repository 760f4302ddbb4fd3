/*
 * List adapter for the left pop-up's table of contents that shows every entry with the same full
 * chapter row layout and a TOCPopUpMenuItem. Entries and a selected position are kept here.
 * getView fills a fresh row on each call and routes the row's go-to callback to the listener set
 * by setOnChapterInteractionListener, passing that row's own entry.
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

public class TOCAdapterForLeftPopUp extends BaseAdapter {

    private Context context = null;
    private LayoutInflater layoutInflater = null;

    private int resId = R.layout.book_toc_chapter_item_full;

    private final ArrayList<TableOfContentsDescriptionEntity> items = new ArrayList<TableOfContentsDescriptionEntity>();
    /**
     * -1 means no selection; getView does not read it, so it is only exposed through
     * getSelectedItemIndex.
     */
    private int selectedItemIndex = -1;

    public TOCAdapterForLeftPopUp(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<TableOfContentsDescriptionEntity> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        selectedItemIndex = -1;
        notifyDataSetChanged();
    }


    /**
     * Like setItems, but selects the given entry in the new list and notifies once after both
     * steps.
     */
    public void setItemsAndSelect(TableOfContentsDescriptionEntity item, ArrayList<TableOfContentsDescriptionEntity> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        select(item);
        notifyDataSetChanged();
    }


    /**
     * Sets -1 when the entry is absent and does not notify observers by itself.
     */
    public void select(TableOfContentsDescriptionEntity item) {
        selectedItemIndex = items.indexOf(item);
    }


    public int getSelectedItemIndex() {
        return selectedItemIndex;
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


    /**
     * The entry is not used, and every row gets the layout in resId.
     */
    private View inflate(TableOfContentsDescriptionEntity item) {
        return layoutInflater.inflate(resId, null);
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) getItem(i);
        View itemView = inflate(item);

        if (itemView != null) {
            TOCPopUpMenuItem menuItem = itemView.findViewById(R.id.toc_menu_item);
            menuItem.setData(item);
            // The argument the row passes to its callback is ignored and the item captured for
            // this position is sent on instead; with no listener set the tap is dropped.
            menuItem.setOnChapterInteractionListener(new TOCPopUpMenuItem.OnChapterInteractionListener() {
                @Override
                public void onGoToData(TableOfContentsDescriptionEntity tableOfContentsDescriptionEntity) {
                    if (onChapterInteractionListener != null) {
                        onChapterInteractionListener.onGoToData(item);
                    }
                }
            });
        }

        return itemView;
    }


    private TOCPopUpMenuItem.OnChapterInteractionListener onChapterInteractionListener = null;

    public void setOnChapterInteractionListener(TOCPopUpMenuItem.OnChapterInteractionListener onChapterInteractionListener) {
        this.onChapterInteractionListener = onChapterInteractionListener;
    }
}
