/*
 * Carries the inputs of a lookup in the FMEXTERNALMODEL table by fid within one group; the fid can
 * be replaced later through its setter.
 */
package com.norbetor.android.analysis.search.externalmodel;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchExternalModelByIdRequest extends FMSearchRequest {

	private String fid;

	public FMSearchExternalModelByIdRequest(int groupId, String fid) {
		super(FMSearchAnalysisTable.FMEXTERNALMODEL);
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
