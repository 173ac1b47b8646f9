/*
 * Holds a native cache handle and map info; cache runs native caching one call at a time per
 * instance.
 */
package com.norbetor.android.data;

import com.norbetor.android.map.FMMapInfo;

class MapCacheTask {
	long handle;
	
	FMMapInfo mapInfo;
	
	public synchronized void cache(){
		JniDownloader.cacheMap(handle);
	}
}
