package com.fenvabex.common.chain;

/**
 * A item for Priority in Sorted Set/Collection.
 * @see OrderedHandler
 */
abstract public class PriorityItem implements OrderedHandler {
    /**
     * Lower values sort first when a chain calls Collections.sort on its handlers.
     */
    public int priority;

    @Override
    public int compareTo(OrderedHandler a) {
        return comparePriority((OrderedHandler)a);
    }

    public int comparePriority(OrderedHandler a) {
        // Throws ClassCastException if the other handler is not a PriorityItem.
        PriorityItem b = (PriorityItem)a;
        return priority-b.priority;
    }
}
