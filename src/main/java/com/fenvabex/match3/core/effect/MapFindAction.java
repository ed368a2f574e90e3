/*
 * Collects map pieces whose cells are no longer under unbroken ice. Each round takes up to three
 * maps, hides and clears their cells, flies an image of each to its counter in the top panel and
 * adds score, then looks again after 3 s. Rounds repeat while any map qualifies, and only a round
 * that finds none runs the completion, which restores input, sets comboStreak and dispatches the
 * chain. Input stays disabled for the whole sequence.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.DurationUtils;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardCell;
import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.enums.UnderObjectType;
import com.fenvabex.match3.core.game.GameStage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFindAction extends SpecialAction {

    /**
     * The constructor's cast fails unless the board is a GameStage; this view gives access to the
     * map layout in board.
     */
    GameStage mapLevel;

    public MapFindAction(GameBoard game){
        this(game, MAP_FIND_TYPE);
    }

    public MapFindAction(GameBoard game, int priority){
        super(game);
        this.priority=priority;
        this.mapLevel=(GameStage)game;
    }

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {
        level.inputEnabled = false;
        findMapsAndRun(new Runnable() {
            @Override
            public void run() {
                level.comboStreak=priority;
                level.inputEnabled = true;
                chain.dispatch(params);
            }
        });
    }

    private void findMapsAndRun(final Runnable onFinish) {
        Map<String, BoardCell> list = collectMapTiles();

        if(list != null && !list.isEmpty()) {
            flyMaps(list, onFinish);

        } else {
            if(onFinish != null) {
                onFinish.run();
            }
        }

    }

    private Map<String, BoardCell> collectMapTiles(){
        Map<String, BoardCell> list = new HashMap<String, BoardCell>();
        for(String tileKey:mapLevel.board.getPointsByType().keySet()){
            // Caps a round at three maps, although the loop still visits every key.
            if(isUncovered(tileKey) && list.size() < 3) {
                BoardCell tile=mapLevel.board.getFirstTile(tileKey);
                if(tile != null) {
                    list.put(tileKey, tile);
                }
            }
        }
        return list;
    }

    private void flyMaps(final Map<String, BoardCell> list, final Runnable onFinish) {
        for(String tileKey : list.keySet()) {
            final BoardCell tile=list.get(tileKey);
            // Each map reserves a counter slot and marks one item pending on it. The flight's
            // runnable later finishes that slot.
            final int slot = game.game.topPanel.findTargetIdByType(PassConditionType.findMaps.type);
            final List<BoardCell> mapTiles=mapLevel.board.getTilesOfType(tileKey);
            final GridPoint2 mapSize=mapLevel.board.getAnchor(tileKey);
            // Every cell of the map is hidden and removed from the model's tile layer before its
            // image flies.
            for(BoardCell mapTile:mapTiles){
                mapTile.setVisible(false);
                level.setTile(mapTile.col, mapTile.row, null);
            }
            game.game.topPanel.applyTargetProgress(slot, 1);
            flyMapImage(tile.getUnderObjectType(), tile,  mapSize, slot);
            addMapScore(mapSize);
        }


        // Looks again after 3 s; an empty result ends the sequence through onFinish.
        game.addAction(Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                Map<String, BoardCell> newList = collectMapTiles();
                if(newList != null && !newList.isEmpty()) {
                    flyMaps(newList, onFinish);
                } else {
                    if(onFinish != null) {
                        onFinish.run();
                    }
                }
            }
        })));
    }

    private void addMapScore(GridPoint2 mapSize){
        // Score is 1000 per cell of the map's size, so a 2 by 3 map adds 6000.
        int score = mapSize.x * 1000 * mapSize.y;
        game.game.topPanel.onScoreChanged(score);
    }

    /**
     * A map counts as uncovered only when each of its points has either no ice in the "tiles"
     * layer or broken ice.
     */
    private boolean isUncovered(String tileKey) {
        List<GridPoint2> points = mapLevel.board.getPointsOf(tileKey);
        for(GridPoint2 p:points) {
            IceTile ice = level.getElementInLayer(p.x, p.y, "tiles");
            if(ice != null && !ice.isBroken()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds an image of the map at its board position and flies it to the slot's target in the
     * top panel with the MapFlyTop action template, whose parameters are passed through the map
     * below; the final runnable registers the hit on that slot.
     */
    private void flyMapImage(UnderObjectType type, BoardCell cell, GridPoint2 mapSize, final int slot) {

        final GameStage game = (GameStage)this.game;
        //set finalPosition
        Vector2 startPoint = this.game.toStageCoords(cell.col, cell.row);
        Vector2 finalPoint = this.game.game.topPanel.getTargetPosition(slot);

        float moveTime = DurationUtils.getMoveDuration(startPoint.x, startPoint.y, finalPoint.x, finalPoint.y, 1500);
        System.out.print("moveTime="+moveTime);
        // Flights shorter than 0.4 s are lengthened to 0.4 s.
        if(moveTime < 0.4f){
            moveTime = 0.4f;
        }else if(moveTime > 0.9f) {
            moveTime = 0.6f;
        }

        //create image
        Image img = UiUtils.getImage(type.imageName);
        // The image spans the map's size at 78 units per cell, for example 156 by 78 for a 2 by 1
        // map.
        img.setSize(mapSize.x * 78f, mapSize.y * 78f);
        UiUtils.setCenterOrigin(img);
        img.setPosition(startPoint.x, startPoint.y);

        game.game.stage.addActor(img);

        final Runnable onFinish = new Runnable() {
            @Override
            public void run() {
                MapFindAction.this.game.game.topPanel.onTargetHit(slot, 1);
            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        float targetW, targetH;
        // Each map type has its own size at the target, and map3 and map6 are also rotated by -90.
        // Types not listed get size 0, so the image scales down to nothing.
        if(type == UnderObjectType.map1) {
            targetW = 40;
            targetH = 40;

        }else if(type == UnderObjectType.map2) {
            targetW = 40;
            targetH = 80;

        }else if(type == UnderObjectType.map3) {
            targetW = 40;
            targetH = 80;
            map.put("rt.rotation", -90);

        }else if(type == UnderObjectType.map4){
            targetW = 80;
            targetH = 80;

        }else if(type == UnderObjectType.map5){
            targetW = 120;
            targetH = 80;

        }else if(type == UnderObjectType.map6) {
            targetW = 120;
            targetH = 80;
            map.put("rt.rotation", -90);

        } else {
            targetW = 0;
            targetH = 0;
        }

        // Scale factors shrink the board-sized image to the target size, for example 40 / 156 ≈
        // 0.26 for a 156-wide image going to a width of 40.
        float scaleX = targetW/img.getWidth();
        float scaleY = targetH/img.getHeight();

        // The destination is offset by half the target size from the slot position.
        map.put("bmt.x", finalPoint.x - targetW/2);
        map.put("bmt.y", finalPoint.y - targetH/2);
        map.put("bmt.duration", moveTime);
        map.put("st.scaleX", scaleX);
        map.put("st.scaleY", scaleY);
        map.put("st.duration", moveTime);
        map.put("rb2.duration", moveTime);
        map.put("r.runnable", onFinish);

        ActorUtils.addActionWithParams(img, "MapFlyTop", map);
        AudioManager.playSound("sound.map.find");
    }
}
