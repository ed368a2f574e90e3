/*
 * Builds the match-3 board view and acts as the bridge the gameplay controllers call into.
 * Construction first stacks the board layers inside a container sized at 78 units per cell, then
 * creates the controllers (most receive this board), then groups 2x2 blocks of clear bombs. State
 * is shared through the BoardState model taken from the stage's levelContext: input, pause, drop
 * and lock flags, the cell grid, and the visible window (minX, visibleWidth, minY, visibleHeight)
 * that matching and hints search. Each frame, act first checks whether a move hint is due. Swaps,
 * fall marking, board sliding, tail flights and move counter updates are all exposed here.
 */
package com.fenvabex.match3.core.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.chain.HandlerChain;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager.AnimationSource;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.autoplay.AutoPlayMoveHandler;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Fence;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.listener.BoosterListener;
import com.fenvabex.match3.core.listener.Checkable;
import com.fenvabex.match3.core.listener.EntityListener;
import com.fenvabex.match3.core.listener.Finishable;
import com.fenvabex.match3.core.listener.Pausable;
import com.fenvabex.match3.core.listener.Startable;
import com.fenvabex.match3.core.listener.Toggleable;
import com.fenvabex.match3.core.specials.SwapHandler;
import com.fenvabex.match3.core.specials.BoardReshuffler;
import com.fenvabex.match3.core.specials.BoosterHandler;
import com.fenvabex.match3.core.specials.ElementFiller;
import com.fenvabex.match3.core.specials.LevelSettler;
import com.fenvabex.match3.core.specials.MatchProcessor;
import com.fenvabex.match3.core.specials.SpecialActions;
import com.fenvabex.match3.core.specials.SpecialEffectHandler;
import com.fenvabex.match3.core.factory.ElementFactory;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.JudgeResult;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.hint.MoveEvaluator;
import com.fenvabex.match3.core.hint.MoveFinder;
import com.fenvabex.match3.core.plain.PlainLevel;
import com.fenvabex.match3.core.obstacle.Vine;
import com.fenvabex.match3.core.utils.LevelResultJudge;
import com.fenvabex.match3.core.board.view.BorderLayer;
import com.fenvabex.match3.core.board.view.DropLayer;
import com.fenvabex.match3.core.board.view.ElementLayer;
import com.fenvabex.match3.core.board.view.ElementLayer2;
import com.fenvabex.match3.core.board.view.FenceLayer;
import com.fenvabex.match3.core.board.view.FlowLayer;
import com.fenvabex.match3.core.board.view.TileLayerGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBoard extends BaseActor {

    /**
     * tilesLayer, conveyorLayer, fenceLayer and specialLayer stay null when the level has no such
     * layer, so callers must null-check them as lockBoard and unlockBoard do.
     */
    public TileLayerGroup tilesLayer;
    public BorderLayer tileLayer;
    public ElementLayer elementLayer;
    public FlowLayer conveyorLayer;
    public FenceLayer fenceLayer;
    public DropLayer specialLayer;
    public Group container;

    /**
     * Controllers are held through listener interfaces, and the concrete class behind each field
     * is chosen in the create methods below.
     */
    public Checkable swapHandler;
    public SwapHandler inputHandler;
    public Toggleable dropHandler;
    public BoosterListener refillHandler;
    public Startable shuffleHandler;
    public EntityListener resultJudge;
    public Pausable eventHandler;
    public Finishable boardChecker;

    public LevelStage game;
    public BoardState model;

    /**
     * A fail result sets isDropping and shows the bonus panel. A success result sets isGameOver,
     * then either completes the level (when isSwapBack) or pauses eventHandler. A reward result
     * sets isGameOver and resumes or pauses eventHandler by isSwapBack. Any other result changes
     * nothing and returns false.
     */
    public boolean checkResult() {
        boolean haveResult = false;
        JudgeResult result = LevelResultJudge.judgeLevel(model.goalTracker);
        if(result == JudgeResult.fail) {
            model.isDropping = true;
            game.showBonusPanel();
            haveResult = true;
        }else if(result == JudgeResult.success){
            model.isGameOver = true;
            if(model.isSwapBack){
                model.isDropping = true;
                game.onLevelComplete();
                haveResult = true;
            }else{
                eventHandler.pause();
                haveResult = true;
            }
        }else if(result == JudgeResult.reward){
            model.isGameOver = true;
            if(model.isSwapBack){
                eventHandler.resume();
            }else{
                eventHandler.pause();
            }
            haveResult = true;
        }
        return haveResult;
    }

    public GameBoard(LevelStage game) {
        this.game = game;
        this.model = game.levelContext;
        // model must be assigned before init, because every create step reads its size, level
        // definition or controller.
        init();
    }

    /***** Initialize Board *****/

    protected void init(){
        // Layers come before controllers: initItems fills model.cells during createLayers, and
        // convertClearBombs then reads those cells.
        createLayers();
        createControllers();
        convertClearBombs();
    }

    /***** create layers and container *****/

    protected void createLayers() {
        // Order matters: the container must exist before layers are centred in it, elements are
        // filled after their layer exists, and actors added later draw on top, so the border is
        // lowest and fences and drops sit above elements. layoutContainer runs last and adds the
        // container to this actor.
        createContainer();
        createTileLayer();
        createConveyorLayer();
        createTilesLayer();
        createElementLayer();
        initItems();
        createFenceLayer();
        createSpecialLayer();
        layoutContainer();
    }

    protected void createContainer() {
        setSize(1280f, 720f);

        container = new Group();
        // For example, a 9x9 board gives a 702x702 container.
        container.setSize(model.width * 78f, model.height * 78f);
        container.setTransform(false); // Improve Performance
    }

    /***** initial controllers******/

    protected void createControllers() {
        // Each step assigns one field. createBoardTiles sets the finder that autoHint uses every
        // frame, so it must run before the first act.
        createInputHandler();
        createDropHandler();
        createMatchHandler();
        createEventHandler();
        createSwapHandler();
        createRefillHandler();
        createShuffleHandler();
        createResultJudge();
        createBoardTiles();
    }

    protected void createDropHandler() {
        dropHandler = new MatchProcessor(this);
    }

    protected void createMatchHandler() {
        eventHandler = new SpecialActions(this);
    }

    protected void createEventHandler() {
        boardChecker = new ElementFiller(this);
    }

    protected void createInputHandler() {
        inputHandler = new PlainLevel(this);
    }

    protected void createSwapHandler() {
        swapHandler = new BoardReshuffler(this);
    }

    protected void createRefillHandler() {
        refillHandler = new BoosterHandler(this);
    }

    protected void createShuffleHandler() {
        shuffleHandler = new SpecialEffectHandler(this);
    }

    protected void createResultJudge() {
        resultJudge = new LevelSettler(this);
    }

    protected void createBoardTiles() {
        finder = new MoveEvaluator(model.controller);
    }

    /**
     * Every non-null cell first gets onFinish. Clear bombs are then grouped into 2x2 blocks: a
     * bomb anchors a block when the cells at x+1, y+1 and x+1,y+1 are clear bombs still in the
     * list and the cells at x-1 and y-1 are not in the list. The anchor is marked exploded,
     * becomes the parent of the other three, and holds them as neighbours. Clear bomb cells are
     * cast to Vine, so they must be Vine instances.
     */
    protected void convertClearBombs() {
        for(int r=0;r<model.height;r++) {
            for(int c=0;c<model.width;c++) {
                Element item = model.getCell(c, r);
                if(item != null) { // be a safe coding
                    item.onFinish();
                }
            }
        }
        // find all directly relatives clear bombs and merge clear bombs
        List<Element> clearBombItems = model.controller.findTilesByCodeIn(model.cells,
                ElementType.clearBomb.code, 0, model.width, 0, model.height);
        // Each pass forms at most one block and removes its four bombs; the loop ends when the
        // list is empty or a pass finds nothing.
        while(clearBombItems != null && !clearBombItems.isEmpty()) {
            List<Element> matchers = new ArrayList<>();
            for(Element item: clearBombItems) {
                Element prevCol = model.getCell(item.getGridX()+1, item.getGridY());
                Element prevRow = model.getCell(item.getGridX(), item.getGridY()+1);
                Element prevColRow = model.getCell(item.getGridX()+1, item.getGridY()+1);
                Element nextCol = model.getCell(item.getGridX()-1, item.getGridY());
                Element nextRow = model.getCell(item.getGridX(), item.getGridY()-1);
                if(prevCol != null && prevCol.type == ElementType.clearBomb &&
                        clearBombItems.contains(prevCol)) {
                    if(prevRow != null && prevRow.type == ElementType.clearBomb &&
                            clearBombItems.contains(prevRow)) {
                        if(prevColRow != null && prevColRow.type == ElementType.clearBomb &&
                                clearBombItems.contains(prevColRow)) {
                            // The x-1 and y-1 checks use list membership, so a bomb whose
                            // neighbours were already grouped can anchor the next block. Example:
                            // in a run 2 wide and 4 tall, the first pass groups rows 0-1, and the
                            // second pass anchors at row 2 because row 1 has left the list.
                            if((nextCol == null || !clearBombItems.contains(nextCol)) &&
                                    (nextRow == null || !clearBombItems.contains(nextRow))) {
                                // just got one CombinationBomb
                                Vine vine = (Vine) item;
                                vine.setExploded(true);

                                Vine cue1 = (Vine) prevCol;
                                Vine cue2 = (Vine) prevRow;
                                Vine cue3 = (Vine) prevColRow;
                                cue1.setParent(vine);
                                cue2.setParent(vine);
                                cue3.setParent(vine);

                                Array<Element> cues = new Array<>();
                                cues.add(prevCol);
                                cues.add(prevRow);
                                cues.add(prevColRow);

                                vine.setNeighbors(cues);

                                // should be remove directly from list to avoid duplicate create CombinationBomb
                                matchers.add(item);
                                matchers.add(prevCol);
                                matchers.add(prevRow);
                                matchers.add(prevColRow);
                                // Leaving the scan here means the list is not changed while it is
                                // iterated; the removal happens after the loop.
                                break;
                            }
                        }
                    }
                }
            }
            if(matchers.size() > 0) {
                clearBombItems.removeAll(matchers);
            } else {
                // no further combination can be formed
                break;
            }
        }
    }

    /**
     * Built only when the level definition has a "tiles" layer. Its entity grids are published to
     * model.elementLayers. applyWindow is called after the layer is placed in the container.
     */
    protected void createTilesLayer() {
        TileLayerGroup grass = null;
        if(model.levelDefinition.hasLayer("tiles")){
            grass = new TileLayerGroup(this);
        }
        if(grass!=null){
            tilesLayer = grass;
            model.elementLayers = tilesLayer.getEntityGrids();
            // The same centring is used by every layer: half the container size minus half the
            // layer size.
            grass.setPosition(container.getWidth()/2-grass.getWidth()/2,
                    container.getHeight()/2 - grass.getHeight()/2);
            container.addActor(grass);
            grass.applyWindow();
        }
    }

    /**
     * Always created, and its cells become model.floorTiles.
     */
    protected void createTileLayer() {
        this.tileLayer = new BorderLayer(this);
        this.model.floorTiles = this.tileLayer.getCells();
        this.tileLayer.setPosition(this.container.getWidth()/2 - this.tileLayer.getWidth()/2,
                this.container.getHeight()/2 - this.tileLayer.getHeight()/2);
        this.container.addActor(this.tileLayer);
    }

    /**
     * Built only when the level has a "conveyors" layer; otherwise conveyorLayer stays null.
     */
    protected void createConveyorLayer() {
        if(model.levelDefinition.hasLayer("conveyors")){
            this.conveyorLayer = new FlowLayer(this);
            this.conveyorLayer.setPosition(container.getWidth()/2-conveyorLayer.getWidth()/2,
                    container.getHeight()/2-conveyorLayer.getHeight()/2);
            container.addActor(conveyorLayer);
        }
    }

    /**
     * Built only when the level has a "fences" layer; model.cellEffects is set only in that case.
     */
    protected void createFenceLayer() {
        if(model.levelDefinition.hasLayer("fences")){
            FenceLayer ranch;
            ranch = new FenceLayer(this);
            model.cellEffects = ranch.getFences();
            ranch.setPosition(container.getWidth()/2-ranch.getWidth()/2,
                    container.getHeight()/2-ranch.getHeight()/2);
            container.addActor(ranch);
            fenceLayer = ranch;
        }
    }

    /**
     * A DropLayer is always built, but it is kept and added only when it has drops; otherwise
     * specialLayer stays null.
     */
    protected void createSpecialLayer() {
        DropLayer s;
        s = new DropLayer(this);
        if(s.hasDrops()){
            specialLayer = s;
            s.setPosition(container.getWidth()/2 - s.getWidth()/2,
                    container.getHeight()/2 - s.getHeight()/2);
            container.addActor(s);
        }
    }

    protected void createElementLayer(){
        // The field is typed ElementLayer, but the instance is ElementLayer2.
        this.elementLayer = new ElementLayer2(this);
        this.elementLayer.setPosition(this.container.getWidth()/2 - this.elementLayer.getWidth()/2,
                this.container.getHeight()/2 - this.elementLayer.getHeight()/2);
        this.container.addActor(this.elementLayer);
    }

    protected void initItems(){
        this.elementLayer.fillBoard();
        // model.cells is the element layer's own grid, which later steps such as fence, controller
        // and clear-bomb setup read.
        this.model.cells = this.elementLayer.getElements();
    }

    /**
     * With a 9x9 board, x = 740 - 4.5*78 = 389 and y = 360 - 351 = 9. A board wider than 9 keeps x
     * at 389, so extra columns extend right; a board taller than 9 keeps y at 9. When both exceed
     * 9, the width branch wins and y is centred.
     */
    protected void layoutContainer() {
        // board tries to position center of game scene
        float x, y;
        if (model.width > 9) {
            x = 389f;
            y = 360f - model.height / 2f * 78f;
        } else if(model.height > 9) {
            x = 740f - model.width / 2f * 78f;
            y = 9f;
        } else {
            x = 740f - model.width / 2f * 78f;
            y = 360f - model.height / 2f * 78f;
        }
        container.setPosition(x, y);
        addActor(container);
    }

    /**
     * Returns minus the number of cells beyond 9 on each axis, or null when both sides are 9 or
     * less. For example, a 12x8 board gives (-3, 0).
     */
    protected GridPoint2 getContainerOffset() {
        if(model.width > 9 || model.height > 9) {
            int dx = model.width - 9;
            int dy = model.height - 9;
            if(dx < 0) dx = 0;
            if(dy < 0) dy = 0;
            return new GridPoint2(-dx, -dy);
        } else {
            return null;
        }
    }

    /**
     * Slides the container to show the cells beyond 9, then widens the visible window and checks
     * the board. With no offset it checks the board and runs the callback at once.
     */
    public void shiftToOffset(Runnable runnable) {
        GridPoint2 offset = getContainerOffset();
        if(offset != null) {
            final int dx = offset.x;
            final int dy = offset.y;

            // inputEnabled is false during the slide, so autoHint does nothing while the board
            // moves.
            model.inputEnabled = false;
            lockBoard();

            float mbx = 0, mby = 0, duration = 0;
            // The slide is 78 units per cell, on x when dx is nonzero and otherwise on y, at 400
            // units per second: 3 cells is 234 units over 0.585 s.
            if(dx != 0) {
                mbx = 78f * dx;
                duration = Math.abs(mbx) / 400;
            } else if(dy != 0) {
                mby = 78f * dy;
                duration = Math.abs(mby) / 400;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("mb.x", mbx);
            params.put("mb.y", mby);
            params.put("mb.duration", duration);
            params.put("r.runnable", new Runnable() {
                @Override
                public void run() {
                    model.inputEnabled = true;
                    // dx and dy are zero or negative, so with dx = -3 both minX and visibleWidth
                    // grow by 3.
                    model.minX = model.minX-dx;
                    model.visibleWidth = model.visibleWidth-dx;
                    model.minY = model.minY-dy;
                    model.visibleHeight = model.visibleHeight-dy;

                    unlockBoard();
                    checkBoardState();
                    if(runnable != null) {
                        runnable.run();
                    }
                }
            });

            // Distance, duration and the completion runnable reach the "GameContainerMove" action
            // through these keys.
            ActorUtils.addActionWithParams(container, "GameContainerMove", params);
        } else {
            checkBoardState();
            if(runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Shows every cell of each present layer and hides the top panel so the whole board is visible
     * while it slides; unlockBoard undoes each step.
     */
    protected void lockBoard() {
        model.isLocked = true;
        tileLayer.showAll();
        elementLayer.showElements();
        if(tilesLayer!=null){
            tilesLayer.showAll();
        }
        if(conveyorLayer!=null){
            conveyorLayer.showAll();
        }
        if(specialLayer!=null)  {
            specialLayer.showDrops();
        }
        game.topPanel.onHide();
    }

    protected void unlockBoard() {
        model.isLocked = false;
        tileLayer.applyWindow();
        elementLayer.refreshVisibility();
        if(tilesLayer!=null){
            tilesLayer.applyWindow();
        }
        if(conveyorLayer!=null){
            conveyorLayer.updateVisibility();
        }
        if(specialLayer!=null) {
            specialLayer.hideDrops();
        }
        game.topPanel.onShow();
    }

    /**
     * Same slide as shiftToOffset with caller-given deltas, but it does not call checkBoardState
     * when it finishes.
     */
    public void shiftBy(final int dx, final int dy, final Runnable runnable) {
        model.inputEnabled = false;
        lockBoard();

        float mbx = 0, mby = 0, duration = 0;
        if(dx != 0) {
            mbx = 78f * dx;
            duration = Math.abs(mbx) / 400;
        } else if(dy != 0) {
            mby = 78f * dy;
            duration = Math.abs(mby) / 400;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("mb.x", mbx);
        params.put("mb.y", mby);
        params.put("mb.duration", duration);
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                model.inputEnabled = true;
                model.minX = model.minX-dx;
                model.visibleWidth = model.visibleWidth-dx;
                model.minY = model.minY-dy;
                model.visibleHeight = model.visibleHeight-dy;

                unlockBoard();

                if(runnable != null) {
                    runnable.run();
                }
            }
        });

        ActorUtils.addActionWithParams(container, "GameContainerMove", params);
    }

    @Override
    public void act(float delta) {
        autoHint();
        super.act(delta);
    }

    public MoveFinder finder;

    // shows a move hint after 4 seconds without a move, at most every 2 seconds
    private void autoHint() {
        // No hint is shown while input is off, elements are dropping, or the game stage has
        // started.
        if(!model.inputEnabled || model.isDropping ||
                (model.gameStage != null && model.gameStage.isStarted())) {
            return;
        }
        if(System.currentTimeMillis() - model.lastMoveTime < 4000) {
            return;
        }
        if(System.currentTimeMillis() - model.lastTipTime < 2000) {
            return;
        }
        // The search covers only the visible window. lastTipTime changes only when a pair is
        // found, so once 4 s have passed the search repeats every frame until a move exists.
        SwapPair pair = finder.findBestMove(model.cells, model.minX, model.visibleWidth, model.minY, model.visibleHeight);
        if(pair != null) {
            playBumpPair(pair.first, pair.second);
            model.lastTipTime = System.currentTimeMillis();
        }
    }

    /**
     * Both elements nudge 20 units toward each other and back twice (four 0.2 s steps, 0.8 s),
     * with swapping set true for the duration. Grid y grows upward, so in a column the higher
     * element moves down first. Pairs that share neither a row nor a column get no animation.
     */
    public static void playBumpPair(final Element a, final Element b){
        RunnableAction sa = Actions.run(new Runnable() {
            @Override public void run() { a.swapping = true;}
        });
        RunnableAction ea = Actions.run(new Runnable() {
            @Override public void run() { a.swapping = false;}
        });
        RunnableAction sb = Actions.run(new Runnable() {
            @Override public void run() { b.swapping = true;}
        });
        RunnableAction eb = Actions.run(new Runnable() {
            @Override public void run() { b.swapping = false;}
        });
        if(a.getGridX() == b.getGridX()) { // column
            if(a.getGridY() > b.getGridY()) { // a is above b
                b.addAction(Actions.sequence(sb, Actions.moveBy(0, 20, 0.2f),
                        Actions.moveBy(0, -20, 0.2f), Actions.moveBy(0, 20, 0.2f),
                        Actions.moveBy(0, -20, 0.2f), eb));
                a.addAction(Actions.sequence(sa, Actions.moveBy(0, -20, 0.2f),
                        Actions.moveBy(0, 20, 0.2f), Actions.moveBy(0, -20, 0.2f),
                        Actions.moveBy(0, 20, 0.2f), ea));
            } else {
                a.addAction(Actions.sequence(sa, Actions.moveBy(0, 20, 0.2f),
                        Actions.moveBy(0, -20, 0.2f), Actions.moveBy(0, 20, 0.2f),
                        Actions.moveBy(0, -20, 0.2f), ea));
                b.addAction(Actions.sequence(sb, Actions.moveBy(0, -20, 0.2f),
                        Actions.moveBy(0, 20, 0.2f), Actions.moveBy(0, -20, 0.2f),
                        Actions.moveBy(0, 20, 0.2f), eb));
            }
        } else if(a.getGridY() == b.getGridY()) { // row
            if(a.getGridX() > b.getGridX()) { // a is right of b
                a.addAction(Actions.sequence(sa, Actions.moveBy(-20, 0, 0.2f),
                        Actions.moveBy(20, 0, 0.2f), Actions.moveBy(-20, 0, 0.2f),
                        Actions.moveBy(20, 0, 0.2f), ea));
                b.addAction(Actions.sequence(sb, Actions.moveBy(20, 0, 0.2f),
                        Actions.moveBy(-20, 0, 0.2f), Actions.moveBy(20, 0, 0.2f),
                        Actions.moveBy(-20, 0, 0.2f), eb));
            } else {
                b.addAction(Actions.sequence(sb, Actions.moveBy(-20, 0, 0.2f),
                        Actions.moveBy(20, 0, 0.2f), Actions.moveBy(-20, 0, 0.2f),
                        Actions.moveBy(20, 0, 0.2f), eb));
                a.addAction(Actions.sequence(sa, Actions.moveBy(20, 0, 0.2f),
                        Actions.moveBy(-20, 0, 0.2f), Actions.moveBy(20, 0, 0.2f),
                        Actions.moveBy(-20, 0, 0.2f), ea));
            }
        }
    }

     /***** Common Apis to Play Games, Bridges for coordinating each part *****/

    /**
     * marks the non-blank elements at the given cells as falling and collects them as spawned cells
     */
    public void markFallingCells(List<GridPoint2> cells) {
        // Cleared on every call, so spawnedCells holds only this batch; empty and blank cells are
        // skipped.
        this.model.spawnedCells.clear();
        if(cells.size() > 0) {
            for(int i=0;i<cells.size();i++) {
                GridPoint2 point = cells.get(i);
                int x = point.x;
                int y = point.y;
                Element item = model.getCell(x, y);
                if(item != null && item.getElementKind() != ElementType.blank) {
                    model.spawnedCells.add(item);
                    item.setFalling(true);
                }
            }
        }
    }

    /**
     * check board status to do other logic
     */
    public boolean checkBoardState() {
        // When boardChecker reports that nothing falls, no settle report will come, so the move
        // check runs now. The return value is that finished flag.
        model.inputEnabled = false;
        boolean full = boardChecker.isFinished();
        if(!full) {
            inputHandler.checkMoves();
        }
        return full;
    }

    /**
     * tries to swap a with b; a fence between them blocks the swap.
     * if backSwap is set and the swap makes no match, the pair is swapped back
     */
    public void trySwap(final Element a, final Element b, final boolean backSwap) {
        // isPaused is set while a swap animates, so taps during the move are ignored.
        if(model.isPaused) return;
        // search fence
        Fence highlight = model.controller.findLinkBetween(a.getGridX(), a.getGridY(), b.getGridX(), b.getGridY());
        if(highlight != null) {
            // there is a fence here, cannot to swap
            pulseFence(highlight);
            // A blocked swap gives a pulse on the fence and a bump, and leaves the pause flag and
            // cells unchanged.
            a.playBumpAgainst(b);
            return;
        }

        model.isPaused = true; // pause game
        a.swapWith(b, new Runnable() {
            @Override public void run() {
                // run this after pair move
                model.isPaused = false; // resume game
                // The swap back passes backSwap as false, so its callback only unpauses and the
                // recursion stops after one level.
                if(backSwap) {
                    // Matches are searched only inside the visible window.
                    List<List<Element>> full = model.controller.resolveSwap(model.cells, a, b,
                            model.minX, model.visibleWidth, model.minY, model.visibleHeight);
                    if(MatchFinder.isNotEmpty(full)) {
                        model.isCascading = true;
                        model.selectedPoint = new GridPoint2(a.getGridX(), a.getGridY());
                        model.targetPoint = new GridPoint2(b.getGridX(), b.getGridY());
                        model.columnCells = full; // will match this matchers items
                        model.stepCount++; // play next step
                        // now, pause drop handler
                        setDropEnabled(false);
                    } else { // swap back
                        trySwap(b, a, false);
                    }
                }
            }
        });
    }

    /**
     * Clearing earlier actions restarts the 0.2 s pulse if the fence is hit again before it ends.
     */
    private void pulseFence(Fence ranch) {
        ranch.clearActions();
        ranch.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.1f),
                Actions.scaleTo(1, 1, 0.1f)));
    }

    public void setDropEnabled(boolean state){
        this.dropHandler.setEnabled(state);
    }

    /**
     * Builds an element without registering it in the model, placed one row above its cell: (2,3)
     * goes to (156, 312). placeElement instead stores the element in the model and the element
     * layer without moving it.
     */
    public Element createElement(int x, int y, Map<String, String> param) {
        Element item = ElementFactory.createElementFromMap(x, y, param, this);
        item.setPosition(x* 78f, (y+1)* 78f);
        return item;
    }

    public Element placeElement(int x, int y, Map<String, String> param) {
        Element item = ElementFactory.createElementFromMap(x, y, param, this);
        model.setCell(x, y, item);
        elementLayer.addElement(item);
        return item;
    }

    /**
     * Returns the cell's lower-left corner; toStageCenter adds half a cell, so (2,3) maps from
     * local (195, 273).
     */
    public Vector2 toStageCoords(int x, int y) {
        Vector2 pos = elementLayer.localToStageCoordinates(new Vector2(x* 78f,
                y* 78f));
        return pos;
    }

    public Vector2 toStageCenter(int x, int y) {
        Vector2 pos = elementLayer.localToStageCoordinates(new Vector2((x+0.5f)* 78f,
                (y+0.5f)* 78f));
        return pos;
    }


    public void flyTails(int addTails) {
        flyTailsThen(addTails, new Runnable() {
            @Override public void run() { model.isDropping = false; }
        });
    }

    /**
     * Spawns n tails at the stage centre. Tail i waits 0.4*i s, then flies 0.4 s to the move label
     * offset by (20, 30) and adds one move on arrival. For n = 3, arrivals are at 0.4, 0.8 and 1.2
     * s. Only the last tail clears isDropping and runs run, so with n = 0 neither happens.
     */
    public void flyTailsThen(final int n, final Runnable run) {
        for(int index=0;index<n;index++) {
            final Vector2 star = new Vector2(game.stage.getWidth()/2, game.stage.getHeight()/2);
            final Vector2 pos = star;
            // The target is read when each tail is created, so later label movement is not
            // followed.
            final Vector2 target = game.topPanel.getMoveLabelStagePosition();
            final AnimatedActor animate = new AnimatedActor(new AnimationSource("bigTail"));
            final int tailIndex = index;
            animate.setPosition(pos.x, pos.y);
            animate.addAction(Actions.sequence(Actions.delay(index * 0.4f),
                    Actions.run(new Runnable() {
                        @Override public void run() {  AudioManager.playSound("sound.step.to.line"); }
                    }), Actions.moveTo(target.x+20, target.y+30, 0.4f, Interpolation.pow2In),
                    Actions.run(new Runnable() {
                        @Override public void run() {
                            showFreeMoves(1); animate.dispose(); animate.remove();
                            if(tailIndex == n - 1) {
                                model.isDropping = false;
                                if(run != null) {
                                    run.run();
                                }
                            }
                        }
                    })));
            game.stage.addActor(animate);
        }
    }

    /**
     * Same flight as flyTailsThen, with run handed on through a wrapper.
     */
    public void flyTailsNotify(int n, final Runnable run) {
        flyTailsThen(n, new Runnable() {
            @Override public void run() {
                if(run != null) {
                    run.run();
                }
            }
        });
    }

    /**
     * Only deducts one move from the top panel; the cells are not touched.
     */
    public void refillBoard() {
        game.topPanel.reduceMoves(1);
    }

    public void showFreeMoves(int moves) {
        game.topPanel.addMoves(moves);
    }

    /**
     * The text is used as the animation source name, shown at x, y on the stage.
     */
    public void showText(String text, float x, float y) {
        showTextOn(getStage().getRoot(), text, x, y);
    }

    public void showTextOn(Group parent, String text, float x, float y) {
        AnimatedActor animate = new AnimatedActor(new AnimationSource(text));
        animate.setPosition(x, y);
        getStage().addActor(animate);
    }

    /**
     * Hands control to an AutoPlayMoveHandler for this board, with no input object and a fresh
     * HandlerChain.
     */
    public void openResultDialog() {
        new AutoPlayMoveHandler(this).handle(null, new HandlerChain());
    }
}
