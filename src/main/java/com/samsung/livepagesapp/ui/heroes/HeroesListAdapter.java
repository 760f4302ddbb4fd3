/*
 * Supplies person rows for a list in which some persons are selected. Unselected rows show the
 * name on an alternating background, and selected rows are highlighted. setData, setSelectedValues
 * and setMaxSelectedItems copy their input into this adapter's own lists and refresh the list.
 */
package com.samsung.livepagesapp.ui.heroes;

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

public class HeroesListAdapter extends BaseAdapter {

	private final ArrayList<Person> values = new ArrayList<Person>();
	private final ArrayList<Person> selectedValues = new ArrayList<Person>();
	/**
	 * There is no limit until setMaxSelectedItems is called.
	 */
	private int maxSelectedItems = Integer.MAX_VALUE;
	private LayoutInflater layoutInflater;

	public HeroesListAdapter(Context context) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setMaxSelectedItems(final int aMaxSelectedItems) {
		maxSelectedItems = aMaxSelectedItems;
		notifyDataSetChanged();
	}

	public void setSelectedValues(final ArrayList<Person> aPersons) {
		selectedValues.clear();
		// The elements are copied, so later changes to the caller's list appear only after another
		// call.
		selectedValues.addAll(aPersons);
		notifyDataSetChanged();
	}

	public void setData(final ArrayList<Person> aPersons) {
		values.clear();
		values.addAll(aPersons);
		notifyDataSetChanged();
	}

	public void clear() {
		values.clear();
		notifyDataSetChanged();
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
		// The position serves as the id, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = layoutInflater.inflate(R.layout.person_selector_item, null);

		final Person person = values.get(position);
		final String title = person.getName();

		final TextView description = view.findViewById(R.id.item_description);
		final View itemContainer = view.findViewById(R.id.itemContainer);

		// A person counts as selected by Person.equals, through contains.
		final boolean isExistValue = selectedValues.contains(person);

		// An unselected row shows the add icon only while there is room. With a limit of 2 and two
		// persons selected, the other rows show no icon.
		final boolean isAbleToAddValue = !isExistValue && selectedValues.size() < maxSelectedItems;

		final int backgroundColor0 = R.drawable.heroes_bg_color_0;
		final int backgroundColor1 = R.drawable.heroes_bg_color_1;
		final int backgroundColorSelected = R.color.heroes_selector_color_sel;


		//item selector
		{
			if (!isExistValue) {
				// Unselected rows alternate by position parity: rows 0 and 2 use bg_color_0 and
				// row 1 uses bg_color_1.
				itemContainer.setBackgroundResource(position % 2 == 0 ? backgroundColor0 : backgroundColor1);
				description.setTextColor(Color.BLACK);
				description.setCompoundDrawablesWithIntrinsicBounds(0, 0,  isAbleToAddValue ? R.drawable.ic_add_item : 0, 0);
			}
			else {
				// Selected rows get the selection colour, white text and a gray icon.
				itemContainer.setBackgroundResource(backgroundColorSelected);
				description.setTextColor(Color.WHITE);
				description.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_item_gray, 0);
			}
		}

		//item title
		{
			description.setText(title);

		}

		return view;
	}
}
