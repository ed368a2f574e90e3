/*
 * Game board that builds its layers in a fixed order, placing a centered TileGridView after the
 * conveyor layer and before the tiles layer. It installs GameScreen2 as its input handler and a
 * LayerHint as its finder. The grid view shows all tiles while the board is locked and recomputes
 * its visibility on unlock.
 */
package com.fenvabex.match3.core.game;

import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.hint.LayerHint;
import com.fenvabex.match3.core.board.view.TileGridView;

public class GameStage extends GameBoard {
	/**
	 * Static, so it applies to every board, and GameScreen2 reads it on each turn.
	 */
	public static boolean mapFindDisabled;
	public TileGridView board;
	public GameStage(LevelStage stage) {
		super(stage);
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
	private void autoHint(){
		board=new TileGridView(this);
		board.setPosition(container.getWidth()/2-board.getWidth()/2,container.getHeight()/2-board.getHeight()/2);
		container.addActor(board);
		model.overlays=board.getTiles();
	}
	@Override
	protected void createInputHandler() {
		inputHandler = new GameScreen2(this);
	}
	@Override
	protected void createBoardTiles() {

		finder=new LayerHint(model.controller);
	}
	@Override
	protected void lockBoard(){
		super.lockBoard();
		// board is assigned in autoHint during createLayers, so locking before the layers exist
		// would fail.
		board.showAllTiles();
	}
	@Override
	protected void unlockBoard() {
		super.unlockBoard();
		board.updateVisibility();
	}
}
