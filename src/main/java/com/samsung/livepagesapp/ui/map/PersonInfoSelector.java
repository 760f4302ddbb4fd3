/*
 * Shows caller-built PersonInfoItem views in a two-column grid and turns taps into selection
 * changes. The item click listener toggles selection through GridAdapter.setSelectedItem, reports
 * the change to the optional PeronSelectorListener and refreshes the grid. setData hands the list
 * to the adapter, records that loading finished and then notifies the optional
 * DataLoaderInterface. onMeasure makes the grid as tall as all its rows, for use inside a
 * scrolling parent. While the disable flag is set, a tap on an unselected item is reported as a
 * selection but the item is not marked selected.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoSelector extends GridView {

   private LayoutInflater mInflater;
   private GridAdapter adapter;
   private PeronSelectorListener selectorCallBack;
   private boolean disable;
   private boolean loadFinish;


   private DataLoaderInterface loader;

   public void setLoader(DataLoaderInterface loader) {
      this.loader = loader;
   }

   public PersonInfoSelector(Context context) {
      super(context);
      initialization(context);
   }

   public PersonInfoSelector(Context context, AttributeSet attrs) {
      super(context, attrs);
      initialization(context);
   }

   public PersonInfoSelector(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initialization(context);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Measure with a practically unbounded height so the grid shows all rows
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
              MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);

      // The full measured height is written into the layout params so the parent lays the grid out
      // at that height, not at a clipped one.
      ViewGroup.LayoutParams params = getLayoutParams();
      params.height = getMeasuredHeight();
   }

   private void initialization(Context context) {
      // Each spacing is one pixel times the scaled density, so a density of 2.0 gives 2 px between
      // cells.
      this.setNumColumns(2);
      this.setVerticalSpacing((int) (1 * UIHelper.getScaledDensity(context)));
      this.setHorizontalSpacing((int) (1 * UIHelper.getScaledDensity(context)));
      adapter = new GridAdapter(context);
      this.setAdapter(adapter);
      this.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            PersonInfoItem item = adapter.getInfoItem(position);

            // When an already selected item is tapped, the listener hears of the unselection
            // first. setSelectedItem then toggles that item off and clears every other item.
            if (item.isSelected()) {
               if (selectorCallBack != null) {
                  selectorCallBack.onPersonUnSelected(item);
               }
               // The item's enabled state follows the disable flag at the moment it is unselected.
               item.setEnable(!disable);
               adapter.setSelectedItem(position);
            } else {
               // While disabled, the tapped item stays unselected, but the listener below still
               // receives onPersonSelected for it.
               if (!disable) {
                  adapter.setSelectedItem(position);
               }

               adapter.notifyDataSetChanged();

               if (selectorCallBack != null) {
                  selectorCallBack.onPersonSelected(item);
               }
            }

            adapter.notifyDataSetChanged();
         }
      });
   }

   public void setDisable(boolean disable) {
      this.disable = disable;
   }


   /**
    * The adapter keeps a reference to this list rather than a copy, so later changes to the
    * caller's list show up in the grid; a list passed before is left as it is.
    */
   public void setData(List<PersonInfoItem> data) {
      adapter.setData(data);
      // The flag is set before the loader callback, so isLoadFinish already returns true inside
      // onDataLoaded.
      loadFinish = true;
      if (loader != null) {
         loader.onDataLoaded();
      }
   }

   public void setSelectorCallBack(PeronSelectorListener selectorCallBack) {
      this.selectorCallBack = selectorCallBack;
   }

   public interface PeronSelectorListener {
      void onPersonSelected(PersonInfoItem person);

      void onPersonUnSelected(PersonInfoItem person);
   }



   public boolean isLoadFinish() {
      return loadFinish;
   }

   /**
    * Cell views come from each PersonInfoItem's own getView; convertView is ignored and nothing is
    * inflated here.
    */
   private class GridAdapter extends BaseAdapter {
      protected Context context = null;
      private List<PersonInfoItem> persons = new ArrayList<PersonInfoItem>();

      private GridAdapter(Context context) {

         this.context = context;
      }

      public void setData(List<PersonInfoItem> data) {
         persons = data;
      }

      @Override
      public int getCount() {
         return persons.size();
      }

      @Override
      public Object getItem(int position) {
         // Returns the position itself, not the item; use getInfoItem to get the PersonInfoItem.
         return position;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int i, View view, ViewGroup viewGroup) {
         return persons.get(i).getView();
      }

      public PersonInfoItem getInfoItem(int position) {
         return persons.get(position);
      }

      /**
       * Toggles the item at position and clears all the others. With item 0 selected, tapping 2
       * leaves only 2 selected; tapping 2 again leaves none. A position outside the list clears
       * them all.
       */
      public void setSelectedItem(int position) {
         for (int i = 0; i < persons.size(); i++) {
            PersonInfoItem item = getInfoItem(i);
            if (position == i) {
               item.setSelected(!item.isSelected());
            } else {
               item.setSelected(false);
            }
         }
      }
   }
}
