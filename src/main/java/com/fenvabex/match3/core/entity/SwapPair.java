/*
 * Models an unordered pair of element references for hashing and comparison.
 */
package com.fenvabex.match3.core.entity;

import com.fenvabex.match3.core.Element;

/**
 * two elements to swap; equal to a pair of the same two elements in either order
 */
public class SwapPair {
    public Element first;
    public Element second;

    public SwapPair(Element first, Element second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SwapPair)) {
            return false;
        }
        SwapPair other = (SwapPair) o;
        // Elements are compared with ==, so two pairs match only when they hold the very same
        // element objects, in either order.
        return (first == other.first && second == other.second)
                || (first == other.second && second == other.first);
    }

    @Override
    public int hashCode() {
        // Adding the identity hashes gives the same sum in either order, so pairs that are equal
        // under equals also hash alike.
        return System.identityHashCode(first) + System.identityHashCode(second);
    }
}
