/*
 * Holds one routing endpoint for FMNaviMultiAnalyer: the analyser whose route handle it uses, its
 * group id, its position, and an entrance value that is passed through to routeCalculate.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMNaviMultiPoint {
	//所属的路径分析对象
	private FMNaviAnalyser naviAnalyser;
	//地图组id
	private int groupId;
	//地图坐标点
	private FMMapCoord position;
	//默认值为1
	private int useEntrance = 1;
	/**
	 * Leaves the analyser and the position null, and analyzeNavi dereferences both.
	 */
	public FMNaviMultiPoint() { }

	/**
	 * The fid argument is stored as the group id.
	 */
	public FMNaviMultiPoint(FMNaviAnalyser naviAnalyser, int fid, FMMapCoord position) {
		this.naviAnalyser = naviAnalyser;
		this.groupId = fid;
		this.position = position;
	}
	
	public FMNaviAnalyser getNaviAnalyser() {
		return naviAnalyser;
	}

	public int getGroupId() {
		return groupId;
	}

	public FMMapCoord getPosition() {
		return position;
	}
	
	public int getUseEntrance() {
		return useEntrance;
	}

	public void setNaviAnalyser(FMNaviAnalyser naviAnalyser) {
		this.naviAnalyser = naviAnalyser;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setPosition(FMMapCoord position) {
		this.position = position;
	}
	
	public void setUseEntrance(int value) {
		this.useEntrance = value;
	}
}
