/*
 * Read-only reply holder; objectId is null unless the reply carries one.
 */
package com.fenvabex.bmob.entity.resps;

/**
 * Reply to an insert: the new row's objectId.
 */
public class InsertResp {
	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	@Override
	public String toString() {
		return "InsertResp [objectId=" + objectId + "]";
	}
}
