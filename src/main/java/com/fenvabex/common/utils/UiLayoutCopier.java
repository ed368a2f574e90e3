/*
 * Makes a target group take on the layout of a group that UIFactory builds for a type name. Size,
 * transform flag, touchability, visibility, origin and rotation are copied, while the source's
 * actions and children are moved over. Both methods work the same way and differ only in the
 * UIFactory call that yields the source group. Position and scale are not copied.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.fenvabex.common.uiediter.UIFactory;

public class UiLayoutCopier {

    static Array<Actor> tempActors = new Array<Actor>();

    public static void copyLayoutByType(Group dstGroup, String type) {
        Group srcGroup = UIFactory.getActor(type, Group.class);
        dstGroup.setSize(srcGroup.getWidth(), srcGroup.getHeight());
        dstGroup.setTransform(srcGroup.isTransform());
        dstGroup.setTouchable(srcGroup.getTouchable());
        dstGroup.setVisible(srcGroup.isVisible());

        dstGroup.setOrigin(srcGroup.getOriginX(), srcGroup.getOriginY());
        dstGroup.setRotation(srcGroup.getRotation());

        // The same Action instances are attached to the target rather than copies of them.
        Array<Action> actions = srcGroup.getActions();
        if (actions != null && actions.size > 0) {
            for (Action action : actions) {
                dstGroup.addAction(action);
            }
        }

        SnapshotArray<Actor> srcActors = srcGroup.getChildren();
        // Children are first snapshotted into the shared static array, because Group.addActor
        // removes each actor from its old parent, which would shift the source list during
        // iteration. Calls must not overlap, since the scratch array is shared.
        tempActors.clear();
        tempActors.addAll(srcActors);
        for (Actor actor : tempActors) {
            dstGroup.addActor(actor);
        }
    }

    public static void copyLayout(Group dstGroup, String type) {
        Group srcGroup = UIFactory.getGroup(type);
        dstGroup.setSize(srcGroup.getWidth(), srcGroup.getHeight());
        dstGroup.setTransform(srcGroup.isTransform());
        dstGroup.setTouchable(srcGroup.getTouchable());
        dstGroup.setVisible(srcGroup.isVisible());

        dstGroup.setOrigin(srcGroup.getOriginX(), srcGroup.getOriginY());
        dstGroup.setRotation(srcGroup.getRotation());

        Array<Action> actions = srcGroup.getActions();
        if (actions != null && actions.size > 0) {
            for (Action action : actions) {
                dstGroup.addAction(action);
            }
        }

        SnapshotArray<Actor> srcActors = srcGroup.getChildren();
        tempActors.clear();
        tempActors.addAll(srcActors);
        for (Actor actor : tempActors) {
            dstGroup.addActor(actor);
        }
    }
}
