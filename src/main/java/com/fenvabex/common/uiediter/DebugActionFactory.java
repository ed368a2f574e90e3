/*
 * Lazily created singleton that caches parsed ActionDefines by action id and remembers which file
 * each id came from. reload parses a file into the cache. create and createWithParams first check,
 * at most every three seconds per file, whether the file's modification time changed, re-parse it
 * if so, then build through ActionBuilder. createWithParams applies "id.field" overrides to a copy
 * of the define before building. dispose drops the instance, so the next call starts with empty
 * caches.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.fenvabex.common.uiediter.entry.ActionDefine;
import com.fenvabex.common.utils.FileUtils;
import com.fenvabex.common.utils.NumberFormatUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于创建Action。在debug模式下，可以实时重新加载改变的文件
 */
public class DebugActionFactory {
    /**
     * Filled only by loadFile; ids are never removed, so an id deleted from a file keeps its last
     * definition until dispose.
     */
    private Map<String,ActionDefine> actions;// actionId:ActionDefine
    /**
     * When two files define the same id, the file loaded last owns it.
     */
    private Map<String,String> actionFileLinks;// actionId:assetsFile

    private static DebugActionFactory instance;
    private Map<String,Long> lastModifiedMap;
    /**
     * Time of the last modification check per file, in milliseconds; it limits isModified to one
     * disk check per interval.
     */
    private Map<String,Long> lastCheckTime;// 上次检测时间

    private DebugActionFactory(){
        actions = new HashMap<String, ActionDefine>();
        actionFileLinks = new HashMap<String, String>();
        lastModifiedMap = new HashMap<String, Long>();
        lastCheckTime = new HashMap<String, Long>();
    }

    private static synchronized DebugActionFactory getInstance(){
        if(instance == null)
            instance = new DebugActionFactory();
        return instance;
    }

    /**
     * 创建Action，如果内存中数据时间与文件中不一致，则重新加载文件
     */
    public static Action create(String actionId){
        return getInstance().createReloading(actionId);
    }

    /**
     * 创建Action，如果内存中数据时间与文件中不一致，则重新加载文件
     * @param actionId 要创建的Action的id
     * @param values  额外的属性，会对复制出的ActionDefine及其子Action的属性重新赋值。
     * key的格式为 actionId.fieldName，比如
     * values.put("moveTo1.x", 0.1f);
     */
    public static Action createWithParams(String actionId, Map<String,Object> values){
        return getInstance().createWithParamsReloading(actionId, values);
    }

    private Action createWithParamsReloading(String actionId, Map<String,Object> values){
        // An id that was never loaded has no file link, so no reload happens and the build returns
        // null.
        String assetsFile = actionFileLinks.get(actionId);
        if(isModified(actionId))
            loadFile(assetsFile);
        return this.buildWithParams(actionId, values);
    }

    private Action createReloading(String actionId){
        String assetsFile = actionFileLinks.get(actionId);
        if(isModified(actionId))
            loadFile(assetsFile);
        return this.buildAction(actionId);
    }

    private Action buildAction(String actionId){
        ActionDefine actionDefine = actions.get(actionId);
        if(actionDefine != null){
            return ActionBuilder.createAction(actionDefine);
        }
        return null;
    }

    /**
     * @param values  会对values中属性值重新赋值
     */
    private Action buildWithParams(String actionId, Map<String,Object> values){
        ActionDefine actionDefine = actions.get(actionId);
        if(actionDefine != null){
            // Overrides are written into the object returned by copy(), not into the entry held in
            // actions.
            ActionDefine actionDefineCopy = actionDefine.copy();
            applyParams(actionDefineCopy, values);
            return ActionBuilder.createAction(actionDefineCopy);
        }
        return null;
    }

    /**
     * 根据values中的值，对actionDefine进行赋值
     */
    private void applyParams(ActionDefine actionDefine, Map<String,Object> values){
        // 检测自身属性
        if(NumberFormatUtils.isNotBlank(actionDefine.getActionId())){
            // Every override key is tried against this node's id, and the recursion below repeats
            // this for each nested define, so one key can set the same field on several nodes that
            // share an id.
            for(String key : values.keySet()){
                // scaleBy.duration
                int index = key.indexOf(".");
                if(index >= 0){
                    String actionId = key.substring(0, index);
                    String fieldName = key.substring(index + 1);
                    Object fieldValue = values.get(key);
                    if(NumberFormatUtils.isNotBlank(actionId) && actionId.equals(actionDefine.getActionId())){
                        actionDefine.setProp(fieldName, fieldValue);// 属性设置
                    }
                }
            }
        }

        // 检测组合Action
        if(actionDefine.getActions() != null){
            for(ActionDefine subActionDefine : actionDefine.getActions()){
                applyParams(subActionDefine, values);
            }
        }
    }

    private void loadFile(String assetsFilePath){
        Gdx.app.log("fenvabex-common", "DebugActionFactory.innerLoad() - assetsFilePath=" + assetsFilePath);
        File file = FileUtils.toFile(assetsFilePath);
        // FileUtils.toFile maps the assets path to a File; the parser is given its absolute path,
        // and the modification time is recorded after parsing.
        List<ActionDefine> defines = ActionXmlParser.parseFile(file.getAbsolutePath());
        if(defines != null){
            if(defines.size() > 0){
                for(ActionDefine defineTmp : defines){
                    actions.put(defineTmp.getActionId(), defineTmp);
                    actionFileLinks.put(defineTmp.getActionId(), assetsFilePath);
                }
            }
        }
        lastModifiedMap.put(assetsFilePath, file.lastModified());
        lastCheckTime.put(assetsFilePath, System.currentTimeMillis());
        // print
        System.out.println("assetsFilePath=" + assetsFilePath +
                ",lastModified=" + file.lastModified() +
                "");
    }

    private void clearAll(){
        actions.clear();
        actions = null;
    }

    public static void reload(String assetsFilePath){
        DebugActionFactory.getInstance().loadFile(assetsFilePath);
    }

    public static void dispose(){
        Gdx.app.log("fenvabex-common", "DebugActionFactory.dispose()");
        if(instance != null){
            instance.clearAll();
            // Nulling the instance lets getInstance build a fresh one with empty maps on the next
            // call.
            instance = null;
        }
    }

    /**
     * 检测actionId所在的文件在上次加载后是否被修改过
     */
    private boolean isModified(String actionId){
        String assetFilePath = actionFileLinks.get(actionId);
        Long lastCheckTime2 = lastCheckTime.get(assetFilePath);
        long interval = 3000;
        // Example: a file loaded at t=0 is not rechecked by a create at t=2000; a create at t=3500
        // checks it and records 3500, so the next check comes after t=6500.
        if((assetFilePath != null) && ((lastCheckTime2 != null) && (System.currentTimeMillis() - lastCheckTime2) > interval)){// 3秒检测一次
            this.lastCheckTime.put(assetFilePath, System.currentTimeMillis());
            long lastModifiedInMemory = lastModifiedMap.get(assetFilePath);
            File file = FileUtils.toFile(assetFilePath);
            long currentModifiedTime = file.lastModified();
            if(currentModifiedTime != lastModifiedInMemory)
                return true;
        }
        return false;
    }


}
