package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.RedeemCode;

import java.util.List;

/**
 * results is null until set. A code lookup with no match may leave it empty.
 */
public class GetRedeemCodeResp {
	List<RedeemCode> results;

	/**
	 * @return the result
	 */
	public List<RedeemCode> getResults() {
		return results;
	}

	/**
	 * @param results the result to set
	 */
	public void setResults(List<RedeemCode> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "GetRedeemCodeResp [results=" + results + "]";
	}
}
