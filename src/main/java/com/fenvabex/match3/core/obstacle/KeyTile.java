/*
 * Defines a key piece. When removed, it sets the grid's isFailed flag; if a bigDoorIn door is on
 * the board, it flies a copy of its image with a particle tail to that door, ticks the door on
 * arrival and turns board input off. Its movable, free and breakable checks ignore jelly and ice,
 * while isFixed and isBombLike use their own overlay sets. The door is the bigDoorIn tile with the
 * smallest grid column.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KeyTile extends Element {

    public KeyTile() {

    }

    public KeyTile(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public boolean isMovable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public boolean isFixed() {
        // Fixed only with no sticky, cover or jelly overlay. Lock and wall play no part here,
        // unlike in isMovable.
        return sticky == null && cover == null && jelly == null;
    }

    @Override
    public boolean isFree() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public boolean isBreakable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    /**
     * Bomb-like needs no overlay except ice. Jelly counts here, unlike isFree and isBreakable.
     */
    @Override
    public boolean isBombLike() {
        return !(sticky != null || wall != null || cover != null || jelly != null || lock != null);
    }

    /**
     * isFailed (key collected) is set before the door search, so it is true even when no door exists.
     */
    @Override
    protected void onBeforeRemove(Map<String, ?> gmap) {
        super.onBeforeRemove(gmap);
        grid.isFailed = true;
        explodeKey();
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.key.explode");
    }

    private void explodeKey() {
        final TargetTile target = findNearestDoor();
        // With no door there is no flight and no tick, and input is left as it was.
        if (target != null) {
            Vector2 v1 = board.toStageCoords(getGridX(), getGridY());
            Vector2 v2 = board.toStageCoords(target.getGridX(), target.getGridY());

            // A separate 78 by 78 image, centred on its origin, does the flight; the tile itself
            // is not moved.
            Actor actor = UiUtils.getImage(type.imageName);
            actor.setSize(78f, 78f);
            UiUtils.setCenterOrigin(actor);
            actor.setPosition(v1.x, v1.y);
            board.getStage().addActor(actor);

            AnimatedActor tail = new AnimatedActor(new ParticlePoolManager.AnimationSource("keyTail"));
            tail.setPosition(v1.x + 39f, v1.y + 39f);
            board.getStage().addActor(tail);


            // Over 1 s the image turns 30 degrees, shrinks to 70% and moves its centre to the
            // door's position offset by (x + 74, y + 155). It then ticks the door and removes
            // itself.
            actor.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.rotateBy(30f, 1f),
                            Actions.scaleTo(0.7f, 0.7f, 1f),
                            Actions.moveToAligned(v2.x + 78f - 4f, v2.y + 155f, Align.center, 1f, Interpolation.pow2Out)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            target.tick();
                        }
                    }),
                    Actions.removeActor()
            ));

            // The tail starts at the key cell's centre and follows the same 1 s path, so both
            // arrive together; then it leaves the stage.
            tail.addAction(Actions.sequence(
                    Actions.moveToAligned(v2.x + 78f - 4f, v2.y + 155f, Align.center, 1f, Interpolation.pow2Out),
                    Actions.removeActor()
            ));

            // Input is cut as soon as the flight starts; nothing in this class turns it back on.
            grid.inputEnabled = false;
        }
    }

    private TargetTile findNearestDoor() {
        // The controller returns a raw List, and the entry that is picked is cast to TargetTile.
        List doors = grid.controller.findTilesOfType(ElementType.bigDoorIn);
        Comparator<Element> comparator = new Comparator<Element>() {
            @Override
            public int compare(Element eleA, Element eleB) {
                return compareByX(eleA, eleB);
            }

            public int compareByX(Element eleA, Element eleB) {
                // Each X is doubled on both sides, so the order is by grid column alone. Doors at
                // columns 5 and 2 compare as 10 against 4, and column 2 comes first.
                return (eleA.getGridX() + eleA.getGridX()) - (eleB.getGridX() + eleB.getGridX());
            }
        };
        if (doors.size() > 0) {
            // Sorts the returned list in place. Collections.sort is stable, so doors sharing a
            // column keep the controller's order.
            Collections.sort(doors, comparator);
            return (TargetTile) doors.get(0);
        }

        return null;
    }

    @Override
    public Element copy() {
        KeyTile newone = new KeyTile();
        newone.setGridX(getGridX());
        newone.setGridY(getGridY());
        newone.type = this.type;
        newone.board = this.board;
        newone.grid = this.grid;
        newone.cover = cover;
        newone.jelly = jelly;
        newone.lock = lock;
        newone.sticky = sticky;
        newone.wall = wall;
        newone.ice = ice;
        return newone;
    }

}
