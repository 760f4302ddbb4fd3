/*
 * Wraps one Person with a single inflated map_person_info_item view. The view is built once in the
 * constructor and repainted from the selected flag on every getView call, so a caller changes the
 * selection and then asks for the view again to see it. The person supplies both the label and the
 * id.
 */
package com.samsung.livepagesapp.ui.maps.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;

public class PersonInfoItem {
	/**
	 * One view per item, inflated without a parent; getView repaints and returns this same view
	 * instead of inflating a new one.
	 */
	protected View instance = null;
	private LayoutInflater mInflater;
	private boolean enable = true;

	private Person person;

	public boolean isEnable() {
		return enable;
	}

	private Context context;

	public PersonInfoItem(Context context, Person person) {
		this.person = person;
		this.context = context;
		initialization(context);
	}

	private void initialization(Context context) {
		mInflater = LayoutInflater.from(context);
		instance = mInflater.inflate(R.layout.map_person_info_item, null);

	}

	/**
	 * Selected items get white text on a #000000 background, the others black text on #e10000.
	 */
	public View getView() {
		if (selected) {
			((TextView) instance.findViewById(R.id.personItemName))
					.setTextColor(instance.getResources()
							.getColor(R.color.white));
			instance.setBackgroundColor(Color.parseColor("#000000"));
		} else {

			((TextView) instance.findViewById(R.id.personItemName))
					.setTextColor(instance.getResources().getColor(
							R.color.black));
			instance.setBackgroundColor(Color.parseColor("#e10000"));
		}
		// Every name except this one is shown one word per line
		if (!person.getName().equals("Александр I")) {
			((TextView) instance.findViewById(R.id.personItemName))
					.setText(person.getName().replace(" ", "\n"));
		} else {

			((TextView) instance.findViewById(R.id.personItemName))
					.setText(person.getName());
		}
		return instance;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPersonId() {
		return person.getId();
	}

	public Person getPerson() {
		return person;
	}

}
