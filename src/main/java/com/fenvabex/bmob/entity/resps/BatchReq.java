/*
 * Request body grouping a list of SingleReq entries. requests is null until set, and toString
 * prints them.
 */
package com.fenvabex.bmob.entity.resps;

import java.util.List;

public class BatchReq {
	private List<SingleReq> requests;

	public List<SingleReq> getRequests() {
		return requests;
	}

	public void setRequests(List<SingleReq> requests) {
		this.requests = requests;
	}
	
	
	@Override
	public String toString() {
		return "BatchReqObject [requests=" + requests + "]";
	}
}
