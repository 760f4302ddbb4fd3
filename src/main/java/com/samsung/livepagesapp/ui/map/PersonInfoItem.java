/*
 * Holds one person and that person's inflated row. The selected and enable flags set through the
 * setters take effect only when getView next runs, which restyles the same inflated view and sets
 * its name text.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;

public class PersonInfoItem {

	private LayoutInflater mInflater;
	protected ViewGroup instance = null;
	private Person person;
	private boolean enable = true;
	private boolean selected = false;
	private Context context;

	public PersonInfoItem(Context _context ,Person _person) {
		person = _person;
		context=_context;
		initialization(context);
	}

	private void initialization(Context context) {
		mInflater = LayoutInflater.from(context);
		instance = (LinearLayout) mInflater.inflate(R.layout.map_person_info_item, null);
	}

	public View getView() {
		// A selected row gets the remove icon, white text and a black background; an unselected
		// row gets the add icon, black text and a red background.
		if (selected) {
			((ImageView) instance.findViewById(R.id.personItemButton)).setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_remove_item_person));
			((TextView) instance.findViewById(R.id.personItemName)).setTextColor(instance.getResources().getColor(
					(R.color.white)));
			instance.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			((ImageView) instance.findViewById(R.id.personItemButton)).setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_add_item_person));
			((TextView) instance.findViewById(R.id.personItemName)).setTextColor(instance.getResources().getColor(R.color.black));
			instance.setBackgroundColor(Color.parseColor("#e10000"));
		}

		// INVISIBLE keeps the button's space, so the name does not shift when an item is disabled.
		if (enable) {
			((View) instance.findViewById(R.id.personItemButton)).setVisibility(View.VISIBLE);
		} else {
			((View) instance.findViewById(R.id.personItemButton)).setVisibility(View.INVISIBLE);
		}

		// Spaces in the name become line breaks so each word gets its own line. This one name,
		// compared literally, is shown on a single line.
		if (!person.getName().equals("Александр I"))
			((TextView) instance.findViewById(R.id.personItemName)).setText(person.getName().replace(" ", "\n"));
		else
			((TextView) instance.findViewById(R.id.personItemName)).setText(person.getName());
		// Returns the same view object each time, already restyled.
		return instance;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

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
