/*
 * Checks EffectActor, which plays a pooled Spine skeleton animation and removes itself when the
 * animation ends. It also checks the timed effect from ActorFactory, which removes itself after a
 * set time and runs a callback. A skeleton pool registered under "test/fx" supplies a 0.5 s
 * "explode" animation, and a Graphics proxy fixes the frame time that each draw advances.
 */
package com.fenvabex.common.scene2d.ui.actors;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.SkeletonPools;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class EffectActorTest {

	@Test
	public void effectRemovesItselfWhenItsAnimationEndsOrItsTimeIsUp() {
		final SkeletonData data = new SkeletonData();
		data.getBones().add(new BoneData(0, "root", null));
		data.getAnimations().add(new Animation("explode", new Array<Animation.Timeline>(), 0.5f));
		SkeletonPools.getInstance().put(new SkeletonPools.SkeletonType("test/fx"), new Pool<Skeleton>() {
			@Override
			protected Skeleton newObject() {
				return new Skeleton(data);
			}
		});
		Graphics old = Gdx.graphics;
		// Each draw advances the animation by the frame time: 0.3 s here.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class},
				(p, m, a) -> m.getName().equals("getDeltaTime") ? 0.3f : null);
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class}, (p, m, a) -> null);
		try {
			Group group = new Group();
			// Without transform, Group.draw does not need the batch's transform matrix, which the
			// proxy batch would return as null.
			group.setTransform(false);
			EffectActor effect = new EffectActor("test/fx", "explode");
			group.addActor(effect);
			// Each draw advances by 0.3 s: 0.3 is still under the 0.5 s animation, and the second
			// draw reaches 0.6, so the effect detaches itself.
			group.draw(batch, 1);
			assertSame(group, effect.getParent());
			group.draw(batch, 1);
			assertNull(effect.getParent());

			// The timed form (ActorFactory) removes itself after its duration and runs the callback.
			final boolean[] ran = {false};
			// The first effect has already left, so this timed actor is the group's only child.
			ActorFactory.addButtonActor("test/fx", 0.8f, null, "explode", 10, 20, group, () -> ran[0] = true);
			group.act(0.5f);
			assertEquals(1, group.getChildren().size);
			group.act(0.4f);
			// 0.5 s plus 0.4 s passes the 0.8 s duration, so the actor is gone and the callback
			// has run.
			assertEquals(0, group.getChildren().size);
			assertTrue(ran[0]);
		} finally {
			// Gdx.graphics is static, so it is restored even when an assertion fails.
			Gdx.graphics = old;
		}
	}
}
