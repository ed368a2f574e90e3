/*
 * Single-method callback that reports an outcome as CallbackData: a success flag, a message and an
 * untyped payload.
 */
package com.fenvabex.bmob;

public interface BmobCallback {
	public static class CallbackData {
		public boolean result;
		public String msg;
		public Object data;

		@Override
		public String toString() {
			return "CallbackData [result=" + result + ", msg=" + msg
					+ ", data=" + data + "]";
		}
	}

	public void callback(CallbackData callbackData);
}
