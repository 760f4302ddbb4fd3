/*
 * Turns a flat list of added-content entities into one pop-up section per content type, shows each
 * section as a list row, and forwards taps on individual entries to a listener. setData groups
 * entities into ItemData buckets keyed by type, then replaces the adapter's section list and
 * refreshes. Each ItemData remembers which container layout and entry layout its type uses, and
 * bind later fills a freshly inflated container with one entry view per grouped entity. The click
 * listener is read when a row is bound, so it should be set before the list is shown.
 */
package com.samsung.livepagesapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.ui.ui3d.TextViewForBg;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CumulativeContentPopUpAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private ItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Rebuilds all sections from scratch: entities of the same type join one section, so five
     * PERSON and two GAME entities give two sections holding five and two entries.
     */
    public void setData(ArrayList<AddContentDataService.AddContentItemDataEntity> data){
        // one section per content type
        HashMap<Object, ItemData> itemDataMap = new HashMap<>();

        int layoutResId;
        int itemLayoutResId;
        String scenarioName;
        String sectionTitle;
        ItemData itemData;
        for (AddContentDataService.AddContentItemDataEntity dataEntity: data){
            itemData = null;
            // A section for this type already exists, so the entity only joins it and the layout
            // choice below is skipped.
            if (itemDataMap.containsKey(dataEntity.getType())){
                itemData = itemDataMap.get(dataEntity.getType());
            } else{
                layoutResId = 0;
                itemLayoutResId = 0;
                scenarioName = null;
                sectionTitle = null;
                // Types without a case here leave both layout ids at 0, and the check below then
                // creates no section for them.
                switch (dataEntity.getType()) {
                    case LOCATION:
                        layoutResId = R.layout.add_content_item_location_container;
                        itemLayoutResId = R.layout.add_content_item_white_text;
                        scenarioName = ActionBarUtils.getActionBarTitleFor("places");
                        break;
                    case PERSON:
                        layoutResId = R.layout.add_content_item_person_container;
                        itemLayoutResId = R.layout.add_content_item_white_text;
                        scenarioName = ActionBarUtils.getActionBarTitleFor("fate");
                        break;
                    case TIME:
                        layoutResId = R.layout.add_content_item_time_container;
                        itemLayoutResId = R.layout.add_content_item_white_text;
                        scenarioName = ActionBarUtils.getActionBarTitleFor("time_flow_literature");
                        break;
                    case HERO:
                        layoutResId = R.layout.add_content_item_hero_container;
                        itemLayoutResId = R.layout.add_content_item_white_text_new;
                        scenarioName = ActionBarUtils.getActionBarTitleFor("heroes_speech");
                        break;
                    case GAME:
                        layoutResId = R.layout.add_content_item_game_container;
                        itemLayoutResId = R.layout.add_content_item_black_text;
                        scenarioName = ActionBarUtils.getActionBarTitleFor("word_games");
                        // Only GAME sections take a title, and it comes from the first GAME entity
                        // seen; later GAME entities do not change it.
                        sectionTitle = dataEntity.getTitle();
                        break;
                }
                // Entities of unmapped types keep itemData null and are dropped without error.
                if (layoutResId != 0 && itemLayoutResId != 0) {
                    itemData = new ItemData(layoutResId, itemLayoutResId, scenarioName, sectionTitle);
                    itemDataMap.put(dataEntity.getType(), itemData);
                }
            }
            if (itemData != null){
                itemData.addItem(dataEntity);
            }
        }
        // Section order follows HashMap iteration order, not the order of the input list.
        values.clear();
        values.addAll(itemDataMap.values());
        notifyDataSetChanged();
    }

    public void clear(){
        values.clear();
        notifyDataSetChanged();
    }

    /**
     * One entry per section, in display order; getCount and getItem index into it.
     */
    private final ArrayList<ItemData> values;

    public CumulativeContentPopUpAdapter(Context context){
        values = new ArrayList<>();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ItemData getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions only, so they change whenever setData rebuilds the sections.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemData itemData = getItem(position);
        // A new container is inflated on every call because bind appends entry views; a recycled
        // view would already hold the previous entries and would gain duplicates.
        convertView = layoutInflater.inflate(itemData.getLayoutResId(), null);
        itemData.bind(convertView, itemOnClickListener, position);
        return convertView;
    }

    public interface ItemOnClickListener {
        void onClick(View v, AddContentDataService.AddContentItemDataEntity itemData);
    }

    /**
     * One section: its container layout, the layout used for each entry inside it, its heading
     * text, and the entities it holds in insertion order.
     */
    private static class ItemData {
        int layoutResId;
        int itemLayoutResId;
        String scenarioName;
        String sectionTitle;
        List<AddContentDataService.AddContentItemDataEntity> items;

        ItemData(int layoutResId, int itemLayoutResId, String scenarioName, String sectionTitle) {
            items = new ArrayList<>();
            this.layoutResId = layoutResId;
            this.itemLayoutResId = itemLayoutResId;
            this.scenarioName = scenarioName;
            this.sectionTitle = sectionTitle;
        }

        void addItem(AddContentDataService.AddContentItemDataEntity itemData){
            items.add(itemData);
        }

        int getLayoutResId(){
            return layoutResId;
        }

        /**
         * Inflates one entry view per held entity into the container's itemContainer, wires its
         * description tap to the listener, then fills the heading; position is the section's row
         * index in the adapter.
         */
        void bind(View convertView, final ItemOnClickListener itemOnClickListener, int position){
            View view;
            UIHelper helper;

            ViewGroup parent = convertView.findViewById(R.id.itemContainer);
            for (final AddContentDataService.AddContentItemDataEntity dataEntity : items) {
                view = View.inflate(convertView.getContext(), itemLayoutResId, null);

                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only the first entry of the first section gets an extra right margin, since
                // itemContainer starts empty in a freshly inflated container. The cast expects
                // itemContainer to be a LinearLayout, which converts the plain layout params when
                // the view is added.
                if (position == 0 && parent.getChildCount() == 1) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = (int) view.getResources().getDimension(R.dimen.pop_up_element_right_margin);
                    view.invalidate();
                }

                helper = UIHelper.with(view);
                TextView itemDescriptionTextView = helper.textView(R.id.item_description);
                itemDescriptionTextView.setText(dataEntity.getDescription());
                // The entity is captured per entry, so each description reports its own entity; a
                // null listener makes the tap do nothing.
                itemDescriptionTextView.setOnClickListener(view1 -> {
                    if (itemOnClickListener != null) {
                        itemOnClickListener.onClick(view1, dataEntity);
                    }
                });
            }
            // A section title replaces the scenario heading; only GAME sections can have one, and
            // a null GAME title falls back to the scenario name.
            if (sectionTitle != null){
                ((TextView) convertView.findViewById(R.id.title)).setText(sectionTitle);
            }else{
                ((TextViewForBg) convertView.findViewById(R.id.scenarioName)).setText(scenarioName);
            }
        }
    }
}
