/*
 * Carries a query for facilities of one numeric type within a group, aimed at the FMFACILITY
 * table.
 */
package com.norbetor.android.analysis.search.facility;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchFacilityByTypeRequest extends FMSearchRequest {
	
	private long type;

	public FMSearchFacilityByTypeRequest(int groupId, long type) {
		// The table goes to the superclass first, since a Java constructor must call super before
		// any other statement.
		super(FMSearchAnalysisTable.FMFACILITY);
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
