/*
 * Reads saved autoplay results back from disk, to find which levels still need testing and to
 * print per-level reports. It lists the prefs files whose names start with
 * AutoPlayConfig.fullMovesPrefsName and opens each one as an AutoPlayResultStore. It then either
 * checks levels 1 to GameConfig.designSize for any record, or groups records by level for
 * LevelStats. homeDir and workDir are the bases that ExternalFileHandle resolves paths against.
 */
package com.fenvabex.match3.autoplay.stats;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.fenvabex.GameConfig;
import com.fenvabex.match3.autoplay.AutoPlayConfig;
import com.fenvabex.match3.autoplay.AutoPlayResult;
import com.fenvabex.match3.autoplay.AutoPlayResultStore;
import com.fenvabex.match3.autoplay.LevelStats;
import com.fenvabex.utils.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoPlayLevels {
    public static final String homeDir = System.getProperty("user.home") + File.separator;
    public static final String workDir = new File("").getAbsolutePath() + File.separator;
    public static final Files.FileType externalType = Files.FileType.External;

    // 列出 .prefs 目录下以指定前缀开头的文件
    private static FileHandle[] listPrefFiles(final String prefix) {
        // With the External type, ExternalFileHandle.file() resolves .prefs against homeDir, so
        // the folder listed is .prefs in the user's home.
        return new ExternalFileHandle(new File(".prefs/"), externalType).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean ret = false;
                // This is a plain prefix test, so any file starting with the prefix matches,
                // whatever follows it.
                if (name.startsWith(prefix)) {
                    ret = true;
                }
                return ret;
            }
        });
    }

    private static List<AutoPlayResultStore> loadResults(FileHandle[] files) {
        List<AutoPlayResultStore> list = new ArrayList<>();
        for (FileHandle file : files) {
            // Only the file name is passed, and it becomes the store's Preferences name. Nothing
            // is read until the store is first used.
            AutoPlayResultStore store = new AutoPlayResultStore(file.name());
            list.add(store);
        }
        return list;
    }

    /**
     * 按关卡分组
     * @param results
     * @return
     */
    public static Map<Integer, List<AutoPlayResult>> groupByLevel(List<AutoPlayResultStore> results) {
        Map<Integer, List<AutoPlayResult>> map = new HashMap<>();
        for (AutoPlayResultStore store : results) {
            List<AutoPlayResult> records = store.loadAll();
            for (AutoPlayResult rs : records) {
                int level = rs.level;
                List<AutoPlayResult> list = map.get(level);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(level, list);
                }
                list.add(rs);
            }
        }
        return map;
    }

    /**
     * 获取未测试过的关卡列表
     * @return
     */
    public static List<Integer> getUntestedLevels() {
        List<Integer> list = new ArrayList<>();
        FileHandle[] files = listPrefFiles(AutoPlayConfig.fullMovesPrefsName);
        List<AutoPlayResultStore> testedResults = loadResults(files);
        List<AutoPlayResult> testedResultList = collectRecords(testedResults);
        for (int i = 1; i <= GameConfig.designSize; i++) {
            if (!containsLevel(testedResultList, i)) {
                list.add(i);
            }
        }
        return list;
    }

    private static boolean containsLevel(List<AutoPlayResult> results, int level) {
        for (AutoPlayResult rs : results) {
            if (rs.level == level) {
                return true;
            }
        }
        return false;
    }

    private static List<AutoPlayResult> collectRecords(List<AutoPlayResultStore> results) {
        List<AutoPlayResult> list = new ArrayList<>();
        for (AutoPlayResultStore store : results) {
            List<AutoPlayResult> records = store.loadAll();
            list.addAll(records);
        }

        // Sorted by level, though containsLevel scans the whole list and does not depend on the
        // order.
        Collections.sort(list, new Comparator<AutoPlayResult>() {
            @Override
            public int compare(AutoPlayResult a, AutoPlayResult b) {
                return a.level - b.level;
            }
        });

        return list;
    }

    public static void printLevelReport() {
        FileHandle[] files = listPrefFiles(AutoPlayConfig.fullMovesPrefsName);
        List<AutoPlayResultStore> resultList = loadResults(files);
        Map<Integer, List<AutoPlayResult>> levelRecords = groupByLevel(resultList);
        List<Integer> succLevels = new ArrayList<>();
        List<Integer> failLevels = new ArrayList<>();
        List<Integer> untestLevels = new ArrayList<>();

        // Only levels 1 to designSize are reported. Records for other level numbers are loaded but
        // never shown.
        for (int level = 1; level <= GameConfig.designSize; level++) {
            List<AutoPlayResult> records = levelRecords.get(level);
            if (records == null || records.size() <= 0) {
                untestLevels.add(level);
                continue;
            }
            LevelStats stats = new LevelStats(level, records);
            stats.printReport();
            // A single successful attempt is enough to put a level in the success list.
            if (stats.succeeded) {
                succLevels.add(level);
            } else {
                failLevels.add(level);
            }
        }

        LogUtil.log("----------Success Levels (" + succLevels.size() + ") ------------");
        LogUtil.log(succLevels);
        LogUtil.log("----------Failure Levels (" + failLevels.size() + ") ------------");
        LogUtil.log(failLevels);
        LogUtil.log("----------Not Test Levels (" + untestLevels.size() + ") ------------");
        LogUtil.log(untestLevels);
    }

}
