/*
 * Serves UI actors from layout XML that is parsed at most once per path and then kept for the life
 * of the singleton. loadAssets records every top-level child of a file under its tag. getActor
 * builds a new actor from the cached entry and returns null for unknown tags. getGroup first looks
 * its name up among the cached entries, and otherwise treats the name as a file path, parsing the
 * whole file and caching it under that name.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.common.uiediter.entry.EntryBase;
import com.fenvabex.common.uiediter.entry.EntryGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 线上版
 * 根据具体需要选择是否每次都读取assets下的  所有xml文件 （或根据ui名称读取对应xml文件）
 */
public class OnlineUIFactory {
    private static OnlineUIFactory instance;
    //item map   key=item.key
    private Map<String, EntryBase> entries;
    // 已加载的 assetsFilePath
    private Set<String> xmls;

    private OnlineUIFactory() {
        this.entries = new HashMap<String, EntryBase>();
        this.xmls = new HashSet<String>();
    }

    private synchronized static OnlineUIFactory getInstance() {
        if (instance == null) {
            instance = new OnlineUIFactory();
        }
        return instance;
    }

    public static Actor getActor(String id) {
        return getInstance().buildActor(id);
    }

    public static <T> T getActor(String id, Class<T> clazz) {
        return getInstance().buildObject(id, clazz);
    }

    public static Group getGroup(String id) {
        return getInstance().buildGroup(id);
    }

    public static void reload(String assetsFilePath) {
        getInstance().loadAssets(assetsFilePath);
    }

    private Actor buildActor(String id) {
        EntryBase entry = entries.get(id);

        if (entry != null) {
            return UiEditorActorFactory.createActor(entry, null);
        } else {
            return null;
        }
    }

    /**
     * The cast to T is unchecked, so a mismatched clazz surfaces as ClassCastException at the
     * caller.
     */
    private <T> T buildObject(String id, Class<T> clazz) {
        EntryBase entry = entries.get(id);

        if (entry != null) {
            return (T) UiEditorActorFactory.createActor(entry, null);
        } else {
            return null;
        }
    }

    private void loadAssets(String assetsFilePath) {
        Gdx.app.log("gamestudio-common", "OnlineUIFactory.innerLoad() - assetsFilePath=" + assetsFilePath);

        // A repeated reload of the same path returns here, so edits to a file after its first load
        // are not picked up.
        if (xmls.contains(assetsFilePath)) {
            return;
        }

        // load entry item cache
        EntryGroup entry = UIXmlParser.parseFile(assetsFilePath);

        // The path is recorded only after parsing, so a parse that throws leaves it unrecorded and
        // a later call tries again.
        if (entry != null && entry.getChildren() != null) {
            if (entry.getChildren().size() > 0) {
                List<EntryBase> items = entry.getChildren();
                for (EntryBase item : items) {
                    this.entries.put(item.getTag(), item);
                }
            }
        }

        // 记录已加载的文件
        this.xmls.add(assetsFilePath);
    }

    private Group buildGroup(String uiName) {
        // Tags and file paths share one map here, so a tag naming a non-group entry makes this
        // cast throw ClassCastException.
        EntryGroup entryGroup = (EntryGroup) entries.get(uiName);
        // 如果线上版本是根据具体ui名称读取对应xml文件
        if (entryGroup == null) {
            entryGroup = UIXmlParser.parseFile(uiName);
            // Caching under uiName means the file is parsed only once, and later calls rebuild
            // from the same EntryGroup.
            this.entries.put(uiName, entryGroup);
        }
        return buildGroup(entryGroup);
    }

    private Group buildGroup(EntryGroup entryGroup) {
        return (Group) UiEditorActorFactory.createActor(entryGroup, null);
    }
}
