/*
 * Holds a count alongside pass and challenge levels for a rank query. The fields are primitive
 * ints, so any value left unset reads as 0 rather than null.
 */
package com.fenvabex.bmob.entity.resps;

public class GetUserRankPositionResp {
	int challengeLevel;
	int count;
	int  passLevel;
	
	public int getPassLevel() {
		return passLevel;
	}


	public void setPassLevel(int passLevel) {
		this.passLevel = passLevel;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public int getChallengeLevel() {
		return challengeLevel;
	}


	public void setChallengeLevel(int challengeLevel) {
		this.challengeLevel = challengeLevel;
	}
}
