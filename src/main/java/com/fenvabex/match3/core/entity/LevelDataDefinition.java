/*
 * Holds the definition of one level: board size, star scores, the pass condition, chance tables
 * and per-cell layer data keyed by grid point, plus goal, sequence and scroll settings. It is a
 * plain bean of getters and setters. Its only lookups are getLayerValue, getContext and hasLayer.
 * Lookups build a fresh GridPoint2 as the key, which works because GridPoint2 compares by x and y.
 * Getters return the stored maps and lists themselves, so changes a caller makes show up in the
 * definition.
 */
package com.fenvabex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelDataDefinition implements Serializable {
    /**
     * Fixed, so serialized definitions keep matching this class as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    // level number
    private int level;
    // width of the level
    private int sizeX;
    // height of the level
    private int sizeY;
    // star score points
    private int[] starScores;
    // pass condition
    private PassCondition passCondition;
    /**
     * Both chance maps start empty, so their getters return null only after a setter stores null.
     */
    private Map<String, Integer> elementChance = new HashMap<String, Integer>();
    private Map<String, Integer> spawnChance = new HashMap<String, Integer>();
    // layer values of each grid point, keyed by layer name
    private Map<GridPoint2, Map<String, String>> dataMap = new HashMap<GridPoint2, Map<String, String>>();
    private int displayCount;
    // layer names in the level
    private List<String> layerNames;
    // number of keys to collect
    private int keyCount;
    private int startGoalCount;
    // number of steps until the first goal appears
    private int movesToFirstGoal;
    // number of steps between individual goals
    private int movesToNextGoal;
    private List<String> seqsList;
    /**
     * Per grid point, a list of maps with the same string-to-string shape as the entries of
     * dataMap.
     */
    private Map<GridPoint2, List<Map<String, String>>> seqsData;
    private List<Integer> scrollY;
    private List<GridPoint2> goalStarts;
    private boolean dailyChallenge;

    private int preAddMoves;

    public int getPreAddMoves() {
        return preAddMoves;
    }

    public void setPreAddMoves(int preAddMoves) {
        this.preAddMoves = preAddMoves;
    }

    /**
     * Returns the value saved in the given layer, based on the given coordinates.
     */
    public String getLayerValue(int x, int y, String layerName) {
        // Returns null both when the point has no entry and when the point lacks this layer, so
        // the result alone can't tell the two apart.
        Map<String, String> layerMap = dataMap.get(new GridPoint2(x, y));
        if (layerMap != null) {
            return layerMap.get(layerName);

        }
        return null;
    }

    /**
     * Returns the point's whole layer map itself, or null when the point has none; changing it
     * changes the definition.
     */
    public Map<String, String> getContext(int x, int y) {
        return dataMap.get(new GridPoint2(x, y));
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSizeX() {
        return sizeX;
    }

    public void setSizeX(int sizeX) {
        this.sizeX = sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    public int[] getStarScores() {
        return starScores;
    }

    public void setStarScores(int[] starScores) {
        this.starScores = starScores;
    }

    public PassCondition getPassCondition() {
        return passCondition;
    }

    public void setPassCondition(PassCondition passCondition) {
        this.passCondition = passCondition;
    }

    public Map<String, Integer> getElementChance() {
        return elementChance;
    }

    public void setElementChance(Map<String, Integer> elementChance) {
        this.elementChance = elementChance;
    }

    public Map<String, Integer> getSpawnChance() {
        return spawnChance;
    }

    public void setSpawnChance(Map<String, Integer> spawnChance) {
        this.spawnChance = spawnChance;
    }

    public Map<GridPoint2, Map<String, String>> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<GridPoint2, Map<String, String>> dataMap) {
        this.dataMap = dataMap;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public List<String> getLayerNames() {
        return layerNames;
    }

    public void setLayerNames(List<String> layerNames) {
        this.layerNames = layerNames;
    }

    public int getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
    }

    public int getStartGoalCount() {
        return startGoalCount;
    }

    public void setStartGoalCount(int startGoalCount) {
        this.startGoalCount = startGoalCount;
    }

    public int getMovesToFirstGoal() {
        return movesToFirstGoal;
    }

    public void setMovesToFirstGoal(int movesToFirstGoal) {
        this.movesToFirstGoal = movesToFirstGoal;
    }

    public int getMovesToNextGoal() {
        return movesToNextGoal;
    }

    public void setMovesToNextGoal(int movesToNextGoal) {
        this.movesToNextGoal = movesToNextGoal;
    }

    public List<String> getSeqsList() {
        return seqsList;
    }

    public void setSeqsList(List<String> seqsList) {
        this.seqsList = seqsList;
    }

    public Map<GridPoint2, List<Map<String, String>>> getSeqsData() {
        return seqsData;
    }

    public void setSeqsData(Map<GridPoint2, List<Map<String, String>>> seqsData) {
        this.seqsData = seqsData;
    }

    public List<Integer> getScrollY() {
        return scrollY;
    }

    public void setScrollY(List<Integer> scrollY) {
        this.scrollY = scrollY;
    }

    public List<GridPoint2> getGoalStarts() {
        return goalStarts;
    }

    public void setGoalStarts(List<GridPoint2> goalStarts) {
        this.goalStarts = goalStarts;
    }

    /**
     * layerNames starts as null, so setLayerNames must run before this, or contains throws
     * NullPointerException; the check is a linear search of the list.
     */
    public boolean hasLayer(String layerName) {
        return this.layerNames.contains(layerName);
    }

    public boolean isDailyChallenge() {
        return dailyChallenge;
    }

    public void setDailyChallenge(boolean dailyChallenge) {
        this.dailyChallenge = dailyChallenge;
    }
}
