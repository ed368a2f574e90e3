/*
 * Board variant for key levels. It adds a RoadLayer key panel to the container, fills cells with
 * KeySpawner and ends turns with KeyEndCheck. After bomb conversion it opens only the leftmost big
 * in-door and out-door and keeps them in doorIn and doorOut for KeySpawner to read. On boards over
 * nine cells, shiftToOffset slides the container and resets the visible window while the board is
 * locked, and locking shows the whole key panel.
 */
package com.fenvabex.match3.core.key;

import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.board.view.RoadLayer;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.hint.SpecialHint;
import com.fenvabex.match3.core.obstacle.DoorTile;
import com.fenvabex.match3.core.obstacle.TargetTile;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyGame extends GameBoard {

	public KeyGame(LevelStage stage) {
		super(stage);
	}

	@Override
	protected void createEventHandler() {
		boardChecker = new KeySpawner(this);
	}

	@Override
	protected void createLayers() {
		createContainer();
		createTileLayer();
		createConveyorLayer();
		autoHint();
		createTilesLayer();
		createElementLayer();
		initItems();
		createFenceLayer();
		createSpecialLayer();
		layoutContainer();
	}

	@Override
	protected void createInputHandler() {
		inputHandler = new KeyEndCheck(this);
	}

	@Override
	protected void createBoardTiles() {
		finder = new SpecialHint(model.controller);
	}

	/**
	 * Centers the new key panel on the container, so it must run after createContainer. For
	 * example, a 300-wide panel in a 700-wide container sits at x 200.
	 */
	private void autoHint() {
		keyPanel = new RoadLayer(this);
		keyPanel.setPosition(container.getWidth() / 2 - keyPanel.getWidth() / 2,
				container.getHeight() / 2 - keyPanel.getHeight() / 2);
		container.addActor(keyPanel);
	}

	public RoadLayer keyPanel;

	/**
	 * The open entry door chosen in convertClearBombs; KeySpawner reads its countdown and grid
	 * position to decide whether keys may spawn.
	 */
	public TargetTile doorIn;

	/**
	 * The open exit door chosen in convertClearBombs; it stays null when no big out-door is found.
	 */
	public DoorTile doorOut;

	@Override
	protected void convertClearBombs() {
		super.convertClearBombs();
		List<Element> bigDoorIns = model.controller.findTilesByCodeIn(model.cells, ElementType.bigDoorIn.code, 0,
				model.width, 0, model.height);
		List<Element> bigDoorOuts = model.controller.findTilesByCodeIn(model.cells, ElementType.bigDoorOut.code, 0,
				model.width, 0, model.height);

		// Orders doors by ascending grid column, so index 0 after sorting is the leftmost door.
		Comparator<Object> comparator = new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return compareColumn((Element) o1, (Element) o2);
			}

			public int compareColumn(Element fe1, Element fe2) {
				return fe1.getGridX() + fe1.getGridX() - (fe2.getGridX() + fe2.getGridX());
			}
		};

		Collections.sort(bigDoorIns, comparator);
		Collections.sort(bigDoorOuts, comparator);

		// only one in door is open;
		for (int i = 0; i < bigDoorIns.size(); i++) {
			TargetTile tile = (TargetTile) bigDoorIns.get(i);
			if (i == 0) {
				tile.setOpen(true);
				// The countdown starts at the level's key count, and KeySpawner stops forcing or
				// offering keys once it reaches zero.
				tile.setCountdown(model.levelDefinition.getKeyCount());
				doorIn = tile;
			} else {
				tile.setOpen(false);
			}
		}

		// only one out door is open;
		for (int i = 0; i < bigDoorOuts.size(); i++) {
			DoorTile tile = (DoorTile) bigDoorOuts.get(i);
			if (i == 0) {
				tile.setOpen(true);
				doorOut = tile;
			} else {
				tile.setOpen(false);
			}
		}
	}

	@Override
	protected void layoutContainer() {
		float x, y;
		// Uses 78 units per cell around x 740 and y 360. A wide board shifts left by (width − 4.5)
		// cells so its last nine columns are centered. For example, width 12 gives x = 740 −
		// 7.5·78 = 155. A tall board starts at y 9.
		if (model.width > 9) {
			x = 740 - (model.width - 4.5f) * 78f;
			y = 360 - model.height / 2f * 78f;
		} else if (model.height > 9) {
			x = 740 - model.width / 2f * 78f;
			y = 9;
		} else {
			x = 740 - model.width / 2f * 78f;
			y = 360 - model.height / 2f * 78f;
		}
		container.setPosition(x, y);
		addActor(container);
	}

	@Override
	public void shiftToOffset(final Runnable r) {
		// Width takes precedence. With width 12 the container moves 3·78 = 234 units in x over
		// 234/400 ≈ 0.585 s. Height counts only when the width fits, e.g. height 11 gives mby =
		// −156.
		if (model.width > 9 || model.height > 9) {
			int offsetX = model.width - 9;
			int offsetY = model.height - 9;
			if (offsetX < 0) {
				offsetX = 0;
			}
			if (offsetY < 0) {
				offsetY = 0;
			}
			offsetY = -offsetY;
			// rowOffset is the negated extra row count, and it is nonzero only when no column
			// shift happens. Because the callback subtracts it, minY and visibleHeight each grow
			// by the extra rows.
			final int rowOffset = offsetX != 0 ? 0 : offsetY;
			// Input is disabled and the board locked until the container move finishes. The
			// callback restores both.
			model.inputEnabled = false;
			lockBoard();
			float mbx = 0f;
			float mby = 0f;
			float duration = 0f;
			if (offsetX != 0) {
				mbx = offsetX * 78f;
				duration = Math.abs(mbx) / 400f;
			} else if (offsetY != 0) {
				mby = offsetY * 78f;
				duration = Math.abs(mby) / 400f;
			}

			final float x = mbx;
			final float y = mby;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mb.x", x);
			params.put("mb.y", y);
			params.put("mb.duration", duration);
			params.put("r.runnable", new Runnable() {
				@Override
				public void run() {
					model.inputEnabled = true;
					model.minX = 0;
					model.visibleWidth = 9;
					model.minY -= rowOffset;
					model.visibleHeight -= rowOffset;

					unlockBoard();

					// checkBoardState runs only after the window bounds are updated, and the
					// caller's runnable runs last in both branches.
					checkBoardState();

					if (r != null) {
						r.run();
					}
				}
			});
			ActorUtils.addActionWithParams(container, "GameContainerMove", params);
		} else {
			checkBoardState();
			if (r != null) {
				r.run();
			}
		}
	}

	@Override
	protected void lockBoard() {
		super.lockBoard();
		keyPanel.showAll();
	}

	@Override
	protected void unlockBoard() {
		super.unlockBoard();
		keyPanel.applyWindow();
	}
}
