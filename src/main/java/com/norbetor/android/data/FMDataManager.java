/*
 * Abstract base for the SDK's local data managers. It shares the common download thread pool and
 * derives the theme and map cache directories from getCacheDirectory(). Subclasses supply lookup,
 * deletion, download cancellation and key checking.
 */
package com.norbetor.android.data;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norbetor.android.FMMapSDK;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 地图与主题数据管理的基类：本地缓存目录与下载任务
 */
public abstract class FMDataManager {

	/** 下载使用的线程池 */
	protected ExecutorService mExecutorService = FMExecutorServiceManager.getFMExecutorServiceManager().getExecutorService();

	/** key是否已验证 */
	protected boolean isCheckKey = false;

	/**
	 * 主题缓存目录，SDK缓存目录下的theme/
	 */
	public static String getFMThemeResourceDirectory() {
		// No separator is added before theme, so getCacheDirectory() must end with one, e.g.
		// a/cache/ gives a/cache/theme/.
		return FMMapSDK.getCacheDirectory() + "theme" + File.separator;
	}

	/**
	 * 地图缓存目录，SDK缓存目录下的map/
	 */
	public static String getFMMapResourceDirectory() {
		return FMMapSDK.getCacheDirectory() + "map" + File.separator;
	}

	/**
	 * 获取本地数据文件，不存在时返回null
	 */
	public abstract File getLocalData(String id);

	public abstract void deleteLocalData(String id);

	public abstract void deleteAllLocalData();

	public abstract void cancelAllDownloadTask();

	public abstract void cancelDownloadTask(String id);

	/**
	 * 验证key
	 */
	protected abstract void checkKey(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);
}
