/*
 * Native entry points for caching map data, reading a configuration version by key, and caching
 * configuration and group data from byte arrays.
 */
package com.norbetor.android.data;

public class JniDownloader {
	
	public static native int cacheMap(long handle);
	
	public static native int getFMConfigVersion(String key);
	
	public static native MapCacheTask cacheConfig(String dir, CacheParams group, byte[] data);
	
	public static native int cacheGroupData(long handle, CacheParams group, byte[] data);
}
