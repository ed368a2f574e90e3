/*
 * Defines a locked, never-ready generator that is hit by matches next to it. When told, it
 * replaces a list of board elements with new ones built from the seed data for its cell. Each hit
 * plays a sound and an effect and counts hitsLeft down from 3; the effect reads hitsLeft before
 * the decrement, so the third hit starts an endless pulse. emitElements stops that pulse, flies
 * the new pieces from the divider to their cells, and resets hitsLeft to 3 when the last one's
 * flight completes.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.GeneratorView;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.factory.ElementFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementDivider extends Element {

    public String elementSeeds;
    public String magicSeeds;
    public int hitsLeft = 3;
    /**
     * Map handed to ElementFactory. The key elements holds the element seeds and the key magics
     * holds the magic seeds; either value may be null.
     */
    Map<String, String> layerData = new HashMap<String, String>();

    public ElementDivider() {

    }

    public ElementDivider(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
        loadSeeds();
    }

    private void loadSeeds() {
        // Both seeds come from the level's per-cell layers. elementSeeds may end up null, which
        // createSpawnedTile replaces with randomAll.
        elementSeeds = grid.levelDefinition.getLayerValue(getGridX(), getGridY(), "seeds");
        magicSeeds = grid.levelDefinition.getLayerValue(getGridX(), getGridY(), "seedMagics");
        layerData.put("elements", elementSeeds);
        layerData.put("magics", magicSeeds);
    }

    @Override
    public void initRenderer() {
        renderer = new GeneratorView(this);
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isReady(Map<String, ?> gmap) {
        return false;
    }

    @Override
    public boolean breaksNextToMatch(Element another) {
        return true;
    }

    @Override
    protected void onBeforeRemove(Map<String, ?> gmap) {
        // The pre and post effects are fired here directly, before the decrement, and super is not
        // called.
        onPreRemove();
        onPostRemove();
        // The counter floors at 0. Trace: 3 -> 2 -> 1 -> 0, and any further hits keep it at 0.
        hitsLeft--;
        if (hitsLeft <= 0) hitsLeft = 0;
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.divider.hit");
    }

    @Override
    public void onPostRemove() {
        // hitsLeft is read before onBeforeRemove decrements it, so 1 here means this hit takes it
        // to 0. The pulse runs until clearActions in emitElements.
        if (hitsLeft == 1) {
            addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.05f, 0.95f, 0.1f),
                    Actions.scaleTo(1f, 1f, 0.1f)
            )));
        } else {
            ActorUtils.addActionByName(this, "EleGeneratorActive");
        }
    }

    public void emitElements(List<Element> elements) {
        // For a null or empty list there is no sound, no effect, and the counters stay untouched.
        if (elements == null || elements.size() <= 0) return;

        AudioManager.playSound("sound.divider.fly");
        // Stops the endless pulse and any other running actions before the pop effect plays.
        clearActions();
        ActorUtils.addActionByName(this, "EleGeneratorPop");

        for (int i = 0; i < elements.size(); i++) {
            final Element oldone = elements.get(i);
            // Each new tile is built at the divider's cell, then given the replaced element's
            // cell.
            final Element spawned = createSpawnedTile();
            {
                spawned.setGridX(oldone.getGridX());
                spawned.setGridY(oldone.getGridY());
                Vector2 r = board.toStageCoords(getGridX(), getGridY());
                Vector2 pos = board.toStageCoords(spawned.getGridX(), spawned.getGridY());

                // The new tile starts on the stage at the divider's position. Its model cell holds
                // null for the whole flight.
                spawned.setPosition(r.x, r.y);
                board.getStage().addActor(spawned);
                board.model.setCell(spawned.getGridX(), spawned.getGridY(), (Element) null);
                // Final position in the element layer's local space, with a cell size of 78. For
                // example, cell (2, 3) lands at (156, 234).
                final float toX = spawned.getGridX() * 78f, toY = spawned.getGridY() * 78f;

                // The replaced element fades over 0.3 s and then leaves the actor tree.
                oldone.addAction(Actions.sequence(Actions.alpha(0f, 0.3f), Actions.removeActor()));

                final int index = i;
                Runnable transComplete = new Runnable() {
                    @Override
                    public void run() {
                        spawned.setPosition(toX, toY);
                        board.elementLayer.addElement(spawned);
                        board.model.setCell(spawned.getGridX(), spawned.getGridY(), spawned);
                        // Only the runnable of the list's last tile resets hitsLeft to 3.
                        if (index == elements.size() - 1) {
                            hitsLeft = 3;
                        }
                    }
                };
                Map<String, Object> gmap = new HashMap<String, Object>();
                gmap.put("pmt.x", pos.x);
                gmap.put("pmt.y", pos.y);
                gmap.put("r.runnable", transComplete);
                // The named action receives the target stage position and the completion runnable
                // through gmap.
                ActorUtils.addActionWithParams(spawned, "EleGenerateElements", gmap);
            }
        }
    }

    public Element createSpawnedTile() {
        // Without element seeds, the map is given randomAll, and that entry stays for later calls.
        if (elementSeeds == null) {
            layerData.put("elements", ElementType.randomAll.code);
        }
        return ElementFactory.createElementFromMap(getGridX(), getGridY(), layerData, board);
    }

    @Override
    public Element copy() {
        ElementDivider newone = new ElementDivider();
        newone.setGridX(getGridX());
        newone.setGridY(getGridY());
        newone.type = this.type;
        newone.board = this.board;
        newone.grid = this.grid;
        // The map is shared, not duplicated, so a put made through either instance is seen by
        // both.
        newone.layerData = layerData;
        newone.elementSeeds = elementSeeds;
        newone.magicSeeds = magicSeeds;
        newone.hitsLeft = hitsLeft;
        newone.cover = cover;
        newone.jelly = jelly;
        newone.lock = lock;
        newone.sticky = sticky;
        newone.wall = wall;
        newone.ice = ice;
        return newone;
    }
}
