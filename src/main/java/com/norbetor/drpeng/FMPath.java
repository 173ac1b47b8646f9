/*
 * Holds a route request (start and end coordinates) and, after calculate, its route result, shared
 * through the static instance field. Builder.build checks both coordinates, replaces instance with
 * a new FMPath and returns it. The expected order is build, then calculate, then showPath, and
 * showPath draws nothing until a calculation has succeeded. clearData returns the shared object to
 * an empty, uncalculated state.
 */
package com.norbetor.drpeng;

import android.content.Context;

import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.wrapmv.FMNaviAnalysisHelper;
import com.norbetor.android.wrapmv.Tools;
import com.caldelix.mangrove.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * FMPath是存储路径规划的起点、终点、路径规划结果的单例类
 */
public final class FMPath {

	/**
	 * 路径起点结构体
	 */
	private FMTotalMapCoord startCoordinate;
	/**
	 * 路径终点结构体
	 */
	private FMTotalMapCoord endCoordinate;
	/**
	 * 标识路径是否计算成功
	 */
	private boolean isCalculate;
	/**
	 * 路径规划结果信息
	 */
	private FMNaviAnalysisHelper.FMNaviResults calculateResult;

	private FMPath() {

	}

	/**
	 * Copies only the coordinates, so the calculated flag and the result start as false and null.
	 */
	private FMPath(Builder builder) {
		this.startCoordinate = builder.startCoordinate;
		this.endCoordinate = builder.endCoordinate;
	}

	public FMTotalMapCoord getStartCoordinate() {
		return startCoordinate;
	}

	public FMTotalMapCoord getEndCoordinate() {
		return endCoordinate;
	}

	public boolean isCalculate() {
		return isCalculate;
	}

	public FMNaviAnalysisHelper.FMNaviResults getCalculateResult() {
		return calculateResult;
	}

	/**
	 * 根据起点和终点计算路径，计算成功后会设置{@link #isCalculate()}，路径结果信息
	 * 
	 * @param context
	 *            计算失败时用于弹Toast提示
	 */
	public void calculate(Context context) {
		if (startCoordinate != null && endCoordinate != null) {
			// Both ends are set on the shared analysis helper, each with the analyser for its own
			// map id, before calculateRoute runs.
			FMNaviAnalysisHelper.instance().setStartNaviMultiPoint(startCoordinate.getGroupId(),
					Tools.getFMNaviAnalyserByMapId(startCoordinate.getMapId()), startCoordinate.getMapCoord());
			FMNaviAnalysisHelper.instance().setEndNaviMultiPoint(endCoordinate.getGroupId(),
					Tools.getFMNaviAnalyserByMapId(endCoordinate.getMapId()), endCoordinate.getMapCoord());
			FMNaviAnalysisHelper.FMCalcResult calcResult = FMNaviAnalysisHelper.instance().calculateRoute();
			// On success the flag is set and the results are stored; on failure the earlier flag
			// and result are kept and the message is shown as a toast.
			if (calcResult.isSuccess()) {
				isCalculate = true;
				calculateResult = FMNaviAnalysisHelper.instance().getFMNaviResults();
			} else {
				ToastUtil.showToast(context, calcResult.getMessage());
			}

		} else {
			// Reached when calculate is called on the initial empty instance or after clearData
			// has nulled the coordinates.
			throw new RuntimeException("没有构件builder不能计算路径");
		}
	}

	/**
	 * 清除起点、终点和路径规划结果
	 */
	public void clearData() {
		isCalculate = false;
		calculateResult = null;
		startCoordinate = null;
		endCoordinate = null;
	}
	
	/**
	 * 展示路径规划结果
	 * @param fmMap
	 * @param imageLayerMap 起点和终点标志Marker(起点新增startAndEndMarker<String>描述，方便删除)
	 * @param lineLayer
	 * @param resultList
	 */
	public void showPath(FMMap fmMap,Map<Integer, FMImageLayer> imageLayerMap,FMLineLayer lineLayer,List<FMNaviResult> resultList){
		if(isCalculate){
			// Both markers are added only when their map id matches the current map; the route
			// line is added regardless, and the map is refreshed once at the end.
			FMHelper.addStartMarker(fmMap, imageLayerMap, startCoordinate);
			FMHelper.addEndMarker(fmMap, imageLayerMap, endCoordinate);
			FMHelper.addLineMarker(lineLayer, resultList);
			fmMap.updateMap();
		}
	}

	public final static class Builder {
		private FMTotalMapCoord startCoordinate;
		private FMTotalMapCoord endCoordinate;

		public Builder start(FMTotalMapCoord startCoordinate) {
			this.startCoordinate = startCoordinate;
			return this;
		}

		public Builder end(FMTotalMapCoord endCoordinate) {
			this.endCoordinate = endCoordinate;
			return this;
		}

		public synchronized FMPath build() {
			if(startCoordinate == null){
				throw new RuntimeException("起点参数没有传入！");
			}
			if(endCoordinate == null){
				throw new RuntimeException("终点参数没有传入！");
			}
			// Every build replaces the shared instance, dropping any calculation it held.
			instance = new FMPath(this);
			return instance;
		}

	}

	/**
	 * Starts with no coordinates, so calling calculate on it before any build throws.
	 */
	public static FMPath instance = new FMPath();
}
