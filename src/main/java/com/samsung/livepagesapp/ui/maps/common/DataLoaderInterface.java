/*
 * One-method callback a component calls when its data has finished loading.
 */
package com.samsung.livepagesapp.ui.maps.common;

public interface DataLoaderInterface {

	void onDataLoaded();
}
