/*
 * Reads one match-3 level into a LevelDataDefinition through protected hooks: prepare sets the
 * board size, loadLayerDatas returns each layer as a map from cell to code, initPropertyMap
 * supplies the level properties, and loadSeqsList and loadLayerName supply the rest. getLevelData
 * stores the level number and file path, then read calls the hooks in a fixed order. read fills
 * empty element cells with the random marker, parses scores, chances and counters, merges the
 * layers into one map per cell and builds the pass condition. The layer maps stay in fields
 * because buildPasscondition counts "all" targets in them after read fills them. The public print
 * methods load levels 1 to GameConfig.designSize and log the level numbers that pass a test, such
 * as board size or pass type.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.GameConfig;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.enums.TileType;
import com.fenvabex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关卡文件读取的基类
 */
public class LevelDataBase {
    /**通用符*/
    public final static String RANDOM ="@";
    /**没有物件的方块为空*/
    public final static String NULL ="";

    /*layer的key*/
    public static final String TILE_SET_ELEMENTS = "elements";
    public static final String TILE_SET_MAGICS = "magics";
    public static final String TILE_SET_DROPS ="drops";
    public static final String TILE_SET_FENCES ="fences";
    public static final String TILE_SET_NUMBERS = "numbers";

    /*属性的key*/
    public static final String KEY_COUNT = "keyCount";
    /**
     * START_GOAL_COUNT, MOVES_TO_NEXT_GOAL and MOVES_TO_FIRST_GOAL, like KEY_COUNT, are optional.
     * read sets each one only when the key is present, and parses it with Integer.parseInt, so a
     * value that is not a number throws NumberFormatException.
     */
    public static final String START_GOAL_COUNT = "startGoalCount";
    public static final String MOVES_TO_NEXT_GOAL="movesToNextGoal";
    public static final String MOVES_TO_FIRST_GOAL="movesToFirstGoal";
    /**
     * Optional property. It uses the same comma-separated "code:weight" format as CHANCE and fills
     * the definition's spawn-chance map instead.
     */
    public static final String SPAWN_CHANCE ="spawnChance";
    /**
     * Comma-separated integers, for example "0,4,8". read skips the key when it is absent or equal
     * to the empty string NULL. Entries are not trimmed, so "0, 4" throws NumberFormatException.
     */
    public static final String SCROLLY ="scrollY";
    /**
     * Required property made of comma-separated "code:weight" pairs, for example "A:20, B:30".
     * Both sides of each pair are trimmed before they are stored.
     */
    public static final String CHANCE ="chance";
    /**
     * Required property with at least three comma-separated integers. Only the first three are
     * used, and they are not trimmed.
     */
    public static final String SCORES ="scores";
    public static final String TYPE = "type";
    /**
     * Required integer, used as the move limit of the pass condition.
     */
    public static final String MOVE = "move";
    /**
     * Required property: either one "name:count" pair or a comma-separated list of pairs. The
     * count is a number or the word "all".
     */
    public static final String TARGET = "target";

    /**
     * Board width and height in cells. read copies them straight after prepare, so they must be
     * set inside prepare. If they are not, they keep 0 or the sizes of the level loaded before.
     */
    int sizeX,sizeY;
    //序列数据列表
    List<String> seqsList;
    /**
     * The first three SCORES entries, in the order they appear in the property.
     */
    int[] starScores;
    /**
     * Set in read from initPropertyMap. buildPasscondition reads MOVE and TARGET from it later, so
     * it must be filled before the pass condition is built.
     */
    Map<String,String> propertyMap;
    //地图的数据
    Map<Integer,String> mappingMap;
    //layer names
    List<String> layerNames;
    //load后的格子信息
    Map<GridPoint2,String> elementsData;
    /**
     * Each of these fields holds one layer as loadLayerDatas returned it. read calls get on every
     * one of them without a null check, so each hook result must be a map, even if it is empty.
     */
    Map<GridPoint2,String> magicsData;
    Map<GridPoint2,String> locksData;
    Map<GridPoint2,String> frozensData;
    Map<GridPoint2,String> dFrozensData;
    Map<GridPoint2,String> typeFrozensData;
    /**
     * getTypeCount scans tilesData together with tilesData2 for the "tile" target. tilesData3 is
     * only copied into the cell maps.
     */
    Map<GridPoint2,String> tilesData;
    Map<GridPoint2,String> tilesData2;
    Map<GridPoint2,String> tilesData3;
    Map<GridPoint2,String> typeTilesData;
    Map<GridPoint2,String> mapsData;
    /**
     * For the findMaps target, getTypeCount counts the distinct values in this layer, not the
     * cells that hold them.
     */
    Map<GridPoint2,String> numbersData;
    Map<GridPoint2,String> coveringsData;
    Map<GridPoint2,String> dCoveringsData;
    Map<GridPoint2,String> weedsData;
    Map<GridPoint2,String> conveyorsData;
    Map<GridPoint2,String> conveyorStartsData;
    Map<GridPoint2,String> conveyorEndsData;
    Map<GridPoint2,String> seedsData;
    Map<GridPoint2,String> seedMagicsData;
    Map<GridPoint2,String> pointSeedsData;
    Map<GridPoint2,String> pointSeedMagicsData;
    Map<GridPoint2,String> roadsData;
    Map<GridPoint2,String> fencesData;
    Map<GridPoint2,String> pointsData;
    Map<GridPoint2,String> dropStarts;
    Map<GridPoint2,String> dropEnds;
    /**
     * Only cells whose value is "THROUGH" end up in the goal-start list. Other values reach the
     * definition only through the cell maps.
     */
    Map<GridPoint2,String> goalStartsData;
    Map<GridPoint2,String> producersData;
    Map<GridPoint2,String> convertersData;

    /**
     * getLevelData sets this before any hook runs, so getLevelFilePath and the hooks inside read
     * can read the current level.
     */
    public int level;
    //关卡文件路径
    public String filePath;
    //load关卡数据
    public  LevelDataDefinition getLevelData(int level){
        this.level = level;
        this.filePath = getLevelFilePath();
        LevelDataDefinition levelDataDefinition = read();
        // read never sets the level on the definition, so it is set here on the returned result.
        levelDataDefinition.setLevel(level);
        return levelDataDefinition;
    }
    //获得关卡数据的文件路径
    protected String getLevelFilePath(){
        return null;
    }
    /**
     * Hook called first inside read, before any layer or property is loaded. This is where sizeX
     * and sizeY must be set.
     */
    protected void prepare(){
    }
    /**
     * Hook for the sequence list. read calls it after every layer has loaded and stores the result
     * on the definition without changing it.
     */
    protected List<String> loadSeqsList(){
        return null;
    }
    /**
     * Hook that returns one layer as a map from cell to code. read needs a non-null map for every
     * layer name. The elements map must also accept put, because read writes default values into
     * it.
     */
    protected Map<GridPoint2, String> loadLayerDatas(String layer) {
        return null;
    }
    //构建数据
    protected LevelDataDefinition read(){

        // prepare runs first because sizeX and sizeY are copied and looped over immediately
        // afterwards.
        prepare();
        LevelDataDefinition levelDataDefinition = new LevelDataDefinition();
        levelDataDefinition.setSizeX(sizeX);
        levelDataDefinition.setSizeY(sizeY);
        // The elements layer loads first: the default fill below writes into it, and getTypeCount
        // later depends on those defaults.
        elementsData = loadLayerDatas(TILE_SET_ELEMENTS);
        //填充默认的棋子数据
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                // GridPoint2 compares by x and y, so a new instance finds the entry the loader
                // stored under an equal point.
                GridPoint2 gridPoint2 = new GridPoint2(x,y);
                String data = elementsData.get(gridPoint2);
                if (data == null) {
                    elementsData.put(gridPoint2,RANDOM);
                }
            }
        }
        // The names passed to loadLayerDatas here are also the keys of each cell's map in the
        // merge loop below.
        magicsData = loadLayerDatas(TILE_SET_MAGICS);
        locksData = loadLayerDatas("locks");
        frozensData = loadLayerDatas("frozens");
        dFrozensData = loadLayerDatas("dFrozens");
        typeFrozensData = loadLayerDatas("typeFrozens");
        tilesData = loadLayerDatas("tiles");
        tilesData2 = loadLayerDatas("tiles2");
        tilesData3 = loadLayerDatas("tiles3");
        typeTilesData = loadLayerDatas("typeTiles");
        mapsData = loadLayerDatas("maps");
        numbersData = loadLayerDatas(TILE_SET_NUMBERS);
        coveringsData = loadLayerDatas("coverings");
        dCoveringsData = loadLayerDatas("dCoverings");
        weedsData = loadLayerDatas("weeds");
        conveyorsData = loadLayerDatas("conveyors");
        conveyorStartsData = loadLayerDatas("conveyorStarts");
        conveyorEndsData = loadLayerDatas("conveyorEnds");
        seedsData = loadLayerDatas("seeds");
        seedMagicsData = loadLayerDatas("seedMagics");
        pointSeedsData = loadLayerDatas("pointSeeds");
        pointSeedMagicsData = loadLayerDatas("pointSeedMagics");
        roadsData = loadLayerDatas("roads");
        fencesData = loadLayerDatas(TILE_SET_FENCES);
        pointsData = loadLayerDatas("points");
        dropStarts = loadLayerDatas("dropStarts");
        dropEnds = loadLayerDatas("dropEnds");
        goalStartsData = loadLayerDatas("goalStarts");
        producersData = loadLayerDatas("producers");
        convertersData = loadLayerDatas("converters");
        seqsList = loadSeqsList();
        //获取各属性
        propertyMap = initPropertyMap();
        // For example, "500,1000,1500" gives starScores {500, 1000, 1500}. Fewer than three
        // entries throws ArrayIndexOutOfBoundsException, extra entries are ignored, and a space
        // inside an entry makes parseInt throw.
        String[] scoreStrs = propertyMap.get(SCORES).split(",");
        starScores = new int[]{Integer.parseInt(scoreStrs[0]), Integer.parseInt(scoreStrs[1]),
                Integer.parseInt(scoreStrs[2])};
        //获得元素配比概率
        Map<String, Integer> chanceMap = levelDataDefinition.getElementChance();
        String chanceStr = propertyMap.get(CHANCE);
        String[] chances = chanceStr.split(",");
        for (String chance : chances) {
            String[] s = chance.split(":");
            chanceMap.put(s[0].trim(), Integer.parseInt(s[1].trim()));
        }
        // Spawn chances are optional. When the key is absent, the definition's spawn map is not
        // touched; when present, it is parsed the same way as CHANCE.
        String spawnChanceStr = propertyMap.get(SPAWN_CHANCE);
        //获取刷新概率
        if (spawnChanceStr != null) {
            Map<String, Integer> spawnChanceMap = levelDataDefinition.getSpawnChance();
            String[] spawnChances = spawnChanceStr.split(",");
            for (String spanwnChanceStr : spawnChances) {
                String[] s = spanwnChanceStr.split(":");
                spawnChanceMap.put(s[0].trim(), Integer.parseInt(s[1].trim()));
            }
        }
        // Merges all layers into one map per cell, keyed by layer name. Every cell on the board
        // gets a map, even when it holds nothing, and only layers with a value at that cell appear
        // in it.
        Map<GridPoint2, Map<String, String>> map = new HashMap<GridPoint2, Map<String, String>>();
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                GridPoint2 gridPoint2 = new GridPoint2(x,y);
                Map<String, String> dataMap = new HashMap<String, String>();
                // Because of the default fill, this is never null for a cell on the board, so
                // every cell map has an elements entry.
                String elementsValue = elementsData.get(gridPoint2);
                String magicsValue = magicsData.get(gridPoint2);
                String locksValue = locksData.get(gridPoint2);
                String frozensValue = frozensData.get(gridPoint2);
                String dFrozensValue = dFrozensData.get(gridPoint2);
                String typeFrozensValue = typeFrozensData.get(gridPoint2);

                String tilesValue = tilesData.get(gridPoint2);
                String tilesValue2 = tilesData2.get(gridPoint2);
                String tilesValue3 = tilesData3.get(gridPoint2);
                String typeTilesValue = typeTilesData.get(gridPoint2);
                String mapsValue = mapsData.get(gridPoint2);
                String numbersValue = numbersData.get(gridPoint2);
                String coveringsValue = coveringsData.get(gridPoint2);
                String dCoveringsValue = dCoveringsData.get(gridPoint2);
                String weedsValue = weedsData.get(gridPoint2);
                String conveyorsValue = conveyorsData.get(gridPoint2);
                String conveyorStartsValue = conveyorStartsData.get(gridPoint2);
                String conveyorEndsValue = conveyorEndsData.get(gridPoint2);
                String seedsValue = seedsData.get(gridPoint2);
                String seedMagicsValue = seedMagicsData.get(gridPoint2);
                String pointSeedsValue = pointSeedsData.get(gridPoint2);
                String pointSeedMagicsValue = pointSeedMagicsData.get(gridPoint2);
                String roadsValue = roadsData.get(gridPoint2);
                String fencesValue = fencesData.get(gridPoint2);
                String pointsValue = pointsData.get(gridPoint2);
                String dropStartsValue = dropStarts.get(gridPoint2);
                String dropEndsValue = dropEnds.get(gridPoint2);
                String goalStartsValue = goalStartsData.get(gridPoint2);
                String producersValue = producersData.get(gridPoint2);
                String convertersValue = convertersData.get(gridPoint2);
                if (elementsValue != null) {
                    dataMap.put(TILE_SET_ELEMENTS, elementsValue);
                }
                if (magicsValue != null) { //元素魔法
                    dataMap.put(TILE_SET_MAGICS, magicsValue);
                }
                if (locksValue != null) {
                    dataMap.put("locks", locksValue);
                }
                if (frozensValue != null) {
                    dataMap.put("frozens", frozensValue);
                }
                if (dFrozensValue != null) {
                    dataMap.put("dFrozens", dFrozensValue);
                }
                if (typeFrozensValue != null) {
                    dataMap.put("typeFrozens", typeFrozensValue);
                }
                if (tilesValue != null) {
                    dataMap.put("tiles", tilesValue);
                }
                if (tilesValue2 != null) {
                    dataMap.put("tiles2", tilesValue2);
                }
                if (tilesValue3 != null) {
                    dataMap.put("tiles3", tilesValue3);
                }
                if (typeTilesValue != null) {
                    dataMap.put("typeTiles", typeTilesValue);
                }
                if (mapsValue != null) {
                    dataMap.put("maps", mapsValue);
                }
                if (numbersValue != null) {
                    dataMap.put(TILE_SET_NUMBERS, numbersValue);
                }
                if (coveringsValue != null) {
                    dataMap.put("coverings", coveringsValue);
                }
                if (dCoveringsValue != null) {
                    dataMap.put("dCoverings", dCoveringsValue);
                }
                if (weedsValue != null) {
                    dataMap.put("weeds", weedsValue);
                }
                if (conveyorsValue != null) {
                    dataMap.put("conveyors", conveyorsValue);
                }
                if (conveyorStartsValue != null) {
                    dataMap.put("conveyorStarts", conveyorStartsValue);
                }
                if (conveyorEndsValue != null) {
                    dataMap.put("conveyorEnds", conveyorEndsValue);
                }
                if (seedsValue != null) {
                    dataMap.put("seeds", seedsValue);
                }
                if (seedMagicsValue != null) {
                    dataMap.put("seedMagics", seedMagicsValue);
                }
                if (pointSeedsValue != null) {
                    dataMap.put("pointSeeds", pointSeedsValue);
                }
                if (pointSeedMagicsValue != null) {
                    dataMap.put("pointSeedMagics", pointSeedMagicsValue);
                }
                if (roadsValue != null) {
                    dataMap.put("roads", roadsValue);
                }
                if (fencesValue != null) {
                    dataMap.put(TILE_SET_FENCES,fencesValue);
                }
                if (pointsValue != null) {
                    dataMap.put("points",pointsValue);
                }
                if (dropStartsValue != null) {
                    dataMap.put("dropStarts", dropStartsValue);
                }
                if (dropEndsValue != null) {
                    dataMap.put("dropEnds", dropEndsValue);
                }
                if (goalStartsValue != null) {
                    dataMap.put("goalStarts", goalStartsValue);
                }
                if (producersValue != null) {
                    dataMap.put("producers", producersValue);
                }
                if (convertersValue != null) {
                    dataMap.put("converters", convertersValue);
                }
                map.put(gridPoint2, dataMap);
            }
        }
        // Each optional counter is set only when its property exists; otherwise the definition
        // keeps whatever value it had when constructed. toString on these String values returns
        // the same text.
        if (propertyMap.get(KEY_COUNT) != null){
            levelDataDefinition.setKeyCount(Integer.parseInt(propertyMap.get(KEY_COUNT).toString()));
        }
        if (propertyMap.get(START_GOAL_COUNT) != null){
            levelDataDefinition.setStartGoalCount(Integer.parseInt(propertyMap.get(START_GOAL_COUNT).toString()));
        }
        if (propertyMap.get(MOVES_TO_FIRST_GOAL) != null){
            levelDataDefinition.setMovesToFirstGoal(Integer.parseInt(propertyMap.get(MOVES_TO_FIRST_GOAL).toString()));
        }
        if (propertyMap.get(MOVES_TO_NEXT_GOAL) != null){
            levelDataDefinition.setMovesToNextGoal(Integer.parseInt(propertyMap.get(MOVES_TO_NEXT_GOAL).toString()));
        }
        // For example, "0,4,8" gives the list [0, 4, 8]. An empty value is skipped instead of
        // being parsed.
        if (propertyMap.get(SCROLLY) != null && !NULL.equals(propertyMap.get(SCROLLY))){
            List<Integer> scrollYList = new ArrayList<Integer>();
            String[] scrollYArray = propertyMap.get(SCROLLY).split(",");
            for(String str : scrollYArray){
                scrollYList.add(Integer.parseInt(str));
            }
            levelDataDefinition.setScrollY(scrollYList);
        }
        // Unlike the other loops, this one walks x in the outer loop and y in the inner one, so
        // goal starts are ordered by column, then row. For example, THROUGH at (1,0) and at (0,2)
        // gives [(0,2), (1,0)].
        if (goalStartsData != null && !goalStartsData.isEmpty()){
            List<GridPoint2> points = new ArrayList<GridPoint2>();
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    GridPoint2 gridPoint2 = new GridPoint2(x,y);
                    String data = goalStartsData.get(gridPoint2);
                    if (data != null){
                        if ("THROUGH".equals(data)){
                            points.add(gridPoint2);
                        }
                    }
                }
            }
            levelDataDefinition.setGoalStarts(points);
        }

        //地图数据设置
        levelDataDefinition.setDataMap(map);
        levelDataDefinition.setStarScores(starScores);
        // The pass condition is built only at this point, after propertyMap and all layer fields
        // are set, because counts of "all" are taken from those fields.
        levelDataDefinition.setPassCondition(buildPasscondition());
        levelDataDefinition.setSeqsList(seqsList);
        // Layer names are requested last, after every other hook has run.
        layerNames = loadLayerName();
        levelDataDefinition.setLayerNames(layerNames);

        return levelDataDefinition;
    }

    /**
     * Hook for the level properties; the base version returns null. read looks up keys in the
     * result directly, so an override must return a map that holds the required keys.
     */
    protected Map<String,String> initPropertyMap(){
        return null;
    }
    /**
     * Hook for the layer names stored on the definition. Whatever it returns, including null, is
     * passed through unchanged.
     */
    protected List<String> loadLayerName() {
        return null;
    }

    /**
     * 构建过关条件，数量为"all"时按关卡中的数量统计
     */
    private PassCondition buildPasscondition() {
        // propertyMap must hold MOVE and TARGET. If either is missing, calling toString on the
        // null value throws NullPointerException.
        PassCondition passCondition = new PassCondition();
        List<PassTarget> targetList = passCondition.getTargets();
        passCondition.setMoveLimit(Integer.parseInt(propertyMap.get(MOVE).toString()));
        String targetsString = propertyMap.get(TARGET).toString();
        // The pass type is looked up from the text before the first colon, which is the first
        // target's name. For "tile:all,A:5" that text is "tile". A target string with no colon
        // makes substring throw StringIndexOutOfBoundsException.
        String passTypeString = targetsString.substring(0,targetsString.indexOf(":"));
        passCondition.setPassConditionType(PassConditionType.getType(passTypeString));
        // When there is a comma, each "name:count" part becomes a target, numbered from 1 in the
        // order written. For example, "tile:all,A:5" on a board with 3 matching tiles gives (1,
        // tile, 3) and (2, A, 5).
        if (targetsString.contains(",")){
            String[] targetArray = targetsString.split(",");
            int index = 1;
            for (String s : targetArray){
                String[] ss = s.split(":");
                String target = ss[0];
                String count = ss[1];
                int tem = 0;
                // "all" means the count is taken from the layers as loaded now, through
                // getTypeCount, instead of from a number written in the property.
                if ("all".equals(count)){
                    tem = getTypeCount(target);
                }else{
                    tem =Integer.parseInt(count);
                }
                targetList.add(new PassTarget(index++, target,tem));
            }
        }else{
            // With no comma there is exactly one target, always numbered 1. Any text after a
            // second colon is ignored.
            String[] s = targetsString.split(":");
            String target = s[0];
            String count = s[1];
            int tem;
            if ("all".equals(count)){
                tem = getTypeCount(target);
            }else{
                tem =Integer.parseInt(count);
            }
            targetList.add(new PassTarget(1, target,tem));
        }
        return passCondition;
    }

    /**
     * Counts how many of the named target the loaded layers hold at load time. It relies on read
     * having already filled elementsData, numbersData, tilesData and tilesData2, and on the RANDOM
     * defaults in elementsData.
     */
    private int getTypeCount(String type){
        int count = 0;
        // Counts distinct values, not cells. For example, numbers cells holding "1", "1" and "2"
        // give a count of 2.
        if (PassConditionType.findMaps.type.equals(type)){
            Set<String> set = new HashSet<String>();
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = numbersData.get(new GridPoint2(x,y));
                    if (value != null){
                        set.add(value);
                    }
                }
            }
            count = set.size();
        }else if (PassConditionType.findGolds.type.equals(type)){
            // For findGolds, each elements cell equal to the gold code adds one.
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = elementsData.get(new GridPoint2(x,y));
                    if (value != null && value.equals(ElementType.gold.code)){
                        count++;
                    }
                }
            }
        }else if("tile".equals(type)){
            // A cell adds one when tiles holds the tile1 code and one more when tiles2 holds the
            // tile2 code, so a single cell can add 2.
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = tilesData.get(new GridPoint2(x,y));
                    String value2 = tilesData2.get(new GridPoint2(x,y));
                    if (value != null &&  TileType.tile1.code.equals(value)){
                        count++;
                    }
                    if (value2 != null && TileType.tile2.code.equals(value2)){
                        count++;
                    }
                }
            }
        }else if("typeElement".equals(type)){
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = elementsData.get(new GridPoint2(x,y));
                    // A cell counts when it holds any of the six step codes or the random step
                    // code.
                    if (value != null && (value.equals(ElementType.stepA.code)
                            ||value.equals(ElementType.stepB.code)
                            ||value.equals(ElementType.stepC.code)
                            ||value.equals(ElementType.stepD.code)
                            ||value.equals(ElementType.stepE.code)
                            ||value.equals(ElementType.stepF.code)
                            ||value.equals(ElementType.randomStep.code)
                            )){
                        count++;
                    }
                }
            }
        }else{
            // Fallback: counts elements cells whose code equals the target name exactly. Cells
            // that were empty now hold RANDOM, so a target of "@" also counts those default cells.
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = elementsData.get(new GridPoint2(x,y));
                    if (value != null && value.equals(type)){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Pads the number on the left to four digits: 7 gives "0007", 42 gives "0042", 123 gives
     * "0123". Numbers of 1000 and above are unchanged, so 12345 stays "12345". A negative number
     * takes the last branch, so -5 gives "000-5".
     */
    public static String num2Str(int num){
        String result;
        if (num >= 1000){
            result = "" + num;
        } else if (num >= 100){
            result = "0" + num;
        } else if (num >= 10){
            result = "00" + num;
        } else{
            result = "000" + num;
        }
        return result;
    }

    /**
     * 制作测试用例：输出所有关卡的过关类型
     */
    public void printAllPassConditionType(){
        LevelDataDefinition levelDataDefinition;
        // Each pass reloads the level through getLevelData, which overwrites the layer fields. A
        // level that fails to parse throws and ends the loop.
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            LogUtil.log(i + " " + levelDataDefinition.getPassCondition().getPassConditionType().type);
        }
    }

    /**
     * 制作测试用例：加载所有关卡的数据
     */
    public void printAllPassConditions(){
        // Loads levels 1 to GameConfig.designSize and discards the results, so the only outcome is
        // whether every level parses without an exception.
        for (int i = 1; i <= GameConfig.designSize; i++) {
            getLevelData(i);
        }
    }

    /**
     * Logs every level whose width or height is more than 9 cells.
     */
    public void printLongPageLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getSizeX() > 9 ||
                    levelDataDefinition.getSizeY() > 9){
                list.add(i);
            }
        }
        LogUtil.log("需要移动屏幕的关卡:" + list);
    }

    /**
     * Logs takeHome levels that are more than 9 cells wide.
     */
    public void printLongPageHomeLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.takeHome){
                if (levelDataDefinition.getSizeX() > 9){
                    list.add(i);
                }
            }
        }
        LogUtil.log("小鸡回家带传送门:" + list);
        LogUtil.log("小鸡回家带传送门" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs findGolds levels that are more than 9 cells tall.
     */
    public void printLongGoldLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.findGolds){
                if (levelDataDefinition.getSizeY() > 9){
                    list.add(i);
                }
            }
        }
        LogUtil.log("长屏收集金锭:" + list);
        LogUtil.log("长屏收集金锭" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs findGolds levels that are more than 9 cells wide.
     */
    public void printLongWidthGoldPageLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.findGolds){
                if (levelDataDefinition.getSizeX() > 9){
                    list.add(i);
                }
            }
        }
        LogUtil.log("X长屏收集金锭:" + list);
        LogUtil.log("X长屏收集金锭" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs levels where hasLayer reports conveyors and either side of the board is more than 9
     * cells.
     */
    public void printLongWidthConveryorLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.hasLayer("conveyors")){
                if (levelDataDefinition.getSizeX() > 9 || levelDataDefinition.getSizeY() > 9){
                    list.add(i);
                }
            }
        }
        LogUtil.log("长屏有传送带:" + list);
        LogUtil.log("长屏有传送带" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs levels where hasLayer reports both conveyors and maps.
     */
    public void printHasConveryorsAndMapLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.hasLayer("conveyors")){
                if (levelDataDefinition.hasLayer("maps")){
                    list.add(i);
                }
            }
        }
        LogUtil.log("收水果并且有传送带关卡:" + list);
        LogUtil.log("收水果并且有传送带关卡" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs levels where hasLayer reports dCoverings.
     */
    public void printHasDynamicCoveringLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.hasLayer("dCoverings")){
                list.add(i);
            }
        }
        LogUtil.log("有动态覆盖物的关卡:" + list);
    }

    public void printBringDownNoEndLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.bringDown){
                // hasEND starts true and becomes false when any cell's points value is "END", so a
                // true value at the end means the bringDown level has no END and is logged.
                boolean hasEND = true;
                for (int y = 0; y < levelDataDefinition.getSizeY(); y++) {
                    for (int x = 0; x < levelDataDefinition.getSizeX(); x++) {
                        String type = levelDataDefinition.getLayerValue(x,y,"points");
                        if (type != null && "END".equals(type)){
                            hasEND = false;
                        }
                    }
                }
                if (hasEND){
                    list.add(i);
                }
            }
        }
        LogUtil.log("BringDown没有end关卡:" + list);
        LogUtil.log("BringDown没有end关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printBringDownLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.bringDown){
                list.add(i);
            }
        }
        LogUtil.log("珍珠带到底下关卡：" + list);
        LogUtil.log("珍珠带到底下关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printHomeLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.takeHome){
                list.add(i);
            }
        }
        LogUtil.log("小鸡回家关卡：" + list);
        LogUtil.log("小鸡回家关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printHomeNotStepLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();// 小鸡没有羽毛
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.takeHome){
                boolean notHasStep = true;
                for (int y = 0; y < levelDataDefinition.getSizeY(); y++) {
                    for (int x = 0; x < levelDataDefinition.getSizeX(); x++) {
                        String type = levelDataDefinition.getLayerValue(x,y,TILE_SET_ELEMENTS);
                        if (type != null && (
                                "A2".equals(type)
                                || "B2".equals(type)
                                || "C2".equals(type)
                                || "D2".equals(type)
                                || "E2".equals(type)
                                || "F2".equals(type)
                                || "@1".equals(type)
                        )){
                            notHasStep = false;
                        }
                    }
                }
                if (notHasStep){
                    list.add(i);
                }
            }
        }
        LogUtil.log("一开始没有羽毛小鸡回家关卡：" + list);
        LogUtil.log("一开始没有羽毛小鸡回家关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printHomeNotKeyLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();// 小鸡没有钥匙
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()== PassConditionType.takeHome){
                if (levelDataDefinition.getSizeX() > 9){
                    // Only takeHome levels more than 9 cells wide are checked. notHasKey stays
                    // true only when no elements cell equals the key code.
                    boolean notHasKey = true;
                    for (int y = 0; y < levelDataDefinition.getSizeY(); y++) {
                        for (int x = 0; x < levelDataDefinition.getSizeX(); x++) {
                            String type = levelDataDefinition.getLayerValue(x,y,TILE_SET_ELEMENTS);
                            if (type != null && ElementType.key.code.equals(type)){
                                notHasKey = false;
                            }
                        }
                    }
                    if (notHasKey){
                        list.add(i);
                    }
                }
            }
        }
        LogUtil.log("一开始没有钥匙小鸡回家关卡：" + list);
        LogUtil.log("一开始没有钥匙小鸡回家关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printNoDropableBarrierLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();// 配置了可下落障碍物概率但是初始没有放置的关卡
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            Map<String,Integer> chance = levelDataDefinition.getElementChance();
            Integer iroin1 = chance.get("I");
            Integer iroin2 = chance.get("I2");
            Integer iroin3 = chance.get("I3");
            Integer iroin4 = chance.get("I4");
            Integer iroin5 = chance.get("I5");
            //有配置概率
            boolean hasConfigChance = (iroin1 != null && iroin1 > 0) || (iroin2 != null && iroin2 > 0)
                    || (iroin3 != null && iroin3 > 0) || (iroin4 != null && iroin4 > 0) || (iroin5 != null && iroin5 > 0);
            if (hasConfigChance){
                // hasJson stays true only when no elements cell holds one of the five codes, so
                // the level is logged only when it gives those codes a weight but places none of
                // them.
                boolean hasJson = true;
                for (int y = 0; y < levelDataDefinition.getSizeY(); y++) {
                    for (int x = 0; x < levelDataDefinition.getSizeX(); x++) {
                        String type = levelDataDefinition.getLayerValue(x,y,TILE_SET_ELEMENTS);
                        if (type != null) {
                            if (   "I".equals(type)
                                    || "I2".equals(type)
                                    || "I3".equals(type)
                                    || "I4".equals(type)
                                    || "I5".equals(type)) {
                                hasJson = false;
                            }
                        }
                    }
                }
                if (hasJson){
                    list.add(i);
                }
            }
        }
        LogUtil.log("一开始没有DropableBarrier关卡：" + list);
        LogUtil.log("一开始没有DropableBarrier关卡" + " - size=" + list.size() + "=============================================");
    }

    /**
     * Logs every level whose pass type is not takeHome.
     */
    public void printNotHomeLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            if (levelDataDefinition.getPassCondition().getPassConditionType()!= PassConditionType.takeHome){
                list.add(i);
            }
        }
        LogUtil.log("不是小鸡回家关卡：" + list);
        LogUtil.log("不是小鸡回家关卡" + " - size=" + list.size() + "=============================================");
    }

    public void printSpawnChanceLevels(){
        LogUtil.log("=============================================");
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= GameConfig.designSize; i++) {
            LevelDataDefinition levelDataDefinition = getLevelData(i);
            // Logs levels whose spawn-chance map is non-null and has at least one entry.
            if (levelDataDefinition.getSpawnChance() != null && levelDataDefinition.getSpawnChance().size() > 0){
                list.add(i);
            }
        }
        LogUtil.log("printSpawnChanceLevels()：" + list);
        LogUtil.log("printSpawnChanceLevels()" + " - size=" + list.size() + "=============================================");
    }

    public void printUnionBarrierLevels(){
        LogUtil.log("=============================================");
        LevelDataDefinition levelDataDefinition;
        List<Integer> list = new ArrayList<Integer>();
        // Loads every level and reads the elements value of each cell without storing it.
        for (int i = 1; i <= GameConfig.designSize; i++) {
            levelDataDefinition = getLevelData(i);
            for (int y = 0; y < levelDataDefinition.getSizeY(); y++) {
                for (int x = 0; x < levelDataDefinition.getSizeX(); x++) {
                    levelDataDefinition.getLayerValue(x,y,TILE_SET_ELEMENTS);
                }
            }
        }
        LogUtil.log("printUnionBarrierLevels关卡：" + list);
        LogUtil.log("printUnionBarrierLevels关卡" + " - size=" + list.size() + "=============================================");
    }
}
