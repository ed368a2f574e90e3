/*
 * Defines a magic tile that wears one of the level's colours. On creation it picks a colour at
 * random from the element types the level's chance table lists, and it reports that colour as its
 * element type, goal id and flying icon. shuffle swaps the colour behind a fade, but only until a
 * magic is attached; after that, shuffle does nothing.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.DynamicElementView;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.Map;

public class ColorGenerator extends MagicTile {

    /**
     * The colour this tile stands for. getElementType returns it in place of the tile's own type.
     */
    public ElementType element;
    public boolean canAnimate = true;

    public ColorGenerator() {

    }

    /**
     * chooseElement reads grid.levelDefinition, so grid must already be set by the super constructor.
     */
    public ColorGenerator(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
        chooseElement();
    }

    @Override
    public void setMagic(Magic magic) {
        // Attaching a magic freezes the colour, because shuffle checks canAnimate.
        super.setMagic(magic);
        canAnimate = false;
    }

    @Override
    public void initRenderer() {
        renderer = new DynamicElementView(this);
    }

    private void chooseElement() {
        element = pickRandomElement();
    }

    /**
     * Only the presence of a key counts, so the weights in the chance map do not bias the pick.
     * With entries for eleA, eleC and eleF, each has a one-in-three chance. If none of the six
     * codes is present, the pool is empty and libGDX's Array.random returns null.
     */
    private ElementType pickRandomElement() {
        Map<String, Integer> chance = grid.levelDefinition.getElementChance();
        Array<ElementType> pool = new Array<ElementType>();
        if (chance.get(ElementType.eleA.code) != null) pool.add(ElementType.eleA);
        if (chance.get(ElementType.eleB.code) != null) pool.add(ElementType.eleB);
        if (chance.get(ElementType.eleC.code) != null) pool.add(ElementType.eleC);
        if (chance.get(ElementType.eleD.code) != null) pool.add(ElementType.eleD);
        if (chance.get(ElementType.eleE.code) != null) pool.add(ElementType.eleE);
        if (chance.get(ElementType.eleF.code) != null) pool.add(ElementType.eleF);

        return pool.random();
    }

    @Override
    public int fetchCount(Map<String, ?> gmap) {
        // Returns the top panel's target id for this tile's colour code.
        return board.game.topPanel.findTargetIdByType(element.code);
    }

    @Override
    public ElementType getElementType() {
        return element;
    }

    public void shuffle() {
        if (canAnimate) {
            RunnableAction ra = Actions.run(new Runnable() {
                @Override
                public void run() {
                    chooseElement();
                }
            });
            // Fades to 30% alpha over 0.3 s, swaps the colour at the dimmest point, then fades
            // back to full over 0.3 s. The change is therefore hidden mid-fade.
            addAction(Actions.sequence(Actions.alpha(0.3f, 0.3f, Interpolation.pow2Out), ra, Actions.alpha(1f, 0.3f, Interpolation.pow2In)));
        }
    }

    @Override
    public Actor getActor() {
        Actor actor = ImageFactory.createImage(element.code);
        actor.setSize(actor.getWidth(), actor.getHeight());
        UiUtils.setCenterOrigin(actor);
        return actor;
    }

    @Override
    public Element copy() {
        ColorGenerator newone = new ColorGenerator();
        newone.setGridX(getGridX());
        newone.setGridY(getGridY());
        newone.type = this.type;
        newone.board = this.board;
        newone.grid = this.grid;
        // element is copied, so the copy keeps the same colour. canAnimate is not copied, so the
        // copy starts with animation on.
        newone.element = element;
        newone.cover = cover;
        newone.jelly = jelly;
        newone.lock = lock;
        newone.sticky = sticky;
        newone.wall = wall;
        newone.ice = ice;
        return newone;
    }

}
