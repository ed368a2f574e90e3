/*
 * Board variant that uses BringDownEndCheck as its input handler and BringDownSpawner as its board
 * checker. It builds its layers in a fixed order that ends with layoutContainer, once every layer
 * exists.
 */
package com.fenvabex.match3.core.bringdown;

import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.board.GameBoard;

public class BringDownGame extends GameBoard {

	public BringDownGame(LevelStage stage) {
		super(stage);
	}

	@Override
	protected void createInputHandler() {
		inputHandler = new BringDownEndCheck(this);
	}

	@Override
	protected void createEventHandler() {
		boardChecker = new BringDownSpawner(this);
	}

	@Override
	protected void createLayers() {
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

	
}
