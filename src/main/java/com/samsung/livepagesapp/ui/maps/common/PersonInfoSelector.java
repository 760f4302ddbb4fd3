/*
 * Shows PersonInfoItem objects in a two-column grid and keeps at most one of them selected.
 * setData hands the list to the inner adapter, marks loading as finished and tells the loader. A
 * click toggles the tapped item through the adapter, repaints the grid and reports the change to
 * the listener. The disable flag changes what a click does: while it is set, a click on an
 * unselected item still fires onPersonSelected but leaves the item unselected.
 */
package com.samsung.livepagesapp.ui.maps.common;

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
	private GridAdapter adapter;
	private PeronSelectorListener selectorCallBack;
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

	// Measures all rows so the grid takes its full content height
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the 30 bits MeasureSpec uses for size, since its top two
		// bits hold the mode.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Needs the view to have layout params already, as it does once it is placed in a parent.
		getLayoutParams().height = getMeasuredHeight();
	}

	private LayoutInflater mInflater;

	private void initialization(Context context) {
		setNumColumns(2);
		setVerticalSpacing((int) (1f * UIHelper.getScaledDensity(context)));
		setHorizontalSpacing((int) (1f * UIHelper.getScaledDensity(context)));
		adapter = new GridAdapter(context);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PersonInfoItem item = adapter.getInfoItem(position);
				// When unselecting, the listener is told first, then the toggle in setSelectedItem
				// clears this item and any other selection.
				if (item.isSelected()) {
					if (selectorCallBack != null) {
						selectorCallBack.onPersonUnSelected(item);
					}
					item.setEnable(!disable);
					adapter.setSelectedItem(position);
				} else {
					// With disable set the item is not toggled, yet onPersonSelected still fires
					// below.
					if (!disable) {
						adapter.setSelectedItem(position);
					}
					adapter.notifyDataSetChanged();
					if (selectorCallBack != null) {
						selectorCallBack.onPersonSelected(item);
					}
				}
				// Repaints the grid so each item's getView applies its new colors.
				adapter.notifyDataSetChanged();
			}
		});

	}

	private boolean disable;

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setData(List<PersonInfoItem> persons) {
		adapter.setData(persons);
		loadFinish = true;
		if (loader != null) {
			loader.onDataLoaded();
		}
	}

	public void setSelectorCallBack(PeronSelectorListener selectorCallBack) {
		this.selectorCallBack = selectorCallBack;
	}

	public static interface PeronSelectorListener {
		public void onPersonSelected(PersonInfoItem person);

		public void onPersonUnSelected(PersonInfoItem person);
	}

	private class GridAdapter extends BaseAdapter {
		protected Context context = null;

		private GridAdapter(Context context) {
			this.context = context;
		}

		private List<PersonInfoItem> persons = new ArrayList<PersonInfoItem>();

		/**
		 * Empties the list held before, then keeps the caller's list itself rather than a copy.
		 */
		public void setData(List<PersonInfoItem> persons) {
			this.persons.clear();
			this.persons = persons;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; getInfoItem gives the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored because each item owns its one view.
			return persons.get(position).getView();
		}

		public PersonInfoItem getInfoItem(int position) {
			return persons.get(position);
		}

		/**
		 * Toggles the item at position and clears all the others, so at most one stays selected.
		 * With items 0 to 2 and item 1 selected, position 2 selects item 2 and clears item 1;
		 * position 2 again leaves none selected.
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

	/**
	 * Becomes true on the first setData and never goes back to false.
	 */
	private boolean loadFinish = false;

	public boolean isLoadFinish() {
		return loadFinish;
	}

}
