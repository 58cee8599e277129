// Stand-in for PoiOverlay (com.baidu.mapapi.overlayutil), the helper that Baidu's map demo ships
// as source: it puts the places of a PoiResult on the map as markers and turns a tap on one of
// them into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private PoiResult poiResult;
	/** The marker of each place, at the place's index in the result (null for a place without location). */
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** Adds a marker for each place of the result. */
	public void addToMap() {
		markers.clear();
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		for (PoiInfo poi : poiResult.getAllPoi()) {
			markers.add(poi.location == null ? null
					: (Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.location)));
		}
	}

	/** Moves the map to the middle of the markers. */
	public void zoomToSpan() {
		// Centres on the markers' mean position without zooming; the demo's zoomToSpan fits all
		// markers' bounds.
		double lat = 0, lng = 0;
		int n = 0;
		for (Marker marker : markers) {
			if (marker != null) {
				lat += marker.getPosition().latitude;
				lng += marker.getPosition().longitude;
				n++;
			}
		}
		if (n > 0) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / n, lng / n)));
		}
	}

	/** Called with the index in the result of the place whose marker was tapped. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The index is the marker's slot in markers; the demo reads it from the marker's extra
		// info.
		int index = marker == null ? -1 : markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
