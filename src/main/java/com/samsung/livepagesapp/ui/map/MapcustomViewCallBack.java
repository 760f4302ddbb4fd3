/*
 * Callback through which map views ask their host to show or close a fragment and to show or hide
 * a person's route view.
 */
package com.samsung.livepagesapp.ui.map;

import android.support.v4.app.Fragment;

import com.samsung.livepagesapp.api.Entity.Person;

public interface MapcustomViewCallBack {
	void show(Fragment fragment);
	void close(Fragment fragment);

	public void showPersonRouteView(Person _person);
	public void hidePersonRouteView();

}
