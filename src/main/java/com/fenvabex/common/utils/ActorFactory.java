/*
 * Creates scene2d actors, places them at the given coordinates and attaches them to a stage or
 * group. The Stage overloads forward to the stage's root group, so every path ends in a Group
 * variant, which builds the actor, sets its position and adds it as a child.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.scene2d.ui.actors.EffectActor;

public class ActorFactory {

    public static void addTextActor(String text, float x, float y, Stage stage) {
        addTextActor(text, x, y, stage.getRoot());
    }

    /**
     * The text is wrapped in a ParticlePoolManager.AnimationSource before the AnimatedActor is
     * built, and the actor is added to the group only after its position is set.
     */
    public static void addTextActor(String text, float x, float y, Group group) {
        AnimatedActor animatedActor = new AnimatedActor(new ParticlePoolManager.AnimationSource(text));
        animatedActor.setPosition(x, y);
        group.addActor(animatedActor);
    }

    public static void addButtonActor(String image, float duration, final String startAni, final String endAni,
                                      final float centerX, final float centerY, Stage stage) {
        addButtonActor(image, duration, startAni, endAni, centerX, centerY, stage.getRoot(), null);
    }

    /**
     * Shorthand with a duration of 1, no start animation and no runnable.
     */
    public static void addButtonActor(String image, final String endAni, final float centerX, final float centerY, Stage stage) {
        addButtonActor(image, 1f, null, endAni, centerX, centerY, stage.getRoot(), null);
    }

    public static void addButtonActor(String image, float duration, final String startAni, final String endAni,
                                      final float centerX, final float centerY, Group group, Runnable runnable) {

        EffectActor effectActor = new EffectActor(image, duration, startAni, endAni, runnable);
        effectActor.setPosition(centerX, centerY);
        group.addActor(effectActor);
    }
}
