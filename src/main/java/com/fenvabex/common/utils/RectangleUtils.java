package com.fenvabex.common.utils;

import com.badlogic.gdx.math.Rectangle;

public class RectangleUtils {
	
	/**
	 * Checks whether this rectangle overlaps the other one.
	 */
	public static boolean intersects(Rectangle r1, Rectangle lhs){
        // Strict comparisons mean rectangles that only share an edge do not count as overlapping.
        return r1.x < lhs.x + lhs.width && r1.x + r1.width > lhs.x && r1.y < lhs.y + lhs.height && r1.y + r1.height > lhs.y;
    }

}
