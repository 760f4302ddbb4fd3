/*
 * Implements Observer with an empty update method, so updates it receives have no effect; it only
 * keeps the given context.
 */
package com.samsung.livepagesapp.location;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

public class LocationObservable implements Observer {
	
	private final float RADIUS_FOR_PUSH = 1f;
	
	private Context context;
	
	public LocationObservable (Context context) {
		this.context = context;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
