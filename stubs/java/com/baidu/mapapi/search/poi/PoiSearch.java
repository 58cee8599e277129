// Stand-in for the Baidu Map SDK's PoiSearch (com.baidu.mapapi.search.poi), which asks Baidu's
// search server. Here a small replacement searches the places of stubs/poi.json (PoiStore):
// nearby places whose name or category holds the keyword, within the radius, nearest first, at
// most one page of 10. As from the server, the answer reaches the listener later, on the main
// thread, so a listener set just after the search still gets it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.location != null) {
			for (PoiInfo poi : PoiStore.all()) {
				if (PoiStore.matches(poi, option.keyword)
						&& DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
					found.add(poi);
				}
			}
			final PoiNearbySearchOption o = option;
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(DistanceUtil.getDistance(o.location, a.location),
							DistanceUtil.getDistance(o.location, b.location));
				}
			});
		}
		// Only the first page is ever answered. The option here has no page number or capacity as
		// the SDK's does, and the result has no page count, so places past the 10 nearest can't be
		// reached.
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(
				found.subList(0, Math.min(PAGE_CAPACITY, found.size()))));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		PoiInfo hit = null;
		for (PoiInfo poi : PoiStore.all()) {
			if (poi.uid.equals(option.uid)) {
				hit = poi;
			}
		}
		final PoiDetailResult result = new PoiDetailResult(hit);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}
}
