/*
 * Holds one autoplay attempt's outcome and converts it to and from a pipe-separated line for
 * storage. A new instance stamps its own start time, and AutoPlayJudgeHandler fills in the rest
 * when the attempt ends.
 */
package com.fenvabex.match3.autoplay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoPlayResult {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int level;
    public int moves;//移动步数
    public int score;//得分
    public String createdAt;//游戏开始的时间
    public String finishedAt;//游戏结束的时间
    public long startTime;//游戏开始的时间毫秒数
    public long endTime;//游戏结束的时间毫秒数
    public int durationSeconds;//游戏时间，单位：秒
    public boolean success;//是否成功
    public String reason;//游戏结束原因：success－成功，maxMoves－超过最大移动步数，refresh－无可移动的元素

    public AutoPlayResult() {
        level = 0;
        moves = 0;
        score = 0;
        createdAt = dateFormat.format(new Date());
        startTime = System.currentTimeMillis();
        durationSeconds = 0;
        success = false;
        reason = "";
    }

    /**
     * Parses the eight fields that toString writes. Any other field count leaves every field at
     * its default, e.g. level 0 and reason null. startTime and endTime are not part of the text,
     * so after parsing they stay 0.
     */
    public AutoPlayResult(String data) {
        String[] strs = data.split("\\|");
        if (strs.length == 8) {
            level = Integer.parseInt(strs[0]);
            moves = Integer.parseInt(strs[1]);
            score = Integer.parseInt(strs[2]);
            createdAt = strs[3];
            finishedAt = strs[4];
            durationSeconds = Integer.parseInt(strs[5]);
            success = Boolean.parseBoolean(strs[6]);
            reason = strs[7];
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The field order here must match the indices the parsing constructor reads.
        sb.append(level).append("|");
        sb.append(moves).append("|");
        sb.append(score).append("|");
        sb.append(createdAt).append("|");
        sb.append(finishedAt).append("|");
        sb.append(durationSeconds).append("|");
        sb.append(success).append("|");
        sb.append(reason);
        return sb.toString();
    }

    /**
     * A shorter form without the level and times, used for the per-record lines of
     * LevelStats.printReport.
     */
    public String summary() {
        StringBuilder sb = new StringBuilder();
        sb.append(moves).append("|");
        sb.append(score).append("|");
        sb.append(success).append("|");
        sb.append(reason);
        return sb.toString();
    }
}
