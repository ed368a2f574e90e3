/*
 * Query response wrapping the RemoteConfig entries in a results list, which is null until set.
 * toString embeds each entry through the list's own text.
 */
package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.RemoteConfig;

import java.util.List;

public class GetRemoteConfigResp {
	List<RemoteConfig> results;

	/**
	 * @return the result
	 */
	public List<RemoteConfig> getResults() {
		return results;
	}

	/**
	 * @param results the result to set
	 */
	public void setResults(List<RemoteConfig> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "GetRemoteConfigResp [results=" + results + "]";
	}
}
