/*
 * Keeps one process-wide Object in a static field.
 */
package com.fenvabex.common.utils;

/**
 * 保存一个全局共享的、类型不固定的值。
 */
public class GlobalHolder {

    private static Object value;

    public static void setValue(Object obj) {
        value = obj;
    }

    public static Object getValue() {
        return value;
    }

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the result.
     */
    public static <T> T getValueAs(Class<T> klass) {
        return (T)value;
    }
}
