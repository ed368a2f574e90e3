/*
 * Plays one match-3 level. setLevelData stores the level definition and its number and must be
 * called before the screen is entered. onEnter then builds a BoardState, with this screen as its
 * Callback, and a LevelStage on the stage, and starts it. elapsed is reset both in onPrepare and
 * whenever the board calls execute.
 */
package com.fenvabex.match3.screen;

import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Callback;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.ElementPools;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;

public class GameScreen extends BaseScreen implements Callback{

	LevelStage boardController;
	int elapsed;
	BoardState gameModel;
	
	private LevelDataDefinition levelData;
	
	int level = 1;
	
	@Override
	protected void onEnter() {
		AdHelper.hideBannerAd();
		
		super.addLayout("ui/screen/game_screen.xml");
		gameModel = new BoardState(this,levelData);
		boardController = new LevelStage(gameModel,stage);
		
		//设置游戏是否跳关
		PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
		// isSkipping is true only when this level equals the player's current pass level.
		gameModel.isSkipping = level == gameUser.getUser().getPassLevel();
		
		boardController.onStart();
		
		emptyHook();
	}

	@Override
	protected void onPrepare() {
		elapsed=0;
		// The level start is reported only when an analysis service exists.
		if(GoodLogic.analysisSevice!=null) GoodLogic.analysisSevice.onLevelStart(""+level);
	}
	
	@Override
	protected void onFinish() {
		// play game background sound
		AudioManager.playMusic("music.game.bg");
	}
	
	@Override
	public void execute() {
		
		elapsed=0;
	}
	
	
	public void setLevelData(LevelDataDefinition levelData){
		this.levelData=levelData;
		this.level=levelData.getLevel();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The pooled board elements are released along with the screen.
		ElementPools.dispose();
	}

	private void emptyHook(){
		
	}

	/**
	 * Back presses are ignored while a level is running.
	 */
	@Override
	protected void onBackPressed() {
		//暂不处理
	}
		
}
