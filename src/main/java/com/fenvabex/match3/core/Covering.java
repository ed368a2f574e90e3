/*
 * Models a covering laid over a board element: it draws a 78-unit texture over the element and
 * removes itself shortly after it is exploded. explode runs markActivated, then playEffects for
 * the sound and text effect, then queues onFinished on the board's actions, so removal happens 0.1
 * seconds later rather than at once. The protected steps are hooks for subclasses. setCell must be
 * called first, because every step reads the cached element or board.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.HashMap;
import java.util.Map;

public class Covering {
    public Element cell;

    public GameBoard state;

    public BoardState board;

    TextureRegion image = UiUtils.getTextureRegion("element/covering");

    public Covering() {
    }

    public void setCell(Element cell) {
        this.cell = cell;
        this.state = cell.board;
        this.board = cell.board.model;
    }

    /**
     * Reports this covering under the coverings key with the fixed value n.
     */
    public Map<String, String> getDataMap() {
        Map<String, String> map = new HashMap<>();
        map.put("coverings", "n");
        return map;
    }

    public void draw(Batch batch, float parentAlpha) {
        Color color = cell.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(image, cell.getX(), cell.getY(), 78f, 78f);
    }

    public void explode(Map<String, ?> params) {
        markActivated(params);
        playEffects(params);
        state.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                onFinished(params);
            }
        })));
    }

    protected void playEffects(Map<String, ?> params) {
        playCrushSound();
        playExplodeAnim();
    }

    protected void markActivated(Map<String, ?> params) {
        // Writes to the same model object that board caches, since setCell takes both from the
        // element's board.
        state.model.isBoosterUsed = true;
    }

    protected void onFinished(Map<String, ?> params) {
        cell.setSticky((Covering) null);
    }

    protected void playCrushSound() {
        AudioManager.playSound("sound.frozen.crush");
    }

    protected void playExplodeAnim() {
        cell.showText("coveringExplode");
    }

    protected float getDelay() {
        return 0.1f;
    }
}
