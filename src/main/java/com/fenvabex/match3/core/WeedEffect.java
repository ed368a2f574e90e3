/*
 * Weed layer attached to a board Element. It paints the weed texture over its owner. When
 * activated, it flags the board model, plays a crush sound and the weedExplode text, then removes
 * itself from the owner after a short delay scheduled on the board. Each step is a protected hook
 * that a subclass can replace.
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

public class WeedEffect {

    public Element owner;
    public GameBoard board;
    public BoardState levelContext;
    TextureRegion weedRegion = UiUtils.getTextureRegion("element/weed");
    /**
     * Must run before drawWeed or onActivate, since both read the owner and board set here.
     */
    public void attach(Element owner) {
        this.owner = owner;
        this.board = owner.board;
        this.levelContext = owner.board.model;
    }

    public Map<String, String> getTypeMapping() {
        // A new one-entry map is built on each call.
        Map<String, String> r = new HashMap<>();
        r.put("weeds","i");
        return r;
    }




    public void drawWeed(Batch batch, float parentAlpha){
        Color color = owner.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Always drawn at 78 by 78 from the owner's position, whatever the owner's own size.
        batch.draw(weedRegion, owner.getX(), owner.getY(), 78, 78);
    }

    /**
     * Sets the model's isWeedCleared flag and plays sound and text first. The owner is cleared only
     * 0.1 s later.
     */
    public void onActivate(final Map<String, ?> params) {
        markTriggered(params);
        playEffects(params);
        board.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                clearOwner(params);
            }
        })));
    }
    protected void playEffects(Map<String, ?> params) {
        playCrushSound();
        playExplodeAnimation();
    }
    protected void markTriggered(Map<String, ?> params) {
        board.model.isWeedCleared=true;
    }
    protected void clearOwner(Map<String, ?> params) {
        // Casting null selects the setIce overload that takes a WeedEffect.
        owner.setIce((WeedEffect)null);
    }

    protected void playCrushSound() {
        AudioManager.playSound("sound.frozen.crush");
    }

    protected void playExplodeAnimation() {
        owner.showText("weedExplode");
    }

    protected float getDelay() {
        return 0.1f;
    }
}
