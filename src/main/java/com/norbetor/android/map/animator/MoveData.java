/*
 * Move state: positions eased from start to end, with current and next points bracketing each
 * incremental map move.
 */
package com.norbetor.android.map.animator;

class MoveData extends BaseData {

	double startX;
	double startY;
	double startZ;

	double endX;
	double endY;
	double endZ;

	// 坐标变化前
	double currentX;
	double currentY;
	double currentZ;

	// 坐标变化后
	double nextX;
	double nextY;
	double nextZ;

	protected MoveData(int type) {
		super(type);
	}
}
