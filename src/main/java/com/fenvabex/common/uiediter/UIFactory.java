/*
 * Routes every UI lookup and load to one of two factories based on GameConstants.premiumUnlocked.
 * When the flag is true, calls go to DebugUIFactory, which rechecks files for changes; otherwise
 * they go to OnlineUIFactory, which parses each file once.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.common.GameConstants;

public class UIFactory {
    /**
     * The flag is read on every call and the two factories keep separate caches. A layout loaded
     * while the flag had one value is therefore not found after the flag flips until it is loaded
     * again.
     */
    public static Actor getActor(String key) {
        // 调试版比线上版新
        if (GameConstants.premiumUnlocked) {
            return DebugUIFactory.getActor(key);
        } else {
            return OnlineUIFactory.getActor(key);
        }
    }

    public static <T> T getActor(String key, Class<T> clazz) {
        // 调试版比线上版新
        if (GameConstants.premiumUnlocked) {
            return DebugUIFactory.getActor(key, clazz);
        } else {
            return OnlineUIFactory.getActor(key, clazz);
        }
    }

    public static void load(String key) {
        // 调试版比线上版新
        if (GameConstants.premiumUnlocked) {
            DebugUIFactory.reload(key);
        } else {
            OnlineUIFactory.reload(key);
        }
    }

    public static Group getGroup(String key) {
        // 调试版比线上版新
        if (GameConstants.premiumUnlocked) {
            return DebugUIFactory.getGroup(key);
        } else {
            return OnlineUIFactory.getGroup(key);
        }
    }
}
