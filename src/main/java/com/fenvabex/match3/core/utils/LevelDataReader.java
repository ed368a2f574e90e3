/*
 * Reads a level from a Tiled TMX file for LevelDataBase. It overrides the base hooks for the file
 * path, loading, map properties, layer names, per-layer cell values and the seqs list. prepare
 * loads the map, takes the board size from the elements layer and builds a tile-id-to-type table
 * from the tiles' type property in five named tilesets. Cells are then reported by that type
 * string rather than by tile id, and an id missing from the table throws.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LevelDataReader extends LevelDataBase {
    TiledMap map;
    Map<Integer, String> mappingMap;

    @Override
    protected String getLevelFilePath() {
        return "map/level_" + num2Str(level) + ".tmx";
    }

    @Override
    protected void prepare() {
        TmxMapLoader.Parameters p = new TmxMapLoader.Parameters();
        map = new TmxMapLoader().load(filePath, p);
        // sizeX and sizeY set here bound the loops in loadLayerDatas and loadSeqsList.
        initWH();
        mappingMap = loadMappings();
        // Only ids and properties are read from here on, so the tileset textures are released now.
        map.dispose();
    }

    @Override
    protected Map<String, String> initPropertyMap() {
        Map<String, String> prop = new HashMap<String, String>();
        MapProperties properties = map.getProperties();
        Iterator<String> keys = properties.getKeys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object o = properties.get(key);
            // Every property value is stored through toString, so numeric or boolean properties
            // come out as text.
            prop.put(key, o.toString());
        }
        return prop;
    }

    @Override
    protected List<String> loadLayerName() {
        List<String> layerList = new ArrayList<String>();
        MapLayers layers = map.getLayers();
        for (MapLayer layer : layers) {
            layerList.add(layer.getName());
        }
        return layerList;
    }

    protected void initWH() {
        // The elements layer alone sets the board size; other layers are read within the same
        // bounds, so cells beyond them are ignored.
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("elements");
        this.sizeX = layer.getWidth();
        this.sizeY = layer.getHeight();
    }

    private Map<Integer, String> loadMappings() {
        TiledMapTileSets tileSets = map.getTileSets();
        Map<Integer, String> mappingMap = new HashMap<Integer, String>();
        {
            // An absent tileset comes back null and is skipped by loadMapping. If an id appears in
            // more than one set, the set loaded later wins.
            TiledMapTileSet tileSet = tileSets.getTileSet("elements");
            TiledMapTileSet tileSet2 = tileSets.getTileSet("magics");
            TiledMapTileSet numbers = tileSets.getTileSet("numbers");
            TiledMapTileSet drops = tileSets.getTileSet("drops");
            TiledMapTileSet fences = tileSets.getTileSet("fences");
            loadMapping(tileSet, mappingMap);
            loadMapping(tileSet2, mappingMap);
            loadMapping(numbers, mappingMap);
            loadMapping(drops, mappingMap);
            loadMapping(fences, mappingMap);
        }
        return mappingMap;
    }

    private void loadMapping(TiledMapTileSet tileSet, Map<Integer, String> mappingMap) {
        if (tileSet != null) {
            Iterator<TiledMapTile> iterator = tileSet.iterator();
            for (; iterator.hasNext(); ) {
                TiledMapTile tile = iterator.next();
                MapProperties properties = tile.getProperties();
                Object type = properties.get("type");
                // Tiles without a type property get no entry, so a cell that uses one throws when
                // it is read.
                if (type != null) {
                    int id = tile.getId();
                    mappingMap.put(id, type.toString());
                }
            }
        }
    }

    @Override
    protected Map<GridPoint2, String> loadLayerDatas(String type) {
        Map<GridPoint2, String> map = new HashMap<GridPoint2, String>();
        // A missing layer yields an empty map; only cells that hold a tile are entered.
        TiledMapTileLayer layer = (TiledMapTileLayer) this.map.getLayers().get(type);

        if (layer != null) {
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    String value = getCellValue(layer, x, y, mappingMap);
                    if (value != null) {
                        map.put(new GridPoint2(x, y), value);
                    }
                }
            }
        }
        return map;
    }


    @Override
    protected List<String> loadSeqsList() {
        List<String> list = new ArrayList<String>();
        TiledMapTileLayer layer = (TiledMapTileLayer) this.map.getLayers().get("seqs");
        if (layer == null) {
            return list;
        }
        // Rows run from y = sizeY - 1 down to 0, left to right within each row. With the TMX
        // loader's default y-flip, that puts the top row first.
        for (int y = sizeY - 1; y >= 0; y--) {
            for (int x = 0; x < sizeX; x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell != null) {
                    TiledMapTile tile = cell.getTile();
                    int id = tile.getId();
                    String val = mappingMap.get(id);
                    if (val == null) {
                        throw new RuntimeException("id = " + id + " not define.");
                    }
                    list.add(val);
                }
            }
        }
        return list;
    }

    /**
     * Shared lookup for one cell: null for an empty cell or a missing layer, and the mapped type
     * otherwise.
     */
    private String getCellValue(TiledMapTileLayer layer, int x, int y, Map<Integer, String> mappingMap) {
        if (layer != null) {
            TiledMapTileLayer.Cell cell = layer.getCell(x, y);
            if (cell != null) {
                int id = cell.getTile().getId();
                String value = mappingMap.get(id);
                if (value == null) {
                    throw new IllegalStateException("id =" + id + " not defined!");
                }
                return value;
            }
        }
        return null;

    }

}
