/*
 * Holds three server location string constants and a helper that shows a short toast.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class CommonUtils {

	public static final String SERVER_ADDRESS = "http://192.168.1.105/try_downloadFile_progress_server/index.php";
	public static final String SERVER_IP = "http://192.168.1.105/";
	public static final String UPDATESOFTADDRESS = "http://192.168.1.105/try_downloadFile_progress_server/update_pakage/baidu.apk";

	/**
	 * Toast提示
	 */
	public static void showToast(final View app, final String text,
                                 final Context context) {
		// Builds the toast with the short duration on the given context and shows it at once.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
