/*
 * Shows text as a short toast centred on screen, created with the given context's application
 * context.
 */
package com.norbetor.drpeng.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间显示的提示
 */
public final class CustomToast {

	private CustomToast() {
	}

	public static void show(Context context, String text) {
		Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
