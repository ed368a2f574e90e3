/*
 * Checks FrameAnimation, which picks the frame from the accumulated time and the frame duration,
 * either looping or holding the last frame. A proxy batch records the region passed to each draw
 * call so the test can compare it with the expected frame.
 */
package com.fenvabex.common.scene2d.ui.animation;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class FrameAnimationTest {
	private final TextureRegion[] frames = {new TextureRegion(), new TextureRegion(), new TextureRegion()};
	private Object drawn;
	/**
	 * Records the first argument of any draw call, the texture region, and ignores all other batch
	 * calls.
	 */
	private final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
			(p, m, a) -> {
				if (m.getName().equals("draw")) drawn = a[0];
				return null;
			});

	private Object frameAt(FrameAnimation animation, float time) {
		animation.act(time);
		animation.draw(batch, 1);
		return drawn;
	}

	@Test
	public void showsEachFrameForItsDurationThenLoopsOrHoldsTheLast() {
		FrameAnimation forever = new FrameAnimation(frames, 0.1f, true);
		assertSame(frames[0], frameAt(forever, 0.05f));
		assertSame(frames[1], frameAt(forever, 0.1f));
		// Time adds up to 0.05, then 0.15 (frame 1), then 0.35, which is frame 3 and wraps round
		// to frame 0 in a loop of three.
		assertSame(frames[0], frameAt(forever, 0.2f));

		FrameAnimation once = new FrameAnimation(frames, 0.1f, false);
		assertSame(frames[2], frameAt(once, 0.25f));
		// Without looping, 0.25 s is frame 2, and at 1.25 s it stays on the last frame instead of
		// wrapping.
		assertSame(frames[2], frameAt(once, 1f));
	}
}
