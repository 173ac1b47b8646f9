/*
 * Shows short toasts through one static Toast that is created on the first call and afterwards
 * reused by changing its text, with the message and time state shared by all callers.
 */
package com.caldelix.mangrove.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast = null;
	private static String lastMessage;
	private static long firstShowTime = 0;
	private static long lastShowTime = 0;

	/**
	 * 防止土丝 连续出现
	 */
	public static void showToast(Context context, String message) {

		// Null messages are ignored and leave every static field unchanged.
		if (message != null) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.show();
				firstShowTime = System.currentTimeMillis();
			} else {
				lastShowTime = System.currentTimeMillis();
				if (message.equals(lastMessage)) {
					if (lastShowTime - firstShowTime > 0) {
						toast.show();
					}
				} else {
					lastMessage = message;
					// Reusing the single instance replaces the visible text instead of queuing a
					// second toast.
					toast.setText(message);
					toast.show();
				}
			}
			firstShowTime = lastShowTime;

		}
	}

}
