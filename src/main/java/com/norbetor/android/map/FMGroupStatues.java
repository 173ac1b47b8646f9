package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 记录地图组的位置信息和透明度属性信息
 *
 */
class FMGroupStatues {
	
	/**
	 * 记录地图组所在的位置
	 */
	protected FMMapCoord  position;
	
	/**
	 * 记录地图组设置的透明度
	 */
	protected float alpha;
}
