/*
 * A sortable step that receives the map and the chain it can continue.
 */
package com.fenvabex.common.chain;

import java.util.Map;

public interface OrderedHandler extends Comparable<OrderedHandler> {
    void handle(Map<String, Object> input, Chain chain);
}
