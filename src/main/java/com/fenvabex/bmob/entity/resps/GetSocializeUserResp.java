/*
 * Query response listing SocializeUser records in results, which is null until set. toString
 * includes every field of each user through SocializeUser.toString.
 */
package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.SocializeUser;

import java.util.List;

public class GetSocializeUserResp {
	List<SocializeUser> results;

	/**
	 * @return the result
	 */
	public List<SocializeUser> getResults() {
		return results;
	}

	/**
	 * @param results the result to set
	 */
	public void setResults(List<SocializeUser>  results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "GetSocializeUserResp [results=" + results + "]";
	}
}
