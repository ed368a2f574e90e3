/*
 * Converts the distance between two points into seconds of travel.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.math.Vector2;

public class DurationUtils {

	/**
	 * Seconds to move from (x1, y1) to (x2, y2) at speed pixels per second.
	 */
	public static float getMoveDuration(float x1, float y1, float x2, float y2, float speed) {
		// Example: (0, 0) to (30, 40) at speed 10 gives 50 / 10 = 5.
		return Vector2.dst(x1, y1, x2, y2) / speed;
	}
}
