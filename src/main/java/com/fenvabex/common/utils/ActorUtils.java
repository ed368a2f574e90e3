/*
 * Builds scene2d actions by name through ActionFactory, with or without a parameter map, and
 * attaches them to an actor. Both name-based methods delegate to addAction.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.uiediter.ActionFactory;

import java.util.Map;

public class ActorUtils {

    public static void addActionByName(Actor actor, String actionName) {
        Action action = ActionFactory.create(actionName);
        addAction(actor, action);
    }

    public static void addActionWithParams(Actor actor, String actionName, Map<String, Object> params) {
        Action action = ActionFactory.createWithParams(actionName, params);
        addAction(actor, action);
    }

    public static void addAction(Actor actor, Action action) {
        // A null actor or a null action is ignored instead of being attached, so callers need no
        // checks of their own.
        if (actor != null && action != null) {
            actor.addAction(action);
        }
    }
}
