/*
 * Scans every board cell's definition for a points value, in the constructor. START cells become
 * CellSlot tiles, and END cells become EndPoint obstacles in one TileLayers.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.entity.CellSlot;
import com.fenvabex.match3.core.entity.EndPoint;
import com.fenvabex.match3.core.entity.TileLayers;

import java.util.Map;

public class StartEndPointLoader {
	private TileLayers cellGraph;
	private BoardState level;

	public StartEndPointLoader(BoardState level) {
		this.level = level;
		buildPoints();
	}

	/**
	 * Every (x, y) inside the board's width and height must have an entry in the data map. A
	 * missing entry makes cellDefinition null and the get call throws.
	 */
	private void buildPoints() {
		cellGraph = new TileLayers();
		Map<GridPoint2, Map<String, String>> levelDefinition = level.levelDefinition.getDataMap();
		for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Map<String, String> cellDefinition = levelDefinition.get(new GridPoint2(x, y));
                String cellPoint = cellDefinition.get("points");
                if (cellPoint != null) { //points type : START, END
                    if ("START".equals(cellPoint)) {
                        // Either seed string may be null when the cell defines no such key. It is
                        // passed to CellSlot as is.
                        String pointSeeds = cellDefinition.get("pointSeeds");
                        String pointSeedMagics = cellDefinition.get("pointSeedMagics");
	                    CellSlot cell = new CellSlot(x, y, pointSeeds, 
                                                  pointSeedMagics);
                        cellGraph.addTile(cell);
                    } else if ("END".equals(cellPoint)) {
                        EndPoint endPoint = new EndPoint(x, y);
                        cellGraph.addObstacle(endPoint);
                    }
                }
            }
        }	
	}

	public TileLayers getPointGraph() {
		return cellGraph;
	}
}
