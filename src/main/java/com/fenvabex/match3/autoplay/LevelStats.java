/*
 * Summarises all recorded attempts at one level. It splits them by outcome, computes move and
 * score ranges over successful attempts only, and prints a report. The constructor does all the
 * work, so the public fields are ready once it returns. Outcomes are matched by the reason strings
 * that AutoPlayJudgeHandler records, so attempts with any other reason count only towards
 * totalCount.
 */
package com.fenvabex.match3.autoplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LevelStats {
    public int level;//关卡
    public boolean succeeded;//试玩是否成功过（即使成功1次就算成功）
    public int minMoves;//最少移动步数
    public int maxMoves;//最大移动步数
    public int avgMoves;//平均移动步数
    public int minScore;//最低分
    public int maxScore;//最大分
    public int avgScore;//平均得分

    public int totalCount;//总共执行次数
    public int successCount;//成功次数
    public int refreshCount;//因为无可移动元素而失败的次数
    public int maxMovesCount;//因为最大移动次数而失败的次数

    public List<AutoPlayResult> records;//关卡的执行记录
    public List<AutoPlayResult> successRecords;//成功过的执行记录
    public List<AutoPlayResult> refreshRecords;//因为无可移动元素而失败的执行记录
    public List<AutoPlayResult> maxMovesRecords;//因为最大移动次数而失败的执行记录

    /**
     * records is kept by reference, and printReport later sorts it in place.
     */
    public LevelStats(int level, List<AutoPlayResult> records) {
        super();
        this.level = level;
        this.records = records;

        this.successRecords = collectSuccessful();
        this.maxMovesRecords = collectMaxMovesRecords();
        this.refreshRecords = collectRefreshRecords();

        // The three outcome counts need not add up to totalCount.
        this.totalCount = records.size();
        this.successCount = successRecords.size();
        this.maxMovesCount = maxMovesRecords.size();
        this.refreshCount = refreshRecords.size();

        succeeded = (successCount > 0);
        // Without a success, the min, max and average fields are never computed and stay 0.
        if (successCount > 0) {
            computeStats();
        }
    }

    /**
     * Minimums start at Integer.MAX_VALUE and maximums at 0, so the first record sets both.
     * Averages are truncated: moves 12, 20 and 25 give min 12, max 25 and avg 19 (57 / 3).
     */
    private void computeStats() {
        this.minMoves = Integer.MAX_VALUE;
        this.maxMoves = 0;
        this.minScore = Integer.MAX_VALUE;
        this.maxScore = 0;
        int moves = 0;
        int score = 0;

        for (AutoPlayResult r : successRecords) {
            moves += r.moves;
            score += r.score;

            if (r.moves < minMoves) {
                minMoves = r.moves;
            }
            if (r.moves > maxMoves) {
                maxMoves = r.moves;
            }
            if (r.score < minScore) {
                minScore = r.score;
            }
            if (r.score > maxScore) {
                maxScore = r.score;
            }
        }

        // successCount is above 0 here, because this only runs after that check.
        avgMoves = (int) (1.0 * moves / successCount);
        avgScore = (int) (1.0 * score / successCount);
    }

    /**
     * 收集成功的记录
     * @return
     */
    public List<AutoPlayResult> collectSuccessful() {
        List<AutoPlayResult> succ = new ArrayList<>();
        for (AutoPlayResult r : records) {
            if (r.success) {
                succ.add(r);
            }
        }

        Collections.sort(succ, new Comparator<AutoPlayResult>() {
            @Override
            public int compare(AutoPlayResult a, AutoPlayResult b) {
                return a.moves - b.moves;
            }
        });

        return succ;
    }

    /**
     * 收集超过最大移动步数的记录
     * @return
     */
    public List<AutoPlayResult> collectMaxMovesRecords() {
        List<AutoPlayResult> list = new ArrayList<>();
        for (AutoPlayResult r : records) {
            if ("maxMoves".equals(r.reason)) {
                list.add(r);
            }
        }

        Collections.sort(list, new Comparator<AutoPlayResult>() {
            @Override
            public int compare(AutoPlayResult a, AutoPlayResult b) {
                return b.score - a.score;
            }
        });

        return list;
    }

    /**
     * 收集无可移动元素的记录
     * @return
     */
    public List<AutoPlayResult> collectRefreshRecords() {
        List<AutoPlayResult> list = new ArrayList<>();
        for (AutoPlayResult r : records) {
            if ("refresh".equals(r.reason)) {
                list.add(r);
            }
        }

        Collections.sort(list, new Comparator<AutoPlayResult>() {
            @Override
            public int compare(AutoPlayResult a, AutoPlayResult b) {
                return b.score - a.score;
            }
        });

        return list;
    }

    /**
     * Prints to standard output rather than through LogUtil. For a level with no success, it
     * prints ret:false and zeros for every min, max and average.
     */
    public void printReport() {
        StringBuffer sb = new StringBuffer();

        sb.append("------------------------------------").append("\n");
        sb.append(level).append(":\t");
        sb.append("ret:").append(succeeded).append(",");
        sb.append("minMoves:").append(minMoves).append(", ");
        sb.append("maxMoves:").append(maxMoves).append(", ");
        sb.append("avgMoves:").append(avgMoves).append(", ");
        sb.append("minScore:").append(minScore).append(", ");
        sb.append("maxScore:").append(maxScore).append(", ");
        sb.append("avgScore:").append(avgScore).append(", ");
        sb.append("totalCount:").append(totalCount).append(",");
        sb.append("succCount:").append(successCount).append(",");
        sb.append("maxMovesCount:").append(maxMovesCount).append(",");
        sb.append("refreshCount:").append(refreshCount).append("\n");
        sb.append("------------------------------------").append("\n");

        // Sorts the caller's list itself by ascending moves before listing each summary.
        Collections.sort(records, new Comparator<AutoPlayResult>() {
            @Override
            public int compare(AutoPlayResult a, AutoPlayResult b) {
                return a.moves - b.moves;
            }
        });

        for (AutoPlayResult rs : records) {
            sb.append("\t").append(rs.summary()).append("\n");
        }

        System.out.print(sb.toString());
    }
}
