/*
 * Read-only reply holder. count is a primitive int, so it is 0 when the reply carries no count.
 */
package com.fenvabex.bmob.entity.resps;

/**
 * Reply to a query sent with count=1: the number of matching rows.
 */
public class CountResp {
	private int count;

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "CountResp [count=" + count + "]";
	}
}
