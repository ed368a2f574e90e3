/*
 * Caches action definitions parsed from XML files and builds scene2d Actions from them by id. load
 * parses a file once per path through ActionXmlParser and stores every define under its action id,
 * so a later file overwrites an earlier define with the same id. getAction hands either the cached
 * define or a parameter-patched copy of it to ActionBuilder. All state lives in a lazily created
 * singleton, and dispose drops it so that a following load starts from an empty cache.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.fenvabex.common.uiediter.entry.ActionDefine;
import com.fenvabex.common.utils.NumberFormatUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionFactory2 {
    private static ActionFactory2 instance;
    // key=id
    private Map<String, ActionDefine> actionDefines;
    /**
     * Paths already parsed. A path is added before it is parsed, so a file whose parse throws is
     * not parsed again by later load calls.
     */
    private Set<String> xmls;

    private ActionFactory2() {
        actionDefines = new HashMap<String, ActionDefine>();
        xmls = new HashSet<String>(2);
    }

    private synchronized static ActionFactory2 getInstance() {
        if (instance == null) {
            instance = new ActionFactory2();
        }
        return instance;
    }

    /**
     * Returns null when no loaded file defined this id.
     */
    public static Action getAction(String id) {
        return getInstance().createAction(id);
    }

    public static Action getAction(String id, Map<String, Object> params) {
        return getInstance().createAction(id, params);
    }

    private Action createAction(String id) {
        ActionDefine defineCache = actionDefines.get(id);

        if (defineCache != null) {
            return ActionBuilder.createAction(defineCache);
        } else {
            return null;
        }
    }

    /**
     * 需要改变数据时用这个
     */
    private Action createAction(String id, Map<String, Object> params) {
        ActionDefine defineCache = actionDefines.get(id);

        if (defineCache != null) {
            // The cached define is copied before patching, so calls without params still get the
            // values read from the XML.
            ActionDefine define = defineCache.copy();
            applyParams(define, params);
            return ActionBuilder.createAction(define);
        }
        return null;
    }

    /**
     * Keys have the form actionId.attribute and are split at the first dot. For example, key
     * move1.x gives id move1 and attr x, and the value is set only on defines whose id equals
     * move1. Keys without a dot are ignored. The walk recurses into child actions, so one map can
     * patch several nested actions. params must be non-null whenever a define in the tree passes
     * the isNotBlank check.
     */
    private void applyParams(ActionDefine define, Map<String, Object> params) {
        if (NumberFormatUtils.isNotBlank(define.getActionId())) {
            for (String skey : params.keySet()){
                int i = skey.indexOf(".");
                if (i >= 0){
                    String id = skey.substring(0, i);
                    String attr = skey.substring(i + 1);
                    Object v = params.get(skey);

                    if(NumberFormatUtils.isNotBlank(id) && id.equals(define.getActionId())){
                        define.setProp(attr, v);
                    }
                }
            }
        }

        // Children are patched even when this define's own id is blank.
        if (define.getActions() != null) {
            for (ActionDefine action : define.getActions()) {
                applyParams(action, params);
            }
        }
    }

    private void loadActions(String assetsFilePath) {
        Gdx.app.log("gamestudio-common", "ActionFactory.innerLoad() - assetsFilePath=" + assetsFilePath);

        if (!xmls.contains(assetsFilePath)) {
            xmls.add(assetsFilePath);

            List<ActionDefine> defines = ActionXmlParser.parseFile(assetsFilePath);

            // load define item cache
            if (defines != null) {
                if (defines.size() > 0) {
                    for (ActionDefine define : defines) {
                        this.actionDefines.put(define.getActionId(), define);
                    }
                }
            }
        }
    }

    private void clearDefines() {
        actionDefines.clear();
        actionDefines = null;
    }

    public static void load(String assetsFilePath) {
        getInstance().loadActions(assetsFilePath);
    }

    /**
     * The next getInstance after this builds a fresh instance with an empty path set, so files
     * must be loaded again before their actions can be found.
     */
    public static void dispose() {
        Gdx.app.log("gamestudio-common", "ActionFactory.dispose()");

        if (instance != null) {
            instance.clearDefines();
            instance = null;
        }
    }
}
