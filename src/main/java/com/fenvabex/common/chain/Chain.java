/*
 * Contract for handing a map of values along a chain of steps, with a separate fallback path.
 */
package com.fenvabex.common.chain;

import java.util.Map;

public interface Chain {
    void dispatch(Map<String, Object> m);
    void dispatchFallback(Map<String, Object> m);
}
