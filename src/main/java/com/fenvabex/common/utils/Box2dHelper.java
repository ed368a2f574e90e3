/*
 * Holds shared Box2D settings and a single optional instance owning a World, which dispose()
 * releases.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.World;

public class Box2dHelper {

	/**
	 * The pixels per meter.
	 */
	public static float pixelsPerMeter = 40;
	public static float gravity = -32;
	private static Box2dHelper instance;
	private World world;

	private void innerDispose() {
		Gdx.app.log("gamekit-common", "Box2dHelper.innerDispose()");
		if(world != null) {
			world.dispose();
			world = null;
		}
	}

	/**
	 * Disposes the instance's World, then clears both references, so a second call does nothing.
	 */
	public static void dispose() {
		Gdx.app.log("gamekit-common", "Box2dHelper.dispose()");
		if(instance != null) {
			instance.innerDispose();
			instance = null;
		}
	}
}
