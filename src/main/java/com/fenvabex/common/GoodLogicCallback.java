/*
 * Defines a one-method callback that receives a CallbackData carrying a success flag, an optional
 * message and an optional payload.
 */
package com.fenvabex.common;

public interface GoodLogicCallback {
    public static class CallbackData {
        public boolean result;
        public String msg;
        public Object data;
        @Override
        public String toString() {
            return "CallbackData [result=" + result + ", msg=" + msg + ", data=" + data + "]";
        }

    }

    /**
     * 如果msg 不为null，说明是给用户的提示信息
     */
    public void callback(CallbackData result);
}
