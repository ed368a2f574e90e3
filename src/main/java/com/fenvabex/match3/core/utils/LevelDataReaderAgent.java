/*
 * Loads a level definition with one of two readers, chosen by GameConstants.analyticsOn, then
 * post-processes it before returning.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.GameConstants;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.Map;

public class LevelDataReaderAgent {
    public static LevelDataDefinition getLevelData(int level) {
        LevelDataDefinition levelData = null;
        if (GameConstants.analyticsOn) {
            XmlLevelLoader loader = new XmlLevelLoader();
            levelData = loader.getLevelData(level);
        } else {
            LevelDataReader loader = new LevelDataReader();
            levelData = loader.getLevelData(level);
        }
        postProcess(levelData);
        return levelData;
    }


    private static void postProcess(LevelDataDefinition levelData) {
        // For bring-down levels, startGoalCount goal items are placed at random among cells whose
        // goalStarts value is THROUGH. Each chosen cell gets the goal code written into the
        // elements entry of the map from getContext. Example: 3 goals with 5 candidate cells go to
        // 3 random cells, while 3 goals with 2 candidates fill both, so fewer goals than asked can
        // be placed.
        if (levelData.getPassCondition().getPassConditionType() == PassConditionType.bringDown) {
            int goalCount = levelData.getStartGoalCount();
            if (goalCount > 0) {
                int width = levelData.getSizeX();
                int height = levelData.getSizeY();
                Array<Map<String, String>> tileDatas = new Array<Map<String, String>>();
                for (int i = 0; i < height && i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        Map<String, String> context = levelData.getContext(j, i);
                        String starts = levelData.getLayerValue(j, i, "goalStarts");

                        if (starts != null && "THROUGH".equals(starts)) {
                            tileDatas.add(context);
                        }
                    }
                }
                // With no candidate cells, nothing is placed.
                if (tileDatas.size > 0) {
                    tileDatas.shuffle();
                    for (int i = 0; i < goalCount && i < tileDatas.size; i++) {
                        Map<String, String> map = tileDatas.get(i);
                        map.put("elements", ElementType.goal.code);
                    }
                }

            }
        }

    }
}
