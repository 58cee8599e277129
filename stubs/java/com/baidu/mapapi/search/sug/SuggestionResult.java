// Stand-in for the Baidu Map SDK's SuggestionResult (com.baidu.mapapi.search.sug): places to
// suggest for typed text. The app's listener reads nothing of it.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
