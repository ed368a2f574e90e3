/*
 * Holds one level's data and runtime state: board sizes, flags, timers, cell maps and per-level
 * helpers. The constructor stores the level definition, then builds everything through initialize.
 * initialize first resets sizes and timestamps, then hands this object to builders for the layout,
 * conveyor map and road graph, then reads the pass condition, sets up the goal tracker from it,
 * and creates the MatchFinder last. Cells and overlays are looked up by GridPoint2(row, col) keys.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.match3.autoplay.AutoPlayResult;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.MoveFlowLayer;
import com.fenvabex.match3.core.entity.MoveFlowMap;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.entity.PointElementMap;
import com.fenvabex.match3.core.entity.TileLayers;
import com.fenvabex.match3.core.obstacle.Vine;
import com.fenvabex.match3.core.utils.ConveyorMapBuilder;
import com.fenvabex.match3.core.utils.RoadMapBuilder;
import com.fenvabex.match3.core.utils.StartEndPointLoader;
import com.fenvabex.match3.help.HelpStepActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * boardstate, 游戏关卡的数据（每一关就是一个boardstate实例）
 */
public class BoardState {
	public LevelDataDefinition levelDefinition;
	public HelpStepActor gameStage;
	public MatchFinder controller;
	public PassCondition passCondition;
	public LevelProgress goalTracker;
	public TileLayers boardLayout;

	public MoveFlowMap rules;
	public MoveFlowLayer progress;

	public Callback game;
	public int levelNumber;

	public int width;
	public int height;
	public int minX;
	public int minY;
	public int visibleWidth;
	public int visibleHeight;
	public int maxColumns;
	public int maxRows;
	public int turnCount;
	public int comboStreak;
	public int matchCount;
	public int multiplier;
	public int stepCount;
	public int cascadeCount;
	public int combo = 0;
	public int pendingCount = 0;

	public long startTime;
	public long lastMoveTime;
	public long lastTipTime;
	public long lastUpdateTime;

	public boolean isPaused;
	public boolean isFirstGoalSpawned;
	public boolean isHintShown;
	public boolean isShuffling;
	public boolean isBoosterUsed;
	public boolean isWaiting;
	public boolean isWeedCleared;
	public boolean isGameOver;
	public boolean isFailed;
	public boolean isSkipping;
	public boolean isCascading = false;
	public boolean inputEnabled = false;
	public boolean isDropping = false;
	public boolean isClearing = false;
	public boolean isSwapBack = false;
	public boolean isLocked = false;

	public Element selectedCell;
	public Element targetCell;
	public GridPoint2 selectedPoint;
	public GridPoint2 targetPoint;

	public AutoPlayResult autoPlayResult = new AutoPlayResult();

	// Grid structures
	public Map<String, PointElementMap> elementLayers; // Layer name -> layer
	/**
	 * GridPoint2 compares by its coordinates, so lookups that build a fresh GridPoint2(row, col)
	 * find entries stored under a different instance with the same values.
	 */
	public Map<GridPoint2, Element> cells; // 格子里面的元素
	public Map<String, FloorTile> floorTiles; // 地板格子
	public Map<GridPoint2, BoardCell> overlays;
	public List<List<Element>> columnCells = new ArrayList<List<Element>>();
	public List<Element> matchedCells = new ArrayList<Element>();
	public List<Element> removedCells = new ArrayList<Element>();
	public List<Element> fallingCells = new ArrayList<Element>();
	public List<Fence> cellEffects; 
	public List<Fence> activeEffects = new ArrayList<Fence>();
	public List<Actor> actors = new ArrayList<Actor>();
	public List<Actor> overlayActors = new ArrayList<>();

	public List<Element> pendingCells = new ArrayList<Element>();
	public List<Element> spawnedCells = new ArrayList<Element>();

	public List<Vine> pendingEvents = new ArrayList<>();
	public Map<Integer, Float> durations = new HashMap<>();

	public BoardState(Callback game, LevelDataDefinition levelDef) {
		this.game = game;
		this.levelDefinition = levelDef;
		// The level number is read before initialize because initGoals copies it into the goal
		// tracker.
		levelNumber = levelDef.getLevel();
		initialize();
		onInit();

	}

	private void initialize() {
		// resetState runs first so the sizes and timestamps are set before the builders below
		// receive this object.
		resetState();
		initLayout();
		initRules();
		initProgress();
		// Must run before initGoals, which reads the move limit and targets from passCondition and
		// would fail on a null passCondition.
		initPassCondition();
		initGoals();
		initController();
	}

	private void initLayout() {
		boardLayout = new StartEndPointLoader(this).getPointGraph();
	}

	private void initRules() {
		rules = new ConveyorMapBuilder(this).getConveyorMap();
	}

	private void initProgress() {
		progress = new RoadMapBuilder(this).getRoadGraph();
	}

	private void initPassCondition() {
		passCondition = levelDefinition.getPassCondition();
	}

	private void initGoals() {
		goalTracker = new LevelProgress();
		goalTracker.setLevel(levelNumber);
		goalTracker.setScore(0);
		// The tracker's last score starts at the level's move limit.
		goalTracker.setLastScore(passCondition.getMoveLimit());
		// Copying into a new list means later changes to the tracker's targets leave the pass
		// condition's list untouched.
		goalTracker.setTargets(new ArrayList(passCondition.getTargets()));
	}

	private void initController() {
		controller = new MatchFinder(this);
	}

	private void resetState() {
		width = levelDefinition.getSizeX();
		height = levelDefinition.getSizeY();
		minX = 0;
		minY = 0;
		// The visible area is capped at 9 cells per side. A 12-wide level gives visibleWidth 9; a
		// 7-wide level keeps 7.
		visibleWidth = width <= 9 ? width : 9;
		visibleHeight = height <= 9 ? height : 9;
		maxColumns = 9;
		maxRows = 9;
		combo = 0;
		isFirstGoalSpawned = false;
		isWeedCleared = false;
		isFailed = false;
		isSkipping = false;
		// All four timestamps start at the same moment the level is built.
		startTime = System.currentTimeMillis();
		multiplier = 1;
		lastMoveTime = System.currentTimeMillis();
		lastTipTime = System.currentTimeMillis();
		lastUpdateTime = System.currentTimeMillis();
		// Only removedCells and pendingCells are emptied here; the other lists keep their field
		// initializers.
		removedCells.clear();
		pendingCells.clear();
	}

	private void onInit() {
	}

	public Element getCell(int row, int col) {
		return getCellIn(cells, row, col);
	}

	public void setCell(int row, int col, Element cell) {
		putCell(cells, row, col, cell);
	}

	/**
	 * 从 数组 (maps) 依照索引获得 cell 格子
	 */
	public Element getCellIn(Map<GridPoint2, Element> maps, int row, int col) {
		// Returns null when no element is stored at that position.
		return maps.get(new GridPoint2(row, col));
	}

	/**
	 * 把 cell 格子设置到 数组 (maps)的指定位置
	 */
	public static void putCell(Map<GridPoint2, Element> maps, int row, int col, Element cell) {
		maps.put(new GridPoint2(row, col), cell);
	}

	/**
	 * 获取maps中 指定索引和数值区间的cell
	 */
	public static Element getCellInBounds(Map<GridPoint2, Element> maps, int row, int col, int minRow, int maxRow,
			int minCol, int maxCol) {
		// Minimums are inclusive and maximums exclusive. With minRow 0 and maxRow 9, row 9 returns
		// null without touching the map.
		if (row < minRow || row >= maxRow || col < minCol || col >= maxCol) {
			return null;
		} else {
			return maps.get(new GridPoint2(row, col));
		}
	}

	public IceTile getElementInLayer(int gridRow, int gridCol, String layerName) {
		IceTile iceTile = null;
		// Returns null when no layers are set or when the named layer is absent.
		if (elementLayers != null) {
			PointElementMap cellLayer = elementLayers.get(layerName);
			if (cellLayer != null) {
				iceTile = cellLayer.get(gridRow, gridCol);
			}
		}
		return iceTile;
	}

	public BoardCell getTile(int gridRow, int gridCol) {
		BoardCell tile = null;
		if (overlays != null) {
			tile = overlays.get(new GridPoint2(gridRow, gridCol));
		}
		return tile;
	}

	public void setTile(int row, int col, BoardCell tile) {
		// Does nothing when the overlays map has not been set.
		if (overlays != null) {
			overlays.put(new GridPoint2(row, col), tile);
		}
	}
}
