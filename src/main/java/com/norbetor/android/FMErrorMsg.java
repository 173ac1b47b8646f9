/*
 * Defines integer error codes and turns them into Chinese messages for display. Negative codes
 * cover network, server, key and permission failures, codes in the 10s cover maps, and codes in
 * the 50s cover themes. getErrorMsg is a single switch over these constants.
 */
package com.norbetor.android;

/**
 * 自定义错误信息类
 * 
 *
 */
public class FMErrorMsg {
	//未知错误
	public static final int ERR_UNKNOWN = -1;
	
	/**
	 * -100　网络原因,由于网络原因导致的错误，请用户检查网络
	 */
	public static final int ERR_NET = -100;
	
	/**
	 * -101 连接服务器错误，当连接不上服务器的时候出现此错误
	 */
	public static final int ERR_CONNECT_SERVICE = -101;
	
	/**
	 * -102 KEY验证错误，key验证错误的时候出现此错误
	 */
	public static final int ERR_KEY = -102;
	
	/**
	 * -103 没有地图或主题使用权限，当用户查看没有权限的地图或主题的时候出现此错误 
	 */
	public static final int ERR_NO_RIGHT = -103;
	
	/**
	 * 10 地图不存在，当服务器上不存某个地图时出现此错误
	 */
	public static final int ERR_MAP_NOTEXIST_SERVER = 10;
	
	/**
	 * 11 地图加载过程中出现错误
	 */
	public static final int ERR_MAP_LOAD = 11;
	
	/**
	 * 12 地图缓存过程中出错
	 */
	public static final int ERR_MAP_CACHE = 12;
	
	/**
	 * 13 地图下载过程中出错
	 */
	public static final int ERR_MAP_DOWNLOAD = 13;
	
	/**
	 * 14 本地地图不存在
	 */
	public static final int ERR_MAP_NOTEXIST_LOCAL = 14;
	
	/**
	 * 50 主题加载过程中出错
	 */
	public static final int ERR_THEME_LOAD = 50;
	
	/**
	 * 51 主题下载过程中出错
	 */
	public static final int ERR_THEME_DOWNLOAD = 51;
	
	/**
	 * 52 主题不存在，当服务器上不存某个地图主题时出现此错误
	 */
	public static final int ERR_THEME_NOTEXIST_SERVER = 52;
	
	/**
	 * 53 本地主题不存在
	 */
	public static final int ERR_THEME_NOTEXIST_LOCAL = 53;
	
	
	/**
	 * 未知错误
	 */
	public static final String MSG_ERR_UNKNOWN = "发生了未知的错误！";
	
	/**
	 * Protected so the class is not created directly; every member is static.
	 */
	protected FMErrorMsg(){

	}
	
	/**
	 * 根据错误ID返回错误信息
	 * 
	 * @param errID
	 *            错误ID
	 * @return 错误文字说明
	 */
	public static String getErrorMsg(int errID) {
		// Each case returns at once, so case order has no effect; every constant declared above
		// has a case.
		switch (errID) {
			case ERR_NO_RIGHT:
				return "没有权限使用该服务！";
			case ERR_KEY:
				return "KEY验证错误！";
			case ERR_CONNECT_SERVICE:
				return "无法连接到服务器！";
			case ERR_NET:
				return "请检查网络！";
			case ERR_MAP_NOTEXIST_LOCAL:
				return "本地不存在该地图文件！";

			case ERR_THEME_NOTEXIST_LOCAL:
				return "本地不存在该主题！";
			case ERR_THEME_NOTEXIST_SERVER:
				return "服务器不存在该主题文件！";

			case ERR_MAP_DOWNLOAD:
				return "地图下载过程中出错！";
			case ERR_MAP_CACHE:
				return "地图缓存过程中出错！";
			case ERR_MAP_LOAD:
				return "地图加载过程中出错！";
			case ERR_MAP_NOTEXIST_SERVER:
				return "服务器不存在该地图文件！";
			// Same text as MSG_ERR_UNKNOWN, but written as a separate literal, so editing one does
			// not change the other.
			case ERR_UNKNOWN:
				return "发生了未知的错误！";
			case ERR_THEME_DOWNLOAD:
				return "主题下载过程中出错！";
			case ERR_THEME_LOAD:
				return "主题加载过程中出错！";
				
				// Any other code, such as 0 or 15, yields null rather than the unknown-error text,
				// so callers must check for null.
				default:
			return null;
			}
		}
}
