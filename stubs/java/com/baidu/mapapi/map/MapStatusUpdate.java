// Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map): where to move the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}

	/** The centre the map is moved to. */
	public LatLng getTarget() {
		return target;
	}
}
