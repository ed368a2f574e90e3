/*
 * Key and value pair with no accessors, so outside code sees its fields only through toString.
 */
package com.fenvabex.bmob.entity;

/**
 * One named setting kept on the server.
 */
public class RemoteConfig {
	private String objectId;
	private String key;
	private String value;

	@Override
	public String toString() {
		return "RemoteConfig [objectId=" + objectId + ", key=" + key + ", value=" + value + "]";
	}
}
