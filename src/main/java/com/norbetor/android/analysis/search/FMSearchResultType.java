/*
 * Tags a result with its source table, using the same int codes as FMSearchAnalysisTable.
 */
package com.norbetor.android.analysis.search;

/**
 * FMSearchResultType 搜索结果类型
 *
 */
public enum FMSearchResultType {
	FMNNONE(0), FMMODEL(1), FMFACILITY(2), FMEXTERNALMODEL(3);

	private int type;

	private FMSearchResultType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
}
