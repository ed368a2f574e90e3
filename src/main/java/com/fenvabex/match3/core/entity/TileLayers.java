/*
 * Keeps a tile list and an obstacle list and finds entries by coordinates with linear scans that
 * return the first match or null. hasTile and hasObstacle wrap those lookups, and updateTiles
 * calls update on each tile in insertion order.
 */
package com.fenvabex.match3.core.entity;

import java.util.ArrayList;
import java.util.List;

public class TileLayers {
    private List<CellSlot> tiles = new ArrayList<CellSlot>();
    private List<EndPoint> obstacles = new ArrayList<EndPoint>();

    /**
     * Adding does not check for an entry at the same coordinates; in lookups, a later duplicate is
     * hidden by the earlier one.
     */
    public void addTile(CellSlot tile) {
        tiles.add(tile);
    }

    public void addObstacle(EndPoint obstacle) {
        obstacles.add(obstacle);
    }

    public CellSlot getTile(int x, int y) {
        for (CellSlot tile : tiles) {
            if (tile.getX() == x && tile.getY() == y) {
                return tile;
            }
        }
        return null;
    }

    public EndPoint getObstacle(int x, int y) {
        for (EndPoint obs : obstacles) {
            if (obs.getX() == x && obs.getY() == y) {
                return obs;
            }
        }
        return null;
    }

    public boolean hasTile(int x, int y) {
        return getTile(x, y) != null;
    }

    public boolean hasObstacle(int x, int y) {
        return getObstacle(x, y) != null;
    }

    public void updateTiles(){
        for(CellSlot tile : tiles){
            tile.update();
        }
    }
}
