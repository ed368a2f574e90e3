/*
 * Persists autoplay results into one named Preferences store, one entry per attempt, and reads
 * them all back as parsed results.
 */
package com.fenvabex.match3.autoplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fenvabex.common.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存和读取自动玩的每次执行结果
 */
public class AutoPlayResultStore {
    private String prefsName;
    private Preferences prefs;

    public AutoPlayResultStore(String prefsName) {
        super();
        this.prefsName = prefsName;
    }

    /**
     * Preferences are opened lazily on first use, so constructing a store touches no storage.
     */
    private synchronized void ensurePrefs() {
        if (prefs == null) {
            prefs = Gdx.app.getPreferences(prefsName);
        }
    }

    /**
     * 保存到本地
     * @param result
     */
    public void save2(AutoPlayResult result) {
        ensurePrefs();
        Gdx.app.log("fenvabex-common", "save() - result=" + result);

        // Putting the start time in the key stops repeated attempts at the same level from
        // overwriting each other.
        String key = "level_" + result.level + "_" + result.startTime;
        String value = result.toString();

        PreferencesUtils.setString(prefs, key, value);
        // The store is flushed on every save, so each result is written out at once.
        prefs.flush();
    }

    public List<AutoPlayResult> loadAll() {
        ensurePrefs();
        List<AutoPlayResult> list = new ArrayList<>();
        // Every key in the store is parsed as a result.
        for (String key : prefs.get().keySet()) {
            AutoPlayResult rs = loadResult(key);
            if (rs != null) {
                list.add(rs);
            }
        }
        return list;
    }

    private AutoPlayResult loadResult(String key) {
        ensurePrefs();
        String data = PreferencesUtils.getString(prefs, key, null);
        if (data != null) {
            return new AutoPlayResult(data);
        } else {
            return null;
        }
    }

}
