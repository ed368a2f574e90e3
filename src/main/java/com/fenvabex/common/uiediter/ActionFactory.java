/*
 * Static entry point for actions: each method reads GameConstants.premiumUnlocked at call time and
 * forwards to DebugActionFactory when it is true, otherwise to ActionFactory2.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.fenvabex.common.GameConstants;

import java.util.Map;

/**
 * 用于创建Action。 在Debug模式下，可以实时重新加载改变的文件。
 * 在Debug模式下，其实是DebugActionFactory。
 */
public class ActionFactory {

    /**
     * 根据action id 创建一个Action对象
     */
    public static Action create(String actionId){
        // Files loaded while the flag is true go into DebugActionFactory's private maps, so
        // creating with the flag false does not find them there.
        if (GameConstants.premiumUnlocked) {
            return DebugActionFactory.create(actionId);
        } else {
            return ActionFactory2.getAction(actionId);
        }
    }

    /**
     * 根据action id 创建一个Action对象
     */
    public static Action createWithParams(String actionId, Map<String,Object> params){
        if (GameConstants.premiumUnlocked) {
            return DebugActionFactory.createWithParams(actionId, params);
        } else {
            return ActionFactory2.getAction(actionId, params);
        }
    }

    /**
     * 根据路径加载某个Action文件
     */
    public static void loadFile(String assetsFilePath){
        // With the flag true the file is parsed immediately, and its ids overwrite any loaded
        // earlier under the same id.
        if (GameConstants.premiumUnlocked) {
            DebugActionFactory.reload(assetsFilePath);
        } else {
            ActionFactory2.load(assetsFilePath);
        }
    }

    /** 卸载所有已加载的文件 */
    public static void disposeAll(){
        if (GameConstants.premiumUnlocked) {
            DebugActionFactory.dispose();
        } else {
            ActionFactory2.dispose();
        }
    }
}
