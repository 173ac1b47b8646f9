/*
 * Carries a keyword query for external models in one group, aimed at the FMEXTERNALMODEL table.
 */
package com.norbetor.android.analysis.search.externalmodel;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchExternalModelByKeywordRequest extends FMSearchRequest {
	
	private String keyword;

	public FMSearchExternalModelByKeywordRequest(int groupId, String keyword) {
		super(FMSearchAnalysisTable.FMEXTERNALMODEL);
		// groupId is a field of the superclass, set here after super has fixed the target table.
		this.groupId = groupId;
		this.keyword = keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
