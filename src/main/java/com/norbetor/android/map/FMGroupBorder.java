/*
 * Heat-map border tied to one floor, keeping its group id fixed after construction.
 */
package com.norbetor.android.map;

/**
 * 以楼层为热力图边界
 */
public class FMGroupBorder extends FMHeatBorder {

	private final int groupId;

	public FMGroupBorder(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * 楼层id
	 */
	public int getGroupId() {
		return groupId;
	}
}
