/*
 * Carries a lookup of a model by fid within one group, aimed at the FMMODEL table; the fid can be
 * swapped through setFid.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchModelByIdRequest extends FMSearchRequest {

	private String fid;

	public FMSearchModelByIdRequest(int groupId, String fid) {
		super(FMSearchAnalysisTable.FMMODEL);
		this.groupId = groupId;
		this.fid = fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}

}
