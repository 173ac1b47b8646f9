/*
 * Pairs an Android Bitmap with a path string; the setters store the given references without
 * copying or checking them.
 */
package com.caldelix.mangrove.entity;

import android.graphics.Bitmap;

public class ImagePath{
	private Bitmap bitmap;
	private String path;
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}
