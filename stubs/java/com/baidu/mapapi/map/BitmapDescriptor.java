// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): a marker image,
// here only the drawable resource it names.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Frees nothing here; the SDK's recycle releases the bitmap.
	 */
	public void recycle() {
	}
}
