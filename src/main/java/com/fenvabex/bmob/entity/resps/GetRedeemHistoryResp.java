/*
 * Query response wrapping the RedeemHistory entries in one results list. The field is
 * package-private and null until set, and toString embeds each entry's own text.
 */
package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.RedeemHistory;

import java.util.List;

public class GetRedeemHistoryResp {
	List<RedeemHistory> results;

	/**
	 * @return the result
	 */
	public List<RedeemHistory> getResults() {
		return results;
	}

	/**
	 * @param results the result to set
	 */
	public void setResults(List<RedeemHistory> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "GetRedeemHistoryResp [results=" + results + "]";
	}
}
