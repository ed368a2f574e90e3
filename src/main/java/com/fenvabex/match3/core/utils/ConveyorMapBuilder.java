/*
 * Turns the level's conveyor layers into a MoveFlowMap that maps each conveyor cell to the cell it
 * feeds. The constructor does all the work, and getConveyorMap only returns the finished map.
 * Straight conveyors link to their neighbor, and THROUGH cells link to a matching end cell. Each
 * open chain is then closed by linking its last cell back to its first.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConveyorMapBuilder {
    private MoveFlowMap conveyorMap;
    private BoardState levelContext;

    public ConveyorMapBuilder(BoardState levelContext) {
        this.levelContext = levelContext;
        buildConveyors();

    }

    private void buildConveyors() {
        int width = levelContext.width;
        int height = levelContext.height;
        /****first preparing raw data *******/
        Map<GridPoint2, MoveFlow> linkMap = new HashMap<>();
        // i is the row (y) and j the column (x); layer values are read as (x, y).
        for (int i = 0; i < levelContext.height; i++) {
            for (int j = 0; j < levelContext.width; j++) {
                String conveyors = levelContext.levelDefinition.getLayerValue(j, i, "conveyors");
                if (conveyors != null) {
                    // A direction links only when the neighbor one step that way is on the board
                    // and also carries a conveyor value. UP is y + 1, DOWN y - 1, LEFT x - 1 and
                    // RIGHT x + 1, and each B_ form links the same way as its plain form.
                    if ("UP".equals(conveyors) || "B_UP".equals(conveyors)) {
                        int y1 = i + 1;
                        String above = levelContext.levelDefinition.getLayerValue(j, y1, "conveyors");
                        if (y1 < height && above != null) {
                            linkMap.put(new GridPoint2(j, i), new MoveFlow(new GridPoint2(j, y1), conveyors));
                        }
                    } else if ("DOWN".equals(conveyors) || "B_DOWN".equals(conveyors)) {
                        int y1 = i - 1;
                        String above = levelContext.levelDefinition.getLayerValue(j, y1, "conveyors");
                        if (y1 >= 0 && above != null) {
                            linkMap.put(new GridPoint2(j, i), new MoveFlow(new GridPoint2(j, y1), conveyors));
                        }
                    } else if ("LEFT".equals(conveyors) || "B_LEFT".equals(conveyors)) {
                        int x1 = j - 1;
                        String above = levelContext.levelDefinition.getLayerValue(x1, i, "conveyors");
                        if (x1 >= 0 && above != null) {
                            linkMap.put(new GridPoint2(j, i), new MoveFlow(new GridPoint2(x1, i), conveyors));
                        }
                    } else if ("RIGHT".equals(conveyors) || "B_RIGHT".equals(conveyors)) {
                        int x1 = j + 1;
                        String above = levelContext.levelDefinition.getLayerValue(x1, i, "conveyors");
                        if (x1 < width && above != null) {
                            linkMap.put(new GridPoint2(j, i), new MoveFlow(new GridPoint2(x1, i), conveyors));
                        }
                    } else if ("THROUGH".equals(conveyors) || "B_THROUGH".equals(conveyors)) {
                        // A THROUGH cell jumps to the cell whose conveyorEnds value equals this
                        // cell's conveyorStarts value.
                        GridPoint2 endRect = findConveyorEnd(j, i);
                        linkMap.put(new GridPoint2(j, i), new MoveFlow(new GridPoint2(endRect.x, endRect.y), conveyors));
                    }
                }

            }
        }
        // Example: (0,0) RIGHT, (1,0) RIGHT and (2,0) UP with nothing above give links
        // (0,0)->(1,0) and (1,0)->(2,0). (0,0) is the only head and its end is (2,0), so the loop
        // below adds (2,0)->(0,0). Links that already form a cycle have no head and are left as
        // they are.
        List<GridPoint2[]> chainList = findChainHeads(linkMap);

        /*切断chainEnd后, 让end 指向chainHead*/
        if (chainList != null && chainList.size() > 0) {
            for (GridPoint2[] chain : chainList) {
                GridPoint2 head = chain[0];
                GridPoint2 end = chain[1];
                String conveyors = levelContext.levelDefinition.getLayerValue(end.x, end.y, "conveyors");
                // The closing link keeps the end cell's own conveyor value.
                linkMap.put(new GridPoint2(end.x, end.y), new MoveFlow(new GridPoint2(head.x, head.y), conveyors));
            }
        }

        /*最后生成MoveFlowData*/
        conveyorMap = new MoveFlowMap();
        conveyorMap.setFlows(linkMap);
    }

    private GridPoint2 findConveyorEnd(int j, int i) {
        // Scans row by row and returns the first match, or null when no end cell carries this
        // value.
        String other = levelContext.levelDefinition.getLayerValue(j, i, "conveyorStarts");
        for (int y = 0; y < levelContext.height; y++) {
            for (int x = 0; x < levelContext.width; x++) {
                String value = levelContext.levelDefinition.getLayerValue(x, y, "conveyorEnds");
                if (value != null && value.equals(other)) {
                    return new GridPoint2(x, y);
                }
            }
        }
        return null;
    }

    private List<GridPoint2[]> findChainHeads(Map<GridPoint2, MoveFlow> flows) {

        List<GridPoint2[]> chainList = new ArrayList<GridPoint2[]>();
        // A head is a linked cell that no link points to. Each key triggers a full scan in
        // findLinkPointingTo, so this is quadratic in the number of links.
        for (GridPoint2 gridPoint2 : flows.keySet()) {
            MoveFlow flow = findLinkPointingTo(flows, gridPoint2.x, gridPoint2.y);
            if (flow == null) {//头部
                chainList.add(new GridPoint2[]{gridPoint2, findChainEnd(flows, gridPoint2)});
            }
        }

        return chainList;
    }

    private MoveFlow findLinkPointingTo(Map<GridPoint2, MoveFlow> flows, int x, int y) {
        for (GridPoint2 point : flows.keySet()) {
            MoveFlow moveFlow = flows.get(point);
            if (moveFlow != null && moveFlow.point != null) {
                if (moveFlow.point.x == x && moveFlow.point.y == y) {
                    return moveFlow;
                }
            }
        }
        return null;
    }

    private GridPoint2 findChainEnd(Map<GridPoint2, MoveFlow> flows, GridPoint2 gridPoint2) {
        // Follows links from the head until a cell has no outgoing link. GridPoint2 compares by
        // value, so each target point finds its own map entry. Returns the last target reached, or
        // null if the head itself has no link.
        MoveFlow head = flows.get(gridPoint2);
        GridPoint2 end = null;
        while (head != null && head.point != null) {
            end = head.point;
            head = flows.get(head.point);
        }
        return end;
    }

    public MoveFlowMap getConveyorMap() {
        return conveyorMap;
    }
}
