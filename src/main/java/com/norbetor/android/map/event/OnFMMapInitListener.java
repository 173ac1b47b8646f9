package com.norbetor.android.map.event;

/**
 * 地图加载监听
 */
public interface OnFMMapInitListener {

	/**
	 * 地图加载成功
	 *
	 * @param path 地图路径
	 */
	void onMapInitSuccess(String path);

	/**
	 * 地图加载失败
	 *
	 * @param path      地图路径
	 * @param errorCode 错误码，参见 FMErrorMsg
	 */
	void onMapInitFailure(String path, int errorCode);
}
