/*
 * Runs queued handlers one at a time, passing each the map and the chain itself so it can call
 * dispatch to move on. Once the queue is empty, dispatch goes to the fallback instead.
 */
package com.fenvabex.common.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HandlerChain implements Chain {

    OrderedHandler fallback;
    List<OrderedHandler> handlers = new ArrayList<OrderedHandler>(3);

    public HandlerChain() {
    }

    public void setFallback(OrderedHandler fallback) {
        this.fallback = fallback;
    }

    public void addHandler(OrderedHandler handler) {
        this.handlers.add(handler);
    }

    @Override
    public void dispatch(Map<String, Object> m) {
        if (this.handlers.size() > 0) {
            // The head is removed before it is called, so a run consumes the chain and handlers
            // must be added again to reuse it.
            handlers.remove(0).handle(m, this);
        } else {
            dispatchFallback(m);
        }
    }

    @Override
    public void dispatchFallback(Map<String, Object> m) {

        if (fallback != null) {
            fallback.handle(m, this);
        }
    }

    public void clear() {
        this.handlers.clear();
    }

    public void sort() {
        Collections.sort(handlers);
    }
}
