/*
 * Answers whether single tap, double tap, long press and swipe go to layers; every check returns
 * true, and only same-package code can construct it.
 */
package com.norbetor.android.map;

/**
 * 控制图层节点手势的辅助类，默认全部允许
 */
public class FMLayerGestureEnableController extends FMEnableController {

	FMLayerGestureEnableController() {
	}

	/**
	 * 是否把单击交给图层
	 */
	public boolean isEnableLayerSingleTap() {
		return true;
	}

	/**
	 * 是否把双击交给图层
	 */
	public boolean isEnableLayerDoubleTap() {
		return true;
	}

	/**
	 * 是否把长按交给图层
	 */
	public boolean isEnableLayerLongPress() {
		return true;
	}

	/**
	 * 是否把快速滑动交给图层
	 */
	public boolean isEnableLayerSwipe() {
		return true;
	}
}
