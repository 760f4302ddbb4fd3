/*
 * Backs a list of persons in which some are marked as selected. Each row shows the person's name:
 * unselected rows alternate between two background colours and show an add icon, while selected
 * rows get a highlight colour and a remove icon. The data list and the selection list are separate
 * and are both replaced from outside; the adapter never changes the selection itself. Once the
 * number of selected persons reaches maxSelectedItems, unselected rows lose their add icon.
 */
package com.samsung.livepagesapp.ui.persons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;

import java.util.ArrayList;

public class TimeLinePersonsListAdapter extends BaseAdapter {

    /**
     * Rows in display order; getView and getItem index into this list by position.
     */
    private final ArrayList<Person> values = new ArrayList<>();
    /**
     * Membership is tested with contains, so Person equality decides which rows render as
     * selected.
     */
    private final ArrayList<Person> selectedValues = new ArrayList<>();

    private LayoutInflater layoutInflater = null;
    private Context context = null;

    /**
     * Redraws at once so the locked state of the rows follows the new limit.
     */
    public void setMaxSelectedItems(int maxSelectedItems) {
        this.maxSelectedItems = maxSelectedItems;
        notifyDataSetChanged();
    }

    /**
     * Integer.MAX_VALUE means no limit, so rows never lock until a limit is set.
     */
    private int maxSelectedItems = Integer.MAX_VALUE;

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list have no
     * effect here.
     */
    public void setSelectedValues(ArrayList<Person> items){
        this.selectedValues.clear();
        this.selectedValues.addAll(items);
        notifyDataSetChanged();
    }

    public interface TimeLinePersonsListItemListener{
        void onSelect(Person person);
    }

    private TimeLinePersonsListItemListener timeLineItemListener = null;


    public void setTimeLineItemListener(TimeLinePersonsListItemListener timeLineItemListener) {
        this.timeLineItemListener = timeLineItemListener;
    }

    public TimeLinePersonsListAdapter(Context context){
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows but keeps the selection, which can still match persons in the new data.
     */
    public void setData(ArrayList<Person> items){
        values.clear();
        values.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(Person item){
        values.add(item);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows only; the selection list is left as it was.
     */
    public void clear(){
        values.clear();
        notifyDataSetChanged();
    }

    private void fireOnSelect(Person person){
        if(timeLineItemListener != null){
            timeLineItemListener.onSelect(person);
        }
    }
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData or addItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored.
        View v = layoutInflater.inflate(R.layout.person_selector_item, null);
        Person item = values.get(position);
        final String name = item.getName();

        TextView textView = v.findViewById(R.id.item_description);
        View container = v.findViewById(R.id.itemContainer);
        boolean isSelected = selectedValues.contains(item);
        // Example: with maxSelectedItems 2 and two persons selected, every other row is locked and
        // shows no add icon.
        boolean isLocked = !isSelected && (selectedValues.size() >= maxSelectedItems);
        int color0 = R.color.person_selector_color0;
        int color1 = R.color.person_selector_color1;
        int colorSel = R.color.person_selector_color_sel;
        if(!isSelected) {
            // Odd positions use color1 and even positions use color0, so rows 0, 1, 2 get color0,
            // color1, color0.
            container.setBackgroundResource((position % 2) != 0 ? color1 : color0);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isLocked ? 0 : R.drawable.ic_add_item, 0);
        }else {
            container.setBackgroundResource(colorSel);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove_item, 0);
        }
        textView.setText(name);
        return v;
    }
}
