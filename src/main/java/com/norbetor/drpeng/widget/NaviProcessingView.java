/*
 * Builds in code a white row with the remaining distance, the remaining time and a red stop
 * button. Callers fill the two texts and attach the stop action through getStopNaviButton.
 */
package com.norbetor.drpeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航中的顶部窗口：剩余距离、剩余时间、结束按钮
 */
public class NaviProcessingView extends LinearLayout {

	private final TextView remainingDistance;
	private final TextView remainingTime;
	private final TextView stopNaviButton;

	public NaviProcessingView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 12 dp in pixels: density 2 gives 24.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		remainingDistance = new TextView(context);
		remainingDistance.setTextSize(18);
		remainingDistance.setTextColor(Color.BLACK);
		// Width 0 with weight 1: the two texts split equally the space the button leaves.
		addView(remainingDistance, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		remainingTime = new TextView(context);
		remainingTime.setTextSize(18);
		remainingTime.setTextColor(Color.BLACK);
		addView(remainingTime, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		stopNaviButton = new TextView(context);
		stopNaviButton.setText("结束");
		stopNaviButton.setTextSize(16);
		stopNaviButton.setTextColor(Color.WHITE);
		stopNaviButton.setBackgroundColor(0xffe05a4f);
		stopNaviButton.setGravity(Gravity.CENTER);
		// The vertical padding is half of pad, which is 12 px for a pad of 24.
		stopNaviButton.setPadding(pad, pad / 2, pad, pad / 2);
		addView(stopNaviButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getStopNaviButton() {
		return stopNaviButton;
	}

	public void setRemainingDistance(String text) {
		// The prefix is added here, so callers pass only the value.
		remainingDistance.setText("剩余 " + text);
	}

	public void setRemainingTime(String text) {
		remainingTime.setText("约 " + text);
	}
}
