/*
 * Pairs each height choice with a fixed int, 0 through 3 in declaration order, which getType
 * returns unchanged.
 */
package com.norbetor.android.map;

/**
 * 地图坐标的Z类型，地图坐标转屏幕坐标时决定取哪一种高度
 */
public enum FMMapCoordZType {
	/** 模型顶面 */
	MAPCOORDZ_MODEL(0),
	/** 定位点 */
	MAPCOORDZ_LOCATION(1),
	/** 兴趣点 */
	MAPCOORDZ_POI(2),
	/** 设施点 */
	MAPCOORDZ_FACILITY(3);

	private final int type;

	FMMapCoordZType(int type) {
		this.type = type;
	}

	/**
	 * 传给引擎的类型值
	 */
	public int getType() {
		return type;
	}
}
