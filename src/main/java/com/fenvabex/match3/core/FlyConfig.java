/*
 * Supplies FlyEffect with start and end points, a count gate, the actor to fly and a completion
 * callback.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface FlyConfig {

    public Vector2 getStartPos();

    public Vector2 getEndPos();

    public int getCount();

    public Actor getActor();

    public Runnable getCallback();
}
