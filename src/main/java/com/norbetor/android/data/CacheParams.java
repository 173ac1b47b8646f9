/*
 * Holds a cache entry's version and data size, parsed from JSON by StreamReader.
 */
package com.norbetor.android.data;

class CacheParams {	
	public int version;
	public long size;	  //data size.
}
