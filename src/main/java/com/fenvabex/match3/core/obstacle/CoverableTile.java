package com.fenvabex.match3.core.obstacle;

/**
 * Marker for plain tiles that a spreading weed covering may move onto.
 */
public interface CoverableTile {
}
