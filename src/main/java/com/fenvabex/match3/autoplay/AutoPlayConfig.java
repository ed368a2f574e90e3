/*
 * Process-wide settings shared by the autoplay handlers and report code. levelIds and resultStore
 * start unset and must be assigned before AutoPlayJudgeHandler records a result or advances
 * through levels in order.
 */
package com.fenvabex.match3.autoplay;

import com.fenvabex.GameConfig;

import java.util.List;

public class AutoPlayConfig {
    public static boolean autoPlayEnabled = false;//是否打开自动玩
    public static String testName = "";//测试名称，结束时打印到日志
    public static List<Integer> levelIds;//关卡ids
    public static int maxMoves = 100;//最多的移动步数
    public static boolean continueLevels = false;//是否全部按顺序紧接着开始后续的关卡
    public static boolean testUntested = false;//是否测试未测试过的关卡

    /**
     * AutoPlayLevels also uses this as the file-name prefix when it scans for saved results.
     */
    public static final String fullMovesPrefsName = GameConfig.appName + "_autoplay_result_full_moves_";
    public static final String threeMovesPrefsName = GameConfig.appName + "_autoplay_result_three_moves_";
    public static AutoPlayResultStore resultStore;
}
