/*
 * Selects which table a search request targets; NONE, the default, is rejected by
 * executeFMSearchRequest.
 */
package com.norbetor.android.analysis.search;

/**
 * FMSearchAnalysisTable 搜索分析对应的分析表格
 * 
 */
public enum FMSearchAnalysisTable {
	NONE(0), FMMODEL(1), FMFACILITY(2), FMEXTERNALMODEL(3);

	private int type;

	private FMSearchAnalysisTable(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
}
