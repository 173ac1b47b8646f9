package com.norbetor.android.map.event;

/**
 * 地图主题加载监听
 */
public interface OnFMMapThemeListener {

	/**
	 * 主题加载成功
	 *
	 * @param path 主题路径
	 */
	void onSuccess(String path);

	/**
	 * 主题加载失败
	 *
	 * @param path      主题路径
	 * @param errorCode 错误码，参见 FMErrorMsg
	 */
	void onFailure(String path, int errorCode);
}
