/*
 * Downloads, unpacks and removes map theme packages in per-theme folders under the theme resource
 * directory. A request is first checked against local files by needsDownload, which may extract a
 * leftover package. Otherwise startDownload streams the zip into a temp file, after a one-time key
 * authentication if needed. It then renames, validates and extracts the package and hands the
 * resulting .theme file to the request's listener. In-flight requests are kept in downloadHandles
 * by theme name so they can be cancelled.
 */
package com.norbetor.android.data;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class FMThemeDataManager extends FMDataManager {

	/**
	 * Volatile so the double-checked locking in getDataManager publishes a fully constructed
	 * instance.
	 */
	private static volatile FMThemeDataManager instance;

	private final HttpRequestManager requestManager;
	/**
	 * Keyed by theme name; an entry is added when the GET starts and removed on success, on
	 * failure, or when an unfinished request is cancelled.
	 */
	private HashMap<String, RequestHandle> downloadHandles = new HashMap<String, RequestHandle>();

	private FMThemeDataManager() {
		requestManager = new HttpRequestManager(FMMapSDK.getApplicationContext(), mExecutorService);
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * constructing a manager.
	 */
	public static FMThemeDataManager getDataManager() {
		if (instance == null) {
			synchronized (FMThemeDataManager.class) {
				if (instance == null) {
					instance = new FMThemeDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Paths are built by plain concatenation, e.g. theme "blue" gives <resourceDir>blue.zip, so
	 * the resource directory string must end with a separator.
	 */
	public String getFMThemePackagePath(String themeName) {
		return getFMThemeResourceDirectory() + themeName + ".zip";
	}

	private String getFMThemeTempPackagePath(String themeName) {
		return getFMThemeResourceDirectory() + themeName + ".zip_temp";
	}

	public String getFMThemeDirectory(String themeName) {
		// The trailing separator lets getFMThemeFilePath append a file name: "blue" becomes
		// <resourceDir>blue/blue.theme.
		return getFMThemeResourceDirectory() + themeName + File.separator;
	}

	public String getFMThemeFilePath(String themeName) {
		return getFMThemeDirectory(themeName) + themeName + ".theme";
	}

	/**
	 * Uses the finished package length when present, otherwise the partial temp file's length, and
	 * 0 when neither exists; a package already extracted and deleted also reports 0.
	 */
	public long getFMThemePackageSize(String themeName) {
		long size = 0L;

		File file = new File(getFMThemePackagePath(themeName));
		if (file.exists()) {
			size = file.length();
		} else {
			File tempFile = new File(getFMThemeTempPackagePath(themeName));
			if (tempFile.exists()) {
				size = tempFile.length();
			}
		}

		return size;
	}

	public void downloadData(FMHttpRequest request) {
		boolean isNeedRequest = needsDownload(request);
		if (!isNeedRequest) {
			// The theme is already available, possibly just extracted by needsDownload, so the
			// listener is called synchronously and no network call is made.
			File themeFile = new File(getFMThemeFilePath(request.getId()));
			if (request.getOnFMRequstListener() != null) {
				request.getOnFMRequstListener().onSuccess(themeFile);
			}
			return;
		}
		startDownload(request);
	}

	private void startDownload(final FMHttpRequest request) {
		final String themeName = request.getId();
		final String fmThemeResourceDirectory = getFMThemeResourceDirectory();
		File resourceDirectory = new File(fmThemeResourceDirectory);
		if (!resourceDirectory.exists()) {
			// mkdir creates only the last path level, so the parent directory must already exist.
			resourceDirectory.mkdir();
		}
		final File tempFile = new File(getFMThemeTempPackagePath(themeName));
		// An existing temp file is kept; RangeFileAsyncHttpResponseHandler appends to it and asks
		// only for the remaining byte range.
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				FMLog.le("createNewFile", e.getMessage());
			}
		}
		final String requestUrl = "http://source.mapsdk.example/theme/" + themeName + ".zip";
		final FMHttpRequest.OnFMRequstListener listener = request.getOnFMRequstListener();
		final RangeFileAsyncHttpResponseHandler resoponseHandler = new RangeFileAsyncHttpResponseHandler(
				tempFile) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// Partial data is discarded on failure, so the next attempt starts from zero
				// bytes.
				file.delete();
				downloadHandles.remove(themeName);
				if (listener != null) {
					// A 404 status is reported as 52, and any other status as 51.
					if(statusCode==404){
						listener.onFailure(52);
					}else{
						listener.onFailure(51);
					}
					
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				File returnsFile = new File(fmThemeResourceDirectory, themeName + ".zip");
				// The temp file becomes <name>.zip before validation; the zip is deleted
				// afterwards whether extraction succeeds or fails, leaving only the extracted
				// folder.
				file.renameTo(returnsFile);
				request.setComplete(true);
				downloadHandles.remove(themeName);
				try {
					// Entries are checked before extracting, so nothing is written when an entry
					// would resolve outside the theme folder.
					checkZipEntries(returnsFile, getFMThemeDirectory(themeName));
					FMFileUtils.decompressionZipFile(returnsFile,
							getFMThemeDirectory(themeName));
				} catch (Exception e) {
					FMLog.le("theme", "theme package  errors!");
					returnsFile.delete();
					if (listener != null) {
						listener.onFailure(51);
					}
					return;
				}
				returnsFile.delete();
				if (listener != null) {
					listener.onSuccess(new File(getFMThemeFilePath(themeName)));
				}
			}

			@Override
			public void onProgress(long currentSize, long totalSize) {
				// The total size is recorded only on the first progress callback; later totals do
				// not replace it.
				if (request.getTotalSize() == 0) {
					request.setTotalSize(totalSize);
				}
				request.setCurrenSize(currentSize);
				if (listener != null) {
					listener.onProgress(currentSize, totalSize);
				}
			}

		};
		// The flag is shared by every request on this manager; once one authentication succeeds,
		// later downloads go straight to the GET.
		if (!isCheckKey) {
			try {
				RequestParams requestParams = new RequestParams();
				requestParams.put("appkey", FMMapSDK.getPackageName());
				requestParams.put("appid", FMMapSDK.getSDKKey());
				checkKey("http://api.mapsdk.example/fapi/thirdapp/authenticate", requestParams,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									int result = response.getInt("code");
									// Only code 9 counts as success. The theme GET is issued from
									// inside this callback, so with any other code, a JSON error
									// or an HTTP failure the download does not start.
									if (result == 9) {
										isCheckKey = true;
										FMLog.le("KEY", "key\u9a8c\u8bc1\u6210\u529f\uff01");
										downloadHandles.put(request.getId(), requestManager.get(
												requestUrl, null, resoponseHandler));
									} else {
										isCheckKey = false;
										FMLog.le("KEY", "key\u9a8c\u8bc1\u5931\u8d25\uff01");
									}
								} catch (JSONException e) {
									FMLog.le("KEY", "key\u9a8c\u8bc1\u5931\u8d25\uff01");
									isCheckKey = false;
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
								FMLog.le("KEY", "key\u9a8c\u8bc1\u5931\u8d25\uff01");
							}
						});
			} catch (Exception e) {
				FMLog.le("KEY", "key\u9a8c\u8bc1\u5931\u8d25\uff01");
				isCheckKey = false;
			}
		} else {
			// Stored under the request id, the same key that cancelDownloadTask looks up.
			downloadHandles.put(request.getId(),
					requestManager.get(requestUrl, null, resoponseHandler));
		}
	}

	@Override
	public File getLocalData(String themeName) {
		// Only the .theme file counts; a package or temp file on its own yields null.
		File themeFile = new File(getFMThemeFilePath(themeName));
		if (!themeFile.exists()) {
			return null;
		}
		return themeFile;
	}

	/**
	 * Deletes the extracted theme directory and the downloaded theme package.
	 *
	 * @param themeName
	 */
	@Override
	public void deleteLocalData(String themeName) {
		File themeDir = new File(getFMThemeDirectory(themeName));
		if (themeDir.exists()) {
			// Deletion goes one level deep: the files directly inside the theme folder, then the
			// folder, which File.delete removes only once it is empty.
			File[] files = themeDir.listFiles();
			for (File f : files) {
				f.delete();
			}
			themeDir.delete();
		}
		File zipFile = new File(getFMThemePackagePath(themeName));
		if (zipFile.exists()) {
			zipFile.delete();
		}
	}

	@Override
	public void deleteAllLocalData() {
		String dir = getFMThemeResourceDirectory();
		File themeDir = new File(dir);
		// Clears each theme subfolder's direct children and then the subfolder, deletes loose
		// files such as packages and temp files, and finally removes the resource directory.
		if (themeDir.isDirectory()) {
			File[] files = themeDir.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					File[] themeFiles = f.listFiles();
					for (File tf : themeFiles) {
						tf.delete();
					}
					f.delete();
				} else {
					f.delete();
				}
			}
			themeDir.delete();
		}
	}

	@Override
	public void cancelAllDownloadTask() {
		// Cancels every request on the client, including a pending key check, not only the ones
		// listed in downloadHandles.
		requestManager.cancelAll();
		downloadHandles.clear();
	}

	@Override
	public void cancelDownloadTask(String themeName) {
		if (downloadHandles.containsKey(themeName)) {
			RequestHandle handle = downloadHandles.get(themeName);
			// Only an unfinished handle is cancelled and removed; a finished handle stays in the
			// map.
			if (!handle.isFinished()) {
				requestManager.cancel(handle);
				downloadHandles.remove(themeName);
			}
		}
	}

	/**
	 * Returns true when neither the theme file nor a usable package exists locally.
	 * An existing package is extracted and then deleted.
	 *
	 * @param request
	 * @return whether the theme has to be downloaded
	 */
	boolean needsDownload(FMHttpRequest request) {
		String themeName = request.getId();
		File themeFile = new File(getFMThemeFilePath(themeName));
		if (themeFile.exists()) {
			return false;
		}
		File packageFile = new File(getFMThemePackagePath(themeName));
		// A complete package with no extracted theme is unpacked instead of downloaded again; on
		// any validation or extraction error it is deleted, so the caller downloads a fresh copy.
		if (packageFile.exists()) {
			try {
				checkZipEntries(packageFile, getFMThemeDirectory(themeName));
				FMFileUtils.decompressionZipFile(packageFile,
						getFMThemeDirectory(themeName));
			} catch (Exception e) {
				FMLog.le("theme", "theme package  errors!");
				packageFile.delete();
				return true;
			}
			packageFile.delete();
			return false;
		}
		return true;
	}

	/**
	 * Resolves each entry name against the canonical target directory and throws IOException if
	 * the result is neither that directory nor below it. For example, base /d/blue with entry
	 * "../x.theme" resolves to /d/x.theme and is rejected.
	 */
	private static void checkZipEntries(File zip, String targetDir) throws IOException {
		String base = new File(targetDir).getCanonicalPath();
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				String path = new File(base, name).getCanonicalPath();
				// The separator is appended so that a sibling such as /d/blue2 cannot pass a plain
				// prefix test against /d/blue.
				if (!path.equals(base) && !path.startsWith(base + File.separator)) {
					throw new IOException("zip entry outside target directory: " + name);
				}
			}
		} finally {
			// Closed in finally so the zip is released even when an entry is rejected.
			zipFile.close();
		}
	}

	@Override
	protected void checkKey(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Posts the given form parameters; with a null or empty url the wrapper sends nothing and
		// returns null.
		requestManager.post(url,params,responseHandler);
	}
}
