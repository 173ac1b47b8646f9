/*
 * Maps the 2D and 3D view modes to the ints 0 and 1, which getMode returns.
 */
package com.norbetor.android.map;

/**
 * 地图显示模式
 */
public enum FMViewMode {
	/** 二维(正投影)，不可倾斜 */
	FMVIEW_MODE_2D(0),
	/** 三维(透视投影) */
	FMVIEW_MODE_3D(1);

	private final int mode;

	FMViewMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 投影类型，传给引擎的值
	 */
	public int getMode() {
		return mode;
	}
}
