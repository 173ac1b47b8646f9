package com.norbetor.drpeng.entity;

/**
 * 地图选择列表的一项
 */
public class ItemMap {

	/** 地图名称 */
	public String mMapName;
}
