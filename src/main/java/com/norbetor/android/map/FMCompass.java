/*
 * Holds a native handle, which stays 0 when built with no argument.
 */
package com.norbetor.android.map;

class FMCompass {
	
	long handle = 0;
	
	FMCompass(){}
	
	FMCompass(long datahandle) {
		handle = datahandle;
	}
}
