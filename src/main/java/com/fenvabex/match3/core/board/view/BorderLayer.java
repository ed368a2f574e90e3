/*
 * Builds the board's floor cells and draws them with border decorations: frame strips and outer
 * corners around non-blank cells, inner corner pieces on blank cells, scroll arrows and end-point
 * markers. Cells and decorations are not children of this actor, so draw shifts each one by the
 * layer's position for the call and then puts it back, and act advances only the arrow list. The
 * constructor creates one FloorTile per grid cell and decorates the whole board. showAll and
 * applyWindow later refresh cell neighbours and visibility, then rebuild the decorations for the
 * full board or for the current window.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.FloorTile;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.factory.BlankElementFactory;

import java.util.HashMap;
import java.util.Map;

public class BorderLayer extends Actor {
  /**
   * Every decoration image made by rebuildOverlays, in the order they are drawn.
   */
  Array<Actor> overlays = new Array<>();
  /**
   * Animated markers (arrows and end points); act forwards delta to these so the actions attached
   * to them run.
   */
  Array<Actor> arrows = new Array<>();
  /**
   * Floor cells keyed "col,row", e.g. "3,5"; createCells fills this once and getCells shares it
   * with callers.
   */
  private Map<String, FloorTile> cells;
  private GameBoard context;

  private BoardState level;

  public BorderLayer(GameBoard context) {
    this.context = context;
    this.level = context.model;
    cells = new HashMap<>();

    setTouchable(Touchable.disabled);
    // Each cell is 78 units square, so a 9 x 10 board gives a 702 x 780 layer.
    setSize(level.width * 78, level.height * 78);
    createCells();
    rebuildOverlays(true);
  }

  private void createCells() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        // The cell type comes from the level's "elements" layer, and the factory decides which
        // floor tile that value produces.
        String type = level.levelDefinition.getLayerValue(col, row, "elements");
        FloorTile tile = createCell(col, row, type);
        cells.put(col + "," + row, tile);
      }
    }
  }

  /**
   * Throws away the current decorations and builds them again from the cells' blank, edge and
   * corner flags. With showAll false, only the window is decorated: columns from minX up to but
   * not including visibleWidth, and rows from minY up to visibleHeight. For example, minX 2 and
   * visibleWidth 9 cover columns 2 to 8.
   */
  private void rebuildOverlays(boolean showAll) {
    // 移除旧的装饰
    if (overlays.size > 0) {
      for (Actor a : overlays) a.remove();
      overlays.clear();
    }

    // 应用边框层
    int startCol = showAll ? 0 : level.minX;
    int endCol = showAll ? level.width : level.visibleWidth;
    int startRow = showAll ? 0 : level.minY;
    int endRow = showAll ? level.height : level.visibleHeight;

    for (int row = startRow; row < endRow; row++) {
      for (int col = startCol; col < endCol; col++) {
        String key = col + "," + row;
        // The cell is used without a null check, so every key in the range must exist; the range
        // has to lie inside the board that createCells filled.
        FloorTile cell = cells.get(key);
        if (!cell.blank) {
          // Frame strips are 78 long and 11.84 thick and sit outside the cell; this one lies just
          // above the top edge.
          if (cell.edgeTop) {
            Image frameBoarder = UiUtils.getImage("element/frameBoarder");
            frameBoarder.setSize(78, 11.84f);
            frameBoarder.setPosition(cell.getX(), cell.getY() + cell.getHeight());
            overlays.add(frameBoarder);
          }

          if (cell.edgeBottom) {
            Image frameBoarder = UiUtils.getFlippedImage("element/frameBoarder", false, true);
            frameBoarder.setSize(78, 11.84f);
            // Flipped vertically and moved down by its own height, so it lies just below the
            // bottom edge.
            frameBoarder.setPosition(cell.getX(), cell.getY() - frameBoarder.getHeight());
            overlays.add(frameBoarder);
          }

          if (cell.edgeLeft) {
            Image frameBoarder = UiUtils.getImage("element/frameBoarder");
            frameBoarder.setSize(78, 11.84f);
            // A 90-degree turn about the image's bottom-left origin runs the strip upward with its
            // thickness pointing left, outside the left edge.
            frameBoarder.setRotation(90);
            frameBoarder.setPosition(cell.getX(), cell.getY());
            overlays.add(frameBoarder);
          }

          if (cell.edgeRight) {
            Image frameBoarder = UiUtils.getImage("element/frameBoarder");
            frameBoarder.setSize(78, 11.84f);
            // Turned -90 degrees from the cell's top-right corner, the strip runs down the right
            // edge with its thickness pointing right.
            frameBoarder.setRotation(-90);
            frameBoarder.setPosition(cell.getX() + cell.getWidth(), cell.getY() + cell.getHeight());
            overlays.add(frameBoarder);
          }

          // Outer corner pieces fill the square gap where two frame strips meet. Each one is
          // flipped to face its corner and needs both edges plus the matching corner flag.
          if (cell.edgeLeft && cell.edgeTop && cell.cornerTopLeft) {
            Image outCorner = UiUtils.getFlippedImage("element/outCorner", true, false);
            outCorner.setSize(11.84f, 11.84f);
            outCorner.setPosition(
                cell.getX() - outCorner.getWidth(), cell.getY() + cell.getHeight());
            overlays.add(outCorner);
          }

          if (cell.edgeRight && cell.edgeTop && cell.cornerTopRight) {
            Image outCorner = UiUtils.getImage("element/outCorner");
            outCorner.setSize(11.84f, 11.84f);
            outCorner.setPosition(cell.getX() + cell.getWidth(), cell.getY() + cell.getHeight());
            overlays.add(outCorner);
          }

          if (cell.edgeLeft && cell.edgeBottom && cell.cornerBottomLeft) {
            Image outCorner = UiUtils.getFlippedImage("element/outCorner", true, true);
            outCorner.setSize(11.84f, 11.84f);
            outCorner.setPosition(
                cell.getX() - outCorner.getWidth(), cell.getY() - outCorner.getHeight());
            overlays.add(outCorner);
          }

          if (cell.edgeRight && cell.edgeBottom && cell.cornerBottomRight) {
            Image outCorner = UiUtils.getFlippedImage("element/outCorner", false, true);
            outCorner.setSize(11.84f, 11.84f);
            outCorner.setPosition(
                cell.getX() + cell.getWidth(), cell.getY() - outCorner.getHeight());
            overlays.add(outCorner);
          }
        }
      }
    }

    // A second pass over the same range puts inner corners on blank cells after all frame pieces,
    // so they draw above them.
    for (int row = startRow; row < endRow; row++) {
      for (int col = startCol; col < endCol; col++) {
        String key = col + "," + row;
        FloorTile cell = cells.get(key);
        if (cell.blank) {
          // A 20.72-square inner corner goes into each corner of a blank cell where neither
          // adjoining edge flag is set; the flips turn it toward that corner.
          if (!cell.edgeLeft && !cell.edgeTop) {
            Image inCorner = UiUtils.getFlippedImage("element/inCorner", false, true);
            inCorner.setSize(20.72f, 20.72f);
            inCorner.setPosition(cell.getX(), cell.getY() + cell.getHeight() - inCorner.getHeight());
            overlays.add(inCorner);
          }

          if (!cell.edgeRight && !cell.edgeTop) {
            Image inCorner = UiUtils.getFlippedImage("element/inCorner", true, true);
            inCorner.setSize(20.72f, 20.72f);
            inCorner.setPosition(
                cell.getX() + cell.getWidth() - inCorner.getWidth(),
                cell.getY() + cell.getHeight() - inCorner.getHeight());
            overlays.add(inCorner);
          }

          if (!cell.edgeLeft && !cell.edgeBottom) {
            Image inCorner = UiUtils.getImage("element/inCorner");
            inCorner.setSize(20.72f, 20.72f);
            inCorner.setPosition(cell.getX(), cell.getY());
            overlays.add(inCorner);
          }

          if (!cell.edgeRight && !cell.edgeBottom) {
            Image inCorner = UiUtils.getFlippedImage("element/inCorner", true, false);
            inCorner.setSize(20.72f, 20.72f);
            inCorner.setPosition(
                cell.getX() + cell.getWidth() - inCorner.getWidth(), cell.getY());
            overlays.add(inCorner);
          }
        }
      }
    }

    // 应用箭头层
    if (!showAll && level.height > 9 && level.minY > 0) {
      for (int col = 0; col < level.width; col++) {
        int row = level.minY;
        String key = col + "," + row;
        FloorTile cell = cells.get(key);
        if (cell != null && !cell.blank) {
          Image directDown = UiUtils.getSizedImage("game/directDown", 78, 78);
          // Centred on the cell horizontally and 70 units below its centre.
          directDown.setPosition(cell.getX(Align.center), cell.getY(Align.center) - 70, Align.center);
          directDown.setTouchable(Touchable.disabled);
          overlays.add(directDown);
          arrows.add(directDown);
          ActorUtils.addActionByName(directDown, "GameDirectDown");
        }
      }
    }
    // The same rule gives left arrows along column minX on boards wider than nine columns, each
    // centred 50 units left of the cell centre.
    if (!showAll && level.width > 9 && level.minX > 0) {
      for (int row = 0; row < level.height; row++) {
        int col = level.minX;
        String key = col + "," + row;
        FloorTile cell = cells.get(key);
        if (cell != null && !cell.blank) {
          Image directLeft = UiUtils.getSizedImage("game/directLeft", 78, 78);
          directLeft.setPosition(cell.getX(Align.center) - 50, cell.getY(Align.center), Align.center);
          directLeft.setTouchable(Touchable.disabled);
          overlays.add(directLeft);
          arrows.add(directLeft);
          ActorUtils.addActionByName(directLeft, "GameDirectLeft");
        }
      }
    }
    // end points 路标
    for (int row = startRow; row < endRow; row++) {
      for (int col = startCol; col < endCol; col++) {
        String value = level.levelDefinition.getLayerValue(col, row, "points");
        if (value != null && "END".equals(value)) {
          Image endPoint = UiUtils.getSizedImage("game/endPoint", 78, 78);
          endPoint.setPosition(col * 78, (row - 1) * 78);
          endPoint.setTouchable(Touchable.disabled);
          overlays.add(endPoint);
          arrows.add(endPoint);
          ActorUtils.addActionByName(endPoint, "GameDirectEnd");
        }
      }
    }
  }

  private FloorTile createCell(int col, int row, String type) {
    return BlankElementFactory.createBlankElement(col, row, type, context);
  }

  public Map<String, FloorTile> getCells() {
    return cells;
  }

  /**
   * Cells are drawn first and decorations on top of them. A cell is drawn when it is visible and
   * its row lies in the window rows, or at any time while the level is locked. The HashMap gives
   * no fixed order among the cells.
   */
  @Override
  public void draw(Batch batch, float parentAlpha) {
    for (String cellKey : cells.keySet()) {
      FloorTile cell = cells.get(cellKey);
      if (cell == null) continue;
      if ((cell.row >= level.minY && cell.row < level.visibleHeight) || level.isLocked) {
        if (cell.isVisible()) {
          float sx = cell.getX();
          float sy = cell.getY();
          // Cell coordinates are relative to this layer, so they are shifted by its position only
          // for the draw call and restored right after.
          cell.setX(getX() + sx);
          cell.setY(getY() + sy);
          cell.draw(batch, parentAlpha);
          cell.setX(sx);
          cell.setY(sy);
        }
      }
    }

    for (Actor overlay : overlays) {
      if (!overlay.isVisible()) continue;
      float ox = overlay.getX();
      float oy = overlay.getY();
      overlay.setX(getX() + ox);
      overlay.setY(getY() + oy);
      overlay.draw(batch, parentAlpha);
      overlay.setX(ox);
      overlay.setY(oy);
    }
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    for (int i = 0; i < arrows.size; i++) {
      Actor arrow = arrows.get(i);
      arrow.act(delta);
    }
  }

  /**
   * Makes every cell visible and rebuilds decorations for the whole board; updateNeighbors runs on
   * all cells before rebuildOverlays reads their flags.
   */
  public void showAll() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        FloorTile cell = cells.get(col + "," + row);
        if (cell != null) {
          cell.updateNeighbors(true);
          cell.setVisible(true);
        }
      }
    }
    rebuildOverlays(true);
  }

  /**
   * Shows only the cells inside the window (columns minX to visibleWidth - 1, rows minY to
   * visibleHeight - 1) and hides the rest. It then rebuilds the window's decorations, arrows
   * included.
   */
  public void applyWindow() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        FloorTile cell = cells.get(col + "," + row);
        if (cell == null) continue;
        cell.updateNeighbors(false);
        if (cell.col >= level.minX
            && cell.col < level.visibleWidth
            && cell.row >= level.minY
            && cell.row < level.visibleHeight) {
          cell.setVisible(true);
        } else {
          cell.setVisible(false);
        }
      }
    }
    rebuildOverlays(false);
  }
}
