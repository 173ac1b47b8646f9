/*
 * Base for search requests: a subclass fixes its table through the protected constructor, and
 * groupId, 0 by default, picks the layer every native search is scoped to.
 */
package com.norbetor.android.analysis.search;

/**
 * FMSearchRequest 搜索请求
 *
 */
public abstract class FMSearchRequest {

	/**
	 * 查找层ID
	 */
	protected int groupId = 0;

	/**
	 * 所要查找的表格类型
	 */
	protected FMSearchAnalysisTable table = FMSearchAnalysisTable.NONE;

	/**
	 * 获取所要查找的表格类型
	 * 
	 * @return FMSearchAnalysisTable
	 */
	public final FMSearchAnalysisTable getTable() {
		return this.table;
	}

	/**
	 * 获取搜索所查找的层ID
	 * 
	 * @return groupId
	 */
	public final int getGroupId() {
		return groupId;
	}

	/**
	 * 设置搜索所查找的层ID
	 * 
	 * @param groupId
	 */
	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * Leaves table at NONE, which executeFMSearchRequest refuses.
	 */
	protected FMSearchRequest() {
	}

	protected FMSearchRequest(FMSearchAnalysisTable table) {
		this.table = table;
	}
}
