/*
 * Plain holder for a package's name, path, level, and row and column counts.
 */
package com.norbetor.android.data;

class PackageInfo2 {

	public String name;
	public String path;
	public int level;
	public int rows;
	public int columns;
}
