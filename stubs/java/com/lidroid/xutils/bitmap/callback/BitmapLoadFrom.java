// Stands in for xUtils 2's BitmapLoadFrom.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * No MEMORY_CACHE value here, unlike xUtils.
	 */
	DISK_CACHE, URI
}
