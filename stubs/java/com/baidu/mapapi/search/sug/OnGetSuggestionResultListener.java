// Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener (com.baidu.mapapi.search.sug).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
