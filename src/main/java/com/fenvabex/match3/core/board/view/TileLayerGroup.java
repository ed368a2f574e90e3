/*
 * Stacks up to three tile layers, built in the order "tiles", "tiles2", "tiles3", so a later layer
 * draws above an earlier one. A layer whose grid comes out empty is built but never attached. As a
 * result, windowing calls and the returned grids cover only layers that hold tiles.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.PointElementMap;

import java.util.HashMap;
import java.util.Map;

public class TileLayerGroup extends BaseActor {
  protected GameBoard context;
  protected BoardState level;

  /**
   * Attached layers and their grids, both keyed by layer name.
   */
  protected Map<String, TileLayer> layers;
  protected Map<String, PointElementMap> entityGrids;

  public TileLayerGroup(GameBoard context) {
    this.context = context;
    this.level = context.model;
    layers = new HashMap<>();
    entityGrids = new HashMap<>();

    // Layers are built before the group's own size is set; each TileLayer sizes itself from the
    // level.
    buildLayers();

    setTransform(false);
    setTouchable(Touchable.disabled);
    setSize(level.width * 78f, level.height * 78f);
  }

  protected void buildLayers() {
    TileLayer bottomLayer;

    bottomLayer = new TileLayer(context, "tiles");

    if (bottomLayer.getEntityGrid() != null && !bottomLayer.getEntityGrid().isEmpty()) {
      layers.put("tiles", bottomLayer);
      addActor(bottomLayer);
      entityGrids.put("tiles", bottomLayer.getEntityGrid());
    }

    TileLayer layer2 = new TileLayer(context, "tiles2");
    if (layer2.getEntityGrid() != null && !layer2.getEntityGrid().isEmpty()) {
      layers.put("tiles2", layer2);
      addActor(layer2);
      entityGrids.put("tiles2", layer2.getEntityGrid());
    }

    TileLayer layer3 = new TileLayer(context, "tiles3");
    if (layer3.getEntityGrid() != null && !layer3.getEntityGrid().isEmpty()) {
      layers.put("tiles3", layer3);
      addActor(layer3);
      entityGrids.put("tiles3", layer3.getEntityGrid());
    }
  }

  public void applyWindow() {
    // HashMap order is unspecified, but each layer changes only the tiles of its own layer name,
    // so the order does not matter.
    for (TileLayer layer : layers.values()) {
      layer.applyWindow();
    }
  }

  public void showAll() {
    for (TileLayer layer : layers.values()) {
      layer.showAll();
    }
  }

  /**
   * Holds grids only for layers that were attached.
   */
  public Map<String, PointElementMap> getEntityGrids() {
    return entityGrids;
  }
}
