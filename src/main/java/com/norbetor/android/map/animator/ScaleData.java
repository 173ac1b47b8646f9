/*
 * Zoom record: the target scale and the scale applied so far, which starts at 1.
 */
package com.norbetor.android.map.animator;

class ScaleData extends BaseData {
	// 总的缩放比例
	double targetScale;
	// 当前的缩放比例
	double currentScale;

	protected ScaleData(int type) {
		super(type);
		targetScale = 0.0;
		currentScale = 1.0;
	}
}
