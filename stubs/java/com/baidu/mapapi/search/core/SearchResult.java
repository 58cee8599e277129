// Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core): the base of every
// search answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		/**
		 * Only two codes here; the SDK's ERRORNO also has others, such as NETWORK_ERROR, that this
		 * stub never gives.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
