// Stand-in for the Baidu Map SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which asks
// Baidu's search server. Here a small replacement suggests the places of stubs/poi.json
// (PoiStore) whose name or category holds the keyword, in the given city when one is given, at
// most 10. The answer reaches the listener later, on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private static final int MAX = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PoiInfo poi : PoiStore.all()) {
			if (found.size() < MAX && PoiStore.matches(poi, option.keyword)
					&& (option.city == null || option.city.length() == 0
							|| poi.city.startsWith(option.city) || option.city.startsWith(poi.city))) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = poi.name;
				info.city = poi.city;
				info.uid = poi.uid;
				info.pt = poi.location;
				found.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(found);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
}
