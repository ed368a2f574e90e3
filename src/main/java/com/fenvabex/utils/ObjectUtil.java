/*
 * Holds static helpers that compare values while treating null as an ordinary value.
 */
package com.fenvabex.utils;

/**
 * Null-safe comparisons for values read from the cloud, where any field may be missing.
 */
public class ObjectUtil {

    /**
     * True unless both are null or both are equal.
     */
    public static boolean notEqualsNullSafe(Object a, Object b) {
        // When a is non-null, its own equals decides, so the result follows that class's notion of
        // equality.
        return a == null ? b != null : !a.equals(b);
    }

    /**
     * The larger of the two; a null one gives way to the other.
     */
    public static <T extends Comparable<T>> T maxOf(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // On a tie, a is returned.
        return a.compareTo(b) >= 0 ? a : b;
    }
}
