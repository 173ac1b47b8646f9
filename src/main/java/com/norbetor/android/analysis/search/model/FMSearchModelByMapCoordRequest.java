/*
 * Carries a query for models at one map coordinate within a group, aimed at the FMMODEL table.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;
import com.norbetor.android.map.geometry.FMMapCoord;

public class FMSearchModelByMapCoordRequest extends FMSearchRequest {

	private FMMapCoord mapCoord;

	public FMSearchModelByMapCoordRequest(int groupId, FMMapCoord mapCoord) {
		super(FMSearchAnalysisTable.FMMODEL);
		this.groupId = groupId;
		// Only the reference is stored, so if the caller later changes this FMMapCoord,
		// getMapCoord returns the changed object.
		this.mapCoord = mapCoord;
	}

	public void setMapCoord(FMMapCoord mapCoord) {
		this.mapCoord = mapCoord;
	}

	public FMMapCoord getMapCoord() {
		return mapCoord;
	}

}
