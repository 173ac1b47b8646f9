/*
 * Drives a countdown on a clickable view. Each tick disables the view and shows the remaining
 * whole seconds. It records them in a static field shared by all timers and in MapVo under the
 * key. Finishing re-enables the view, restores the send-code label and removes both the key and
 * its _uuid entry.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CountTimer extends CountDownTimer {
	// 最后一次倒计时的剩余秒数
	public static int countSeconds = 0;
	private View view;
	private String key;

	public CountTimer(long millisInFuture, long countDownInterval, View view, String key) {
		super(millisInFuture, countDownInterval);
		this.view = view;
		this.key = key;
	}

	@Override
	public void onFinish() {
		view.setClickable(true);
		setLabel(view, "发送验证码");
		countSeconds = 0;
		MapVo.remove(key + "_uuid");
		MapVo.remove(key);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setClickable(false);
		setLabel(view, millisUntilFinished / 1000 + " 秒");
		// Integer division truncates, so 59400 ms left shows and stores 59.
		countSeconds = (int) (millisUntilFinished / 1000);
		// A null key still updates the label and countSeconds.
		if (key != null) {
			MapVo.put(key, (int) (millisUntilFinished / 1000));
		}
	}

	/**
	 * 设置文本
	 */
	public void setLabel(View view, String label) {
		if (view instanceof Button) {
			((Button) view).setText(label);
		} else if (view instanceof TextView) {
			((TextView) view).setText(label);
		}
	}

}
