/*
 * Checks the curved move actions: a Bezier move bulges to the side its flag picks and lands
 * exactly on its target, with the By form measured from where the actor starts. A parabola reaches
 * its peak height at the halfway time.
 */
package com.fenvabex.common.scene2d.actions;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;

public class CurveMoveTest {

	@Test
	public void bezierMovesBulgeToTheChosenSideAndEndOnTheTarget() {
		Actor actor = new Actor();
		BezierMoveTo up = new BezierMoveTo(100, 0, 1, 0.5f, true);
		up.setInterpolation(Interpolation.exp5);
		actor.addAction(up);
		actor.act(0.5f);
		assertTrue(actor.getY() > 0);
		// 0.5 s plus 0.6 s runs past the 1 s duration, so the action has finished and the actor
		// sits exactly on (100, 0).
		actor.act(0.6f);
		assertEquals(100, actor.getX(), 0);
		assertEquals(0, actor.getY(), 0);

		// Leftward and down: the curve still bulges below the line, and By ends relative to the start.
		actor.addAction(new BezierMoveBy(-100, 0, 1, 0.5f, false));
		actor.act(0.5f);
		assertTrue(actor.getY() < 0);
		actor.act(0.5f);
		assertEquals(0, actor.getX(), 0);
		assertEquals(0, actor.getY(), 0);
	}

	@Test
	public void parabolaPeaksHalfwayAndEndsOnTheTarget() {
		Actor actor = new Actor();
		actor.addAction(new ParabolaMoveTo(200, 100, 80, 1));
		actor.act(0.5f);
		assertEquals(100, actor.getX(), 1e-3);
		// Halfway through, x is half of 200 and y is the straight-line midpoint 50 plus the 80
		// peak height: 130.
		assertEquals(50 + 80, actor.getY(), 1e-3);
		actor.act(0.5f);
		assertEquals(200, actor.getX(), 0);
		assertEquals(100, actor.getY(), 0);
	}
}
