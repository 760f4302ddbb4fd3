/*
 * Adapts a `DataService.FlagOrObject` to `IMapMarker`. The point id, title and description are
 * read from the wrapped object on each call, and the person id and name override are returned
 * exactly as passed to the constructor.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.maps.common.IMapMarker;

final class MapMarker implements IMapMarker {

	private String personNameOverride;

	private DataService.FlagOrObject thing;

	private int personId;

	MapMarker(String personNameOverride, DataService.FlagOrObject thing, int personId) {
		this.thing = thing;
		this.personId = personId;
		this.personNameOverride = personNameOverride;
	}

	@Override
	public int getPoint() {
		return thing.getId();
	}

	@Override
	public int getPersonId() {
		return personId;
	}

	@Override
	public String getTitle() {
		return thing.getName();
	}

	@Override
	public String getDescription() {
		return thing.getDescription();
	}

	@Override
	public String getPersonNameOverride() {
		return personNameOverride;
	}
}
