// Stand-in for the Baidu Map SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which asks
// Baidu's search server for places matching typed text. The app only makes one and sets its
// listener; it never asks for a suggestion, so nothing reaches the listener.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}
}
