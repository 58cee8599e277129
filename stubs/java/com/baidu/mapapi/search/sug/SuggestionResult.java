// Stand-in for the Baidu Map SDK's SuggestionResult (com.baidu.mapapi.search.sug): places to
// suggest for a typed keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String uid;
		public LatLng pt;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		error = suggestions.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
