/*
 * Write-only batch entry: callers set the method, path and body, and the whole object is
 * serialized into the batch request. body is typed Object so that any entity row can be carried.
 */
package com.fenvabex.bmob.entity.resps;

/**
 * One sub-request of a batch: method, path of the collection and the row to write.
 */
public class SingleReq {
	private String method;
	private String path;
	private Object body;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "SingleReq [method=" + method + ", path=" + path + ", body=" + body + "]";
	}
}
