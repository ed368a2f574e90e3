/*
 * Draws the road that traces the level's move flow, plus a start piece on the chick home cell. The
 * constructor takes the flows from the level's progress and finds the home cell in the "elements"
 * layer. It then turns each flow cell into one 78-unit image, which resolveTileSpec picks from
 * that cell's direction and the direction after it. Road images are not children: draw shifts them
 * by the layer's position and restores them, and showAll and applyWindow switch their visibility
 * cell by cell through actorsByCell.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowLayer;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.HashMap;
import java.util.Map;

public class RoadLayer extends Actor {
  /**
   * Road image per cell, keyed "x,y". The home image is stored last, so it replaces any road image
   * kept for the same cell.
   */
  private Map<String, Actor> actorsByCell = new HashMap<>();
  public BoardState level;
  public MoveFlowLayer pathMap;
  Array<Actor> roadActors = new Array<>();
  public GameBoard context;
  /**
   * Grid cell of the chick home, or null when the level has none.
   */
  GridPoint2 chickHome;
  /**
   * Texture, rotation in degrees and mirroring for one road piece; fields left unset stay 0 and
   * false.
   */
  class TileSpec {
    String texturePath;
    float rotation;
    boolean flipX, flipY;
  }

  public RoadLayer(GameBoard context) {
    this.context = context;
    this.level = context.model;
    this.pathMap = level.progress;
    setTouchable(Touchable.disabled);
    setSize(level.width * 78, level.height * 78);
    findChickHome();
    buildRoads();
  }

  private void findChickHome() {
    // Scans in row order and keeps the last match, so if there are several home cells, the highest
    // row (then column) wins.
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        String type = level.levelDefinition.getLayerValue(col, row, "elements");
        if (type != null && type.equals(ElementType.chickHome.code)) {
          chickHome = new GridPoint2(col, row);
        }
      }
    }
  }

  private void buildRoads() {
    // 绘制路况
    if (pathMap != null && pathMap.getFlows() != null && pathMap.getFlows().size() > 0) {
      for (GridPoint2 point : pathMap.getFlows().keySet()) {
        addRoadTile(point);
      }
    }

    // 绘制终点
    addChickHomeTile();
  }

  private void addRoadTile(GridPoint2 p) {
    MoveFlow flow = pathMap.getFlow(p);
    // resolveTileSpec treats this as the step after this cell; null means the road ends here.
    MoveFlow next = pathMap.findFlowAt(p);

    TileSpec spec = resolveTileSpec(flow, next);

    Image road = UiUtils.getFlippedImage(spec.texturePath, spec.flipX, spec.flipY);
    road.setSize(78, 78);
    road.setRotation(spec.rotation);
    // The origin is centred so rotation and flips turn the piece in place, and the piece is
    // positioned by its centre; for example, cell (2, 1) is centred at (195, 117).
    UiUtils.setCenterOrigin(road);
    road.setPosition(p.x * 78 + 39, p.y * 78 + 39, Align.center);
    addRoadActor(road);
    actorsByCell.put(p.x + "," + p.y, road);
  }

  private void addChickHomeTile() {
    if (chickHome == null || level.progress == null) return;
    TileSpec spec = createChickHomeSpec();
    if (spec == null) return;
    Image road = UiUtils.getFlippedImage(spec.texturePath, spec.flipX, spec.flipY);
    road.setSize(78, 78);
    road.setRotation(spec.rotation);
    UiUtils.setCenterOrigin(road);
    road.setPosition(chickHome.x * 78 + 39, chickHome.y * 78 + 39, Align.center);
    addRoadActor(road);
    actorsByCell.put(chickHome.x + "," + chickHome.y, road);
  }

  private TileSpec createChickHomeSpec() {
    // The home piece points against the flow: UP gives 270 here, where an ordinary road end going
    // UP gets 90. Any other direction keeps 0.
    MoveFlow flow = level.progress.findFlowAt(chickHome);
    if (flow != null) {
      float rotation = 0f;
      if ("UP".equals(flow.direction)) rotation = 270f;
      else if ("DOWN".equals(flow.direction)) rotation = 90f;
      else if ("LEFT".equals(flow.direction)) rotation = 0;
      else if ("RIGHT".equals(flow.direction)) rotation = 180f;
      TileSpec tileSpec = new TileSpec();
      tileSpec.texturePath = "element/roadRightStart";
      tileSpec.rotation = rotation;
      tileSpec.flipX = false;
      tileSpec.flipY = false;
      return tileSpec;
    }
    return null;
  }

  /**
   * Unrotated pieces serve RIGHT, and rotation turns them counter-clockwise. Straight roadRight
   * pieces use 0, 90, 180 and 270 for RIGHT, UP, LEFT and DOWN, and ends with no next step use
   * roadRightStart at the same angles. Turns use roadRightDown, rotated for the current direction
   * and mirrored on x for the opposite turn; for example, UP then RIGHT gives 180 degrees,
   * mirrored. current must not be null.
   */
  private TileSpec resolveTileSpec(MoveFlow current, MoveFlow next) {
    TileSpec spec = new TileSpec();
    // up
    if ("UP".equals(current.direction)) {
      if (next == null) {
        spec.texturePath = "element/roadRightStart";
        spec.rotation = 90;
      } else if ("UP".equals(next.direction)) {
        spec.texturePath = "element/roadRight";
        spec.rotation = 90;
      } else if ("LEFT".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 180;
      } else if ("RIGHT".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 180;
        spec.flipX = true;
      } else {
        // A next direction that matches no case, such as a reversal, falls back to flowThrough.
        spec.texturePath = "game/flowThrough";
      }
    }
    // left
    else if ("LEFT".equals(current.direction)) {
      if (next == null) {
        spec.texturePath = "element/roadRightStart";
        spec.rotation = 180;
      } else if ("UP".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 270;
        spec.flipX = true;
      } else if ("DOWN".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 270;
      } else if ("LEFT".equals(next.direction)) {
        spec.texturePath = "element/roadRight";
        spec.rotation = 180;
      } else {
        spec.texturePath = "game/flowThrough";
      }
    }
    // right
    else if ("RIGHT".equals(current.direction)) {
      if (next == null) {
        spec.texturePath = "element/roadRightStart";
      } else if ("UP".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 90;
      } else if ("DOWN".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.rotation = 90;
        spec.flipX = true;
      } else if ("RIGHT".equals(next.direction)) {
        spec.texturePath = "element/roadRight";
      } else {
        spec.texturePath = "game/flowThrough";
      }
    }
    // down
    else if ("DOWN".equals(current.direction)) {
      if (next == null) {
        spec.texturePath = "element/roadRightStart";
        spec.rotation = 270;
      } else if ("DOWN".equals(next.direction)) {
        spec.texturePath = "element/roadRight";
        spec.rotation = 270;
      } else if ("LEFT".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
        spec.flipX = true;
      } else if ("RIGHT".equals(next.direction)) {
        spec.texturePath = "element/roadRightDown";
      } else {
        spec.texturePath = "game/flowThrough";
      }
    }
    else if ("".equals(current.direction)) {
      spec.texturePath = "game/flowThrough";
    }
    return spec;
  }

  public void addRoadActor(Actor actor) {
    roadActors.add(actor);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Pieces are drawn in insertion order, so the home piece, added last, lies above the road.
    for (Actor actor : roadActors) {
      if (!actor.isVisible()) continue;
      float actorX = actor.getX();
      float actorY = actor.getY();
      actor.setX(getX() + actorX);
      actor.setY(getY() + actorY);
      actor.draw(batch, parentAlpha);
      actor.setX(actorX);
      actor.setY(actorY);
    }
  }

  /**
   * Only cells stored in actorsByCell are affected.
   */
  public void showAll() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        Actor road = actorsByCell.get(col + "," + row);
        if (road != null) {
          road.setVisible(true);
        }
      }
    }
  }

  /**
   * Uses the same window rule as the other board layers: visible only in columns minX to
   * visibleWidth - 1 and rows minY to visibleHeight - 1.
   */
  public void applyWindow() {
    for (int row = 0; row < level.height; row++) {
      for (int col = 0; col < level.width; col++) {
        Actor road = actorsByCell.get(col + "," + row);
        if (road == null) continue;
        if (col >= level.minX
            && col < level.visibleWidth
            && row >= level.minY
            && row < level.visibleHeight) {
          road.setVisible(true);
        } else {
          road.setVisible(false);
        }
      }
    }
  }
}
