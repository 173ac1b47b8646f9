package com.norbetor.android.map.event;

/**
 * 地图长按监听
 */
public interface OnFMMapLongPressListener {

	/**
	 * 长按地图(未拾取到节点)
	 *
	 * @param x 屏幕x
	 * @param y 屏幕y
	 */
	void onMapLongPress(float x, float y);
}
