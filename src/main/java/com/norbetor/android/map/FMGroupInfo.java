/*
 * Holds one map group's id, names, height, description and layer list. The id is fixed at
 * construction, other fields are filled by package-level setters, and the public API offers only
 * getters.
 */
package com.norbetor.android.map;

import java.util.ArrayList;

/**
 * 该类主要记录需要渲染或加载的地图数据的相关信息，比如地图名称，ID等。<br>
 */
public class FMGroupInfo {

	/**
	 * 组ID
	 */
	private int groupId;
	
	/**
	 * 组别名
	 */
	private String groupAlias;
	
	/**
	 * 地图数据名
	 */
	private String groupName;
	
	/**
	 * 地图数据包含层高度
	 */
	private float groupHeight;
	
	/**
	 * 地图组描述
	 */
	private String groupDesc;
	
	/**
	 * 地图数据包含多个图层（FMLayerInfo）
	 */
	private ArrayList<FMLayerInfo> layers = new ArrayList<FMLayerInfo>();
	
	
	protected FMGroupInfo(int groupId){
		this.groupId = groupId;
	}
	
	/**
	 * 取地图数据所包含的层数。
	 * @return 层数。
	 */
	public int getGroupLayerCount() {
		// Counts the current list, which stays 0 until layers are added or the list is replaced.
		return layers.size();
	}

	/**
	 * 获取组名。
	 * @return 组名。
	 */
	public String getGroupName() {
		return groupName;
	}

	protected void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 获取现在组的别名。
	 * @return 组别名。
	 */
	public String getGroupAlias() {
		return groupAlias;
	}

	protected void setGroupAlias(String groupAlias) {
		this.groupAlias = groupAlias;
	}

	/**
	 * 获取组所对应的层高度。
	 * @return 组所对应层的高度。
	 */
	public float getGroupHeight() {
		return groupHeight;
	}

	protected void setGroupHeight(float groupHeight) {
		this.groupHeight = groupHeight;
	}
	
	/**
	 * 获取组集描述。
	 * @return 组集描述。
	 */
	public String getGroupDesc() {
		return groupDesc;
	}

	protected void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	
	/**
	 * 获取层详细信息列表。
	 * @return 图层信息集合。
	 */
	public ArrayList<FMLayerInfo> getLayers() {
		// Returns the live list, so changes made by the caller alter this group's layers.
		return layers;
	}

	/**
	 * Replaces the list reference; passing null makes getGroupLayerCount throw
	 * NullPointerException.
	 */
	protected void setLayers(ArrayList<FMLayerInfo> layers) {
		this.layers = layers;
	}
	
	/**
	 * 获取组ID
	 * @return 组ID
	 */
	public int getGroupId() {
		return groupId;
	}
}
