/*
 * Pairs a grid point with a direction string; the no-arg constructor leaves both null, and
 * toString prints the two.
 */
package com.fenvabex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

public class MoveFlow {
    public GridPoint2 point;
    public String direction;

    public MoveFlow() {
    }

    public MoveFlow(GridPoint2 point, String direction) {
        this.point = point;
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "MoveFlow [point=" + point + ", direct=" + direction + "]";
    }
}
