/*
 * Record of a three-dimensional target point with its type tag.
 */
package com.norbetor.android.map.animator;

class Translate3D extends BaseData {
	// 目标点（三维）坐标
	double targetX;
	double targetY;
	double targetZ;

	protected Translate3D(int type) {
		super(type);
	}
}
