/*
 * Builds a heat map in native code for one map group. The constructor allocates a native handle,
 * and addBorder attaches the group's extent layer as a border. generate passes the factors and
 * colors to the native calculation for that group, and release frees the native side and clears
 * the lists. Only FMGroupBorder borders take effect, and after release the handle is 0 and
 * generate throws.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.layer.FMExtentLayer;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * FMHeatMap主要用来实现热力图的构建 。
 */
public final class FMHeatMap {

	/**
	 * 地图对象
	 */
	private FMMap map;
	/**
	 * 因子集合
	 */
	private ArrayList<FMHeatFactor> factors;
	/**
	 * 颜色集合
	 */
	private ArrayList<FMHeatColor> colors;

	private FMHeatBorder border;

	/**
	 * JNI层实例的句柄
	 */
	private long handle;

	/**
	 * 构造方法，构造一个热力地图，需要再设置因子和颜色集合
	 * 
	 * @param map
	 *            地图对象
	 */
	public FMHeatMap(FMMap map) {
		this.map = map;
		this.handle = JniScene.createHeatMap();

		// A handle of 0 means native creation failed, so the constructor throws instead of
		// returning an unusable object.
		if (this.handle == 0)
			throw new ExceptionInInitializerError("Fail to create FMHeatMap...");
	}

	/**
	 * 构造FMHeatMap，需要确定因子和颜色集合
	 * 
	 * @param map
	 *            地图对象
	 * @param factors
	 *            因子集合
	 * @param colors
	 *            颜色集合
	 */
	public FMHeatMap(FMMap map, ArrayList<FMHeatFactor> factors,
			ArrayList<FMHeatColor> colors) {
		this.map = map;
		this.factors = factors;
		this.colors = colors;
		this.handle = JniScene.createHeatMap();

		if (this.handle == 0)
			throw new ExceptionInInitializerError("Fail to create FMHeatMap...");
	}

	/**
	 * 设置热力图的因子
	 * 
	 * @param factors
	 *            因子集合
	 */
	public void setFMHeatFactors(ArrayList<FMHeatFactor> factors) {
		this.factors = factors;
	}

	/**
	 * 获取FMHeatFactor因子集合
	 * 
	 * @return ArrayList<FMHeatFactor>
	 */
	public ArrayList<FMHeatFactor> getFMHeatFactors() {
		// The setter accepts null, but this getter throws while no list is set.
		if (this.factors == null) {
			throw new NullPointerException("collection of FMHeatFactor is null!");
		}
		return factors;
	}

	/**
	 * 设置热力图中颜色的集合
	 * 
	 * @param colors
	 *            颜色集合
	 */
	public void setFMHeatColors(ArrayList<FMHeatColor> colors) {
		this.colors = colors;
	}
	
	/**
	 * 获取FMHeatColor集合
	 * @return ArrayList<FMHeatColor>
	 */
	public ArrayList<FMHeatColor> getFMHeatColors(){
		if (this.colors == null) {
			throw new NullPointerException("collection of FMHeatColor is null!");
		}
		return colors;
	}

	/**
	 * 为热力图添加边界
	 * 
	 * @param in
	 *            边界，目前只处理组边界{@link FMGroupBorder}
	 */
	public void addBorder(FMHeatBorder in) {
		// A border that is not a group border is still stored, but nothing is attached natively
		// and generate then returns false.
		border = in;

		if (border instanceof FMGroupBorder) {
			FMGroupBorder groupBorder = (FMGroupBorder) border;
			int groupID = groupBorder.getGroupId();

			// Looks up the extent layer for the border's group id and passes its native handle to
			// the heat map.
			FMExtentLayer layer = map.getFMLayerProxy().getFMExtentLayer(groupID);

			JniScene.addHeatMapBorder(handle, layer.getLayerHandle());
		}
	}

	/**
	 * 构建热力图
	 * 
	 * @return 是否构建成功
	 */
	public boolean generate() {
		// Throws IllegalAccessError both when the map has no view handle and when this heat map
		// has been released.
		if (map.getViewHandle() == 0 || handle == 0)
			throw new IllegalAccessError("FMHeatMap's handle is 0!");
		boolean result = false;
		if (border instanceof FMGroupBorder) {
			FMGroupBorder groupBorder = (FMGroupBorder) border;
			int groupId = groupBorder.getGroupId();
			// A native result of -1 signals failure; any other value counts as success.
			if (JniScene.calcuHeatMap(map.getViewHandle(), groupId, handle,
					factors,colors) != -1) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 返回FMHeatMap的句柄
	 * 
	 * @return 句柄
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * 释放热力图缓存资源
	 * 完成热力图的生成之后，需要释放缓存，如需再次生成热力图，需要重新new FMHeatMap
	 * 或者不使用该热力图的情况下，最好调用该方法，释放资源
	 */
	public void release(){
		if(handle == 0){
			FMLog.le("FMHeatMap", "FMHeatMap is relased, please new it again if you want to use!");
		}else{
			// The lists are cleared in place, so any lists the caller passed in are emptied too.
			if (factors != null) {
				factors.clear();
			}
			if (colors != null) {
				colors.clear();
			}
			JniScene.realseHeatMap(handle);
			// With the handle at 0, a second release only logs, and generate throws.
			handle = 0;
		}
	}
}
