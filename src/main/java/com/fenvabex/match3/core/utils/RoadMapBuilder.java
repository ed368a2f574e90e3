/*
 * Builds a movement map from the roads layer of a board's level definition. Each cell marked UP,
 * DOWN, LEFT or RIGHT becomes a MoveFlow keyed by that cell and pointing at the adjacent cell in
 * that direction. Cells with no value or any other value get no entry. The map is built once in
 * the constructor, so getRoadGraph reflects the board as it was at construction.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowLayer;

import java.util.HashMap;
import java.util.Map;

public class RoadMapBuilder {
	private MoveFlowLayer roadGraph;
	private BoardState level;

	public RoadMapBuilder(BoardState level) {
		this.level = level;
		buildRoads();
	}

	/**
	 * UP adds 1 to y and RIGHT adds 1 to x. For example, cell (2,3) marked RIGHT maps to a flow
	 * toward (3,3). GridPoint2 compares by coordinates, so lookups with a new GridPoint2 of the
	 * same x and y find the entry.
	 */
	private void buildRoads() {
		Map<GridPoint2, MoveFlow> mapData = new HashMap<GridPoint2, MoveFlow>();
		for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                String roadInfo = level.levelDefinition.getLayerValue(x, y, "roads");
                if (roadInfo != null) {
					GridPoint2 gridPoint = null;
                    if("UP".equals(roadInfo)) {
                       gridPoint = new GridPoint2(x, y + 1); 
                       MoveFlow moveFlow = new MoveFlow(gridPoint, roadInfo);
                       mapData.put(new GridPoint2(x, y), moveFlow);
                    } else if ("DOWN".equals(roadInfo)) {
                       gridPoint = new GridPoint2(x, y - 1); 
                       MoveFlow moveFlow = new MoveFlow(gridPoint, roadInfo);
                       mapData.put(new GridPoint2(x, y), moveFlow);
                    } else if ("LEFT".equals(roadInfo)) {
                       gridPoint = new GridPoint2(x - 1, y); 
                       MoveFlow moveFlow = new MoveFlow(gridPoint, roadInfo);
                       mapData.put(new GridPoint2(x, y), moveFlow);
                    } else if ("RIGHT".equals(roadInfo)) {
                       gridPoint = new GridPoint2(x + 1, y); 
                       MoveFlow moveFlow = new MoveFlow(gridPoint, roadInfo);
                       mapData.put(new GridPoint2(x, y), moveFlow);
                    } 
                }
            }
        }
        // The layer is created after the scan, so the getter returns null only if the scan threw.
        roadGraph = new MoveFlowLayer();
        roadGraph.setFlows(mapData);
	}

	public MoveFlowLayer getRoadGraph() {
		return roadGraph;
	}
}
