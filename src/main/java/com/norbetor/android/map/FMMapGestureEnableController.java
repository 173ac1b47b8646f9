/*
 * Reports which map gestures are enabled; every check returns true except tilt, which reads the
 * mapTilt field. The constructor is package-private, so instances come from code in
 * com.norbetor.android.map.
 */
package com.norbetor.android.map;

/**
 * 控制地图手势的辅助类，默认全部允许
 */
public class FMMapGestureEnableController extends FMEnableController {

	/**
	 * Starts true, and setEnableMapTilt is the only code that writes it.
	 */
	private boolean mapTilt = true;

	FMMapGestureEnableController() {
	}

	/**
	 * 是否允许地图手势
	 */
	public boolean isEnableMapGesture() {
		return true;
	}

	/**
	 * 是否允许拖动地图
	 */
	public boolean isEnableMapDrag() {
		return true;
	}

	/**
	 * 是否允许倾斜地图，二维模式下不允许
	 */
	public boolean isEnableMapTilt() {
		return mapTilt;
	}

	/**
	 * 设置是否允许倾斜地图
	 *
	 * @param enable true-允许； false-不允许
	 * @return 该工具实例
	 */
	public FMMapGestureEnableController setEnableMapTilt(boolean enable) {
		mapTilt = enable;
		// Returning this lets calls chain, e.g.
		// controller.setEnableMapTilt(false).isEnableMapTilt() gives false.
		return this;
	}

	/**
	 * 是否允许旋转地图
	 */
	public boolean isEnableMapRotate() {
		return true;
	}

	/**
	 * 是否允许缩放地图
	 */
	public boolean isEnableMapScale() {
		return true;
	}

	/**
	 * 是否允许双击放大
	 */
	public boolean isEnableMapDoubleTap() {
		return true;
	}

	/**
	 * 是否允许快速滑动
	 */
	public boolean isEnableMapSwipe() {
		return true;
	}

	/**
	 * 是否允许单击地图
	 */
	public boolean isEnableMapSingleTap() {
		return true;
	}

	/**
	 * 是否允许长按地图
	 */
	public boolean isEnableMapLongPress() {
		return true;
	}
}
