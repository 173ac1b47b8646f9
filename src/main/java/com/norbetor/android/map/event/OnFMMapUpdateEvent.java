package com.norbetor.android.map.event;

/**
 * 地图每帧渲染后的回调
 */
public interface OnFMMapUpdateEvent {

	/**
	 * @param frameMillis 本帧耗时，毫秒
	 */
	void onMapUpdate(int frameMillis);
}
