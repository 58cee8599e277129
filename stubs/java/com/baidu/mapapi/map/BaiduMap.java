// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map). Nothing is drawn: it keeps
// what it is given (overlays, map status, my-location data, the marker listener), and the getters
// marked "for tests" let a test see it and tap a marker the way a user would.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MapStatusUpdate mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	/** Adds the overlay that the options describe; for MarkerOptions that is a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void clear() {
		overlays.clear();
	}

	/** For tests: whether the my-location layer is on. */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** For tests: the last my-location data given. */
	public MyLocationData getLocationData() {
		return locationData;
	}

	/** For tests: the last map status the map was moved to. */
	public MapStatusUpdate getMapStatusUpdate() {
		return mapStatus;
	}

	/** For tests: the overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** For tests: a tap on the marker, handed to the last listener set, as the map does. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
