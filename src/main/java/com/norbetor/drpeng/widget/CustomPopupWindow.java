/*
 * Full-width popup around a given view. openSwipeDownGesture adds a touch interceptor that closes
 * it on a long enough downward swipe.
 */
package com.norbetor.drpeng.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 地图页面底部/顶部弹出的窗口，可下滑关闭
 */
public class CustomPopupWindow extends PopupWindow {

	private final View convertView;
	private final int touchSlop;

	public CustomPopupWindow(Context context, View convertView) {
		super(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.convertView = convertView;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Fully transparent, so only the content view shows.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 在窗口上向下滑动时关闭窗口
	 */
	public void openSwipeDownGesture() {
		setTouchInterceptor(new View.OnTouchListener() {
			private float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// The finger must end more than four touch slops below where it went down:
					// with a slop of 24 px, that is over 96 px.
					if (event.getRawY() - downY > touchSlop * 4) {
						close();
						// Consuming the up event stops it from reaching the content. Other events
						// return false and pass on.
						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	public void close() {
		// Guarded so that calling close on a hidden window does nothing.
		if (isShowing()) {
			dismiss();
		}
	}
}
