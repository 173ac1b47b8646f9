/*
 * Carries a query for models of one numeric type within a group, aimed at the FMMODEL table.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchModelByTypeRequest extends FMSearchRequest {
	
	/**
	 * Type code kept as a long, replaceable through setType.
	 */
	private long type;

	public FMSearchModelByTypeRequest(int groupId, long type) {
		super(FMSearchAnalysisTable.FMMODEL);
		this.groupId = groupId;
		this.type = type;
	}

	public long getType() {
		return type;
	}
	
	public void setType(long type) {
		this.type = type;
	}

}
