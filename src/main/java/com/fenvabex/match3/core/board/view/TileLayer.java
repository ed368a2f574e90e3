/*
 * Builds one layer of tiles from the named layer of the level definition. Each tile the factory
 * creates becomes a child and is recorded in a grid keyed by cell. applyWindow and showAll later
 * set tile visibility for the current window or for the whole board.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.PointElementMap;
import com.fenvabex.match3.core.factory.TileFactory;

public class TileLayer extends BaseActor {
  GameBoard context;
  BoardState level;

  private PointElementMap entityGrid;

  private String layerName;

  public TileLayer(GameBoard context, String layerName) {
    this.context = context;
    this.level = context.model;
    // layerName must be set before buildTiles runs, because createTile reads it.
    this.layerName = layerName;
    setTouchable(Touchable.disabled);
    setTransform(false);
    setSize(level.width * 78f, level.height * 78f);

    buildTiles();
  }

  protected void buildTiles() {
    entityGrid = new PointElementMap();
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        // A null from the factory means the cell has no tile, so that cell stays out of both the
        // grid and the children.
        IceTile t = createTile(col, row, level.levelDefinition.getLayerValue(col, row, layerName));
        if (t != null) {
          entityGrid.put(col, row, t);
          addTile(t);
        }
      }
    }
  }

  public void addTile(IceTile tile) {
    if (tile != null) {
      addActor(tile);
    }
  }

  protected IceTile createTile(int col, int row, String type) {
    return TileFactory.createTile(col, row, type, layerName, context);
  }

  public void applyWindow() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        // Tiles are looked up through the level model by layer name, not through entityGrid.
        IceTile t = level.getElementInLayer(col, row, layerName);
        if (t == null) continue;
        if (t.isBroken()) {
          // Integer.MAX_VALUE moves a broken tile to the end of its parent's children, so it draws
          // above the other tiles in this layer.
          t.setZIndex(Integer.MAX_VALUE);
        }
        t.updateImages(false);
        if (t.getCol() >= level.minX
            && t.getCol() < level.visibleWidth
            && t.getRow() >= level.minY
            && t.getRow() < level.visibleHeight) {
          t.setVisible(true);
        } else {
          t.setVisible(false);
        }
      }
    }
  }

  /**
   * Only visibility changes here; updateImages is not called.
   */
  public void showAll() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        IceTile t = level.getElementInLayer(col, row, layerName);
        if (t == null) continue;
        t.setVisible(true);
      }
    }
  }

  public PointElementMap getEntityGrid() {
    return entityGrid;
  }
}
