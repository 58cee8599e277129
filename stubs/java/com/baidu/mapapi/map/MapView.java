// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map). It renders no map: it is a
// plain View in a map-like colour that hands out the one BaiduMap which keeps what it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(0xFFE6ECDD);
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty, as are onResume and onDestroy; the SDK's view drives its map rendering from them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
