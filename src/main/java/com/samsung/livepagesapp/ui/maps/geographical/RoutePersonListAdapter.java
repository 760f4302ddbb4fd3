/*
 * A ListView adapter for Person rows with a visible selection and a cap on how many may be
 * selected. It keeps its own copies of the person list and the selected persons, and every setter
 * refreshes the list through notifyDataSetChanged. getView inflates a fresh row each time.
 * Selected rows get the selection color, white text and a gray icon. Unselected rows alternate
 * between two background colors and show an add icon, unless the cap has been reached.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;

import java.util.ArrayList;

public class RoutePersonListAdapter extends BaseAdapter {

   private final Context context;
   /**
    * Both lists are filled by copying, so later changes to a caller's lists have no effect until
    * the next setter call.
    */
   private final ArrayList<Person> values = new ArrayList<Person>();
   private final ArrayList<Person> selectedValues = new ArrayList<Person>();
   private LayoutInflater layoutInflater = null;
   private RoutePersonListItemListener heroesItemListener = null;
   /**
    * With the default of Integer.MAX_VALUE, no row ever shows as inactive until a caller sets a
    * cap.
    */
   private int maxSelectedItems = Integer.MAX_VALUE;

   public RoutePersonListAdapter(Context context) {
      this.context = context;
      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public void setMaxSelectedItems(int maxSelectedItems) {
      this.maxSelectedItems = maxSelectedItems;
      notifyDataSetChanged();
   }

   public void setSelectedValues(ArrayList<Person> selectedValues) {
      this.selectedValues.clear();
      this.selectedValues.addAll(selectedValues);
      notifyDataSetChanged();
   }

   public interface RoutePersonListItemListener {
      public void onSelect(Person person);
   }

   public void setTimeLineItemListener(RoutePersonListItemListener heroesItemListener) {
      this.heroesItemListener = heroesItemListener;
   }

   public void setData(ArrayList<Person> items) {
      values.clear();
      values.addAll(items);
      notifyDataSetChanged();
   }

   public void addItem(Person item) {
      values.add(item);
      notifyDataSetChanged();
   }

   public void clear() {
      values.clear();
      notifyDataSetChanged();
   }

   private void fireOnSelect(Person person) {
      if (heroesItemListener != null)
         heroesItemListener.onSelect(person);
   }

   @Override
   public int getCount() {
      return values.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the Person itself, which click handlers cast back.
      return values.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Create a new view for every item in the list.
      View view = layoutInflater.inflate(R.layout.person_selector_item, null);

      Person item = values.get(position);

      String textData = item.getName();

      TextView desc = view.findViewById(R.id.item_description);
      View itemContainer = view.findViewById(R.id.itemContainer);

      // Uses Person.equals. Once the selection reaches the cap, every unselected row is inactive.
      // With a cap of 1 and one person chosen, all other rows lose the add icon.
      boolean isSelected = selectedValues.contains(item);
      boolean isInactive = (!isSelected && selectedValues.size() >= maxSelectedItems);

      final int colorBG0 = R.color.route_selector_color0;
      final int colorBG1 = R.color.route_selector_color1;
      final int colorBGSel = R.color.route_selector_color_sel;

      if (!isSelected) {
         // Even positions use color0 and odd positions color1, so unselected rows alternate by
         // their place in the list.
         itemContainer.setBackgroundResource((position % 2 == 0) ? colorBG0 : colorBG1);
         desc.setTextColor(Color.BLACK);
         desc.setCompoundDrawablesWithIntrinsicBounds(0,0,(isInactive ? 0 : R.drawable.ic_add_item),0);
      }
      else {
         itemContainer.setBackgroundResource(colorBGSel);
         desc.setTextColor(Color.WHITE);
         // Selected rows always show the gray icon, whatever the cap.
         desc.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_add_item_gray,0);
      }
      desc.setText(textData);

      return view;
   }

}
