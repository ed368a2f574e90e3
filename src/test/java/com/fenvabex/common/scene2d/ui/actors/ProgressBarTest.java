/*
 * Checks that a progress bar's fill end, as returned by getTargetPosition, follows its progress
 * clamped to the range from 0 to the maximum. The position is given with the parent group's offset
 * included, and y at half the bar's height.
 */
package com.fenvabex.common.scene2d.ui.actors;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import org.junit.Test;

public class ProgressBarTest {

	@Test
	public void fillEndFollowsProgressClampedToTheMaximum() {
		Group progressGroup = new Group();
		progressGroup.setPosition(100, 0);
		ProgressBar scoreBar = new ProgressBar(100, new TextureRegion(), new TextureRegion());
		scoreBar.setSize(200, 20);
		scoreBar.setPosition(10, 5);
		progressGroup.addActor(scoreBar);

		scoreBar.setProgress(150);
		// 150 clamps to the maximum 100, a full bar: x = 100 + 10 + 200 = 310 and y = 5 + 20 / 2 =
		// 15; after -50 it is half, 210, and -5 clamps to 0, 110.
		assertEquals(new Vector2(310, 15), scoreBar.getTargetPosition());
		scoreBar.addScore(-50);
		assertEquals(new Vector2(210, 15), scoreBar.getTargetPosition());
		scoreBar.setProgress(-5);
		assertEquals(new Vector2(110, 15), scoreBar.getTargetPosition());
	}
}
