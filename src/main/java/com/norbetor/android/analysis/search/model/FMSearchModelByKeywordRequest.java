/*
 * Carries a keyword query for models in one group, aimed at the FMMODEL table.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchModelByKeywordRequest extends FMSearchRequest {
	
	private String keyword;

	public FMSearchModelByKeywordRequest(int groupId, String keyword) {
		super(FMSearchAnalysisTable.FMMODEL);
		this.groupId = groupId;
		// The keyword is stored exactly as given, with no trimming or null check here.
		this.keyword = keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
