/*
 * Downloads and unpacks map packages by map id and reports the results to a caller's Handler.
 * download reports the cached path at once when the .fmap file exists. Otherwise it fetches a zip
 * into a temporary file in the map's directory, unpacks it there, deletes the zip and sends the
 * path. downloadHandles ties each running download to its id, so cancelDownloadTask can stop it.
 */
package com.norbetor.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMFileUtils;

import org.apache.http.Header;

import java.io.File;
import java.util.HashMap;

/**
 * 地图数据管理：本地地图文件路径与按地图id下载地图包
 */
public final class FMMapDataManager {

	private static FMMapDataManager instance;

	private final HttpRequestManager requestManager;
	/**
	 * Holds at most one handle per map id; a second download of the same id replaces the earlier
	 * entry.
	 */
	private final HashMap<String, RequestHandle> downloadHandles = new HashMap<String, RequestHandle>();

	private FMMapDataManager() {
		requestManager = new HttpRequestManager(FMMapSDK.getApplicationContext(),
				FMExecutorServiceManager.getFMExecutorServiceManager().getExecutorService());
	}

	public static synchronized FMMapDataManager getDataManager() {
		if (instance == null) {
			instance = new FMMapDataManager();
		}
		return instance;
	}

	/**
	 * 地图文件路径：地图缓存目录/mapId/mapId.fmap
	 */
	public String getFMMapFilePath(String mapId) {
		// E.g. map id 1001 gives <map dir>/1001/1001.fmap.
		return FMDataManager.getFMMapResourceDirectory() + mapId + File.separator + mapId + ".fmap";
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) FMMapSDK.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Counts only a connected network; a missing ConnectivityManager counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 下载地图包并解压到地图目录，结果发给handler：0 成功(data "mapPath")，-1 失败(arg1 错误码)
	 */
	public void download(final String mapId, final Handler handler) {
		final String mapPath = getFMMapFilePath(mapId);
		// The presence of the .fmap file is the only cache test. A hit is reported as success with
		// code 0 and no network call.
		if (new File(mapPath).exists()) {
			send(handler, 0, 0, mapPath);
			return;
		}
		final File dir = new File(FMDataManager.getFMMapResourceDirectory(), mapId);
		dir.mkdirs();
		// The zip is written under a .zip_temp name and deleted after unpacking or failure.
		File zip = new File(dir, mapId + ".zip_temp");
		String url = "http://source.mapsdk.example/map/" + mapId + ".zip";
		downloadHandles.put(mapId, requestManager.get(url, null, new FileAsyncHttpResponseHandler(zip) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloadHandles.remove(mapId);
				try {
					// Unpacks into the map's own directory; any exception deletes the zip and
					// reports ERR_MAP_CACHE.
					FMFileUtils.decompressionZipFile(file, dir.getAbsolutePath() + File.separator);
				} catch (Exception e) {
					file.delete();
					send(handler, -1, FMErrorMsg.ERR_MAP_CACHE, mapPath);
					return;
				}
				file.delete();
				send(handler, 0, 0, mapPath);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				downloadHandles.remove(mapId);
				file.delete();
				// A 404 from the server is reported as ERR_MAP_NOTEXIST_SERVER, and every other
				// failure as ERR_MAP_DOWNLOAD.
				send(handler, -1, statusCode == 404 ? FMErrorMsg.ERR_MAP_NOTEXIST_SERVER : FMErrorMsg.ERR_MAP_DOWNLOAD, mapPath);
			}
		}));
	}

	public void cancelDownloadTask(String mapId) {
		RequestHandle handle = downloadHandles.remove(mapId);
		// A finished handle is only dropped from the map; cancel is called only for a running one.
		if (handle != null && !handle.isFinished()) {
			requestManager.cancel(handle);
		}
	}

	private static void send(Handler handler, int what, int code, String mapPath) {
		// what is 0 or -1, arg1 holds the error code (0 on success), and the data bundle carries
		// mapPath even on failure.
		Message message = handler.obtainMessage(what);
		message.arg1 = code;
		message.getData().putString("mapPath", mapPath);
		handler.sendMessage(message);
	}
}
