package com.norbetor.android.map.event;

/**
 * 地图点击监听
 */
public interface OnFMMapClickListener {

	/**
	 * 点击地图(未拾取到节点)
	 *
	 * @param x 屏幕x
	 * @param y 屏幕y
	 */
	void onMapClick(float x, float y);
}
