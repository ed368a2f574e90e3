/*
 * Moves a chick element along the board's flow path one pending move at a time, then ends in one
 * of three ways depending on where it stopped: going home, leaving through a pair of doors to a
 * cell beyond, or returning to normal play. The constructor locates the home, the entry and exit
 * doors and the cell reached past the exit once. handle then finds the chick, walks it step by
 * step through moveChicks, and picks the ending from where it stopped. level.pendingCount,
 * level.inputEnabled and the moved flag are shared between the steps and the completion callbacks.
 * The home ending hands over to the drop handler instead of dispatching the chain.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowLayer;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.key.KeyGame;
import com.fenvabex.match3.core.obstacle.Blocker;
import com.fenvabex.match3.core.obstacle.DoorTile;
import com.fenvabex.match3.core.obstacle.TargetTile;
import com.fenvabex.match3.core.obstacle.WalkerTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChickHomeAction extends SpecialAction{

    /**
     * Looked up again at the start of each handle call, because the chick changes cell between
     * turns; the home, doors and points below are fixed at construction.
     */
    WalkerTile chick;
    Blocker chickHome;
    /**
     * Entry door (doorIn) that the chick stops in front of; with the exit door below it may be
     * null, and either being null rules out the exit ending.
     */
    TargetTile doorTile;
    DoorTile exitTile;
    GridPoint2 homePoint;
    GridPoint2 doorPoint;
    GridPoint2 exitPoint;
    /**
     * Cell the chick is placed in after leaving through the exit door: the first cell along the
     * flow from exitPoint that is not a bigDoorOut element, or null.
     */
    GridPoint2 targetPoint;
    /**
     * The model's progress layer, whose getFlow maps a cell to the next cell on the path; it
     * drives every step and the resolving of targetPoint.
     */
    MoveFlowLayer entityManager;
    /**
     * Set when a step is taken or the home or door is reached in the current handle call; it
     * decides between re-checking moves and simply dispatching the chain.
     */
    boolean moved;

    public ChickHomeAction(GameBoard game){
        this(game, CHICK_HOME_TYPE);
    }

    public ChickHomeAction(GameBoard game, int type) {
        super(game);
        this.priority = type;
        //init
        entityManager = game.model.progress;

        // The cast throws unless the board is a KeyGame; entityManager is already set above, which
        // findExitPoint relies on.
        KeyGame keyGame = (KeyGame)game;
        // Without a home nothing else is resolved, and handle always passes straight to the chain.
        chickHome = findChickHome();
        if(chickHome != null) {
            homePoint = new GridPoint2(chickHome.getGridX(), chickHome.getGridY());
            doorTile = keyGame.doorIn;
            exitTile = keyGame.doorOut;
            if(doorTile != null) {
                doorPoint = new GridPoint2(doorTile.getGridX(), doorTile.getGridY());
            }
            if(exitTile != null) {
                exitPoint = new GridPoint2(exitTile.getGridX(), exitTile.getGridY());
            }
            // Resolved only after exitPoint is set, since findExitPoint returns null without it.
            targetPoint = findExitPoint();
        }




    }


    /**
     * Acts only while moves are pending or the level has failed; otherwise, or with no home or no
     * chick, it dispatches the chain untouched. The moves list holds one entry per pending move
     * and only its size matters, so on a failed level with zero pending moves it is empty and
     * moveChicks goes straight to the ending checks.
     */
    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {
        //check condition
        if (level.pendingCount > 0 || level.isFailed) {
            if (chickHome != null) {
                chick = findChick();
                moved = false;

                //find moves
                List<Integer> moves = new ArrayList<Integer>();
                for (int i = 0; i < level.pendingCount; i++) {
                    moves.add(i);
                }
                if (chick != null) {
                    // Input stays off until an ending turns it back on; the home ending leaves it
                    // off for the drop handler.
                    level.inputEnabled = false;
                    //move chick
                    moveChicks(moves, new Runnable() {
                        @Override
                        public void run() {
                            // The ending depends on where the chick stopped: on the home cell,
                            // with the entry door as its next flow cell, or anywhere else.
                            if(isChickHome()) {
                                //animate
                                animateChickHome();
                                // Hands the chick to the drop handler as the only cell in
                                // model.columnCells; this branch does not dispatch the chain.
                                List<List<Element>> cells=new ArrayList<List<Element>>();
                                List<Element> column=new ArrayList<Element>();
                                column.add(chick);
                                cells.add(column);
                                game.model.columnCells=cells;
                                game.dropHandler.setEnabled(true);

                            }else if(isAtDoor()) {
                                // The chick leaves only once the door's countdown has reached zero
                                // and both exit cells were resolved; otherwise it stops in front
                                // of the door and the chain continues.
                                if (doorTile.getCountdown() <= 0 && exitPoint != null && targetPoint != null) {
                                    //open door, go out
                                    animateExit(new Runnable() {
                                        @Override
                                        public void run() {
                                            level.comboStreak = priority;
                                            level.inputEnabled = true;
                                            // When steps were taken, the input handler re-checks
                                            // moves instead of the chain being dispatched.
                                            if (moved) {
                                                chick.stopWalk();
                                                eventController.checkMoves();
                                            } else {
                                                level.inputEnabled = true;
                                                chain.dispatch(params);
                                            }
                                        }
                                    });

                                } else {
                                    chick.stopWalk();
                                    level.inputEnabled = true;
                                    chain.dispatch(params);
                                }
                            }else{
                                // comboStreak takes this action's priority (55 by default) before
                                // either path.
                                level.comboStreak = priority;
                                level.inputEnabled = true;
                                if (moved) {
                                    chick.stopWalk();
                                    eventController.checkMoves();
                                } else {
                                    level.inputEnabled = true;
                                    chain.dispatch(params);
                                }
                            }
                        }
                    });

                } else {
                    chain.dispatch(params);
                }
            } else {
                chain.dispatch(params);
            }
        } else {
            chain.dispatch(params);
        }
    }

    /**
     * Compares the chick's current grid position with the home cell, unlike isAtDoor, which looks
     * at the next flow cell.
     */
    private boolean isChickHome() {
        if(chick.getPosition().equals(homePoint)) {
            return true;
        }
        return false;
    }

    /**
     * Takes one step per call and recurses from the walk callback until the moves run out or a
     * step ends the walk. Each walk into an empty or movable cell consumes one move and decrements
     * level.pendingCount. Reaching home, or having the door next, sets pendingCount to 0 and
     * clears the moves. Example: with 3 pending moves on a path of empty, empty, home, the chick
     * walks twice (pending 2, then 1), and the third call sees home and jumps, leaving 0.
     */
    private void moveChicks(final List<Integer> moves, final Runnable onFinish) {
        // Empty input, as on a failed level with no pending moves, goes straight to onFinish.
        if (moves == null || moves.isEmpty()) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }

        GridPoint2 destPoint = getChickPoint();
        if(destPoint != null) {
            // onFinish is passed to jumpTo rather than run here.
            if(destPoint.equals(homePoint)) {
                //goal
                moved = true;
                level.pendingCount = 0;
                moves.clear();

                chick.jumpTo(destPoint, onFinish);

            }else if(doorPoint!=null && destPoint.equals(doorPoint)){
                // The chick does not step onto the door cell: it stays in front of it, all
                // remaining moves are spent, and onFinish decides whether it exits.
                moved = true;
                level.pendingCount = 0;
                moves.clear();
                if (onFinish != null) {
                    onFinish.run();
                }

            }else {
                Element e = level.getCell(destPoint.x, destPoint.y);
                if (e != null) {
                    if (e.isMovable()) {
                        moved = true;
                        // The move is consumed before walking, so the recursive call sees the
                        // reduced count.
                        moves.remove(0);
                        level.pendingCount--;
                        chick.walkTo(destPoint, new Runnable() {
                            @Override
                            public void run() {
                                if (moves.size() > 0) {
                                    moveChicks(moves, onFinish);
                                } else {
                                    if (onFinish != null) {
                                        onFinish.run();
                                    }
                                }
                            }
                        });
                    } else {
                        //cannot reach
                        shakeTowards(chick, e);
                        // onFinish runs at once, while the shake is still playing; the blocked
                        // move is not consumed.
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    }
                } else {
                    //empty
                    moved = true;
                    // An empty cell is walked into the same way as a movable element.
                    moves.remove(0);
                    level.pendingCount--;
                    chick.walkTo(destPoint, new Runnable() {
                        @Override
                        public void run() {
                            if (moves.size() > 0) {
                                moveChicks(moves, onFinish);
                            } else {
                                if (onFinish != null) {
                                    onFinish.run();
                                }
                            }
                        }
                    });
                }
            }
        }else{
            // No flow continues from the chick's cell, so the walk ends here.
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }

    /**
     * Nudges the chick 20 units toward the blocking element and back, twice, at 0.2 s each way
     * (0.8 s in all). Only a shared row or column gives a direction; otherwise shakePos stays zero
     * and the action moves nothing.
     */
    private void shakeTowards(final WalkerTile chick, Element obstacle){
        Vector2 shakePos=new Vector2();
        if(obstacle.getGridY()==chick.getGridY()){
            if(obstacle.getGridX()<chick.getGridX()){
                shakePos.set(-20,0);
            }else{
                shakePos.set(20,0);
            }
        }else if(obstacle.getGridX()==chick.getGridX()){
            if(obstacle.getGridY()<chick.getGridY()){
                shakePos.set(0,-20);
            }else{
                shakePos.set(0,20);
            }
        }
        chick.addAction(Actions.repeat(2, Actions.sequence(Actions.moveBy(shakePos.x,shakePos.y,0.2f), Actions.moveBy(-shakePos.x,-shakePos.y,0.2f))));
    }

    /**
     * Returns a copy of the next cell that the flow layer gives for the chick's current cell, or
     * null at the end of the path; copying keeps callers from changing the flow's own point.
     */
    private GridPoint2 getChickPoint() {
        GridPoint2 destPoint = new GridPoint2(chick.getPosition().x, chick.getPosition().y);
        MoveFlow flow = entityManager.getFlow(destPoint);
        if (flow != null) {
            return new GridPoint2(flow.point.x, flow.point.y);
        }
        return null;
    }

    /**
     * Takes the first element with the chick code in the board's visible rows, and the cast
     * assumes it is a WalkerTile; findChickHome below runs the same search for the home code.
     */
    private WalkerTile findChick() {
        List<Element> list =
                level.controller.findTilesByCodeIn(level.cells, ElementType.chick.code, 0, level.width, 0, level.visibleHeight);
        if(list.size() > 0) {
            return (WalkerTile)list.get(0);
        }
        return null;
    }

    private Blocker findChickHome() {
        List<Element> list =
                level.controller.findTilesByCodeIn(level.cells, ElementType.chickHome.code, 0, level.width, 0, level.visibleHeight);
        if(list.size() > 0) {
            return (Blocker)list.get(0);
        }
        return null;
    }

    private GridPoint2 findExitPoint() {
        if(exitPoint == null) {
            return null;
        }

        return resolveExit(exitPoint);
    }

    /**
     * Follows the flow from source, skipping any run of consecutive bigDoorOut cells, and returns
     * a copy of the first cell that is not one. Example: exit, then bigDoorOut, then an empty cell
     * returns the empty cell; if the flow ends first, the result is null.
     */
    private GridPoint2 resolveExit(GridPoint2 source) {
        MoveFlow chickExitFlow = entityManager.getFlow(source);

        if (chickExitFlow != null) {
            Element chickExitElement = level.getCell(chickExitFlow.point.x, chickExitFlow.point.y);
            if(chickExitElement != null && ElementType.bigDoorOut.equals(chickExitElement.type)) {
                return resolveExit(chickExitFlow.point);
            }

            return new GridPoint2(chickExitFlow.point);
        }

        return null;
    }

    /**
     * Checks the next flow cell, not the current one, because moveChicks stops the chick in front
     * of the door rather than on it.
     */
    private boolean isAtDoor() {
        GridPoint2 destPoint = getChickPoint();
        if(doorPoint !=null && destPoint != null && destPoint.equals(doorPoint)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Slides the home element right by distance after a 0.2 s pause, accelerating, over
     * distance/500 seconds. For example, a stage x of 480 gives 1280 - 480 + 200 = 1000 and a 2 s
     * slide. Only after the slide is the actor removed and its cell cleared, and then an open
     * animation plays at the stage centre.
     */
    private void animateChickHome() {
        float distance = 1280 - game.toStageCoords(homePoint.x, homePoint.y).x + 200;

        //animate
        MoveByAction action1 = Actions.moveBy(distance, 0, distance / 500, Interpolation.pow2In);

        chickHome.addAction(Actions.sequence(Actions.delay(0.2f),
                action1,

                Actions.run(new Runnable() {
            @Override
            public void run() {
                chickHome.remove();
                //clear cell
                level.setCell(homePoint.x, homePoint.y, null);

                //play the open animation in the stage center.
                Stage stage = game.getStage();
                ActorFactory.addButtonActor("game/eleHome", "open", stage.getWidth() / 2, stage.getHeight() / 2, stage);
            }
        })));
    }

    /**
     * Plays the whole exit as one action sequence on the chick, then moves it in the model. The
     * sequence waits 1 s, faces right, steps one cell (78 units) in 0.5 s, then drifts 40 more
     * while fading and shrinking to 0.9. It then shifts the board left by the hidden column count,
     * waits, opens the exit door and waits 1 s. Finally it places the chick half a cell right of
     * the exit and moves it to targetPoint in 1.5 s while restoring alpha and scale.
     */
    private void animateExit(Runnable onFinish) {
        doorTile.openDoor();
        float cellWidth = 78f;

        float delay = 0;
        float distance = 0;
        // Example: width 12 and visibleWidth 9 give 3 * 78 = 234 units and a wait of 234 / 400 ≈
        // 0.59 s between starting the board shift and opening the exit door.
        distance = Math.abs((level.width - level.visibleWidth) * cellWidth);
        delay = distance / (400);

        chick.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        chick.faceRight();
                    }
                }),
                Actions.moveBy(cellWidth,0,0.5f),
                Actions.parallel(Actions.moveBy(40,0,0.4f),Actions.alpha(0,0.4f, Interpolation.pow2In),Actions.scaleTo(0.9f,0.9f,0.4f))
                ,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        int distance = level.width - level.visibleWidth;
                        // Shifts by the column count (3 in the example above), not by the pixel
                        // distance used for the wait.
                        game.shiftBy(-distance, 0, null);
                    }
                })
                ,
                Actions.delay(delay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        exitTile.openDoor();
                    }
                })
                ,
                Actions.delay(1),
                Actions.visible(true),
                Actions.moveTo((exitPoint.x+0.5f)*cellWidth,exitPoint.y*cellWidth,0),
                Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                chick.faceRight();
                                chick.toFront();
                            }
                        })
                ,
                Actions.parallel(Actions.moveTo(targetPoint.x*cellWidth,targetPoint.y*cellWidth,1.5f),Actions.alpha(1,0.4f),
                        Actions.scaleTo(1,1,0.4f))
                ,
                Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                //remove item
                                Element ec = level.getCell(targetPoint.x, targetPoint.y);
                                // The element already in the target cell is shrunk and removed
                                // from the stage; the model cell is overwritten with the chick
                                // just below.
                                if(ec != null) {
                                    ec.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor()));
                                }
                                //change position
                                level.setCell(chick.getPosition().x, chick.getPosition().y, null);
                                // The old cell was cleared using the chick's position before that
                                // position changes here; reversing these steps would clear the
                                // target cell instead.
                                chick.setGridX(targetPoint.x);
                                chick.setGridY(targetPoint.y);
                                chick.getPosition().set(targetPoint.x, targetPoint.y);
                                level.setCell(targetPoint.x, targetPoint.y, chick);
                                chick.stopWalk();
                                // onFinish runs only at the end of the sequence, about 4.4 s plus
                                // the shift wait after it starts.
                                if (onFinish != null) {
                                    onFinish.run();
                                }

                            }
                        })
        ));
    }
}
