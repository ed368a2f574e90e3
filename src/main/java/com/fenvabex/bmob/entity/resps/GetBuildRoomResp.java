/*
 * Query response carrying matched BuildRoom entries in results, which is null until set. toString
 * prints the entire list inline.
 */
package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.BuildRoom;

import java.util.List;

public class GetBuildRoomResp {
	List<BuildRoom> results;

	public List<BuildRoom> getResults() {
		return results;
	}

	public void setResults(List<BuildRoom> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "GetBuildRoomResp [results=" + results + "]";
	}
	
}
