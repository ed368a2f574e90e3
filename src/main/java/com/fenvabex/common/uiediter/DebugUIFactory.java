/*
 * Serves UI actors built from layout XML and reloads a layout file when it changes on disk.
 * loadAssets parses a file and caches each top-level child under its tag, along with the file it
 * came from, the file's modification time and the time it was loaded. getActor looks up that file,
 * asks isModified whether the file changed, reloads it if so, then builds a fresh actor from the
 * cached entry. getGroup instead reparses the named file on every call.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.common.uiediter.entry.EntryBase;
import com.fenvabex.common.uiediter.entry.EntryGroup;
import com.fenvabex.common.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ui工厂 读取assets下的xml文件，文件修改后重新加载
 */
public class DebugUIFactory {
    private static DebugUIFactory instance;
    //item map
    private Map<String, EntryBase> entries;
    // key=item.key  value=assetsFilePath
    private Map<String, String> entry2loadpath;
    // key=assetsFilePath  value=lastModified
    private Map<String, Long> lastModifyRef;
    // key=assetsFilePath  value=loadtime
    private Map<String, Long> lastLoadRef;

    private DebugUIFactory() {
        this.entries = new HashMap<String, EntryBase>();
        this.entry2loadpath = new HashMap<String, String>();
        this.lastModifyRef = new HashMap<String, Long>();
        this.lastLoadRef = new HashMap<String, Long>();
    }

    private synchronized static DebugUIFactory getInstance() {
        if (instance == null) {
            instance = new DebugUIFactory();
        }
        return instance;
    }

    public static Actor getActor(String id) {
        return getInstance().findActor(id);
    }

    public static <T> T getActor(String id, Class<T> clazz) {
        return getInstance().findObject(id, clazz);
    }

    public static Group getGroup(String id) {
        return getInstance().buildGroup(id);
    }

    public static void reload(String assetsFilePath) {
        getInstance().loadAssets(assetsFilePath);
    }
    
	/**
	 * 当前文件是否修改过
	 */
	private boolean isModified(String key) {
		// The path comes from the tag map, so only tags registered by an earlier loadAssets can
		// trigger a disk check.
		String assetsFilePath = entry2loadpath.get(key);
		// 三秒钟以内恒定不变, 超过三秒钟，再查看文件是否更新
		Long lastLoad = lastLoadRef.get(assetsFilePath);
		// A key that was never loaded maps to no path and so to no load time. It reports
		// unmodified, and the lookup that follows returns null.
		if (lastLoad == null) {
			return false;
		}
		// Example: a file loaded at t=0 is checked by a call at t=2500 ms, which returns false
		// without touching the file. A call at t=3500 stores 3500 as the new check time and then
		// compares modification times. The next disk check therefore waits until after t=6500,
		// whether or not a change was found.
		if (System.currentTimeMillis() - lastLoad > 3000) {
			lastLoadRef.put(assetsFilePath, System.currentTimeMillis());

			// This value is never null here, because loadAssets records the modification time
			// together with the load time that passed the check above.
			long lastModified = lastModifyRef.get(assetsFilePath);
			File file = FileUtils.toFile(assetsFilePath);
			if (file.lastModified() != lastModified) {
				return true;
			}
		}

		return false;
	}

    private Actor findActor(String key) {
        String assetsFilePath = entry2loadpath.get(key);
		// Reloading before building means the returned actor reflects the file's current content.
		if (isModified(key)) {
			loadAssets(assetsFilePath);
		}

        return buildActor(key);
    }

    private <T> T findObject(String key, Class<T> clazz) {
    	String assetsFilePath = entry2loadpath.get(key);
		if (isModified(key)) {
			loadAssets(assetsFilePath);
		}

        return buildObject(key, clazz);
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
     * The cast to T is unchecked, so a clazz that doesn't match the built actor fails with
     * ClassCastException where the caller uses the result.
     */
    private <T> T buildObject(String id, Class<T> clazz) {
        EntryBase entry = entries.get(id);

        if (entry != null) {
            return (T) UiEditorActorFactory.createActor(entry, null);
        } else {
            return null;
        }
    }

    /**
     * Only direct children of the root are registered, each overwriting any entry with the same
     * tag. Tags removed from the file stay cached from earlier loads. Times are recorded even when
     * the file yields no children, so an empty file is still watched.
     */
    private void loadAssets(String assetsFilePath) {
        Gdx.app.log("gamestudio-common", "DebugUIFactory.innerLoad() - assetsFilePath=" + assetsFilePath);

        // load entry item cache
        File file = FileUtils.toFile(assetsFilePath);
        EntryGroup entry = UIXmlParser.parseFile(file.getAbsolutePath());

        if (entry != null && entry.getChildren() != null) {
            if (entry.getChildren().size() > 0) {
                List<EntryBase> items = entry.getChildren();
                for (EntryBase item : items) {
                    this.entries.put(item.getTag(), item);
                    this.entry2loadpath.put(item.getTag(), assetsFilePath);
                }
            }
        }

        // 记录文件加载时间和已加载文件的最后修改时间
        this.lastModifyRef.put(assetsFilePath, file.lastModified());
        this.lastLoadRef.put(assetsFilePath, System.currentTimeMillis());
        System.out.println("assetsFilePath=" + assetsFilePath + ",lastModified=" + file.lastModified());
    }

    /**
     * Nothing is cached here, and each call parses the file again, so a group always reflects the
     * file as it is on disk.
     */
    private Group buildGroup(String uiName) {
        EntryGroup entryGroup = UIXmlParser.parseFile(FileUtils.toFile(uiName).getAbsolutePath());
        return buildGroup(entryGroup);
    }

    private Group buildGroup(EntryGroup entryGroup) {
        return (Group) UiEditorActorFactory.createActor(entryGroup, null);
    }
}
