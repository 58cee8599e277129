// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location), which locates the
// phone. Here the phone's position is the system property shop.location, "lat,lng,city"
// (e.g. "30.2741,120.1551,杭州市"). start() reports one location later, on the main thread, to
// every registered listener: that position, or without the setting (or with an unreadable one)
// a report of no fix, as a phone without a fix gives (BDLocation.TypeCriteriaException).
// stop() before the report cancels it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	/** Counts the starts, so that a report of an earlier, stopped start is dropped. */
	private int starts;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is dropped, so scan span, GPS and timeout change nothing, unlike the SDK's
	 * client.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		final int start = ++starts;
		final BDLocation location = locate();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started || start != starts) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation locate() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty("shop.location");
		if (setting == null) {
			return location;
		}
		String[] parts = setting.split(",", 3);
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setCity(parts.length > 2 ? parts[2].trim() : null);
			location.setRadius(40f);
			location.setLocType(BDLocation.TypeNetWorkLocation);
		} catch (RuntimeException e) {
			return new BDLocation();
		}
		return location;
	}
}
