package com.norbetor.android.map.event;

import android.view.MotionEvent;

/**
 * 手势处理接口，地图视图与图层实现
 */
public interface FMGestureHandler {

	/**
	 * 处理手势
	 *
	 * @param gesture 手势类型
	 * @param obj     拾取到的节点，没有时为null
	 * @return 是否消费该手势
	 */
	boolean onGesture(FMGesture gesture, Object obj, MotionEvent e1, MotionEvent e2,
			float x1, float y1, float x2, float y2);
}
