/*
 * Carries a query for external models of one numeric type within a group, aimed at the
 * FMEXTERNALMODEL table.
 */
package com.norbetor.android.analysis.search.externalmodel;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchExternalModelByTypeRequest extends FMSearchRequest {
	
	/**
	 * Type code held as a long; setType can change it after construction.
	 */
	private long type;

	public FMSearchExternalModelByTypeRequest(int groupId, long type) {
		super(FMSearchAnalysisTable.FMEXTERNALMODEL);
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
