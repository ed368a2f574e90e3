/*
 * Eight grid directions: the four sides and four diagonals.
 */
package com.fenvabex.match3.core.enums;

public enum Direction {
    top, bottom, left, right, leftTop, leftBottom, rightTop, rightBottom
}
