/*
 * Fling state: the origin plus velocity times elapsed seconds gives each target, and the map moves
 * there from the previous target.
 */
package com.norbetor.android.map.animator;

class FlingData extends BaseData {
	// 滚动位置(惯性拖动时，每次平移的起点坐标)
	double fromX;
	double fromY;
	// 初始点（计算平移位置的起始坐标）
	double originX;
	double originY;

	// (平移到的新位置)
	double toX;
	double toY;
	
	// 惯性拖动时速度
	double velocityX;
	double velocityY;
	
	double boundX;
	double boundY;

	protected FlingData(int type) {
		super(type);
	}
}
