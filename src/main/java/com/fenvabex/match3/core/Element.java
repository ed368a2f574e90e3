/*
 * Represents one tile on the board as a scene2d actor that keeps its grid cell, its element type,
 * a set of optional layer objects and several animation flags. Removal starts in animateRemove:
 * tryRemove counts the tile toward a target right away, onRemoveAnimationEnd later either damages
 * the topmost layer or marks the tile for removal, and onAnimationEnd clears the cell. Fall,
 * appear and bounce moves are queued in the actions list and only run when runQueuedActions is
 * called, which ends with a squash and a settle callback. Cells are 78 pixels square, so grid
 * coordinates times 78 give the actor position.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.DurationUtils;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.ElementView;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Element represents a single tile on the Match-3 game board.
 * Optional layers (magic, lock, cover, jelly, sticky, ice, wall, bomb) can be attached to it.
 */
public abstract class Element extends Actor implements FlyConfig {
    /** Grid coordinates. */
    private int gridX;
    /**
     * Grid coordinates are kept apart from the actor's pixel position; only setGridPosition
     * updates both, while setGridX and setGridY change only the logical cell.
     */
    private int gridY;
    /** Element type */
    public ElementType type;

    /**
     * Only written through setMoved in this class.
     */
    public boolean moved;
    /**
     * Set in onRemoveAnimationEnd; when true, onAnimationEnd clears the board cell and drops the
     * actor, and when false the tile stays because a layer absorbed the hit.
     */
    public boolean removing;
    /**
     * True while swapWith's scale pulse or playCenterPulse is running.
     */
    public boolean swapping;
    /**
     * Read by computeDelay, where a falling tile gets the fixed sort order of 60.
     */
    public boolean falling;
    public boolean animating;
    /**
     * Target id returned by fetchCount, reset to 0 by tryRemove when the tile does not count; it
     * is the key for durations, the fly end position and progress updates.
     */
    public int matchCount;
    /** Draws this element. */
    public ElementView renderer;
    /**
     * The same object as board.model; the constructor and setBoard keep the two in step.
     */
    public BoardState grid;
    public GameBoard board;

    /**
     * Layer objects; each setter below binds the layer back to this element before storing it.
     */
    public Magic magic;
    public LockBarrier lock;
    public FrozenBarrier cover;
    public Frozen jelly;
    public Covering sticky;
    public DCovering wall;
    public WeedEffect ice;
    public Converter bomb;

    public int fallSpeed;
    /**
     * Written by spawnFollow when the tile is really being removed.
     */
    public int sortOrder;
    /**
     * Per-target stagger computed by updateDropDelay.
     */
    public float dropDelay;
    public float alpha;

    /**
     * Staggers the start of runQueuedActions by 0.05 s per step.
     */
    public int actionIndex;
    /**
     * Staggers the first removal callback by 0.05 s per step, see getFirstDelay.
     */
    public int dropIndex;
    /**
     * Queue filled by the add*Action methods and emptied by runQueuedActions once the sequence has
     * finished.
     */
    public List<Action> actions = new ArrayList<>(1);

    /**
     * Default constructor for use when all properties are set externally.
     */
    public Element() {
    }

    /**
     * Create a tile actor with the specified element type.
     *
     * @param elementType Element type
     */
    public Element(ElementType elementType) {
        // Fixed 78 by 78 pixel cell size; the centered origin makes scale effects pulse around the
        // middle of the tile.
        this.setSize(78, 78);
        this.type = elementType;
        UiUtils.setCenterOrigin(this);
    }

    /**
     * Create a tile actor at the specified grid coordinate.
     *
     * @param x Column index
     * @param y Row index
     * @param elementType Element type
     * @param board Owning board
     */
    public Element(int x, int y, ElementType elementType, GameBoard board) {
        // Delegates to the type constructor so the size and origin are set before the position;
        // board must be non-null because its model is read at once.
        this(elementType);
        this.setGridPosition(x, y);
        this.board = board;
        grid  = board.model;
    }

    /**
     * Creates the renderer of this element.
     */
    public void initRenderer() {
        // Must run before the first draw, because drawContent calls the renderer without a null
        // check.
        renderer = new ElementView(this);
    }

    /** Returns true if a match next to this element, the given one, hits it. */
    public boolean isHitByNeighbour(Element other) {
        // Checks go from the strongest layer down: a wall shields the tile completely, sticky,
        // cover or jelly always take the hit, and a bare tile is left to the subclass through
        // breaksNextToMatch, which returns false by default.
        if (wall != null) return false;
        if (sticky != null) return true;
        if (cover != null || jelly != null) return true;
        return this.breaksNextToMatch(other);
    }

    /** Returns true if this element carries a magic of type 'same'. */
    public boolean isSameMagic() {
        return magic != null && magic.getMagicType()== MagicType.same;
    }

    /**
     * These four methods forward this tile to board.inputHandler in pairs: selected goes to touch
     * down, deselected to touch cancel, highlighted to touch up and unhighlighted to touch hold.
     */
    public void notifySelected() {
        board.inputHandler.onTouchDown(this);
    }

    public void notifyDeselected() {
        board.inputHandler.onTouchCancel(this);
    }

    public void notifyHighlighted() {
        board.inputHandler.onTouchUp(this);
    }

    public void notifyUnhighlighted() {
        board.inputHandler.onTouchHold(this);
    }

    /**
     * Returns the type of this element
     *
     * @return ElementType
     */
    public ElementType getElementType() {
        return this.type;
    }

    /**
     * Played by the settle callback at the end of runQueuedActions.
     */
    public void playDropSound() {
        AudioManager.playSound("sound.element.drop");
    }

    /**
     * The context is not read; the result is the top panel's target id for this type's code, and
     * tryRemove counts the tile only when that id is greater than 0.
     */
    public int fetchCount(Map<String, ?> context) {
        return board.game.topPanel.findTargetIdByType(type.code);
    }


    /**
     * Removes the element: first hits its top layer or removes it, then runs the end callback.
     *
     * @param context context of the game board
     */
    public void animateRemove(Map<String, ?> context) {
        // tryRemove runs synchronously so that progress and dropDelay are already set when the
        // timed callbacks fire. onRemoveAnimationEnd runs after getFirstDelay and onAnimationEnd
        // runs getAnimDelay later; for example, with dropIndex 3 the callbacks fire at 0.15 s and
        // at 0.35 s.
        tryRemove(context);
        this.addAction(Actions.sequence(
                Actions.delay(getFirstDelay(), Actions.run(() -> onRemoveAnimationEnd(context))),
                Actions.delay(getAnimDelay(), Actions.run(() -> onAnimationEnd(context)))
        ));
    }



    protected float getFirstDelay() {
        // For example, dropIndex 4 gives 0.2 s.
        return dropIndex * 0.05f;
    }

    protected void tryRemove(Map<String, ?> context) {
        // Reset first, so that a blocked tile never keeps an old target id from an earlier pass.
        matchCount = 0;
        // Any blocking layer stops the count here, because the hit will be spent on that layer in
        // onRemoveAnimationEnd instead.
        if (this.getWall() != null || this.getSticky() != null) return;
        if (this.cover != null || this.jelly != null || this.lock != null || this.ice != null) return;
        matchCount = fetchCount(context);
        // Only counted tiles reserve a drop delay slot and add one to the target's progress.
        if (matchCount > 0) {
            updateDropDelay();
            notifyCount(1);
        }
    }

    protected void notifyCount(int direction) {
        // Passes the target id and the step; this class only uses +1.
        this.board.game.topPanel.applyTargetProgress(this.matchCount, direction);
    }

    protected void updateDropDelay() {
        // grid.durations is shared by all tiles and keyed by target id. Each counted removal takes
        // the current slot and pushes the next one back by 0.08 s, so three tiles for the same
        // target get 0, 0.08 and 0.16.
        Float value = this.grid.durations.get(this.matchCount);
        if (value == null) value = 0f;
        this.dropDelay = value;
        this.grid.durations.put(this.matchCount, value + 0.08f);
    }


    protected void onRemoveAnimationEnd(Map<String, ?> context) {
        // The first layer found in this order takes the hit: sticky, cover, jelly, lock, ice,
        // wall. In each of those branches removing is set to false, so the tile survives
        // onAnimationEnd.
        if (this.getSticky() != null) {
            this.removing = false;
            this.getSticky().explode(context);
        } else if (this.cover != null) {
            this.removing = false;
            this.cover.damage(context);
        } else if (this.jelly != null) {
            this.removing = false;
            this.jelly.explode(context);
        } else if (this.lock != null) {
            this.removing = false;
            this.lock.damage(context);
        } else if (this.ice != null) {
            this.removing = false;
            this.ice.onActivate(context);
        } else if (this.wall != null) {
            this.removing = false;
            this.wall.explode(context);
        } else {
            // Only a tile with no layer gets here; isReady returns true in the base class, so
            // subclasses can veto the removal.
            this.removing = isReady(context);
            onBeforeRemove(context);
            // The fly effect only plays for tiles that tryRemove counted toward a target.
            if (this.matchCount > 0) {
                this.playDropAnimation();
            }
            spawnFollow(context);
        }
    }

    protected void onBeforeRemove(Map<String, ?> context) {
        // Runs the pre hook before the post hook.
        onPreRemove();
        onPostRemove();
    }

    protected void onAnimationEnd(Map<String, ?> context) {
        // A tile whose layer took the hit stays on the board, but the input handler is told in
        // both cases.
        if (removing) this.removeFromBoard();
        board.inputHandler.onTileCleared(this);
    }

    protected void spawnFollow(Map<String, ?> context) {
        // Sort order is only assigned to tiles that are really leaving.
        if (!removing) return;
        this.setSortOrder(computeDelay(context));
    }

    protected int computeDelay(Map<String, ?> context) {
        // Returns 60 after a swap back or while falling, and grid.multiplier times 20 otherwise;
        // for example, a multiplier of 3 gives 60.
        return (!this.grid.isSwapBack && !this.falling) ? this.grid.multiplier * 20: 60;
    }

    /**
     * Flies this element towards its counter.
     */
    public void playDropAnimation() {
        // This element is passed as the FlyConfig, and its overrides at the end of the class
        // supply the start, end, count, actor and callback.
        new FlyEffect(this, board.getStage()).play();
    }

    protected float getAnimDelay() {
        // Gap between the layer or removal step and the final cleanup in animateRemove.
        return 0.20f;
    }

    public boolean isReady(Map<String, ?> context) {
        // Base tiles are always ready to be removed.
        return true;
    }


    /**
     * Whether a match next to this element hits it when no layer decides
     *
     * @param other The element being checked against
     */
    protected boolean breaksNextToMatch(Element other) {
        // Default: a tile with no layer is not hit by a match next to it.
        return false;
    }


    /**
     * @return whether no lock, cover, sticky or wall holds this element, so that it can move
     */
    public boolean isFree() {
        // The base class returns fixed defaults for these flags and ignores the layers; subclasses
        // override them.
        return false;
    }

    /**
     * @return whether this element can be broken
     */
    public boolean isBreakable() {
        return false;
    }

    /**
     * @return whether this element can be moved
     */
    public boolean isMovable() {
        return false;
    }

    /**
     * @return whether this element is fixed in place
     */
    public boolean isFixed() {
        return false;
    }

    /**
     * @return True if this element acts like a bomb.
     */
    public boolean isBombLike() {
        return false;
    }

    /**
     * @return whether this element can fall
     */
    public boolean isFallable() {
        return true;
    }

    /**
     * @return whether this element is locked
     */
    public boolean isLocked() {
        return false;
    }


    /**
     * Hook run when this element is removed, before onPostRemove().
     */
    public void onPreRemove() {

    }

    /**
     * Hook run when this element is removed, after onPreRemove().
     */
    public void onPostRemove() {

    }


    /**
     * Hook, empty by default.
     **/
    public void onStart() {

    }

    /**
     * Hook, empty by default.
     */
    public void onFinish() {

    }

    /**
     * Hook, empty by default.
     **/
    public void playShuffle() {

    }

    /**
     * Hook, empty by default.
     **/
    public void onEnter() {

    }

    /**
     * Hook, empty by default.
     **/
    public void onExit() {

    }

    /**
     * @return a copy of this element
     */
    public abstract Element copy();


    /*
     * General drawing methods
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tints the batch with the actor colour, multiplying in the parent alpha so fades of
        // parent groups apply, and then lets drawContent draw.
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        drawContent(batch, parentAlpha);
    }


    /**
     * Draw content of this element
     *
     * @param batch       batch
     * @param parentAlpha alpha
     */
    protected void drawContent(Batch batch, float parentAlpha) {
        this.renderer.render(batch, parentAlpha);
    }

    /*
     * Methods to work with the grid and animation
     */
    /**
     * Clears this element's cell on the board and removes the actor.
     */
    protected void removeFromBoard() {
        // Uses the current grid coordinates, so they must match the cell this tile occupies; the
        // model cell is cleared before the actor leaves the stage.
        board.model.setCell(getGridX(), getGridY(), null);
        remove();
    }


    /**
     * Build a normal falling action
     */
    public void addFallAction(int startX, float deltaY) {
        // startX and deltaY are in grid units here and are scaled by 78, while addAppearAction
        // takes pixels directly. DurationUtils receives the start point, the target cell and 1000
        // as the speed argument.
        float duration = DurationUtils.getMoveDuration(startX * 78.0F, deltaY * 78.0F, getGridX() * 78.0F, getGridY() * 78.0F, 1000f);
        MoveToAction moveTo = Actions.moveTo(getGridX() * 78.0F, getGridY() * 78.0F, duration);
        // Only queued; nothing moves until runQueuedActions.
        actions.add(moveTo);
    }

    /**
     * Build an appear action when the element first becomes visible
     */
    public void addAppearAction(float startX, float deltaY, int delayIndex) {
        // The tile is hidden and its alpha set to 0 at once, then it waits 0.1 s per delayIndex
        // (index 3 waits 0.3 s), becomes visible, and fades in while moving with the same
        // duration.
        this.setVisible(false);
        float distance = DurationUtils.getMoveDuration(startX, deltaY, getGridX() * 78.0F, getGridY() * 78.0F, 1000f);
        SequenceAction sequenceAction = Actions.sequence(Actions.alpha(0f), Actions.delay(0.1f * delayIndex), Actions.visible(true),
                Actions.parallel(Actions.alpha(1,distance), Actions.moveTo(getGridX() * 78.0F, getGridY() * 78.0F,distance)));
        actions.add(sequenceAction);
    }

    /**
     * Build a bounce (fade + scale) action in the current cell
     */
    public void addBounceAction(int startX, int startY) {
        float duration = DurationUtils.getMoveDuration(startX * 78.0F, startY * 78.0F, getGridX() * 78.0F, getGridY() * 78.0F, 1000f);
        // The move is capped at 0.3 s. The shrink takes 0.05 s, the hold takes duration minus 0.1
        // s (floored at 0) and the grow takes 0.05 s, so for 0.3 s the parts are 0.05 + 0.2 +
        // 0.05.
        if (duration > 0.3f) duration = 0.3f;
        float relay = duration - 0.1f;
        if (relay < 0) relay = 0f;
        ParallelAction action = Actions.parallel(Actions.moveTo(getGridX() * 78.0F, getGridY() * 78.0F, duration), Actions.sequence(Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.05f), Actions.alpha(0f, 0.05f)),
                Actions.delay(relay), Actions.parallel(Actions.scaleTo(1f, 1f, 0.05f), Actions.alpha(1f, 0.05f))));
        actions.add(action);
    }

    /**
     * run previously added operations on the element
     **/
    public void playActions() {
        // Plain alias of runQueuedActions.
        runQueuedActions();
    }

    /**
     * run previously added operations on the element
     **/
    public void runQueuedActions() {
        // An empty queue returns without touching a sequence that is already running.
        if (actions.size() < 1) return;
        // The actor's user object holds the sequence started last; removing it stops a new run
        // from overlapping an unfinished one.
        Action action = (Action) getUserObject();
        if (action != null) {
            removeAction(action);
            setUserObject(null);
        }
        SequenceAction seq = new SequenceAction();
        // The start is staggered by actionIndex; for example, index 4 waits 0.2 s.
        seq.addAction(Actions.delay(actionIndex * 0.05f));
        for (int i = 0; i < actions.size(); i++) {
            seq.addAction(actions.get(i));
        }
        // The origin moves to the bottom center (39, 0) so the landing squash of 0.15 + 0.15 + 0.1
        // + 0.1 = 0.5 s stretches from the tile's bottom edge.
        this.setOrigin(39.0F, 0f);
        seq.addAction(Actions.sequence(Actions.scaleTo(1.6f,0.6f,0.15f), Actions.scaleTo(0.8f,1.2f,0.15f),
                Actions.scaleTo(1.1f,0.9f,0.1f), Actions.scaleTo(1f,1f,0.1f)));
        seq.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs only when the whole sequence completes: it empties the queue, restores the
                // center origin for later effects, reports the settle and plays the drop sound.
                actions.clear();
                Element.this.setOrigin(39.0F, 39.0F);
                board.inputHandler.onTileSettled(Element.this);
                Element.this.playDropSound();
            }
        }));
        setUserObject(seq);
        this.addAction(seq);
    }

    /**
     * Moves to the board center and back with a scale effect
     **/
    public void playCenterPulse() {
        // swapping stays true until the final runnable, for the whole pulse.
        swapping = true;
        this.setOrigin(39.0F, 39.0F);
        // Integer division picks the middle cell of the visible range; for example, minX 0 and
        // visibleWidth 9 give column 4, and the target x is 4 * 78 - 39 = 273.
        int centerX = grid.minX + (grid.visibleWidth - grid.minX) /2;
        int centerY = grid.minY + (grid.visibleHeight - grid.minY) /2;
        float targetX = centerX * 78.0F - 39.0F;
        float targetY = centerY * 78.0F - 39.0F;
        // DurationUtils receives 550 as the speed argument. The pause is 0.8 minus the travel
        // time, floored at 0, so travel plus pause lasts at least 0.8 s; for example, 0.5 s of
        // travel gets a 0.3 s pause.
        float duration = DurationUtils.getMoveDuration(targetX, targetY, getGridX() * 78.0F, getGridY() * 78.0F, 550f);
        float duraf = 0.8f - duration;
        if (duraf < 0) duraf = 0f;
        ParallelAction action = Actions.parallel(Actions.moveTo(targetX, targetY, duration), Actions.scaleTo(0.5f,0.5f,duration, Interpolation.exp5));
        DelayAction delay = Actions.delay(duraf);
        MoveToAction moveBack = Actions.moveTo(getGridX() * 78.0F, getGridY() * 78.0F, duration, Interpolation.exp5);
        // moveBack was built with the full duration before this halving; the two scale halves add
        // up to that same duration, so the return move and the pulse end together.
        duration /= 2;
        ParallelAction complete = Actions.parallel(moveBack, Actions.sequence(Actions.scaleTo(1.5f,1.5f,duration, Interpolation.exp5), Actions.scaleTo(1f,1f,duration, Interpolation.exp5)));
        this.addAction(Actions.sequence(action, delay, complete,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        swapping = false;
                        board.inputHandler.onTileSettled(Element.this);
                    }
                })
        ));
    }

    /**
     * Swaps the cells of two elements and animates both moves
     * @param runnable run after the other element has finished moving, may be null
     */
    public void swapWith(Element other, Runnable runnable) {
        // Pending actions on both tiles are dropped and both snap to their exact cell pixels, so
        // the swap always starts from clean positions.
        this.clearActions();
        this.setPosition(getGridX() * 78.0F, getGridY() * 78.0F);
        other.clearActions();
        other.setPosition(other.getGridX() * 78.0F, other.getGridY() * 78.0F);
        // Old coordinates are saved before they are overwritten below.
        int myOldGridX = getGridX();
        int myOldGridY = getGridY();
        float myOldX = myOldGridX * 78.0F;
        float myOldY = myOldGridY * 78.0F;
        int otherOldGridX = other.getGridX();
        int otherOldGridY = other.getGridY();
        // Grid coordinates and model cells are swapped at once, so the model already shows the new
        // layout during the 0.2 s animation.
        this.setGridX(otherOldGridX);
        this.setGridY(otherOldGridY);
        other.setGridX(myOldGridX);
        other.setGridY(myOldGridY);
        board.model.setCell(myOldGridX, myOldGridY, other);
        board.model.setCell(otherOldGridX, otherOldGridY, this);
        // These runnables raise swapping at the start of each tile's scale pulse and lower it
        // after the pulse ends.
        RunnableAction actionStartSelf = Actions.run(new Runnable() {
            @Override
            public void run() {
                Element.this.swapping = true;
            }
        });
        RunnableAction actionFinishSelf = Actions.run(new Runnable() {
            @Override
            public void run() {
                Element.this.swapping = false;
            }
        });
        RunnableAction actionStartOther = Actions.run(new Runnable() {
            @Override
            public void run() {
                other.swapping = true;
            }
        });
        RunnableAction actionFinishOther = Actions.run(new Runnable() {
            @Override
            public void run() {
                other.swapping = false;
            }
        });
        // Both moves last 0.2 s, and each scale pulse takes 0.1 s up to 1.5 and 0.1 s back.
        float duration = 0.2f;
        ParallelAction swapSelf = Actions.parallel(Actions.moveTo(otherOldGridX * 78.0F, otherOldGridY * 78.0F, duration), Actions.sequence(actionStartSelf, Actions.scaleTo(1.5f,1.5f,duration * 0.5f),
                Actions.scaleTo(1f,1f,duration * 0.5f), actionFinishSelf));
        this.addAction(swapSelf);
        ParallelAction swapOther = Actions.parallel(Actions.moveTo(myOldX, myOldY, duration), Actions.sequence(actionStartOther, Actions.scaleTo(1.5f,1.5f,duration * 0.5f),
                Actions.scaleTo(1f,1f,duration * 0.5f), actionFinishOther));
        // The callback is chained only to the other tile's sequence; both sequences last 0.2 s, so
        // it runs when the two moves end.
        other.addAction(Actions.sequence(swapOther, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) runnable.run();
            }
        })));
    }

    /**
     * Bump two elements against each other
     * @param other Element being checked against
     */
    public void playBumpAgainst(Element other) {
        // Snap both tiles to their cells so the bump offsets return exactly to the grid.
        this.clearActions();
        this.setPosition(getGridX() * 78.0F, getGridY() * 78.0F);
        other.clearActions();
        other.setPosition(other.getGridX() * 78.0F, other.getGridY() * 78.0F);
        // Each leg moves 30 pixels in 0.1 s, so a bump lasts 0.2 s and ends where it started.
        float distance = 30f;
        float duration = 0.1f;

        // Both tiles move toward each other and back. For example, when this tile is below the
        // other in the same column, this one moves up 30 while the other moves down 30. Tiles that
        // share neither a row nor a column are only snapped.
        if (getGridX() == other.getGridX()) {
            if (getGridY() < other.getGridY()) {
                Action bump = Actions.sequence(Actions.moveBy(0, distance, duration), Actions.moveBy(0, -distance, duration));
                Action recover = Actions.sequence(Actions.moveBy(0, -distance, duration), Actions.moveBy(0, distance, duration));
                this.addAction(bump);
                other.addAction(recover);
            } else {
                Action bump = Actions.sequence(Actions.moveBy(0, -distance, duration), Actions.moveBy(0, distance, duration));
                Action recover = Actions.sequence(Actions.moveBy(0, distance, duration), Actions.moveBy(0, -distance, duration));
                addAction(bump);
                other.addAction(recover);
            }
        } else if (getGridY() == other.getGridY()) {
            if (getGridX() < other.getGridX()) {
                Action bump = Actions.sequence(Actions.moveBy(distance, 0, duration), Actions.moveBy(-distance, 0, duration));
                Action recover = Actions.sequence(Actions.moveBy(-distance, 0, duration), Actions.moveBy(distance, 0, duration));
                this.addAction(bump);
                other.addAction(recover);
            } else {
                Action bump = Actions.sequence(Actions.moveBy(-distance, 0, duration), Actions.moveBy(distance, 0, duration));
                Action recover = Actions.sequence(Actions.moveBy(distance, 0, duration), Actions.moveBy(-distance, 0, duration));
                this.addAction(bump);
                other.addAction(recover);
            }
        }
    }

    /**
     * Show text message above an element
     */
    public void showText(String text) {
        // Converts the actor's center to stage coordinates for the text.
        Vector2 position = this.localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
        ActorFactory.addTextActor(text, position.x, position.y, board.getStage());
    }

    public void showWave() {
        showText("wave");
    }

    /**
     * Show floating text at the center of this element's cell
     **/
    public void showFloatingText(String text, float fontSize, String fontColor, final String layer) {
        Vector2 wp = this.board.toStageCoords(this.getGridX(), this.getGridY());
        // Adds half a cell (39) to the cell's stage corner to place the text at the cell center.
        float x = wp.x + 39.0F;
        float y = wp.y + 39.0F;
        ActorFactory.addButtonActor(text, fontSize, fontColor, layer, x, y, this.board.getStage());
    }

    /**
     * Whether the other element is a direct horizontal or vertical neighbour
     **/
    public boolean isAdjacentTo(Element otherElement) {
        // Only orthogonal neighbours at distance 1 count; diagonal tiles and the same cell return
        // false.
        if (getGridX() == otherElement.getGridX() && Math.abs(getGridY() - otherElement.getGridY()) == 1) {
            return true;
        }
        return getGridY() == otherElement.getGridY() && Math.abs(getGridX() - otherElement.getGridX()) == 1;
    }

    /**
     * Checks to make sure base element and the upcoming element are the same type
     **/
    public boolean canMatchWith(Element otherElement) {
        // A 'same' magic on either tile rules out a match. Otherwise two tiles match when their
        // element types are equal, whatever layers they carry.
        if (otherElement == null) return false;
        if (magic != null && magic.getMagicType() == MagicType.same) return false;
        if (otherElement.getMagic() != null && otherElement.getMagic().getMagicType() == MagicType.same) return false;
        return otherElement.getElementType() == getElementType();
    }

    /**
     * Pulls an IceTile from a specific layer
     *
     * @param layer layer to retrieve
     */
    public IceTile getTileAt(String layer) {
        // Looks up the named layer at this tile's current cell in the shared model.
        return grid.getElementInLayer(getGridX(), getGridY(), layer);
    }

    /**
     * Get the neighbor of this element in the given direction
     *
     * @param direction Direction to look
     * @return Neighbor element if it exists, null if not.
     */
    public Element getNeighbor(Direction direction) {
        Element neighbor = null;
        BoardState gameBoard = this.board.model;
        // Top is y + 1 and bottom is y - 1. Each branch checks that the neighbour lies within minX
        // to visibleWidth - 1 and minY to visibleHeight - 1, so an off-board direction returns
        // null, as can an empty cell.
        if (direction == Direction.top && getGridY() < gameBoard.visibleHeight - 1) {
            neighbor = gameBoard.getCell(getGridX(), getGridY() + 1);
        } else if (direction == Direction.bottom && getGridY() > gameBoard.minY) {
            neighbor = gameBoard.getCell(getGridX(), getGridY() - 1);
        } else if (direction == Direction.left && getGridX() > gameBoard.minX) {
            neighbor = gameBoard.getCell(getGridX() - 1, getGridY());
        } else if (direction == Direction.right && getGridX() < gameBoard.visibleWidth - 1) {
            neighbor = gameBoard.getCell(getGridX() + 1, getGridY());
        } else if (direction == Direction.leftTop && getGridX() > gameBoard.minX && getGridY() < gameBoard.visibleHeight - 1) {
            neighbor = gameBoard.getCell(getGridX() - 1, getGridY() + 1);
        } else if (direction == Direction.leftBottom && getGridX() > gameBoard.minX && getGridY() > gameBoard.minY) {
            neighbor = gameBoard.getCell(getGridX() - 1, getGridY() - 1);
        } else if (direction == Direction.rightTop && getGridX() < gameBoard.visibleWidth - 1 && getGridY() < gameBoard.visibleHeight - 1) {
            neighbor = gameBoard.getCell(getGridX() + 1, getGridY() + 1);
        } else if (direction == Direction.rightBottom && getGridX() < gameBoard.visibleWidth - 1 && getGridY() > gameBoard.minY) {
            neighbor = gameBoard.getCell(getGridX() + 1, getGridY() - 1);
        }
        return neighbor;
    }

    /**
     * Get magic
     */
    public Magic getMagic() {
        return magic;
    }

    public Magic getFreeMagic() {
        // Returns the magic only when no lock, cover, jelly, sticky or wall holds the tile; ice
        // and bomb do not block it.
        if (lock != null) return null;
        if (cover != null || jelly != null) return null;
        if (this.getSticky() != null) return null;
        if (this.getWall() != null) return null;
        return magic;
    }

    /**
     * Set magic
     *
     * @param magic magic
     */
    public void setMagic(Magic magic) {
        // The layer is bound before the field is set; passing null only clears the field.
        if (magic != null) magic.bind(this);
        this.magic = magic;
    }

    public LockBarrier getLock() {
        return lock;
    }

    public void setLock(LockBarrier lock) {
        if (lock != null) lock.bind(this);
        this.lock = lock;
    }

    public FrozenBarrier getCover() {
        return cover;
    }

    public void setCover(FrozenBarrier cover) {
        if (cover != null) cover.bind(this);
        this.cover = cover;
    }

    public Frozen getJelly() {
        return jelly;
    }

    public void setJelly(Frozen jelly) {
        if (jelly != null) jelly.setCell(this);
        this.jelly = jelly;
    }

    public Covering getSticky() {
        return sticky;
    }

    public void setSticky(Covering sticky) {
        if (sticky != null) sticky.setCell(this);
        this.sticky = sticky;
    }

    public WeedEffect getIce() {
        return ice;
    }

    public void setIce(WeedEffect ice) {
        if (ice != null) ice.attach(this);
        this.ice = ice;
    }
    public Converter getBomb() {
        return bomb;
    }

    public void setBomb(Converter converter) {
        if (converter != null) converter.setCell(this);
        this.bomb = converter;
    }

    public DCovering getWall() {
        return wall;
    }

    public void setWall(DCovering defense) {
        if (defense != null) defense.setCell(this);
        this.wall = defense;
    }

    public Map<String, String> getAttributes() {
        // Builds the save map from the type code under "elements", then merges each layer's map in
        // the order magic, lock, cover, jelly, sticky, ice, wall, so a later layer overwrites a
        // key shared with an earlier one. Null and empty maps are skipped, and the bomb layer is
        // not included.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("elements", type.code);
        if (magic != null) {
            Map<String, String> magicMap = magic.getSaveState();
            if (magicMap != null && magicMap.size() > 0) {
                dataMap.putAll(magicMap);
            }
        }
        if (lock != null) {
            Map<String, String> lockMap = lock.getSaveState();
            if (lockMap != null && lockMap.size() > 0) {
                dataMap.putAll(lockMap);
            }
        }
        if (cover != null) {
            Map<String, String> coverMap = cover.getSaveState();
            if (coverMap != null && coverMap.size() > 0) {
                dataMap.putAll(coverMap);
            }
        }
        if (jelly != null) {
            Map<String, String> jellyMap = jelly.getDataMap();
            if (jellyMap != null && jellyMap.size() > 0) {
                dataMap.putAll(jellyMap);
            }
        }
        if (sticky != null) {
            Map<String, String> stickyMap = sticky.getDataMap();
            if (stickyMap != null && stickyMap.size() > 0) {
                dataMap.putAll(stickyMap);
            }
        }
        if (this.ice != null) {
            Map<String, String> iceMap = this.ice.getTypeMapping();
            if (iceMap != null && iceMap.size() > 0) {
                dataMap.putAll(iceMap);
            }
        }
        if (wall != null) {
            Map<String, String> defenseMap = wall.getDataMap();
            if (defenseMap != null && defenseMap.size() > 0) {
                dataMap.putAll(defenseMap);
            }
        }
        return dataMap;
    }

    /**
     * Set/get the x coordinate
     *
     * @return the x coordinate
     */
    public int getGridX() {
        return gridX;
    }

    /**
     * Changes only the logical cell: the actor does not move and the model is not updated.
     */
    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    /**
     * Set/get the y coordinate
     *
     * @return the y coordinate
     */
    public int getGridY() {
        return gridY;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    /**
     * @return Element type
     */
    public ElementType getElementKind() {
        // Returns the same value as getElementType.
        return type;
    }

    /**
     * Set whether element is falling
     */
    public void setFalling(boolean falling) {
        this.falling = falling;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    public void setGridPosition(int x, int y) {
        this.setGridX(x);
        this.setGridY(y);
        // Snaps the actor to the cell's pixel corner; for example, (2, 3) gives (156, 234). The
        // board model is not updated here.
        this.setPosition(getGridX() * 78.0F, getGridY() * 78.0F);
    }

    /**
     * @param moved Whether this element has moved
     */
    public void setMoved(boolean moved) {
        this.moved = moved;
    }




    public int getDropIndex() {
        return dropIndex;
    }

    public void setDropIndex(int dropIdx) {
        this.dropIndex = dropIdx;
    }

    public void setBoard(GameBoard board) {
        // grid is reset together with board so that both keep pointing at the same model.
        this.board = board;
        this.grid = board.model;
    }

    @Override
    public Vector2 getStartPos() {
        // The fly starts from this cell's center in stage coordinates.
        return this.board.toStageCenter(getGridX(), getGridY());
    }

    @Override
    public Vector2 getEndPos() {
        // The fly ends at the top panel position of the target whose id is matchCount.
        return this.board.game.topPanel.getTargetPosition(matchCount);
    }

    @Override
    public int getCount() {
        return this.matchCount;
    }

    @Override
    public Actor getActor() {
        // A new image is built from the type code for the fly, and its center origin lets the fly
        // scale it around the middle.
        Actor example = ImageFactory.createImage(type.code);
        example.setSize(example.getWidth(), example.getHeight());
        UiUtils.setCenterOrigin(example);
        return example;
    }

    @Override
    public Runnable getCallback() {
        return new Runnable() {
            @Override
            public void run() {
                // When the fly arrives, the target whose id is matchCount is reported hit once.
                Element.this.board.game.topPanel.onTargetHit(Element.this.matchCount, 1);
            }
        };
    }
}
